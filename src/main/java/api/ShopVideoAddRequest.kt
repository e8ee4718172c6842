/*
 * Adds a video to a place. run serializes the IntroVideoAddRequest with Gson and hands the JSON to
 * executeWithPath, uncached, expecting a CommonResponse. ShopVideoEditRequest uses the same path
 * but sends through executeWithText.
 */
package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.norlenor.BF365Shop.net.response.shopsetting.IntroVideoAddRequest
import com.google.gson.Gson
import com.lzy.okgo.cache.CacheMode

class ShopVideoAddRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val videoData: IntroVideoAddRequest,
) :
    PlainRequest(CommonResponse::class.java, stringGenerator, false) {
    @Throws(Exception::class)
    override fun run(httpCallback: RequestCallback) {
        executeWithPath(Gson().toJson(videoData), httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String {
        val url = "api_v1/android/1.0/owner/6.1.1.3.4/my_shop/video/$placeId"
        return url
    }
}
