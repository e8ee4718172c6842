/*
 * Static login and account-screen rules plus one process-wide pending flag. Most methods are pure
 * predicates. resolveAccountReturnMode picks how the account view reloads when the user returns to
 * it. setPendingFlag and consumePendingFlag form a one-shot signal: one part sets it, and the next
 * consume reads it and resets it.
 */
package com.norlenor.BF365Shop.utils;

import kotlin.text.StringsKt;

public final class LoginFlowPolicy {

    public static final LoginFlowPolicy INSTANCE = new LoginFlowPolicy();

    private LoginFlowPolicy() {
    }

    public static final boolean isInactive(boolean value) {
        // isDisabled always returns false, so this always returns false whatever value is passed.
        return !value && isDisabled();
    }

    public static final boolean isNotBlankText(String value) {
        return !(value == null || StringsKt.isBlank(value));
    }

    public static final int resolveRetryCount(String cgi) {
        // Non-blank text gives 4 and null, "" or whitespace-only text gives 1.
        return isNotBlankText(cgi) ? 4 : 1;
    }

    public static final boolean isSameIndexEnabled(int currentIndex, int targetIndex, boolean enabled) {
        return enabled && currentIndex == targetIndex;
    }

    /**
     * An explicit reload always shows a spinner. Cached data means a loaded view that was entered
     * by swipe or has ready account data. With a cache and nothing pending the reload is skipped,
     * and with a cache plus a needed sync or pending company requests it reloads silently. With no
     * cache a skeleton is shown; for example, a loaded view that is neither swiped nor ready gives
     * SKELETON.
     */
    public static final AccountReturnMode resolveAccountReturnMode(boolean enterFromSwipe,
                                                                  boolean accReady,
                                                                  boolean hasAccData,
                                                                  boolean accViewDidLoad,
                                                                  boolean syncReloadNeeded,
                                                                  boolean hasPendingCompanyRequests,
                                                                  boolean reloadAccount) {
        if (reloadAccount) {
            return AccountReturnMode.SPINNER;
        }

        boolean hasCachedAccountData = accViewDidLoad && (enterFromSwipe || (accReady && hasAccData));

        if (hasCachedAccountData && !syncReloadNeeded && !hasPendingCompanyRequests) {
            return AccountReturnMode.SKIP;
        }

        if (hasCachedAccountData) {
            return AccountReturnMode.SILENT;
        }

        return AccountReturnMode.SKELETON;
    }

    public static final boolean negate(boolean value) {
        return !value;
    }

    public static final void setPendingFlag() {
        pendingFlag = true;
    }

    // Returns the flag and clears it
    public static final boolean consumePendingFlag() {
        boolean value = pendingFlag;
        pendingFlag = false;
        return value;
    }

    public static final boolean anyTrue(boolean first, boolean second) {
        return first || second;
    }

    public static final boolean isDisabled() {
        return false;
    }

    /**
     * Volatile so that a value set on one thread is seen by a consume on another.
     */
    private static volatile boolean pendingFlag;
}
