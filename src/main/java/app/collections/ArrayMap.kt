package app.collections

/**
 * Storage that the helpers in ArraySet.kt work on: the keys in [array], their hash codes at the
 * same indexes in [hashes] (sorted ascending), and [size] slots in use.
 */
class ArrayMap<K, V> {
    var hashes: IntArray = IntArray(0)
    var array: Array<Any?> = arrayOfNulls(0)
    var size: Int = 0
}
