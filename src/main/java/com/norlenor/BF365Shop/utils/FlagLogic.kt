package com.norlenor.BF365Shop.utils

object FlagLogic {

    /** True when both enabled and allowed are true and blocked is false. */
    @JvmStatic
    fun isEnabledAndNotBlocked(enabled: Boolean, allowed: Boolean, blocked: Boolean): Boolean =
        enabled && allowed && !blocked

    @JvmStatic
    fun negate(value: Boolean): Boolean = !value

    @JvmStatic
    fun isTrue(value: Boolean): Boolean = value

    @JvmStatic
    fun bothTrue(first: Boolean, second: Boolean): Boolean = first && second
}
