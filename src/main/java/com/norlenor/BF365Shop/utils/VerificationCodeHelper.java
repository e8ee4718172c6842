/*
 * Null-safe reads of a verification-code response; getDeadAt falls back to 0 when either the
 * response or its result is null, and hasResult is false in both cases.
 */
package com.norlenor.BF365Shop.utils;

import com.norlenor.BF365Shop.net.response.RequestVerificationCodeResponse;

public final class VerificationCodeHelper {

    public static final VerificationCodeHelper INSTANCE = new VerificationCodeHelper(); // singleton holder

    private VerificationCodeHelper() {} // prevent instantiation

    public static final boolean hasResult(RequestVerificationCodeResponse resp) {
        return (resp != null ? resp.result : null) != null;
    }

    public static final int getDeadAt(RequestVerificationCodeResponse resp) {
        RequestVerificationCodeResponse.Result r = (resp != null) ? resp.result : null;
        return (r != null) ? r.dead_at : 0;
    }
}
