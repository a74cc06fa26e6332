package app.maps;

/**
 * Base type of the map helpers in this package.
 */
public abstract class MapBase {
}
