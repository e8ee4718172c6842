/*
 * Lists booking categories as single-choice rows, each with a radio button, a name in the current
 * language, and edit and delete buttons. Which category is chosen is tracked only by selectedId. A
 * row tap or updateSelectedId changes it and rebinds every row, so only the row whose cat_id
 * matches has its radio checked. Edit passes the whole item and delete passes only its cat_id.
 * removeByCatId lets the caller drop an entry from the displayed list by that id.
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
import com.norlenor.BF365Shop.net.response.service.CategoryServiceResponse.BookingCategoryService
import com.norlenor.BF365Shop.utils.LanguageManager

/**
 * selectedId may start as an id that matches no row, in which case no radio is checked.
 */
class CategoryAdapter2(selectedId: String) : ListAdapter<BookingCategoryService, CategoryAdapter2.CategoryViewHolder>(CategoryDiffCallback.getInstance()) {
    private var selectedId: String = selectedId

    /**
     * Rebinds all rows because both the newly selected row and the previously selected row must
     * redraw their radio buttons.
     */
    fun updateSelectedId(id: String) {
        selectedId = id
        notifyDataSetChanged()
    }

    // Listeners
    var editListener: ((BookingCategoryService) -> Unit)? = null
    var deleteListener: ((String) -> Unit)? = null
    var itemClickListener: ((BookingCategoryService) -> Unit)? = null

    /**
     * For each entry in currentList whose cat_id equals id, submits a copy of the list without
     * that entry. If no entry matches, the list is left unchanged.
     */
    fun removeByCatId(id: String) {
        for (bean: BookingCategoryService in currentList) {
            if (bean.cat_id == id) {
                val newDataList: MutableList<BookingCategoryService> = currentList.toMutableList()
                newDataList.remove(bean)
                submitList(newDataList)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_booking_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val item: BookingCategoryService = getItem(position)
        holder.bind(item)
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val radioButton: AppCompatRadioButton
        private val placeNameView: TextView
        private val editButton: ImageView
        private val deleteButton: ImageView
        private val providePlaceView //Number of seats provided
                : TextView
        private val minPlaceView //Minimum number of seats
                : TextView

        init {
            placeNameView = itemView.findViewById(R.id.tvPlaceName)
            editButton = itemView.findViewById(R.id.ivPlaceEdit)
            radioButton = itemView.findViewById(R.id.rbPlaceSelect)
            deleteButton = itemView.findViewById(R.id.ivPlaceDelete)
            providePlaceView = itemView.findViewById(R.id.tvProvidePlace)
            minPlaceView = itemView.findViewById(R.id.tvMinPlace)

            //Set Listener
            editButton.setOnClickListener { view: View? ->
                if (editListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    // The position is read when the click happens, so the item given to the
                    // listener is the one shown now, not the one bound when the listener was
                    // attached.
                    val itemAt: BookingCategoryService = getItem(adapterPosition)
                    editListener!!.invoke(itemAt)
                }
            }

            deleteButton.setOnClickListener { view: View? ->
                if (deleteListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    // Only the id is passed, so the caller has to look up anything else it needs.
                    deleteListener!!.invoke(getItem(adapterPosition).cat_id)
                }
            }
            itemView.setOnClickListener { view: View? ->
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val itemAt: BookingCategoryService = getItem(adapterPosition)
                // The selection changes before itemClickListener runs, so the listener already
                // sees the row as checked. It fires even when the same row is tapped again.
                selectedId = itemAt.cat_id
                notifyDataSetChanged()
                if (itemClickListener != null) {
                    itemClickListener!!.invoke(itemAt)
                }
            }
        }

        fun bind(category: BookingCategoryService) {
            radioButton.setChecked(this@CategoryAdapter2.selectedId == category.cat_id)
            // Set the category name based on the language
            if (LanguageManager.getInstance(itemView.context).isChinese()) {
                // Uses the Chinese name and falls back to the English one when it is empty. For
                // example, cat_name_zh "" and cat_name_en "Hall" shows "Hall". The else branch
                // does the reverse.
                placeNameView.text = if (category.cat_name_zh.length == 0) category.cat_name_en else category.cat_name_zh
            } else {
                placeNameView.text = if (category.cat_name_en.length == 0) category.cat_name_zh else category.cat_name_en
            }
            // Display or hide the edit and delete buttons
            // If the ID is 0 or null, it means it cannot be edited.
            if (category.cat_id.isNullOrEmpty() || category.cat_id == "0") {
                // INVISIBLE keeps the buttons' space, so names line up across editable and
                // non-editable rows.
                editButton.visibility = View.INVISIBLE
                deleteButton.visibility = View.INVISIBLE
            } else {
                editButton.visibility = View.VISIBLE
                deleteButton.visibility = View.VISIBLE
            }
            // Hide the provided and minimum seat counts
            providePlaceView.visibility = View.GONE
            // Both seat-count views are hidden on every bind, so this adapter never fills them in.
            minPlaceView.visibility = View.GONE
        }
    }
}
