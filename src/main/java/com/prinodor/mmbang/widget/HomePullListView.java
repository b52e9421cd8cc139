/*
 * A ListView with a pull-down refresh header, a footer for loading more pages, and automatic page
 * loads driven by scroll position. initWithContext must run before the view is touched or
 * scrolled, because it builds the header, footer, Scroller and gesture detector that the touch and
 * scroll code use. While the user drags at the top, onTouchEvent resizes the header. On release it
 * may start a refresh through IPullListViewListener; resetHeaderHeight or resetFooterHeight then
 * starts a Scroller animation that computeScroll applies frame by frame. The list registers itself
 * as its own scroll listener, forwards events to the caller's listener, and uses the recorded
 * visible range to request previous or next pages; mPullRefreshing and mPullLoading block repeat
 * requests until stopRefresh or stopLoadMore is called.
 */
package com.prinodor.mmbang.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListViewFooter;

import unnamed.DensityUtil2;
import unnamed.LogUtil;

public class HomePullListView extends ListView implements AbsListView.OnScrollListener{
	public static final int count_per_page = 10;

	public static final int MORE_NEXT_PAGE = 0;
	public static final int MORE_PREVIOUS_PAGE = 1;
	private long beforeRefreshTime;

	/**
	 * Last raw Y of the touch stream; -1 means no gesture is being tracked, so the next event
	 * restarts the delta from its own position.
	 */
	private float mLastY = -1; // save event y

	private Scroller mScroller; // used for scroll back
	private OnScrollListener mScrollListener; // user's scroll listener

	// the interface to trigger refresh and load more.
	private IPullListViewListener mListViewListener;
	private IPullListViewScrollingListener mScrollingListener;

	// -- header view
	private HomePullListViewHeader mHeaderView;
	// header view content, use it to calculate the Header's height. And hide it
	// when disable pull refresh.
	private RelativeLayout mHeaderViewContent;
	/**
	 * Height of the header content, measured once after the first layout; pulling past it arms a
	 * refresh, and while refreshing the header scrolls back to exactly this height.
	 */
	private int mHeaderViewHeight; // header view's height
	private boolean mEnablePullRefresh = true;
	public boolean mPullRefreshing = false; // is refreashing.

	// -- footer view
	public PullListViewFooter mFooterView;
	private boolean mEnablePullLoad = true; // 是否使用滑动滚动的方式加载
	public boolean mPullLoading; // is loading more?
	private boolean mIsFooterReady = false;

	// total list items, used to detect is at the bottom of listview.
	private int mTotalItemCount;

	// for mScroller, scroll back from header or footer.
	private int mScrollBack;
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;

	private final static int SCROLL_DURATION = 400; // scroll back duration
	private final static int PULL_LOAD_MORE_DELTA = 50; // when pull up > 50px
														// at bottom, trigger
														// load more.
	private final static float OFFSET_RADIO = 1.3f; // support iOS like pull
													// feature.

	private Context mContext;

	private boolean supportAutoLoad = false;
	private boolean supportAutoLoadPre = false;


	private View mExtraHeaderView;
	public LinearLayout headerLinearLayout;

	private boolean showHeadRefersh = false;
	private boolean supportFootHitRefersh = false;

	private float xLast, yLast, xDistance, yDistance;

	protected boolean enableInterceptTouch = false;

	protected GestureDetector mGestureDetector;

	public boolean isLoadScrolling = false;

	/**
	 * Adapter index of the last item when the two-thirds preload last fired; reset to 0 on each
	 * pull refresh so the threshold is measured from the top again.
	 */
	private int lastCount = 0;

	// status bar height, read lazily on the first move event
	private int mStatusHeight;

	public HomePullListView(Context context) {
		super(context);

	}

