/*
 * Linear search helpers over untyped arrays. find and findLast share one matching rule in matches,
 * which is chosen in this order: comparator, then equals, then identity. For {x, y}, where both
 * equal v but neither is v itself, find(..., null, true) gives x and findLast gives y, and with
 * useEquals false both give null.
 */
package com.albetor.sdk.eventlog;

import java.util.Comparator;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * The first item of the array that matches value: by the comparator when one is given, else by
     * equals when useEquals is set, else by identity. Null when none matches.
     */
    public static <V> V find(Object[] array, V value, Comparator<? super V> comparator, boolean useEquals) {
        if (array != null) {
            for (Object item : array) {
                if (matches(item, value, comparator, useEquals)) {
                    return (V) item;
                }
            }
        }
        return null;
    }

    /** As {@link #find}, searching from the end. */
    public static <V> V findLast(Object[] array, V value, Comparator<? super V> comparator, boolean useEquals) {
        if (array != null) {
            for (int i = array.length - 1; i >= 0; i--) {
                if (matches(array[i], value, comparator, useEquals)) {
                    return (V) array[i];
                }
            }
        }
        return null;
    }

    /**
     * The item is cast to V unchecked, so the comparator receives items as they are stored. A null
     * comparator plus useEquals handles null items and a null value without throwing.
     */
    private static <V> boolean matches(Object item, V value, Comparator<? super V> comparator, boolean useEquals) {
        if (comparator != null) {
            return comparator.compare((V) item, value) == 0;
        }
        if (useEquals) {
            return item == null ? value == null : item.equals(value);
        }
        return item == value;
    }
}
