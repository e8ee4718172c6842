package com.norlenor.BF365Shop.utils;

/** Constants shared across screens. */
public final class Const {

    private Const() {}

    /** Where the map starts when no location is known: central Hong Kong. */
    public static final double mapLatitude = 22.3193;
    public static final double mapLongitude = 114.1694;

    /** Google Play Billing product types. */
    public static final String IAP_INAPP_TYPE = "inapp";
    public static final String IAP_SUBS_TYPE = "subs";

    /**
     * Shared links to the FAQ pages (Chinese and English). Screens append "&essay_cat=" or
     * "&question="; the links open again in AppLinkActivity (act=POI_QA).
     */
    public static final String mobileQaUrl = "http://127.0.0.1:8980/qa?act=POI_QA";
    public static final String englishQaUrl = "http://127.0.0.1:8980/en/qa?act=POI_QA";

    /** A service's booking_type values. */
    public enum BookingType {
        DATE,
        TICKET,
        PERIOD
    }
}
