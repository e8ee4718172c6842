/*
 * Holds the detail of one service's settings, wrapped in the shared CommonResponse base and
 * carried under data. Prices and duration are kept as strings, and booking options are kept as
 * flags.
 */
package com.norlenor.BF365Shop.net.response.service

import com.norlenor.BF365Shop.net.response.CommonResponse

/**
 * data is declared non-null, so Kotlin callers read it without a null check.
 */
data class DetailServiceSettingResponse(
    val data: DetailServiceSettingInfo
) : CommonResponse() {

    /**
     * price, original_price, first_trial_price, limited_time_price and minute are strings, so
     * callers must parse them before doing arithmetic. place_room is the only nullable field.
     */
    data class DetailServiceSettingInfo (
        var service_id: String,
        var place_id: String,
        var cat_id: String,
        var place_room_id: String,

        var price: String,
        var original_price: String,
        var first_trial_price: String,
        var minute: String,

        var is_first_trial: Boolean,
        var booking_type: String, // 預約類型
        /**
         * 是否開放下單訂價
         */
        var is_flexible_price: Boolean,
        /**
         * 是否開放下單時長設置
         */
        var is_flexible_time: Boolean,
        /**
         * 加入需二確
         */
        var re_confirm: Boolean,

        var service_location: String, // 服務所在地點
        var service_name: String,
        var service_name_zh: String,
        var service_name_en: String,
        var service_name_th: String,
        var place_room: ServicePlaceRoom?,
        var category: CategoryServiceResponse.BookingCategoryService,
        var remark_zh: String,
        var remark_en: String,
        var period_settings: ArrayList<ServicePeriodSetting>,
        var remark_images: ArrayList<RemarkImageData>,
        var limited_time_price: String,
        var service_categories: ArrayList<ServiceCategory>
    )

    /**
     * Each entry pairs a category id with its name; service_categories holds a list of these
     * beside the single category object.
     */
    data class ServiceCategory(
        val cat_id: String,
        val cat_name: String,
    )

}
