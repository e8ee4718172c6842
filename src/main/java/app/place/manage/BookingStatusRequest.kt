/*
 * Asks for the booking status of one place and parses it into BookingStatusInfo. The place id is
 * already placed in the URL's query string, and NO_CACHE makes each call go to the network with no
 * cached fallback.
 */
package app.place.manage

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.model.review.BookingStatusInfo
import com.lzy.okgo.cache.CacheMode

/**
 * 获取预约状态接口
 */
class BookingStatusRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String
) :
    PlainRequest(BookingStatusInfo::class.java, stringGenerator, false) {

    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String =
        String.format("/api_v1/android/1.0/owner/6.1.4/setting/booking/status?placeId=%s", placeId)
}
