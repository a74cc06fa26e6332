// Stand-in for the shrunk synchronized object pool of a support library (not served under this
// name): hands on to androidx.core's SynchronizedPool, which does that work.
package b.h.m;

import androidx.core.util.Pools;

/**
 * A thread-safe pool that keeps at most the given number of objects.
 */
public class g<T> implements e<T> {

    private final Pools.SynchronizedPool<T> pool;

    public g(int maxPoolSize) {
        pool = new Pools.SynchronizedPool<>(maxPoolSize);
    }

    @Override
    public boolean a(T instance) {
        return pool.release(instance);
    }

    @Override
    public T b() {
        return pool.acquire();
    }
}
