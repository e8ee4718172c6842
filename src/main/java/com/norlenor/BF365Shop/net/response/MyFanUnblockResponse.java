/*
 * Common status and message plus a result holding user_id and place_id strings.
 */
package com.norlenor.BF365Shop.net.response;

public class MyFanUnblockResponse extends CommonResponse {

    public Result result;

    public static class Result {
        public String user_id;
        public String place_id;
    }
}
