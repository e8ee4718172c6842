/*
 * String checks for optional trimming and password confirmation, treating null as empty
 * throughout.
 */
package com.norlenor.BF365Shop.utils

object StringUtils2 {

    @JvmStatic
    fun trimIfEnabled(shouldTrim: Boolean, value: String?): String? {
        // Disabled trimming returns null, the same as a blank value, so callers cannot tell the
        // two apart.
        if (!shouldTrim) return null
        val trimmed = value?.trim().orEmpty()
        return if (trimmed.isNotEmpty()) trimmed else null
    }

    // False below the minimum or without a confirmation; true when the trimmed values differ.
    @JvmStatic
    fun isMismatchWithMinLength(
        length: Int,
        newPassword: String?,
        confirmPassword: String?,
        minLength: Int = 12
    ): Boolean {
        if (length < minLength) return false
        val confirm = confirmPassword?.trim().orEmpty()
        if (confirm.isEmpty()) return false
        // With length 12, "abc " and "abc" match after trimming, so no mismatch is reported.
        return newPassword?.trim().orEmpty() != confirm
    }

    @JvmStatic
    fun isMismatch(length: Int, newPassword: String?, confirmPassword: String?): Boolean {
        // Uses the default minimum length of 12.
        return isMismatchWithMinLength(length, newPassword, confirmPassword)
    }

    @JvmStatic
    fun isNullOrBlank(value: String?): Boolean = value.isNullOrBlank()

    // Only the first element is considered.
    @JvmStatic
    fun firstNonBlank(values: List<String?>?): String? {
        // A blank or null first element gives null even when later elements are filled.
        return values?.firstOrNull()?.trim()?.takeIf { it.isNotEmpty() }
    }
}
