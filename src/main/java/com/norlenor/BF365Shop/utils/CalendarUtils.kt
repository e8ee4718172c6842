/*
 * Builds "year-month" keys with a two-digit month and offers small boolean predicates over date
 * flags. getAdjacentMonthKeys anchors a Calendar at the first day of the given month and reuses
 * formatMonthKey to produce the previous and next month keys.
 */
package com.norlenor.BF365Shop.utils

import java.util.Calendar

object CalendarUtils {
    @JvmStatic
    fun formatMonthKey(year: String?, month: String?): String {
        // A month that is missing or not numeric becomes 0, so formatMonthKey("2024", "x") gives
        // "2024-00", and formatMonthKey(" 2024", "3") gives "2024-03".
        val monthInt = month?.trim()?.toIntOrNull() ?: 0
        return String.format("%s-%02d", year?.trim().orEmpty(), monthInt)
    }

    @JvmStatic
    fun isOnlyFirstSet(hasArrivalDate: Boolean, hasDepartureDate: Boolean) =
        hasArrivalDate && !hasDepartureDate

    @JvmStatic
    fun isNeitherSet(hasCurrentDate: Boolean, hasNextDate: Boolean) =
        !hasCurrentDate && !hasNextDate

    @JvmStatic
    fun isAllClear(showDateText: Boolean, start: Boolean, end: Boolean) =
        !showDateText && !start && !end

    @JvmStatic
    fun isNoneSet(start: Boolean, end: Boolean, specific: Boolean) =
        !start && !end && !specific

    @JvmStatic
    fun getAdjacentMonthKeys(Y: Int, M: Int): Array<String> {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, Y)
        calendar.set(Calendar.MONTH, M - 1)
        // Day 1 exists in every month, so the anchor never spills into the following month. The
        // time of day stays at the current time.
        calendar.set(Calendar.DAY_OF_MONTH, 1)

        return arrayOf(-1, 1).map { offset ->
            val tempCalendar = Calendar.getInstance()
            tempCalendar.setTime(calendar.getTime())
            tempCalendar.add(Calendar.MONTH, offset)
            formatMonthKey(tempCalendar.get(Calendar.YEAR).toString(), (tempCalendar.get(Calendar.MONTH) + 1).toString())
        }.toTypedArray()
    }

}
