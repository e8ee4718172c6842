/*
 * Shows one row per entry of the day_of_weeks string array, each with a checkbox and a nested list
 * of that day's time slots. Each row's nested list is served by its own TimeSlotAdapter, and all
 * of them edit the same openHours list. Checking a box copies the available template slots from
 * copyTimeSlots into that day, and unchecking resets the day. Any change in a nested adapter
 * rebinds the matching day row and reports to the listener.
 */
package com.norlenor.member567.adapter.shop.shopupdate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.ArrayIds
import app.res.LayoutIds
import app.res.ResourceIds
import com.norlenor.BF365Shop.fragment.shopsetting.SettingCallback
import com.norlenor.BF365Shop.model.shopsetting.OpenHour

class OperationTimeAdapter(
    context: Context,
    copyTimeSlots: List<OpenHour>,
    openHours: ArrayList<OpenHour>
) : RecyclerView.Adapter<OperationTimeAdapter.DayViewHolder>() {

    /**
     * The listener can only be set through setSettingCallback.
     */
    var listener: SettingCallback? = null
        private set

    private val timeSlots: List<OpenHour>
    private val openHours: ArrayList<OpenHour>
    private val inflater: LayoutInflater

    private val dayNames: Array<String>
    private val dayAdapters: Array<TimeSlotAdapter>

    init {
        this.timeSlots = copyTimeSlots
        this.openHours = openHours
        inflater = LayoutInflater.from(context)
        dayNames = context.getResources().getStringArray(ArrayIds.day_of_weeks)

        // One TimeSlotAdapter is created per day up front, so it survives view recycling. The
        // index i is the dayOfWeek it filters openHours by, and its callback rebinds row i so the
        // checkbox follows the slots.
        dayAdapters = Array<TimeSlotAdapter>(dayNames.size, { i -> TimeSlotAdapter(context, i, openHours) { notifyItemChanged(i); listener?.onChanged() } })
    }

    fun setSettingCallback(listener: SettingCallback?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val view = inflater.inflate(LayoutIds.item_operation_time_day, parent, false)
        return DayViewHolder(view)
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        holder.checkBox.text = dayNames[position]
        holder.timeSlotList.adapter = dayAdapters[position]
        // The checked state is derived from the slots, so when this fires the checkbox listener,
        // setAvailable finds the day already in that state and returns false.
        holder.checkBox.isChecked = dayAdapters[position].hasAvailableSlot()
    }

    override fun getItemCount(): Int {
        return dayNames.size
    }

    inner class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {

        val checkBox: CheckBox = itemView.findViewById<CheckBox>(ResourceIds.checkbox_day)!!
        val timeSlotList: RecyclerView = itemView.findViewById<RecyclerView>(ResourceIds.recycler_view_time_slot)!!

        init {
            timeSlotList.layoutManager = LinearLayoutManager(itemView.context)
            // The listener is installed once per holder and looks up the day by the holder's
            // position when it fires.
            checkBox.setOnCheckedChangeListener { _, isChecked: Boolean ->
                if (dayAdapters[adapterPosition].setAvailable(isChecked, timeSlots)) {
                    listener?.onChanged()
                }
            }
        }
    }
}