	public HomePullListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public HomePullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * Wraps the pull header and ExtraHeaderView in one vertical LinearLayout added as a list
	 * header, so both scroll together and the extra view's screen position tells onTouchEvent
	 * whether the list is at its top.
	 */
	public void initWithContext(Context context, View ExtraHeaderView) {
		mContext = context;
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// XListView need the scroll event, and it will dispatch the event to
		// user's listener (as a proxy).
		super.setOnScrollListener(this);

		mExtraHeaderView = ExtraHeaderView;
		mHeaderView = new HomePullListViewHeader(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView
				.findViewById(R.id.xlistview_header_content);
		mHeaderView.getContainer().setBackgroundColor(Color.TRANSPARENT);

		headerLinearLayout = new LinearLayout(context);
		headerLinearLayout.setOrientation(LinearLayout.VERTICAL);
		headerLinearLayout.addView(mHeaderView);
		headerLinearLayout.addView(ExtraHeaderView);
		headerLinearLayout.setBackgroundResource(R.drawable.home_header_bg);
		headerLinearLayout.addStatesFromChildren();
		addHeaderView(headerLinearLayout);

		// init footer view
		mFooterView = new PullListViewFooter(context);

		// init header height
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Read after the first layout because the content height is 0 before
						// measuring; the listener then removes itself so later layouts do not
						// change the value.
						mHeaderViewHeight = mHeaderViewContent.getHeight() ;
						getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

		ListViewGestureDetector gestureListener = new ListViewGestureDetector();
		mGestureDetector = new GestureDetector(context, gestureListener);
		setHeaderDividersEnabled(false);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);

	}

	public void supportAutoLoad(boolean autoLoad) {
		supportAutoLoad = autoLoad;
	}
	
	public void supportAutoLoadPrePage(boolean autoLoad) {
		supportAutoLoadPre = autoLoad;
	}


	public void supportFootHitRefersh(boolean support) {
		supportFootHitRefersh = support;
	}



	/**
	 * While this flag is set, stopRefresh clears the refreshing flag and resets the header state
	 * but does not collapse the header.
	 */
	public void showHeadRefersh() {
		showHeadRefersh = true;
		mPullRefreshing = true;
		LogUtil.logError("",
				"showHeadRefersh showHeadRefersh=" + showHeadRefersh);
	}

	public void hideHeadRefersh() {
		showHeadRefersh = false;
		LogUtil.logError("", "hideHeadRefersh showHeadRefersh="
				+ showHeadRefersh);
	}

