package com.alibaba.mtl.log.e;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Comparator;

public class g {
	private static g a = new g();

	private g() {
	}

	public static g a() {
		return a;
	}

	private b a_5 = new b();
	private a a_6 = new a();

	/**
	 * Sorts the array in place, ascending when the flag is set and descending otherwise.
	 * Returns null for a null or empty array.
	 */
	public String[] a(String[] originStrs, boolean ascendingOrNot) {
		// a_6 (class a) sorts ascending and a_5 (class b) sorts descending. Both are always set,
		// so the null check never fires.
		Comparator<String> comparator = ascendingOrNot ? a_6 : a_5;
		// The same array instance is sorted in place and returned. There is no copy.
		String[] sortedStrs = originStrs;
			if (comparator == null || originStrs == null || originStrs.length <= 0) {
				sortedStrs = null;
			} else {
				Arrays.sort(originStrs, comparator);
			}
            return sortedStrs;
		}
	class b implements Comparator<String> {
			private b() {
			}

			public int compare(String object1, String object2) {
				// A null or empty string sorts after every non-empty string.
				if (TextUtils.isEmpty(object1) || TextUtils.isEmpty(object2)) {
					return TextUtils.isEmpty(object1) ? (TextUtils.isEmpty(object2) ? 0 : 1) : -1;
				}
				// Negating compareTo reverses the natural order.
				return -1 * object1.compareTo(object2);
        }

    }

	class a implements Comparator<String> {
			private a() {
			}

			public int compare(String object1, String object2) {
				if (TextUtils.isEmpty(object1) || TextUtils.isEmpty(object2)) {
            return TextUtils.isEmpty(object1) ? (TextUtils.isEmpty(object2) ? 0 : -1) : 1;
        }
				return object1.compareTo(object2);
        }
    }
}
