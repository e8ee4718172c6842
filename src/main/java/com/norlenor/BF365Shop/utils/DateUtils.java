package com.norlenor.BF365Shop.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateUtils {

    //region Static Members

    // Milliseconds per second
    public static long MILLIS_PER_SECOND = 1000L;

    //endregion

    /**
     * This method is used to get today date
     * @return in "yyyy-MM-dd" format
     */
    public static String getTodayDate() {
        Date today = new Date();
        // A new SimpleDateFormat is built per call because instances are not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd").format(today);
    }

    /**
     * This method is used to get current time
     * @return in "HH:mm" format
     */
    public static String getCurrentTime() {
        Date today = new Date();
        return new SimpleDateFormat("HH:mm").format(today);
    }

    /**
     * Formats a date with the given pattern
     * @param date : date to format
     * @param pattern : for ex- HH:mm or yyyy-MM-dd
     * @return formatted date, or an empty string if formatting fails
     */
    public static String formatDate(Date date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * time is in milliseconds and is formatted in the default time zone, so hours drop out: 125000
     * and 3725000 both give "02:05". A zone offset by a fraction of an hour shifts the minutes.
     */
    public static String formatMinutesSeconds(long time) {
        return formatDate(new Date(time), "mm:ss");
    }
}
