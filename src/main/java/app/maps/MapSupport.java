package app.maps;

import java.util.HashMap;
import java.util.Map;

/**
 * Decides which map implementation {@link MapFactory} hands out.
 */
final class MapSupport {

  private MapSupport() {
  }

  /**
   * Returns a new, empty, mutable map.
   */
  static <K, V> Map<K, V> newMap() {
    return new HashMap<>();
  }
}
