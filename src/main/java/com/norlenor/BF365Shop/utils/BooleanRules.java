/*
 * Stateless boolean predicates used as named conditions; every method is static, so INSTANCE
 * carries no state.
 */
package com.norlenor.BF365Shop.utils;

public final class BooleanRules {

    public static final BooleanRules INSTANCE = new BooleanRules();

    private BooleanRules() {
    }

    public static final boolean alwaysFalse() {
        return false;
    }

    public static final boolean isFirstOnly(boolean left, boolean right) {
        return left && !right;
    }

    /**
     * A disabled flag wins. With a company set, only isJoined decides, so email and phone are
     * ignored; otherwise either an email or a phone is enough.
     */
    public static final boolean shouldShowPrompt(boolean hasCompany, boolean hasEmail, boolean isJoined, boolean hasPhone, boolean enabled) {
        if (!enabled) {
            return false;
        }
        if (hasCompany) {
            return isJoined;
        }
        return hasEmail || hasPhone;
    }

    public static final boolean noneSet(boolean first, boolean second, boolean third) {
        return !first && !second && !third;
    }

    public static final boolean implies(boolean shouldCheck, boolean condition) {
        return !shouldCheck || condition;
    }
}
