/*
 * Wraps a response whose data holds a place id, two names and a shop URL, each defaulting to an
 * empty string.
 */
package com.norlenor.BF365Shop.net.response.shopsetting

import com.norlenor.BF365Shop.net.response.CommonResponse

class GetShopURLResponse(
    val data: ShopURLData
) : CommonResponse()
{
    data class ShopURLData(
        var place_id: String = "",
        var name_zh: String = "",
        var name_en: String = "",
        var shop_url: String = ""
    )
}
