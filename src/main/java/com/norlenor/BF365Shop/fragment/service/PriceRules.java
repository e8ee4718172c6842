package com.norlenor.BF365Shop.fragment.service;

public final class PriceRules {

    public static final PriceRules INSTANCE = new PriceRules();

    private PriceRules() {}

    /** True when `original` is a non-negative price, `offer` is positive and
     *  `original` is strictly greater than `offer`. */
    public final boolean isDiscounted(Double original, Double offer) {
        // An equal original and offer is not a discount, and a NaN in either value makes the
        // result false.
        return original != null && !(original < 0.0) && offer != null && offer > 0.0 && original > offer;
    }

    /** True when `xSetting` is on and at least one of the other two flags is on. */
    public final boolean isEnabledAndEither(boolean xSetting, boolean isFirstItem, boolean firstItemChange) {
        if (!xSetting) return false;
        return isFirstItem || firstItemChange;
    }
}
