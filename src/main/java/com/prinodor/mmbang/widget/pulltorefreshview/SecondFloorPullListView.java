/*
 * A ListView replacement that adds a pull-down header with two thresholds: a release-to-refresh
 * height and a taller second-floor height. It also adds a footer used for next-page loading. Touch
 * moves in onTouchEvent resize the header through updateHeaderHeight, which also switches its
 * state. Release either reports onSecondFloor, starts a refresh, or loads more from the footer,
 * then animates back through the Scroller. computeScroll applies that animation to the header or
 * footer, choosing by mScrollBack. The view registers itself as the scroll listener and forwards
 * events to the client listener stored by setOnScrollListener. It uses the cached visible range to
 * trigger automatic previous-page, next-page and near-end loads.
 */
package com.prinodor.mmbang.widget.pulltorefreshview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.HomeInfoNew;

import unnamed.LayoutListenerHelper;
import unnamed.DensityUtil2;

/**
 * 可替代ListView的带下拉进入二楼的组件
 */
public class SecondFloorPullListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Finger movement is divided by this before it resizes the header, so a 130 px drag adds 100
     * px of header height.
     */
    private static final float OFFSET_RADIO = 1.3f;
    // 滚回原来位置的时间
    private static final int SCROLL_DURATION = 100;
    // 上拉与下拉关键距离
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /**
     * 上加载下一页
     */
    public static final int MORE_NEXT_PAGE = 0;
    /**
     * 下加载上一页
     */
    public static final int MORE_PREVIOUS_PAGE = 1;
    /**
     * Values for mScrollBack; computeScroll compares against SCROLLBACK_HEADER and sends any other
     * value to the footer's bottom margin.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    /**
     * 松手即刷新的Header高度（含Title高度）
     */
    private int mHeaderViewHeight;
    /**
     * 松手进入第2楼的高度
     */
    private int mSecondFloorHeight;
    /**
     * 标题Title的高度
     */
    private int mTitleHeight;
    /**
     * listView滚动监听
     */
    private OnScrollListener mScrollListener;
    /**
     * 列表在顶部时，顶部刷新区域
     */
    private SecondFloorHeaderView mHeaderView;
    /**
     * 不包括底部Title的HeaderView的Container
     */
    private RelativeLayout mHeaderViewContent;
    /**
     * 在底部时，底部区域
     */
    public PullListViewFooter mFooterView;
    /**
     * Fed every touch event in onTouchEvent; when interception is enabled, its onScroll result
     * also decides interception.
     */
    protected GestureDetector mGestureDetector;
    /**
     * 可监听点击事件的View
     */
    public View targetView;
    /**
     * Inclusive bounds in view coordinates, index 0 as minimum and 1 as maximum; a down event
     * inside both ranges calls mLinstener while targetView is set.
     */
    public int[] range_x;
    public int[] range_y;

    public TargetViewListener mLinstener;
    /**
     * 最后一次移动时y的位移
     */
    private float mLastY = -1;
    /**
     * Drives the return animation of whichever view mScrollBack names; the start and end values
     * are header heights or footer margins in pixels.
     */
    private Scroller mScroller;
    /**
     * 监听接口
     */
    private IPullListViewListener mListViewListener;
    private IPullListViewScrollingListener mScrollingListener;
    /**
     * Public flag that this class itself never reads or writes.
     */
    public boolean isTouch = false;
    private boolean mEnablePullRefresh = true;
    /**
     * 下拉刷新标识
     */
    public boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = true;
    /**
     * 上拉列表底部标识
     */
    public boolean mPullLoading = false;

    /**
     * True while mFooterView is attached, so notifyLoadMore adds or removes it at most once per
     * transition.
     */
    private boolean mIsFooterReady = false;
    /**
     * 回滚对象标识（头部或底部）
     */
    private int mScrollBack;
    /**
     * true->延迟添加HeaderView
     */
    private boolean delayAddHeader = false;
    /**
     * HeaderView是否已添加到ListView中
     */
    private boolean mHeaderAdded = false;
    /**
     * 定位当前位置时，触底是否自动加载下页
     */
    private boolean supportAutoLoad = false;
    /**
     * 定位当前位置时，触顶自动加载上页
     */
    private boolean supportAutoLoadPre = false;
    /**
     * 显示载入状态
     */
    private boolean showHeadRefersh = false;
    /**
     * 触底是否支持手动Refresh底部的Footer View
     */
    private boolean supportFootHitRefersh = false;
    /**
     * When true, interception needs both the list's own decision and a mostly vertical gesture.
     */
    protected boolean enableInterceptTouch = false;
    public boolean isLoadScrolling = false;
    /**
     * How many items from the end the near-end auto-load fires; compared against count minus (last
     * visible index + 1).
     */
    private int loadScrollingOverNum = 5;
    /**
     * Total item count from the last onScroll, headers and footers included; used to detect that
     * the last row is visible during touch handling.
     */
    private int mTotalItemCount;
    /**
     * 是否支持二楼
     */
    private boolean mEnableSecondFloor = false;
    private Context mContext;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth;
    /**
     * 可见顶部第一项索引
     */
    private int visibleFirstIndex;
    /**
     * 可见底部底部索引
     */
    private int visibleLastIndex;

    /**
     * count_per_page：每页显示的信息量
     */
    public final static int count_per_page = 10;

    /**
     * Callback fired on a down event inside range_x and range_y; the caller must set it together
     * with targetView and the ranges.
     */
    public interface TargetViewListener {
        public void onClick();
    }

    public SecondFloorPullListView(Context context) {
        super(context);
        initWithContext(context, null);
    }

    public SecondFloorPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context, attrs);
    }

    public SecondFloorPullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context, attrs);
    }

    /**
     * Fixes every threshold from the screen size at construction. For example, with a 1920 px tall
     * screen and a 132 px title, the refresh height is 134 + 132 = 266 px and the second-floor
     * height is 230 + 132 = 362 px.
     */
    private void initWithContext(Context context, AttributeSet attrs) {
        mContext = context;
        mTitleHeight = DensityUtil2.dipToPx(mContext, 44);
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int screenheight = mContext.getResources().getDisplayMetrics().heightPixels;
        mHeaderViewHeight = (int) (screenheight * 0.07) + mTitleHeight;
        mSecondFloorHeight = (int) (screenheight * 0.12) + mTitleHeight;
        if (attrs != null) {
            // 读取属性
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PullListView);
            delayAddHeader = typedArray.getBoolean(R.styleable.PullListView_delayAddHeader, false);
            typedArray.recycle();
        }
        // The decelerate interpolator makes return animations slow down as they reach their final
        // height.
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Registers this view as the real scroll listener through super, because the overridden
        // setOnScrollListener only stores the client's listener for forwarding.
        super.setOnScrollListener(this);
        mHeaderView = new SecondFloorHeaderView(context);
        mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
        if (delayAddHeader == false) {
            // 不需要延迟添加HeaderView时，直接添加到ListView中
            addHeader();
        }
        // The footer is created here but added to the list only by notifyLoadMore.
        mFooterView = new PullListViewFooter(context);
        ListViewGestureDetector gestureListener = new ListViewGestureDetector();
        mGestureDetector = new GestureDetector(context, gestureListener);
        setHeaderDividersEnabled(false);
    }

    /**
     * Pulling past the second-floor height only counts as a second-floor pull when the info
     * carries a second_floor entry with a non-empty target_url; otherwise it falls back to plain
     * refresh behaviour.
     */
    public void initSecondFloor(HomeInfoNew info, boolean isCache) {
        if (mHeaderView != null) {
            mHeaderView.initSecondFloor(info, isCache);
        }
        if (info.second_floor != null && !TextUtils.isEmpty(info.second_floor.target_url)) {
            mEnableSecondFloor = true;
        } else {
            mEnableSecondFloor = false;
        }
    }

    /**
     * 向ListView中添加HeaderView
     */
    public void addHeader() {
        // Also reached from supportDelayAddHeader, which guards on mHeaderAdded so the header is
        // not added twice from there.
        addHeaderView(mHeaderView);
        mHeaderAdded = true;
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                LayoutListenerHelper.removeOnGlobalLayoutListener(getViewTreeObserver(), this);
            }
        });
        // The collapsed header keeps exactly the title height visible; pull distances are measured
        // from this and resetHeaderHeight returns to it.
        mHeaderView.setVisiableHeight(mTitleHeight);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * 定位当前位置时，触底是否自动加载下页,默认不支持
     * @param autoLoad
     */
    public void supportAutoLoad(boolean autoLoad) {
        // Also turns on near-end scrolling loads; setIsLoadScrolling can later change that part
        // alone.
        isLoadScrolling = autoLoad;
        supportAutoLoad = autoLoad;
    }

    public void setIsLoadScrolling(boolean loadScrolling) {
        isLoadScrolling = loadScrolling;
    }

    /**
     * 定位当前位置时，触顶自动加载上页，默认不支持
     * @param autoLoad
     */
    public void supportAutoLoadPrePage(boolean autoLoad) {
        supportAutoLoadPre = autoLoad;
    }

    /**
     * 触底是否支持手动Refresh底部的Footer View
     */
    public void supportFootHitRefersh(boolean support) {
        supportFootHitRefersh = support;
    }

    /**
     * 显示载入状态
     */
    public void showHeadRefersh() {
        // Marks the list as refreshing, so stopRefresh's delayed task will run. While
        // showHeadRefersh is set, that task does not shrink the header.
        showHeadRefersh = true;
        mPullRefreshing = true;
    }

    /**
     * 隐藏载入
     */
    public void hideHeadRefersh() {
        showHeadRefersh = false;
    }

    /**
     * 下拉刷新控制，默认支持
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        // Only the header content is hidden; the header view stays attached, so the title-height
        // strip remains.
        mEnablePullRefresh = enable;
        if (!mEnablePullRefresh) {
            // 禁用
            mHeaderViewContent.setVisibility(View.INVISIBLE);
        } else {
            // 支持
            mHeaderViewContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 上拉加载下一页控制
     * @param enable
     */
    public void setPullLoadEnable(boolean enable) {
        // Enabling also clears mPullLoading and resets the footer state, so a load left in
        // progress does not block the next startLoadMore.
        mEnablePullLoad = enable;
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

    /**
     * 停止上拉或下拉监听
     */
    public void stopRefresh() {
        // The reset is posted 500 ms later, so the refreshing state stays visible briefly. Nothing
        // happens if no refresh was running.
        if (mPullRefreshing) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshing = false;
                    if (showHeadRefersh == false) {
                        resetHeaderHeight();
                    }
                    mHeaderView.setState(SecondFloorHeaderView.STATE_NORMAL);
                }
            }, 500);
        }
    }

    /**
     * 停止Load More Footer 的显示
     */
    public void stopLoadMore() {
        // The footer state is reset even when no load was running.
        if (mPullLoading) {
            mPullLoading = false;
        }
        mFooterView.setState(0);
    }

    public void setRefreshTime(String time) {
    }

    /**
     * Only a client listener that implements OnXScrollListener receives these calls; they fire on
     * header drags and on each animation frame.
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
     * 初始Loading状态，即下拉箭头变loading
     */
    public void initLoading() {
        // Jumps the header open to 55 dp and marks it refreshing. resetHeaderHeight then returns
        // at once if 55 dp is not above mHeaderViewHeight; if it is, it animates down to the
        // refreshing height.
        mHeaderView.setVisiableHeight(DensityUtil2.dipToPx(mContext, 55));
        mPullRefreshing = true;
        mHeaderView.setState(SecondFloorHeaderView.STATE_REFRESHING);
        resetHeaderHeight();
    }

    /**
     * 提示是否显示继续向上滑动查看更多
     * @param show
     */
    public void notifyLoadMore(boolean show) {
        // With no adapter nothing changes, not even the footer text.
        Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        // 防止FooterView在ListView中出现多次
        refreshHintText(show);
        // The footer is attached only while loading is enabled and more pages exist. Otherwise it
        // is removed, unless supportFootHitRefersh keeps it attached in state 3, which also stops
        // footer handling during touch moves.
        if (mEnablePullLoad && show) {
            if (mIsFooterReady == false) {// 显示支持继续上拉加载更多
                mIsFooterReady = true;
                addFooterView(mFooterView);
            }
        } else {
            if (!supportFootHitRefersh) {
                if (mIsFooterReady == true) {// 隐藏继续上拉加载更多Refresh
                    mIsFooterReady = false;
                    removeFooterView(mFooterView);
                }
            } else {
                if (mIsFooterReady == false) {
                    mIsFooterReady = true;
                    addFooterView(mFooterView);
                }
                mFooterView.setState(3);
            }
        }
    }

    /**
     * 计算头部高度
     * @param delta
     */
    private void updateHeaderHeight(float delta) {
        // Delta is added to the current visible height, so a negative delta from an upward move
        // shrinks the header.
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        if (mEnablePullRefresh && !mPullRefreshing) { // 未处于刷新状态，更新箭头
            // Checks are ordered from tallest threshold down: second floor first, then
            // release-to-refresh, then normal.
            if (mHeaderView.getVisiableHeight() > mSecondFloorHeight && mEnableSecondFloor) { // 大于松手即进入二楼高度并且是使用二楼机制的时候
                mHeaderView.setState(SecondFloorHeaderView.STATE_RELEASE_SECOND_FLOOR);
                int height = mHeaderView.getVisiableHeight();
                int screenwidth = mContext.getResources().getDisplayMetrics().widthPixels;
                // Above the screen width the header content is scaled by height over width; for
                // example 1200 px on a 1080 px wide screen gives about 1.11.
                if (height > screenwidth) {
                    float proportion = (float)height / screenwidth;
                    mHeaderView.scale(proportion);
                }
            } else if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                mHeaderView.setState(SecondFloorHeaderView.STATE_READY);
            } else {
                mHeaderView.setState(SecondFloorHeaderView.STATE_NORMAL);
                int scale = 0;
                if (mHeaderViewHeight == 0) {
                    scale = 0;
                } else {
                    // Pull progress as a percentage of the refresh height; for example 133 px of
                    // 266 px gives 50. The zero check avoids dividing by zero.
                    scale = mHeaderView.getVisiableHeight() * 100 / mHeaderViewHeight;
                }
                mHeaderView.pullDownAnimation(scale);
            }
        }
        // Keeps the list pinned to its first row while the header grows.
        setSelection(0); // scroll to top each time
    }

    /**
     * 重置头部高度
     */
    private void resetHeaderHeight() {
        // The target is the title height, plus 7 % of screen height while refreshing, so a running
        // refresh leaves the loading area visible.
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) {
            return;
        }
        // 避免重复弹回
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            // While refreshing at or below the refresh height, the header already rests where the
            // animation would take it, so it is left alone.
            return;
        }
        // 设置终止位置距离
        int finalHeight = mTitleHeight;
        // Larger headers are first cut to the screen width and unscaled, so the animation starts
        // from an unscaled header.
        if (height > mScreenWidth) {
            // 当前高度大于屏幕宽度时，要先还原放大功能
            mHeaderView.setVisiableHeight(mScreenWidth);
            mHeaderView.scale(1f);
        }
        if (mPullRefreshing) {
            int screenheight = mContext.getResources().getDisplayMetrics().heightPixels;
            finalHeight += (int) (screenheight * 0.07);
        }
        mScrollBack = SCROLLBACK_HEADER;
        // Animates by the signed distance to the target, so the header shrinks or grows as needed.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // trigger computeScroll
        invalidate();
    }

    /**
     * 滑动底部布局
     * @param delta
     */
    private void updateFooterHeight(float delta) {
        // Margin grows with upward pulls. Past PULL_LOAD_MORE_DELTA (50 px) the footer shows state
        // 1, and release then loads the next page.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            if (height > PULL_LOAD_MORE_DELTA) { // height enough to load more
                mFooterView.setState(1);
            } else {
                mFooterView.setState(0);
            }
        }
        mFooterView.setBottomMargin(height);
    }

    /**
     * 重置底部
     */
    private void resetFooterHeight() {
        // Only a positive margin is animated back to zero, and that animation is sent to the
        // footer through mScrollBack.
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    /**
     * 开始上加载下页
     */
    public void startLoadMore(int type) {
        // Duplicate requests are dropped while a load is running; mPullLoading stays set until
        // stopLoadMore or setPullLoadEnable(true) clears it.
        if (mPullLoading == false) {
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
        // The gesture detector sees every event first, including those that return early below, so
        // fling callbacks still fire during loading.
        mGestureDetector.onTouchEvent(ev);
        // Restores the reference point after a reset, so the first move after an up or cancel
        // starts from a real position.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        // While the header is refreshing or the footer is in its loading state, pulls are ignored
        // and the list scrolls normally.
        if (mHeaderView.getState() == SecondFloorHeaderView.STATE_REFRESHING || mFooterView.getState() == 2) {
            // 刷新加载时不处理下拉上拉
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            if (targetView != null && range_x != null && range_y != null) {
                if (ev.getX() >= range_x[0] && ev.getX() <= range_x[1] && ev.getY() >= range_y[0] && ev.getY() <= range_y[1]) {
                    mLinstener.onClick();
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Raw screen coordinates are used, so the delta is not affected by the header changing
            // size under the finger.
            final float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // The header resizes only at the first row, and only if it is already open beyond the
            // title or the finger moves down. So pushing up shrinks an open header before the list
            // scrolls.
            if (getFirstVisiblePosition() == 0
                    && (mHeaderView.getVisiableHeight() > mTitleHeight || deltaY > 0)
                    && mEnablePullRefresh) {
                // 往下滑，滑动距离应为 超过Title的高度或者往下滑
                updateHeaderHeight(deltaY / OFFSET_RADIO);
                invokeOnScrolling();
            } else {
                if (getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0) && mFooterView.getState() != 3) {
                    // 底部滑动
                }
            }
            break;
        default:
            // Up, cancel and any other action end the pull and clear the reference point.
            mLastY = -1; // reset
            // At the top the header decides. Beyond the second-floor height it reports
            // onSecondFloor and collapses; beyond the refresh height it starts a refresh unless
            // one is already running. Either way it returns to its rest height.
            if (getFirstVisiblePosition() == 0) {
                // 进入二楼
                if (mEnablePullRefresh && mHeaderView.getVisiableHeight() > mSecondFloorHeight && mEnableSecondFloor) {
                    // 当处于二楼拉伸状态时，监听状态回调，然后执行复位动画
                    if (mListViewListener != null) {
                        mListViewListener.onSecondFloor();
                    }
                    resetHeaderHeight();
                    return super.onTouchEvent(ev);
                } else {// 往下拉
                    if (mEnablePullRefresh && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                        // A refresh already in progress skips the reset and keeps the header where
                        // it is.
                        if (mPullRefreshing == true) {
                            break;
                        }
                        mPullRefreshing = true;
                        mHeaderView.setState(SecondFloorHeaderView.STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onListViewRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                break;
            }
            // 底部
            if (getLastVisiblePosition() == mTotalItemCount - 1) {
                // invoke load more.
                if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                    // Footer handling runs only when the first row is not visible and the last row
                    // is, so a short list showing both resolves to header handling.
                    startLoadMore(MORE_NEXT_PAGE);
                }
                resetFooterHeight();
            }
            break;
        }
        // Exceptions thrown by the list's own handling are swallowed and the event is reported as
        // not handled.
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // By default interception is left entirely to ListView.
        if (!enableInterceptTouch) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // The list intercepts only if ListView wants to and the gesture detector reports a
            // mostly vertical scroll.
            return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
        }
    }

    @Override
    public void computeScroll() {
        // On each frame the current Scroller value becomes either the header height or the footer
        // margin, chosen by mScrollBack. Another invalidation is posted until the animation ends.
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
        // Stores the client listener without re-registering, so this view stays the real listener
        // and forwards to it.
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
        // listView在停止触屏，滑动到首项
        if (visibleFirstIndex == 0 && adapter.getCount() > 0 && !mPullLoading && scrollState == SCROLL_STATE_IDLE) {
            // Resting at index 0 loads the previous page only when supportAutoLoadPre is on; its
            // else-if chain excludes the next-page checks in that case.
            if (supportAutoLoadPre) {
                startLoadMore(MORE_PREVIOUS_PAGE);
            }
        }
        // listView在停止触屏 ，滑动到尾项
        else if (visibleLastIndex != 0 && visibleLastIndex == adapter.getCount() - 1 && !mPullRefreshing && !mPullLoading && scrollState == SCROLL_STATE_IDLE) {
            // Resting on the last adapter item loads the next page; the third branch instead
            // pre-loads while scrolling near the end. For example, with 30 items, last index 25
            // and an over-number of 5, 30 minus 26 is 4, which is within 5.
            if (supportAutoLoad) {
                startLoadMore(MORE_NEXT_PAGE);
            }
        }
        // 滑动到倒数第几项
        else if (visibleLastIndex != 0 && loadScrollingOverNum >= adapter.getCount() - (visibleLastIndex + 1)
                && adapter.getCount() > count_per_page && !mPullRefreshing && !mPullLoading && isLoadScrolling && supportAutoLoad) {
            // 已满屏
            startLoadMore(MORE_NEXT_PAGE);
        }
        // Reported separately from the auto-load checks, every time the list settles with its last
        // item visible.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            // 底部显示出来 且 列表静止
            if (mScrollingListener != null) {
                mScrollingListener.onBottom();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Caches the visible range for onScrollStateChanged, which gets no positions of its own.
        visibleFirstIndex = firstVisibleItem;
        visibleLastIndex = (firstVisibleItem + visibleItemCount - 1);
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setPullListViewListener(IPullListViewListener listener) {
        mListViewListener = listener;
    }

    public void setPullListViewScrollingListener(IPullListViewScrollingListener listener) {
        mScrollingListener = listener;
    }

    public void setFooterHintText(String textStr) {
        if (mFooterView != null) {
            mFooterView.setHintTextStr(textStr);
        }
    }

    /**
     * With more pages, the footer's bottom text becomes the tap-to-load hint. Otherwise the hint
     * text is passed back to the footer's own setter.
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
        if (mHeaderView == null) {
            return;
        }
        if (mHeaderView.getContainer() != null) {
            mHeaderView.setBackgroundColor(color);
        }
    }

    public void setHeaderBackgroundRes(int resId) {
        if (mHeaderView == null) {
            return;
        }
        if (mHeaderView.getContainer() != null) {
            mHeaderView.getContainer().setBackgroundResource(resId);
        }
    }

    public void setFooterBackgroundColor(int color) {
        if (mFooterView == null || mFooterView.getMoreView() == null) {
            return;
        }
        mFooterView.getMoreView().setBackgroundColor(color);
    }

    public int getLoadScrollingOverNum() {
        return loadScrollingOverNum;
    }

    public void setLoadScrollingOverNum(int loadScrollingOverNum) {
        this.loadScrollingOverNum = loadScrollingOverNum;
    }

    public void setFooterBackgroundRes(int resId) {
        if (mFooterView == null || mFooterView.getMoreView() == null) {
            return;
        }
        mFooterView.getMoreView().setBackgroundResource(resId);
    }

    /**
     * Starts a next-page load, subject to the mPullLoading guard, and animates any pulled footer
     * margin back to zero.
     */
    public void ScrollBottomExtension() {
        startLoadMore(MORE_NEXT_PAGE);
        resetFooterHeight();
    }

    /**
     * 延迟添加Header，
     * @param delayAddHeader true->开始不添加
     */
    public void supportDelayAddHeader(boolean delayAddHeader) {
        // Turning the delay off adds the header at most once; turning it on after the header is
        // attached does not remove it.
        this.delayAddHeader = delayAddHeader;
        if (delayAddHeader == false && !mHeaderAdded) {
            // 不需要延迟添加HeaderView时，直接添加到ListView中
            addHeader();
        }
    }

    /**
     * 外部控制刷新
     */
    public void autoRefresh() {
        // Works only at the first row. It marks refreshing, sets the header state, notifies the
        // listener, and then lets resetHeaderHeight set the final animation.
        mLastY = -1; // reset
        if (getFirstVisiblePosition() == 0) {
            // 刷新
            if (mEnablePullRefresh && !mPullRefreshing) { // 未处于刷新状态，更新箭头
                mPullRefreshing = true;
                mScrollBack = SCROLLBACK_HEADER;
                // A zero refresh height falls back to measuring the header content to get the
                // scroll distance.
                if (mHeaderViewHeight == 0) {
                    int width = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                    mHeaderViewContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(1073741823, MeasureSpec.AT_MOST));
                    mScroller.startScroll(0, 0, 0, mHeaderViewContent.getMeasuredHeight(), SCROLL_DURATION);
                    invalidate();
                } else {
                    mScroller.startScroll(0, 0, 0, mHeaderViewHeight, SCROLL_DURATION);
                    invalidate();
                }
                mHeaderView.setState(SecondFloorHeaderView.STATE_REFRESHING);
                if (mListViewListener != null) {
                    mListViewListener.onListViewRefresh();
                }
            }
            // Runs even when no refresh was started, so an open header also returns to its rest
            // height.
            resetHeaderHeight();
        }
    }

    /**
     * Callbacks from touch release and auto-load: refresh from a header pull, page loads with
     * MORE_NEXT_PAGE or MORE_PREVIOUS_PAGE, and a second-floor pull.
     */
    public interface IPullListViewListener {
        /**
         * 监听下拉刷新数据
         */
        public void onListViewRefresh();

        /**
         * 监听加载更多（下一页或上一页）
         */
        public void onListViewLoadMore(final int type);

        /**
         * 监听到二楼
         */
        public void onSecondFloor();
    }

    /**
     * onScrolling and onIdle come from vertical flings, and onBottom from the list settling with
     * its last item visible.
     */
    public interface IPullListViewScrollingListener {
        public void onScrolling();

        public void onIdle();

        public void onBottom();
    }

    /**
     * Turns vertical flings into scrolling-listener calls. A downward fling of more than 10 px
     * gives onIdle and an upward one gives onScrolling.
     */
    public class ListViewGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Either event may be null, and then the fling is not reported.
            if (e1 != null && e2 != null) {
                if (e2.getY() - e1.getY() > 10) {
                    if (mScrollingListener != null) {
                        mScrollingListener.onIdle();
                    }
                } else if (e1.getY() - e2.getY() > 10) {
                    if (mScrollingListener != null) {
                        mScrollingListener.onScrolling();
                    }
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            } else {
                return false;
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A scroll counts as vertical when its vertical distance is at least its horizontal
            // distance; onInterceptTouchEvent uses this result.
            boolean yScroll = Math.abs(distanceY) >= Math.abs(distanceX);
            if (yScroll) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Applies the same vertical-dominance test as ListViewGestureDetector.onScroll without fling
     * handling; this class does not use it.
     */
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return Math.abs(distanceY) >= Math.abs(distanceX);
        }
    }

    /**
     * Extends the scroll listener with a per-frame callback that fires during header drags and
     * return animations.
     */
    public interface OnXScrollListener extends AbsListView.OnScrollListener {
        public void onXScrolling(View view);
    }
}
