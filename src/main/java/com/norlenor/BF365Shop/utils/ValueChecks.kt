package com.norlenor.BF365Shop.utils

fun Int.isPositive(): Boolean = this > 0

/**
 * One more than this while below limit, else this unchanged: a list of 3 photos with a limit of 5
 * shows 4 rows (the last one the add tile), a full list of 5 shows 5.
 */
fun Int.advanceIfBelow(limit: Int): Int = if (this < limit) this + 1 else this

object ValueChecks {

    /** Null counts as false. */
    @JvmStatic
    fun isTrue(value: Boolean?): Boolean = value == true

    @JvmStatic
    fun isFalse(value: Boolean): Boolean = !value

    @JvmStatic
    fun isPositive(value: Int): Boolean = value.isPositive()

    @JvmStatic
    fun anyTrue(first: Boolean, second: Boolean): Boolean = first || second

    @JvmStatic
    fun isIdentity(value: Boolean): Boolean = value

    /** True only when first is false and second is true. */
    @JvmStatic
    fun isOnlySecond(first: Boolean, second: Boolean): Boolean = !first && second

    @JvmStatic
    fun advanceIfBelow(value: Int, limit: Int): Int = value.advanceIfBelow(limit)

    /**
     * The elements of a collection or array as strings, nulls left out. Null or any other value
     * gives an empty list.
     */
    @JvmStatic
    fun toStringList(value: Any?): List<String> = when (value) {
        is Iterable<*> -> value.filterNotNull().map { it.toString() }
        is Array<*> -> value.filterNotNull().map { it.toString() }
        else -> emptyList()
    }
}
