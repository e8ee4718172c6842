/*
 * Reads the booking-setting status for one place and parses it as
 * BookingServiceAndOtherStatusInfo, with the place chosen only through the path.
 */
package app.place.manage

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.service.BookingServiceAndOtherStatusInfo
import com.lzy.okgo.cache.CacheMode

/**
 * @description 預約設定狀態
 */
class BookingServiceStatusRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String
) : PlainRequest(
    BookingServiceAndOtherStatusInfo::class.java,
    stringGenerator,
    false
) {

    override fun run(httpCallback: RequestCallback) {
        // NO_CACHE sends every call to the network, so each status check reflects the server.
        execute(httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String {
        // The place ID is the only variable path segment and sits before "/status".
        return "api_v1/android/1.0/owner/6.1.4/booking_setting/" + placeId + "/status"
    }

}
