/*
 * ListAdapter over IntroMediaData that shows each item's image or video thumbnail with an optional
 * caption, diffing submitted lists with IntroPhotoDetailsDiffCallback. The chineseLocale flag
 * picks the image caption language and is read at bind time, so setChineseLocale redraws every row
 * to apply it. Taps pass the item at the holder's current position to onItemClick.
 */
package app.shop.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ListAdapter
import app.res.DrawableIds
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringIds
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroPhotoResponse.IntroMediaData
import com.norlenor.BF365Shop.utils.AppUiUtils
import com.bumptech.glide.Glide

class ShopMediaListAdapter(
    private val onItemClick: ((IntroMediaData) -> Unit)?,
    private var chineseLocale: Boolean
) : ListAdapter<IntroMediaData, ShopMediaListAdapter.ShopMediaViewHolder>(
    IntroPhotoDetailsDiffCallback
) {
    fun setChineseLocale(chineseLocale: Boolean) {
        this.chineseLocale = chineseLocale
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ShopMediaViewHolder, position: Int) {
        getItem(position).run {
            holder.bind(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopMediaViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.mediaItem, parent, false)
        return ShopMediaViewHolder(view)
    }

    inner class ShopMediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * photoImage is looked up by the play-icon id and playImage by the media image id; bind
         * loads the picture into playImage and toggles photoImage as the video marker.
         */
        private val photoImage: ImageView = itemView.findViewById<ImageView>(ResourceIds.mediaPlayIcon)!!
        private val playImage: ImageView = itemView.findViewById<ImageView>(ResourceIds.mediaImage)!!
        private val overlayImage: ImageView = itemView.findViewById<ImageView>(ResourceIds.mediaOverlay)!!
        private val descriptionText: TextView = itemView.findViewById<TextView>(ResourceIds.mediaDescription)!!
        /**
         * Read once per holder; server images load from this value, a slash and image_path_lg, so
         * "host" and "a/b.jpg" give "host/a/b.jpg".
         */
        private val serverAddress = itemView.context.getString(StringIds.serverAddressHost)

        private fun onItemClicked(view: View) {
            // Looks up the item at tap time by absoluteAdapterPosition instead of keeping the
            // bound item, so it follows list updates.
            onItemClick?.invoke(getItem(absoluteAdapterPosition))
        }

        init {
            itemView.setOnClickListener { onItemClicked(it) }
        }

        fun bind(data: IntroMediaData) {
            // Videos always use video_description; images use img_description when chineseLocale
            // is true and img_description_eng otherwise.
            val descriptionValue = if (data.isVideoType()) {
                data.details.video_description
            } else {
                if (chineseLocale)
                    data.details.img_description
                else
                    data.details.img_description_eng
            }

            // A null or empty caption hides both the caption and its overlay, and GONE also frees
            // their space.
            if (!descriptionValue.isNullOrEmpty()) {
                overlayImage.visibility = View.VISIBLE
                descriptionText.visibility = View.VISIBLE
                descriptionText.text = descriptionValue
            } else {
                overlayImage.visibility = View.GONE
                descriptionText.visibility = View.GONE
            }

            // Videos show their YouTube thumbnail, local items their URI, others the server image
            val imageSource = if (data.isVideoType()) {
                val id = AppUiUtils.extractYoutubeId(data.details.video_link)
                Uri.parse("https://img.youtube.com/vi/$id/0.jpg")
            } else if(data.isLocalData()) {
                data.details.image_uri
            } else {
                "$serverAddress/${data.details.image_path_lg}"
            }

            // imageSource is a Uri for videos, the stored image_uri for local items and a String
            // URL otherwise, and Glide's load takes any of them.
            Glide.with(itemView.context)
                .load(imageSource)
                .placeholder(DrawableIds.imagePlaceholder)
                .into(playImage)

            // Both branches set visibility because a reused holder may have shown a video before.
            if (data.isVideoType())
                photoImage.visibility = View.VISIBLE
            else
                photoImage.visibility = View.GONE
        }
    }
}
