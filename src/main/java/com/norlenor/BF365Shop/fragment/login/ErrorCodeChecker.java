/*
 * Recognises the two status codes, 998 and 999, that callers handle apart from other failures.
 */
package com.norlenor.BF365Shop.fragment.login;

public final class ErrorCodeChecker {
    public final static ErrorCodeChecker instance = new ErrorCodeChecker();
    private ErrorCodeChecker(){}

    public static final boolean isSpecialErrorCode(int code) {
        return code == 998 || code == 999;
    }
}
