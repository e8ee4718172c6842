/*
 * Addresses one image of a place by its index id under the shop_image path and parses the reply as
 * CommonResponse. run calls executeRaw with no parameters and no caching.
 */
package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.lzy.okgo.cache.CacheMode

class ShopImageRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val indexId: String,
) :
    PlainRequest(CommonResponse::class.java, stringGenerator, false) {
    @Throws(Exception::class)
    override fun run(httpCallback: RequestCallback) {
        executeRaw(httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String {
        // placeId and indexId become the last two path segments. For example, place 12 and index 3
        // give .../shop_image/12/3.
        val url = "/api_v1/android/1.0/owner/6.1.1.3/my_shop/shop_image/$placeId/$indexId"
        return url
    }
}
