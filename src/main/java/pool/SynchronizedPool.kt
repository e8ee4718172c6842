/*
 * Serializes release and acquire on one private lock, making BoundedPool's duplicate check and
 * insertion atomic.
 */
package pool

class SynchronizedPool<T : Any>(max: Int) : BoundedPool<T>(max) {
    private val lock = Any()

    override fun release(instance: T): Boolean = synchronized(lock) { super.release(instance) }

    override fun acquire() : T? = synchronized(lock) { super.acquire() }
}
