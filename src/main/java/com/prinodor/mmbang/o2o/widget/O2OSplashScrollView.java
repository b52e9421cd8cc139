/*
 * Vertical three-page pager in which the first two pages take 5/6 of the view height, so the pages
 * start at scroll offsets 0, 5/6 and 10/6 of the height. onInterceptTouchEvent takes over a
 * vertical drag once it passes the touch slop, unless isMove is set. onTouchEvent then follows the
 * finger with scrollBy. On release it picks a page from the fling velocity or the nearest page and
 * animates there with a Scroller, and computeScroll advances that animation. PageListener decides
 * whether scrolling is allowed and receives page changes and every scroll offset. It must be set
 * before the first touch or draw, because those calls use it without a null check. Measuring and
 * layout each run only once, guarded by isMeasure and isLayout.
 */
package com.prinodor.mmbang.o2o.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.prinodor.mmbang.R;

import unnamed.ToastUtil;

/**
 * 自定义3页滚动
 * 
 */
public class O2OSplashScrollView extends ViewGroup {

	private PageListener pageListener;

	private Scroller mScroller;
	private int mDefaultScreen = 0;
	/**
	 * Page index the scroll is moving to or resting on; curentPage below follows it and is the
	 * value reported to the listener.
	 */
	private int mCurrentScreen;

	private int touchSlop;// 最小滑动距离，由系统维护
	private float mLastMotionY;

	private static final int TOUCH_STATE_REST = 0;// 触屏状态：静止
	private static final int TOUCH_STATE_SCROLLING = 1;// 触屏状态：滑动

	private int mTouchState = TOUCH_STATE_REST;

	/**
	 * Fling threshold in pixels per second, because velocity is computed with units of 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;

	private VelocityTracker mVelocityTracker;
	/**
	 * When true, touches are never intercepted and go to the children.
	 */
	public boolean isMove = false;
	public int curentPage = 0;

	private Context mContext;
	/**
	 * One-shot flags; once cleared, later measure and layout passes keep the first result.
	 */
	public boolean isLayout = true;
	public boolean isMeasure = true;
	public int mScreenHeight;

	public O2OSplashScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;

		// 初始化滚屏
		mScroller = new Scroller(context);
		mCurrentScreen = mDefaultScreen;

		// 初始化控制量
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public O2OSplashScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are positioned only on the first layout pass.
		if (isLayout) {
			int childTop = 0;
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View childView = getChildAt(i);
				if (childView.getVisibility() != GONE) {
					final int childHeight = childView.getMeasuredHeight();
					// The first page is clipped to 5/6 of its measured height; with height 1200 it
					// spans 0 to 1000 and childTop becomes (0+1200)*5/6 = 1000.
					if (i == 0) {
						childView.layout(0, childTop, childView.getMeasuredWidth(),
								childHeight * 5 / 6);
						childTop += (childTop + childHeight) * 5 / 6;
						// Centres the inner block of page one vertically in its 1000 px; a block
						// 200 px tall is laid out from 400 to 600. The block must exist in the
						// first child.
						final View view = childView.findViewById(R.id.o2o_splash_page1_ll);
						view.layout(0, (childHeight * 5 / 6 - view.getHeight()) / 2,
								childView.getMeasuredWidth(),
								(childHeight * 5 / 6 - view.getHeight()) / 2
										+ view.getHeight());
					} else if (i == 1) {
						// The second page spans 1000 to 2000 and moves childTop on by 5/6 to 2000,
						// where the third page starts at full height.
						childView.layout(0, childTop, childView.getMeasuredWidth(),
								childHeight * 5 / 6 + childTop);
						childTop += childHeight * 5 / 6;
					} else {
						childView.layout(0, childTop, childView.getMeasuredWidth(), childTop
								+ childHeight);
					}
				}
			}

			isLayout = false;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (isMeasure) {
			mScreenHeight = getMeasuredHeight();
			final int height = MeasureSpec.getSize(heightMeasureSpec);
			final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			// Both dimensions must be exact sizes, since page offsets are derived from the
			// measured height.
			if (widthMode != MeasureSpec.EXACTLY) {
				throw new IllegalStateException(
						"ScrollLayout only canmCurScreen run at EXACTLY mode!");
			}

			final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			if (heightMode != MeasureSpec.EXACTLY) {
				throw new IllegalStateException(
						"ScrollLayout only can run at EXACTLY mode!");
			}

			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				// Each child is measured with this view's own specs, so every page is as tall as
				// the view.
				getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
			}
			// Restores the scroll to the current page, which is page 0 on first measure.
			scrollTo(0, mCurrentScreen * height);

