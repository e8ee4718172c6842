/*
 * Static bit tests on an integer day state, which CalendarController.addDateByState uses to choose
 * the date list a day joins.
 */
package com.norlenor.BF365Shop.utils;

public abstract class CalendarDayFlags {

    public static boolean isPartialState(int state) {
        return (state & 8) != 0 || (state & 4) != 0;
    }

    public static boolean isPendingState(int state) {
        return false;
    }

    public static boolean isHighlightState(int state) {
        return (state & 0x10) != 0;
    }

    public static boolean isSelectedState(int state) {
        return (state & 1) != 0;
    }

}
