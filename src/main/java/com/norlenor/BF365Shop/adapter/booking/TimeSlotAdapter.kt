/*
 * Edits a list of "HH:mm" time strings, one row per string, each with a clear button and a
 * highlight strip. Tapping a row opens a time picker that starts at the row's time, or at the
 * current time if the row is empty. The chosen time is written back into the same items list that
 * the caller passed in. Any edit or removal then calls hasUpdatePeriodSlot. Each row's highlight
 * colour depends on whether its time passes isTimeInAnySlot against timeSlots.
 */
package com.norlenor.BF365Shop.adapter.booking

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.base.BaseEditText
import com.norlenor.BF365Shop.net.response.service.PlaceHourResponse
import com.norlenor.BF365Shop.utils.isTimeInAnySlot
import dialog.TimePickerDialog
import java.util.Calendar

/**
 * items is changed in place, so the caller's list always holds the current times without any copy
 * being returned.
 */
class TimeSlotAdapter(
    private val items: ArrayList<String>,
    private val hasUpdatePeriodSlot: () -> Unit
) :
    RecyclerView.Adapter<TimeSlotAdapter.TimeSlotViewHolder>() {

    /**
     * Setting new slots rebinds every row so that the highlight colours are recomputed.
     */
    var timeSlots: List<PlaceHourResponse.TimeSlot> = emptyList()
        set(timeSlots) {
            field = timeSlots
            notifyDataSetChanged()
        }

    private fun showTimePicker(context: Context, position: Int) {
        val calendar: Calendar = Calendar.getInstance()
        var hour: Int = calendar.get(Calendar.HOUR_OF_DAY)
        var minute: Int = calendar.get(Calendar.MINUTE)
        // A non-empty entry must have the form "H:M" with integer parts, or toInt throws. For
        // example, "09:05" splits into "09" and "05", giving hour 9 and minute 5.
        if (!TextUtils.isEmpty(items[position])) {
            val time: String = items[position]
            val ts: List<String> = time.split(":")
            hour = ts[0].trim().toInt()
            minute = ts[1].trim().toInt()
        }
        val timePicker = TimePickerDialog(
            context,
            hour,
            minute,
            true
        ) { hour, minute -> onTimeSet(position, hour, minute) }
        timePicker.show()
    }

    private fun onTimeSet(position: Int, hour: Int, minute: Int) {
        // Replaces the string at the row that was tapped, then redraws only that row.
        items[position] = formatTime(hour, minute)
        notifyItemChanged(position)
        hasUpdatePeriodSlot()
    }

    private fun formatTime(hour: Int, minute: Int): String {
        // Zero-pads both fields to two digits. For example, hour 7 and minute 5 give "07:05", and
        // hour 14 and minute 30 give "14:30".
        return String.format(
            "%s:%s",
            if (hour < 10) "0" + hour else hour.toString(),
            if (minute < 10) "0" + minute else minute.toString()
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TimeSlotViewHolder {
        val view = LayoutInflater.from(
            parent.context
        ).inflate(
            R.layout.time_slot_item, parent, false
        )
        return TimeSlotViewHolder(view)
    }

    override fun onBindViewHolder(holder: TimeSlotViewHolder, position: Int) {
        val bean = items[position]
        holder.bindData(bean)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class TimeSlotViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val timeEdit: BaseEditText
        private val clearButton: ImageView
        private val highlightView: View

        init {
            timeEdit = itemView.findViewById(R.id.timeEdit)
            clearButton = itemView.findViewById(R.id.clearButton)
            highlightView =
                itemView.findViewById(R.id.highlightView)
            clearButton.setOnClickListener { v: View? ->
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                // The string is removed from the shared list before notifyItemRemoved, so the
                // count the RecyclerView reads afterwards is already one lower.
                items.removeAt(position)
                notifyItemRemoved(position)
                hasUpdatePeriodSlot()
            }
            timeEdit.setOnClickListener { v: View? ->
                val context: Context = itemView.context
                // Uses the position at tap time, so the picker's result is stored at whatever
                // index this row holds when the picker opens.
                showTimePicker(context, absoluteAdapterPosition)
            }
            // Passes the highlight view to BaseEditText.
            timeEdit.setFocusableView(highlightView)
        }

        fun bindData(bean: String) {
            // Hide the clear button for an empty first slot
            clearButton.visibility =
                if (absoluteAdapterPosition == 0 && bean.length == 0) View.INVISIBLE else View.VISIBLE
            timeEdit.setText(bean)
            // An empty string gets color32, the same colour as a time that isTimeInAnySlot
            // accepts. Only a non-empty time that it rejects gets color14.
            if (bean.length == 0 || bean.isTimeInAnySlot(timeSlots)) {
                highlightView.setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.color32
                    )
                )
            } else {
                highlightView.setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.color14
                    )
                )
            }
        }
    }
}
