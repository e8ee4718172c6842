/*
 * Pairs three integer values with a PromotionType for one promotion entry.
 */
package com.norlenor.BF365Shop.net.response.selnonor

data class PromotionIndexData(
    val icon: Int,
    val title: Int,
    val subTitle: Int,
    val promotion: PromotionType
)
