/*
 * Holds a one-shot process-wide flag: raiseFlag sets it, and consumeFlag returns the current value
 * and clears it, so a second consume returns false.
 */
package com.norlenor.BF365Shop.utils

object FlagHelper {
    @Volatile
    private var flag = false
    @JvmStatic
    fun consumeFlag(): Boolean = flag.also { flag = false }
    @JvmStatic
    fun raiseFlag() { flag = true }

    @JvmStatic
    fun alwaysFalse() = false
    @JvmStatic
    fun identity(b: Boolean) = b
    @JvmStatic
    fun negate(b: Boolean) = !b

    @JvmStatic
    fun isNonEmptyMatch(a: String?, b: String?) = !a.isNullOrEmpty() && a == b
}
