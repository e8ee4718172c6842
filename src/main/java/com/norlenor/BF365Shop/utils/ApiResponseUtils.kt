/*
 * Classifies API results: a zero code counts as success, and only a 409 whose JSON body has code
 * LOCKTOGGLE_BUSY marks a busy toggle.
 */
package com.norlenor.BF365Shop.utils

import org.json.JSONObject

object ApiResponseUtils {
    @JvmStatic
    fun isSuccessCode(code: Int): Boolean = code == 0
    @JvmStatic
    fun isLockToggleBusy(statusCode: Int, body: String?): Boolean {
        if (statusCode != 409 || body.isNullOrBlank()) return false
        return try {
            JSONObject(body).optString("code") == "LOCKTOGGLE_BUSY"
        } catch (e: Exception) {
            false
        }
    }
}
