package app.shop.adapter

import androidx.recyclerview.widget.h_2
import com.norlenor.BF365Shop.model.shopsetting.ShopImage

object ShopImageDiffCallback : h_2.f_2<ShopImage>(){
    override fun a(oldItem: ShopImage, newItem: ShopImage): Boolean{
    return oldItem == newItem }

    /**
     * b matches ShopImage items by imgs_id alone; a needs full equality.
     */
    override fun b(oldItem: ShopImage, newItem: ShopImage): Boolean
         {return oldItem.imgs_id == newItem.imgs_id }

}
