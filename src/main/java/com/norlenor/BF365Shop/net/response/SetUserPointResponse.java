/*
 * Reply to setting a user's points, carrying the new total.
 */
package com.norlenor.BF365Shop.net.response;

public class SetUserPointResponse extends CommonResponse {
    public Result result;

    public static class Result {
        /**
         * The new total arrives as a String rather than a number.
         */
        public String new_point;
    }
}
