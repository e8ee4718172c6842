/*
 * Builds the challenge page URL by appending a fixed path to a host.
 */
package com.norlenor.BF365Shop.fragment.login

internal object TurnstileEndpoints {
    fun buildTurnstileUrl(host: String): String {
        val normalized = host.trimEnd('/') + "/"
        return "${normalized}app/turnstile/v1/"
    }
}
