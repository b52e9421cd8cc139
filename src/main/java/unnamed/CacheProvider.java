/*
 * Contract for a holder of six string-keyed maps, one per value type, so callers fetch the map
 * matching what they store.
 */
package unnamed;

import java.util.Map;

/**
 * In-memory caches, one map per value type.
 */
public interface CacheProvider {

    Map<String, String> getStringMap();

    Map<String, Object> getObjectMap();

    Map<String, Integer> getIntegerMap();

    Map<String, Float> getFloatMap();

    Map<String, Long> getLongMap();

    Map<String, Boolean> getBooleanMap();
}
