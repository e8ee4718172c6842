/*
 * Fetches a place's intro media list into GetShopIntroPhotoResponse. Its IntroMediaData items are
 * the type ShopImageDescriptionsRequest takes when it sends captions back.
 */
package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroPhotoResponse
import com.lzy.okgo.cache.CacheMode

class ShopMediaRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
) :
    PlainRequest(GetShopIntroPhotoResponse::class.java, stringGenerator, false) {
    @Throws(Exception::class)
    override fun run(httpCallback: RequestCallback) {
        // With NO_CACHE, and unlike the intro and info fetches, no cached copy is read when the
        // request fails, so the caller sees the failure.
        execute(httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String {
        val url = "/api_v1/android/1.0/owner/6.1.1.3/my_shop/shop_media/$placeId"
        return url
    }
}
