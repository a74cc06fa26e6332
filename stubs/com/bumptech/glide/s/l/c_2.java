// Stand-in for a shrunk Glide class (not served under this name): the recycled state of a pooled
// object.
package com.bumptech.glide.s.l;

/**
 * Records whether its pooled object is currently back in the pool.
 */
public class c_2 {

    private boolean recycled;

    /**
     * Records the object as recycled (true) or in use (false).
     */
    public void b(boolean recycled) {
        this.recycled = recycled;
    }
}
