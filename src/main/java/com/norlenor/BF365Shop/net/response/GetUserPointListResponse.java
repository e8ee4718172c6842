/*
 * Nested shape for points data: result holds a log with a MyFanPoint list and a header whose
 * entries carry cumscore and expireDays_read strings. Each level also has its own status and msg.
 */
package com.norlenor.BF365Shop.net.response;

import com.norlenor.BF365Shop.model.MyFanPoint;

import java.util.List;

public class GetUserPointListResponse extends CommonResponse {

    public Result result;

    public static class Result {

        public Log log;
        public Header header;
    }

    public static class Log extends CommonResponse{

        public List<MyFanPoint> result;
    }

    public static class Header extends CommonResponse{

        public List<Result> result;

        public static class Result {
            public String cumscore;
            public String expireDays_read;
        }
    }
}
