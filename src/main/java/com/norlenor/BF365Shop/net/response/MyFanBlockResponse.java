/*
 * Common status and message plus a result of five strings, among them user_id and place_id.
 */
package com.norlenor.BF365Shop.net.response;

public class MyFanBlockResponse extends CommonResponse {

    public Result result;

    public static class Result {
        public String user_id;
        public String place_id;
        public String cnt_day;
        public String expire_day;
        public String btn_show;
    }
}
