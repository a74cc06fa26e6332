/*
 * Checks that MapFactory.newMap returns an empty map that stores and reads back entries, and a
 * separate map on each call.
 */
package app.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import org.junit.Test;

public class MapFactoryTest {

  @Test
  public void newMapIsNewEmptyAndUsable() {
    Map<String, Integer> map = MapFactory.newMap();
    assertTrue(map.isEmpty());
    map.put("one", 1);
    assertEquals(Integer.valueOf(1), map.get("one"));
    // Fails if two calls return one shared instance.
    assertNotSame(map, MapFactory.newMap());
    assertTrue(MapFactory.<String, Integer>newMap().isEmpty());
  }
}
