package pool

/**
 * One private lock makes each release, including its duplicate check, and each acquire atomic.
 */
class SynchronizedPool(max: Int) : BoundedPool(max) {
    private val lock = Any()

    override fun release(instance: Any): Boolean = synchronized(lock) { super.release(instance) }

    override fun acquire() : Any? = synchronized(lock) { super.acquire() }
}
