/*
 * Extension functions look up and compact a SparseArray, where the DELETED marker flags removed
 * slots. Lookups binary-search the first size keys and treat a marked slot as missing, and
 * compaction slides the live entries left.
 */
package app.collections

import app.containers.SortedArrays

/**
 * Compared by identity, so no stored value can be mistaken for it.
 */
val DELETED = Any()

operator fun SparseArray.get(key: Int): Any? {
    val index = SortedArrays.binarySearch(keys, size, key)
    if (index >= 0) {
        val value = values[index]
        // A key whose slot holds the marker reads as absent, the same as a key that was never
        // stored.
        return if (value === DELETED) null else value
    }
    return null
}

fun SparseArray.getOrDefault(key: Int, default: Any?): Any? {
    val index = SortedArrays.binarySearch(keys, size, key)
    if (index >= 0) {
        val value = values[index]
        return if (value === DELETED) default else value
    }
    return default
}

/**
 * Removes deleted entries and clears the garbage flag.
 */
fun SparseArray.gc() {
    compact()
}

private fun SparseArray.compact() {
    val values = this.size
    val keys = this.keys
    val array = this.values
    var z = 0
    for (i in 0 until values) {
        val value = array[i]
        if (value !== DELETED) {
            // Live entries keep their key order, and the emptied slot is nulled; e.g. A, DELETED,
            // B becomes A, B with size 2.
            if (i != z) {
                keys[z] = keys[i]
                array[z] = value
                array[i] = null
            }
            z++
        }
    }
    this.size = z
    this.garbage = false
}
