/*
 * Places a BubbleRelativeLayout in a popup beside an anchor view. showArrowTo first sets the
 * bubble's arrow direction and centres the arrow on the bubble, then measures the content, works
 * out a window position from the anchor's location and shows the popup there. Setting the arrow
 * before measuring matters, because the arrow changes the bubble's padding and so the measured
 * size.
 */
package com.prinodor.mmbang.widget.BubbleView;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow that shows a bubble next to an anchor view, its arrow pointing at the anchor.
 */
public class BubblePopupWindow extends PopupWindow {
	private final BubbleRelativeLayout bubble;

	public BubblePopupWindow(View contentView, BubbleRelativeLayout bubble) {
		super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.bubble = bubble;
		// Transparent background, so only what the bubble draws is visible.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setCancelOnTouchOutside(boolean cancel) {
		setOutsideTouchable(cancel);
		// Also focusable, so while shown the popup takes key events such as Back.
		setFocusable(cancel);
	}

	/**
	 * Shows the bubble on the side of anchor opposite to the arrow (an arrow pointing Down puts the
	 * bubble above the anchor), offset pixels away from it, centred on the anchor.
	 */
	public void showArrowTo(View anchor, BubbleStyle.ArrowDirection direction, int offset) {
		bubble.setArrowDirection(direction);
		bubble.setArrowPosPolicy(BubbleStyle.ArrowPosPolicy.SelfCenter);
		View content = getContentView();
		// Measuring without bounds gives the content's natural size for placement before the popup
		// has laid it out.
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int w = content.getMeasuredWidth();
		int h = content.getMeasuredHeight();
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		int centerX = location[0] + anchor.getWidth() / 2;
		int centerY = location[1] + anchor.getHeight() / 2;
		int x, y;
		// Example: anchor at (100, 300), sized 80 by 40, content 200 by 60, offset 8. Down gives x
		// 40 and y 232, above the anchor; Up gives y 348, below it. None also falls into the
		// default branch, above the anchor.
		switch (direction) {
		case Up:
			x = centerX - w / 2;
			y = location[1] + anchor.getHeight() + offset;
			break;
		case Left:
			x = location[0] + anchor.getWidth() + offset;
			y = centerY - h / 2;
			break;
		case Right:
			x = location[0] - w - offset;
			y = centerY - h / 2;
			break;
		default:
			x = centerX - w / 2;
			y = location[1] - h - offset;
			break;
		}
		showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}
}
