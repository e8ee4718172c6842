/*
 * Stops a place's promotion by appending placeId to the path and calling executeWithParams with an
 * empty HttpParams, uncached, so an empty placeId leaves the path ending at stop/.
 */
package selnoNor

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.HttpParams

class StopPromotionRequest(stringGenerator: StatusMessageProvider, private val placeId: String)
    : PlainRequest(CommonResponse::class.java, stringGenerator, false) {

    override fun getUrl() = "api_v1/android/1.0/owner/6.15/promotion/stop/" + placeId

    override fun run(httpCallback: RequestCallback) {
        executeWithParams(HttpParams(), httpCallback, CacheMode.NO_CACHE)
    }
}
