/*
 * Fetches a review article's content and parses it as ReviewContentResponse. The article is chosen
 * by reviewId, which is sent as the aid parameter to a fixed script path.
 */
package app.review

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.review.ReviewContentResponse
import com.lzy.okgo.cache.CacheMode

/**
 * @description
 * 取得 Review 文章內容
 */
class ReviewContentRequest2(stringGenerator: StatusMessageProvider, private val reviewId: String) :
    PlainRequest(ReviewContentResponse::class.java, stringGenerator, true) {

    override fun run(httpCallback: RequestCallback) {
        // NO_CACHE means each open reads the article from the server.
        execute(httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String {
        return "iOS/ios_article_content.php"
    }

    override fun getParams(): Map<String, String> {
        // A new map is built on each call and carries only aid, so the URL stays the same for
        // every review.
        val listParams: MutableMap<String, String> = HashMap()
        listParams["aid"] = reviewId
        return listParams
    }
}
