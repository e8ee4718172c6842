/*
 * Holds one customer's record. parser copies the name, payment count, points and total cost from a
 * JSONObject. An optional ban_info object is turned into a BanInfo through Gson. The last payment
 * time is cut down to its date part.
 */
package com.norlenor.BF365Shop.model;

import android.text.TextUtils;

import com.norlenor.BF365Shop.net.response.CommonResponse;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class FansModel {

    public String uid;
    public String username;
    public int paid_number;
    public int point;
    public String paid_price;
    public String paid_date;

    public BanInfo banInfo;


    /**
     * uid and paid_date are not set unless the JSON supplies them, so they keep whatever value
     * they had before this call.
     */
    public void parser(JSONObject object) {
        username = object.optString("username");
        paid_number = object.optInt("paytimes");
        point = object.optInt("point");
        paid_price = object.optString("totalcost");
        JSONObject banInfoJSON = object.optJSONObject("ban_info");
        if (banInfoJSON != null) {
            Gson gson = new Gson();
            banInfo = gson.fromJson(banInfoJSON.toString(), BanInfo.class);
        }
        String lastDate = object.optString("last");
        // optString returns the text "null" for a JSON null, so that case is skipped along with an
        // empty value. Only the first ten characters are kept, so a value shaped like yyyy-MM-dd
        // HH:mm:ss becomes yyyy-MM-dd. The value must therefore be at least ten characters long.
        if (!TextUtils.isEmpty(lastDate) && !lastDate.equals("null")) {
            paid_date = lastDate.substring(0, 10);
        }
    }


    public static class BanInfo extends CommonResponse {
        public List<Result> result;
        public static class Result {
            public String notification;
            public String cnt_day;
            public String expire_day;
            public String btn_show;

            public Result(String cnt_day, String expire_day, String btn_show) {
                this.cnt_day = cnt_day;
                this.expire_day = expire_day;
                this.btn_show = btn_show;
            }
        }

    }
}
