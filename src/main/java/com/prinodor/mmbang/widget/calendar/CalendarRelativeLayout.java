/*
 * Lets the user drag the calendar grid (the first child) up to collapse it or back down to expand
 * it, with a list (R.id.listview) below. onInterceptTouchEvent decides whether each gesture drives
 * the calendar or goes to a child. onTouchEvent scrolls the first child while the finger moves and
 * snaps it to 0 or to calculateHeight(rowCount) on release. Each snap calls the listener's
 * onDateItemShow and runs a Scroller animation, which computeScroll applies frame by frame. The
 * fragment, listener and selected row must be set through the setters before touches arrive.
 */
package com.prinodor.mmbang.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import unnamed.DensityUtil2;

public class CalendarRelativeLayout extends RelativeLayout {
	/* 阻尼系数 */
	private static final float OFFSET_RADIO = 1.3f;
	private Context mContext;

	private CaldroidFragment mCaldroidFragment;
	private CaldroidListener mCaldroidListener;

	private int mRowHeight;
	private int mLineSpacing;
	private int mHeadHeight;
	/**
	 * Row of the selected date; calculateHeight(mSelectRow) is the boundary onTouchEvent uses
	 * during a drag to decide when to call onDateItemShow.
	 */
	private int mSelectRow;
	private int rowCount;

	/**
	 * Per-event vertical step seen while intercepting, positive when the finger moves up; kept
	 * apart from mDeltaY, which onTouchEvent computes.
	 */
	private float mItDeltaY;
	private float mLastMotionY;
	private float mDeltaY;

	private PullListView mPullListView;
	private Scroller mScroller;
	private static final int SCROLL_TIME = 500;

	private float xLast;
	private float yLast;
	private float xDistance, yDistance;

	private VelocityTracker mVelocityTracker;
	public final int SNAP_VELOCITY = 100;

	/**
	 * True while the first child rests at scroll 0; set false whenever it snaps to
	 * calculateHeight(rowCount).
	 */
	private boolean isTop = true;
	/**
	 * Marks a move that was left to a child, so the matching ACTION_UP is passed through as well.
	 */
	private boolean isChildListener = false;

	public CalendarRelativeLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CalendarRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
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

	float mDownX;
	float mDownY;
	/**
	 * Once the finger leaves the touch-slop square around the down point, this stays false for the
	 * rest of the gesture, even if the finger comes back.
	 */
	boolean isClick = false;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Row height and count are read from the fragment on the first touch, so
		// setCaldroidFragment must be called before then; a zero result is simply fetched again on
		// the next event.
		if (mRowHeight == 0) {
			mRowHeight = mCaldroidFragment.getRowHeight();
		}

		if (rowCount == 0) {
			rowCount = mCaldroidFragment.getRowCount();
		}

		if (mPullListView == null) {
			mPullListView = (PullListView) findViewById(R.id.listview);
		}
		float eventY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = eventY;
			isClick = true;
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			mDownX = xLast;
			mDownY = yLast;
			// The down event is not taken here, so children still receive it and can handle a tap.
			return super.onInterceptTouchEvent(ev);
		case MotionEvent.ACTION_MOVE:
			isChildListener = false;
			mItDeltaY = mLastMotionY - eventY;
			mLastMotionY = eventY;
			final float curX = ev.getX();
			final float curY = ev.getY();

			float offsetX = Math.abs(curX - xLast);
			float offsetY = Math.abs(curY - yLast);

			xDistance += offsetX;
			yDistance += offsetY;

			xLast = curX;
			yLast = curY;

			float tempoffsetX = Math.abs(curX - mDownX);
			float tempoffsetY = Math.abs(curY - mDownY);
			
			if(tempoffsetX < ViewConfiguration.get(mContext).getScaledTouchSlop() && tempoffsetY < ViewConfiguration.get(mContext).getScaledTouchSlop()){
			}else{
				isClick = false;
			}			
			
