/*
 * One discount or adjustment line, where the sign string drives both the display unit and the
 * signed value. Example: sign "-" with TYPE_ADJUST gives unit "-$" and getValue "-" plus value,
 * while TYPE_COUPON gives unit "-".
 */
package com.norlenor.BF365Shop.model;

import android.text.TextUtils;

public class BookingDiscountModel {
    final static  public int TYPE_PACKAGE = 0;
    final static  public int TYPE_ADJUST = 1;
    final static  public int TYPE_COUPON = 2;


    public String title, unit, value, couponCode;
    public int type;
    public boolean isDeleteable;
    public String customerValue;

    private final String sign;
    public BookingDiscountModel(String title, String sign,String value, String customerValue, boolean isDeleteable, int type) {
        this.title = title;
        this.unit = sign + (type == BookingDiscountModel.TYPE_COUPON ? "" : "$");

        this.value = value;
        this.customerValue = customerValue;
        //是否可删除
        this.isDeleteable = isDeleteable;
        this.type = type;
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public String getValue() {
        return (TextUtils.equals(sign, "-") ? "-" : "") + value;
    }

    public boolean isPositive(){
        return !TextUtils.equals(sign, "-");
    }

    /**
     * Appends the code to the title, so each call adds it again.
     */
    public void setCouponCode(String couponCode){
        this.couponCode = couponCode;
        this.title += couponCode;
    }
}
