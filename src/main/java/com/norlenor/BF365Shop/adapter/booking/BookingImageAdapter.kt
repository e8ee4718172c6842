/*
 * Shows service images in a grid-like list with optional selection checkboxes, and routes taps to
 * listeners set by the caller. Items for which isLocalData or isWaitingPending is true get an
 * overlay and no checkbox, and both tap and long press on them go to pendingClickListener. Checked
 * items build up in selectedItems, which outlives view recycling. Each check change reports
 * whether any item is still selected. Turning selectable on or off rebinds every row so that the
 * checkboxes appear or disappear.
 */
package com.norlenor.BF365Shop.adapter.booking

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.net.response.service.ServiceImageResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class BookingImageAdapter :
    ListAdapter<ServiceImageResponse.ServiceImageResult, BookingImageAdapter.ImageViewHolder>(
        ServiceImageDiffCallback
    ) {
    // Whether the selection checkboxes are shown
    var selectable: Boolean = false
        set(value) {
            field = value

            // Notify the adapter that the data set has changed, and update the visibility of all views
            notifyDataSetChanged()
        }

    // Items checked by the user
    private val selectedItems =
        ArrayList<ServiceImageResponse.ServiceImageResult>()

    // Listeners
    var itemClickListener: ((Int) -> Unit)? = null
    /**
     * Receives the holder itself, not a position, and is only reached for items that are neither
     * local nor waiting.
     */
    var itemLongClickListener: ((ImageViewHolder) -> Unit)? = null
    /**
     * Shared by tap and long press on items that are local or waiting pending, so those items
     * never reach the normal click listeners.
     */
    var pendingClickListener: (() -> Unit)? = null
    /**
     * Called with true while at least one item is checked and false once the selection becomes
     * empty.
     */
    var selectionChangedListener:
        ((Boolean) -> Unit)? = null

    /**
     * Returns the adapter's own list rather than a copy, so changes the caller makes to it change
     * which checkboxes appear checked on the next bind.
     */
    fun getSelectedItems():
        ArrayList<ServiceImageResponse.ServiceImageResult> {
        return selectedItems
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(
            parent.context
        ).inflate(
            R.layout.booking_image_item, parent, false
        )
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    inner class ImageViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val coverLabel: TextView
        private val photoView: ImageView
        private val overlayView: View
        private val checkBox: CheckBox
        /**
         * Despite its name, this is the pixel value of the corner-radius dimension, and bind uses
         * it as the RoundedCorners radius.
         */
        private val imageSize: Int = itemView.context.resources.getDimensionPixelSize(
            R.dimen.image_corner_radius
        )

        init {
            photoView = itemView.findViewById(R.id.photoView)
            overlayView = itemView.findViewById(R.id.overlayView)
            checkBox = itemView.findViewById(R.id.cbSelect)
            coverLabel = itemView.findViewById(R.id.textViewCoverPhoto)
            // A waiting item sends a plain tap to pendingClickListener. Any other item passes its
            // adapter position to itemClickListener.
            itemView.setOnClickListener { v: View? ->
                if (currentList[absoluteAdapterPosition].isWaitingPending()) {
                    if (pendingClickListener != null) {
                        pendingClickListener!!.invoke()
                    }
                } else if (itemClickListener != null) {
                    itemClickListener!!.invoke(absoluteAdapterPosition)
                }
            }
            // Local items are also redirected to pendingClickListener here, unlike in the tap
            // handler. Both branches return true, so the long press is always consumed.
            itemView.setOnLongClickListener { v: View? ->
                if (currentList[absoluteAdapterPosition].isLocalData() || currentList[absoluteAdapterPosition].isWaitingPending()) {
                    if (pendingClickListener != null) {
                        pendingClickListener!!.invoke()
                    }
                    return@setOnLongClickListener true
                } else {
                    if (itemLongClickListener != null) {
                        itemLongClickListener!!.invoke(this)
                    }
                    return@setOnLongClickListener true
                }
            }
        }

        fun bind(item: ServiceImageResponse.ServiceImageResult) {
            val imageUrl: Any?
            // Local images load from their uri, uploaded ones from the thumbnail
            imageUrl = if (item.isLocalData()) {
                item.img_uri
            } else {
                item.thumb_url
            }
            // Local items load from img_uri and others from thumb_url; Glide accepts either type,
            // which is why imageUrl is typed Any?.
            val isLocalImage = item.isLocalData()
            Glide.with(itemView.context).load(imageUrl)
                .placeholder(R.drawable.ic_placeholder_image)
                .transform(CenterCrop(), RoundedCorners(imageSize)).into(photoView)
            // Local or waiting items show the overlay and never show a checkbox, even while
            // selectable is true.
            if (isLocalImage || item.isWaitingPending()) {
                overlayView.visibility = View.VISIBLE
                checkBox.visibility = View.GONE
            } else {
                overlayView.visibility = View.GONE
                checkBox.visibility =
                    if (selectable) View.VISIBLE else View.GONE
            }
            // INVISIBLE, not GONE, keeps the label's space in every row, so the first row stays
            // the same size as the rest.
            coverLabel.visibility =
                if (absoluteAdapterPosition == 0) View.VISIBLE else View.INVISIBLE
            // The old listener is removed first because a recycled holder still carries the lambda
            // for its previous item. Setting isChecked with that listener attached would add or
            // remove the wrong item.
            checkBox.setOnCheckedChangeListener(null)
            // Restores the check state from selectedItems, so a row scrolled out of view and back
            // keeps its state.
            checkBox.isChecked = selectedItems.contains(item)
            checkBox.setOnCheckedChangeListener { compoundButton: CompoundButton?, isChecked: Boolean ->
                if (isChecked) {
                    // The contains check keeps each item in the list at most once, using the
                    // result type's equality.
                    if (!selectedItems.contains(item)) {
                        selectedItems.add(item)
                    }
                } else {
                    selectedItems.remove(item)
                }
                if (selectionChangedListener != null) {
                    selectionChangedListener!!.invoke(
                        !selectedItems.isEmpty()
                    )
                }
            }
        }
    }
}
