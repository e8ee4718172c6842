package app.shop.adapter

import androidx.recyclerview.widget.DiffUtil
import com.norlenor.BF365Shop.model.shopsetting.ShopImage

object ShopImageDiffCallback : DiffUtil.ItemCallback<ShopImage>(){
    override fun areContentsTheSame(oldItem: ShopImage, newItem: ShopImage): Boolean{
    return oldItem == newItem }

    /**
     * areItemsTheSame matches ShopImage items by imgs_id alone; areContentsTheSame needs full equality.
     */
    override fun areItemsTheSame(oldItem: ShopImage, newItem: ShopImage): Boolean
         {return oldItem.imgs_id == newItem.imgs_id }

}
