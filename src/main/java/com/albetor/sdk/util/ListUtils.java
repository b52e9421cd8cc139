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
        throw new AssertionError();
    }

    private static <V> int addAllUnique(List<V> list, List<V> list2) {
        int i = 0;
        if (!(list == null || CollectionUtils.INSTANCE.isEmpty(list2))) {
            i = list.size();
            for (V item : list2) {
                if (!list.contains(item)) {
                    list.add(item);
                }
            }
            i = list.size() - i;
        }
        return i;
    }

    private static String joinChars(List<String> list, char c) {
        return CollectionUtils.INSTANCE.join(list, new String(new char[]{}));
    }

    public static String join(List<String> list, String separator) {
        return list == null ? "" : TextUtils.join(separator, list);
    }

    private static <V> boolean listsEqual(ArrayList<V> list, ArrayList<V> list2) {
        boolean z = false;
        if (list == null) {
            return list2 == null;
        }
        if (list2 != null && list.size() == list2.size()) {
            Integer num = 0;
            while (num < list.size()) {
                if (!ObjectUtils.equal((Object) list.get(num), (Object) list2.get(num))) {
                    return z;
                }
                num++;
            }
            z = true;
        }
        return z;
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

    private static <V> int removeDuplicates(List<V> list) {
        int i = 0;
        if (!CollectionUtils.INSTANCE.isEmpty(list)) {
            int size = list.size();
            int size2 = list.size();
            int i2 = 0;
            while (i2 < size2) {
                int i3 = size2;
                for (int i4 = i2 + 1; i4 < i3; i4++) {
                    if (list.get(i2).equals(list.get(i4))) {
                        list.remove(i4);
                        i3 = list.size();
                        i4--;
                    }
                }
                i2++;
                size2 = i3;
            }
            i = size - list.size();
        }
        return i;
    }

    private static <V> V findItemLast(List<V> list, V v) {
        return list != null ? ArrayUtils.findLast(list.toArray(), v, null, true) : null;
    }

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
