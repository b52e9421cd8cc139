/*
 * ViewPager with a flag that, when false, stops it from reacting to touch.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose finger swiping can be switched off (setScrollble(false)); setCurrentItem still
 * works.
 */
public class NScrollViewPager extends ViewPager {
	private boolean scrollble = true;

	public NScrollViewPager(Context context) {
		super(context);
	}

	public NScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When the flag is off, the && skips ViewPager's handling, so nothing runs and false is
		// returned. The flag is read on every event, so a change applies at once.
		return scrollble && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollble && super.onTouchEvent(ev);
	}
}
