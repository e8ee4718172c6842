/*
 * Shows a bottom sheet for choosing the weekdays a booking period repeats on, plus an optional end
 * date. Incoming weekdays in server numbering become local indexes in selectedWeekdays, which
 * WeekdayAdapter displays. The adapter callback enables confirm whenever the list is non-empty.
 * The end date lives only as dd/MM/yyyy text in the endTime field, which the date picker fills.
 * Confirm and reset both report through onRepeatPeriod.
 */
package com.norlenor.BF365Shop.fragment.service

import android.app.DatePickerDialog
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
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The constructor parameters are read only inside init. showDatePicker uses the dialog's own
 * context.
 */
class BookingServicePeriodRepeatFragment(
    context: Context,
    weekdaysRepeat: List<String>,
    endDate: String,
    onRepeatPeriod: (List<String>, String) -> Unit
) : BottomSheetDialog(context, StyleIds.bottomSheetDialog) {

    /**
     * Weekdays in local index form, shared with the adapter and its enable check.
     */
    private val selectedWeekdays = arrayListOf<String>()


    init {
        setContentView(LayoutIds.periodRepeat)

        val btnConfirm = findViewById<Button>(ResourceIds.repeatConfirm)
        val endTime = findViewById<AppCompatEditText>(ResourceIds.repeatEndDate)
        val setEndTime = findViewById<CheckBox>(ResourceIds.repeatSetEndDate)
        val resetView = findViewById<TextView>(ResourceIds.reset)
        val cancelView = findViewById<ImageView>(ResourceIds.repeatClose)

        //选中的星期集合
        selectedWeekdays.addAll(parseWeekdays(weekdaysRepeat))

        val adapter = WeekdayAdapter(context, selectedWeekdays) {
            btnConfirm?.isEnabled = selectedWeekdays.isNotEmpty()
        }

        val recyclerView = findViewById<RecyclerView>(ResourceIds.weekdayList)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter

        //结束时间，判断之前有无选中
        if(endDate.isNotEmpty()){
            endTime?.setText(endDate)
            setEndTime?.isChecked = true
        }

        endTime?.setOnClickListener {
            showDatePicker(endTime, setEndTime)
        }

        btnConfirm?.setOnClickListener {
            // Sends server-numbered weekdays and whatever text the date field holds, which is
            // empty when no date was picked. The checkbox state itself is not sent.
            onRepeatPeriod(toServerWeekdays(selectedWeekdays), endTime?.text.toString())
            dismiss()
        }

        cancelView?.setOnClickListener {
            dismiss()
        }

        resetView?.setOnClickListener {
            btnConfirm?.isEnabled = false
            setEndTime?.isChecked = false
            endTime?.setText("")
            selectedWeekdays.clear()

            adapter.notifyDataSetChanged()
            // Reset reports right away without waiting for confirm. It passes the now-empty
            // selection list and "" as the end date.
            onRepeatPeriod(selectedWeekdays, "")
        }

    }

    /**
     * Same mapping as the limited-time sheet: server "1" to "6" become "0" to "5", "0" becomes
     * "6", and anything else becomes "0". For example, ["1","0"] gives ["0","6"].
     */
    private fun parseWeekdays(weekdays: List<String>): ArrayList<String> {
        val result = arrayListOf<String>()

        for (weekday in weekdays) {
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
     * Reverses parseWeekdays: local "6" returns to "0", and unknown values also become "0".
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

    private fun showDatePicker(endTime: AppCompatEditText?, setEndTime: CheckBox?) {
        val time = endTime?.text.toString()
        // This pattern both parses the current field text and formats the picked date, so the
        // field round-trips, for example "05/03/2024".
        val dateFormat = SimpleDateFormat("dd/MM/yyyy")
        var currentDate: Date? = null

        // Empty or unparsable text leaves currentDate null, so the picker starts at the current
        // date.
        if (!TextUtils.isEmpty(time)) {
            try {
                currentDate = dateFormat.parse(time)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }

        val calendar = Calendar.getInstance()

        if (currentDate != null) {
            calendar.time = currentDate
        }

        // DatePickerDialog gives a zero-based month, matching Calendar.MONTH, so it is set without
        // adjustment. Picking a date also ticks the end-date checkbox.
        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            endTime?.setText(dateFormat.format(calendar.time))
            setEndTime?.isChecked = true
        }

        val datePickerDialog = DatePickerDialog(
            context,
            dateSetListener,
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )

        // The minimum is the preset date, so nothing earlier than the current field value, or
        // today when the field is empty, can be picked.
        datePickerDialog.datePicker.minDate = calendar.timeInMillis
        datePickerDialog.show()
    }
}
