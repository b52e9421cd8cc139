/*
 * Draws a light-grey ring with a pink arc over it, running clockwise from the top for the
 * progress, and white centred percentage text. Everything is sized from the smaller of the view's
 * two sides.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress: a grey ring with a coloured arc for the progress (0 to 100) and the percentage in
 * the middle.
 */
public class RoundProgressBar extends View {
	private static final int MAX = 100;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Clamps to the range 0 to 100 and uses postInvalidate, so it can be called off the UI thread.
	 */
	public synchronized void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float ringWidth = Math.max(2f, size / 12f);
		// Example: a 120-pixel view gives a 10-pixel ring and a radius of 50, so the stroke stays
		// inside the bounds; the text size is then 25.
		float radius = size / 2f - ringWidth;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(0xFFDDDDDD);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(0xFFFF6B8B);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// -90 starts the arc at the top; a progress of 25 sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setTextSize(radius / 2f);
		paint.setColor(0xFFFFFFFF);
		String text = progress + "%";
		// Centred horizontally by the measured text width. Putting the baseline a third of the
		// text size below the centre places the digits roughly in the middle.
		canvas.drawText(text, cx - paint.measureText(text) / 2f, cy + paint.getTextSize() / 3f, paint);
	}
}
