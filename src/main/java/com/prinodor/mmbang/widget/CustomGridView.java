/*
 * Grid that measures to the full height of all its rows. It can also draw thin light-grey lines
 * along each cell's bottom and between columns, painted after the cells themselves.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView that takes the height of all its rows (for use inside a ScrollView); with setDrawLine it
 * also draws lines between its cells.
 */
public class CustomGridView extends GridView {
	private boolean drawLine = false;
	private final Paint linePaint = new Paint();

	public CustomGridView(Context context) {
		this(context, null);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(0xFFE5E5E5);
		linePaint.setStrokeWidth(1);
	}

	public void setDrawLine(boolean drawLine) {
		this.drawLine = drawLine;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can hold (its top two bits carry the mode)
		// makes GridView measure every row instead of fitting a scrollable height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!drawLine || getChildCount() == 0) {
			return;
		}
		// getNumColumns can be below 1, for example with auto-fit before layout, so at least one
		// column is assumed to keep the modulo valid.
		int columns = Math.max(1, getNumColumns());
		for (int i = 0; i < getChildCount(); i++) {
			View cell = getChildAt(i);
			canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
			// No right-hand line after the last cell of a row: with 3 columns, cells 2, 5 and 8
			// are skipped.
			if ((i + 1) % columns != 0) {
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
			}
		}
	}
}
