/*
 * Holds one page of shop images and the total page count.
 */
package com.norlenor.BF365Shop.net.response.shopsetting

import com.norlenor.BF365Shop.model.shopsetting.ShopImage

data class GetShopImagesResponse(
    val total_pages: Int,
    val items: List<ShopImage>?
)
