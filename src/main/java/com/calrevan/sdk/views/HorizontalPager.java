/*
 * Lays its children side by side as pages and lets the user drag horizontally between them.
 * onInterceptTouchEvent and onTouchEvent share touchState and lastX to decide whether a gesture is
 * a horizontal drag. On release, snapToScreen starts a Scroller animation and records
 * targetScreen. computeScroll then steps the scroll while the animation runs, and when it ends it
 * commits targetScreen to currentScreen and notifies the listener.
 */
package com.calrevan.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Scroller;

public final class HorizontalPager extends ViewGroup {
	private boolean firstLayout = true;
	private Scroller scroller;

	private VelocityTracker velocityTracker;
	private static final int SNAP_VELOCITY = 600;
	/**
	 * Converts SNAP_VELOCITY to pixels per second, e.g. 600 × density 2.0 = 1200.
	 */
	private int flingThreshold;
	private int currentScreen;
	/**
	 * -1 means no switch is pending; any other value is committed by computeScroll when the scroll
	 * finishes.
	 */
	private int targetScreen = -1;

	private int touchSlop;
	private float lastX;
	private float lastY;

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * Set once vertical movement passes the touch slop, so the rest of that gesture is left to the
	 * children until the next down event.
	 */
	private static final int TOUCH_STATE_Y = -1;
	private int touchState = TOUCH_STATE_REST;
	private int maxFlingVelocity;
	private int lastMeasuredWidth = -1; // 上次onMeasure()的宽度

	private ScreenSwitchListener screenSwitchListener;
	private DownListener downListener;

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HorizontalPager(Context context) {
		super(context);
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());

		final DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		flingThreshold = (int) (SNAP_VELOCITY * metrics.density);
		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			final View child = getChildAt(i);
			// Each child receives the pager's own specs, so pages line up with multiples of the
			// pager width only when each child measures to that width.
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
		if (firstLayout) {

			// The first measure moves to currentScreen's page. A setCurrentScreen call made before
			// layout scrolls with a width of 0, so this jump puts it in the right place.
			scrollTo(currentScreen * width, 0);
			firstLayout = false;
		} else if (width != lastMeasuredWidth) { // 尺寸变化重新滚动

			// After a width change the measured width is used as the page width.
			targetScreen = Math.max(0,
					Math.min(currentScreen, getChildCount() - 1));
			// Example: the width changes from 1080 to 720 on screen 2 with scrollX 2160, so newX =
			// 1440 − 2160 = −720, applied with zero duration.
			final int newX = targetScreen * width - getScrollX();
			scroller.startScroll(getScrollX(), 0, newX, 0, 0);
		}

		lastMeasuredWidth = width;
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();

