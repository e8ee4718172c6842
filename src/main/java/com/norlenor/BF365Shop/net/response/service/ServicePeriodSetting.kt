/*
 * Holds a service's date range, repeating weekdays, time slots and a business-time validity flag.
 */
package com.norlenor.BF365Shop.net.response.service

data class ServicePeriodSetting(
    var start_date: String = "",
    var end_date: String = "",
    var weekdays_repeat: List<String> = listOf(),
    var timeslots: ArrayList<String> = ArrayList(),

    var isInValidBusinessTime: Boolean = false

)
