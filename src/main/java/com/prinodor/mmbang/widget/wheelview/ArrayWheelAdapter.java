/*
 * Shows each array element as text: CharSequence elements as they are and others through toString,
 * with the count taken from the array length.
 */
package com.prinodor.mmbang.widget.wheelview;

import android.content.Context;

/** Wheel adapter showing the items of an array as text. */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.length) {
			T item = items[index];
			return item instanceof CharSequence ? (CharSequence) item : item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
