package com.norlenor.BF365Shop.utils;

/** Boolean combinators. */
public final class BoolOps {

    private BoolOps() {}

    /** True when at least one value is true; false for no values. */
    public static boolean anyOf(boolean... values) {
        for (boolean value : values) {
            if (value) {
                return true;
            }
        }
        return false;
    }

    /** True when every value is true; true for no values. */
    public static boolean allOf(boolean... values) {
        for (boolean value : values) {
            if (!value) {
                return false;
            }
        }
        return true;
    }

    public static boolean bothSet(boolean first, boolean second) {
        return first && second;
    }

    public static boolean alwaysFalse() {
        return false;
    }
}
