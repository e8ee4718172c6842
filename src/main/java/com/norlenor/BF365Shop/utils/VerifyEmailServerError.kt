package com.norlenor.BF365Shop.utils

/** The server's reasons for refusing an email address, as EmailUtils.parseVerifyError reads them. */
enum class VerifyEmailServerError {
    INVALID,
    USED,
    ALREADY_VERIFIED,
    UNMAPPED
}
