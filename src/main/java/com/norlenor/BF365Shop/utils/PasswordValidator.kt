package com.norlenor.BF365Shop.utils

/**
 * Password rules (letters/digits only, 6–32, must contain a letter).
 */
object PasswordValidator {

    /**
     * 6–32 ASCII letters or digits, with at least one letter: "123456" fails, "abc123" passes.
     */
    private val PASSWORD_REGEX = Regex("^(?=.*[a-zA-Z])[a-zA-Z0-9]{6,32}$")

    /**
     * The new password must satisfy the regex AND differ
     * from the old password (trimmed comparison).
     */
    @JvmStatic
    fun isValidPasswordChange(oldPassword: String?, newPassword: String?): Boolean {
        // Trimmed first, so " abc123 " is checked and compared as "abc123".
        val candidate = newPassword.trimmedOrEmpty()
        return matchesPasswordPolicy(candidate) && candidate != oldPassword.trimmedOrEmpty()
    }

    /** true when the two inputs differ after trimming. */
    @JvmStatic
    fun isDifferentFrom(original: String?, candidate: String?): Boolean =
        candidate.trimmedOrEmpty() != original.trimmedOrEmpty()

    @JvmStatic
    fun matchesPasswordPolicy(password: String?): Boolean =
        PASSWORD_REGEX.matches(password.trimmedOrEmpty())

    /** true when the input is null or empty after trimming (i.e. "no input"). */
    @JvmStatic
    fun isBlank(input: String?): Boolean = input.trimmedOrEmpty().isEmpty()

    /**
     * true when the trimmed input is non-empty yet fails the regex;
     * empty input returns false.
     */
    @JvmStatic
    fun isNonEmptyAndInvalid(input: String?): Boolean {
        val trimmed = input.trimmedOrEmpty()
        return trimmed.isNotEmpty() && !matchesPasswordPolicy(trimmed)
    }

    @JvmStatic
    fun String?.trimmedOrEmpty(): String = this?.trim().orEmpty()
}
