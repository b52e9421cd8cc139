/*
 * Called once when a drag, fling or animated move begins, and once when it settles.
 */
package com.prinodor.mmbang.widget.wheelview;

/** Told when a wheel starts moving and when it has come to rest on an item. */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
