/*
 * A text view that draws a 1 dp horizontal line across its vertical middle before its text, so the
 * text paints over the line; the line color can be switched between two fixed values or set
 * directly.
 */
package com.prinodor.mmbang.nineoclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.DensityUtil2;

public class TimerTextView extends TextView {

	private Paint mPaint;
	private int mLineColor;

	public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimerTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mLineColor = 0xffCCCCCC;
	}

	/**
	 * Passing true restores the default from init; neither setter invalidates the view, so a
	 * change shows at the next draw.
	 */
	public void setHightLighted(boolean isHightLighted) {
		if (isHightLighted) {
			mLineColor = 0xffCCCCCC;
		} else {
			mLineColor = 0xff666666;
		}
	}

	public void setLineColor(int color) {
		mLineColor = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		int cH = h / 2;
		mPaint.setColor(mLineColor);
		mPaint.setStrokeWidth(DensityUtil2.dip2px(getContext(), 1));
		canvas.drawLine(0, cH, w, cH, mPaint);

		// Drawn after the line so the text sits on top of it.
		super.onDraw(canvas);
	}

}
