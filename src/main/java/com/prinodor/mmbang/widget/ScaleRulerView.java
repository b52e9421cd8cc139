/*
 * Keeps the ruler's position as offsetTicks, a count of ticks from minValue, and draws the ticks
 * around the centre from it. Dragging changes the count by one tick per itemSpace pixels. A fast
 * release starts a Scroller fling, which computeScroll replays through the same moveBy. Both paths
 * end in settle, which rounds to a whole tick and reports the value. initViewParam sets the range
 * and step (0 to 100 by 1 until it runs), and setParam sets the pixel sizes.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * Horizontal ruler to pick a value by dragging: a tick every tenth of the unit step, a middle-sized
 * line every half step and a long line with its value every step; the value under the centre mark
 * is reported to the OnValueChangeListener, and the ruler comes to rest on a tick.
 */
public class ScaleRulerView extends View {
	public interface OnValueChangeListener {
		void onValueChange(float value);
	}

	/**
	 * Ticks per step: with a step of 1, a tick is worth 0.1 and a middle line falls on every fifth
	 * tick.
	 */
	private static final int TICKS_PER_STEP = 10;

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final int minVelocity;
	private VelocityTracker velocityTracker;
	private OnValueChangeListener listener;

	/**
	 * Pixel defaults until setParam replaces them.
	 */
	private int itemSpace = 20;
	private int maxLineHeight = 64;
	private int middleLineHeight = 48;
	private int minLineHeight = 28;
	private int textMarginTop = 18;
	private int textSize = 24;

	private float minValue = 0f;
	private float maxValue = 100f;
	private float step = 1f;
	/** Ticks from minValue to the centre mark (fractional while dragging). */
	private float offsetTicks;
	private float lastX;
	/**
	 * Scroller x that has already been applied, so computeScroll moves only by the change since
	 * the last frame.
	 */
	private int lastScrollerX;

	public ScaleRulerView(Context context) {
		this(context, null);
	}

