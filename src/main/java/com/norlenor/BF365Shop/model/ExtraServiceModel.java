/*
 * Extra-service category parsed from JSON together with its services. parser picks the English
 * category name when the language code contains "en" or the category id is "0", then builds
 * serviceModelList by running ServiceModel.parser on each entry of the services array with the
 * same language. ServiceModel chooses English or Chinese keys for the name and two sub-names the
 * same way, and copies the other fields as strings.
 */
package com.norlenor.BF365Shop.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtraServiceModel {


    public String cat_id;
    public String catname;
    public String rank;
    public String folded;

    public List<ServiceModel> serviceModelList;





    public static class ServiceModel{
        public String regula;
        public String serviceid;
        public String serviceids;
        public String servicename;
        public String minute;
        public String regular;
        public String once;
        public String remark;
        public String roomid;
        public String properties;
        public String cheapontime;
        public String sername1;
        public String sername2;

        public void parser(JSONObject json, String language){
            regula = json.optString("regula");
            serviceid = json.optString("serviceid");
            serviceids = json.optString("serviceids");
            // Any code containing "en" counts as English, for example "en" or "en_US"; everything
            // else uses the Chinese keys.
            if (language.contains("en")){
                servicename = json.optString("engservicename");
                sername1 = json.optString("sereng1");
                sername2 = json.optString("sereng2");

            }else {
                servicename = json.optString("servicename");
                sername1 = json.optString("sername1");
                sername2 = json.optString("sername2");
            }
            minute = json.optString("minute");
            regular = json.optString("regular");
            once = json.optString("once");
            remark = json.optString("remark");
            roomid = json.optString("roomid");
            properties = json.optString("properties");
            cheapontime = json.optString("cheapontime");


        }
    }


    public void parser(JSONObject json, String language){
        cat_id = json.optString("cat_id");
        // Category id "0" uses the English name whatever the language.
        if (language.contains("en") || cat_id.equals("0")){

            catname = json.optString("engcatname");
        }else {
            catname = json.optString("catname");
        }
        rank = json.optString("rank");
        folded = json.optString("folded");

        JSONArray jsonArray = json.optJSONArray("services");
        // A missing services array gives an empty list.
        int length = jsonArray == null ? 0 : jsonArray.length();
        serviceModelList = new ArrayList<ServiceModel>();
        for (int j=0; j<length; j++){
            JSONObject serviceJson = jsonArray.optJSONObject(j);
            ServiceModel serviceModel = new ServiceModel();

             serviceModel.parser(serviceJson, language);
             serviceModelList.add(serviceModel);
        }
    }

}
