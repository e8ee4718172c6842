/*
 * Builds a filtered copy of booking service categories. Services in the delete list are dropped,
 * and services in the suspend list have their suspend flag inverted. Every kept setting and
 * category is rebuilt with null strings turned into empty strings. The category and setting
 * objects are new, but lists such as remark_images and limitedTimeData are passed through from the
 * input objects.
 */
package com.norlenor.BF365Shop.utils

import com.norlenor.BF365Shop.net.response.service.BookingServiceSettingResponse

object ServiceSettingFilter {

    @JvmStatic
    fun filterServiceSettings(
        categories: List<BookingServiceSettingResponse.ServiceCategory>?,
        deleteServiceIds: Collection<String>,
        suspendServiceIds: Collection<String>,
        isAnyFuture: Boolean
    ): ArrayList<BookingServiceSettingResponse.ServiceCategory> {
        // Null or empty input yields a new empty list, never null.
        if (categories.isNullOrEmpty()) return arrayListOf()

        // Hash sets make each id lookup constant time.
        val deleteSet = deleteServiceIds.toHashSet()
        val suspendSet = suspendServiceIds.toHashSet()
        val filtered = ArrayList<BookingServiceSettingResponse.ServiceCategory>(categories.size)

        for (category in categories) {
            val services = ArrayList<BookingServiceSettingResponse.ServiceSetting>()
            val serviceList: List<BookingServiceSettingResponse.ServiceSetting> =
                category.services ?: emptyList()
            for (setting in serviceList) {
                // A null id becomes "", so it would match an empty id in either set.
                val serviceId = setting.service_id.nullToEmpty()
                if (serviceId in deleteSet) continue
                // Toggles rather than sets: a listed service that was suspended becomes active.
                // E.g. suspend {"b"} with b.is_suspend=false gives true, and with true gives
                // false.
                val isSuspend = if (serviceId in suspendSet) {
                    !setting.is_suspend
                } else {
                    setting.is_suspend
                }
                // When isAnyFuture is true, every kept setting has its limited-time price blanked.
                services += setting.copySetting(
                    isSuspend = isSuspend,
                    clearLimitedPrice = isAnyFuture
                )
            }
            // A category is kept even when all its services were removed.
            filtered += category.copyCategory(services)
        }

        // If no category kept any service, the whole result collapses to an empty list.
        return if (filtered.any { it.services.isNotEmpty() }) filtered else arrayListOf()
    }

    private fun BookingServiceSettingResponse.ServiceCategory.copyCategory(
        services: ArrayList<BookingServiceSettingResponse.ServiceSetting>
    ): BookingServiceSettingResponse.ServiceCategory = BookingServiceSettingResponse.ServiceCategory(
        cat_id = cat_id.nullToEmpty(),
        cat_name = cat_name.nullToEmpty(),
        rank = rank.nullToEmpty(),
        services = services,
        isCollapse = isCollapse,
        limitedTimeData = limitedTimeData
    )

    private fun BookingServiceSettingResponse.ServiceSetting.copySetting(
        isSuspend: Boolean,
        clearLimitedPrice: Boolean
    ): BookingServiceSettingResponse.ServiceSetting = BookingServiceSettingResponse.ServiceSetting(
        service_id = service_id.nullToEmpty(),
        is_suspend = isSuspend,
        place_id = place_id.nullToEmpty(),
        place_room_id = place_room_id.nullToEmpty(),
        price = price.nullToEmpty(),
        first_trial_price = first_trial_price.nullToEmpty(),
        limited_time_price = if (clearLimitedPrice) "" else limited_time_price.nullToEmpty(),
        original_price = original_price.nullToEmpty(),
        minute = minute.nullToEmpty(),
        booking_type = booking_type.nullToEmpty(),
        is_flexible_price = is_flexible_price,
        is_flexible_time = is_flexible_time,
        remark_zh = remark_zh.nullToEmpty(),
        remark_en = remark_en.nullToEmpty(),
        remark_th = remark_th.nullToEmpty(),
        weight = weight.nullToEmpty(),
        cat_id = cat_id.nullToEmpty(),
        service_name = service_name.nullToEmpty(),
        remark = remark.nullToEmpty(),
        setting_availability = defaultAvailability(setting_availability),
        remark_images = remark_images.orEmpty(),
        isSelected = isSelected
    )

    /**
     * Missing availability defaults to all four flags true.
     */
    private fun defaultAvailability(
        availability: BookingServiceSettingResponse.SettingAvailability?
    ): BookingServiceSettingResponse.SettingAvailability =
        availability ?: BookingServiceSettingResponse.SettingAvailability(true, true, true, true)

    private fun String?.nullToEmpty(): String = this ?: ""

    private fun <T> ArrayList<T>?.orEmpty(): ArrayList<T> = this ?: arrayListOf()
}
