/*
 * Gallery that takes a touch from its children only once a move is clearly horizontal, and reports
 * scroll progress to a listener. onInterceptTouchEvent passes down and up events to Gallery's own
 * handling. It claims the gesture when horizontal travel beats both the touch slop and the
 * vertical travel. onFling turns a fling into a one-item step through a D-pad key. Both onFling
 * and onScroll call checkImageNum, which reports the selected position and, at the first or last
 * item, fires an overscroll callback at most once per 3 seconds.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

import unnamed.LogUtil;

/**
 * 
 * 扩展Gallery使其响应左右滑动，但不影响上下滑动其他view
 * 
 */
public class ScrollViewGallery extends Gallery {

	/**
	 * Minimum time in ms between two overscroll callbacks.
	 */
	private static final int INTERVAL_TIME = 3000;
	/**
	 * Horizontal travel in px at or below which checkImageNum ignores the gesture.
	 */
	private static final int NOTICE_DISTANCE = 30;

	int deltaX;

	protected float mLastMotionX;
	protected float mLastMotionY;

	protected int mDragBoundsInPx = 0;
	// 在dp中指定拖动边界。多大程度上触摸需要经过它前变得驱动器
	// 画廊和父视图之间切换。
	private static final int DRAG_BOUNDS_IN_DP = 20;

	private static final int SCROLL_LOCK_NONE = 0;
	private static final int SCROLL_LOCK_VERTICAL = 1;
	private static final int SCROLL_LOCK_HORIZONTAL = 2;
	/**
	 * Reset to NONE on each down and set to HORIZONTAL when a move is intercepted; while it is
	 * VERTICAL, moves are not examined.
	 */
	private int mScrollLock = SCROLL_LOCK_NONE;
	
    private int mTouchSlop;
    private float mTouchStartX;
    private float mTouchStartY;

	
	public ScrollViewGallery(Context context) {
		super(context);
		init(context);
	}

	public ScrollViewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollViewGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		// 获得touchslop，这让我们知道我们多久翻译前其实开始
		// 滑动视图。
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		// Touch slop in pixels for this device, compared with horizontal travel in
		// onInterceptTouchEvent.
		mTouchSlop = configuration.getScaledTouchSlop();
		
