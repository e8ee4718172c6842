package com.norlenor.BF365Shop.utils.monthyearpicker;

/**
 * Short/long version of month names.
 */
public enum MonthFormat {

    /**
     * Declaration order fixes the ordinals: SHORT is 0 and LONG is 1.
     */
    SHORT,
    LONG,

}
