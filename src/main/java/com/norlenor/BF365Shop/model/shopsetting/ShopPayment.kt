/*
 * A response carrying a list of payment methods, each with an integer id and chi and eng labels.
 */
package com.norlenor.BF365Shop.model.shopsetting

import com.norlenor.BF365Shop.net.response.CommonResponse

class ShopPayment(val result: List<PlacePaymentMethod>) : CommonResponse() {
    data class PlacePaymentMethod(
        val id: Int,
        val chi: String,
        val eng: String
    )
}
