/*
 * Receives the absolute adapter index of the tapped item.
 */
package com.prinodor.mmbang.widget.wheelview;

/** Told when an item of a wheel other than the current one is tapped. */
public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
