/*
 * Holds one day's opening window as start and end time strings. The getters drop seconds, so
 * "09:30:00" reads as "09:30". isFull checks whether the window covers the whole day from 00:00 to
 * 23:59.
 */
package com.norlenor.BF365Shop.model.shopsetting

import android.text.TextUtils

class OpenHour(
    private val day_of_week: Int,
    private var start_time: String,
    private var end_time: String
) {

    /**
     * Both times start as empty strings, so isAvailable is false until they are set.
     */
    constructor(dayOfWeek: Int) : this(dayOfWeek, "", "")

    companion object {
        const val FULL_START_TIME = "00:00"
        const val FULL_END_TIME = "23:59"
    }

    // Drops the seconds part of "HH:mm:ss" values
    private fun formatTime(time: String): String {
        var timeFormatted = time

        if (!TextUtils.isEmpty(time)) {
            val timeParts = time.split(":")
            // Only values with three or more colon-separated parts are shortened; "09:30" or "9"
            // is returned unchanged.
            if (timeParts.size > 2) {
                timeFormatted = "${timeParts[0]}:${timeParts[1]}"
            }
        }

        return timeFormatted
    }

    val dayOfWeek: Int
        get() = day_of_week

    var endTime: String
        get() = formatTime(end_time)
        set(value) {
            end_time = value
        }

    var startTime: String
        get() = formatTime(start_time)
        set(value) {
            start_time = value
        }

    fun isAvailable(): Boolean {
        return !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)
    }

    /**
     * Compares the raw fields, not the formatted getters, so "00:00:00" to "23:59:00" does not
     * count as full.
     */
    fun isFull() = start_time == FULL_START_TIME && end_time == FULL_END_TIME

}
