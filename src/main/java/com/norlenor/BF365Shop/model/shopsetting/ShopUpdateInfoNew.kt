/*
 * Mutable data holder for a shop's editable details, location, opening flags and list settings.
 */
package com.norlenor.BF365Shop.model.shopsetting

/**
 * place_payment_method and shop_url lack defaults, so each constructor call must pass them, though
 * null is allowed; every list default is a new empty ArrayList per instance.
 */
data class ShopUpdateInfoNew(
    var name_zh: String? = null,
    var name_en: String? = null,
    var address_zh: String? = null,
    var address_en: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var close_on_holiday: Boolean = false,
    var open_all_day: Boolean = false,
    var contacts: ArrayList<ContactInfo> = arrayListOf(),
    var open_hours: ArrayList<OpenHour> = arrayListOf(),
    var place_areas: ArrayList<Int> = arrayListOf(),
    var place_payment_method: String?,
    var service_categories: ArrayList<String> = arrayListOf(),
    var place_search_keywords: String? = null,
    var is_combined_name: Boolean = false,
    var shop_url: String?,
)
