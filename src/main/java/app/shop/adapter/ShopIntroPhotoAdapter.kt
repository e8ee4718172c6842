/*
 * Adapter for intro photos plus a trailing add row: positions inside the photo list are photo rows
 * and any position past it is the add row. The row count comes from
 * ValueChecks.advanceIfBelow(photos.size, 5). Photos are replaced wholesale through setPhotos and
 * removed one at a time from each photo row's delete button, which reports to onPhotoClick before
 * removing. Tapping the add row only calls onAddClick, leaving any insertion to the owner.
 */
package app.shop.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.res.DimenIds
import app.res.DrawableIds
import app.res.LayoutIds
import app.res.ResourceIds
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroPhotoResponse.IntroMediaData
import com.norlenor.BF365Shop.utils.ValueChecks
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop

/**
 * RecyclerView Adapter class for shop intro photos.
 *
 */
class ShopIntroPhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var onAddClick: (() -> Unit)? = null
    /**
     * Receives the tapped photo's adapter position just before that photo is removed from this
     * adapter.
     */
    var onPhotoClick: ((Int) -> Unit)? = null
    private var photos: ArrayList<IntroMediaData> = arrayListOf()

    /**
     * Removes the photo and animates it out; when exactly four remain, it also announces an
     * inserted row at index 4, the slot after the last photo.
     */
    private fun removeItem(position: Int) {
        photos.removeAt(position)
        notifyItemRemoved(position)
        // Below five photos the add-button row comes back after them.
        if (photos.size == 4) notifyItemInserted(photos.size)
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to value do not show here,
     * then redraws every row.
     */
    fun setPhotos(value: ArrayList<IntroMediaData>) {
        photos.clear()
        photos.addAll(value)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = ValueChecks.advanceIfBelow(photos.size, 5)

    // 0 for a photo, 1 for the add button after the photos
    override fun getItemViewType(position: Int) =
        (if (position in 0 until photos.size) 1 else 0) xor 1

    /**
     * Only photo rows need binding; the add row has no data and its click is wired once in its
     * holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is IntroPhotoViewHolder -> {
                holder.bindPhoto(photos[position])
            }
        }
    }

    /**
     * Type 0 builds an IntroPhotoViewHolder and anything else an AddPhotoViewHolder; with three
     * photos, position 1 gives 1 xor 1 = 0 and position 3 gives 0 xor 1 = 1.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.introPhotoAddItem, parent, false)
                IntroPhotoViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.addIntroPhotoItem, parent, false)
                AddPhotoViewHolder(view)
            }
        }
    }
    /**
     * View holder class for Intro Photo item.
     *
     */
    inner class IntroPhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val deleteButton: ImageView = itemView.findViewById<ImageView>(ResourceIds.introPhotoDelete)!!
        private val photoImage: ImageView = itemView.findViewById<ImageView>(ResourceIds.introPhotoImage)!!

        /**
         * The pixel size is read once per holder and passed to RoundedCorners on every bind.
         */
        private val imageSize = itemView.context.resources.getDimensionPixelSize(DimenIds.introPhotoSize)
        /**
         * Ignores NO_POSITION (-1), then calls onPhotoClick with the index before removeItem
         * shifts the list.
         */
        private fun onPhotoClicked(view: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            onPhotoClick?.invoke(adapterPosition)
            removeItem(adapterPosition)
        }

        /**
         * Glide center-crops the image first, then rounds its corners with a radius of imageSize
         * pixels; the placeholder shows until the load finishes.
         */
        fun bindPhoto(uri: IntroMediaData) {
            Glide.with(itemView.context)
                .load(uri.details.image_uri)
                .transform(CenterCrop(), RoundedCorners(imageSize))
                .placeholder(DrawableIds.imagePlaceholder).into(photoImage)
        }

        init {
            deleteButton.setOnClickListener { onPhotoClicked(it) }
        }
    }

    /**
     * View holder class for Add Photo item.
     *
     */
    inner class AddPhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private fun onAddClicked(view: View) {
            onAddClick?.invoke()
        }

        init {
            // The whole row is the tap target; with onAddClick unset the tap does nothing.
            itemView.setOnClickListener { onAddClicked(it) }
        }
    }

    companion object
}
