/*
 * Fetches a place's limited-time plan setting and reads it as BookingServiceLimitedTimeResponse.
 * The place ID goes in the path, and lang goes in a query string built into the URL itself.
 */
package app.place.manage

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.service.BookingServiceLimitedTimeResponse
import com.lzy.okgo.cache.CacheMode

/**
 * @description 商家限時方案
 */
class BookingServiceLimitedTimeRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val lang: Int
) : PlainRequest(
    BookingServiceLimitedTimeResponse::class.java,
    stringGenerator,
    false
) {

    override fun run(httpCallback: RequestCallback) {
        // REQUEST_FAILED_READ_CACHE tries the network first and falls back to a cached copy only
        // when the request fails, so an older plan may be shown offline.
        execute(httpCallback, CacheMode.REQUEST_FAILED_READ_CACHE)
    }

    override fun getUrl(): String {
        // Example: placeId "12" and lang 1 give
        // "api_v1/public/1.0/place/12/limited_time_setting?lang=1". placeId is concatenated as is.
        return "api_v1/public/1.0/place/" + placeId + "/limited_time_setting?lang=" + lang
    }

}
