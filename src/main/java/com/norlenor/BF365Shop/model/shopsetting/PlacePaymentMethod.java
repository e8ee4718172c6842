/*
 * Payment methods a place can accept. Each one pairs a numeric id from 1 to 13 with a StringIds
 * resource and a fixed English label.
 */
package com.norlenor.BF365Shop.model.shopsetting;

import app.res.StringIds;

public enum PlacePaymentMethod {
    
    CASH(1, StringIds.payment_cash, "Cash"),
    VISA(2, StringIds.payment_visa, "Visa"),
    MASTER(3, StringIds.payment_master, "Master"),
    EPS(4, StringIds.payment_eps, "EPS"),
    JCB(5, StringIds.payment_jcb, "JCB"),
    AMERICAN_EXPRESS(6, StringIds.payment_american_express, "AE"),
    UNION_PAY(7, StringIds.payment_union_pay, "UnionPay"),
    ALIPAY_HK(8, StringIds.payment_alipay_hk, "Alipay HK"),
    ALIPAY_CHINA(9, StringIds.payment_alipay_china, "Alipay (China)"),
    WECHAT_PAY(10, StringIds.payment_wechat_pay, "Wechat Pay"),
    OCTOPUS(11, StringIds.payment_octopus, "Octopus"),
    PAYME(12, StringIds.payment_payme, "Payme"),
    FPS(13, StringIds.payment_fps, "FPS");

    /**
     * Numeric code for each constant. It equals ordinal() + 1 only because the constants are
     * declared in id order, so reordering them breaks that match.
     */
    private final int id;
    /**
     * Resource id for the localised name, kept apart from value, which is a fixed label such as
     * "AE" for AMERICAN_EXPRESS.
     */
    private final int idString;
    private final String value;

    PlacePaymentMethod(int id, int idString, String value) {
        this.id = id;
        this.idString = idString;
        this.value = value;
    }

    public final int getId() {
        return id;
    }

    public final int getIdString() {
        return idString;
    }

    public final String getValue() {
        return value;
    }
}
