/*
 * Reply shape for Gson: status, message and a result holding five arrays of day statuses keyed "0"
 * to "4", plus a list of service time and price models.
 */
package com.norlenor.BF365Shop.net.response;

import com.google.gson.annotations.SerializedName;

import com.norlenor.BF365Shop.model.ServiceTimePriceModel;

import java.util.List;

public class GetCalendarCustomerResponse {

    public String msg;
    public int status;
    public Result result;

    public static class Result {
        /**
         * The JSON keys "0" to "4" are not valid Java names, so SerializedName maps them to week0
         * to week4. A key missing from the JSON leaves its array null.
         */
        @SerializedName("0")
        public DateStatus[] week0;
        @SerializedName("1")
        public DateStatus[] week1;
        @SerializedName("2")
        public DateStatus[] week2;
        @SerializedName("3")
        public DateStatus[] week3;
        @SerializedName("4")
        public DateStatus[] week4;
        public List<ServiceTimePriceModel> list;
    }

    public static class ServiceInfo {
        public String minute;
        public String minutes;
        public String placeid;
        public String regula;
        public String remark;
        public String dataid;
        public String publicoff;
        public String regular;
    }

    public static class DateStatus {
        public int day;
        public int locks;
    }
}
