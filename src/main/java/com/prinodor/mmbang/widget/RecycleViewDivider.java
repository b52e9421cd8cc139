/*
 * Item decoration that reserves dividerHeight pixels after each item and fills them. Depending on
 * the orientation passed in, it draws a full-width strip under the item or a full-height strip to
 * its right.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider between the items of a linear RecyclerView, named by the direction of its line: a
 * horizontal line of the given height and colour below each item (LinearLayoutManager.HORIZONTAL),
 * or a vertical one right of it (VERTICAL).
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
	private final int orientation;
	private final int dividerHeight;
	private final Paint paint = new Paint();

	public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
		this.orientation = orientation;
		this.dividerHeight = dividerHeight;
		paint.setColor(dividerColor);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Any orientation value other than HORIZONTAL takes the right-side branch, here and in
		// onDraw.
		if (orientation == LinearLayoutManager.HORIZONTAL) {
			outRect.set(0, 0, 0, dividerHeight);
		} else {
			outRect.set(0, 0, dividerHeight, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (orientation == LinearLayoutManager.HORIZONTAL) {
				// Spans the parent's width inside its padding, not just the item's width, starting
				// at the item's bottom. The right-side case below likewise spans the parent's
				// height inside its padding.
				c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
						child.getBottom() + dividerHeight, paint);
			} else {
				c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + dividerHeight,
						parent.getHeight() - parent.getPaddingBottom(), paint);
			}
		}
	}
}
