/*
 * Treats a null collection the same as one holding no elements.
 */
package unnamed;

import java.util.Collection;

/**
 * Collection checks.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