			if(isClick){
				return super.onInterceptTouchEvent(ev);
			}else if ((xDistance + 10) > yDistance && isTop && curY > 0 && curY < calculateHeight(6)) {
				isChildListener = true;
				return false;
			} else if (getChildAt(0).getScrollY() == calculateHeight(rowCount) && mPullListView != null) {
				if (mItDeltaY < 0) {
					// 如果listview滑动到顶部
					if (mPullListView.getFirstVisiblePosition() == 0) {
						return true;
					}
					// 如果事件传递给子view
					else {
						isChildListener = true;
						return false;
					}
				} else {
					if (mItDeltaY >= 0) {
						isChildListener = true;
						return false;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if(isChildListener || isClick){
				isChildListener = false;
				return false;
			}
			break;
		}
		// Any other move, and an ACTION_UP that was neither a tap nor a child gesture, is
		// intercepted so that onTouchEvent moves the calendar.
		return true;
	}

	/**
	 * Height covered by the first rowConunt rows plus one line spacing. With row height 100 and
	 * spacing 6, 5 rows give 506; 0 or a negative count gives 0.
	 */
	private int calculateHeight(int rowConunt) {
		return rowConunt < 1 ? 0 : mRowHeight * rowConunt + mLineSpacing;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// 跟踪滑动速度
		createVelocityTracker(ev);

		float eventY = ev.getY();

		// Scrolling moves the first child, not this layout; its scrollY lies between 0 (expanded)
		// and calculateHeight(rowCount) (collapsed).
		int scrollYFirst = getChildAt(0).getScrollY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = eventY;
			break;
		case MotionEvent.ACTION_UP:
			boolean isScoll = false;
			// From the expanded state, one row is enough to collapse. With row height 100, a
			// release at 120 snaps to the collapsed height and a release at 80 snaps back to 0.
			if (isTop) {
				// 收起状态
				if (scrollYFirst >= mRowHeight) {
					isTop = false;
					mCaldroidListener.onDateItemShow(true);
					mScroller.startScroll(0, scrollYFirst, 0, calculateHeight(rowCount) - scrollYFirst,
							SCROLL_TIME);
					invalidate();
					isScoll = true;
				} else {
					isTop = true;
					mCaldroidListener.onDateItemShow(false);
					// No duration is passed here, so this uses the Scroller default instead of
					// SCROLL_TIME.
					mScroller.startScroll(0, scrollYFirst, 0, -scrollYFirst);
					invalidate();
					isScoll = true;
				}
			} else {
				// 展开状态。
				if (scrollYFirst > calculateHeight(rowCount - 1)) {
					isTop = false;
					mCaldroidListener.onDateItemShow(true);
					mScroller.startScroll(0, scrollYFirst, 0, calculateHeight(rowCount) - scrollYFirst,
							SCROLL_TIME);
					invalidate();
					isScoll = true;

				} else {
					isTop = true;
					mCaldroidListener.onDateItemShow(false);
					mScroller.startScroll(0, scrollYFirst, 0, -scrollYFirst, SCROLL_TIME);
					invalidate();
					isScoll = true;
				}
			}
			if (!isScoll) {
				// 如果手指快速下滑，则展开
				if (mDeltaY > 0 && getScrollVelocity(ev) > SNAP_VELOCITY) {
					mScroller.startScroll(0, scrollYFirst, 0, calculateHeight(rowCount) - scrollYFirst, SCROLL_TIME);
					invalidate();
					isTop = false;
					mCaldroidListener.onDateItemShow(true);
				} else if (mDeltaY < 0 && getScrollVelocity(ev) > SNAP_VELOCITY) {
					// 如果手指快速上滑，则收起
					mScroller.startScroll(0, scrollYFirst, 0, -scrollYFirst, SCROLL_TIME);
					invalidate();
					isTop = true;
					mCaldroidListener.onDateItemShow(false);
				}
			}
			// Cleared so that the next gesture starts with no leftover delta.
			mLastMotionY = 0;
			mDeltaY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// mDeltaY is positive when the finger moves up, which scrolls the calendar toward the
			// collapsed state.
			mDeltaY = mLastMotionY - eventY;
			mLastMotionY = eventY;

			float moveDist = mDeltaY / OFFSET_RADIO;
			// Finger moving down, so scrollY shrinks. Once it drops below the selected row's
			// boundary, the listener is told to hide, and the position is clamped at 0.
			if (mDeltaY < 0) {
				// 用户连续快速上滑，跨越显示行
				if (scrollYFirst + moveDist >= calculateHeight(mSelectRow)) {
					getChildAt(0).scrollBy(0, (int) moveDist);
					// 用户缓慢上滑到顶
				} else if (scrollYFirst + moveDist > 0) {
					getChildAt(0).scrollBy(0, (int) moveDist);
					mCaldroidListener.onDateItemShow(false);
				} else if (scrollYFirst != 0) {
					getChildAt(0).scrollBy(0, -scrollYFirst);
				}
			} else if (mDeltaY > 0) {
				// 用户在收起时快速下滑

				if (scrollYFirst + moveDist < calculateHeight(mSelectRow)) {
					getChildAt(0).scrollBy(0, (int) moveDist);
					// 用户在收起时缓慢下滑到顶部
				} else if (scrollYFirst + moveDist < calculateHeight(rowCount)) {
					// Crossing the selected row's boundary snaps exactly onto it and notifies the
					// listener, so a fast drag cannot skip past that row.
					if (scrollYFirst < calculateHeight(mSelectRow)) {
						mCaldroidListener.onDateItemShow(true);
						getChildAt(0).scrollBy(0, calculateHeight(mSelectRow) - scrollYFirst);
					} else if (scrollYFirst == calculateHeight(mSelectRow)) {
						mCaldroidListener.onDateItemShow(true);
						getChildAt(0).scrollBy(0, (int) moveDist);
					} else {
						getChildAt(0).scrollBy(0, (int) moveDist);
					}
				}
			}
			break;
		}

		// Every event that reaches here is consumed, including DOWN, so later MOVE and UP events
		// keep arriving.
		return true;
	}

	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * Absolute horizontal speed in pixels per second, with the given event added to the tracker
	 * first.
	 */
	private int getScrollVelocity(MotionEvent event) {
		mVelocityTracker.addMovement(event);
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	@Override
	public void computeScroll() {

		// While a snap animation runs, each frame moves the first child to the Scroller's current
		// y and requests another frame until the animation ends.
		if (mScroller.computeScrollOffset()) {
			getChildAt(0).scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	public void setCaldroidFragment(CaldroidFragment mCaldroidFragment) {
		this.mCaldroidFragment = mCaldroidFragment;
	}

	public void setHeadHeight(int mHeadHeight) {
		this.mHeadHeight = mHeadHeight;
	}

	public void setSelectRow(int mSelectRow) {
		this.mSelectRow = mSelectRow;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void setCaldroidListener(CaldroidListener mCaldroidListener) {
		this.mCaldroidListener = mCaldroidListener;
	}

	public boolean isTop() {
		return isTop;
	}

}
