package com.norlenor.BF365Shop.net.response.service

import android.text.TextUtils
import com.norlenor.BF365Shop.utils.isTimeInRange
import com.norlenor.BF365Shop.utils.formatDayOfWeek

/**
 * Holds a service's editable settings; prices are nullable so an unset price can be told apart
 * from zero, and the validity checks below read these fields directly.
 */
data class ServiceSettingInfo(
    var service_name_zh: String = "",
    var service_name_en: String = "",
    var place_room: Int = 0,
    var cat_id: String = "0",
    var price: Double? = null,
    var original_price: Double? = null,
    var first_trial_price: Double? = null,
    var is_flexible_price: Boolean = false,
    var booking_type: String? = "",
    var minute: Int = 0,
    var is_flexible_time: Boolean = false,
    var re_confirm: Boolean = false,
    var remark_zh: String = "",
    var remark_en: String = "",
    var period_settings: ArrayList<ServicePeriodSetting> = arrayListOf(),
    var remark_images: ArrayList<RemarkImageData> = arrayListOf(),
    var limited_time_price: Double? = null,
    var limited_time_setting: BookingServiceLimitedTimeData? = null,
    var service_location: String = ServiceLocationType.ON_SITE.value,
    var service_categories: ArrayList<Int> = arrayListOf()
) {

    // Only DATE and PERIOD bookings are checked; other booking types are always accepted.
    fun checkValidTime(openHours: List<PlaceHourResponse.OpenHour>): Boolean =
        when (booking_type) {
            "DATE" -> minute > 0
            "PERIOD" -> minute > 0 && verifyPeriodTime(period_settings, openHours)
            else -> true
        }

    /**
     * Accepts only when every period has a start date and timeslots, and every timeslot fits
     * inside some open-hour slot of the weekday its start date falls on.
     */
    private fun verifyPeriodTime(
        list: ArrayList<ServicePeriodSetting>,
        weekDays: List<PlaceHourResponse.OpenHour>
    ): Boolean {
        // An empty period list fails, so a PERIOD booking needs at least one period.
        if (list.isEmpty()) {
            return false
        }
        for (period in list) {
            if (period.start_date.isEmpty() || period.timeslots.isEmpty()) {
                return false
            }
            val weekDay = period.start_date.formatDayOfWeek()
            // If no open-hour entry matches the weekday, the slot list is empty and every timeslot
            // on that day fails below.
            val openHour = weekDays.find { TextUtils.equals(it.weekday, weekDay) }
            val openHourSlots = openHour?.time_slots ?: listOf()
            for (timeSlot in period.timeslots) {
                if (timeSlot.isEmpty()) {
                    return false
                }
                var isOpen = false
                // One matching open slot is enough; the loop stops at the first hit.
                for (openTimeSlot in openHourSlots.indices) {
                    if (timeSlot.isTimeInRange(
                            openHourSlots[openTimeSlot].start_time,
                            openHourSlots[openTimeSlot].end_time
                        )
                    ) {
                        isOpen = true
                        break
                    }
                }
                if (!isOpen) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Either price alone suffices: price null with first_trial_price 0 passes, while price -1 with
     * first_trial_price null fails.
     */
    fun isValidPrice(): Boolean =
        ((price != null && price!! >= 0) || (first_trial_price != null && first_trial_price!! >= 0))

    /**
     * Needs a name in at least one language, a nonzero place_room, a non-empty service_location
     * and at least one category.
     */
    fun isValidService(): Boolean =
        (service_name_zh.isNotEmpty() || service_name_en.isNotEmpty())
                && place_room != 0
                && service_location.isNotEmpty()
                && service_categories.isNotEmpty()

    /**
     * value is the string stored in service_location, which defaults to "on_site".
     */
    enum class ServiceLocationType(val value: String) {
        IN_HOUSE("in_house"),
        ON_SITE("on_site")
    }
}
