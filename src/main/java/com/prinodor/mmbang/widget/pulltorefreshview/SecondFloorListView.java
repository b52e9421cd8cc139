/*
 * A ListView whose pull-down header has two release thresholds, one that starts a refresh and a
 * deeper one that fires a second-floor callback, plus an optional footer for loading more and
 * automatic loading when scrolling nears either end. onTouchEvent grows the header through
 * updateHeaderHeight and, on release, picks the second-floor, refresh or collapse path.
 * resetHeaderHeight and resetFooterHeight start the shared Scroller, and computeScroll plays it
 * back frame by frame. onScroll records visible positions that onScrollStateChanged uses for
 * auto-loading. Callers end work with stopRefresh and stopLoadMore, which clear the busy flags
 * that block repeat requests.
 */
package com.prinodor.mmbang.widget.pulltorefreshview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.AbsListView.OnScrollListener;

import com.prinodor.mmbang.R;

import unnamed.LayoutListenerHelper;
import unnamed.DensityUtil2;

/**
 * 下拉刷新,上拉加载的listview
 */

public class SecondFloorListView extends ListView implements OnScrollListener {

    /**
     * Page codes passed to startLoadMore and on to onListViewLoadMore; only MORE_NEXT_PAGE changes
     * the footer state.
     */
    public static final int MORE_NEXT_PAGE = 0;
    public static final int MORE_PREVIOUS_PAGE = 1;
    /**
     * The early auto-load in onScrollStateChanged only fires once the adapter holds more than this
     * many rows.
     */
    public static final int count_per_page = 10;

    /**
     * Finger travel is divided by this before it grows the header, so a 39px drag adds 30px.
     */
    private static final float OFFSET_RADIO = 1.3F; // support iOS like pull
    // feature.
    private static final int SCROLL_DURATION = 400; // scroll back duration
    /**
     * Footer bottom-margin threshold in pixels; releasing at the last row with a larger margin
     * starts loading the next page.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    // when pull up > 50px
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    public boolean isTouch;
    /**
     * Last raw Y of the gesture; -1 means no gesture is tracked, so the next event seeds it
     * instead of producing a jump.
     */
    private float mLastY = -1;
    // used for scroller
    private Scroller mScroller;
    /**
     * The caller's scroll listener; the list registers itself with the superclass and forwards
     * events to this one.
     */
    private OnScrollListener mScrollListener;
    // -- header view
    private SecondFloorHeaderView mHeaderView;
    // header view content, use it to calculate the Header's height. And hide it
    // when disable pull refresh.
    private RelativeLayout mHeaderViewContent;
    /**
     * Refresh threshold in pixels, set on the header's first layout to one sixth of the screen
     * width (180 on a 1080px-wide screen); it is 0 until then.
     */
    private int mHeaderViewHeight; // header view's height
    private boolean mEnablePullRefresh = true;
    /**
     * While set, updateHeaderHeight leaves the header state alone and resetHeaderHeight parks the
     * header instead of hiding it.
     */
    public boolean mPullRefreshing = false; // is refreashing.

    // -- footer view
    public PullListViewFooter mFooterView;
    private boolean mEnablePullLoad = true;
    /**
     * Set by startLoadMore and cleared by stopLoadMore or setPullLoadEnable(true); while set,
     * further load requests are ignored.
     */
    public boolean mPullLoading;
    /**
     * Tracks whether mFooterView is attached, so notifyLoadMore adds or removes it only once.
     */
    private boolean mIsFooterReady = false;

    /**
     * When true, the header is not added during construction and must be added later through
     * addHeader or supportDelayAddHeader(false).
     */
    private boolean delayAddHeader = false;
    private boolean mHeaderAdded = false;

    // total list items, used to detect is at the bottom of listview.
    private int mTotalItemCount;

    // for mScroller, scroll back from header or footer.
    private int mScrollBack;

    private Context mContext;
    private IPullListViewListener mListViewListener;
    private IPullListViewScrollingListener mScrollingListener;
    /**
     * Positions, headers included, of the last and first visible rows as reported by onScroll.
     */
    private int visibleLastIndex;
    private int visibleFirstIndex;
    /**
     * Opt-in switches read by onScrollStateChanged, stopRefresh and notifyLoadMore; all start off.
     */
    private boolean supportAutoLoad = false;
    private boolean supportAutoLoadPre = false;
    private boolean showHeadRefersh = false;
    private boolean supportFootHitRefersh = false;

    protected GestureDetector mGestureDetector;
    protected boolean enableInterceptTouch = false;

