package app.shop.adapter

import androidx.recyclerview.widget.DiffUtil
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroPhotoResponse.IntroMediaData

object IntroPhotoDetailsDiffCallback : DiffUtil.ItemCallback<IntroMediaData>() {
    override fun areContentsTheSame(
        oldItem: IntroMediaData,
        newItem: IntroMediaData
    ): Boolean = oldItem == newItem

    /**
     * areItemsTheSame matches items by details alone, so items with different ids but equal details count as the
     * same.
     */
    override fun areItemsTheSame(
        oldItem: IntroMediaData,
        newItem: IntroMediaData
    ): Boolean = oldItem.details == newItem.details
}
