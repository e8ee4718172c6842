/*
 * Extends CommonResponse with an optional result; the result and each of its lists default to
 * null, so every level needs a null check before use.
 */
package com.norlenor.BF365Shop.net.response.shopsetting

import com.norlenor.BF365Shop.net.response.CommonResponse

data class UploadShopIntroImageResponse(
        val result: ShopIntroPhoto? = null
): CommonResponse() {
    /**
     * url and path share the UrlShopIntroPhoto type, so each entry in either list holds the same
     * four strings: original, sm, md and lg.
     */
    data class ShopIntroPhoto(
            val info: List<InfoShopIntroPhoto>? = null,
            val url: List<UrlShopIntroPhoto>? = null,
            val path: List<UrlShopIntroPhoto>? = null,
    )

    data class InfoShopIntroPhoto(
            val id: Int,
            val placeId: String
    )

    data class UrlShopIntroPhoto(
            val original: String,
            val sm: String,
            val md: String,
            val lg: String
    )
}
