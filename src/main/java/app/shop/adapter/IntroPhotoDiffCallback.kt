package app.shop.adapter

import androidx.recyclerview.widget.h_2
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroPhotoResponse.IntroMediaData

/**
 * a needs full equality of IntroMediaData; b needs only a matching id.
 */
object IntroPhotoDiffCallback : h_2.f_2<IntroMediaData>(){
    override fun a(
        oldItem: IntroMediaData,
        newItem: IntroMediaData
    ): Boolean = oldItem == newItem

    override fun b(oldItem: IntroMediaData, newItem: IntroMediaData): Boolean = oldItem.id == newItem.id
}
