package com.norlenor.BF365Shop.net.response.shopsetting

import com.norlenor.BF365Shop.net.response.CommonResponse

/**
 * Shop booking settings reply; its special minute values are shared with the settings screens.
 */
class ShopSettingResponse : CommonResponse() {
    companion object {
        /** Preparation time value meaning the shop takes no bookings. */
        const val CLOSE_BOOKING_VALUE = 99999

        /** Free cancellation time value meaning cancellation is never free. */
        const val INVALID_DELAY_VALUE = -1
    }
}
