/*
 * Holds four approval flags, one each for name, address, area and category.
 */
package com.norlenor.BF365Shop.model.shopsetting

data class ShopPendingApproval(
    val approving_name : Boolean,
    val approving_address: Boolean,
    val approving_area: Boolean,
    val approving_category: Boolean
)
