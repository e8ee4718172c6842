/*
 * Shows remark images through a ListAdapter, so updates arrive via submitList and are diffed by
 * RemarkImageDiffCallback. Each row loads a remote img_url when present and otherwise the local
 * img_uri. The description badge and text are set only once Glide reports a result, in both the
 * failure and success callbacks, so the outcome is the same either way. setShowChinese switches
 * the description language for every row.
 */
package com.norlenor.BF365Shop.adapter.booking

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.res.DrawableIds
import app.res.LayoutIds
import app.res.ResourceIds
import com.norlenor.BF365Shop.net.response.service.RemarkImageData
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class RemarkImageAdapter(
    private val onItemClick: ((Int) -> Unit)?,
    private var showChinese: Boolean
) : ListAdapter<RemarkImageData, RemarkImageAdapter.RemarkImageViewHolder>(RemarkImageDiffCallback) {
    
    /**
     * The language flag is not part of the items, so DiffUtil would see no change; a full rebind
     * is needed to refresh every description.
     */
    fun setShowChinese(showChinese: Boolean) {
        this.showChinese = showChinese
        notifyDataSetChanged()
    }
    
    inner class RemarkImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val root: View = itemView
        private val image: ImageView = itemView.findViewById(ResourceIds.ivRemarkImage)
        private val badge: ImageView = itemView.findViewById(ResourceIds.ivBadge)
        private val descriptionText: TextView = itemView.findViewById(ResourceIds.tvDescription)
        
        init {
            itemView.setOnClickListener { 
                onItemClick?.invoke(adapterPosition)
            }
        }
        
        fun bind(data: RemarkImageData) {
            // Chosen at bind time and captured by the listener, so a later language switch takes
            // effect only through a new bind.
            val description = if (showChinese) data.img_desc else data.img_desc_eng
            // An empty img_url falls back to img_uri; a non-empty one is parsed into a Uri and
            // used instead.
            val uri = if (data.img_url.isEmpty()) data.img_uri else Uri.parse(data.img_url)

            Glide.with(root.context)
                .load(uri)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The badge and text depend only on the description, not on whether the
                        // image loaded; an empty or null description hides both.
                        if (!description.isNullOrEmpty()) {
                            badge.visibility = View.VISIBLE
                            descriptionText.visibility = View.VISIBLE
                            descriptionText.text = description
                        } else {
                            badge.visibility = View.GONE
                            descriptionText.visibility = View.GONE
                        }
                        // Returning false lets Glide continue with its own failure handling for
                        // the target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (!description.isNullOrEmpty()) {
                            badge.visibility = View.VISIBLE
                            descriptionText.visibility = View.VISIBLE
                            descriptionText.text = description
                        } else {
                            badge.visibility = View.GONE
                            descriptionText.visibility = View.GONE
                        }
                        // Returning false lets Glide still put the loaded drawable into the
                        // ImageView.
                        return false
                    }
                })
                .placeholder(DrawableIds.imagePlaceholder)
                .into(image)
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RemarkImageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.remarkMediaItem, parent, false)
        return RemarkImageViewHolder(view)
    }
    
    override fun onBindViewHolder(holder: RemarkImageViewHolder, position: Int) {
        // Reads from the list most recently submitted to the ListAdapter.
        val item = getItem(position)
        holder.bind(item)
    }
}
