/*
 * Declares the FROM_TYPE enum with a two-way mapping between its six constants and the
 * non-contiguous codes 0, 1, 2, 5, 10 and 11; toInt and valueOf(int) are inverses, and any other
 * code maps to BANG (0).
 */
package com.prinodor.mmbang.utils;

/**
 * 整个app中涉及到的一些常量
 */
public class Constants {
	public static enum FROM_TYPE {
		BANG,
		TOPIC, // 话题
		FAV, // 收藏
		SEARCH, // 搜索
		ADV, // 广告
		DYNAMIC; // 动态
		public int toInt() {
			int branch;
			if (equals(BANG)) {
				branch = 0;
			} else if (equals(TOPIC)) {
				branch = 1;
			} else if (equals(FAV)) {
				branch = 2;
			} else if (equals(SEARCH)) {
				branch = 5;
			} else if (equals(ADV)) {
				branch = 10;
			} else if (equals(DYNAMIC)) {
				branch = 11;
			} else {
				branch = 0;
			}

			return branch;
		}

		public static FROM_TYPE valueOf(int value) {
			switch (value) {
			case 0:
				return BANG;
			case 1:
				return TOPIC;
			case 2:
				return FAV;
			case 5:
				return SEARCH;
			case 10:
				return ADV;
			case 11:
				return DYNAMIC;
			default:
				return BANG;
			}
		}
	}
}
