/*
 * Shows a bottom sheet for editing a limited-time booking period: weekdays, a start and end time,
 * and a non-holidays checkbox, all prefilled from periodData. Weekdays arrive as a comma string in
 * server numbering. They are converted to local indexes in the weekdays list for WeekdayAdapter
 * and converted back on confirm. Picked times are written straight into periodData, and
 * isInputComplete reads them there to decide whether confirm may be enabled. Confirm writes
 * weekdays and non-holidays into that same periodData object, passes it to onConfirm and
 * dismisses.
 */
package com.norlenor.BF365Shop.fragment.service

import android.content.Context
import android.text.TextUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StyleIds
import com.norlenor.BF365Shop.adapter.booking.WeekdayAdapter
import com.norlenor.BF365Shop.net.response.service.BookingServiceLimitedTimeData
import com.google.android.material.bottomsheet.BottomSheetDialog
import dialog.TimePickerDialog
import java.util.Calendar

class BookingServiceLimitedTimePeriodFragment(
    private val context: Context,
    private val periodData: BookingServiceLimitedTimeData?,
    private val onConfirm: (BookingServiceLimitedTimeData?) -> Unit
) : BottomSheetDialog(context, StyleIds.bottomSheetDialog) {

    /**
     * Selected weekdays in local index form, "0" to "6". The list is filled once from periodData
     * and cleared by reset. isInputComplete and the confirm handler both read it.
     */
    private val weekdays = arrayListOf<String>()


    init {
        setContentView(LayoutIds.limitedTimePeriod)

        val btnConfirm = findViewById<Button>(ResourceIds.limitedTimeConfirm)
        val startTime = findViewById<AppCompatEditText>(ResourceIds.limitedTimeStart)
        val endTime = findViewById<AppCompatEditText>(ResourceIds.limitedTimeEnd)
        val otherHoliday = findViewById<CheckBox>(ResourceIds.limitedTimeNonHolidays)
        val resetView = findViewById<TextView>(ResourceIds.reset)
        val cancelView = findViewById<ImageView>(ResourceIds.limitedTimeClose)

        weekdays.addAll(parseWeekdays(periodData?.weekdays))

        // The callback reruns isInputComplete, so the confirm button follows the current selection
        // together with the stored times.
        val adapter = WeekdayAdapter(context, weekdays) {
            btnConfirm?.isEnabled = isInputComplete()
        }


        val recyclerView = findViewById<RecyclerView>(ResourceIds.weekdayList)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        periodData?.start_time?.let {
            startTime?.setText(it)
        }

        periodData?.end_time?.let {
            endTime?.setText(it)
        }

        // A null non_holidays value shows as unchecked.
        otherHoliday?.isChecked = periodData?.non_holidays ?: false

        // Toggling only ever turns confirm on, and only when the rest of the input is complete; it
        // never turns it off.
        otherHoliday?.setOnCheckedChangeListener { _, _ ->
            if (isInputComplete()) {
                btnConfirm?.isEnabled = true
            }
        }

        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter

        startTime?.setOnClickListener {
            showTimePicker(true, startTime, btnConfirm)
        }

        endTime?.setOnClickListener {
            showTimePicker(false, endTime, btnConfirm)
        }

        btnConfirm?.setOnClickListener {
            // this.weekdays is the field in local form; this local val shadows it with the
            // server-numbered copy.
            val weekdays = toServerWeekdays(this.weekdays)
            val sb = StringBuilder()

            for ((i, weekday) in weekdays.withIndex()) {
                if (i != 0) {
                    sb.append(",")
                }

                sb.append(weekday)
            }

            // Example: local ["0","6"] becomes server ["1","0"] and is stored as "1,0"; an empty
            // selection stores "".
            periodData?.weekdays = sb.toString()
            periodData?.non_holidays = otherHoliday?.isChecked

            // When periodData is null nothing is written and onConfirm receives null.
            onConfirm(periodData)
            dismiss()
        }

        cancelView?.setOnClickListener {
            dismiss()
        }

        resetView?.setOnClickListener {
            btnConfirm?.isEnabled = false
            otherHoliday?.isChecked = false
            startTime?.setText("")
            endTime?.setText("")
            // The times are also cleared in periodData, because isInputComplete reads them there
            // rather than from the text fields.
            periodData?.start_time = ""
            periodData?.end_time = ""
            weekdays.clear()

            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Maps server numbers to local indexes by shifting down one, with "0" moving to the end. For
     * example, "1,0" gives ["0","6"]. Any unrecognised token becomes "0", and a null or empty
     * string gives an empty list.
     */
    private fun parseWeekdays(weekdays: String?): ArrayList<String> {
        if (weekdays == null || weekdays.isEmpty()) {
            return arrayListOf()
        }

        val result = arrayListOf<String>()

        for (weekday in weekdays.split(",")) {
            result.add(
                when (weekday) {
                    "1" -> "0"
                    "2" -> "1"
                    "3" -> "2"
                    "4" -> "3"
                    "5" -> "4"
                    "6" -> "5"
                    "0" -> "6"
                    else -> "0"
                }
            )
        }

        return result
    }

    /**
     * Inverse of parseWeekdays: local "0" to "5" become "1" to "6", and "6" becomes "0". Unknown
     * values become "0".
     */
    private fun toServerWeekdays(weekdays: List<String>): ArrayList<String> {
        val result = arrayListOf<String>()

        for (weekday in weekdays) {
            result.add(
                when (weekday) {
                    "0" -> "1"
                    "1" -> "2"
                    "2" -> "3"
                    "3" -> "4"
                    "4" -> "5"
                    "5" -> "6"
                    "6" -> "0"
                    else -> "0"
                }
            )
        }

        return result
    }

    /**
     * Returns false whenever periodData is null, since both times are then treated as empty.
     */
    private fun isInputComplete(): Boolean {
        return !weekdays.isEmpty() && !periodData?.start_time.isNullOrEmpty() && !periodData?.end_time.isNullOrEmpty()
    }

    /**
     * Opens a 24-hour picker preset to the stored time for this end, or to the current time. The
     * chosen value is written to both the text field and periodData.
     */
    private fun showTimePicker(isStartTime: Boolean, timeTv: AppCompatEditText?, saveView: Button?) {
        val calendar = Calendar.getInstance()

        var defaultHour = calendar.get(Calendar.HOUR_OF_DAY)
        var defaultMinute = calendar.get(Calendar.MINUTE)

        val defaultTime = if (isStartTime) {
            periodData?.start_time
        } else {
            periodData?.end_time
        }

        // The stored time is expected as "HH:mm"; the parts around the colon are trimmed and read
        // as hour and minute.
        if (!TextUtils.isEmpty(defaultTime) && defaultTime != null) {
            val times = defaultTime.split(":")

            if (times != null) {
                defaultHour = times[0].trim().toInt()
                defaultMinute = times[1].trim().toInt()
            }
        }

        val dialog = TimePickerDialog(context, defaultHour, defaultMinute, true) { hour, minute ->
            val time = formatTime(hour, minute)
            timeTv?.setText(time)

            if (isStartTime) {
                periodData?.start_time = time
            } else {
                periodData?.end_time = time
            }

            // Like the checkbox listener, this can only enable confirm.
            if (isInputComplete()) {
                saveView?.isEnabled = true
            }
        }

        dialog.show()
    }

    /**
     * Pads each part to two digits, so 9 and 5 give "09:05" and 14 and 30 give "14:30".
     */
    private fun formatTime(hour: Int, minute: Int): String {
        return String.format("%s:%s", if (hour < 10) "0$hour" else "$hour", if (minute < 10 ) "0$minute" else "$minute")
    }
}
