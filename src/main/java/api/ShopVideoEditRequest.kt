/*
 * Edits a place's intro video by sending IntroVideoEditRequest as Gson JSON text, without caching,
 * to the same video path that ShopVideoAddRequest uses. The reply is parsed as a CommonResponse.
 */
package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.norlenor.BF365Shop.net.response.shopsetting.IntroVideoEditRequest
import com.google.gson.Gson
import com.lzy.okgo.cache.CacheMode

class ShopVideoEditRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val videoData: IntroVideoEditRequest,
) :
    PlainRequest(CommonResponse::class.java, stringGenerator, false) {
    @Throws(Exception::class)
    override fun run(httpCallback: RequestCallback) {
        executeWithText(
            Gson().toJson(videoData),
            httpCallback,
            CacheMode.NO_CACHE
        )
    }

    override fun getUrl(): String {
        // placeId is the only path value here, whereas ShopVideoRequest appends a videoId after
        // it.
        val url = "api_v1/android/1.0/owner/6.1.1.3.4/my_shop/video/$placeId"
        return url
    }
}
