/*
 * Keeps up to max instances in a fixed array used as a stack, so release pushes unless full and
 * acquire pops the newest: with max 2, releasing A, B, C returns true, true, false, and acquire
 * then gives B.
 */
package pool

open class BoundedPool<T : Any>(max: Int) : Pool<T> {
    private val items: Array<Any?>
    private var size: Int = 0

    init {
        require(max > 0) { "The max pool size must be > 0" }
        items = arrayOfNulls(max)
    }

    private operator fun contains(o: Any?): Boolean {
        for (i in 0 until size) {
            if (items[i] === o) {
                return true
            }
        }
        return false
    }

    override fun release(instance: T): Boolean {
        check(!(instance in this)) { "Already in the pool!" }

        return if (size < items.size) {
            items[size] = instance
            size++
            true
        } else {
            false
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun acquire(): T? {
        if (size > 0) {
            --size
            val ret = items[size] as T?
            items[size] = null
            return ret
        }
        return null
    }
}
