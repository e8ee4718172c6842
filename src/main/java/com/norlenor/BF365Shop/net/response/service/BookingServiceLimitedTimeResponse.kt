/*
 * Reply extending CommonResponse whose data holds one BookingServiceLimitedTimeData.
 */
package com.norlenor.BF365Shop.net.response.service

import com.norlenor.BF365Shop.net.response.CommonResponse

data class BookingServiceLimitedTimeResponse(val data: BookingServiceLimitedTimeData) : CommonResponse()
