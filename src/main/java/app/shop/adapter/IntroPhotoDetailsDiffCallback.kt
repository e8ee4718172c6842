package app.shop.adapter

import androidx.recyclerview.widget.h_2
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroPhotoResponse.IntroMediaData

object IntroPhotoDetailsDiffCallback : h_2.f_2<IntroMediaData>() {
    override fun a(
        oldItem: IntroMediaData,
        newItem: IntroMediaData
    ): Boolean = oldItem == newItem

    /**
     * b matches items by details alone, so items with different ids but equal details count as the
     * same.
     */
    override fun b(
        oldItem: IntroMediaData,
        newItem: IntroMediaData
    ): Boolean = oldItem.details == newItem.details
}
