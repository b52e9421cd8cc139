/*
 * Gallery that adds a tap callback, first- and last-item overscroll callbacks and a timed
 * auto-advance. onFling and onScroll set the animation duration and call checkImageNum, which
 * fires an overscroll callback at most once per 3 seconds, after the selected view has settled.
 * onSingleTapUp notifies its listener before Gallery's own handling. startAutoPlay posts a
 * runnable on a Handler; the runnable selects the next item, wraps to 0, and reposts itself until
 * stopAutoPlay removes it.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SuperGallery extends Gallery {
	private static final int NOTICE_DISTANCE = 30;

	/**
	 * Refers to this instance, so the anonymous Runnable below can reach the gallery.
	 */
	private SuperGallery thisView;
	private SingleTapUpListener listener;
    private SuperGalleryScrollListener listenerScroll;
    
    /**
     * Starts at -1 and holds the selected view's left edge from the previous check; 0 means the
     * view had settled.
     */
    private int mKeyTag = -1;
    private long mLastTime;
    
	public SuperGallery(Context context) {
		super(context);
		
		this.thisView = this;
	}

	public SuperGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.thisView = this;
	}

	public SuperGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.thisView = this;
	}
	
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}
	
	@Override
	protected void onFocusChanged(boolean gained, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gained, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(velocityX) > 2500) {
			// Flings faster than 2500 px/s get 500000 / 1900 = 263.15, floored to 263 ms.
			int duration = (int)Math.floor(1f / (2500f - 600) * 500000);
			setAnimationDuration(duration);
		}
		
		int kEvent;
		if (isScrollingLeft(e1, e2)) {
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		// A finger moving right gives DPAD_LEFT, the previous item; the fling is consumed without
		// super, so only this one-item step moves the gallery.
		onKeyDown(kEvent , null);
		
		checkImageNum(e1, e2);
		
		return true;
	} 
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		setAnimationDuration(600);
		
		checkImageNum(e1, e2);
		
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// The listener runs before Gallery's own tap handling; with no listener, only that
		// handling runs.
		if (listener != null) {
			listener.onSingleTapUp2();
		}
		
		return super.onSingleTapUp(e);
	}
	
	private void checkImageNum(MotionEvent e1, MotionEvent e2) {
		float distance_x = Math.abs(e2.getX() - e1.getX());

		if (distance_x <= NOTICE_DISTANCE) {//截住外来的抖动
			return;
		}
		
		// 判断当前图片及第一张与最后一张
		int selectId = this.getSelectedItemPosition();
		
		boolean firstOrLast;
		if (selectId == 0
				|| selectId == thisView.getCount() - 1) {
			firstOrLast = true;
		} else {
			firstOrLast = false;
		}
		
		if(firstOrLast)
        {
            // Within 3000 ms of the last callback, edge checks stop here and leave mKeyTag
            // unchanged.
            if (System.currentTimeMillis() - mLastTime < INTERVAL_TIME)
                return;

			if(thisView.getSelectedView() != null)
			{
				int viewLeft = thisView.getSelectedView().getLeft();
		        
		        // Fires only when the previous and current left edges are both 0; other checks
		        // store viewLeft and return. For example, lefts 20, 0, 0 store 20, store 0, then
		        // fire.
		        if (mKeyTag == 0)//判断滑动事件是否结束
		        {
		        	if(viewLeft != 0)
		        	{
		        		mKeyTag = viewLeft;
		                return;
		        	}
		        	else
		        	{
		        		mKeyTag = -1;
		        	}
		        }
		        else
		        {
		        	mKeyTag = viewLeft;
		        	return;
		        }

                mLastTime = System.currentTimeMillis();

				// A finger moving right at position 0 fires the first-item callback; a finger
				// moving left at the last position fires the last-item callback.
				if (this.isScrollingLeft(e1, e2)) {
					if (selectId == 0) {
						if(listenerScroll != null)
							listenerScroll.onFirstItemOverscroll();
					}
				} else {
					if (selectId == thisView.getCount() - 1) {
						if(listenerScroll != null)
							listenerScroll.onLastItemOverscroll();
					}
				}
			} 
		}
	}
	
	public void setSingleTapUpListener(SingleTapUpListener listener) {
		this.listener = listener;
	}
	
	public void setScrollListener(SuperGalleryScrollListener listener){
		this.listenerScroll = listener;
	}
	
	public interface SingleTapUpListener {
		public void onSingleTapUp2();
	}
	
	public interface SuperGalleryScrollListener{
		public void onFirstItemOverscroll();
		public void onLastItemOverscroll();
	}

    private static final int INTERVAL_TIME = 3000;
    /**
     * Starts at 0, so the first run, 5000 ms after startAutoPlay, passes the 4500 ms check and
     * advances.
     */
    private long lastStamp;
	private boolean canAutoPlay = true;
	protected boolean bAutoPlay = false;
	Handler handler = new Handler();
	// Advances to the next item (wrapping to the first) and reschedules itself
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if(canAutoPlay){
				// Runs are posted 5000 ms apart and lastStamp is set only here, so the 4500 ms
				// check normally passes on each run.
				if(System.currentTimeMillis() - lastStamp >= INTERVAL_TIME + 1500)
				{
					// With 5 items at position 4, 4 + 1 >= 5 selects 0; otherwise the position
					// goes up by 1. An adapter must be set before the runnable runs.
					int nextPos = (thisView.getSelectedItemPosition() + 1 >= thisView.getAdapter().getCount()) ? 0 : thisView.getSelectedItemPosition() + 1;
					thisView.setSelection(nextPos);
					
					lastStamp = System.currentTimeMillis();
				}
			}
			// Reposts whether or not it advanced, so the loop continues until stopAutoPlay removes
			// it.
			handler.postDelayed(this, INTERVAL_TIME + 2000);
		}
	};
	
	public void startAutoPlay()
	{
		// Each call posts the runnable once more; removeCallbacks in stopAutoPlay removes every
		// pending post of it.
		handler.postDelayed(runnable, INTERVAL_TIME + 2000);
	}
	
	public void stopAutoPlay()
	{
		// Clears bAutoPlay and removes the pending runnable so no further advances are posted.
		bAutoPlay = false;
		handler.removeCallbacks(runnable);
	}
}
