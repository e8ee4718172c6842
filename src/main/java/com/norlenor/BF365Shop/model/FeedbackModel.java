/*
 * Holds one customer survey for an order. parser copies every field as a string and shortens
 * begintime. Ratings, reasons and flags come in five parallel groups: facilities, position,
 * tidiness, service and cpvalue.
 */
package com.norlenor.BF365Shop.model;

import org.json.JSONObject;

public class FeedbackModel {
    public String surveyid;
    public String orderid;
    public String userid;
    public String username;
    public String avatar;
    public String placeid;
    public String facilitiesrating;
    public String facilitiesreason;
    public String positionrating;
    public String positionreason;
    public String tidinessrating;
    public String tidinessreason;
    public String servicerating;
    public String servicereason;
    public String cpvaluerating;
    public String cpvaluereason;
    public String remark;
    public String willingness;
    public String unlocked;
    public String createtime;
    public String facilitiesflag;
    public String positionflag;
    public String tidinessflag;
    public String serviceflag;
    public String cpvalueflag;
    public String read;
    public String cmsread;
    public String begintime;

    /**
     * optString returns "" for a missing key and the text "null" for a JSON null. Numeric ratings
     * arrive as text, so a rating of 4 becomes "4".
     */
    public void parser(JSONObject obj){
        surveyid = obj.optString("surveyid");
        orderid = obj.optString("orderid");
        userid = obj.optString("userid");
        placeid = obj.optString("placeid");
        facilitiesrating = obj.optString("facilitiesrating");
        facilitiesreason = obj.optString("facilitiesreason");
        positionrating = obj.optString("positionrating");
        positionreason = obj.optString("positionreason");
        tidinessrating = obj.optString("tidinessrating");
        tidinessreason = obj.optString("tidinessreason");
        servicerating = obj.optString("servicerating");
        servicereason = obj.optString("servicereason");
        cpvaluerating = obj.optString("cpvaluerating");
        cpvaluereason = obj.optString("cpvaluereason");
        remark = obj.optString("remark");
        willingness = obj.optString("willingness");
        unlocked = obj.optString("unlocked");
        createtime = obj.optString("createtime");
        facilitiesflag = obj.optString("facilitiesflag");
        positionflag = obj.optString("positionflag");
        tidinessflag = obj.optString("tidinessflag");
        serviceflag = obj.optString("serviceflag");
        cpvalueflag = obj.optString("cpvalueflag");
        read = obj.optString("read");
        cmsread = obj.optString("cmsread");
        String bt = obj.optString("begintime");
        // Keeps at most sixteen characters, which is the yyyy-MM-dd HH:mm part of a longer
        // timestamp. Shorter values, including "", stay whole, because Math.min keeps substring
        // within bounds.
        begintime = bt.substring(0, Math.min(16, bt.length()));
        username = obj.optString("username");
        avatar = obj.optString("avatar");
    }
}
