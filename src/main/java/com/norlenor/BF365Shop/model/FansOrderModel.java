/*
 * Describes one order in a customer's order list and turns its raw fields into display values.
 * Several values have two possible sources. The getters prefer the camelCase fields (orderId,
 * orderStartDate and orderStartTime, reviewId, rewardsPoints) and fall back to the lowercase ones
 * (orderid, begintime, article, bonuty.s_point). The status label, status colour and reward
 * visibility all come from FansOrderStatus.from, applied to orderStatusCode and orderStatusString.
 * Fields marked with JsonAdapter are read by Gson through JsonAsStringAdapter.
 */
package com.norlenor.BF365Shop.model;

import com.google.gson.annotations.JsonAdapter;

import android.text.TextUtils;

import com.norlenor.BF365Shop.net.gson.JsonAsStringAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.res.ColorIds;
import app.res.StringIds;

public class FansOrderModel {

    public static final String STATUS_COMPLETED = "1001";
    public static final String STATUS_CANCELLED = "1002";
    public static final String STATUS_ABSENT = "1004";
    public static final String STATUS_UNABLE = "1007";
    public static final String STATUS_PENDING = "1010";
    public static final String STATUS_ARRANGED = "1011";
    public static final String STATUS_USED = "1015";

    public String begintime;
    public String placeid;
    public String placename;
    public String servicesString;
    private String serviername;
    private String engservicename;
    public Bonuty bonuty;
    public int article;
    public String btype;
    public String createtime;
    public String discounttotal;
    public String originaltotal;
    public String pay_method;
    public int survey_unlocked;
    public String survey_willingness;
    public String surveyid;
    public int total;


    /**
     * A non-empty servicesString takes priority. Only when it is null or empty is the service name
     * for the given locale used.
     */
    public String getDisplayServices(Locale locale) {
        if (!TextUtils.isEmpty(servicesString)) {
            return servicesString;
        }
        return getServiceName(locale);
    }

    /**
     * A "zh" language returns serviername even when it is null or empty. Any other language uses
     * engservicename and falls back to serviername when the English name is null or empty.
     */
    public String getServiceName(Locale locale) {
        switch (locale.getLanguage()) {
            case "zh":
                return serviername;
            default:
                return !TextUtils.isEmpty(engservicename) ? engservicename : serviername;
        }
    }

    /**
     * Any status outside these seven cases returns 0, which stands for "no label".
     */
    public int getStatusLabelRes() {
        switch (FansOrderStatus.from(orderStatusCode, orderStatusString)) {
            case PENDING:
                return StringIds.order_status_pending;
            case ARRANGED:
                return StringIds.order_status_arranged;
            case USED:
                return StringIds.order_status_used;
            case COMPLETED:
                return StringIds.order_status_completed;
            case ABSENT:
                return StringIds.order_status_absent;
            case UNABLE:
                return StringIds.order_status_unable;
            case CANCELLED:
                return StringIds.order_status_cancelled;
            default:
                return 0;
        }
    }

    /**
     * Only the GREEN and BLACK buckets have their own colour. Every other bucket gets the default
     * colour.
     */
    public int getStatusColorRes() {
        FansOrderStatus.ColorBucket bucket = FansOrderStatus.from(orderStatusCode, orderStatusString).colorBucket();
        if (bucket == FansOrderStatus.ColorBucket.GREEN) return ColorIds.order_status_green;
        if (bucket == FansOrderStatus.ColorBucket.BLACK) return ColorIds.order_status_black;
        return ColorIds.order_status_default;
    }

    /**
     * The order of checks matters. Cancelled and absent orders hide rewards even when
     * isShowRewardsPoint is true. Otherwise an explicit flag decides. Only when the flag is null
     * does a non-empty bonuty.s_point turn rewards on.
     */
    public boolean shouldShowRewards() {
        FansOrderStatus status = FansOrderStatus.from(orderStatusCode, orderStatusString);
        if (status == FansOrderStatus.CANCELLED || status == FansOrderStatus.ABSENT) return false;
        if (isShowRewardsPoint != null) return isShowRewardsPoint;

        return bonuty != null && !TextUtils.isEmpty(bonuty.s_point);
    }

