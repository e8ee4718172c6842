/*
 * Addresses a single video of a place by appending videoId to the video path. run calls executeRaw
 * with no parameters and no caching, expecting a CommonResponse.
 */
package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.lzy.okgo.cache.CacheMode

class ShopVideoRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val videoId: String,
) :
    PlainRequest(CommonResponse::class.java, stringGenerator, false) {
    @Throws(Exception::class)
    override fun run(httpCallback: RequestCallback) {
        executeRaw(httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String {
        val url = "api_v1/android/1.0/owner/6.1.1.3.4/my_shop/video/$placeId/$videoId"
        return url
    }
}
