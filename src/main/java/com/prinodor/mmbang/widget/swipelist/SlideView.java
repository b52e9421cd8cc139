package com.prinodor.mmbang.widget.swipelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * List row that slides left under the finger to show the buttons laid out to the right of its
 * content (its last child); released past half their width it stays open, else it closes.
 */
public class SlideView extends LinearLayout {
	private final Scroller scroller;
	private final int touchSlop;
	private float downX, downY, lastX;
	private boolean sliding;

	public SlideView(Context context) {
		this(context, null);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private int getMenuWidth() {
		return getChildCount() > 1 ? getChildAt(getChildCount() - 1).getWidth() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() > 1) {
			// the content takes the whole row; the buttons lie beyond its right edge
			int width = MeasureSpec.getSize(widthMeasureSpec);
			getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
			for (int i = 1; i < getChildCount(); i++) {
				getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			int w = getChildAt(i).getMeasuredWidth();
			getChildAt(i).layout(left, 0, left + w, b - t);
			left += w;
		}
	}

	/** Closes the row at once. */
	public void resetScroll() {
		scroller.forceFinished(true);
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			sliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				sliding = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			super.onTouchEvent(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!sliding && Math.abs(ev.getX() - downX) > touchSlop
					&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				sliding = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (sliding) {
				int x = getScrollX() + (int) (lastX - ev.getX());
				scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
			}
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (sliding) {
				int target = getScrollX() > getMenuWidth() / 2 ? getMenuWidth() : 0;
				scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 200);
				invalidate();
				sliding = false;
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev) || sliding;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
