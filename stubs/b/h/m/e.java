// Stand-in for the shrunk object-pool interface of a support library (not served under this name).
package b.h.m;

/**
 * An object pool.
 */
public interface e<T> {

    /**
     * Gives an object back to the pool; false when the pool is full and does not keep it.
     */
    boolean a(T instance);

    /**
     * Takes an object from the pool, or null when the pool is empty.
     */
    T b();
}
