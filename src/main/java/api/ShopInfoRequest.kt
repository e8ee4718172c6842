/*
 * Loads a place's shop details into ShopUpdateInfo. It tries the network first and falls back to
 * OkGo's cache if that request fails.
 */
package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.model.shopsetting.ShopUpdateInfo
import com.lzy.okgo.cache.CacheMode

class ShopInfoRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
) :
    PlainRequest(ShopUpdateInfo::class.java, stringGenerator, false) {
    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.REQUEST_FAILED_READ_CACHE)
    }

    override fun getUrl(): String {
        // placeId is inserted as given as the last path segment.
        val url = "api_v1/shop/3.2/6.1/my-shop/$placeId"
        return url
    }
}
