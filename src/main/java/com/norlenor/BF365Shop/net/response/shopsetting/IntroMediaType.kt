package com.norlenor.BF365Shop.net.response.shopsetting

/** The media_type values of an intro media entry. */
enum class IntroMediaType(val value: String) {
    PHOTO("photo"),
    VIDEO("video")
}
