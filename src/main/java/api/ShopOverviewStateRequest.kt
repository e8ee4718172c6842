/*
 * Fetches a place's overview state into ShopOverviewState without caching.
 * ShopOverviewDismissRequest posts under the same overview_state segment, but at API 2.0 rather
 * than 2.1.
 */
package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.model.shopsetting.ShopOverviewState
import com.lzy.okgo.cache.CacheMode

class ShopOverviewStateRequest(
    stringGenerator: StatusMessageProvider,
    placeId: String,
) :
    PlainRequest(ShopOverviewState::class.java, stringGenerator, false) {
    private val placeId: String

    @Throws(Exception::class)
    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String {
        val url = "api_v1/shop/2.1/6.1/my-shop/$placeId/overview_state"
        return url
    }

    /**
     * Although this block comes after the methods, it still runs during construction, so placeId
     * is set before the object is returned.
     */
    init {
        this.placeId = placeId
    }
}
