/*
 * Shows service groups, each with its own nested list of services, plus a limited-time offer row
 * for any item whose limitedTimeData is set. Groups are diffed by cat_id through ListAdapter.
 * onItemMoved reorders a copy of currentList and resubmits it, and a long press on a group name
 * hands that holder to onDragStart. Each group holder connects its nested
 * BookingServiceSettingAdapter to its own ItemTouchHelper and forwards the nested clicks,
 * selections and drops to the listeners set here. setEditMode stores one flag that every bind
 * reads, then rebinds all rows.
 */
package com.norlenor.BF365Shop.adapter.booking

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.fragment.service.RemarkImageDragCallback
import com.norlenor.BF365Shop.net.response.service.BookingServiceSettingResponse.ServiceCategory
import com.norlenor.BF365Shop.net.response.service.BookingServiceSettingResponse.ServiceSetting
import com.norlenor.BF365Shop.net.response.service.BookingServiceSettingResponse.SettingAvailability
import com.norlenor.BF365Shop.net.response.service.ServiceRemarkInfo

/**
 * Service groups with their services. A leading item that carries limitedTimeData is the
 * limited-time offer header; every other item is a group whose services are listed in a nested
 * BookingServiceSettingAdapter. Groups are dragged by their name row, services within their group.
 */
