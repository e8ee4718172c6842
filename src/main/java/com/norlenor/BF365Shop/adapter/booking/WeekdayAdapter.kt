/*
 * Shows the day names from a string array resource as toggleable rows. It records chosen days in
 * the caller's weekdaysRepeat list, changing that list in place, and calls hasUpdate after each
 * toggle. Each day is stored as its row position written as a string.
 */
package com.norlenor.BF365Shop.adapter.booking

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norlenor.BF365Shop.R

class WeekdayAdapter(
    context: Context,
    val weekdaysRepeat: ArrayList<String>,
    val hasUpdate: () -> Unit
) :
    RecyclerView.Adapter<WeekdayAdapter.WeekdayViewHolder>() {

    private val dayOfWeek: Array<String> = context.resources.getStringArray(R.array.day_of_weeks_repeat)

    inner class WeekdayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // If the inflated root is not a TextView, the row gets no click listener and no text.
        private val dayText = itemView as? TextView

        init {
            dayText?.setOnClickListener {
                if (itemView.isSelected) {
                    itemView.isSelected = false
                    // Day entries are stored as position strings, for example "0" for the first
                    // row, and are removed by that value.
                    weekdaysRepeat.remove(absoluteAdapterPosition.toString())
                } else {
                    itemView.isSelected = true
                    weekdaysRepeat.add(absoluteAdapterPosition.toString())
                }
                hasUpdate()
            }
        }

        fun bind(day: String) {
            // For example, a list holding "1" and "3" marks the second and fourth days as
            // selected.
            itemView.isSelected = weekdaysRepeat.contains(absoluteAdapterPosition.toString())
            dayText?.text = day
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekdayViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_repeat_on_item, parent, false)
        return WeekdayViewHolder(itemView)
    }

    override fun getItemCount(): Int = dayOfWeek.size

    override fun onBindViewHolder(holder: WeekdayViewHolder, position: Int) {
        holder.bind(dayOfWeek[position])
    }

}
