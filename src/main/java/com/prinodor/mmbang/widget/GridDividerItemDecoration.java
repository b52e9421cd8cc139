/*
 * Reserves dividerWidth pixels to the right of and below every item, then fills those strips with
 * the paint colour.
 */
package com.prinodor.mmbang.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView decoration that draws a line of the given width and colour at the right and bottom of
 * each item.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
	private final int dividerWidth;
	private final Paint paint = new Paint();

	public GridDividerItemDecoration(int dividerWidth, int color) {
		this.dividerWidth = dividerWidth;
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Every item gets the same offsets, including the last column and row, so the grid also
		// has a line along its outer right and bottom.
		outRect.set(0, 0, dividerWidth, dividerWidth);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// The vertical strip runs dividerWidth past the item's bottom to fill the corner where
			// the two strips meet. With a width of 2, each item gets an L of 2-pixel lines.
			c.drawRect(child.getRight(), child.getTop(), child.getRight() + dividerWidth,
					child.getBottom() + dividerWidth, paint);
			c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + dividerWidth, paint);
		}
	}
}
