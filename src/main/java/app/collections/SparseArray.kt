package app.collections

/**
 * Int-keyed storage that the helpers in SparseArrayUtils.kt work on: [keys] sorted ascending, the
 * value of each key at the same index in [values], [size] slots in use, and [garbage] set while
 * removed slots wait for gc().
 */
class SparseArray {
    var keys: IntArray = IntArray(0)
    var values: Array<Any?> = arrayOfNulls(0)
    var size: Int = 0
    var garbage: Boolean = false
}
