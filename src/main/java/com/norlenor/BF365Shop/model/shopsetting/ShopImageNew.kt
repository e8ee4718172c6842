/*
 * A response that holds an id and a success flag for each image, alongside the common response
 * fields.
 */
package com.norlenor.BF365Shop.model.shopsetting

import com.norlenor.BF365Shop.net.response.CommonResponse

class ShopImageNew(val data: List<ShopImageData>) : CommonResponse() {
    data class ShopImageData(
        val id: String,
        val success: Boolean
    )
}
