/*
 * Models an opening-hours reply: one OpenHour per weekday, each with open/closed flags, display
 * strings and its list of start/end TimeSlots, added to the CommonResponse fields.
 */
package com.norlenor.BF365Shop.net.response.service

import com.google.gson.annotations.SerializedName
import com.norlenor.BF365Shop.net.response.CommonResponse

class PlaceHourResponse(val open_hours:List<OpenHour>) : CommonResponse() {


    /**
     * The JSON key "24h_open" cannot be a Kotlin identifier because it starts with a digit, so
     * SerializedName maps it onto all_day_open.
     */
    data class OpenHour(
        val index: Int,
        val weekday: String,
        @SerializedName("24h_open") val all_day_open: Boolean,
        val closed: Boolean,
        val open_now: Boolean,
        val formatted: String,
        val time_slot_formatted: String,
        val total_time_slots: Int,
        val time_slots: List<TimeSlot>
    )


    data class TimeSlot(
        val index: Int,
        val start_time: String,
        val end_time: String
    )
}
