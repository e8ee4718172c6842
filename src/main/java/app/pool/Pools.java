package app.pool;

import android.util.Log;

import pool.Pool;
import pool.SynchronizedPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates {@link Pool}s that build missing objects with a {@link Factory} and reset released
 * objects with a {@link Resetter}.
 */
public abstract class Pools {

    /**
     * This single shared instance serves every pool type. The unchecked cast in defaultResetter
     * holds for any T, because reset never touches its argument.
     */
    private static final Resetter NO_OP_RESETTER = new Resetter() {
        @Override
        public void reset(Object object) {
            // Do nothing.
        }
    };

    /**
     * Interface for cleaning up objects before they are re-added to the pool.
     *
     * @param <T> The type of the object being reset.
     */
    public interface Resetter<T> {
        void reset(T object);
    }

    /**
     * A factory for creating new objects used in a pool.
     *
     * @param <T> The type of the object being created.
     */
    public interface Factory<T> {
        T create();
    }

    /**
     * A pooled object whose holder is told when the object is released to or taken from the pool.
     */
    public interface Poolable {

        /**
         * Returns the holder for this pooled object.
         */
        StateVerifier getPoolHolder();
    }

    /**
     * Creates a new pool with the given maximum size and the given factory. Released objects are
     * not reset.
     *
     * @param maxSize The maximum number of items that can be cached in memory.
     * @param factory The factory to use when creating new items.
     * @param <T> The type of item stored in the pool.
     * @return The new pool instance.
     */
    public static <T> Pool<T> create(int maxSize, Factory<T> factory) {
        // Released objects are kept as they are, so callers must not rely on a clean state after
        // acquire.
        return withDefaultResetter(new SynchronizedPool<T>(maxSize), factory);
    }

    private static <T> Pool<T> newPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new ResettingPool<>(pool, factory, resetter);
    }

    private static <T> Pool<T> withDefaultResetter(Pool<T> pool, Factory<T> factory) {
        return newPool(pool, factory, Pools.<T>defaultResetter());
    }

    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> defaultResetter() {
        return (Resetter<T>) NO_OP_RESETTER;
    }

    /**
     * Creates a list pool that holds up to 20 lists.
     *
     * @return The new pool instance.
     */
    @SuppressWarnings("unchecked")
    public static Pool<List> createDefaultListPool() {
        return createListPool(20);
    }

    /**
     * Creates a pool of {@link ArrayList}s backed by a {@link SynchronizedPool} of the given
     * size. Released lists are cleared.
     *
     * @return The new pool instance.
     */
    @SuppressWarnings("unchecked")
    public static Pool<List> createListPool(int maxPoolSize) {
        // Each released list is cleared before it is stored, so acquire always yields an empty
        // ArrayList.
        return newPool(new SynchronizedPool<List>(maxPoolSize),
                new Factory<List>() {
                    @Override
                    public List create() {
                        return new ArrayList();
                    }
                },
                new Resetter<List>() {
                    @Override
                    public void reset(List object) {
                        object.clear();
                    }
                }
        );
    }


    /**
     * Wraps an inner pool. It fills empty acquires from the factory and runs the resetter on every
     * release.
     */
    private static final class ResettingPool<T> implements Pool<T> {
        private final Factory<T> factory;
        private final Resetter<T> resetter;
        private final Pool<T> pool;

        ResettingPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean release(T instance) {
            // Order matters. The holder is marked recycled and the object reset before the inner
            // pool is offered it. When the inner pool is full, release returns false, but the mark
            // and the reset have already happened.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolHolder().setRecycled(true);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }

        @SuppressWarnings("unchecked")
        @Override
        public T acquire() {
            // A null from the inner pool means it held nothing, so a new object is built.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                // The class name is logged only when verbose logging is enabled for the tag
                // "FactoryPools".
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Both new and reused objects are marked not recycled before they are handed out.
            if (result instanceof Poolable) {
                ((Poolable) result).getPoolHolder().setRecycled(false);
            }
            return result;
        }
    }
}
