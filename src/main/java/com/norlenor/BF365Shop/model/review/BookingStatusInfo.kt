/*
 * Carries a booking status as a CommonResponse result; its code stays a string, tested by exact
 * match.
 */
package com.norlenor.BF365Shop.model.review

import com.norlenor.BF365Shop.net.response.CommonResponse

class BookingStatusInfo (val result: BookingStatus) : CommonResponse() {
    data class BookingStatus(
        val list: List<String>,
        val booking_status: String, /* 1:Active,2:Non-booking */
        val hint: String,
        val status_words: String
    ) {
        /**
         * Any other code, even " 1", fails both checks.
         */
        fun isActive(): Boolean {return booking_status == "1"}
        fun isNonBooking(): Boolean {return booking_status == "2"}
    }
}
