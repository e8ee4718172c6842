/*
 * Carries the log id and status returned after setting a promotion active.
 */
package com.norlenor.BF365Shop.net.response.selnonor

import com.norlenor.BF365Shop.net.response.CommonResponse

class SetPromotionActiveResponse(val result: PromotionActiveResult) : CommonResponse() {

    data class PromotionActiveResult(
        val log_id: String,
        val status: String
    ) {
        /**
         * Exact, case-sensitive match, so "inactive" returns false.
         */
        fun isInactive(): Boolean {
            return status == "Inactive"
        }
    }
}
