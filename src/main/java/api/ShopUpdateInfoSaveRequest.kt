package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.model.shopsetting.ShopUpdateInfoNew
import com.norlenor.BF365Shop.net.response.shopsetting.SetShopSettingResponse
import com.google.gson.Gson
import com.lzy.okgo.cache.CacheMode

/**
 * Saves the basic shop settings. A null or empty placeId creates a new shop; otherwise that shop
 * is updated. The reply carries the shop's place_id.
 */
class ShopUpdateInfoSaveRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String?,
    private val shopUpdateInfo: ShopUpdateInfoNew
) :
    PlainRequest(SetShopSettingResponse::class.java, stringGenerator, false) {

    @Throws(java.lang.Exception::class)
    override fun run(httpCallback: RequestCallback) {
        executeWithText(
            Gson().toJson(shopUpdateInfo),
            httpCallback,
            CacheMode.NO_CACHE
        )
    }

    override fun getUrl(): String {
        return if (placeId.isNullOrEmpty()) {
            "api_v1/shop/3.2/6.1/my-shop"
        } else {
            "api_v1/shop/3.2/6.1/my-shop/$placeId"
        }
    }
}
