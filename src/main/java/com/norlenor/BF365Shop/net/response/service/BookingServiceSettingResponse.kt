/*
 * Models a response that groups service settings under categories: the response holds a list of
 * ServiceCategory, each category holds its ServiceSetting entries, and each setting carries one
 * SettingAvailability.
 */
package com.norlenor.BF365Shop.net.response.service

import com.norlenor.BF365Shop.net.response.CommonResponse

import java.util.ArrayList

class BookingServiceSettingResponse(val items: ArrayList<ServiceCategory>) : CommonResponse() {

    /**
     * Every field has a default, so a category can be built with no arguments; isCollapse is a var
     * yet still counts in the data class equals and hashCode, so toggling it changes equality.
     */
    data class ServiceCategory(
        val cat_id: String = "",
        val cat_name: String = "",
        val rank: String = "",
        val services: ArrayList<ServiceSetting> = arrayListOf(),
        var isCollapse: Boolean = false,
        val limitedTimeData: BookingServiceLimitedTimeData? = null,
    )

    /**
     * No field has a default, so each must be supplied; prices and minute are kept as strings, and
     * the mutable isSelected also takes part in equality.
     */
    data class ServiceSetting(
        val service_id: String,
        val is_suspend: Boolean,
        val place_id: String,
        val place_room_id: String,
        val price: String,
        val first_trial_price: String,
        val limited_time_price: String,
        val original_price: String,
        val minute: String,
        val booking_type: String,
        val is_flexible_price: Boolean,
        val is_flexible_time: Boolean,
        val remark_zh: String,
        val remark_en: String,
        val remark_th: String,
        val weight: String,
        val cat_id: String,
        val service_name: String,
        val remark: String,
        val setting_availability: SettingAvailability,
        val remark_images: ArrayList<RemarkImageData>,
        var isSelected: Boolean
    )

    data class SettingAvailability(
        val valid_booking_type: Boolean,
        val valid_place_room: Boolean,
        val valid_open_for_booking: Boolean,
        val valid_business_time: Boolean,
    )

}
