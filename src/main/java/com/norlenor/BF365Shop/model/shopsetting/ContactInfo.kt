/*
 * Holds a shop's contact phone number with a country code that defaults to "852" and a WhatsApp
 * flag. The public properties read and write the snake_case constructor fields directly.
 */
package com.norlenor.BF365Shop.model.shopsetting

import android.text.TextUtils

class ContactInfo(
    private var country_code: String = "852",
    private var phone: String = "",
    private var has_whats_app: Boolean = false
) {
    var countryCode: String
        get() = country_code
        set(value) {
            country_code = value
        }

    var phoneNumber: String
        get() = phone
        set(value) {
            phone = value
        }

    var hasWhatsApp: Boolean
        get() = has_whats_app
        set(value) {
            has_whats_app = value
        }

    /**
     * True when the phone is neither null nor empty. The country code is not checked.
     */
    fun isAvailable() = !TextUtils.isEmpty(phone)
}
