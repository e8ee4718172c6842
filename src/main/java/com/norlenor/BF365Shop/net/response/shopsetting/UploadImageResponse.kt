/*
 * Pairs an integer status with a list of ShopImage items.
 */
package com.norlenor.BF365Shop.net.response.shopsetting

import com.norlenor.BF365Shop.model.shopsetting.ShopImage

data class UploadImageResponse(
        val status: Int,
        val items: List<ShopImage>
)
