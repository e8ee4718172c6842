/*
 * Fetches the service settings of one place into a BookingServiceSettingResponse. The place id is
 * formatted into the URL path, the language code is sent as a parameter, and a failed request
 * falls back to cached data.
 */
package app.place.manage

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.service.BookingServiceSettingResponse
import com.lzy.okgo.cache.CacheMode

class BookingServiceSettingRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val lang: Int
) :
    PlainRequest(BookingServiceSettingResponse::class.java, stringGenerator,false) {
    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.REQUEST_FAILED_READ_CACHE)
    }

    override fun getUrl(): String {
        return String.format("api_v1/shop/5.1/6.1.4.1/place/%s/services", placeId)
    }

    override fun getParams(): MutableMap<String, String> {
        return HashMap<String, String>().apply {
            put("lang", lang.toString())
        }
    }
}
