/*
 * Marks a place's overview as dismissed. run calls the dismiss path through executeWithParams with
 * an empty parameter set, uncached, and parses the reply as a CommonResponse.
 */
package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.HttpParams

class ShopOverviewDismissRequest(
    stringGenerator: StatusMessageProvider,
    placeId: String,
) :
    PlainRequest(CommonResponse::class.java, stringGenerator, false) {
    private val placeId: String

    init {
        this.placeId = placeId
    }

    @Throws(Exception::class)
    override fun run(httpCallback: RequestCallback) {
        // No fields are added. The params object is passed only because executeWithParams takes
        // one.
        val params = HttpParams()
        executeWithParams(params, httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String {
        val url =
            "api_v1/shop/2.0/6.1/my-shop/$placeId/overview_state/dismiss"
        return String.format(url)
    }
}
