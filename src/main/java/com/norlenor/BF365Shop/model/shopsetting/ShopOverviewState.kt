/*
 * A snapshot of shop status: place id, the verification_state and is_show strings, completion
 * flags for each setup section, and an approval-display flag.
 */
package com.norlenor.BF365Shop.model.shopsetting

data class ShopOverviewState(
    val place_id: String,
    val verification_state: String,
    val is_show: String,
    val completed_basic_info: Boolean,
    val completed_intro: Boolean,
    val completed_place_image: Boolean,
    val complete_booking_setting: Boolean,
    val show_approval_status: Boolean
    )
