/*
 * Loads the details of one service at a place into a DetailServiceSettingResponse. Both ids fill
 * the URL path in order, place first and then service, and a failed request reads the cache
 * instead.
 */
package app.place.manage

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.service.DetailServiceSettingResponse
import com.lzy.okgo.cache.CacheMode

/**
 * 服务详情
 */
class ServiceDetailRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val serviceId: String,
    private val lang: Int
) :
    PlainRequest(DetailServiceSettingResponse::class.java, stringGenerator,false) {
    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.REQUEST_FAILED_READ_CACHE)
    }

    override fun getUrl(): String {
        return String.format("api/shop/v1/places/%s/services/%s", placeId, serviceId)
    }

    override fun getParams(): MutableMap<String, String> {
        return HashMap<String, String>().apply {
            // The language code is sent as its decimal string, so a lang of 2 travels as "2".
            put("lang", lang.toString())
        }
    }
}
