/*
 * Reads a place's other settings into GetOtherSettingResponse through execute, with no cache. It
 * uses the same path as ShopOtherSettingSaveRequest, apart from the leading slash.
 */
package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.shopsetting.GetOtherSettingResponse
import com.lzy.okgo.cache.CacheMode

class ShopOtherSettingRequest
    (stringGenerator: StatusMessageProvider, placeId: String) :
    PlainRequest(GetOtherSettingResponse::class.java, stringGenerator, false) {
    private val placeId: String

    init {
        this.placeId = placeId
    }

    public override fun getUrl(): String {
        val url = "/api_v1/shop/3.0/6.1.4.2/place/%s/other_settings"
        return String.format(url, placeId)
    }

    @Throws(Exception::class)
    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.NO_CACHE)
    }
}