    /**
     * Boxed so that null can mean "not provided", which lets shouldShowRewards fall back to
     * bonuty.
     */
    public Boolean isShowRewardsPoint;
    public String isShowRewardsPointReason;

    public static class Bonuty {
        public String s_point;
        public String a_review;
        public String b_review;
        public String s_tobe_released;
        public String p_page;
    }

    @JsonAdapter(JsonAsStringAdapter.class)
    public String orderStatusCode;
    public String orderStatusString;
    @JsonAdapter(JsonAsStringAdapter.class)
    public String orderId;
    public String orderid;
    public String orderTotal;
    public String orderStartDate;
    public String orderStartTime;
    @JsonAdapter(JsonAsStringAdapter.class)
    public String reviewId;
    @JsonAdapter(JsonAsStringAdapter.class)
    public String rewardsPoints;

    /**
     * An empty or null orderId falls back to orderid, which may itself be null.
     */
    public String getResolvedOrderId() {
        if (!TextUtils.isEmpty(orderId)) {
            return orderId;
        }
        return orderid;
    }

    /**
     * When either the start date or the start time is present, the reformatted date and the time
     * are joined with one space. For example, a yyyy-MM-dd date with time HH:mm gives "dd/MM/yyyy
     * HH:mm". If only one of them is present, it appears alone. With neither present, begintime is
     * returned as it is, or "" when it is null.
     */
    public String getDisplayDateTime() {
        if (!TextUtils.isEmpty(orderStartDate) || !TextUtils.isEmpty(orderStartTime)) {
            String dateLabel = formatOrderDate(orderStartDate);
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(dateLabel)) {
                sb.append(dateLabel);
            }
            if (!TextUtils.isEmpty(orderStartTime)) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(orderStartTime);
            }
            return sb.toString();
        }
        return begintime != null ? begintime : "";
    }

    /**
     * A string that contains "/" is taken as already formatted and is returned unchanged. A
     * yyyy-MM-dd string is rewritten as dd/MM/yyyy after trimming. Text that fails to parse is
     * returned as given.
     */
    private static String formatOrderDate(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return "";
        }
        if (raw.contains("/")) {
            return raw;
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat out = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            java.util.Date d = in.parse(raw.trim());
            return d != null ? out.format(d) : raw;
        } catch (ParseException e) {
            return raw;
        }
    }

    /**
     * Adds a "$" prefix unless one is already there, so "12.5" becomes "$12.5" and "$12.5" stays
     * the same. Returns null, not "", when orderTotal is empty.
     */
    public String getDisplayTotal() {
        if (!TextUtils.isEmpty(orderTotal)) {
            return orderTotal.startsWith("$") ? orderTotal : "$" + orderTotal;
        }
        return null;
    }

    /**
     * A non-empty reviewId counts as a review when it parses to a positive number. It also counts
     * when it is not a number at all. "0" or "-1" mean no review. Without a reviewId, the result
     * depends on article being greater than 0.
     */
    public boolean hasReview() {
        if (!TextUtils.isEmpty(reviewId)) {
            try {
                return Integer.parseInt(reviewId) > 0;
            } catch (NumberFormatException ignored) {
            }
            return true;
        }
        return article > 0;
    }

    /**
     * A numeric reviewId wins even when it is "0". article is used only when reviewId is empty or
     * not a number.
     */
    public int getReviewIdAsInt() {
        if (!TextUtils.isEmpty(reviewId)) {
            try {
                return Integer.parseInt(reviewId);
            } catch (NumberFormatException ignored) {
            }
        }
        return article;
    }

    /**
     * rewardsPoints is used first, then bonuty.s_point. The result is null when rewardsPoints is
     * empty and bonuty is null.
     */
    public String getDisplayRewardsPoints() {
        if (!TextUtils.isEmpty(rewardsPoints)) {
            return rewardsPoints;
        }
        return bonuty != null ? bonuty.s_point : null;
    }
}
