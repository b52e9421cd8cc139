/*
 * Pull gestures in onTouchEvent do not scroll the list. They change the header's visible height or
 * the footer's bottom margin, and on release they either start a refresh or load, or hand over to
 * a Scroller that computeScroll steps back frame by frame. The list registers itself as its own
 * scroll listener; onScroll records the visible range, and onScrollStateChanged uses that range
 * for the automatic previous-page, next-page and prefetch loads. Refresh and load state live in
 * mPullRefreshing and mPullLoading. The host clears them with stopRefresh and stopLoadMore, and
 * notifyLoadMore decides whether the footer is in the list at all.
 */
package com.prinodor.mmbang.widget.pulltorefreshview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.prinodor.mmbang.R;

import unnamed.DensityUtil2;

/**
 * ListView with pull-down refresh (PullListViewHeader) and load-more footer (PullListViewFooter).
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Finger travel is divided by this factor. For example, a 90px drag grows the header by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Duration in milliseconds of the spring-back animation for the header or the footer.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * Footer bottom margin, in pixels, that must be exceeded when the finger lifts for a load to
     * start; past it the footer goes to state 1.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /** 上加载下一页 */
    public static final int MORE_NEXT_PAGE = 0;
    /** 下加载上一页 */
    public static final int MORE_PREVIOUS_PAGE = 1;
    /**
     * Values of mScrollBack, telling computeScroll whether the running Scroller drives the
     * header's height or the footer's margin.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    /**
     * Predictive loading near the end is allowed only when the adapter holds more than this many
     * items.
     */
    public final static int count_per_page = 10;

    /**
     * -1 means there is no previous point; every event other than a down or a move resets it to
     * -1.
     */
    private float mLastY = -1;
    /**
     * Animates only the header's visible height or the footer's bottom margin, never the list's
     * own scroll position.
     */
    private Scroller mScroller;
    /**
     * The caller's listener; the setOnScrollListener override stores it here, because this view is
     * registered as the real one.
     */
    private OnScrollListener mScrollListener;
    private IPullListViewListener mListViewListener;
    private IPullListViewScrollingListener mScrollingListener;
    private OnDispatchTouchEventListener mDispatchTouchEventListener;
    private PullListViewHeader mHeaderView;
    /** 松手即刷新的Header高度 */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    public boolean mPullRefreshing = false;
    public PullListViewFooter mFooterView;
    private boolean mEnablePullLoad = true;
    public boolean mPullLoading = false;
    /**
     * True while mFooterView is attached to the list, which happens only in notifyLoadMore.
     */
    private boolean mIsFooterReady = false;
    private boolean mHeaderAdded = false;
    /**
     * The total count from the last onScroll. It includes header and footer rows, so it can be
     * compared with getLastVisiblePosition.
     */
    private int mTotalItemCount;
    private int mScrollBack;
    private boolean delayAddHeader = false;
    private boolean supportAutoLoad = false;
    private boolean supportAutoLoadPre = false;
    private boolean showHeadRefersh = false;
    private boolean supportFootHitRefersh = false;
    protected boolean enableInterceptTouch = false;
    protected GestureDetector mGestureDetector;
    public boolean isLoadScrolling = false;
    /**
     * The prefetch in onScrollStateChanged starts once this many items or fewer remain after the
     * last visible one.
     */
    private int loadScrollingOverNum = 5;
    /**
     * Visible range from the last onScroll, used by onScrollStateChanged.
     */
    private int visibleFirstIndex;
    private int visibleLastIndex;
    private Context mContext;

    public PullListView(Context context) {
        super(context);
        initWithContext(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context, attrs);
    }

    public PullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context, attrs);
    }

    private void initWithContext(Context context, AttributeSet attrs) {
        mContext = context;
        if (attrs != null) {
            // The XML attribute is read before the header is created, so a layout can keep the
            // header out until addHeader is called.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PullListView);
            delayAddHeader = typedArray.getBoolean(R.styleable.PullListView_delayAddHeader, false);
            typedArray.recycle();
        }
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Goes to super because this class's own setOnScrollListener only stores the caller's
        // listener. This view must be the real listener for onScroll and onScrollStateChanged to
        // run.
        super.setOnScrollListener(this);
        mHeaderView = new PullListViewHeader(context);
        // Read once; this is the height past which releasing the header starts a refresh.
        mHeaderViewHeight = mHeaderView.getHeaderHeight();
        if (!delayAddHeader) {
            addHeader();
        }
        // Created here but added to the list only when notifyLoadMore reports more pages or
        // supportFootHitRefersh is on.
        mFooterView = new PullListViewFooter(context);
        mGestureDetector = new GestureDetector(context, new ListViewGestureDetector());
        setHeaderDividersEnabled(false);
    }

    /** 向ListView中添加HeaderView（只添加一次） */
    public void addHeader() {
        // addHeaderView would add a second copy, so the flag keeps it to one.
        if (mHeaderAdded) {
            return;
        }
        mHeaderAdded = true;
        addHeaderView(mHeaderView);
    }

    /** 延迟添加Header，false时立即添加 */
    public void supportDelayAddHeader(boolean delayAddHeader) {
        this.delayAddHeader = delayAddHeader;
        // Passing true after the header was added does not remove it.
        if (!delayAddHeader) {
            addHeader();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /** 触底是否自动加载下页，同时打开接近底部时的提前加载 */
    public void supportAutoLoad(boolean autoLoad) {
        // Switches on both the load at the bottom and the earlier prefetch; setIsLoadScrolling can
        // later turn off the prefetch alone.
        isLoadScrolling = autoLoad;
        supportAutoLoad = autoLoad;
    }

    public void setIsLoadScrolling(boolean loadScrolling) {
        isLoadScrolling = loadScrolling;
    }

    /** 触顶自动加载上页 */
    public void supportAutoLoadPrePage(boolean autoLoad) {
        supportAutoLoadPre = autoLoad;
    }

    /** 触底是否支持手动Refresh底部的Footer View */
    public void supportFootHitRefersh(boolean support) {
        supportFootHitRefersh = support;
    }

    /** 显示载入状态：stopRefresh 时 Header 不收起 */
    public void showHeadRefersh() {
        // Marks the list as refreshing without moving the header and without calling
        // onListViewRefresh, so stopRefresh later leaves the header's height where it is.
        showHeadRefersh = true;
        mPullRefreshing = true;
    }

    public void hideHeadRefersh() {
        showHeadRefersh = false;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE keeps the container's space in the layout. Pulling is stopped by the flag, not
        // by the visibility.
        mHeaderView.getContainer().setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Disabling hides the footer and removes its tap action. Enabling clears mPullLoading,
        // resets the footer to state 0 and makes a tap load the next page.
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(0);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore(MORE_NEXT_PAGE);
                }
            });
        }
    }

    /** 停止下拉刷新 */
    public void stopRefresh() {
        // Does nothing when no refresh is running, so an extra call is harmless.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            if (!showHeadRefersh) {
                resetHeaderHeight();
            }
            mHeaderView.setState(PullListViewHeader.STATE_NORMAL);
        }
    }

    /** 停止加载更多 */
    public void stopLoadMore() {
        // Clears the flag unconditionally and puts the footer back to state 0, so the next load
        // can start.
        mPullLoading = false;
        mFooterView.setState(0);
    }

    public void setRefreshTime(String time) {
    }

    public void enableInterceptTouch(boolean enable) {
        enableInterceptTouch = enable;
    }

    /** 初始Loading状态，即下拉箭头变loading */
    public void initLoading() {
        // Shows the header at full height in its refreshing state without calling
        // onListViewRefresh; the host starts the load itself and ends it with stopRefresh.
        mHeaderView.setVisiableHeight(mHeaderViewHeight);
        mPullRefreshing = true;
        mHeaderView.setState(PullListViewHeader.STATE_REFRESHING);
    }

    /** 是否还有下一页：有则显示Footer，无则移除（或按 supportFootHitRefersh 显示底部提示） */
    public void notifyLoadMore(boolean hasMore) {
        Adapter adapter = getAdapter();
        // Without an adapter neither the hint nor the footer changes.
        if (adapter == null) {
            return;
        }
        refreshHintText(hasMore);
        // Three outcomes: with more pages and loading enabled the footer is attached; otherwise it
        // is removed, unless supportFootHitRefersh keeps it attached in state 3. onTouchEvent
        // refuses to pull a footer that is in state 3.
        if (mEnablePullLoad && hasMore) {
            if (!mIsFooterReady) {
                mIsFooterReady = true;
                addFooterView(mFooterView);
            }
        } else if (!supportFootHitRefersh) {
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

    private void updateHeaderHeight(float delta) {
        // The delta is added to the current visible height, so an upward drag shrinks the header.
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            // State changes only while no refresh is running. Past the full height the header is
            // ready; below it the pull progress goes to pullDownAnimation as a percentage. For
            // example, a visible height of 60 with a header height of 100 gives 60.
            if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                mHeaderView.setState(PullListViewHeader.STATE_READY);
            } else {
                mHeaderView.setState(PullListViewHeader.STATE_NORMAL);
                mHeaderView.pullDownAnimation(mHeaderViewHeight == 0 ? 0
                        : mHeaderView.getVisiableHeight() * 100 / mHeaderViewHeight);
            }
        }
        // Keeps the list pinned at its first row while the header grows.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        // A hidden header needs no animation.
        if (height == 0) {
            return;
        }
        // During a refresh a header at or below its full height stays where it is. A higher one
        // springs back to the full height; with no refresh running it springs back to 0. For
        // example, with a visible height of 150, a header height of 100 and a refresh running, the
        // call is startScroll(0, 150, 0, -50).
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // An upward drag arrives here as a positive delta, which widens the margin below the
        // footer.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            mFooterView.setState(height > PULL_LOAD_MORE_DELTA ? 1 : 0);
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        // Only a margin above 0 is animated back to 0.
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    /** 开始加载（下一页或上一页），加载中不重复触发 */
    public void startLoadMore(int type) {
        // Both directions share one flag, so only one load runs at a time until stopLoadMore or
        // setPullLoadEnable(true) clears it. Only a next-page load puts the footer into state 2.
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
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees every event before the list and its children do, and it cannot stop
        // the event.
        if (mDispatchTouchEventListener != null) {
            mDispatchTouchEventListener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The gesture detector is fed every event so that flings can reach the scrolling listener
        // even while pulling is blocked.
        mGestureDetector.onTouchEvent(ev);
        // Covers a gesture whose down event never reached this method, so the first move does not
        // measure from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        // While the header is refreshing or the footer is in state 2, pulling is off and the list
        // scrolls normally.
        if (mHeaderView.getState() == PullListViewHeader.STATE_REFRESHING || mFooterView.getState() == 2) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Positive when the finger moved down since the last event.
            final float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // The header takes the move only at the top of the list, and only when the finger
            // pulls down or the header is already showing. Otherwise the footer may take it, but
            // only at the last row and not in state 3.
            if (mHeaderAdded && mEnablePullRefresh && getFirstVisiblePosition() == 0
                    && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                updateHeaderHeight(deltaY / OFFSET_RADIO);
            } else if (mIsFooterReady && mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
                    && (mFooterView.getBottomMargin() > 0 || deltaY < 0) && mFooterView.getState() != 3) {
                updateFooterHeight(-deltaY / OFFSET_RADIO);
            }
            break;
        default:
            // Reached on finger up, cancel and any other action: the pull is released and the next
            // move starts fresh.
            mLastY = -1;
            if (getFirstVisiblePosition() == 0) {
                // Releasing above the full header height starts a refresh exactly once, because
                // mPullRefreshing blocks a repeat. Then the header springs back to its full or
                // zero height.
                if (mEnablePullRefresh && mHeaderView.getVisiableHeight() > mHeaderViewHeight && !mPullRefreshing) {
                    mPullRefreshing = true;
                    mHeaderView.setState(PullListViewHeader.STATE_REFRESHING);
                    if (mListViewListener != null) {
                        mListViewListener.onListViewRefresh();
                    }
                }
                resetHeaderHeight();
            }
            if (getLastVisiblePosition() == mTotalItemCount - 1) {
                // A footer pulled more than PULL_LOAD_MORE_DELTA when released starts the next
                // page, and then its margin springs back.
                if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                    startLoadMore(MORE_NEXT_PAGE);
                }
                resetFooterHeight();
            }
            break;
        }
        try {
            // An exception from the list's own handling is caught, and the event is then reported
            // as not handled.
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With interception on, the list intercepts only when the normal check agrees and the
        // gesture detector reports a mostly vertical scroll through
        // ListViewGestureDetector.onScroll.
        if (!enableInterceptTouch) {
            return super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's current value to whichever of the header or footer
        // mScrollBack names. postInvalidate brings the next frame until the animation ends.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stores the listener; this view stays registered with the superclass and forwards
        // both callbacks.
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
        // The branches are exclusive and checked in order. When the first row is visible at idle,
        // the next-page checks are skipped even if previous-page loading is off. The prefetch
        // branch applies in any scroll state. For example, with 30 items and the last visible
        // index at 24, 30 - 25 = 5 ≤ 5, so the load starts.
        if (visibleFirstIndex == 0 && adapter.getCount() > 0 && !mPullLoading && scrollState == SCROLL_STATE_IDLE) {
            if (supportAutoLoadPre) {
                startLoadMore(MORE_PREVIOUS_PAGE);
            }
        } else if (visibleLastIndex != 0 && visibleLastIndex == adapter.getCount() - 1 && !mPullRefreshing
                && !mPullLoading && scrollState == SCROLL_STATE_IDLE) {
            if (supportAutoLoad) {
                startLoadMore(MORE_NEXT_PAGE);
            }
        } else if (visibleLastIndex != 0 && loadScrollingOverNum >= adapter.getCount() - (visibleLastIndex + 1)
                && adapter.getCount() > count_per_page && !mPullRefreshing && !mPullLoading && isLoadScrolling
                && supportAutoLoad) {
            startLoadMore(MORE_NEXT_PAGE);
        }
        // onBottom fires whenever the list comes to rest on its last row, independently of the
        // loads above.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                && mScrollingListener != null) {
            mScrollingListener.onBottom();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        visibleFirstIndex = firstVisibleItem;
        // For example, with firstVisibleItem 3 and visibleItemCount 8, the last visible index is
        // 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setPullListViewListener(IPullListViewListener listener) {
        mListViewListener = listener;
    }

    public void setPullListViewScrollingListener(IPullListViewScrollingListener listener) {
        mScrollingListener = listener;
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        mDispatchTouchEventListener = listener;
    }

    public void setFooterHintText(String textStr) {
        mFooterView.setHintTextStr(textStr);
    }

    public void refreshHintText(boolean hasMore) {
        if (hasMore) {
            mFooterView.setBottomText(mContext.getString(R.string.xlistview_footer_hint_hit_refersh));
        } else {
            setFooterHintText(mFooterView.getHintTextStr());
        }
    }

    public void setBottomHintText(CharSequence bottomHintText) {
        mFooterView.setBottomText(bottomHintText);
    }

    public void setHeaderBackgroundColor(int color) {
        mHeaderView.setBackgroundColor(color);
    }

    public void setHeaderBackgroundRes(int resId) {
        mHeaderView.getContainer().setBackgroundResource(resId);
    }

    public void setFooterBackgroundColor(int color) {
        mFooterView.getMoreView().setBackgroundColor(color);
    }

    public void setFooterBackgroundRes(int resId) {
        mFooterView.getMoreView().setBackgroundResource(resId);
    }

    /**
     * Implemented by the list's owner, which starts the data request in each callback and answers
     * with stopRefresh, stopLoadMore and notifyLoadMore.
     */
    public interface IPullListViewListener {
        /** 下拉刷新 */
        public void onListViewRefresh();

        /** 加载更多（MORE_NEXT_PAGE 或 MORE_PREVIOUS_PAGE） */
        public void onListViewLoadMore(int type);
    }

    /**
     * onScrolling and onIdle come from flings through ListViewGestureDetector; onBottom comes from
     * onScrollStateChanged.
     */
    public interface IPullListViewScrollingListener {
        public void onScrolling();

        public void onIdle();

        public void onBottom();
    }

    public interface OnDispatchTouchEventListener {
        public void dispatchTouchEvent(MotionEvent event);
    }

    /** Reports flings: more than 10px down is onIdle, more than 10px up is onScrolling. */
    public class ListViewGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling can arrive without its starting event, and without both points there is no
            // direction to report.
            if (e1 == null || e2 == null) {
                return false;
            }
            if (mScrollingListener != null) {
                // A fling that moves the finger more than 10px down reports onIdle, and one more
                // than 10px up reports onScrolling. A shorter fling reports neither.
                if (e2.getY() - e1.getY() > 10) {
                    mScrollingListener.onIdle();
                } else if (e1.getY() - e2.getY() > 10) {
                    mScrollingListener.onScrolling();
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // True when the move is at least as vertical as it is horizontal. This return value is
            // what makes onInterceptTouchEvent take vertical gestures only.
            return Math.abs(distanceY) >= Math.abs(distanceX);
        }
    }
}
