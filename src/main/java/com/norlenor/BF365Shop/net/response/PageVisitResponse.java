/*
 * Gson-mapped page-visit statistics reply: the CommonResponse base fields plus a nullable result
 * holding three optional sections. Those sections are a line chart with one list of dated points
 * per series, thirty-day figures, and today's ranking. Each level is reached through plain getters
 * and setters and may be absent, so callers null-check every step down the chain before reading a
 * value. Several string and int fields are routed through JsonAsStringAdapter or JsonAsIntAdapter
 * instead of Gson's default handling.
 */
package com.norlenor.BF365Shop.net.response;

import androidx.annotation.Nullable;

import com.norlenor.BF365Shop.net.gson.JsonAsIntAdapter;
import com.norlenor.BF365Shop.net.gson.JsonAsStringAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PageVisitResponse extends CommonResponse {

    @Nullable
    private Result result;

    @Nullable
    public final Result getResult() {
        return this.result;
    }

    public final void setResult(@Nullable Result result) {
        this.result = result;
    }


    /**
     * Container for the three sections; any of them is null when its key is missing from the JSON.
     */
    public static final class Result {

        /**
         * The JSON key "line_chart" does not match the Java field name, so the mapping comes from
         * this annotation.
         */
        @SerializedName("line_chart")
        @Nullable
        private LineChart lineChart;

        @SerializedName("30_days")
        @Nullable
        private ThirtyDays thirtyDays;

        @Nullable
        private Today today;

        @Nullable
        public final LineChart getLineChart() {
            return this.lineChart;
        }

        @Nullable
        public final ThirtyDays getThirtyDays() {
            return this.thirtyDays;
        }

        @Nullable
        public final Today getToday() {
            return this.today;
        }

        public final void setLineChart(@Nullable LineChart lineChart) {
            this.lineChart = lineChart;
        }

        public final void setThirtyDays(@Nullable ThirtyDays thirtyDays) {
            this.thirtyDays = thirtyDays;
        }

        public final void setToday(@Nullable Today today) {
            this.today = today;
        }
    }


    /**
     * Wraps only the ranking object, mirroring the nesting of the JSON.
     */
    public static final class Today {

        @Nullable
        private Ranking ranking;

        @Nullable
        public final Ranking getRanking() {
            return this.ranking;
        }

        public final void setRanking(@Nullable Ranking ranking) {
            this.ranking = ranking;
        }
    }


    public static final class Ranking {

        /**
         * Kept as a String and read through JsonAsStringAdapter, so callers convert it themselves
         * if they need a number.
         */
        @JsonAdapter(JsonAsStringAdapter.class)
        @Nullable
        private String current_ranking;

        @Nullable
        public final String getCurrent_ranking() {
            return this.current_ranking;
        }

        public final void setCurrent_ranking(@Nullable String current_ranking) {
            this.current_ranking = current_ranking;
        }
    }


    /**
     * Thirty-day figures, each held as a String read through JsonAsStringAdapter.
     */
    public static final class ThirtyDays {

        @JsonAdapter(JsonAsStringAdapter.class)
        @Nullable
        private String click_rate;

        @JsonAdapter(JsonAsStringAdapter.class)
        @Nullable
        private String content_rate;

        @JsonAdapter(JsonAsStringAdapter.class)
        @Nullable
        private String exposure_times;

        @Nullable
        public final String getClick_rate() {
            return click_rate;
        }

        @Nullable
        public final String getContent_rate() {
            return content_rate;
        }

        @Nullable
        public final String getExposure_times() {
            return exposure_times;
        }

        public final void setClick_rate(@Nullable String click_rate) {
            this.click_rate = click_rate;
        }

        public final void setContent_rate(@Nullable String content_rate) {
            this.content_rate = content_rate;
        }

        public final void setExposure_times(@Nullable String exposure_times) {
            this.exposure_times = exposure_times;
        }
    }


    /**
     * Three parallel series of MonthPoint lists; each list is independently nullable and may
     * differ in length from the others.
     */
    public static final class LineChart {

        @Nullable
        private List<MonthPoint> click;

        @Nullable
        private List<MonthPoint> content;

        @Nullable
        private List<MonthPoint> exposures;

        @Nullable
        public final List<MonthPoint> getClick() {
            return this.click;
        }

        @Nullable
        public final List<MonthPoint> getContent() {
            return this.content;
        }

        @Nullable
        public final List<MonthPoint> getExposures() {
            return this.exposures;
        }

        public final void setClick(@Nullable List<MonthPoint> click) {
            this.click = click;
        }

        public final void setContent(@Nullable List<MonthPoint> content) {
            this.content = content;
        }

        public final void setExposures(@Nullable List<MonthPoint> exposures) {
            this.exposures = exposures;
        }
    }


    /**
     * One chart point: a ds label paired with an int value.
     */
    public static final class MonthPoint {

        private String ds;

        /**
         * Being a primitive, value reads as 0 when the key is absent, since Gson leaves unset
         * fields at their Java defaults.
         */
        @JsonAdapter(JsonAsIntAdapter.class)
        private int value;


        @Nullable
        public final String getDs() {
            return this.ds;
        }

        public final int getValue() {
            return this.value;
        }

        public final void setDs(@Nullable String ds) {
            this.ds = ds;
        }

        public final void setValue(int value) {
            this.value = value;
        }
    }

}
