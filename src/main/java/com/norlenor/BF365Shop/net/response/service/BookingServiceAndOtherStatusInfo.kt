/*
 * Reply extending CommonResponse whose result holds two booleans, service and others; unlike its
 * sibling responses, the outer class is not a data class.
 */
package com.norlenor.BF365Shop.net.response.service

import com.norlenor.BF365Shop.net.response.CommonResponse

class BookingServiceAndOtherStatusInfo(val result: BookingServiceAndOtherStatus): CommonResponse() {
    data class BookingServiceAndOtherStatus(val service:Boolean, val others: Boolean)
}
