package app.shop.adapter

import androidx.recyclerview.widget.DiffUtil
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroPhotoResponse.IntroMediaData

/**
 * areContentsTheSame needs full equality of IntroMediaData; areItemsTheSame needs only a matching id.
 */
object IntroPhotoDiffCallback : DiffUtil.ItemCallback<IntroMediaData>(){
    override fun areContentsTheSame(
        oldItem: IntroMediaData,
        newItem: IntroMediaData
    ): Boolean = oldItem == newItem

    override fun areItemsTheSame(oldItem: IntroMediaData, newItem: IntroMediaData): Boolean = oldItem.id == newItem.id
}
