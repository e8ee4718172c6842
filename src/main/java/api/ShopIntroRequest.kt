/*
 * Loads a place's intro into GetShopIntroResponse. Its ShopIntroData type is the one
 * ShopIntroSaveRequest sends back. If the network request fails, the cached reply is used.
 */
package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroResponse
import com.lzy.okgo.cache.CacheMode

class ShopIntroRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
) :
    PlainRequest(GetShopIntroResponse::class.java, stringGenerator, false) {
    @Throws(Exception::class)
    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.REQUEST_FAILED_READ_CACHE)
    }

    override fun getUrl(): String {
        val url = "/api_v1/android/1.0/owner/6.1.1.3/my_shop/shop_intro/$placeId"
        return url
    }
}
