/*
 * Checks, under Robolectric, the pools built by a_2.d with a counting factory and by a_2.e,
 * driving them only through their b and a calls and reading the recycled flag each Pooled object
 * records.
 */
package com.bumptech.glide.s.l;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoolsTest {

  /** A pooled object whose state remembers the last recycled flag it was given. */
  static final class Pooled implements a_2.f {
    /**
     * Boxed and null until state's b is first called, so assertFalse on it passes only if b(false)
     * ran before the object was handed out, since unboxing null would throw.
     */
    Boolean recycled;
    private final c_2 state = new c_2() {
      @Override
      public void b(boolean value) {
        super.b(value);
        recycled = value;
      }
    };

    @Override
    public c_2 b() {
      return state;
    }
  }

  @Test
  public void factoryPoolReusesUpToMaxAndFlagsRecycledState() {
    // A one-slot array lets the anonymous factory raise a count the test can read.
    final int[] created = {0};
    b.h.m.e<Pooled> pool = a_2.d(1, new a_2.d_2<Pooled>() {
      @Override
      public Pooled a() {
        created[0]++;
        return new Pooled();
      }
    });

    Pooled first = pool.b();
    assertEquals(1, created[0]);
    assertFalse(first.recycled);

    assertTrue(pool.a(first));
    assertTrue(first.recycled);
    assertSame(first, pool.b());
    assertFalse(first.recycled);
    assertEquals(1, created[0]);

    Pooled second = pool.b();
    assertNotSame(first, second);
    assertEquals(2, created[0]);
    // first, handed back, is expected to be taken, while second after it is expected to be refused
    // yet still flagged as recycled.
    assertTrue(pool.a(first));
    assertFalse(pool.a(second));
    assertTrue(second.recycled);
  }

  @Test
  public void listPoolClearsListsOnRelease() {
    b.h.m.e<List<String>> pool = a_2.e();
    List<String> list = pool.b();
    list.add("used");

    assertTrue(pool.a(list));
    List<String> again = pool.b();
    assertSame(list, again);
    assertTrue(again.isEmpty());
  }
}