		int childLeft = 0;
		// Children marked GONE take no space, so later pages move left into their slot.
		for (int i = 0; i < count; ++i) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				Log.d("TAG", "childwidth is " + childWidth + " childleft is "
						+ childLeft);
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			lastX = ev.getX();
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchState == TOUCH_STATE_SCROLLING) {
				intercept = true;
				break;
			}
			if (touchState == TOUCH_STATE_Y) {
				intercept = false;
				break;
			}
			final float x = ev.getX();
			final int xDiff = (int) Math.abs(x - lastX);
			// If x and y both pass the slop on the same move, the vertical check below wins.
			// Otherwise interception starts on the next move, because this event still returns
			// false.
			boolean xMoved = xDiff > touchSlop;

			if (xMoved) {
				touchState = TOUCH_STATE_SCROLLING;
				lastX = x;
			}
			final float y = ev.getY();
			final int yDiff = (int) Math.abs(y - lastY);
			boolean yMoved = yDiff > touchSlop;

			if (yMoved) {
				touchState = TOUCH_STATE_Y;
				intercept = false;
				break;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = TOUCH_STATE_REST;
		// ACTION_UP and ACTION_CANCEL fall through to this empty default.
		default:

			break;
		}

		return intercept;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// The tracker is created on first use and is released on ACTION_UP only after a drag.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			if (!scroller.isFinished()) {
				touchState = TOUCH_STATE_SCROLLING;
			} else {
				touchState = TOUCH_STATE_REST;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(x - lastX);
			final boolean xMoved = xDiff > touchSlop;

			if (xMoved) {
				touchState = TOUCH_STATE_SCROLLING;
			}

			if (touchState == TOUCH_STATE_SCROLLING) {
				// A positive delta means the finger moved left, so the content scrolls right.
				final int delta = (int) (lastX - x);
				lastX = x;
				final int scrollX = getScrollX();

				// Scrolling is clamped between 0 and the last child's right edge minus the width.
				// With three pages of 720, scrollX stays within 0 to 1440.
				if (delta < 0) {
					if (scrollX > 0) {
						scrollBy(Math.max(-scrollX, delta), 0);
					}
				} else if (delta > 0) {
					// Needs at least one child, since it reads the last child's right edge.
					final int availableToScroll = getChildAt(
							getChildCount() - 1).getRight()
							- scrollX - getWidth();
					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, delta), 0);
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (touchState == TOUCH_STATE_SCROLLING) {
				final VelocityTracker velocityTracker = this.velocityTracker;
				velocityTracker.computeCurrentVelocity(1000,
						maxFlingVelocity);
				// Measured in pixels per second and capped at maxFlingVelocity. A positive value
				// means the finger moved right, toward the previous page.
				final int velocityX = (int) velocityTracker.getXVelocity();

				if (velocityX > flingThreshold && currentScreen > 0) {

					snapToScreen(currentScreen - 1, -1);
				} else if (velocityX < -flingThreshold
						&& currentScreen < getChildCount() - 1) {
					snapToScreen(currentScreen + 1, -1);
				} else {
					// On a slow release the page changes only if the drag went more than a quarter
					// of the width. With a width of 720, an offset of 200 (more than 180) moves to
					// the next page, while 150 snaps back.
					int prewidth = getWidth();
					final int whichScreen;
					final int offset = getScrollX() - currentScreen * prewidth;
					whichScreen = currentScreen;
					int nextScreen = whichScreen;
					if (offset < 0 && whichScreen != 0 && prewidth / 4 < -offset) {
						nextScreen = nextScreen - 1;
					} else if (offset > 0
							&& whichScreen + 1 != getChildCount()
							&& prewidth / 4 < offset) {
						nextScreen = nextScreen + 1;
					}
					snapToScreen(nextScreen, -1);
				}
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			}
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
		}
		return true;
	}

	@Override
	public final void computeScroll() {
		// While the Scroller runs, each frame scrolls and asks for another redraw. Once it stops,
		// a pending target is clamped, stored and reported once.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (targetScreen != -1) {
			currentScreen = Math.max(0,
					Math.min(targetScreen, getChildCount() - 1));
			targetScreen = -1;
			if (screenSwitchListener != null) {
				screenSwitchListener.onScreenSwitched(currentScreen);
			}
		}
	}

	public final void setOnScreenSwitchListener(
			final ScreenSwitchListener screenSwitchListener) {
		this.screenSwitchListener = screenSwitchListener;
	}

	/**
	 * Both branches set currentScreen at once. Only the animated path goes through targetScreen,
	 * so only it notifies the listener, after a fixed 1000 ms scroll.
	 */
	public final void setCurrentScreen(final int currentScreen,
			final boolean animate) {
		this.currentScreen = Math.max(0,
				Math.min(currentScreen, getChildCount() - 1));
		if (animate) {
			snapToScreen(currentScreen, 1000);
		} else {
			scrollTo(this.currentScreen * getWidth(), 0);
		}
		invalidate();
	}

	private void snapToScreen(final int whichScreen, final int velocity) {
		targetScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// newX is a distance relative to the current scroll, not an absolute position.
		final int newX = targetScreen * getWidth() - getScrollX();
		// A negative velocity makes the duration proportional to the distance. Example: 360 px on
		// a 720-wide pager gives 500 ms.
		if (velocity < 0) {
			scroller.startScroll(
					getScrollX(),
					0,
					newX,
					0,
					(int) (((float) Math.abs(newX) / getWidth() * 1000.f)));
		} else {
			scroller.startScroll(getScrollX(), 0, newX, 0, velocity);
		}
		invalidate();
	}

	public final void setOnDownListener(DownListener downListener) {
		this.downListener = downListener;
	}
}
