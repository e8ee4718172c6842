/*
 * Holds two checks: whether a value reaches a threshold (12 unless given), and whether two
 * non-empty texts are equal after trimming, which is always false when status is 0.
 */
package com.norlenor.BF365Shop.utils

/** 純判斷 helper（無 Android 依賴） */
object ValueComparator {
    @JvmStatic
    fun isAtLeast(value: Int, threshold: Int = 12) = value >= threshold

    @JvmStatic
    fun matchesTrimmedText(status: Int, oldText: String?, newText: String?): Boolean {
        if (status == 0) return false
        val oldTrim = oldText.orEmpty().trim()
        val newTrim = newText.orEmpty().trim()
        return oldTrim.isNotEmpty() && oldTrim == newTrim
    }
}
