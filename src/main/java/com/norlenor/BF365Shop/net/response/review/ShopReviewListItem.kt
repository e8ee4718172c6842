/*
 * Holds one shop review parsed from JSON, with loosely typed id, rating, price and image fields.
 * Helper methods turn these values into strings, and they share one number-formatting rule.
 */
package com.norlenor.BF365Shop.net.response.review

import com.google.gson.annotations.SerializedName

data class ShopReviewListItem(
    @SerializedName("review_id") val reviewId: Any? = null,
    @SerializedName("place_id") val placeId: Any? = null,
    val title: String? = null,
    val content: String? = null,
    @SerializedName("posted_date") val postedDate: String? = null,
    val rating: Any? = null,
    @SerializedName("user_id") val userId: Any? = null,
    @SerializedName("user_name") val userName: String? = null,
    @SerializedName("user_avatar_lg") val userAvatarLg: String? = null,
    @SerializedName("user_avatar_md") val userAvatarMd: String? = null,
    @SerializedName("user_avatar_sm") val userAvatarSm: String? = null,
    @SerializedName("booking_price") val bookingPrice: Any? = null,
    @SerializedName("booking_service") val bookingService: String? = null,
    @SerializedName("review_images") val reviewImages: List<Any>? = null,
    @SerializedName("order_id") val orderId: Any? = null,
    @SerializedName("is_read") val read: Boolean? = null,
    @SerializedName("ownerread") val ownerRead: Int? = null
) {
    /**
     * 支援 [reviewImages] 元素為 URL 字串或 `{ "url": "..." }` 等 Map。
     */
    fun resolveImageUrls(): List<String> {
        val list = reviewImages
        // A null list and an empty list both give an empty result.
        if (list.isNullOrEmpty()) return emptyList()
        // Each element yields at most one URL. Blank results are dropped and the rest are trimmed,
        // so " a.jpg " becomes "a.jpg".
        return list.mapNotNull { item ->
            when (item) {
                is String -> item
                is Map<*, *> -> {
                    // Keys are tried in this order and the first non-null value wins, so url takes
                    // precedence over thumbnail.
                    listOf("url", "image_url", "image", "src", "thumbnail")
                        .firstNotNullOfOrNull { key -> asString(item[key]) }
                }
                null -> null
                else -> asString(item)
            }
        }.filter { it.isNotBlank() }.map { it.trim() }
    }

    /**
     * Strings pass through unchanged, whole numbers lose their fraction (4.0 gives "4" while 4.5
     * gives "4.5"), and other values use toString.
     */
    private fun asString(value: Any?): String? = when (value) {
        null -> null
        is String -> value
        is Number -> {
            val d = value.toDouble()
            if (d == d.toLong().toDouble()) value.toLong().toString() else value.toString()
        }
        else -> value.toString()
    }

    /**
     * The string helpers below all route through asString, so a rating of 5.0 reads as "5".
     */
    fun ratingString(): String? = asString(rating)

    fun bookingPriceString(): String? = asString(bookingPrice)

    fun reviewIdString(): String? = asString(reviewId)

    fun orderIdString(): String? = asString(orderId)
}
