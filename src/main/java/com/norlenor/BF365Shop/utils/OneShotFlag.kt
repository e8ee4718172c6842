package com.norlenor.BF365Shop.utils

/**
 * A flag that is raised once and consumed once: consumePending clears it and reports whether it
 * was raised.
 */
class OneShotFlag {
    private var pending = false

    fun markPending() {
        pending = true
    }

    fun isPending(): Boolean = pending

    fun consumePending(): Boolean {
        val wasPending = pending
        pending = false
        return wasPending
    }
}
