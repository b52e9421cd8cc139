/*
 * A PullScrollView that tells listeners where watched views sit as its content scrolls. A single
 * special view gets onStateChanged with isShow false once scrollY reaches its top edge plus top
 * margin and top padding. Each registered group of views gets onShow for every view that contains
 * a line mFactor of the viewport height below the scroll top. Both checks run on each scroll
 * change, and the group check also runs after each measure. scrollTo does nothing, and mostly
 * horizontal drags are left to child views.
 */
package com.prinodor.mmbang.nineoclock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.prinodor.mmbang.widget.pulltorefreshview.PullScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScreenUtil;

public class CustomNineScrollView extends PullScrollView {
	/**
	 * xDistance and yDistance add up the absolute x and y travel since the last ACTION_DOWN; xLast
	 * and yLast hold the previous pointer position.
	 */
	private float xDistance, yDistance, xLast, yLast;

	private View mCheckedView;
	private ViewStateListener mViewStateListener;

	/**
	 * The fraction of viewport height at which the show line is drawn; the default is 0.90.
	 */
	private float mFactor = 0.90f;

	private List<ShowHolder> mHolders;

	public CustomNineScrollView(Context context) {
		super(context);

		init();
	}

	public CustomNineScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	class ShowHolder {
		List<View> views;
		OnShowListener listener;

		private ShowHolder() {}
	}

	/**
	 * Starts as the screen height and is replaced by this view's measured height on every measure.
	 */
	public int mScreenHeight;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		mScreenHeight = getMeasuredHeight();

		checkShowView();
	}

	private void init() {
		mScreenHeight = ScreenUtil.getScreenHeight(getContext());
		mHolders = new ArrayList<ShowHolder>();
	}

	public void startCheckViewVisibility(View view, ViewStateListener listener) {
		mCheckedView = view;
		mViewStateListener = listener;
	}

	public void startCheckViewShowState(List<View> views, OnShowListener onShowListener) {
		ShowHolder holder = new ShowHolder();

		holder.views = views;
		holder.listener = onShowListener;
		// Each call adds another group. Groups are never removed, so every registered group is
		// checked on every scroll.
		mHolders.add(holder);
	}

	/**
	 * No range check is applied; the factor is used as given.
	 */
	public void setFactor(float factor) {
		mFactor = factor;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		checkSpecialView();
		checkShowView();
	}

	@Override
	public void scrollTo(int x, int y) {
		// Programmatic scrolling is intentionally ignored.
	}

	@Override
	public void scrollBy(int x, int y) {
		super.scrollBy(x, y);
	}

	private void checkShowView() {
		for (ShowHolder holder : mHolders) {
			List<View> views = holder.views;
			OnShowListener mShowListener = holder.listener;

			if (views != null && views.size() != 0 && mShowListener != null) {
				// For a height of 1000 and factor 0.9, the line sits at scrollY + 900. A view
				// whose top is below the line and whose bottom is above it gets onShow, again on
				// every scroll change while it contains the line.
				int othlen = (int) (mScreenHeight * mFactor);
				int thePosition = getScrollY() + othlen;

				int i = 0;
				for (View view : views) {
					// getTop and getBottom are relative to the view's own parent, so the
					// comparison holds only when that parent starts at the top of the scrolled
					// content.
					int top = view.getTop();
					int bottom = view.getBottom();

					if (thePosition > top && thePosition < bottom) {
						mShowListener.onShow(view);
					}

					i++;
				}
			}
		}
	}

	private void checkSpecialView() {
		if (mCheckedView != null && mViewStateListener != null) {
			int scrollY = getScrollY();

			// The watched view must use LinearLayout.LayoutParams; any other type throws
			// ClassCastException.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCheckedView.getLayoutParams();
			int checkedViewTop = mCheckedView.getTop() + lp.topMargin + mCheckedView.getPaddingTop();
			// With a top of 300, a margin of 20 and no padding, isShow stays true until scrollY
			// reaches 320. The listener is called on every scroll, not only when the value
			// changes.
			boolean isShow = (scrollY >= checkedViewTop) ? false : true;

			mViewStateListener.onStateChanged(mCheckedView, isShow);
		}
	}

	// 横向滑动距离大于竖向时不拦截，交给子视图处理；
	// 否则交给ScrollView处理
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Travel is reset at each new gesture, so the horizontal-versus-vertical test covers
			// one drag.
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			if (xDistance > yDistance) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	public interface OnShowListener {
		void onShow(View view);
	}

	public static interface ViewStateListener {
		void onStateChanged(View view, boolean isShow);
	}
}
