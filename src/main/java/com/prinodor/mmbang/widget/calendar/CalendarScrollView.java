/*
 * A ScrollView for the calendar that leaves touch handling to the platform and only tracks how far
 * it has scrolled. On the first intercepted touch it reads row height, row count and the list
 * view. On each computeScroll it compares its scroll offset with the selected row's boundary and
 * reports the result through onDateItemShow. setCaldroidFragment and setCaldroidListener must be
 * called before touches and scrolling begin.
 */
package com.prinodor.mmbang.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import unnamed.DensityUtil2;

public class CalendarScrollView extends ScrollView {

	private Context mContext;

	private CaldroidFragment mCaldroidFragment;
	private CaldroidListener mCaldroidListener;

	private int mRowHeight;
	private int mLineSpacing;
	private int mHeadHeight;
	private int mSelectRow;
	private int rowCount;

	private float mItDeltaY;
	private float mLastMotionY;
	private float mDeltaY;

	private PullListView mPullListView;
	private Scroller mScroller;

	private VelocityTracker mVelocityTracker;

	private boolean isTop = true;
	private boolean isChildListener = false;

	public CalendarScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public CalendarScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public CalendarScrollView(Context context) {
		this(context, null);
		mContext = context;
		init();
	}

	/**
	 * 初始化必要参数
	 */
	public void init() {
		mScroller = new Scroller(mContext, new DecelerateInterpolator());
		mLineSpacing = DensityUtil2.dip2px(mContext, 2);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Read from the fragment the first time a touch is seen; a zero result is fetched again on
		// later events.
		if (mRowHeight == 0) {
			mRowHeight = mCaldroidFragment.getRowHeight();
		}

		if (rowCount == 0) {
			rowCount = mCaldroidFragment.getRowCount();
		}

		if (mPullListView == null) {
			mPullListView = (PullListView) findViewById(R.id.listview);
		}

		// Interception itself is left to ScrollView.
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Same formula as the other calendar layout: rows times row height plus one line spacing, or 0
	 * for fewer than one row.
	 */
	private int calculateHeight(int rowConunt) {
		return rowConunt < 1 ? 0 : mRowHeight * rowConunt + mLineSpacing;
	}

	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * Absolute horizontal speed in pixels per second.
	 */
	private int getScrollVelocity(MotionEvent event) {
		mVelocityTracker.addMovement(event);
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		int distance = getScrollY();
		Log.e("1111111computeScroll", "distance = " + distance + " mSelectRow = " + mSelectRow
				+ " calculateHeight(mSelectRow) = " + calculateHeight(mSelectRow));
		// This runs on every computeScroll, so the listener is notified repeatedly with the same
		// value while the view stays on one side of the boundary. With row height 100, spacing 6
		// and selected row 2, offsets above 206 report true.
		if (distance > calculateHeight(mSelectRow)) {
			mCaldroidListener.onDateItemShow(true);
		} else {
			mCaldroidListener.onDateItemShow(false);
		}
	}

	public void setCaldroidFragment(CaldroidFragment mCaldroidFragment) {
		this.mCaldroidFragment = mCaldroidFragment;
	}

	public boolean isTop() {
		return isTop;
	}

	public void setCaldroidListener(CaldroidListener mCaldroidListener) {
		this.mCaldroidListener = mCaldroidListener;
	}

	public void setSelectRow(int mSelectRow) {
		this.mSelectRow = mSelectRow;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

}
