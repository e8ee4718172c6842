/*
 * Fetches one random popup ad with no parameters and parses it as GetOrderAdsResponse.
 */
package app.popup

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.order.GetOrderAdsResponse
import com.lzy.okgo.cache.CacheMode

/**
 * @description
 * 取得隨機廣告
 */
class GetRandomAdRequest(stringGenerator: StatusMessageProvider) : PlainRequest(
    GetOrderAdsResponse::class.java,
    stringGenerator,
    false
) {
    override fun run(httpCallback: RequestCallback) {
        // NO_CACHE sends each call to the network, so repeated calls can return different ads.
        execute(httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String {
        return "api_v1/shop/1.0/owner/popup/get_random_ad"
    }
}
