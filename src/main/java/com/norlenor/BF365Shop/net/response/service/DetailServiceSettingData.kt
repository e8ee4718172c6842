/*
 * Models a service's detail settings as a response whose payload sits in the nested class under
 * `data`, next to whatever CommonResponse adds.
 */
package com.norlenor.BF365Shop.net.response.service

import com.norlenor.BF365Shop.net.response.CommonResponse

/**
 * Being a data class, its generated equals, hashCode, toString and copy cover only `data`, not
 * members inherited from CommonResponse.
 */
data class DetailServiceSettingData(val data: DetailServiceSettingInfo) : CommonResponse() {

    /**
     * Every property is var, so holders can change it after construction. Only place_room is
     * nullable, and the prices and minute are Strings that callers must convert before doing
     * arithmetic.
     */
    data class DetailServiceSettingInfo (var service_id:String,var place_id:String,var cat_id:String,var place_room_id:String,var price:String,
                                         var original_price:String,var first_trial_price:String,var minute:String, var is_first_trial: Boolean,
                                         var booking_type:String,var is_flexible_price:Boolean,var is_flexible_time:Boolean,var re_confirm:Boolean,var service_location: String,
                                         var service_name:String,var service_name_zh:String, var  service_name_en:String,var service_name_th:String,
                                         var place_room:ServicePlaceRoom?,var category: CategoryServiceResponse.BookingCategoryService,var remark_zh:String,var remark_en:String,
                                         var period_settings: ArrayList<ServicePeriodSetting>,var remark_images: ArrayList<RemarkImageData>,var limited_time_price:String,
                                         var service_categories:ArrayList<String>)

}
