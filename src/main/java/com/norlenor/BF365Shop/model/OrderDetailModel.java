/*
 * Holds the full detail of one order. parse reads a JSON string, copies the top-level fields,
 * refills the service, package and extra-service lists through each nested class's own parser,
 * takes rewardPoint from a nested bounty path, and replaces btnAction. The language getters return
 * the Chinese name for "zh". For any other language they return the English name, falling back to
 * the Chinese one when it is empty.
 */
package com.norlenor.BF365Shop.model;

import android.text.TextUtils;

import com.norlenor.BF365Shop.utils.Const;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailModel {

    public String appeal;
    public String pay_method;
    public String placeid;
    public String amtscore;
    public String platform;
    public String article;
    public String begintime;
    /**
     * Read only through isCouponPayByShop. Any nonzero pay_by, including negative values, counts
     * as true.
     */
    private int payBy;
    public String lastname;
    public String usercancelreason;
    public String cmshandle;
    public String shopremark;
    public String country;
    public String discounttotal;
    public String actualpay;
    public String customerrebate;
    public String shophandle;
    private String placeengname;
    public String surname;
    public String userorder;
    public String ccode;
    public String shopstatus;
    public long timediff;
    public int status;
    public String msg;
    public String newcustomertotal;
    public String newbegintime;
    public String codediscount;
    public String finishtime;
    public String userremark;
    private String placename;
    public String shopref;
    public String userstatus;
    public String userid;
    public String fulldrain;
    public String percapcut;
    public String jifen_received;
    public String createtime;
    public String customerValue;
    public String surveyStatus;
    public String address;
    public String customername;
    public String customermobile;
    public String customermail;
    public String originaltotal;
    public String shopadjustment;
    public String haobipaid;
    public String jetsocode;
    public Boolean customertotalaltered;
    public Boolean permutationaltered;
    public Boolean timealtered;
    public String neworiginaltotal;
    public String newdiscounttotal;
    public String membercontact;
    public String readStatus;

    /**
     * The lists start empty and are cleared at the start of each parse, so parsing again into the
     * same object replaces their contents rather than appending to them.
     */
    public List<ServiceModel> serviceModelList = new ArrayList<>();
    public List<PackageModel> packageModelList = new ArrayList<>();
    public List<ExtraServiceModel> extraServiceModels = new ArrayList<>();

    /**
     * Set only when bounty.result.val is present. parse does not reset it otherwise, so it keeps
     * its earlier value.
     */
    public int rewardPoint;
    /**
     * parse replaces this with a fresh instance each time. When btn_action is missing, all flags
     * therefore read false.
     */
    public BtnAction btnAction = new BtnAction();

    /**
     * Same language rule as the nested getters. Only the exact language code "zh" selects
     * placename.
     */
    public String getPlaceName(Locale locale) {
        switch (locale.getLanguage()) {
            case "zh":
                return placename;
            default:
                return !TextUtils.isEmpty(placeengname) ? placeengname : placename;
        }
    }

    public boolean isCouponPayByShop() {
        return payBy == 0 ? false : true;
    }


    /**
     * One booked service line. Its name depends on the language, and bookingType is what
     * isTicketService uses to recognise a ticket service.
     */
    public static class ServiceModel implements Serializable {
        public String serviceid;
        private String servicename;
        private String engservicename;
        private String bookingType;
        public String time;
        public String minute;
        public String seconds;
        public String money;
        public String srebate;
        public String drain;
        public String point;
        /**
         * These are boxed and stay null until parser or a setter runs. The getters return them
         * boxed, so unboxing one from an instance that was not parsed throws NullPointerException.
         */
        private Boolean isPackage;
        private Boolean isDeleteable;

        public Boolean isPackage() {
            return isPackage;
        }

        public void setIsPackage(boolean arg) {
            this.isPackage = arg;
        }

        public void setServiceName(String servicename) {
            this.servicename = servicename;
        }

        public void setEngservicename(String engservicename) {
            this.engservicename = engservicename;
        }

        public Boolean isDeleteable() {
            return isDeleteable;
        }

        public void setDeleteable(boolean deleteable) {
            isDeleteable = deleteable;
        }

        public String getBookingType() {
            return bookingType;
        }

        /**
         * lang is compared as an exact string, so "zh" matches but a value such as "zh-TW" takes
         * the English branch. A null lang throws NullPointerException in the switch.
         */
        public String getServiceNameByLanguage(String lang) {
            switch (lang) {
                case "zh":
                    return servicename;
                default:
                    return !TextUtils.isEmpty(engservicename) ? engservicename : servicename;
            }
        }

        public void parser(JSONObject obj) {
            serviceid = obj.optString("serviceid");
            servicename = obj.optString("servicename");
            engservicename = obj.optString("engservicename");
            time = obj.optString("time");
            seconds = obj.optString("seconds");
            money = obj.optString("money");
            srebate = obj.optString("srebate");
            drain = obj.optString("drain");
            point = obj.optString("point");
            bookingType = obj.optString("booking_type");

            // Whole minutes from seconds, rounded down, so "150" gives "2". A JSON null, read as
            // "null", gives "0". A missing, empty or non-numeric seconds value also gives "0".
            minute = String.valueOf(obj.optInt("seconds") / 60);
            // Every parsed service starts as non-package and non-deletable. Only the setters
            // change that afterwards.
            isPackage = false;
            isDeleteable = false;
        }

        /**
         * Matches only when bookingType equals the name of the TICKET constant. Objects.equals
         * returns false when bookingType is null, as it is before parser runs.
         */
        public boolean isTicketService() {
            return Objects.equals(bookingType, Const.BookingType.TICKET.name());
        }
    }

    /**
     * A pair of services, each with a name, time and price, plus a discount. The order-level
     * customerValue is stored on each package.
     */
    public static class PackageModel {
        public String servicename1;
        public String servicetime1;
        public String serviceprice1;

        public String servicename2;
        public String servicetime2;
        public String serviceprice2;

        public String discount;

        public String customerValue;

        /**
         * customerValue comes from the caller rather than from obj. parse passes the order's
         * "client" value.
         */
        public void parser(JSONObject obj, String customerValue) {
            servicename1 = obj.optString("servicename1");
            servicetime1 = obj.optString("servicetime1");
            serviceprice1 = obj.optString("serviceprice1");

            servicename2 = obj.optString("servicename2");
            servicetime2 = obj.optString("servicetime2");
            serviceprice2 = obj.optString("serviceprice2");

            discount = obj.optString("discount");

            this.customerValue = customerValue;
        }
    }

    /**
     * One additional service line. quantity is read with optInt, so a missing or non-numeric value
     * becomes 0.
     */
    public static class ExtraServiceModel {
        public String servicename;
        public String engservicename;
        public int quantity;
        public String money;
        public String srebate;
        public String srebate_amount;

        public String getServiceNameByLanguage(String lang) {
            switch (lang) {
                case "zh":
                    return servicename;
                default:
                    return !TextUtils.isEmpty(engservicename) ? engservicename : servicename;
            }
        }

        public void parser(JSONObject obj) {
            servicename = obj.optString("servicename");
            engservicename = obj.optString("engservicename");
            quantity = obj.optInt("quantity");
            money = obj.optString("money");
            srebate = obj.optString("srebate");
            srebate_amount = obj.optString("srebate_amount");
        }
    }

    /**
     * Only the JSONObject constructor here declares JSONException. Text that is not valid JSON
     * therefore leaves every field as it was, and the stack trace is printed.
     */
    public void parse(String arg) {
        try {
            JSONObject root = new JSONObject(arg);
            status = root.optInt("status");
            msg = root.optString("msg");
            payBy = root.optInt("pay_by");
            userid = root.optString("userid");
            customerValue = root.optString("client");
            surveyStatus = root.optString("surveyStatus");
            customername = root.optString("customername");
            customermobile = root.optString("customermobile");
            country = root.optString("country");
            customermail = root.optString("customermail");
            address = root.optString("address");
            originaltotal = root.optString("originaltotal");
            discounttotal = root.optString("discounttotal");
            shopadjustment = root.optString("shopadjustment");
            codediscount = root.optString("codediscount");
            haobipaid = root.optString("haobipaid");
            actualpay = root.optString("actualpay");
            createtime = root.optString("createtime");
            begintime = root.optString("begintime");
            // Cut to sixteen characters (yyyy-MM-dd HH:mm) only when the value is long enough.
            // Shorter values are kept whole.
            if (begintime.length() >= 16) {
                begintime = root.optString("begintime").substring(0, 16);
            }
            finishtime = root.optString("finishtime");
            userorder = root.optString("userorder");
            userremark = root.optString("userremark");
            userstatus = root.optString("userstatus");
            usercancelreason = root.optString("usercancelreason");
            jetsocode = root.optString("jetsocode");
            cmshandle = root.optString("cmshandle");
            placeid = root.optString("placeid");
            shopremark = root.optString("shopremark");
            shophandle = root.optString("shophandle");
            shopstatus = root.optString("shopstatus");
            pay_method = root.optString("pay_method");
            customerrebate = root.optString("customerrebate");
            jifen_received = root.optString("jifen_received");
            article = root.optString("article");
            platform = root.optString("platform");
            ccode = root.optString("ccode");
            shopref = root.optString("shopref");
            appeal = root.optString("appeal");
            lastname = root.optString("lastname");
            surname = root.optString("surname");
            readStatus = root.optString("readStatus");
            fulldrain = root.optString("fulldrain");
            percapcut = root.optString("percapcut");
            // optBoolean gives false for a missing key, so these boxed fields are never null after
            // parse.
            customertotalaltered = root.optBoolean("customertotalaltered");
            permutationaltered = root.optBoolean("permutationaltered");
            timealtered = root.optBoolean("timealtered");
            newcustomertotal = root.optString("newcustomertotal");
            newbegintime = root.optString("newbegintime");
            neworiginaltotal = root.optString("neworiginaltotal");
            newdiscounttotal = root.optString("newdiscounttotal");
            membercontact = root.optString("membercontact");
            amtscore = root.optString("amtscore");
            // optLong gives 0 when timediff is missing or not numeric.
            timediff = root.optLong("timediff");
            placename = root.optString("placename");
            placeengname = root.optString("placeengname");

            // Clearing before the array reads means a response without "services", "packages" or
            // "additional_services" leaves that list empty.
            serviceModelList.clear();
            packageModelList.clear();
            extraServiceModels.clear();

            // Each level of bounty, result and val must be an object. If any level is missing, the
            // rewardPoint assignment is skipped.
            JSONObject bounty = root.optJSONObject("bounty");
            if (bounty != null) {
                JSONObject result = bounty.optJSONObject("result");
                if (result != null) {
                    JSONObject value = result.optJSONObject("val");
                    if (value != null) {
                        rewardPoint = value.optInt("send_Point");
                    }
                }
            }

            // Elements are parsed into ServiceModel objects in array order, so the list keeps the
            // order the server sent.
            JSONArray services = root.optJSONArray("services");
            if (services != null) {
                int count = services.length();
                for (int i = 0; i < count; i++) {
                    JSONObject object = services.optJSONObject(i);
                    ServiceModel model = new ServiceModel();
                    model.parser(object);
                    serviceModelList.add(model);
                }
            }

            JSONArray packages = root.optJSONArray("packages");
            if (packages != null) {
                int count = packages.length();
                for (int i = 0; i < count; i++) {
                    JSONObject object = packages.optJSONObject(i);
                    PackageModel model = new PackageModel();
                    // Each package receives the customerValue read from "client" earlier in this
                    // method. That assignment must therefore come before this loop.
                    model.parser(object, this.customerValue);
                    packageModelList.add(model);
                }
            }

            JSONArray additionalServices = root.optJSONArray("additional_services");
            if (additionalServices != null) {
                int count = additionalServices.length();
                for (int i = 0; i < count; i++) {
                    JSONObject object = additionalServices.optJSONObject(i);
                    ExtraServiceModel model = new ExtraServiceModel();
                    model.parser(object);
                    extraServiceModels.add(model);
                }
            }

            // A new BtnAction is created before btn_action is read, so no flag from an earlier
            // parse survives.
            btnAction = new BtnAction();
            JSONObject jsBtnAction = root.optJSONObject("btn_action");
            if (jsBtnAction != null) {
                btnAction.parser(jsBtnAction);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags for which status action buttons show. optBoolean makes any missing key false.
     */
    public static class BtnAction {
        public boolean isShowPendingBtn;
        public boolean isShowArrangedBtn;
        public boolean isShowUsedBtn;
        public boolean isShowUnable;
        public boolean isShowAbsent;

        public void parser(JSONObject obj) {
            isShowPendingBtn = obj.optBoolean("is_show_pending_btn");
            isShowArrangedBtn = obj.optBoolean("is_show_arranged_btn");
            isShowUsedBtn = obj.optBoolean("is_show_used_btn");
            isShowUnable = obj.optBoolean("is_show_unable");
            isShowAbsent = obj.optBoolean("is_show_absent");
        }
    }
}
