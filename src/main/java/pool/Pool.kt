package pool

/**
 * A pool of reusable objects: acquire hands one out (null when empty), release takes one back and
 * returns whether it was kept.
 */
interface Pool<T> {
    fun acquire(): T?

    fun release(instance: T): Boolean
}
