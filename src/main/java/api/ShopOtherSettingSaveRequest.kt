/*
 * Saves a place's other settings. run serializes the OtherSetting part of GetOtherSettingResponse
 * to JSON with Gson and sends it as text without caching, expecting a CommonResponse.
 */
package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.norlenor.BF365Shop.net.response.shopsetting.GetOtherSettingResponse
import com.google.gson.Gson
import com.lzy.okgo.cache.CacheMode

class ShopOtherSettingSaveRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val otherSetting: GetOtherSettingResponse.OtherSetting
    ) :
    PlainRequest(CommonResponse::class.java, stringGenerator, false) {

    @Throws(java.lang.Exception::class)
    override fun run(httpCallback: RequestCallback) {
        executeWithText(
            Gson().toJson(otherSetting),
            httpCallback,
            CacheMode.NO_CACHE
        )
    }

    override fun getUrl(): String {
        val url = "api_v1/shop/3.0/6.1.4.2/place/%s/other_settings"
        // The path matches ShopOtherSettingRequest's except that it has no leading slash. placeId
        // fills the %s slot.
        return String.format(url, placeId)
    }
}
