/*
 * Shows remark images with an optional checkbox selection mode. Clicks report the row position,
 * and long clicks hand over the holder itself. selectedImages keeps the chosen items across
 * rebinds. Setting selectionMode redraws every row so the checkboxes appear or disappear. After
 * each checkbox toggle, onSelectionChanged reports whether anything is still selected.
 */
package com.norlenor.BF365Shop.adapter.booking

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.net.response.service.RemarkImageData
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * 选择图片
 */
class RemarkImageAdapter2 :
    ListAdapter<RemarkImageData, RemarkImageAdapter2.RemarkImageViewHolder>(RemarkImageDiffCallback2) {

    var onItemClick: ((Int) -> Unit)? = null
    var onItemLongClick: ((RemarkImageViewHolder) -> Unit)? = null
    var onSelectionChanged: ((Boolean) -> Unit)? = null

    /**
     * Items are matched through contains and remove, so matching follows RemarkImageData's equals.
     */
    val selectedImages = ArrayList<RemarkImageData>()

    var selectionMode = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inner class RemarkImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootView = itemView
        private var placeholderView = itemView.findViewById<View>(R.id.view_placeholder_cover)
        private var badgeImage = itemView.findViewById<ImageView>(R.id.img_gif)
        private var photoImage = itemView.findViewById<ImageView>(R.id.img_photo)
        private val selectBox: CheckBox = itemView.findViewById(R.id.cbSelect)
        private val imageSize: Int =
            itemView.context.resources.getDimensionPixelSize(R.dimen.dimen12)

        init {
            itemView.setOnClickListener {
                // The position is read when the click happens, so it reflects any moves made since
                // the row was bound.
                onItemClick?.invoke(absoluteAdapterPosition)
            }

            itemView.setOnLongClickListener {
                onItemLongClick?.invoke(this)
                // Returning true consumes the long press, so no click follows it.
                true
            }
        }

        fun bind(data: RemarkImageData) {
            // An empty img_url means the image is loaded from the local img_uri; otherwise the
            // remote url is parsed.
            val url =
                if (data.img_url.isEmpty()) data.img_uri else Uri.parse(data.img_url)

            Glide.with(rootView.context)
                .load(url)
                .placeholder(R.drawable.default_img)
                .transform(CenterCrop(), RoundedCorners(imageSize))
                .into(photoImage)

            badgeImage.visibility = View.GONE
            placeholderView.visibility = View.GONE

            selectBox.visibility = if (selectionMode) View.VISIBLE else View.GONE
            // The listener is cleared first. Otherwise setting isChecked on a recycled holder
            // would fire the listener left from its previous item and add or remove the wrong
            // image.
            selectBox.setOnCheckedChangeListener(null)
            selectBox.isChecked = selectedImages.contains(data)
            selectBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // The contains check keeps duplicates out when the box is checked again.
                    if (!selectedImages.contains(data)) selectedImages.add(data)
                } else {
                    selectedImages.remove(data)
                }
                // Reports true while at least one image remains selected.
                onSelectionChanged?.invoke(selectedImages.isNotEmpty())
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RemarkImageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.remark_image_sort_item, parent, false)
        return RemarkImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: RemarkImageViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

}
