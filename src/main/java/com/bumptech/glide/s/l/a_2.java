/*
 * Builds object pools that pair a backing b.h.m.e pool with a factory and a resetter.
 * FactoryPool.b takes an object from the backing pool or, when that yields null, makes one with
 * the factory. FactoryPool.a runs the resetter and hands the object back to the backing pool.
 * Objects implementing f get b(false) on their c_2 when taken and b(true) when returned. List
 * pools reuse ArrayLists that are cleared on return.
 */
package com.bumptech.glide.s.l;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单池类，通过工厂类管理创建对象。
 */
public final class a_2 {
  /**
   * One no-op resetter is shared by all element types; since it never touches its argument, the
   * unchecked cast in emptyResetter cannot fail.
   */
  private static final g<Object> EMPTY_RESETTER = new g<Object>() {
    @Override
    public void a(Object object) {
      // Do nothing.
    }
  };

  /**
   * 将传入的工厂和池实例封装，使用空重置器创建新的池。
   */
  private static <T extends f> b.h.m.e<T> build(b.h.m.e<T> pool, d_2<T> factory) {
    return build(pool, factory, a_2.<T>emptyResetter());
  }

  /**
   * 将传入的 factory、pool 和重置器封装成 {@link FactoryPool} 实现，创建新的池。
   */
  private static <T> b.h.m.e<T> build(b.h.m.e<T> pool, d_2<T> factory, g<T> resetter) {
    return new FactoryPool<>(pool, factory, resetter);
  }

  private static <T> g<T> emptyResetter() {
    return (g<T>) EMPTY_RESETTER;
  }

  /**
   * 返回一个包装了给定大小的池的工厂池。
   */
  public static <T extends f> b.h.m.e<T> d(int max, final d_2<T> factory) {
    return build(new b.h.m.g<T>(max), factory);
  }

  /** Returns a pool of List instances with a size of 20. */
  public static <T> b.h.m.e<List<T>> e() {
    return f(20);
  }

  /** Returns a pool of List instances of the given size. */
  public static <T> b.h.m.e<List<T>> f(int size) {
    // Each list handed back is cleared by the resetter before it reaches the backing pool, so the
    // next b() caller gets an empty list; a fresh ArrayList comes from the factory when the
    // backing pool returns null.
    return build(
        new b.h.m.g<List<T>>(size),
        new d_2<List<T>>() {
          @Override
          public List<T> a() {
            return new ArrayList<>();
          }
        },
          new g<List<T>>() {
            @Override
            public void a(List<T> object) {
              object.clear();
            }
          });
  }

  /**
   * 池化对象若实现此接口，则在获取和释放时更新其 {@link c_2} 的回收状态。
   */
  public interface f {
    /**
     * 返回当前对象的状态对象
     *
     * @return 返回对象所对应的 {@link c_2}
     */
    c_2 b();
  }

  /**
   * 一个工厂，用于生成新的池化对象实例。
   */
  public interface d_2<T> {
    /**
     * 用于创建池化对象的具体实现。
     *
     * @return 创建的对象
     */
    T a();
  }

  /**
   * 在对象返回到池中之前，可以重置对象，以便清除下次使用的数据。
   */
  public interface g<T> {
    /**
     * 重置池对象的数据
     *
     * @param object 需要重置的对象
     */
    void a(T object);
  }

  private static final class FactoryPool<T> implements b.h.m.e<T> {
    private final d_2<T> factory;
    private final g<T> resetter;
    private final b.h.m.e<T> pool;

    FactoryPool(b.h.m.e<T> pool, d_2<T> factory, g<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public boolean a(T instance) {
      // The c_2 call with true runs before the resetter, and a returns whatever the backing pool's
      // a reports.
      if (instance instanceof f) {
        ((f) instance).b().b(true);
      }
      // 重置对象并存入缓存池中。
      resetter.a(instance);
      return pool.a(instance);
    }

    @Override
    public T b() {
      T result = pool.b();
      if (result == null) {
        // 如果缓存队列中没有可复用的对象，则创建新对象
        result = factory.a();
        // isLoggable is checked first so the message string is built only when verbose logging for
        // this tag is on.
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      if (result instanceof f) {
        ((f) result).b().b(false);
      }
      return result;
    }
  }
}
