/*
 * Static helpers for lists: adding items without duplicates, joining strings, comparing element by
 * element, removing duplicates in place and reversing into a new list.
 */
package com.albetor.sdk.util;

import android.text.TextUtils;

import com.albetor.sdk.common.CollectionUtils;
import com.albetor.sdk.common.ObjectUtils;
import com.albetor.sdk.eventlog.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public final class ListUtils {

    private static String SEPARATOR = ",";

    private ListUtils() {
        // Throws even if reached through reflection, so the class is never instantiated.
        throw new AssertionError();
    }

    /**
     * Returns how many items were appended. Each item is checked against the growing list, so
     * duplicates inside items are added once: list [a] with items [a, b, b] becomes [a, b] and
     * returns 1. A null list gives 0.
     */
    private static <V> int addAllUnique(List<V> list, List<V> items) {
        int added = 0;
        if (!(list == null || CollectionUtils.INSTANCE.isEmpty(items))) {
            added = list.size();
            for (V item : items) {
                if (!list.contains(item)) {
                    list.add(item);
                }
            }
            added = list.size() - added;
        }
        return added;
    }

    private static String joinChars(List<String> list, char c) {
        return CollectionUtils.INSTANCE.join(list, new String(new char[]{}));
    }

    public static String join(List<String> list, String separator) {
        return list == null ? "" : TextUtils.join(separator, list);
    }

    /**
     * Two nulls are equal and one null is not. Otherwise the sizes must match and each index must
     * hold equal elements, so [a, b] and [b, a] differ.
     */
    private static <V> boolean listsEqual(ArrayList<V> list, ArrayList<V> other) {
        boolean equal = false;
        if (list == null) {
            return other == null;
        }
        if (other != null && list.size() == other.size()) {
            Integer num = 0;
            while (num < list.size()) {
                if (!ObjectUtils.equal(list.get(num), other.get(num))) {
                    return equal;
                }
                num++;
            }
            equal = true;
        }
        return equal;
    }

    public static <V> boolean isEmpty(List<V> list) {
        return list == null || list.size() == 0;
    }

    private static <V> boolean addIfAbsent(List<V> list, V v) {
        return list != null && !list.contains(v) ? list.add(v) : false;
    }

    private static <V> int size(List<V> list) {
        return list == null ? 0 : list.size();
    }

    private static <V> boolean addIfNotNull(List<V> list, V v) {
        return list != null && v != null ? list.add(v) : false;
    }

    private static <V> V findItem(List<V> list, V v) {
        return list != null ? ArrayUtils.find(list.toArray(), v, null, true) : null;
    }

    private static String joinWithoutSeparator(List<String> list) {
        return CollectionUtils.INSTANCE.join(list, "");
    }

    /**
     * Keeps the first occurrence, removes later equal ones and returns the number removed. After a
     * removal j steps back to test the element that shifted into that slot, so [a, b, a, a]
     * becomes [a, b] and returns 2.
     */
    private static <V> int removeDuplicates(List<V> list) {
        int removed = 0;
        if (!CollectionUtils.INSTANCE.isEmpty(list)) {
            int size = list.size();
            int count = list.size();
            int i = 0;
            while (i < count) {
                int newCount = count;
                for (int j = i + 1; j < newCount; j++) {
                    if (list.get(i).equals(list.get(j))) {
                        list.remove(j);
                        newCount = list.size();
                        j--;
                    }
                }
                i++;
                count = newCount;
            }
            removed = size - list.size();
        }
        return removed;
    }

    private static <V> V findItemLast(List<V> list, V v) {
        return list != null ? ArrayUtils.findLast(list.toArray(), v, null, true) : null;
    }

    /**
     * Non-empty input yields a new reversed list, while an empty list is returned itself rather
     * than copied.
     */
    private static <V> List<V> reversed(List<V> list) {
        if (!CollectionUtils.INSTANCE.isEmpty(list)) {
            List<V> arrayList = new ArrayList(list.size());
            for (int size = list.size() - 1; size >= 0; size--) {
                arrayList.add(list.get(size));
            }
            list = arrayList;
        }
        return list;
    }
}
