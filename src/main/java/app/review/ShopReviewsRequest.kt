/*
 * Fetches one page of a place's reviews and parses it as ShopReviewsResponse. getParams builds the
 * paging, language and sort fields, plus an optional unread filter.
 */
package app.review

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.review.ShopReviewsResponse
import com.lzy.okgo.cache.CacheMode

/**
 * @description
 * 獲取商家評論列表
 */
class ShopReviewsRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val page: Int,
    private val pageSize: Int,
    private val lang: Int,
    private val filterUnread: Boolean
) : PlainRequest(
    ShopReviewsResponse::class.java,
    stringGenerator,
    false
) {
    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl() = String.format("api/shop/v1/places/%s/reviews", placeId)
    override fun getParams(): Map<String, String> {
        // sort is always "latest". page, pageSize and lang go as decimal strings, and no range
        // check on them happens here.
        val hashMap = hashMapOf(
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
            "lang" to lang.toString(),
            "sort" to "latest"
        )
        // filter=unread is added only when filterUnread is true; false leaves the key out instead
        // of sending a false value.
        if (filterUnread) hashMap["filter"] = "unread"
        return hashMap
    }
}
