/*
 * Equality check for two objects that may be null.
 */
package com.albetor.sdk.common;

public final class ObjectUtils {

    private ObjectUtils() {
    }

    /** True when both are null or a equals b. */
    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
