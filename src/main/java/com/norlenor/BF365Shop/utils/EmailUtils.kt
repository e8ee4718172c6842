/*
 * Trims and null-guards strings, checks addresses against a regex, reads loosely typed
 * verification flags and maps server messages to error kinds by substring matching. Every check
 * trims its input first, so leading or trailing spaces never cause a rejection. isValidChange
 * builds on isEnabled and isValidEmail.
 */
package com.norlenor.BF365Shop.utils

object EmailUtils {
    private val emailRegex: Regex = Regex(
        "^[A-Za-z0-9+._%\\-]+@[A-Za-z0-9][A-Za-z0-9\\-]*(\\.[A-Za-z0-9][A-Za-z0-9\\-]+)+$"
    )

    @JvmStatic
    fun trimNullToEmpty(value: String?): String {
        return value?.trim().orEmpty()
    }

    @JvmStatic
    fun trimOrEmpty(value: String?): String {
        return value?.trim().orEmpty()
    }

    @JvmStatic
    fun trimOrDefault(value: String?, notSetLabel: String): String {
        val trimmed = value?.trim().orEmpty()
        return trimmed.ifEmpty { notSetLabel }
    }

    @JvmStatic
    fun isBlank(value: String?): Boolean {
        return value.isNullOrBlank()
    }

    @JvmStatic
    fun isValidEmail(currEmail: String?): Boolean {
        return emailRegex.matches(trimNullToEmpty(currEmail))
    }

    @JvmStatic
    fun isMalformedEmail(currEmail: String?): Boolean {
        val email = trimNullToEmpty(currEmail)
        // Empty or blank input counts as not malformed, so an unfilled field is not flagged, while
        // "abc" is flagged.
        return email.isNotEmpty() && !isValidEmail(email)
    }

    @JvmStatic
    fun isFlagEnabled(email: String?, flag: String?): Boolean {
        // A blank email always gives false. Otherwise a missing or empty flag counts as enabled.
        return if (isBlank(email)) {
            false
        } else {
            isEmptyOrTrue(flag)
        }
    }

    /** Maps a server [msg] to a [VerifyEmailServerError]; [VerifyEmailServerError.UNMAPPED] if not recognised. */
    @JvmStatic
    fun parseVerifyError(msg: String?): VerifyEmailServerError {
        // Lowercasing lets "Invalid Email" match. The branches are checked in order, so a message
        // containing both "invalid email" and "has been used" maps to INVALID.
        val m = trimOrEmpty(msg).lowercase()
        return when {
            m.isEmpty() -> VerifyEmailServerError.UNMAPPED
            "invalid email" in m ||
                "電郵無效" in m ||
                "电邮无效" in m ||
                "อีเมลไม่ถูกต้อง" in m -> VerifyEmailServerError.INVALID

            "has been used" in m || "已被使用" in m -> VerifyEmailServerError.USED

            "has been verified" in m ||
                "already verified" in m ||
                "已驗證" in m ||
                "已验证" in m ||
                "您已經驗證" in m ||
                "您已经验证" in m -> VerifyEmailServerError.ALREADY_VERIFIED

            else -> VerifyEmailServerError.UNMAPPED
        }
    }

    /** True when [apiMsg] indicates the address is already taken. */
    @JvmStatic
    fun isEmailUsed(apiMsg: String?): Boolean {
        val msg = trimOrEmpty(apiMsg).lowercase()
        return "has been used" in msg || "已被使用" in msg
    }

    private fun isEmptyOrTrue(flag: String?): Boolean {
        val f = trimOrEmpty(flag)
        if (f.isEmpty()) {
            return true
        }
        // Only "1", "1.0" and any casing of "true" count as set, so "0", "false" and "yes" all
        // give false.
        return f == "1" || f == "1.0" || f.equals("true", ignoreCase = true)
    }

    @JvmStatic
    fun isEnabled(email: String?, flag: String?): Boolean = isFlagEnabled(email, flag)

    @JvmStatic
    fun isDisabled(email: String?, flag: String?): Boolean = !isEnabled(email, flag)

    /** False if the current address is already verified or the new address is invalid. */
    @JvmStatic
    fun isValidChange(newEmail: String?, currEmail: String?, currEmailVerify: String?): Boolean {
        if (isEnabled(currEmail, currEmailVerify)) return false
        if (!isValidEmail(newEmail)) return false
        if (trimNullToEmpty(newEmail) == trimNullToEmpty(currEmail) && isEnabled(
                currEmail,
                currEmailVerify
            )
        ) return false
        return true
    }
}
