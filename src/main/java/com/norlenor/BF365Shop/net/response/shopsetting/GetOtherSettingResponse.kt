/*
 * Holds the shop's payment, preparation-time and free-cancellation settings, wrapped in a
 * CommonResponse.
 */
package com.norlenor.BF365Shop.net.response.shopsetting

import com.norlenor.BF365Shop.model.shopsetting.OtherHour
import com.norlenor.BF365Shop.net.response.CommonResponse

class GetOtherSettingResponse(val data: OtherSetting) : CommonResponse() {

    /**
     * Every field has a default, so the class can be built with no arguments, giving
     * payment_method 3 and two empty lists.
     */
    data class OtherSetting(
        var payment_method: Int = 3,
        var preparation_time: List<OtherHour> = listOf(),
        var free_cancellation_time: List<OtherHour> = listOf()
    )
}
