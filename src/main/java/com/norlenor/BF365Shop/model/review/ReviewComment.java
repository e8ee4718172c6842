/*
 * Holds one review comment with read-only fields for id, author, group id and text.
 */
package com.norlenor.BF365Shop.model.review;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReviewComment {


    private String commentid;
    private String avatar;
    private String userid;
    private String username;
    private long addtime;
    private int groupid;
    private String content;

    /**
     * Treats addtime as epoch seconds, multiplies by 1000 to get milliseconds, and formats the
     * result as yyyy-MM-dd in the default time zone and locale.
     */
    public String getAddTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(addtime * 1000);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCommentId() {
        return commentid;
    }

    public String getContent() {
        return content;
    }

    public int getGroupId() {
        return groupid;
    }

    public String getUserId() {
        return userid;
    }

    public String getUserName() {
        return username;
    }
}
