/*
 * Shows the user's picked photos followed by an add tile, with a delete button on each photo.
 * setItems copies the given list into the adapter's own list. getItemViewType treats any position
 * past the last photo as the add tile. Deleting reports the position through onPhotoClick and then
 * removes the photo locally with a removal animation.
 */
package com.norlenor.BF365Shop.adapter.booking

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.res.DimenIds
import app.res.DrawableIds
import app.res.LayoutIds
import app.res.ResourceIds
import com.norlenor.BF365Shop.net.response.service.RemarkImageData
import com.norlenor.BF365Shop.utils.ValueChecks
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class PhotoAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the index of the photo being deleted, called before it is removed, so the index
     * still matches the caller's data.
     */
    var onPhotoClick : ((Int) -> Unit)? = null

    var onAddClick : (() -> Unit)? = null

    private val items = ArrayList<RemarkImageData>()

    fun setItems(value: ArrayList<RemarkImageData>) {
        items.clear()
        items.addAll(value)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The count comes from ValueChecks.advanceIfBelow with the photo count and 5; any extra
        // position beyond the photos is drawn as the add tile.
        return ValueChecks.advanceIfBelow(items.size, 5)
    }

    override fun getItemViewType(position: Int): Int {

        // Positions 0 to items.size - 1 are photos (type 0); any other position is the add tile
        // (type 1).
        return if (position < 0 || position >= items.size) {
            1
        } else {
            0
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is PhotoViewHolder) {
            // Only photo rows bind data; the add tile has nothing to show.
            viewHolder.bind(items[position])
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        when (viewType) {
            0 -> {
                viewHolder = PhotoViewHolder(LayoutInflater.from(viewGroup.context).inflate(LayoutIds.photoItem, viewGroup, false))
            }
            else->{
                viewHolder = AddPhotoViewHolder(LayoutInflater.from(viewGroup.context).inflate(LayoutIds.addPhotoItem, viewGroup, false))
            }
        }
        return viewHolder!!
    }

    inner class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val photo: ImageView = itemView.findViewById(ResourceIds.ivPhoto)
        private val deleteButton: ImageView = itemView.findViewById(ResourceIds.ivDelete)
        /**
         * Passed to RoundedCorners as the corner radius in pixels.
         */
        private val imageSize: Int = itemView.context.resources.getDimensionPixelSize(DimenIds.photoCornerRadius)

        init {
            deleteButton.setOnClickListener {
                // A tap while the row is being removed or laid out has no valid position and is
                // ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                onPhotoClick?.invoke(adapterPosition)
                removeAt(adapterPosition)
            }

        }

        fun bind(data: RemarkImageData) {
            Glide.with(itemView.context)
                .load(data.img_uri)
                .transform(CenterCrop(), RoundedCorners(imageSize))
                .placeholder(DrawableIds.imagePlaceholder)
                .into(photo)
        }
    }

    inner class AddPhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                onAddClick?.invoke()
            }
        }
    }

    private fun removeAt(position: Int) {
        // Removing one item with notifyItemRemoved lets the RecyclerView animate and shift later
        // rows instead of rebinding all.
        items.removeAt(position)
        notifyItemRemoved(position)
        // Below five photos the add tile comes back after them.
        if (items.size == 4) notifyItemInserted(items.size)
    }


    companion object
}
