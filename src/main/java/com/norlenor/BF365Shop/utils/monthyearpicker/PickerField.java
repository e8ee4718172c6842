package com.norlenor.BF365Shop.utils.monthyearpicker;

/**
 * Year/Month fields to determine which one to show.
 */
public enum PickerField {
    /**
     * Ordinals follow declaration order: YEAR is 0 and MONTH is 1.
     */
    YEAR,
    MONTH
}
