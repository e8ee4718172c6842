/*
 * Verification-code request reply carrying a sent flag and two int timing values.
 */
package com.norlenor.BF365Shop.net.response;

public class RequestVerificationCodeResponse extends CommonResponse {
    public Result result;

    public static class Result {
        public boolean is_sent;
        public int second;
        public int dead_at;
    }

}