class BookingCategoryServiceAdapter :
    ListAdapter<ServiceCategory, RecyclerView.ViewHolder>(CategoryItemDiff) {

    /** Id of the group moved last by onItemMoved, empty until a group is moved. */
    var categoryId: String = ""
        private set

    /**
     * Both holder kinds read this flag while binding, so a change shows only after setEditMode's
     * full rebind.
     */
    private var editMode = false

    /**
     * Each callback stays null until it is set, and every call site uses ?.invoke, so an unset
     * listener makes that action do nothing.
     */
    private var onDragStart: ((RecyclerView.ViewHolder) -> Unit)? = null
    private var onRemoveService: ((String, String, Int) -> Unit)? = null
    private var onDeleteAll: (() -> Unit)? = null
    private var onServiceClick: ((ServiceSetting) -> Unit)? = null
    private var onServiceSelected: ((ServiceSetting) -> Unit)? = null
    private var onDisabledServiceClick: ((String, SettingAvailability) -> Unit)? = null
    private var onRemarkClick: ((String, ServiceRemarkInfo?) -> Unit)? = null

    fun setOnDragStart(listener: (RecyclerView.ViewHolder) -> Unit) { onDragStart = listener }

    /** Called after a service was dropped at a new place: group id, service id, 1-based position. */
    fun setOnRemoveService(listener: (String, String, Int) -> Unit) { onRemoveService = listener }

    fun setOnDeleteAll(listener: () -> Unit) { onDeleteAll = listener }

    fun setOnServiceClick(listener: (ServiceSetting) -> Unit) { onServiceClick = listener }

    fun setOnServiceSelected(listener: (ServiceSetting) -> Unit) { onServiceSelected = listener }

    fun setOnDisabledServiceClick(listener: (String, SettingAvailability) -> Unit) { onDisabledServiceClick = listener }

    fun setOnRemarkClick(listener: (String, ServiceRemarkInfo?) -> Unit) { onRemarkClick = listener }

    /**
     * Edit mode shows the selection boxes of every service and hides their option buttons.
     */
    fun setEditMode(enabled: Boolean) {
        editMode = enabled
        notifyDataSetChanged()
    }

    /**
     * One drag step of a group. The list is copied because currentList cannot be changed, and the
     * header at position 0 never moves.
     */
    fun onItemMoved(fromPosition: Int, toPosition: Int) {
        // Positions are adapter positions, and a move from or onto 0 is dropped, which keeps the
        // first row fixed. Example: [header, A, B, C] moved from 1 to 3 gives [header, B, C, A],
        // and categoryId becomes A's cat_id.
        if (fromPosition <= 0 || toPosition <= 0) return
        val list = currentList.toMutableList()
        val moved = list.removeAt(fromPosition)
        list.add(toPosition, moved)
        categoryId = moved.cat_id
        // submitList diffs the new list against the old one by cat_id, so the rows are moved
        // rather than all rebound.
        submitList(list)
    }

    /**
     * The type is chosen per item, not per position: any item with limitedTimeData set gets the
     * header layout, wherever it sits.
     */
    override fun getItemViewType(position: Int): Int =
        if (getItem(position).limitedTimeData != null) TYPE_HEADER else TYPE_CATEGORY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            HeaderViewHolder(inflater.inflate(R.layout.item_booking_limited_time, parent, false))
        } else {
            CategoryViewHolder(inflater.inflate(R.layout.item_booking_service_category, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> holder.bind(getItem(position))
            is CategoryViewHolder -> holder.bind(getItem(position))
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val periodText: TextView = itemView.findViewById(R.id.tvLimitedTimePeriod)
        private val deleteButton: TextView = itemView.findViewById(R.id.tvDeleteLimitedTime)

        init {
            // The listener is set once per holder rather than in bind, and onDeleteAll is read
            // when the click happens.
            deleteButton.setOnClickListener { onDeleteAll?.invoke() }
        }

        fun bind(item: ServiceCategory) {
            // A null limitedTimeData or null text falls back to an empty string, and the text is
            // shown only when a start_time is set.
            val shown = item.limitedTimeData?.display_formatted.orEmpty()
            // Without a set period there is nothing to delete.
            if (item.limitedTimeData?.start_time.isNullOrEmpty()) {
                periodText.setText(R.string.limited_time_not_set)
                deleteButton.visibility = View.GONE
            } else {
                periodText.text = shown
                deleteButton.visibility = if (editMode) View.GONE else View.VISIBLE
            }
        }
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameText: TextView = itemView.findViewById(R.id.tvCategoryName)
        private val collapseIcon: ImageView = itemView.findViewById(R.id.ivCollapse)
        private val serviceList: RecyclerView = itemView.findViewById(R.id.rvService)
        /**
         * Each holder owns one nested adapter and reuses it for whichever group it is bound to,
         * and bind swaps in that group's services.
         */
        private val serviceAdapter = BookingServiceSettingAdapter()

        init {
            serviceList.adapter = serviceAdapter
            // A service drag stays inside this nested list. On the drop, the group is looked up
            // from the holder's current position, and the 0-based target index is sent as 1-based:
            // a drop at index 2 reports 3.
            val serviceTouchHelper = ItemTouchHelper(RemarkImageDragCallback(
                itemView.context,
                onMoveItem = { from, to -> serviceAdapter.moveItem(from, to) },
                onMoveItemComplete = { _, to ->
                    val category = getItem(bindingAdapterPosition)
                    onRemoveService?.invoke(category.cat_id, serviceAdapter.getMovedServiceId(), to + 1)
                }
            ))
            serviceTouchHelper.attachToRecyclerView(serviceList)
            serviceAdapter.setItemLongClickListener { holder -> serviceTouchHelper.startDrag(holder) }
            serviceAdapter.setItemClickListener { serviceId, remark -> onRemarkClick?.invoke(serviceId, remark) }
            serviceAdapter.setSelectionListener { service -> onServiceSelected?.invoke(service) }
            serviceAdapter.setMoreOptionListener { service -> onServiceClick?.invoke(service) }
            // A null availability is dropped, so onDisabledServiceClick only ever receives a
            // value.
            serviceAdapter.setAvailabilityListener { serviceId, availability ->
                availability?.let { onDisabledServiceClick?.invoke(serviceId, it) }
            }
            // A long press on the group's name row drags the whole group.
            nameText.setOnLongClickListener {
                onDragStart?.invoke(this)
                // Returning true consumes the long press, so the click listener below does not
                // also toggle the collapse.
                true
            }
            nameText.setOnClickListener {
                val category = getItem(bindingAdapterPosition)
                // The collapse flag is stored on the group object itself, so it survives
                // recycling, and notifyItemChanged rebinds only this row.
                category.isCollapse = !category.isCollapse
                notifyItemChanged(bindingAdapterPosition)
            }
        }

        fun bind(item: ServiceCategory) {
            nameText.text = item.cat_name
            collapseIcon.rotation = if (item.isCollapse) -90f else 0f
            serviceList.visibility = if (item.isCollapse) View.GONE else View.VISIBLE
            if (serviceAdapter.isSelectionMode() != editMode) {
                serviceAdapter.setSelectionMode(editMode)
            }
            serviceAdapter.submitList(item.services)
            // This rebinds every service row, so an editMode change reaches rows even when the
            // submitted services are unchanged.
            serviceAdapter.notifyDataSetChanged()
        }
    }

    private object CategoryItemDiff : DiffUtil.ItemCallback<ServiceCategory>() {
        /**
         * Groups count as the same row by cat_id, so a moved group is shown as a move, and
         * areContentsTheSame then uses equals to decide whether the row is rebound.
         */
        override fun areItemsTheSame(oldItem: ServiceCategory, newItem: ServiceCategory): Boolean =
            oldItem.cat_id == newItem.cat_id

        override fun areContentsTheSame(oldItem: ServiceCategory, newItem: ServiceCategory): Boolean =
            oldItem == newItem
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_CATEGORY = 1
    }
}
