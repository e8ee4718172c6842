/*
 * Two-dimensional array of days, each a day string with a locks count.
 */
package com.norlenor.BF365Shop.net.response;

public class GetCalendarResponse {

    public Calendar[][] data;

    public static class Calendar {
        public String day;
        public int locks;
    }
}
