/*
 * Shows service images one per row in zoomable views for previewing. The caller replaces the whole
 * list through items, which redraws every row. Each row loads its image with Glide: local items
 * from img_uri, others from img_original. The image is fitted inside the view rather than cropped.
 */
package com.norlenor.BF365Shop.adapter.booking

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.net.response.service.ServiceImageResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.sangcomz.fishbun.util.TouchImageView

class PreviewImageAdapter : RecyclerView.Adapter<PreviewImageAdapter.PreviewViewHolder>() {
    var items: ArrayList<ServiceImageResponse.ServiceImageResult> =
        ArrayList<ServiceImageResponse.ServiceImageResult>()
        set(items) {
            // Replacing the list always refreshes every row, because no diffing is done.
            field = items
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PreviewViewHolder {
        val view = LayoutInflater.from(
            parent.context
        ).inflate(
            R.layout.image_preview_item, parent, false
        )
        return PreviewViewHolder(view)
    }

    override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
        val item = items[position]
        holder.bindImage(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class PreviewViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val imageView: TouchImageView

        init {
            imageView = itemView.findViewById(R.id.imageView)
        }

        fun bindImage(item: ServiceImageResponse.ServiceImageResult) {
            // img_original is used here instead of the thumbnail that the list adapter uses, since
            // this view shows the full image.
            val imageUrl = if (item.isLocalData()) {
                item.img_uri
            } else {
                item.img_original
            }

            // CenterInside shrinks large images to fit and leaves small ones at their size, so the
            // whole picture stays visible.
            val transformation = CenterInside()
            Glide.with(itemView.context).load(imageUrl).transform(transformation)
                .placeholder(R.drawable.ic_placeholder_preview).into(imageView)
        }
    }
}
