/*
 * Booked-fan record: uid from userid, avatar, point flag, and become_date from the first ten
 * characters of beafan, which must be at least that long.
 */
package com.norlenor.BF365Shop.model;

import org.json.JSONObject;

public class FansBookedModel extends FansModel{
    public String become_date;
    public String user_imageUrl;
    public boolean is_point_open;

    @Override
    public void parser(JSONObject json) {
        super.parser(json);
        uid = json.optString("userid");
        is_point_open = json.optBoolean("is_point_open");
        user_imageUrl = json.optString("avatarmedium");
        become_date = json.optString("beafan").substring(0, 10);
    }
}
