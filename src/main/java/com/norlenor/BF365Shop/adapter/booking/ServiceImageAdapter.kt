/*
 * Shows service photos followed by an add tile, loading each photo through Glide, center-cropped
 * with rounded corners. setImages fills it from a copy of the caller's list. Tapping a photo's
 * remove button reports its position through onItemClick and then drops that photo here, while a
 * tap on the add tile reports through onAddClick.
 */
package com.norlenor.BF365Shop.adapter.booking

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.net.response.service.ServiceImageResponse
import com.norlenor.BF365Shop.utils.advanceIfBelow
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class ServiceImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    var onItemClick: ((Int) -> Unit)? = null
    var onAddClick: (() -> Unit)? = null
    private val images = ArrayList<ServiceImageResponse.ServiceImageResult>()

    private fun removeItem(position: Int) {
        images.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * The whole list is replaced, so a full refresh is used instead of per-item notifications.
     */
    fun setImages(value: ArrayList<ServiceImageResponse.ServiceImageResult>) {
        images.clear()
        images.addAll(value)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The row count comes from advanceIfBelow(5) applied to the photo count, and
        // getItemViewType draws any position at or past images.size as the add tile.
        return (images.size.advanceIfBelow(5))
    }

    // 0 for an image, 1 for the trailing add button
    override fun getItemViewType(position: Int): Int {
        return when {
            (position < 0 || position >= images.size) -> 1
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ServiceImageAdapter.ImageViewHolder -> {
                // Only photo rows need binding, and any position that reaches here is below
                // images.size because only those positions get view type 0.
                holder.bindImage(images[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.service_photo_item, parent, false)
                ImageViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.add_photo_item, parent, false)
                AddViewHolder(view)
            }
        }
    }

    inner class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                onAddClick?.invoke()
            }
        }
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val image: ImageView = itemView.findViewById(R.id.image)
        private val removeButton: ImageView = itemView.findViewById(R.id.remove_button)
        private val radius = itemView.context.resources.getDimensionPixelSize(R.dimen.dimen11)

        init {
            removeButton.setOnClickListener {
                // A holder whose item is already being removed, or is not laid out yet, reports
                // NO_POSITION, which would be out of range for images.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // The callback runs before removal, so the position still points at the photo
                // being removed.
                onItemClick?.invoke(adapterPosition)
                removeItem(adapterPosition)
            }
        }

        fun bindImage(data: ServiceImageResponse.ServiceImageResult) {
            Glide.with(itemView.context)
                .load(data.img_uri)
                .transform(CenterCrop(), RoundedCorners(radius))
                .placeholder(R.drawable.thumbnail_loading)
                .into(image)
        }
    }
}
