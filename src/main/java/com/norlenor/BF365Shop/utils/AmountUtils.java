package com.norlenor.BF365Shop.utils;

/** Money amounts of an order, which the server sends as decimal strings. */
public final class AmountUtils {

    private AmountUtils() {}

    /** The amount as a number; null, blank or unparsable text counts as 0. */
    public static double parseAmount(String amount) {
        if (amount == null) {
            return 0d;
        }
        try {
            return Double.parseDouble(amount.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /**
     * What the customer still owes: the original total less the discount and the coupon amount,
     * plus the shop's adjustment (which may be negative).
     */
    public static double computeBalance(String originalTotal, String discountTotal, double couponDiscount, String adjustment) {
        return parseAmount(originalTotal) - parseAmount(discountTotal) - couponDiscount + parseAmount(adjustment);
    }
}
