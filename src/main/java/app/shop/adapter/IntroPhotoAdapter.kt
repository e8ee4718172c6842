/*
 * Shows a grid of intro media items, each a video, a local item or a server image, and tracks
 * which of them the user has checked. The ListAdapter takes lists through IntroPhotoDiffCallback.
 * Each row's IntroPhotoViewHolder loads the thumbnail, sets the badges and check box, and sends
 * taps and long presses to the listener fields the owner sets. Turning on isSelectionMode redraws
 * every row so the check boxes appear. After that a tap toggles a check, and each change updates
 * selectedItems and reports whether any item is still selected.
 */
package app.shop.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroPhotoResponse
import com.norlenor.BF365Shop.utils.AppUiUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import app.res.DimenIds
import app.res.DrawableIds
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringIds

class IntroPhotoAdapter :
    ListAdapter<GetShopIntroPhotoResponse.IntroMediaData, IntroPhotoAdapter.IntroPhotoViewHolder>(IntroPhotoDiffCallback) {

    /**
     * Holds the checked items in the order they were checked. It survives rebinds, and bind reads
     * it back to restore each check box. Matching uses the item's equals, so an item already
     * present is not added twice.
     */
    val selectedItems = ArrayList<GetShopIntroPhotoResponse.IntroMediaData>()

    var clickListener: ((Int) -> Unit)? = null
    var longClickListener: ((IntroPhotoViewHolder) -> Unit)? = null
    var localItemListener: (() -> Unit)? = null
    var selectionChangedListener: ((Boolean) -> Unit)? = null
    /**
     * Setting this redraws every row, because each row's check box visibility and tap behaviour
     * depend on it.
     */
    var isSelectionMode = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntroPhotoViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(LayoutIds.introPhotoItem, parent, false)
        return IntroPhotoViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: IntroPhotoViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class IntroPhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val thumbnailView  =   itemView.findViewById<ImageView>(ResourceIds.thumbnail)!!
        private val videoBadgeView =    itemView.findViewById<ImageView>(ResourceIds.videoBadge)!!
        private val localBadgeView =    itemView.findViewById<View>(ResourceIds.localBadge)!!
        private val checkBoxView   =      itemView.findViewById<CheckBox>(ResourceIds.cbSelect)!!

        /**
         * Host prefix that server image paths are appended to in bind.
         */
        private val baseUrl  =  itemView.context.getString(StringIds.serverAddressHost)

        /**
         * Pixel value of the corner radius dimension, passed to RoundedCorners as the rounding
         * radius.
         */
        private val thumbnailSize =
            itemView.context.resources.getDimensionPixelSize(DimenIds.photoCornerRadius)

        /**
         * True only while bind restores the check box, so the change listener ignores that
         * programmatic change.
         */
        private var isBinding = false

        init {

            // In selection mode a tap toggles the check box instead of opening the item
            itemView.setOnClickListener {
                if (isSelectionMode) {
                    checkBoxView.isChecked = !checkBoxView.isChecked
                } else {
                    clickListener?.invoke(absoluteAdapterPosition)
                }
            }

            // Local items go to localItemListener with no arguments, and other items hand the
            // holder to longClickListener. Returning true consumes the press, so no click follows
            // it.
            itemView.setOnLongClickListener {
                val item = currentList[absoluteAdapterPosition]
                if (item.isLocalData()) {
                    localItemListener?.invoke()
                } else {
                    longClickListener?.invoke(this)
                }
                true
            }

            // Every check or uncheck by the user updates selectedItems and then reports whether
            // any item remains selected. For example, unchecking the only selected item reports
            // false.
            checkBoxView.setOnCheckedChangeListener { _, isChecked ->
                if (isBinding) return@setOnCheckedChangeListener
                val item = currentList[absoluteAdapterPosition]
                if (isChecked) {
                    if (!selectedItems.contains(item)) selectedItems.add(item)
                } else {
                    selectedItems.remove(item)
                }
                selectionChangedListener?.invoke(selectedItems.isNotEmpty())
            }
        }

        fun bind(item: GetShopIntroPhotoResponse.IntroMediaData) {
            // Videos show their YouTube thumbnail, local items their URI, others the server image
            val imageSource: Any =
                if (item.isVideoType()) {
                    // The video test comes first, so a video item loads its thumbnail even if it
                    // is also local data. For a server item with path p.jpg, the address is the
                    // host string, a slash, then p.jpg.
                    val youtubeId = AppUiUtils.extractYoutubeId(item.details.video_link)
                    Uri.parse("https://img.youtube.com/vi/$youtubeId/0.jpg")
                } else if (item.isLocalData()) {
                    item.details.image_uri
                } else {
                    "$baseUrl/${item.details.image_path_lg}"
                }

            // The image is cropped to the view before its corners are rounded. The placeholder
            // shows until loading ends.
            Glide.with(itemView.context).load(imageSource)
                .placeholder(DrawableIds.photoPlaceholder)
                .transform(CenterCrop(), RoundedCorners(thumbnailSize))
                .into(thumbnailView)

            videoBadgeView.visibility = if (item.isVideoType()) View.VISIBLE else View.GONE
            localBadgeView.visibility = if (item.isLocalData()) View.VISIBLE else View.GONE
            checkBoxView.visibility = if (isSelectionMode) View.VISIBLE else View.GONE
            // The flag wraps only the isChecked assignment. Without it, restoring a recycled row's
            // check would add or remove the item and fire selectionChangedListener.
            isBinding = true
            checkBoxView.isChecked = selectedItems.contains(item)
            isBinding = false
        }
    }
}
