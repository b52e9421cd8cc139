/*
 * Supplies the wheel's item count and a view for each index, possibly reusing convertView.
 */
package com.prinodor.mmbang.widget.wheelview;

import android.view.View;
import android.view.ViewGroup;

/** Items of a wheel: their count and the view of each. */
public interface WheelViewAdapter {
	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}
