/*
 * Holds a shop's review statistics and reduces several alternative rating and count fields to one
 * value each, tried in a fixed priority order.
 */
package com.norlenor.BF365Shop.net.response.review

import com.google.gson.annotations.SerializedName

data class ShopReviewStatsData(
    @SerializedName("unread_count")
    val unreadCount: Int? = null,
    @SerializedName("average_rating")
    val averageRating: Any? = null,
    @SerializedName("place_avg")
    val placeAvg: Any? = null,
    @SerializedName("placeavg")
    val placeAvgLegacy: Any? = null,
    @SerializedName("total_reviews")
    val totalReviews: Int? = null,
    @SerializedName("article_count")
    val articleCount: Int? = null
) {
    /**
     * Blank strings become null so the elvis chain moves on to the next rating field; numbers and
     * other values use toString.
     */
    private fun asString(o: Any?): String? {
        if (o == null) return null
        if (o is String) return o.ifBlank { null }
        if (o is Number) return o.toString()
        return o.toString()
    }

    // Unparseable values fall back to "0.0"
    private fun formatOneDecimal(s: String): String {
        return try {
            String.format("%.1f", s.trim().toFloat())
        } catch (e: NumberFormatException) {
            "0.0"
        }
    }

    /**
     * Example: averageRating blank and placeAvg 4.26 gives "4.26", then "4.3". With all three
     * fields absent the result is "0.0".
     */
    fun resolveAverageRating(): String {
        val raw = asString(averageRating)
            ?: asString(placeAvg)
            ?: asString(placeAvgLegacy)
            ?: "0"
        return formatOneDecimal(raw)
    }

    /**
     * A totalReviews of 0 is kept and articleCount is not consulted; only null falls through.
     */
    fun resolveTotalReviews(): Int = totalReviews ?: articleCount ?: 0
}
