/*
 * Flat set of public string fields for one time slot record, filled from JSON by parser.
 */
package com.norlenor.BF365Shop.model;

import org.json.JSONObject;

public class ServiceTimePriceModel {
    public String dataid, placeid, roomid, time, operation, available, remain, headend, otherroom, followend, timeprice, original, timestr;

    /**
     * Each field takes the string under the key of the same name, and a missing key gives an empty
     * string. All fields stay null until this method runs.
     */
    public void parser(JSONObject jsonObject) {
        dataid = jsonObject.optString("dataid");
        placeid = jsonObject.optString("placeid");
        roomid = jsonObject.optString("roomid");
        time = jsonObject.optString("time");
        operation = jsonObject.optString("operation");
        available = jsonObject.optString("available");
        remain = jsonObject.optString("remain");
        headend = jsonObject.optString("headend");
        otherroom = jsonObject.optString("otherroom");
        followend = jsonObject.optString("followend");
        timeprice = jsonObject.optString("timeprice");
        original = jsonObject.optString("original");
        timestr = jsonObject.optString("timestr");
    }
}