    /**
     * Enables the early auto-load that fires when few rows remain below the visible ones;
     * supportAutoLoad sets it together with supportAutoLoad.
     */
    public boolean isLoadScrolling = false;
    /**
     * How many rows may remain below the last visible one before the early auto-load fires.
     */
    private int loadScrollingOverNum = 5;

    /**
     * Second-floor threshold, one fifth of the screen width (216px at 1080px), so it lies beyond
     * the refresh threshold and must be tested first.
     */
    private int mSecondFloorHeight;
    private boolean mEnableSecondFloor = true;

    /**
     * Screen width in pixels; both header thresholds and the largest header height derive from it.
     */
    private int mScreenWidth;

    public SecondFloorListView(Context context) {
        super(context);
        initWithContext(context, null);
    }

    public SecondFloorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context, attrs);
    }

    public SecondFloorListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context, attrs);
    }

    /**
     * Shared by all constructors: reads delayAddHeader from XML attributes, builds the Scroller,
     * header, footer and gesture detector, and registers the list as its own scroll listener.
     */
    private void initWithContext(Context context, AttributeSet attrs) {
        mContext = context;
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullListView);
            delayAddHeader = a.getBoolean(R.styleable.PullListView_delayAddHeader, false);
            a.recycle();
        }

        mScroller = new Scroller(context, new DecelerateInterpolator());

        // Must go to the superclass, because the overridden setOnScrollListener only stores a user
        // listener.
        super.setOnScrollListener(this);

        // init header view
        mHeaderView = new SecondFloorHeaderView(context);
        mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
        if (!delayAddHeader) {
            addHeader();
        }

        // init footer view
        mFooterView = new PullListViewFooter(context);

        // The footer built above is attached later by notifyLoadMore. The gesture detector sees
        // every touch and reports fling direction and whether a scroll is mainly vertical.
        ListViewGestureDetector glistener = new ListViewGestureDetector();
        mGestureDetector = new GestureDetector(context, glistener);

        setHeaderDividersEnabled(false);
    }

    /**
     * Attaches the header and shows 44dp of it. The thresholds need a measured layout, so a
     * one-shot global layout listener fills them in and both are 0 until then. It does not check
     * mHeaderAdded, so it must be called only once.
     */
    public void addHeader() {
        addHeaderView(mHeaderView);
        mHeaderAdded = true;
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mHeaderViewHeight = mHeaderViewContent.getHeight();
                mHeaderViewHeight = mScreenWidth / 6;
                mSecondFloorHeight = mScreenWidth / 5;
                LayoutListenerHelper.removeOnGlobalLayoutListener(getViewTreeObserver(), this);
            }
        });
        mHeaderView.setVisiableHeight(DensityUtil2.dip2px(mContext, 44));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void supportAutoLoad(boolean isSupport) {
        isLoadScrolling = isSupport;
        supportAutoLoad = isSupport;
    }

    public void setIsLoadScrolling(boolean isSupport) {
        isLoadScrolling = isSupport;
    }

    public void supportAutoLoadPrePage(boolean isSupport) {
        supportAutoLoadPre = isSupport;
    }

    public void supportFootHitRefersh(boolean isSupport) {
        supportFootHitRefersh = isSupport;
    }

    public void showHeadRefersh() {
        showHeadRefersh = true;
        mPullRefreshing = true;
    }

    public void hideHeadRefersh() {
        showHeadRefersh = false;
    }

    /**
     * enable or disable pull down refresh feature.
     *
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        // INVISIBLE rather than GONE, so the header keeps its layout space.
        mEnablePullRefresh = enable;
        if (!mEnablePullRefresh) { // disable, hide the content
            mHeaderViewContent.setVisibility(View.INVISIBLE);
        } else {
            mHeaderViewContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * enable or disable pull up load more feature.
     *
     * @param enable
     */
    public void setPullLoadEnable(boolean enable) {
        // Enabling also clears mPullLoading and resets the footer state, so an earlier load does
        // not block the next one; the footer click then starts a next-page load.
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(0);
            // clicking the footer invokes load more.
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore(MORE_NEXT_PAGE);
                }
            });
        }
    }

    /**
     * stop refresh, reset header view.
     */
    public void stopRefresh() {
        // Only acts while refreshing. After 500ms it clears the flag first, so resetHeaderHeight
        // animates to 0 rather than parking, unless showHeadRefersh keeps the header shown.
        if (mPullRefreshing) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshing = false;

                    if (!showHeadRefersh) {
                        resetHeaderHeight();
                    }
                    mHeaderView.setState(SecondFloorHeaderView.STATE_NORMAL);
                }

            }, 500);
        }
    }

    /**
     * stop load more, reset footer view.
     */
    public void stopLoadMore() {
        // The footer state is reset even when no load was running.
        if (mPullLoading) {
            mPullLoading = false;
        }
        mFooterView.setState(0);
    }

    /**
     * set last refresh time
     *
     * @param time
     */
    public void setRefreshTime(String time) {
    }

    /**
     * Extra callback during header or footer scroll-back, sent only to a listener implementing
     * OnXScrollListener.
     */
    private void invokeOnScrolling() {
        if (mScrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) mScrollListener;
            l.onXScrolling(this);
        }
    }

    public void enableInterceptTouch(boolean enable) {
        enableInterceptTouch = enable;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 主动刷新
     */
    public void initLoading() {
        // Shows the header at 55dp in the refreshing state without calling any listener. With 3px
        // per dp on a 1080px screen, 165px is not above the 180px threshold, so resetHeaderHeight
        // returns early and leaves it there; only a larger height animates to 49dp.
        mHeaderView.setVisiableHeight(DensityUtil2.dip2px(mContext, 55));
        mPullRefreshing = true;
        mHeaderView.setState(SecondFloorHeaderView.STATE_REFRESHING);

        resetHeaderHeight();
    }

    /**
     * 重新显示foot显示更多
     *
     * @param hasMoreData true显示
     */
    public void notifyLoadMore(boolean hasMoreData) {
        // Does nothing without an adapter. With more data and loading enabled the footer is
        // attached; otherwise it is detached, unless supportFootHitRefersh keeps it attached in
        // state 3.
        Adapter adapter = getAdapter();
        if (adapter != null) {
            refreshHintText(hasMoreData);
            if (mEnablePullLoad && hasMoreData) {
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
    }

    /**
     * Adds the drag delta to the header height, then picks the state from the new height unless
     * refresh is disabled or running. The second-floor test (216px at 1080px wide) comes before
     * the refresh test (180px), so a 200px header is READY and a 250px one is
     * RELEASE_SECOND_FLOOR.
     */
    private void updateHeaderHeight(float delta) {

        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());

        if (mEnablePullRefresh && !mPullRefreshing) { // 未处于刷新状态，更新箭头

            if (mHeaderView.getVisiableHeight() > mSecondFloorHeight && mEnableSecondFloor) {
                mHeaderView.setState(SecondFloorHeaderView.STATE_RELEASE_SECOND_FLOOR);
                int curHeight = mHeaderView.getVisiableHeight();
                int maxHeight = mContext.getResources().getDisplayMetrics().widthPixels;

                // Past one screen width the header is scaled by the overshoot ratio: 1296px on a
                // 1080px screen gives 1.2.
                if (curHeight > maxHeight) {
                    float percent = ((float) curHeight) / maxHeight;
                    mHeaderView.scale(percent);
                }
            } else if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                mHeaderView.setState(SecondFloorHeaderView.STATE_READY);
            } else {
                mHeaderView.setState(SecondFloorHeaderView.STATE_NORMAL);

                // Pull progress in percent of the refresh threshold, e.g. 90px of 180px gives 50;
                // it stays 0 while the threshold is unset, avoiding a division by zero.
                int radio = 0;
                if (mHeaderViewHeight == 0L) {
                    radio = 0;
                } else {
                    radio = (mHeaderView.getVisiableHeight() * 100) / mHeaderViewHeight;
                }
                mHeaderView.pullDownAnimation(radio);

            }
        }
    }

    /**
     * Starts the header's scroll-back. A hidden header is left alone and a refreshing header at or
     * below the refresh threshold stays put. Otherwise a refreshing header settles at 49dp and any
     * other header goes to 0.
     */
    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();

        if (height == 0) // not visible.
        {
            return;
        }

        if (mPullRefreshing && height <= mHeaderViewHeight) {
            // not return to zero if refreshing or loading.
            return;
        }

        // An over-pulled header is first clamped to the screen width and unscaled, so the
        // animation starts from a bounded height.
        if (height > mScreenWidth) {
            mHeaderView.setVisiableHeight(mScreenWidth);
            mHeaderView.scale(1.0f);
        }

        int finalHeight = 0; // default: scroll back to dismiss header.
        int offset = 0;
        // is mPullRefreshing, just return to header's height.
        if (mPullRefreshing) {
            finalHeight = DensityUtil2.dip2px(mContext, 49);
            // E.g. refreshing at 300px with 3px per dp: target 147px, offset -153px.
            offset = finalHeight - height;
        } else {
            offset = finalHeight - height;
        }

        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, offset, SCROLL_DURATION);

        invalidate();
    }

    /**
     * Moves the footer's bottom margin by delta; when loading is enabled and idle it sets state 1
     * above the 50px threshold and state 0 at or below it.
     */
    private void updateFooterHeight(float delta) {
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            if (height > PULL_LOAD_MORE_DELTA) { // height enough to invoke
                // load more.
                mFooterView.setState(1);
            } else {
                mFooterView.setState(0);
            }
        }
        mFooterView.setBottomMargin(height);
    }

    /**
     * Animates a positive footer margin back to 0 through computeScroll; a zero or negative margin
     * is left as is.
     */
    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    /**
     * Ignored while a load runs, which suppresses duplicates until stopLoadMore. Only next-page
     * loads switch the footer to state 2; the page code goes unchanged to the listener.
     */
    public void startLoadMore(int page) { // 0--上拉加载，1--下拉 加载上页
        if (!mPullLoading) {
            mPullLoading = true;
            if (page == MORE_NEXT_PAGE) {
                mFooterView.setState(2);
            }

            if (mListViewListener != null) {
                mListViewListener.onListViewLoadMore(page);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret;
        mGestureDetector.onTouchEvent(ev);
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }

        // state 2: header refreshing or footer loading
        if (mHeaderView.getState() == SecondFloorHeaderView.STATE_REFRESHING
                || mFooterView.getState() == 2) {
            // The header cannot be dragged in these states; events go straight to normal list
            // scrolling.
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                // The tap area is in this view's coordinates, inclusive at both ends, and each
                // range array needs two entries; the event still goes on to normal list handling.
                if (targetView != null && range_x != null && range_y != null && ev.getX() >= range_x[0] && ev.getX() <= range_x[1]
                        && ev.getY() >= range_y[0] && ev.getY() <= range_y[1]) {
                    mLinstener.onClick();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y keeps the delta steady while the growing header shifts the list
                // content.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Upward moves while the header is open also land here and shrink it, since deltaY
                // is then negative.
                if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // the first item is showing, header has shown or pull
                    // down.
                    if (mEnablePullRefresh) {
                        updateHeaderHeight(deltaY / OFFSET_RADIO);
                        invokeOnScrolling();
                    }
                } else if (getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) { // last
                    // item, already pulled up or want to pull up.
                    if (mFooterView.getState() != 3) {

                    }
                }
                break;
            default:
                // Every action other than down and move, including up and cancel, ends the
                // gesture.
                mLastY = -1; // reset
                if (getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    if (mEnablePullRefresh && (mHeaderView.getVisiableHeight() > mSecondFloorHeight && mEnableSecondFloor)) {
                        if (mListViewListener != null) {
                            mListViewListener.onSecondFloor();
                        }
                        resetHeaderHeight();
                        return super.onTouchEvent(ev);
                    } else if (mEnablePullRefresh && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                        // A release past the refresh threshold starts one refresh; if one is
                        // already running, break skips the reset so the header keeps its height.
                        if (!mPullRefreshing) {
                            mPullRefreshing = true;
                            mHeaderView.setState(SecondFloorHeaderView.STATE_REFRESHING);
                            if (mListViewListener != null) {
                                mListViewListener.onListViewRefresh();
                            }
                        } else {
                            break;
                        }

                    }

                    // Also reached when the header is below the refresh threshold, collapsing it
                    // to 0.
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
        // Exceptions from the superclass touch handling are swallowed and reported as unhandled.
        try {
            ret = super.onTouchEvent(ev);
        } catch (Exception e) {
            ret = false;
        }
        return ret;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // When enabled, the list intercepts only if the superclass would and the gesture detector
        // reports the move as mainly vertical.
        if (!enableInterceptTouch) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
        }
    }

    @Override
    public void computeScroll() {
        // Runs on each redraw while the Scroller is active; postInvalidate requests the next frame
        // until computeScrollOffset returns false.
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
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (getAdapter() != null) {
            // send to user's listener
            if (mScrollListener != null) {
                mScrollListener.onScrollStateChanged(view, scrollState);
            }

            if (visibleFirstIndex == 0 && getAdapter().getCount() > 0) {
                if (mPullLoading == false) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        if (supportAutoLoadPre) {
                            startLoadMore(MORE_PREVIOUS_PAGE);
                        }
                    }
                }
            } else if (visibleLastIndex != 0 && visibleLastIndex == (getAdapter().getCount() - 1)) {
                if (mPullRefreshing == false && mPullLoading == false) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        if (supportAutoLoad) {
                            startLoadMore(MORE_NEXT_PAGE);
                        }
                    }
                }
            } else if (visibleLastIndex != 0 && (loadScrollingOverNum >= getAdapter().getCount() - (visibleLastIndex + 1))
                    && getAdapter().getCount() > count_per_page && !mPullRefreshing && !mPullLoading
                    && isLoadScrolling) {// 当滚动不足num个即自动加载
                if (supportAutoLoad) {
                    startLoadMore(MORE_NEXT_PAGE);
                }
            }

            // onBottom fires whenever the list comes to rest with its last position visible,
            // whatever the loading flags.
            if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {

                if (mScrollingListener != null)
                    mScrollingListener.onBottom();
            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // send to user's listener
        visibleFirstIndex = firstVisibleItem;
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setPullListViewListener(IPullListViewListener l) {
        mListViewListener = l;
    }

    public void setPullListViewScrollingListener(IPullListViewScrollingListener l) {
        mScrollingListener = l;
    }

    /**
     * you can listen ListView.OnScrollListener or this one. it will invoke onXScrolling when header/footer
     * scroll back.
     */
    public static interface OnXScrollListener extends OnScrollListener {
        public void onXScrolling(View view);
    }

    /**
     * Callbacks for a refresh, a load-more with a page code, and a release past the second-floor
     * threshold.
     */
    public static interface IPullListViewListener {
        public void onListViewRefresh();

        public void onListViewLoadMore(int page);

        public void onSecondFloor();
    }

    /**
     * onScrolling and onIdle come from upward and downward flings, onBottom from an idle stop at
     * the last position.
     */
    public static interface IPullListViewScrollingListener {
        public void onScrolling();

        public void onIdle();

        public void onBottom();
    }

    public void setFooterHintText(String textStr) {
        if (mFooterView != null) {
            mFooterView.setHintTextStr(textStr);
        }
    }

    /**
     * With more data the bottom text comes from a string resource; otherwise the footer's current
     * hint text is applied again.
     */
    public void refreshHintText(boolean hasMore) {
        if (mFooterView != null) {
            if (hasMore) {
                mFooterView.setBottomText(mContext.getString(R.string.xlistview_footer_hint_hit_refersh));
            } else {
                setFooterHintText(mFooterView.getHintTextStr());
            }
        }
    }

    public void setBottomHintText(String bottomHintText) {
        if (mFooterView != null) {
            mFooterView.setBottomText(bottomHintText);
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

    public int getLoadScrollingOverNum() {
        return loadScrollingOverNum;
    }

    public void setLoadScrollingOverNum(int loadScrollingOverNum) {
        this.loadScrollingOverNum = loadScrollingOverNum;
    }

    public void setFooterBackgroundRes(int resId) {
        if (mFooterView != null && mFooterView.getMoreView() != null) {
            mFooterView.getMoreView().setBackgroundResource(resId);
        }

    }

    /**
     * Reports a scroll as handled only when it is at least as vertical as horizontal.
     */
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                return true;
            }
            return false;
        }

    }

    public class ListViewGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            boolean flag = false;
            if (e1 != null && e2 != null) {
                if (e2.getY() - e1.getY() > 10) {// 下滑

                    if (mScrollingListener != null)
                        mScrollingListener.onIdle();
                } else if (e1.getY() - e2.getY() > 10) {// 上滑
                    if (mScrollingListener != null)
                        mScrollingListener.onScrolling();
                }
                flag = super.onFling(e1, e2, velocityX, velocityY);
            }

            return flag;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                return true;
            }
            return false;
        }

    }

    /**
     * Starts a next-page load as if pulled and animates any footer overscroll back.
     */
    public void ScrollBottomExtension() {
        startLoadMore(MORE_NEXT_PAGE);

        resetFooterHeight();
    }

    /**
     * Turning the delay off adds the header at once if it was not added yet; turning it on does
     * not remove an added header.
     */
    public void supportDelayAddHeader(boolean delayAddHeader) {
        this.delayAddHeader = delayAddHeader;
        if (!delayAddHeader && !mHeaderAdded) {
            addHeader();
        }
    }

    public interface TargetViewListener {
        public void onClick();
    }

    /**
     * Tap target checked on each down event in onTouchEvent: range_x and range_y hold inclusive
     * min and max bounds, and mLinstener is called when the touch lands inside while targetView is
     * set.
     */
    public View targetView;
    public int[] range_x;
    public int[] range_y;
    public TargetViewListener mLinstener;


}