			isMeasure = false;
		}

	}

	//移动后判定最小界限
	public void snapToDestination() {
		// Rounds to the nearest page start using half a short page as the boundary; with
		// mScreenHeight 1200 the breaks are at 500 and 1500.
		int moveToScreen = 0;
		if (getScrollY() < mScreenHeight * 5 / 6 / 2) {
			moveToScreen = 0;
		} else if (getScrollY() >= mScreenHeight * 5 / 6 / 2 && getScrollY() < mScreenHeight * 5 / 6 + mScreenHeight * 5 / 6 / 2) {
			moveToScreen = 1;
		} else if (getScrollY() >= mScreenHeight * 5 / 6 + mScreenHeight * 5 / 6 / 2) {
			moveToScreen = 2;
		}
		snapToScreen(moveToScreen);
	}

	public void snapToScreen(int whichScreen) {
		// Clamps the target into the valid child index range.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollY() != (getHeight() * whichScreen)) {
			final int delta;
			// Targets are 0, 5/6 and 10/6 of the height; with height 1200, scrollY 700 and page 1,
			// delta is 300 and the animation lasts 600 ms (2 ms per pixel).
			if (whichScreen == 0) {
				delta = getHeight() * whichScreen - getScrollY();
			} else if (whichScreen == 1) {
				delta = getHeight() * 5 / 6 - getScrollY();
			} else if (whichScreen == 2) {
				delta = getHeight() * 10 / 6 - getScrollY();
			} else {
				delta = 0;
			}
			mScroller.startScroll(0, getScrollY(), 0, delta,
					Math.abs(delta) * 2);
			mCurrentScreen = whichScreen;
			// The listener hears only of real page changes, in either direction.
			if (mCurrentScreen > curentPage) {
				curentPage = whichScreen;
				if (pageListener != null) {
					pageListener.onPageSelected(curentPage);
				}
			} else if (mCurrentScreen < curentPage) {
				curentPage = whichScreen;
				if (pageListener != null) {
					pageListener.onPageSelected(curentPage);
				}
			}
			// Triggers a redraw, which drives computeScroll frame by frame.
			invalidate(); // Redraw the layout
		}
	}

	public int getCurScreen() {
		return mCurrentScreen;
	}

	public int getPage() {
		return curentPage;
	}

	/**
	 * 跳转到第几屏
	 */
	public void setToScreen(int whichScreen) {
		// Jumps at once, with no animation and no listener call, to whole multiples of the height.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mCurrentScreen = whichScreen;
		scrollTo(0, getHeight() * whichScreen);
	}

	// 滚动动画
	@Override
	public void computeScroll() {
		// The offset is reported on every call, including when no animation is running.
		pageListener.onScrolled(getScrollY());
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	// 拖动的时候触发
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is created on first use and released after ACTION_UP handling.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		final int action = event.getAction();
		final float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any running snap animation so the finger takes over from the
			// current offset.
			if (pageListener.canScroll()) {
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				mLastMotionY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = mVelocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			// 根据拖动惯性来判定划屏幅度
			int velocityY = (int) velocityTracker.getYVelocity();
			// Positive velocity means the finger moved down, so a fast downward fling goes to the
			// previous page.
			if (velocityY > SNAP_VELOCITY && getCurScreen() > 0) {
				if (!pageListener.canScroll()) {
					return true;
				}
				snapToScreen(getCurScreen() - 1);
				// The listener is notified again here, so a backward fling that changes the page
				// reports it twice.
				if (pageListener != null) {
					pageListener.onPageSelected(curentPage);
				}
			} else if (velocityY < -SNAP_VELOCITY
					&& getCurScreen() < getChildCount() - 1) {
				// A forward fling that is not allowed shows a toast and leaves the page where it
				// is.
				if (!pageListener.canScroll()) {
					ToastUtil.show(mContext, "请选择性别！");
					return true;
				}
				snapToScreen(getCurScreen() + 1);
			} else {
				if (!pageListener.canScroll()) {
					return true;
				}
				snapToDestination();
			}
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pageListener.canScroll()) {
				// deltaY is positive when the finger moves up; a drag is followed only while it
				// keeps scrollY strictly between 0 and 10/6 of the height (2000 for height 1200).
				int deltaY = (int) (mLastMotionY - y);
				mLastMotionY = y;

				if (getScrollY() + deltaY > 0
						&& getScrollY() + deltaY < getHeight() * 10 / 6) {
					scrollBy(0, deltaY);
				} else if (getScrollY() == 0 && deltaY > 0) {
					scrollBy(0, deltaY);
				} else if (getScrollY() == getHeight() * 10 / 6 && deltaY < 0) {
					scrollBy(0, deltaY);
				}
			}
			break;
		}
		return true;
	}

	// 截获触摸事件
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While isMove is true, every event passes to the children.
		if (!isMove) {
			final int action = ev.getAction();
			// Once a drag has been claimed, later moves stay with this view.
			if ((action == MotionEvent.ACTION_MOVE)
					&& (mTouchState != TOUCH_STATE_REST)) {
				return true;
			}

			final float y = ev.getY();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = y;
				// A touch during a running animation is claimed at once.
				mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
						: TOUCH_STATE_SCROLLING;
				break;
			case MotionEvent.ACTION_MOVE: 
				final int yDiff = (int) Math.abs(mLastMotionY - y);
				// A vertical movement beyond the system touch slop turns the gesture into a page
				// drag.
				if (yDiff > touchSlop) {
					mTouchState = TOUCH_STATE_SCROLLING;
				}

				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTouchState = TOUCH_STATE_REST;
				break;
			}

			if (mTouchState == TOUCH_STATE_REST) {
				return false;
			}
			return true;

		}
		return false;
	}

	/**
	 * Callbacks for page changes and scroll offsets; canScroll gates both dragging and snapping.
	 */
	public interface PageListener {
		void onPageSelected(int position);

		void onScrolled(int height);

		boolean canScroll();
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}
}
