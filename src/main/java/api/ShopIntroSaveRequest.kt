/*
 * Saves a place's intro by sending its ShopIntroData as Gson JSON text, without caching, to the
 * shop_intro/add endpoint for that place. The reply is parsed as a CommonResponse.
 */
package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroResponse
import com.google.gson.Gson
import com.lzy.okgo.cache.CacheMode

class ShopIntroSaveRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val shopIntro: GetShopIntroResponse.ShopIntroData,
) :
    PlainRequest(CommonResponse::class.java, stringGenerator, false) {

    @Throws(Exception::class)
    override fun run(httpCallback: RequestCallback) {
        // A new Gson instance with default settings serializes the data on every run, so fields
        // whose value is null are left out of the JSON.
        executeWithText(
            Gson().toJson(shopIntro),
            httpCallback,
            CacheMode.NO_CACHE
        )
    }

    override fun getUrl(): String {
        val url = "/api_v1/android/1.0/owner/6.1.1.3/my_shop/shop_intro/add/$placeId"
        return url
    }
}
