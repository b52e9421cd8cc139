/*
 * Changes both the line metrics the span reports and the place where it draws the drawable, using
 * the drawable's bounds for its size.
 */
package com.prinodor.mmbang.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan drawn centred on the line's text instead of on its baseline.
 */
public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(Drawable drawable) {
		super(drawable);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable drawable = getDrawable();
		android.graphics.Rect rect = drawable.getBounds();
		if (fm != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;
			// Example: a 60 px drawable and a 40 px font give top 20 and bottom 40. An ascent of
			// -40 and a descent of 20 then make the line exactly 60 px tall, with the baseline 10
			// px below the drawable's middle.
			int top = drHeight / 2 - fontHeight / 4;
			int bottom = drHeight / 2 + fontHeight / 4;
			fm.ascent = -bottom;
			fm.top = -bottom;
			fm.bottom = top;
			fm.descent = top;
		}
		// The width is the bounds' right edge, which equals the drawable width when its bounds
		// start at 0; the bounds must be set before use.
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable drawable = getDrawable();
		canvas.save();
		// Centres the drawable in the line box: a line from 100 to 160 and a 40 px drawable give
		// 110, so the drawable spans 110..150.
		int transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top;
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
