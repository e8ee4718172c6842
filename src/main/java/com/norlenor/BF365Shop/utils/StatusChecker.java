package com.norlenor.BF365Shop.utils;

/** Reads an order's pay_method code. */
public final class StatusChecker {

    private StatusChecker() {}

    /**
     * True for pay_method "3", the code that has no payment-method label of its own ("1", "2",
     * "4" and "5" = points have one) and shows the final pay status instead.
     */
    public static boolean isFinalStatus(String payMethod) {
        return "3".equals(payMethod);
    }
}
