/*
 * Sends the captions of a place's intro media items to that place's shop_image endpoint and
 * expects a CommonResponse. run flattens the list into indexed form fields and passes them
 * uncached to executeWithParams.
 */
package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroPhotoResponse
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.HttpParams

class ShopImageDescriptionsRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val descriptions: List<GetShopIntroPhotoResponse.IntroMediaData>,
) :
    PlainRequest(CommonResponse::class.java, stringGenerator, true) {
    @Throws(Exception::class)
    override fun run(httpCallback: RequestCallback?) {
        val params = HttpParams()
        // All three keys for one item share its list index, so an item's id and both captions stay
        // together. Two items give img_id[0], description[0], description_eng[0], then the same
        // keys with index 1. An empty list adds no fields.
        descriptions.forEachIndexed { index, data ->
            params.put("img_id[$index]", data.id)
            params.put("description[$index]", data.details.img_description)
            params.put("description_eng[$index]", data.details.img_description_eng)
        }
        executeWithParams(params, httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String {
        val url = "/api_v1/android/1.0/owner/6.1.1.3/my_shop/shop_image/$placeId"
        return url
    }
}
