/*
 * Single inbox entry: public fields for display plus a send timestamp split into date and time
 * strings. It also holds integer ban and hide flags read as booleans.
 */
package com.norlenor.BF365Shop.net.response.inbox;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class InboxItemResponse {
    public int newinbox;
    public String avatar;
    public String message_id;
    public String username;
    public int opponent;
    public String smessages;


    /**
     * Seconds since the epoch; getDateArray multiplies by 1000 to get milliseconds.
     */
    private long send_time;

    private int isban;
    private int is_hide;

    /**
     * Formats the time in GMT+8 as "yyyy-MM-dd HH:mm" and splits at the first space. For example,
     * send_time 0 gives "1970-01-01 08:00", which becomes ["1970-01-01", "08:00"].
     */
    private String[] getDateArray() {
        // send_time is a long, so the multiplication by 1000 is done in long arithmetic and cannot
        // wrap the way int would.
        final Date date = new Date(send_time  * 1000);
        // 格式化为 xxxx-xx-xx xx:xx
        @SuppressLint("SimpleDateFormat")
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        //时区调整为东八区，与北京时间一致
        df.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        return df.format(date).split(" ", 2);
    }


    /**
     * Each call builds a new formatter; getDate and getTime format independently.
     */
    public String getDate() {
        return getDateArray()[0];
    }

    public String getTime() {
        return getDateArray()[1];
    }


    /**
     * Only exactly 1 counts as banned; setIsBan writes back 1 or 0 to match.
     */
    public boolean isBan() {
        return isban == 1;
    }

    public void setIsBan(boolean isBan) {
        isban = isBan ? 1 : 0;
    }

    public boolean isHide(){
        return is_hide == 1;
    }



}
