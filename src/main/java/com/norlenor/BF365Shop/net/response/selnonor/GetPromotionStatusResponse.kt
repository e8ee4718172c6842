/*
 * Models a promotion-status reply as nested data classes whose fields all have defaults, so each
 * part exists even when no value is supplied. Amounts and flags are kept as strings.
 */
package com.norlenor.BF365Shop.net.response.selnonor

import com.norlenor.BF365Shop.net.response.CommonResponse

class GetPromotionStatusResponse(val result: PromotionStatusData) : CommonResponse() {

    data class  PromotionStatusData(
        var content_information: ContentInformation = ContentInformation(),
        var available_fun_dollar: String = "0",
        var current_promotion: CurrentPromotion = CurrentPromotion(),
        var promotion_status: PromotionStatus = PromotionStatus()
    )

    data class CurrentPromotion(
        var end_date: String = "",
        var is_endless: String = "1",
        var daily_budget: String = "5",
        var cpc: String = "0.5"
    ) {
        /**
         * Only the exact string "1" counts as endless, so "0", "true" or an empty value all give
         * false.
         */
        fun isEndless(): Boolean {
            return is_endless == "1"
        }
    }

    data class ContentInformation(
        val is_show_icon: Boolean = false,
        val icon: String = "",
        val title: String = "",
        val subtitle: String = "",
        val content: String = "",
    )

    /**
     * Amounts stay as text, and btn_status falls back to "RUNNOW" when not supplied.
     */
    data class PromotionStatus(
        val btn_status: String = "RUNNOW",
        val account_fun_dollar: String = "0",
        val plan_fun_dollar: String = "0",
    )
}
