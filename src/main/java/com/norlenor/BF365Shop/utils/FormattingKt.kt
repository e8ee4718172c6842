/*
 * Small formatting helpers for numbers, dates and times, plus checks of whether an HH:mm time
 * falls inside opening-hour slots. The parsing helpers catch exceptions and return an empty string
 * or false instead of throwing.
 */
@file:JvmName("FormattingKt")

package com.norlenor.BF365Shop.utils

import android.content.Context
import android.util.TypedValue
import com.norlenor.BF365Shop.net.response.service.PlaceHourResponse
import java.math.RoundingMode
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Drops the last character only when at least two characters follow the first dot; for example
 * "1.25" becomes "1.2", while "1.5" or "15" yields an empty string.
 */
fun String.stripTrailingChar(): String =
    if (this.isNotEmpty() && this.contains('.') && this.substringAfter('.').length > 1){
        this.dropLast(1)
    }else{
        ""
    }

fun Context.dpToPx(dp: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
}

fun String.reformatDate(input: String, output: String): String = try {
    SimpleDateFormat(input, Locale.getDefault()).parse(this).let {
        SimpleDateFormat(output, Locale.getDefault()).format(it)
    }
} catch (e: Exception) {
    ""
}

fun formatNumber(value: Double, pattern: String = "#,###.#"): String {
    val formatter = DecimalFormat(pattern).apply {
        isDecimalSeparatorAlwaysShown = false
        // FLOOR rounds toward negative infinity, so with the default pattern 2.39 prints as 2.3
        // and -2.31 as -2.4.
        roundingMode = RoundingMode.FLOOR
    }
    return formatter.format(value)
}

fun String.formatNumericString(pattern: String = "#,###.#"): String {
    // Unparseable text formats as 0.
    val number = this.toDoubleOrNull() ?: 0.0
    return formatNumber(number, pattern)
}
fun String.formatDayOfWeek(
    formatDate: String = "dd/MM/yyyy",
    formatDOW: String = "EEE"
): String {
    return try {
        val inputFormat = SimpleDateFormat(formatDate, Locale.US)
        val outputFormat = SimpleDateFormat(formatDOW, Locale.US)

        val date: Date? = inputFormat.parse(this)

        date?.let { outputFormat.format(it) } ?: ""
    } catch (e: Exception) {
        ""
    }
}

fun String.isTimeInRange(startTime: String, endTime: String): Boolean {
    return try {
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

        val currentTime = timeFormat.parse(this)
        val start = timeFormat.parse(startTime)
        val end = timeFormat.parse(endTime)

        if (start == null || end == null) return false
        if (currentTime == null) return false

        // Bounds are exclusive, so 09:00 itself is outside 09:00-18:00. Equal start and end take
        // the overnight branch, which then matches every time except that instant.
        if (end.after(start)) {
            // Normal range (09:00 - 18:00)
            currentTime.after(start) && currentTime.before(end)
        } else {
            // Overnight range (18:01 - 05:00)
            currentTime.after(start) || currentTime.before(end)
        }
    } catch (e: Exception) {
        false
    }
}

fun String.isTimeInAnySlot(timeSlotsOfDay: List<PlaceHourResponse.TimeSlot>): Boolean {
    // An empty slot list means no restriction, so any time counts as inside.
    if (timeSlotsOfDay.isEmpty()) return true

    for (slot in timeSlotsOfDay) {
        if (this.isTimeInRange(slot.start_time, slot.end_time)) {
            return true
        }
    }
    return false
}
