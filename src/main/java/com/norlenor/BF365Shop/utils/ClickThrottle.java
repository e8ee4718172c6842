/*
 * Boolean helpers: isIntervalElapsed is true only when not processing and the passed time value is
 * at least 1000.
 */
package com.norlenor.BF365Shop.utils;

public final class ClickThrottle {
    public static final ClickThrottle INSTANCE = new ClickThrottle();

    private ClickThrottle() {}

    public static final boolean not(boolean value) {
        return !value;
    }

    public static final boolean isIntervalElapsed(boolean isProcessing, long currentTime) {
        return not(isProcessing) && currentTime >= 1000L;
    }
}
