/*
 * Two shared DecimalFormat patterns with fixed fraction digits; "#.00" turns 0.5 into ".50".
 */
package com.norlenor.BF365Shop.utils;

import java.text.DecimalFormat;

/**
 * Util class for formatters
 */
public abstract class NumberFormats {
    public static final DecimalFormat TWO_DECIMAL_FORMAT = new DecimalFormat("#.00");
    public static final DecimalFormat ONE_DECIMAL_FORMAT = new DecimalFormat("#.0");
}
