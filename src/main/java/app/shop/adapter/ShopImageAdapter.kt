/*
 * Lists the shop images of one category as Glide thumbnails, with an optional cap on how many are
 * shown and a selection mode for picking deletable images. submitList trims lists longer than
 * maxCount. Each bind loads the image, shows the cover label for category "0", and asks for more
 * when the last row is bound. It also rewires the row's click and check box listeners to its
 * current item. Checked images collect in selectedImages, and every change tells
 * selectionChangedListener whether any remain.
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
import com.norlenor.BF365Shop.model.shopsetting.ShopImage
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import app.res.DimenIds
import app.res.DrawableIds
import app.res.LayoutIds
import app.res.ResourceIds

class ShopImageAdapter(  private val category: String, private val maxCount: Int? = null ) :
    ListAdapter<ShopImage, ShopImageAdapter.ShopImageViewHolder>(ShopImageDiffCallback) {

    /**
     * Holds the checked images, matched by equals; each row restores its check box from this list
     * when bound.
     */
    val selectedImages = ArrayList<ShopImage>()

    var photoClickListener: ((Int, ShopImage, String) -> Unit)? = null
    var loadMoreListener: ((String) -> Unit)? = null
    var longClickListener: ((ShopImageViewHolder) -> Unit)? = null
    var selectionChangedListener: ((Boolean) -> Unit)? = null

    /**
     * Setting this redraws every row so the check boxes show or hide.
     */
    var selectionMode = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // Truncates the list to maxCount when a positive limit is set
    override fun submitList(list: List<ShopImage>?) {
        // A null list counts as size 0 and is passed through unchanged. With maxCount 3, a list of
        // 5 submits its first 3 items; a maxCount of null or 0 never trims.
        val size =  list?.size ?: 0
        if (maxCount != null && size > maxCount && maxCount > 0) {
            super.submitList(list?.subList(0, maxCount))
        } else {
            super.submitList(list)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.shopImageItem, parent, false)
        val holder = ShopImageViewHolder(view)

        // This is set once per holder, because it passes only the holder and not an item.
        holder.itemView.setOnLongClickListener {
            longClickListener?.invoke(holder)
            true
        }
        return holder
    }

    override fun onBindViewHolder(holder: ShopImageViewHolder, position: Int) {
        // Corner radius in pixels, used for RoundedCorners.
        val imageSize = holder.imageView.context.resources.getDimensionPixelSize(DimenIds.photoCornerRadius)
        val item = getItem(holder.adapterPosition)

        val imageUri: Uri =
            if (item.place_thumb.isEmpty()) {
                item.img_uri
            } else {
                Uri.parse(item.place_thumb)
            }

        Glide.with(holder.itemView)
            .load(imageUri)
            .placeholder(DrawableIds.photoPlaceholder)
            .transform(CenterCrop(), RoundedCorners(imageSize))
            .into(holder.imageView)

        // Only the first image of category "0" shows the cover label
        if (category == "0") {
            // Other rows get INVISIBLE rather than GONE, so the label keeps its space. For any
            // other category the visibility is left as inflated.
            holder.coverLabel.visibility =
                if (holder.adapterPosition == 0) View.VISIBLE else View.INVISIBLE
        }

        // This is set again on every bind so the handler captures the row's current item. In
        // selection mode, rows whose item cannot be deleted ignore taps.
        holder.itemView.setOnClickListener {
            if (selectionMode) {
                if (item.can_delete) holder.checkBox.isChecked = !holder.checkBox.isChecked
            } else {
                photoClickListener?.invoke(holder.adapterPosition, item, category)
            }
        }

        // Binding the last item asks for more of this category
        if (holder.adapterPosition + 1 == itemCount) {
            // For example, with 10 items, binding position 9 triggers it, and it fires again each
            // time that row is rebound.
            loadMoreListener?.invoke(category)
        }

        holder.checkBox.visibility = if (selectionMode && item.can_delete) View.VISIBLE else View.GONE
        // The old listener is removed before the check is restored, so restoring it does not run
        // the previous item's handler and change selectedImages.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = selectedImages.contains(item)

        // A change by the user adds the item once or removes it, then reports whether any image is
        // still selected.
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (!selectedImages.contains(item)) selectedImages.add(item)
            } else {
                selectedImages.remove(item)
            }
            selectionChangedListener?.invoke(selectedImages.isNotEmpty())
        }
    }

    class ShopImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById<ImageView>(ResourceIds.imageView)!!
        val coverLabel: View = itemView.findViewById<View>(ResourceIds.textViewCoverPhoto)!!
        val checkBox: CheckBox = itemView.findViewById<CheckBox>(ResourceIds.cbSelect)!!
    }
}
