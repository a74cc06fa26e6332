package app.maps;

import java.util.Map;

/**
 * A factory for creating maps. This class provides a static method
 * {@link #newMap()} that creates maps through {@link MapSupport}.
 */
public final class MapFactory extends MapBase {

  /**
   * Returns a new map created by {@link MapSupport}.
   *
   * @param <K> expected key type
   * @param <V> expected value type
   *
   * @return a new map
   */
  public static <K, V> Map<K, V> newMap() {
    // Delegates entirely to MapSupport, so the map's implementation and behavior are decided
    // there; K and V come from the caller's target type.
    return MapSupport.newMap();
  }

}
