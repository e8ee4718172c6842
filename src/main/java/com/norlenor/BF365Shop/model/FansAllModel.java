/*
 * Fan record extending FansModel.parser with contact, country, group, avatar and point fields; uid
 * is read from the uid key after the base parse.
 */
package com.norlenor.BF365Shop.model;

import org.json.JSONObject;

public class FansAllModel extends FansModel {
    public String placeid;
    public String email;
    public String mobile;
    public String country;
    public String groupid;

    public String beafan;
    public String avatarmedium;

    public boolean is_point_open;



    @Override
    public void parser(JSONObject json){
        super.parser(json);
        this.uid = json.optString("uid");
        this.placeid = json.optString("placeid");
        this.email = json.optString("email");
        this.mobile = json.optString("mobile");
        this.country = json.optString("country");
        this.groupid = json.optString("groupid");
        // Keeps the first ten characters; a value shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        this.beafan = json.optString("beafan").substring(0, 10);
        this.avatarmedium = json.optString("avatarmedium");
        this.is_point_open = json.optBoolean("is_point_open");
    }
}