	/**
	 * 设置下拉刷新可用性
	 * 
	 * @param pullRefreshEnable
	 */
	public void setPullRefreshEnable(boolean pullRefreshEnable) {
		mEnablePullRefresh = pullRefreshEnable;
		if (!mEnablePullRefresh) { // disable, hide the content
			mHeaderViewContent.setVisibility(View.INVISIBLE);
		} else {
			mHeaderViewContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置加载更多可用性
	 * 
	 * @param pullLoadEnable
	 */
	public void setPullLoadEnable(boolean pullLoadEnable) {
		mEnablePullLoad = pullLoadEnable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(0);
			// both "pull up" and "click" will invoke load more.
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore(MORE_NEXT_PAGE);
				}
			});
		}
	}

	/**
	 * Ends a pull refresh no sooner than 900 ms after onTouchEvent started it, so a fast reload
	 * does not flash the header; finishing after 300 ms posts the same work with a 600 ms delay.
	 * The Handler binds to the calling thread's Looper, so call this from the UI thread.
	 */
	public void stopRefresh() {
		long tempTime = System.currentTimeMillis() - beforeRefreshTime;

		if (tempTime > 900) {
			LogUtil.logError("", "stopRefresh showHeadRefersh="
					+ showHeadRefersh + ",mPullRefreshing=" + mPullRefreshing);
			if (mPullRefreshing == true) {
				mPullRefreshing = false;
				if (!showHeadRefersh) {
					resetHeaderHeight();
				}
				mHeaderView.setState(HomePullListViewHeader.STATE_NORMAL);
			}
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					LogUtil.logError("", "stopRefresh showHeadRefersh="
							+ showHeadRefersh + ",mPullRefreshing="
							+ mPullRefreshing);
					if (mPullRefreshing == true) {
						mPullRefreshing = false;
						if (!showHeadRefersh) {
							resetHeaderHeight();
						}
						mHeaderView
								.setState(HomePullListViewHeader.STATE_NORMAL);
					}
				}
			}, 900 - tempTime);
		}
	}

	/**
	 * Clears the guard that startLoadMore sets; until this runs, no further page request is sent.
	 */
	public void stopLoadMore() {
		if (mPullLoading == true) {
			mPullLoading = false;
		}
		mFooterView.setState(0);
	}

	public void setRefreshTime(String time) {
	}

	/**
	 * Only listeners that implement OnXScrollListener get this callback; plain OnScrollListener
	 * callers are skipped.
	 */
	private void invokeOnScrolling() {
		if (mScrollListener instanceof OnXScrollListener) {
			OnXScrollListener l = (OnXScrollListener) mScrollListener;
			l.onXScrolling(this);
		}
	}

	public void enableInterceptTouch(boolean enable) {
		this.enableInterceptTouch = enable;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Puts the header into the refreshing state without a touch, for example for a first load; it
	 * does not call the listener, and stopRefresh closes it later.
	 */
	public void initLoading() {
		mHeaderView.setVisiableHeight(DensityUtil2.dpToPx(mContext, 55));
		mPullRefreshing = true;
		mHeaderView.setState(HomePullListViewHeader.STATE_REFRESHING);
		resetHeaderHeight();
	}

	/**
	 * Attaches the footer when more pages exist and pull loading is enabled. Otherwise it detaches
	 * the footer, unless tap-to-refresh is supported, in which case the footer stays attached in
	 * state 3. mIsFooterReady mirrors whether the footer is attached, so it is never added or
	 * removed twice. Does nothing before an adapter is set.
	 */
	public void notifyLoadMore(boolean hasMore) {
		ListAdapter adapter = this.getAdapter();
		if (adapter == null) {
			return;
		}
		refreshHintText(hasMore);

		if (mEnablePullLoad && hasMore) {
			if (!mIsFooterReady) {
					mIsFooterReady = true;
					addFooterView(mFooterView);
			}
		} else {
			if (!supportFootHitRefersh) {
				if (mIsFooterReady) {
						mIsFooterReady = false;
						removeFooterView(mFooterView);
				}
			} else {
				if (!mIsFooterReady) {
						mIsFooterReady = true;
						addFooterView(mFooterView);
				}
				mFooterView.setState(3);
			}
		}
	}

	/**
	 * 更新当前滚动值
	 * 
	 * @param delta
	 */
	private void updateHeaderHeight(float delta) {
		// Adds the drag delta to the current header height; a result above the content height plus
		// 15dp is ignored, not clamped, while negative results clamp to 0. With 150px content at
		// 3x density the limit is 195px, so a move to 196px is dropped.
		int tempHeight = (int) delta + mHeaderView.getVisiableHeight();

		if (tempHeight > mHeaderViewContent.getHeight()				+ DensityUtil2.dpToPx(mContext, 15)) {
			return;
		}

		if (tempHeight < 0) {
			tempHeight = 0;
		}

		mHeaderView.setVisiableHeight(tempHeight);
		// Crossing mHeaderViewHeight switches to STATE_READY so that releasing starts a refresh;
		// at or below it the header returns to STATE_NORMAL.
		if (mEnablePullRefresh && !mPullRefreshing) { // 未处于刷新状态，更新箭头
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(HomePullListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(HomePullListViewHeader.STATE_NORMAL);
			}
		}
		setSelection(0); // scroll to top each time
	}

	/**
	 * 重设listView滚动
	 */
	private void resetHeaderHeight() {
		// Animates the header to 0 when not refreshing, or down to mHeaderViewHeight when
		// refreshing and pulled further. Refreshing at 200px with mHeaderViewHeight 150 scrolls by
		// -50 over 400 ms; refreshing at or below 150 leaves the header open.
		int height = mHeaderView.getVisiableHeight();
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		// Tells computeScroll to apply the Scroller's Y to the header height rather than to the
		// footer margin.
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height,
				SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(1);
			} else {
				mFooterView.setState(0);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		// Only a positive bottom margin is animated back to 0, with computeScroll writing each
		// frame to the footer margin.
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin,
					SCROLL_DURATION);
			invalidate();
		}
	}

	public void startLoadMore(int type) {
		// The mPullLoading guard drops repeat requests until stopLoadMore runs. Only next-page
		// loads switch the footer to state 2, which onTouchEvent treats as busy.
		if (!mPullLoading) {
			mPullLoading = true;
			if (type == MORE_NEXT_PAGE) {
				mFooterView.setState(2);
			}

			if (mListViewListener != null) {
				mListViewListener.onListViewLoadMore(type);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Fed before the busy check, so fling callbacks fire for every gesture.
		mGestureDetector.onTouchEvent(ev);
		boolean flag = false;
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		// While refreshing, or while the footer is in state 2, the list scrolls normally and no
		// pull is tracked.
		if (mHeaderView.getState() == HomePullListViewHeader.STATE_REFRESHING
				|| mFooterView.getState() == 2) {
			return super.onTouchEvent(ev);
		} else {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE : {
				// Raw screen Y is used because resizing the header shifts the list's own
				// coordinates during the drag.
				final float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				int[] location = new int[2];
				mExtraHeaderView.getLocationOnScreen(location);

				// The status bar height is read once and cached; this requires mContext to be an
				// Activity.
				if(mStatusHeight == 0){
					mStatusHeight = DensityUtil2.getStatusBarHeight((Activity) mContext);
				}
				
				// The pull applies only when the first visible position is the header, the header
				// is already open or the finger moves down, and the extra header's top is at or
				// below the status bar, meaning the list is fully at its top. The delta is divided
				// by 1.3, so a 13px move opens the header by 10px.
				if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0) && location[1] - mStatusHeight >= 0) { // 滚动相对顶部一直不变，则下拉刷新
					updateHeaderHeight(deltaY / OFFSET_RADIO);
					invokeOnScrolling();
				} else if ((getLastVisiblePosition() == mTotalItemCount - 1 && (mFooterView
						.getBottomMargin() > 0 || deltaY < 0))
						&& mFooterView.getState() != 3) {
				}
				break;
			}
			default:
				// Every action other than down and move, including up and cancel, ends the pull.
				mLastY = -1; // reset
				if (getFirstVisiblePosition() == 0) {
					// invoke refresh
					if (mEnablePullRefresh && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
						// A release during an ongoing refresh starts nothing new and leaves the
						// header as it is.
						if (mPullRefreshing) {
							break;
						}

						mPullRefreshing = true;
						mHeaderView.setState(HomePullListViewHeader.STATE_REFRESHING);
						if (mListViewListener != null) {
							LogUtil.logError("onTouchEvent", "onListViewRefresh");
							// Resetting lastCount restarts the two-thirds preload threshold, and
							// the timestamp lets stopRefresh hold the header for at least 900 ms.
							lastCount = 0;
							beforeRefreshTime = System.currentTimeMillis();
							mListViewListener.onListViewRefresh();
						}
					}
					resetHeaderHeight();
				} else if (getLastVisiblePosition() == mTotalItemCount - 1) {
					// invoke load more.
					if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
						startLoadMore(MORE_NEXT_PAGE);
					}
					resetFooterHeight();
				}
				break;
			}
			try {

			flag = super.onTouchEvent(ev);

			} catch (Exception ex) {

			}
			return flag;
		}
	}

	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flag = false;
		// Accumulates absolute X and Y travel since the last down; once horizontal travel exceeds
		// vertical, the list declines to intercept so a horizontally scrolling child keeps the
		// gesture.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				yDistance = xDistance = 0;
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
				if (xDistance > yDistance) { return false; }
		}

		// Without enableInterceptTouch, interception follows ListView. With it, the list
		// intercepts only when the gesture detector also reports the event handled, which
		// ListViewGestureDetector.onScroll does for vertical-dominant moves.
		if(!enableInterceptTouch){
			flag = super.onInterceptTouchEvent(ev);
		}else
			if (super.onInterceptTouchEvent(ev)&& mGestureDetector.onTouchEvent(ev)) {
				flag = true;
		}
		return flag;
	}

	@Override
	public void computeScroll() {
		// Each frame, applies the Scroller's current Y to the header height or the footer margin,
		// as chosen by mScrollBack; postInvalidate schedules the next frame until the animation
		// ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stores the caller's listener instead of replacing this view, which stays registered
		// through initWithContext and forwards each callback.
		mScrollListener = l;
	}

	private int visibleFirstIndex;

	private int visibleLastIndex;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(getAdapter() == null){
			return;
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}

		// At the top, an idle list that is not loading asks for the previous page when that is
		// enabled. It returns either way, so the next-page checks below are skipped in that case.
		if (visibleFirstIndex == 0 && getAdapter().getCount() > 0 && // 屏幕首部的条目索引值为0，且adapter中条目数大于0
				!mPullLoading && scrollState == OnScrollListener.SCROLL_STATE_IDLE) { // 非加载中，且处于空闲状态
			if (supportAutoLoadPre) {
				LogUtil.logError("onScrollStateChanged",
						"startLoadMore(MORE_PREVIOUS_PAGE)");
				startLoadMore(MORE_PREVIOUS_PAGE);
			}
			return;
		}

		// Reaching the last adapter position while idle loads the next page, unless
		// isLoadScrolling selects the preload rule below.
		if (visibleLastIndex != 0 && // 对于屏幕底部最后一项为0的情况，说明还未绘制出来，故不处理
				visibleLastIndex == getAdapter().getCount() - 1
				&& !mPullRefreshing && !mPullLoading
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& !isLoadScrolling) {
			if (supportAutoLoad) {
				LogUtil.logError("onScrollStateChanged",
						"startLoadMore(MORE_NEXT_PAGE)");
				startLoadMore(MORE_NEXT_PAGE);
			}
			return;
		}
		
		// Preload rule: fires in any scroll state once the last visible index passes two thirds of
		// the items added since lastCount. With lastCount 0 and 31 items the threshold is
		// (30-0)*2/3 = 20. After it fires lastCount is 30, so with 61 items the next fire needs
		// visibleLastIndex - 30 >= 20, that is index 50.
		if(visibleLastIndex != 0 && (visibleLastIndex - lastCount >= (getAdapter().getCount()-1 - lastCount)*2/3 ) && !mPullRefreshing && !mPullLoading && isLoadScrolling ){
			if (supportAutoLoad) {
				LogUtil.logError("onScrollStateChanged",
					"startLoadMore(MORE_NEXT_PAGE)");
				lastCount = getAdapter().getCount()-1;
				startLoadMore(MORE_NEXT_PAGE);
			}
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Positions count the header row, as does getAdapter().getCount(), because addHeaderView
		// wraps the adapter.
		visibleFirstIndex = firstVisibleItem;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * you can listen ListView.OnScrollListener or this one. it will invoke
	 * onXScrolling when header/footer scroll back.
	 */
	public interface OnXScrollListener extends OnScrollListener {
		/**
		 * Called while the header follows a drag and on each frame of the scroll-back animation.
		 */
		public void onXScrolling(View view);
	}

	/**
	 * implements this interface to get refresh/load more event.
	 */
	public interface IPullListViewListener {
		public void onListViewRefresh();

		/**
		 * Receives MORE_NEXT_PAGE or MORE_PREVIOUS_PAGE.
		 */
		public void onListViewLoadMore(int previousOrNextPage);
	}

	public interface IPullListViewScrollingListener {
		public void onScrolling();

		public void onIdle();
	}

	public void setPullListViewListener(IPullListViewListener l) {
		mListViewListener = l;
	}

	public void setPullListViewScrollingListener(
			IPullListViewScrollingListener l) {
		mScrollingListener = l;
	}

	public void setFooterHintText(String s) {
		if (mFooterView != null) {
			mFooterView.setHintTextStr(s);
		}
	}

	public void setFooterHintTextColor(int color) {
		if (mFooterView != null) {
			mFooterView.setHintTextColor(color);
		}
	}

	/**
	 * True puts the tap-to-refresh string in the footer's bottom text; false re-applies the
	 * footer's current hint text.
	 */
	public void refreshHintText(boolean hitRefresh) {
		if (mFooterView != null) {
			if (hitRefresh) {
				mFooterView.setBottomText(mContext
						.getString(R.string.xlistview_footer_hint_hit_refersh));
			} else {
				setFooterHintText(mFooterView.getHintTextStr());
			}
		}
	}

	public void setHeaderBackgroundColor(int color) {
		if (mHeaderView != null && mHeaderView.getContainer() != null) {
			mHeaderView.setBackgroundColor(color);
		}
	}

	public void setHeaderBackgroundRes(int resId) {
		if (mHeaderView != null && mHeaderView.getContainer() != null) {
			mHeaderView.getContainer().setBackgroundResource(resId);
		}
	}

	public void setFooterBackgroundColor(int color) {
		if (mFooterView != null && mFooterView.getMoreView() != null) {
			mFooterView.getMoreView().setBackgroundColor(color);
		}
	}

	public void setFooterBackgroundRes(int resId) {
		if (mFooterView != null && mFooterView.getMoreView() != null) {
			mFooterView.getMoreView().setBackgroundResource(resId);
		}
	}

	/**
	 * A downward fling of more than 10px calls onIdle and an upward one calls onScrolling. Its
	 * onScroll result is what lets onInterceptTouchEvent claim vertical drags.
	 */
	public class ListViewGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			boolean result = false;
			if(e1 != null && e2 != null){
					float dY = e2.getY()-e1.getY();
					if (dY > 10) { // 向下滑动
						if (mScrollingListener != null) {
							mScrollingListener.onIdle();
						}
					} else if (e1.getY()-e2.getY()>10){ // 向上滑动
						if (mScrollingListener != null) {
						mScrollingListener.onScrolling();
						}
					}				
				result = super.onFling(e1, e2, velocityX, velocityY);
			}
			return result;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			if (Math.abs(distanceY) >= Math.abs(distanceX)) {
				return true;
			} else {
				return false;
			}
		}
	}
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {


			if (Math.abs(distanceY) >= Math.abs(distanceX)) {
				return true;
			} else {
				return false;
			}
		}
		
	}
}