		initCustomGallery(context);
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(velocityX) > 2500) {
			// Fast flings over 2500 px/s get a fixed duration of 500000 / 1900 = 263.15, floored
			// to 263 ms. Slower flings keep the duration last set, which is 600 after any
			// onScroll.
			int duration = (int)Math.floor(1f / (2500f - 600) * 500000);
			setAnimationDuration(duration);
		}
		
		int kEvent;
		// isScrollingLeft is true when the finger moved right (e2 x greater than e1 x). That maps
		// to DPAD_LEFT, which steps to the previous item.
		if (isScrollingLeft(e1, e2)) {
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(kEvent , null);
		
		checkImageNum(e1, e2);
		
		// The fling is consumed without calling super, so Gallery's own fling movement does not
		// run; only the one-item key step moves the gallery.
		return true;
	} 
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Each scroll resets the duration to 600 ms, undoing a shorter fling duration from an
		// earlier gesture.
		setAnimationDuration(600);
		
		checkImageNum(e1, e2);
		
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

    private ScrollViewGalleryListener listenerScroll;
    private long mLastTime;
    /**
     * Starts at -1. It holds the selected view's left edge from the previous check, and 0 means
     * the view had already settled.
     */
    private int mKeyTag = -1;

    public interface ScrollViewGalleryListener {
        void onFirstItemOverscroll();
        void onLastItemOverscroll();
        void onItemSelected(int position);
    }

    public void setScrollListen(ScrollViewGalleryListener l) {
        this.listenerScroll = l;
    }

	private void checkImageNum(MotionEvent e1, MotionEvent e2) {
		float distance_x = Math.abs(e2.getX() - e1.getX());

        if (distance_x <= NOTICE_DISTANCE) {// 截住外来的抖动
            return;
        }

        // 判断当前图片及第一张与最后一张
        int selectId = this.getSelectedItemPosition();

        // The position is reported on every check past the 30px threshold, even during a gesture,
        // so the listener can receive the same position many times.
        if (listenerScroll != null)
            listenerScroll.onItemSelected(selectId);

        boolean firstOrLast;
        if (selectId == 0
                || selectId == this.getCount() - 1)
            firstOrLast = true;
        else
            firstOrLast = false;

        // The callback fires only when the left edge stored by the previous check is 0 and the
        // current edge is also 0; any other check just stores viewLeft and returns. For example,
        // lefts 15, 0, 0 store 15, store 0, then fire.
        if(firstOrLast)
        {
            // Throttle: within 3000 ms of the last callback, edge checks stop here without
            // updating mKeyTag.
            if (System.currentTimeMillis() - mLastTime < INTERVAL_TIME)
                return;

            if(this.getSelectedView() != null)
            {
                int viewLeft = this.getSelectedView().getLeft();

                LogUtil.log("checkImageNum", "viewLeft=" + viewLeft);

                if (mKeyTag == 0)//判断滑动事件是否结束
                {
                    if(viewLeft != 0)
                    {
                        mKeyTag = viewLeft;
                        return;
                    } else {
                        mKeyTag = -1;
                    }
                } else {
                    mKeyTag = viewLeft;
                    return;
                }

                mLastTime = System.currentTimeMillis();

                // The direction picks the end. A finger moving right at position 0 means
                // first-item overscroll, and moving left at the last position means last-item
                // overscroll. In a one-item list, both ends are position 0, so the direction
                // decides which callback fires.
                if (this.isScrollingLeft(e1, e2)) {
                    if (selectId == 0) {
                        if(listenerScroll != null)
                            listenerScroll.onFirstItemOverscroll();
                    }
                } else {
                    if (selectId == this.getCount() - 1) {
                        if(listenerScroll != null)
                            listenerScroll.onLastItemOverscroll();
                    }
                }
            }
        }
	}
	
	private void initCustomGallery(Context context) {
		final float density = context.getResources().getDisplayMetrics().density;

		// Calculate the dragBounds in pixels
		mDragBoundsInPx = (int) (DRAG_BOUNDS_IN_DP * density + 0.5f);
	}
	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		boolean intercept = false;
		
		// Only these unmasked action values are handled; any other value, such as a
		// secondary-pointer event, leaves intercept false.
		final int action = ev.getAction();
		switch (action) {
		
		case MotionEvent.ACTION_DOWN:
			Log.e("onInterceptTouchEvent", "ACTION_DOWN");
			mTouchStartX = ev.getX();
			mTouchStartY = ev.getY();
			mScrollLock = SCROLL_LOCK_NONE;
			// Feeding down to Gallery's onTouchEvent lets its own handling see the gesture start,
			// even though this method returns false and the event goes on to a child.
			super.onTouchEvent(ev);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			Log.e("onInterceptTouchEvent", "ACTION_UP");
			super.onTouchEvent(ev);
			break;

		case MotionEvent.ACTION_MOVE:
			Log.e("onInterceptTouchEvent", "ACTION_MOVE");
			if(mScrollLock != SCROLL_LOCK_VERTICAL) {
				final float touchDistanceX = ev.getX() - mTouchStartX ;
				final float touchDistanceY = ev.getY() - mTouchStartY ;
				
				Log.e("onInterceptTouchEvent", "ACTION_MOVE：touchDistanceX="+touchDistanceX+",touchDistanceY="+touchDistanceY);
				
				// Both distances must be non-zero after truncation to int, and horizontal travel
				// must exceed both the slop and the vertical travel. With slop 16, dx 20 and dy 5
				// intercepts, but dx 20 and dy 0.4 does not, because (int)0.4 is 0.
				if((int)touchDistanceX != 0 && (int)touchDistanceY != 0 && Math.abs(touchDistanceX) > mTouchSlop && Math.abs(touchDistanceX) > Math.abs(touchDistanceY)) {
					//横向必须大于竖向，否则让竖向的滑动
					mScrollLock = SCROLL_LOCK_HORIZONTAL;
					intercept = true;
				}
			}
			break;
		}
		
		// Once this returns true, the rest of the gesture goes to this view's onTouchEvent instead
		// of the child.
		return intercept;
	}
}
