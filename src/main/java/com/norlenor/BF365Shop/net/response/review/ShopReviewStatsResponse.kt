/*
 * Wraps shop review statistics in the shared response envelope.
 */
package com.norlenor.BF365Shop.net.response.review

import com.norlenor.BF365Shop.net.response.CommonResponse

data class ShopReviewStatsResponse(
    val data: ShopReviewStatsData? = null
) : CommonResponse()
