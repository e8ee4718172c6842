/*
 * Models a promotion response nested as result.promotion, with its label, code and is_show flag.
 */
package com.norlenor.BF365Shop.net.response

class GetPromotionResponse(
    val result: PromotionResponse
) : CommonResponse() {

    data class PromotionResponse(
        val promotion: Promotion
    )

    data class Promotion(
        val label: String,
        val is_show: Boolean,
        val code: String
    )
}
