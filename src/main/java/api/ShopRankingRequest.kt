/*
 * Sends a new ranking for a place's media. run puts the ranking string under new_ranking and calls
 * executeWithParams without caching, expecting a CommonResponse.
 */
package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.HttpParams

class ShopRankingRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val ranking: String,
) :
    PlainRequest(CommonResponse::class.java, stringGenerator, false) {
    @Throws(Exception::class)
    override fun run(httpCallback: RequestCallback) {
        val params = HttpParams().apply {
            put("new_ranking", ranking)
        }
        executeWithParams(params, httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String {
        val url = "/api_v1/android/1.0/owner/6.1.1.3/my_shop/shop_media/ranking/%s"
        // %s is replaced by placeId. The ranking itself travels as a parameter, not in the path.
        return String.format(url, placeId)
    }
}
