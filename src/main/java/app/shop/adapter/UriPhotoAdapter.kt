/*
 * Shows the picked photo URIs followed by an add tile, and lets the user delete photos one at a
 * time. The item count comes from ValueChecks.advanceIfBelow with the photo count and
 * MAX_BOOK_IMAGE_COUNT, and any position past the photos is bound as the add tile. replaceItems
 * loads a new set with a full refresh. The delete button reports the position to itemClickListener
 * and then removes that photo with per-item notifications.
 */
package app.shop.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.BF365Shop.utils.ValueChecks
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import app.res.DimenIds
import app.res.DrawableIds
import app.res.LayoutIds
import app.res.ResourceIds

class UriPhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Photos in display order; an index in this list equals the adapter position of its row.
     */
    private val items = ArrayList<Uri>()
    var itemClickListener: ((Int) -> Unit)? = null
    var addClickListener: (() -> Unit)? = null

    override fun getItemCount(): Int =
        ValueChecks.advanceIfBelow(items.size, MAX_BOOK_IMAGE_COUNT)

    // Positions holding a photo use view type 0, any other position the add tile (1)
    override fun getItemViewType(position: Int): Int =
        if (position in items.indices) 0 else 1

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder =
        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.uriPhotoItem, parent, false)
            UriPhotoViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.addPhotoItem, parent, false)
            AddPhotoViewHolder(view)
        }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The add tile has nothing to bind, because its click is wired once when it is created.
        if (holder is UriPhotoViewHolder) {
            holder.bind(items[position])
        }
    }

    inner class UriPhotoViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        private val imageView: ImageView =
            view.findViewById<ImageView>(ResourceIds.photo)!!

        private val deleteButton: ImageView =
            view.findViewById<ImageView>(ResourceIds.deletePhoto)!!

        private val imageSize: Int =
            view.context.resources.getDimensionPixelSize(DimenIds.uriPhotoCornerRadius)

        init {
            deleteButton.setOnClickListener {
                // A holder that is being removed or not yet laid out has NO_POSITION, so the tap
                // is dropped rather than indexing the list with -1.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // The listener is called before removal, while the position still refers to the
                // tapped photo.
                itemClickListener?.invoke(adapterPosition)
                removeItem(adapterPosition)
            }
        }

        fun bind(uri: Uri) {
            Glide.with(itemView.context)
                .load(uri)
                .transform(CenterCrop(), RoundedCorners(imageSize))
                .placeholder(DrawableIds.uriPhotoPlaceholder)
                .into(imageView)
        }
    }

    inner class AddPhotoViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                addClickListener?.invoke()
            }
        }
    }
    /**
     * Copies the contents of value into items, so later changes to value are not seen here, then
     * redraws all rows.
     */
    fun replaceItems(value: ArrayList<Uri>) {
        items.clear()
        items.addAll(value)
        notifyDataSetChanged()
    }


    private fun removeItem(position: Int) {
        items.removeAt(position)
        // Removing first keeps the notified position in line with items. With 5 photos, deleting
        // one leaves 4, so a row is announced at index 4, right after the last photo.
        notifyItemRemoved(position)
        // Below the limit the add tile comes back after the photos.
        if (items.size == MAX_BOOK_IMAGE_COUNT - 1) notifyItemInserted(items.size)
    }

    companion object {
        /**
         * Limit passed to getItemCount and checked in removeItem.
         */
        private const val MAX_BOOK_IMAGE_COUNT = 5
    }
}
