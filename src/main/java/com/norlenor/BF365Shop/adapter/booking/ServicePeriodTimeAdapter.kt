/*
 * Edits a list of service periods, each with a start date, a weekly repeat setting with an end
 * date, and a list of time slots, and gives every period a row with its own nested slot list. The
 * items list is the caller's own list, so adding slots, picking dates, changing repeats and
 * deleting periods all change the caller's data in place, and onDataChanged reports each change
 * afterwards. Each row checks its slots against the open hours for its start date's weekday. When
 * any slot falls outside them, the row shows a warning that invokes onAddClick.
 */
package com.norlenor.BF365Shop.adapter.booking

import android.app.DatePickerDialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.fragment.service.BookingServicePeriodRepeatFragment
import com.norlenor.BF365Shop.net.response.service.PlaceHourResponse
import com.norlenor.BF365Shop.net.response.service.ServicePeriodSetting
import com.norlenor.BF365Shop.utils.formatDayOfWeek
import com.norlenor.BF365Shop.utils.isTimeInRange
import java.text.SimpleDateFormat
import java.util.Calendar

class ServicePeriodTimeAdapter : RecyclerView.Adapter<ServicePeriodTimeAdapter.ViewHolder>() {

    var onDataChanged: (() -> Unit)? = null
    var onAddClick: (() -> Unit)? = null
    /**
     * This list lines up by index with items, so the row at position n uses element n. bindData
     * replaces that element on every bind, so this list must hold at least as many entries as
     * items.
     */
    val timeSlotAdapters = ArrayList<TimeSlotAdapter>()
    var openHours: List<PlaceHourResponse.OpenHour> = emptyList()

    var items = ArrayList<ServicePeriodSetting>()
        private set

    fun updateItems(value: ArrayList<ServicePeriodSetting>) {
        items = value
        timeSlotAdapters.clear()
        for (i in value.indices) {
            // An empty period gets one blank slot so its row always shows a slot to fill in, and
            // allInOpenHours ignores blank slots.
            if (value[i].timeslots.size == 0) {
                value[i].timeslots.add("")
            }
            timeSlotAdapters.add(TimeSlotAdapter(value[i].timeslots) {
                notifyItemChanged(0)
                onDataChanged?.invoke()
            })
        }
        notifyDataSetChanged()

    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        holder.bindData(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.service_period_item,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val warningView: TextView = itemView.findViewById(R.id.service_period_warning)
        private val indexText: TextView = itemView.findViewById(R.id.index)
        private val repeatView: TextView = itemView.findViewById(R.id.repeat)
        private val deleteView: TextView = itemView.findViewById(R.id.delete)
        private val startDateInput: AppCompatEditText = itemView.findViewById(R.id.start_date)
        private val addSlotButton: ImageView = itemView.findViewById(R.id.add)
        private val timeSlotList: RecyclerView = itemView.findViewById(R.id.time_slot_list)

        init {
            warningView.setOnClickListener {
                onAddClick?.invoke()
            }
            repeatView.setOnClickListener {
                // Edits go straight onto the stored item object, and the full refresh then lets
                // the row switch its label between repeat and repeating.
                val i = items[adapterPosition]
                val f = BookingServicePeriodRepeatFragment(
                    itemView.context,
                    i.weekdays_repeat,
                    i.end_date
                ) { repeatOn: List<String>, endDate: String ->
                    i.end_date = endDate
                    i.weekdays_repeat = repeatOn
                    notifyDataSetChanged()
                }
                f.show()
            }

            deleteView.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // Removing a period shifts every later row's index label and can leave a single
                // period whose delete button must be hidden, so all rows are refreshed rather than
                // just the removed one.
                items.removeAt(adapterPosition)
                notifyDataSetChanged()
                onDataChanged?.invoke()
            }

            startDateInput.setOnClickListener {
                showDatePicker(itemView.context, adapterPosition)

            }
            addSlotButton.setOnClickListener {
                // Rebinding the row builds a fresh TimeSlotAdapter over the same timeslots list,
                // which picks up the new blank slot.
                items[adapterPosition].timeslots.add("")
                notifyItemChanged(adapterPosition)
                onDataChanged?.invoke()
            }
        }

        fun bindData(data: ServicePeriodSetting) {
            val day = data.start_date.formatDayOfWeek()
            // TextUtils.equals accepts null weekdays. With no matching entry, the empty fallback
            // makes allInOpenHours return true, which hides the warning.
            val openHour = openHours.firstOrNull {
                TextUtils.equals(it.weekday, day)
            }?.time_slots ?: ArrayList()
            repeatView.text = itemView.context.getString(
                if (data.weekdays_repeat.isEmpty()) R.string.repeat else R.string.repeating
            )
            // Hiding delete on the only remaining period means the list can never be emptied from
            // this screen.
            deleteView.visibility = if (items.size == 1) View.GONE else View.VISIBLE
            indexText.text = "${adapterPosition + 1}."
            startDateInput.setText(data.start_date)
            timeSlotAdapters[adapterPosition] = (TimeSlotAdapter(data.timeslots) {
                notifyItemChanged(adapterPosition)
                onDataChanged?.invoke()
            })
            warningView.visibility =
                if (allInOpenHours(data.timeslots, openHour)) View.GONE else View.VISIBLE
            // The nested adapter is handed that day's open-hour ranges before it is attached to
            // the row's list.
            timeSlotAdapters[absoluteAdapterPosition].timeSlots = openHour
            timeSlotList.adapter = timeSlotAdapters[adapterPosition]

        }
    }

    private fun showDatePicker(context: Context, position: Int) {
        // The item and position are captured when the dialog opens, and the listener writes into
        // that item later.
        val i = items[position]
        val format = SimpleDateFormat("dd/MM/yyyy")
        val c = Calendar.getInstance()
        val d = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            c.set(Calendar.YEAR, year)
            // DatePicker months are zero-based like Calendar.MONTH, so the value goes in
            // unchanged, and month index 0 prints as 01 under the MM pattern.
            c.set(Calendar.MONTH, monthOfYear)
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val date = format.format(c.time)
            i.start_date = date
            onDataChanged?.invoke()
            notifyItemChanged(position)
        }
        DatePickerDialog(
            context,
            d,
            c.get(Calendar.YEAR),
            c.get(Calendar.MONTH),
            c.get(Calendar.DAY_OF_MONTH)
        ).run {
            // c still holds the current time here because the listener changes it only after a
            // pick, so dates before now cannot be chosen.
            datePicker.minDate = c.timeInMillis
            show()
        }
    }

    // False when a non-empty slot falls outside any of the open-hour ranges
    private fun allInOpenHours(
        dataSlot: List<String>,
        openHour: List<PlaceHourResponse.TimeSlot>
    ) = if (openHour.isNotEmpty()) {
        // A blank slot is skipped. A filled slot must fall inside at least one listed range; the
        // first slot that misses them all gives false and ends the loop. With no open hours,
        // everything passes.
        var result = true
        for (i in dataSlot.indices) {
            // The length check lets the blank slots added by updateItems and the add button pass
            // without a time.
            if (dataSlot[i].length > 0 && openHour.none {
                    dataSlot[i].isTimeInRange(
                        it.start_time,
                        it.end_time
                    )
                }
            ) {
                result = false
                break
            }
        }
        result
    } else
        true

}
