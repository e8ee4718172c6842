package app.pool.internal;

/**
 * Owner of a pool's state, which CleanupTask resets to 0; Listener is the callback type it offers
 * (NoOpListener).
 */
interface PoolHost {

    void setState(int state);

    interface Listener {
    }
}
