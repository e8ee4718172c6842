/*
 * Saves a place's image set. run uses Gson to serialize an UploadShopImage to JSON and passes it
 * as the request text, uncached, to the save_images endpoint. The reply is parsed as a
 * CommonResponse.
 */
package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.model.shopsetting.UploadShopImage
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.google.gson.Gson
import com.lzy.okgo.cache.CacheMode

class ShopImagesSaveRequest(
    stringGenerator: StatusMessageProvider,
    placeId: String,
    shopImages: UploadShopImage,
) :
    PlainRequest(CommonResponse::class.java, stringGenerator, false) {
    private val placeId: String
    private val shopImages: UploadShopImage

    init {
        this.placeId = placeId
        this.shopImages = shopImages
    }

    @Throws(Exception::class)
    override fun run(httpCallback: RequestCallback) {
        // The JSON is built when run is called, so changes made to the shopImages object before
        // then are sent.
        executeWithText(
            Gson().toJson(shopImages),
            httpCallback,
            CacheMode.NO_CACHE
        )
    }

    override fun getUrl(): String {
        val url = "/api_v1/shop/3.0/6.1/my-shop/%s/save_images"
        // %s is replaced by placeId, so 42 gives /api_v1/shop/3.0/6.1/my-shop/42/save_images.
        return String.format(url, placeId)
    }
}
