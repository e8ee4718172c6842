/*
 * Wraps a bare list of plan entries in a CommonResponse subtype, and prices and discounts stay
 * Strings.
 */
package com.norlenor.BF365Shop.net.response.selnonor

import com.norlenor.BF365Shop.net.response.CommonResponse

class GetSelnoNorPlanResponse(val result: List<SelnoNorPlanData>) : CommonResponse() {
    data class SelnoNorPlanData(
        var product_id: String = "",
        var discount: String = "",
        var fun_dollar: String = "",
        var price: String = ""
    )
}
