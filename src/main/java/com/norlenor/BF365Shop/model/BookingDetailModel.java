/*
 * Booking detail parsed from a JSON object: parser copies the top-level string fields, builds the
 * services and extra_services lists and reads an optional reward value. Each service entry goes
 * through BookingServiceModel.bookingServiceParser with the booking's custotal and isPackage
 * false, so only its single-service fields are filled. Extra services come from
 * BookingExtraServiceModel.parseJson, whose getServiceName picks the Chinese or English name.
 * Missing keys give empty strings through optString, and missing arrays give empty lists.
 */
package com.norlenor.BF365Shop.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**预约详情
 */

public class BookingDetailModel {
    public String euqipstotal;
    public String placeid;
    public String bookpay;	//已付订金
    public String placename;//店铺名称
    public String placeaddress;	//店铺地址
    public String placesale;	//店铺联系人
    public String pay_method;	//支付方式
    public String haobi;	//优惠券优惠金
    public String is_true_phone;	//手机是否通过验证:1, 0
    public String emailcheck;
    public String placeemail;	//店铺联系邮箱
    public String plasmobile;	//店铺联系电话
    public String mydate;	//预约日期
    public String mytime;	//预约开始时间
    public String custotal;	//总金额
    public String percapcost;	//单次服务费用
    public String percapdisc;	//单次优惠后费用


    public List<BookingServiceModel> services;
    public List<BookingExtraServiceModel> extra_services;

    /**
     * Reward value from member_discount.point_reward.result.value; stays 0 unless that path exists
     * and its status is 200.
     */
    public int pointReward;

    /**
     * One booked item; the isPackage flag decides which group of fields bookingServiceParser
     * fills, leaving the other group null.
     */
    public static class BookingServiceModel{
        public boolean isPackage;
        public String customerValue;
        public String booking_id, serviceid, servicename, day, time, seconds, money;
        public String service1,time1,service2,time2, discount,package_id;

        /**
         * customerValue is stored as given; when called from parser it is the booking's custotal.
         */
        public void bookingServiceParser(JSONObject json, String customerValue, boolean isPackage) {
            this.isPackage = isPackage;
            this.customerValue = customerValue;
            if (!isPackage) {
                booking_id = json.optString("booking_id");
                serviceid = json.optString("serviceid");
                servicename = json.optString("servicename");
                day = json.optString("day");
                time = json.optString("time");
                seconds = json.optString("seconds");
                money = json.optString("money");
            } else {
                package_id = json.optString("package_id");
                service1 = json.optString("service1");
                time1 = json.optString("time1");
                service2 = json.optString("service2");
                time2 = json.optString("time2");
                discount = json.optString("discount");
            }
        }
    }


    public static class BookingExtraServiceModel{
        public String eqid;
        public int quantity;
        public String regula;	//服务价格
        private String servicename;
        private String engservicename;

        public BookingExtraServiceModel(){}
        public void parseJson(JSONObject json){
            eqid = json.optString("eqid");
            quantity = json.optInt("quantity");
            regula = json.optString("regula");
            servicename = json.optString("servicename");
            engservicename = json.optString("engservicename");
        }

        /**
         * "zh" gets the Chinese name; any other code gets the English name, or the Chinese one
         * when the English name is empty.
         */
        public String getServiceName(String lang){
            switch (lang){
                case "zh":
                    return servicename;
                default:
                    return TextUtils.isEmpty(engservicename) ? servicename : engservicename;
            }
        }
    }

    public void parser(JSONObject json){
        euqipstotal = json.optString("euqipstotal");
        placeid = json.optString("placeid");
        bookpay = json.optString("bookpay");
        placename = json.optString("placename");
        placeaddress = json.optString("placeaddress");
        placesale = json.optString("placesale");
        pay_method = json.optString("pay_method");
        haobi = json.optString("haobi");
        is_true_phone = json.optString("is_true_phone");
        emailcheck = json.optString("emailcheck");
        placeemail = json.optString("placeemail");
        plasmobile = json.optString("plasmobile");
        mydate = json.optString("mydate");
        mytime = json.optString("mytime");
        custotal = json.optString("custotal");
        percapcost = json.optString("percapcost");
        percapdisc = json.optString("percapdisc");

        // Both lists are recreated on every call, so a second parse replaces earlier entries
        // rather than appending to them.
        services = new ArrayList<>();
        JSONArray jsonArray = json.optJSONArray("services");

        // A missing or non-array services value gives zero iterations and an empty list.
        int length = jsonArray == null ? 0 : jsonArray.length();
        for (int i=0; i<length; i++){
            BookingServiceModel model = new BookingServiceModel();
            model.bookingServiceParser(jsonArray.optJSONObject(i), custotal, false);
            services.add(model);
        }

        extra_services = new ArrayList<>();
        jsonArray = json.optJSONArray("extra_services");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject extraJson = jsonArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped.
                if (extraJson != null) {
                    BookingExtraServiceModel model = new BookingExtraServiceModel();
                    model.parseJson(extraJson);
                    extra_services.add(model);
                }
            }
        }

        JSONObject memberDiscount = json.optJSONObject("member_discount");
        if (memberDiscount != null) {
            JSONObject pointReward = memberDiscount.optJSONObject("point_reward");
            // Only a status of 200 counts; any other or missing status leaves pointReward
            // unchanged.
            if (pointReward != null && pointReward.optInt("status") == 200) {
                JSONObject result = pointReward.optJSONObject("result");
                if (result != null) {
                    this.pointReward = result.optInt("value");
                }
            }
        }
    }
}
