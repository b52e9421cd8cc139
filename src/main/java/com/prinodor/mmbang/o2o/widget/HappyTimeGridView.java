/*
 * Defines a GridView that can measure itself at full content height so that every row shows inside
 * a scrolling parent. During touch, it asks its grandparent to stop intercepting once a drag is
 * more vertical than horizontal.
 */
package com.prinodor.mmbang.o2o.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class HappyTimeGridView extends GridView {

	public HappyTimeGridView(Context context) {
		super(context);
	}

	public HappyTimeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HappyTimeGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private float mLastX;
	private float mLastY;
	private float mXDistance;
	private float mYDistance;
	
	private boolean haveScrollbar = true;
	
	public void setHaveScrollbar(boolean haveScrollbar) {
		this.haveScrollbar = haveScrollbar;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Distances add up from ACTION_DOWN, which resets them. If the moves so far total dx 3 and
		// dy 5, vertical wins and the grandparent stops intercepting for the rest of the gesture.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mYDistance = mXDistance = 0f;
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			mXDistance += Math.abs(curX - mLastX);
			mYDistance += Math.abs(curY - mLastY);
			mLastX = curX;
			mLastY = curY;
			if (mXDistance < mYDistance) {
				getParent().getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	if (!haveScrollbar) {
    		// Integer.MAX_VALUE >> 2 fits the size bits of a MeasureSpec. With AT_MOST, the grid
    		// takes the full height of its rows instead of scrolling.
    		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
    		super.onMeasure(widthMeasureSpec, expandSpec);
    	} else {
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	}
    }

}
