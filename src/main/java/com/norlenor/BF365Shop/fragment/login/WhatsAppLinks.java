/*
 * Builds a chat send link from a phone number and message text; the message is URL-encoded as
 * UTF-8, with '+' replaced by %20 for spaces.
 */
package com.norlenor.BF365Shop.fragment.login;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public abstract class WhatsAppLinks {
    public static String joinStrings(String prefix, String text) {
        // Plain concatenation, so a null argument becomes the text "null".
        return prefix + text;
    }

    public static String buildWhatsAppUrl(String phoneNumber, String message) {
        try {
            // The phone number is inserted without encoding.
            return "https://api.whatsapp.com/send?phone=" + phoneNumber + "&text="
                    + URLEncoder.encode(message, StandardCharsets.UTF_8.name()).replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
