/*
 * Edits the time slots of one day held in an openHours list that is shared by all days. Every read
 * filters that list by dayOfWeek, so row positions count only this day's entries. Each row has
 * start and end fields that open a time picker. The first row can add a second slot, and other
 * rows remove themselves. The parent calls setAvailable to fill the day from template slots or
 * clear it, and each edit made in a row ends with a full rebind and the onChanged callback.
 */
package com.norlenor.member567.adapter.shop.shopupdate

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.res.DrawableIds
import app.res.LayoutIds
import app.res.ResourceIds
import com.norlenor.BF365Shop.model.shopsetting.OpenHour
import dialog.TimePickerDialog
import java.util.Calendar

class TimeSlotAdapter(
    context: Context,
    private val dayOfWeek: Int,
    private val openHours: MutableList<OpenHour>,
    private val onChanged: (() -> Unit)? = null
) : RecyclerView.Adapter<TimeSlotAdapter.TimeSlotViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    companion object {
        // Pads both parts to two digits. For example, 9 and 5 give "09:05".
        private fun formatTime(hour: Int, minute: Int): String {
            val formattedHour = if (hour < 10) "0$hour" else hour.toString()
            val formattedMinute = if (minute < 10) "0$minute" else minute.toString()
            return String.format("%s:%s", formattedHour, formattedMinute)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeSlotViewHolder {
        return TimeSlotViewHolder(inflater.inflate(LayoutIds.item_time_slot, parent, false))
    }

    override fun onBindViewHolder(holder: TimeSlotViewHolder, position: Int) {
        // The day's slots are filtered again on every bind, because the shared list may have
        // changed.
        val dayHours = getDayHours()
        val item = dayHours[position]
        holder.startTimeEdit.setText(item.startTime)
        holder.endTimeEdit.setText(item.endTime)

        // The first row adds a second slot (only while there is one); other rows remove themselves
        if (position == 0) {
            // INVISIBLE hides the add button once a second slot exists while still keeping its
            // space, so the button never adds a third slot.
            holder.addRemoveButton.visibility = if (dayHours.size == 1) View.VISIBLE else View.INVISIBLE
            holder.addRemoveButton.setImageResource(DrawableIds.ic_add_time_slot)
        } else {
            holder.addRemoveButton.visibility = View.VISIBLE
            holder.addRemoveButton.setImageResource(DrawableIds.ic_remove_time_slot)
        }
    }

    override fun getItemCount(): Int {
        return getDayHours().size
    }

    /**
     * True when at least one of this day's slots reports isAvailable.
     */
    fun hasAvailableSlot(): Boolean {
        var hasAvailable = false
        for (item in getDayHours()) {
            if (item.isAvailable()) {
                hasAvailable = true
            }
        }
        return hasAvailable
    }

    private fun getDayHours(): List<OpenHour> {
        return openHours.filter { it.dayOfWeek == dayOfWeek }
    }

    private fun removeDayHours() {
        // Removes every entry for this day and leaves the other days untouched.
        openHours.removeAll { it.dayOfWeek == dayOfWeek }
    }

    // slotIndex counts only the slots of this day
    private fun removeSlotAt(slotIndex: Int) {
        // Walks the whole list but counts only this day's entries. For example, with entries for
        // days 1, 2 and 1 and slotIndex 1, the third entry is removed. An index past the day's
        // count removes nothing.
        var dayIndex = 0
        val iterator = openHours.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.dayOfWeek != dayOfWeek) {
                continue
            }

            if (dayIndex == slotIndex) {
                iterator.remove()
                return
            }
            dayIndex++
        }
    }

    // Returns true when the slots of this day were changed
    fun setAvailable(available: Boolean, timeSlots: List<OpenHour>?): Boolean {
        if (available) {
            // Turning a day on only acts when it has no available slot. It replaces the day's
            // entries with copies of the available template slots, or with one 00:00–23:59 slot if
            // none qualify.
            if (!hasAvailableSlot()) {
                removeDayHours()
                timeSlots?.forEach { timeSlot ->
                    if (timeSlot.isAvailable()) {
                        openHours.add(OpenHour(dayOfWeek, timeSlot.startTime, timeSlot.endTime))
                    }
                }
                if (getDayHours().isEmpty()) {
                    openHours.add(OpenHour(dayOfWeek, "00:00", "23:59"))
                }
                notifyDataSetChanged()
                return true
            }
        } else {
            // Turning a day off replaces its entries with one entry built from the day alone, so
            // the list still shows a row.
            if (hasAvailableSlot()) {
                removeDayHours()
                openHours.add(OpenHour(dayOfWeek))
                notifyDataSetChanged()
                return true
            }
        }
        // False means the day was already in the requested state, so the caller reports no change.
        return false
    }

    inner class TimeSlotViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val startTimeEdit: EditText = view.findViewById<EditText>(ResourceIds.edit_text_start_time)!!
        val endTimeEdit: EditText = view.findViewById<EditText>(ResourceIds.edit_text_end_time)!!
        val addRemoveButton: ImageView = view.findViewById<ImageView>(ResourceIds.button_add_remove_time_slot)!!

        /**
         * Both fields share this listener. Comparing the clicked view with startTimeEdit decides
         * which end is edited, and the slot is looked up by the holder's current position.
         */
        private val clickListener = View.OnClickListener { v ->
            val item = getDayHours()[adapterPosition]
            showTimePicker(view.context, item, v == startTimeEdit)
        }

        init {
            addRemoveButton.setOnClickListener {
                val dayHours = getDayHours()
                if (adapterPosition == 0) {
                    // Adding a slot is limited to a day that has fewer than two slots, matching
                    // the add button's visibility.
                    if (dayHours.size < 2) {
                        openHours.add(OpenHour(dayOfWeek))
                    }
                } else {
                    removeSlotAt(adapterPosition)
                }
                notifyChanged()
            }
            startTimeEdit.setOnClickListener(clickListener)
            endTimeEdit.setOnClickListener(clickListener)
        }

        private fun showTimePicker(
            context: Context,
            item: OpenHour,
            editingStart: Boolean
        ) {
            // The picker starts at the current time unless the field already holds a value. That
            // value is split on ":" into hour and minute, and parsing throws if it has no colon or
            // holds non-numbers.
            val calendar = Calendar.getInstance()
            var hour = calendar.get(Calendar.HOUR_OF_DAY)
            var minute = calendar.get(Calendar.MINUTE)
            val currentValue = if (editingStart) item.startTime else item.endTime
            if (!TextUtils.isEmpty(currentValue)) {
                val parts = currentValue.split(":")
                hour = parts[0].trim().toInt()
                minute = parts[1].trim().toInt()
            }
            TimePickerDialog(context, hour, minute, true) { selectedHour, selectedMinute ->
                val value = formatTime(selectedHour, selectedMinute)
                if (editingStart) {
                    item.startTime = value
                    // If the other end is empty, it is filled with the same time, so a slot never
                    // has only one end set.
                    if (TextUtils.isEmpty(item.endTime)) {
                        item.endTime = value
                    }
                } else {
                    item.endTime = value
                    if (TextUtils.isEmpty(item.startTime)) {
                        item.startTime = value
                    }
                }
                notifyChanged()
            }.show()
        }

        private fun notifyChanged() {
            // Every row is rebound because adding or removing a slot also changes the first row's
            // button. onChanged then lets the parent refresh the day row and inform its listener.
            notifyDataSetChanged()
            onChanged?.invoke()
        }
    }
}
