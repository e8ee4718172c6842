/*
 * Fetches review statistics for one place and parses them as ShopReviewStatsResponse. placeId sits
 * in the path, and lang goes as a parameter.
 */
package app.review

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.review.ShopReviewStatsResponse
import com.lzy.okgo.cache.CacheMode

/**
 * @description
 * 獲取商家評論統計資料
 */
class ShopReviewStatsRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val lang: Int
) : PlainRequest(
    ShopReviewStatsResponse::class.java,
    stringGenerator,
    false
) {
    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.NO_CACHE)
    }

    /**
     * Example: placeId "5" gives "api/shop/v1/places/5/reviews/stats".
     */
    override fun getUrl() = String.format("api/shop/v1/places/%s/reviews/stats", placeId)

    override fun getParams(): Map<String, String> {
        // lang is sent as its decimal string, so 2 becomes "2".
        return hashMapOf("lang" to lang.toString())
    }
}
