/*
 * Wraps a shop introduction result of two text fields, each defaulting to an empty string.
 */
package com.norlenor.BF365Shop.net.response.shopsetting

import com.norlenor.BF365Shop.net.response.CommonResponse

class GetShopIntroResponse(
    val result: ShopIntroData
) : CommonResponse()
{
    data class ShopIntroData(
        var chi_intro: String = "",
        var eng_intro: String = ""
    )
}