	public ScaleRulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		minVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		linePaint.setColor(0xFFCCCCCC);
		textPaint.setColor(0xFF999999);
		textPaint.setTextAlign(Paint.Align.CENTER);
		markPaint.setColor(0xFFFF7E6B);
	}

	/** Sizes in pixels: tick spacing, long, middle and short line heights, label gap and label size. */
	public void setParam(int itemSpace, int maxLineHeight, int middleLineHeight, int minLineHeight, int textMarginTop,
			int textSize) {
		this.itemSpace = itemSpace;
		this.maxLineHeight = maxLineHeight;
		this.middleLineHeight = middleLineHeight;
		this.minLineHeight = minLineHeight;
		this.textMarginTop = textMarginTop;
		this.textSize = textSize;
		// Integer division: an itemSpace of 20 gives a line stroke of 2 and a mark stroke of 5.
		// Until this runs, linePaint and markPaint keep their default stroke width.
		linePaint.setStrokeWidth(Math.max(1, itemSpace / 8));
		markPaint.setStrokeWidth(Math.max(2, itemSpace / 4));
		invalidate();
	}

	/** Starts at defaultValue on a ruler from minValue to maxValue, one long line every spanValue. */
	public void initViewParam(float defaultValue, float minValue, float maxValue, int spanValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		// spanValue is the value between long lines. With a default of 60, a range of 0 to 100 and
		// a span of 1, offsetTicks becomes 600.
		this.step = spanValue;
		float value = Math.max(minValue, Math.min(maxValue, defaultValue));
		// The default is clamped into the range first, so an out-of-range start lands on an end of
		// the ruler.
		offsetTicks = Math.round((value - minValue) / tickValue());
		invalidate();
	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Stops any fling, returns the velocity tracker and drops the listener, so the view no longer
	 * calls out.
	 */
	public void onDestroy() {
		scroller.forceFinished(true);
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		listener = null;
	}

	private float tickValue() {
		return step / TICKS_PER_STEP;
	}

	private int maxTicks() {
		// With a range of 0 to 100 and a step of 1 this is 1000 ticks; offsetTicks always stays
		// between 0 and this value.
		return Math.round((maxValue - minValue) / tickValue());
	}

	private float currentValue() {
		// Rounding to one decimal removes float error; for example, 605 ticks of 0.1 gives 60.5.
		float value = minValue + Math.round(offsetTicks) * tickValue();
		return Math.round(value * 10f) / 10f;
	}

	private void moveBy(float pixels) {
		float before = currentValue();
		// Positive pixels move toward larger values: a finger moving left by 40 px with an
		// itemSpace of 20 adds 2 ticks, which is 0.2 with a step of 1. The listener hears only
		// changes in the rounded value, so drags smaller than a tick stay silent.
		offsetTicks = Math.max(0, Math.min(maxTicks(), offsetTicks + pixels / itemSpace));
		if (listener != null && currentValue() != before) {
			listener.onValueChange(currentValue());
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			moveBy(lastX - event.getX());
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Measured in pixels per second. Only a release faster than the system's minimum fling
			// speed starts a fling; anything slower settles at once.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getXVelocity();
			if (Math.abs(velocity) > minVelocity) {
				lastScrollerX = 0;
				// The velocity is negated so the fling keeps the drag's direction: a finger moving
				// right lowers the value. The bounds are open because moveBy does the clamping.
				scroller.fling(0, 0, -velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
				invalidate();
			} else {
				settle();
			}
			// A new tracker is obtained at the start of the next gesture.
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		default:
			break;
		}
		// Always consumes the event, so the whole gesture stays with the ruler.
		return true;
	}

	/** Puts the ruler on the nearest tick. */
	private void settle() {
		// Reports even when the value did not change, so the listener hears the final value at the
		// end of every gesture or fling.
		offsetTicks = Math.round(offsetTicks);
		if (listener != null) {
			listener.onValueChange(currentValue());
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int x = scroller.getCurrX();
			// The Scroller runs in pixels from 0, and each frame's change goes through moveBy just
			// like a drag.
			moveBy(x - lastScrollerX);
			lastScrollerX = x;
			if (scroller.isFinished()) {
				// The last frame settles on a whole tick; earlier frames ask for another
				// computeScroll through postInvalidate.
				settle();
			} else {
				postInvalidate();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float center = getWidth() / 2f;
		textPaint.setTextSize(textSize);
		// Only ticks within half the width on each side, plus one extra, are drawn. With a width
		// of 400, an itemSpace of 20 and an offset of 605, that is ticks 594 to 616.
		int first = (int) Math.floor(offsetTicks - center / itemSpace) - 1;
		int last = (int) Math.ceil(offsetTicks + center / itemSpace) + 1;
		for (int tick = Math.max(0, first); tick <= Math.min(maxTicks(), last); tick++) {
			// The tick at offsetTicks lands on the centre, and a fractional offset shifts all
			// ticks smoothly while dragging.
			float x = center + (tick - offsetTicks) * itemSpace;
			int height;
			if (tick % TICKS_PER_STEP == 0) {
				height = maxLineHeight;
				float value = minValue + tick * tickValue();
				// Whole values print without a decimal point, for example 60 rather than 60.0.
				String text = value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
				// Labels sit under the long lines at baseline maxLineHeight + textMarginTop +
				// textSize, centred on x by the paint's alignment.
				canvas.drawText(text, x, maxLineHeight + textMarginTop + textSize, textPaint);
			} else if (tick % (TICKS_PER_STEP / 2) == 0) {
				height = middleLineHeight;
			} else {
				height = minLineHeight;
			}
			canvas.drawLine(x, 0, x, height, linePaint);
		}
		// Centre mark, drawn last so that it lies over the ticks.
		canvas.drawLine(center, 0, center, maxLineHeight + textMarginTop / 2f, markPaint);
	}
}
