/*
 * Shows a list of rooms, each with a radio button, a name and two capacity lines, and reports
 * edit, delete, row selection and reaching the last row through nullable callbacks set by the
 * host. The selection is held only as one room id in selectedId. A row click replaces that id and
 * redraws every row, so only the matching row is checked. The delete icon only passes the id out
 * through onDeleteClick; rows leave the list when removeRoomById submits a new copy of currentList
 * without them.
 */
package com.norlenor.BF365Shop.adapter.booking

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.net.response.service.ServicePlaceRoom

/**
 * selectedId starts as the caller's chosen room id, and bind compares every row against it.
 */
class PlaceAdapter(private var selectedId: String) :
    ListAdapter<ServicePlaceRoom, PlaceAdapter.PlaceViewHolder>(ServicePlaceRoomDiffCallback) {

    var onEditClick: ((ServicePlaceRoom) -> Unit)? = null // 编辑按钮点击
    var onDeleteClick: ((String) -> Unit)? = null // 删除按钮点击
    var onSelectClick: ((ServicePlaceRoom) -> Unit)? = null // item点击

    var onBottomReached: (() -> Unit)? = null // 底边事件

    /**
     * For each row whose id matches, a copy of currentList without that row is submitted. The
     * callback runs before the submit when the copy is empty: removing "a" from a one-room list
     * ["a"] calls it and then submits an empty list. If no id matches, nothing is submitted.
     */
    fun removeRoomById(id: String, callback: () -> Unit) {
        val list = currentList
        list.forEach {
            if (it.id == id) {
                val mutableList = currentList.toMutableList()
                mutableList.remove(it)
                if (mutableList.isEmpty()) {
                    callback.invoke()
                }
                submitList(mutableList)
            }
        }
    }

    inner class PlaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val radioButton: AppCompatRadioButton =
            itemView.findViewById(R.id.rbPlaceSelect) // 选择
        private val nameText: TextView = itemView.findViewById(R.id.tvPlaceName) // 房间名称
        private val editIcon: ImageView = itemView.findViewById(R.id.ivPlaceEdit) // 编辑
        private val deleteIcon: ImageView = itemView.findViewById(R.id.ivPlaceDelete) // 删除
        private val providePlaceText: TextView = itemView.findViewById(R.id.tvProvidePlace) // 可容纳xx人
        private val minPlaceText: TextView = itemView.findViewById(R.id.tvMinPlace) // 建议xxx人

        private val rootView = itemView

        init {
            // 编辑按钮点击
            editIcon.setOnClickListener {
                // While a row is being removed or is not laid out yet, adapterPosition is
                // NO_POSITION, and getItem would be given -1.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                onEditClick?.invoke(getItem(adapterPosition))
            }
            // 删除按钮点击
            deleteIcon.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val roomItem = getItem(adapterPosition)

                val id = roomItem.id
                // A room with a null id sends no delete event.
                id?.run {
                    onDeleteClick?.invoke(this)
                }

            }
            // 选择某地点
            itemView.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = getItem(adapterPosition)
                // `!!` throws for a room whose id is null.
                selectedId = item.id!!
                // Only the selected id is stored, not the old row's position, so every row is
                // redrawn to uncheck the previous one.
                notifyDataSetChanged()
                onSelectClick?.invoke(item)
            }

        }

        fun bind(placeRoom: ServicePlaceRoom) {
            radioButton.isChecked = selectedId == placeRoom.id
            nameText.text = placeRoom.name
            providePlaceText.text =
                rootView.context.getString(R.string.main_service_total_capacity, placeRoom.provided_capacity)

            val minCapacity = placeRoom.min_capacity
            minPlaceText.text =
                rootView.context.getString(R.string.main_service_suggest_capacity, minCapacity)

            // This fires on every bind of the last row, including rebinds caused by
            // notifyDataSetChanged. With 10 rooms, it fires when position 9 is bound, because 9 +
            // 1 == 10.
            if (adapterPosition + 1 == itemCount) {
                onBottomReached?.invoke()
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_rooms_for_choosing_list, parent, false)
        return PlaceViewHolder(view)
    }

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

}
