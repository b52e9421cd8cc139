/*
 * A centred TextView with white text that draws a hairline white border along its four edges after
 * its normal text drawing. Every constructor runs init after the superclass has applied XML
 * attributes, so the text colour, the 15sp text size and the 2dp padding on each side set there
 * always win.
 */
package com.prinodor.mmbang.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import unnamed.DensityUtil2;

public class FrameTextView extends TextView {

	Paint linePaint;

	RectF bgRect;

	Paint bgPaint;

	int mBgColor = Color.WHITE;

	int mAscent;

	Context mContext;

	public FrameTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FrameTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FrameTextView(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		mContext = context;
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.WHITE);
		setTextColor(Color.WHITE);
		// The context is cast to Activity for the sp conversion, so this view must be created with
		// an Activity context.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil2.spToPx(15,
				(Activity) context));
		int padding = DensityUtil2.dpToPx(context, 2);
		setPadding(padding, padding, padding, padding);
		setGravity(Gravity.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Edges use width-1 and height-1 so the right and bottom lines land on the last pixel
		// inside the view; a 100px-wide view draws its right edge at x=99.
		canvas.drawLine(0, 0, getWidth() - 1, 0, linePaint);
		canvas.drawLine(0, 0, 0, getHeight() - 1, linePaint);
		canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1,
				linePaint);
		canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1,
				linePaint);
	}

	/**
	 * Shows at most num characters, so "abcdef" with num 4 becomes "abcd"; a null title leaves the
	 * current text unchanged.
	 */
	public void setTitle(String title, int num) {
		if (title != null) {
			setText(title.length() > num ? title.substring(0, num) : title);
		}

	}
}
