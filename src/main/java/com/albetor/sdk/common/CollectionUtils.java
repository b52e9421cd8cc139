/*
 * Null-tolerant helpers for collections, reached through the shared INSTANCE. isEmpty treats null
 * as empty. join walks the items in iteration order and writes the separator only once some text
 * has been written, so an item that prints as "" adds no separator ahead of the next item: ["",
 * "b"] joined by "," gives "b".
 */
package com.albetor.sdk.common;

import java.util.Collection;

public final class CollectionUtils {
    public static final CollectionUtils INSTANCE = new CollectionUtils();

    private CollectionUtils() {
    }

    public boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** The items' texts one after another, the separator between them; "" for none. */
    public String join(Collection<?> collection, String separator) {
        StringBuilder builder = new StringBuilder();
        if (collection != null) {
            for (Object item : collection) {
                if (builder.length() > 0 && separator != null) {
                    builder.append(separator);
                }
                builder.append(item);
            }
        }
        return builder.toString();
    }
}
