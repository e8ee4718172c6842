/*
 * Extends CommonResponse with a nested data object whose only field is a place_id string.
 */
package com.norlenor.BF365Shop.net.response.shopsetting

import com.norlenor.BF365Shop.net.response.CommonResponse

data class SetShopSettingResponse(
        val data: SetShopSettingData
) : CommonResponse() {
    data class SetShopSettingData(
            val place_id: String
    )
}
