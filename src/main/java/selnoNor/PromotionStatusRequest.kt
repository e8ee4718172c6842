/*
 * Loads the promotion page for a place, parsed as GetPromotionStatusResponse, through execute with
 * no caching.
 */
package selnoNor

import app.network.RequestCallback
import app.network.StatusMessageProvider
import com.norlenor.BF365Shop.net.response.selnonor.GetPromotionStatusResponse
import com.lzy.okgo.cache.CacheMode
import java.util.HashMap

class PromotionStatusRequest(stringGenerator: StatusMessageProvider, private val placeId: String, private val language: Int)
    : app.request.PlainRequest(GetPromotionStatusResponse::class.java, stringGenerator, false) {

    override fun getUrl() = "api_v1/android/1.0/owner/6.15/promotion/page"

    /**
     * Returns a fresh map holding only placeid and lang, not built on super.getParams as the inbox
     * request is, with lang as decimal text.
     */
    override fun getParams(): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            put("placeid", placeId)
            put("lang", language.toString())
        }
    }

    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.NO_CACHE)
    }
}
