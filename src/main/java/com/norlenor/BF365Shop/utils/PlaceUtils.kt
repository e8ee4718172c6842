package com.norlenor.BF365Shop.utils

/** Helpers for the shop (place) a request or screen is about. */
object PlaceUtils {

    /** The request parameters that name a shop: placeid, when one is given. */
    @JvmStatic
    fun placeParams(placeId: String?): Map<String, String> =
        if (placeId.isNullOrBlank()) emptyMap() else mapOf("placeid" to placeId)

    @JvmStatic
    fun firstNonBlank(first: String?, second: String?): String =
        if (!first.isNullOrBlank()) first else second ?: ""
}
