/*
 * Extends ListView with a zooming header image and a load-more footer. A touch first reaches
 * onInterceptTouchEvent, which records the press position, the header's starting scale and, once,
 * its screen position. onTouchEvent then stretches the header container while the list sits at the
 * top. On release it either starts a refresh or springs back through resetHeaderHeight, whose
 * Scroller computeScroll plays frame by frame on the header or the footer, as mScrollBack selects.
 * onScroll records the visible range that onScrollStateChanged and the release code use to start
 * loads. Callers must call stopRefresh and stopLoadMore after the callbacks, or mPullRefreshing
 * and mPullLoading keep blocking the next refresh or load.
 */
package com.prinodor.mmbang.widget.pulltorefreshview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.prinodor.mmbang.R;

import unnamed.DensityUtil2;
import unnamed.LayoutListenerHelper;
import unnamed.LogUtil;

/**
 * 描述: 可上拉下拉刷新的ListView
 */
public class PullToZoomInListView extends ListView implements AbsListView.OnScrollListener{

    /**
     * ListView实现上拉刷新 的回调接口
     *
     */
    public interface IPullListViewListener {
        public void onListViewRefresh();// 下拉刷新
        /**
         * startLoadMore passes its page argument through, and every call inside this class passes
         * MORE_NEXT_PAGE.
         */
        public void onListViewLoadMore(int nextPage);// 上拉加载更多
    }
    /**
     * Page value for which startLoadMore also puts the footer into state 2; any other page only
     * notifies the listener.
     */
    public static final int MORE_NEXT_PAGE = 0;
    /**
     * ListView实现上拉刷新 滚动监听 的回调接口 
     *  
     */
    public interface IPullListViewScrollingListener {  
        /**  
         * 向下滑动时执行  
         */  
        public void onIdle();  
        /**  
         * 向上滑动时执行  
         */  
        public void onScrolling();  
        /**  
         * 滚动到底部时执行方法  
         */  
        public void onBottom();  
    }  

    private static final String TAG = "PullToZoomInListView";
    private static final float OFFSET_RADIO = 1.3f;
    private static final int SCROLL_DURATION = 400;
    /**
     * Values of mScrollBack that tell computeScroll whether the Scroller's Y drives the header
     * height or the footer bottom margin.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    /**
     * Pixel threshold that the footer bottom margin must exceed on release at the bottom to start
     * a load.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            input -= 1.0f;
            return input * input * input * input * input + 1;
        }
    };
    /**
     * 最大放大比例
     */
    private final float mMaxScale = 2;
    /**
     * 当下拉刷新时的缩放比例
     */
    private final float REFRESH_SCALE = 1.1f;

    private boolean mEnablePullRefresh = true;// 是否允许下拉刷新,默认为true
    private boolean mEnablePullLoad = true;// 是否允许上拉加载更多,默认为true
    /**
     * 标记当前是否需要刷新
     */
    private boolean mPullRefreshing = false;// 是否正在刷新
    /**
     * 标记当前是否需要加载更多
     */
    private boolean mPullLoading;// 是否正在加载更多

    /**
     * 底部加载更多视图
     */
    public PullListViewFooter mFooterView;
    /**
     * 是否已添加加载更多Footer View,默认未添加
     */
    private boolean mIsFooterReady = false;

    /**
     * 外部设置的滚动监听
     */
    private AbsListView.OnScrollListener mScrollListener;
    /**
     * ListView实现上拉刷新 的回调接口
     */
    private IPullListViewListener mListViewListener;
    /**
     * ListView实现上拉刷新 滚动监听 的回调接口
     */
    private IPullListViewScrollingListener mScrollingListener;

    /**
     * Set just before each mScroller.startScroll, because the header and the footer share the one
     * Scroller.
     */
    private int mScrollBack;
    /**
     * Scroller递增器实例
     */
    private Scroller mScroller;
    /**
     * 第一个可见项的索引号
     */
    private int visibleFirstIndex;
    /**
     * 最后一个可见项的索引号
     */
    private int visibleLastIndex;
    /**
     * Total count from the last onScroll, compared on release with the last visible position to
     * detect the list bottom.
     */
    private int mTotalItemCount;
    /**
     * 按下TouchEvent记录的Y轴坐标值
     */
    private float mLastMotionY;

    private Context mContext;
    /**
     * Extra height, 23dp in pixels, that a refreshing header keeps above its base height so the
     * refresh icon stays visible.
     */
    private int mRefreshIconHeight;
    /**
     * 顶部头部视图
     */
    public PullToZoomInViewHeader mHeaderView;
    private ImageView mHeaderImg;
    private GestureDetector mGestureDetector;
    /**
     * Laid-out height of the header image, 0 until the first global layout; it is the base that
     * every scale in this class divides by.
     */
    public int mHeaderViewHeight;
    /**
     * Clamped scale from the last move, compared on release with REFRESH_SCALE to decide whether
     * to refresh.
     */
    private float mScale;
    /**
     * Container bottom divided by base height at press time, then replaced by the unclamped scale
     * on each zooming move.
     */
    private float mLastScale;
    
    /**
     * Enables starting a load when scrolling stops on the last item.
     */
    private boolean supportAutoLoad = false;
    /**
     * While true, stopRefresh leaves the header height alone and only clears the refreshing state.
     */
    private boolean showHeadRefersh = false;
	/**
	 * When there is no more data, keeps the footer attached in state 3 instead of removing it.
	 */
	private boolean supportFootHitRefersh = false;
	private boolean enableInterceptTouch = false;
	private boolean isNeedCancelParent;
    /**
     * Allows loading ahead of the bottom, but only when supportAutoLoad is also true.
     */
    private boolean isLoadScrolling = false;
    // 距离底部还剩多少项时提前加载更多
    private int loadScrollingOverNum = 5;

    //记录第一次头部显示到屏幕的初始坐标位置
    private int[] initialLocation = new int[]{-1,-1};
    
    public PullToZoomInListView(Context context) {
        super(context);
        initWithContext(context,null);
    }

    public PullToZoomInListView(Context context,AttributeSet attrs) {
        super(context,attrs);
        initWithContext(context,attrs);
    }

    public PullToZoomInListView(Context context, AttributeSet attrs,int defStyle)  {
        super(context,attrs,defStyle);
        initWithContext(context,attrs);
    }

    /**
     * 初始化
     * @param context
     * @param attrs
     */
    private void initWithContext(Context context,AttributeSet attrs) {  
        mContext = context;  
        mRefreshIconHeight = DensityUtil2.dpToPx(23);
        mScroller = new Scroller(context, new DecelerateInterpolator());  
        // 设置滚动监听
        super.setOnScrollListener(this);  
        // The header must exist before addHeader, which looks up its image and registers it.
        mHeaderView = new PullToZoomInViewHeader(context);
        mHeaderImg = (ImageView) mHeaderView.findViewById(R.id.iv_header);
        addHeader();
        // The footer is created but not attached; notifyLoadMore adds and removes it.
        mFooterView = new PullListViewFooter(context);
        // 添加滑动手势,用来判断是否是滑动操作.
        ListViewGestureDetector gestureListener = new ListViewGestureDetector();
        // Fed every event from onTouchEvent so that flings reach mScrollingListener.
        mGestureDetector = new GestureDetector(context, gestureListener);

        setHeaderDividersEnabled(false); 
    }


    /**
     * Attaches the header, then measures the image once after layout so that mHeaderViewHeight
     * stops being 0.
     */
    public void addHeader(){
        this.addHeaderView(mHeaderView);
        // 对头部视图设置整体布局监听GlobalLayoutListener
        // 用来获取头部视图的本身的宽高,此时,Header View已经测量完成
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The read happens inside the layout callback because before the first layout
                // getHeight returns 0.
                mHeaderViewHeight = mHeaderImg.getHeight();
                LayoutListenerHelper.removeOnGlobalLayoutListener(getViewTreeObserver(), this);
            }
        });
    }


    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);  
    }  

    /**
     * 是否支持自动加载更多
     * @param supportAutoLoad
     */
    public void supportAutoLoad(boolean supportAutoLoad) {
        // Turning auto-load on also turns early loading on; call setIsLoadScrolling afterwards to
        // turn that part off again.
        isLoadScrolling = supportAutoLoad;
        this.supportAutoLoad = supportAutoLoad;
    }  

    /**
     * 额外的是否支持滚动中提前加载更多
     * @param isLoadScrolling
     */
    public void setIsLoadScrolling(boolean isLoadScrolling){
        this.isLoadScrolling = isLoadScrolling;
    }


 	/**
	 * 是否支持底部点击刷新视图
	 * 
	 * @param support - 是否支持
	 */
	public void supportFootHitRefersh(boolean support) {
		this.supportFootHitRefersh = support;
	}

    /**
     * 是否显示头部刷新视图
     */
    public void showHeadRefersh() {
        // Marking the list as refreshing stops a pull release from starting a second refresh until
        // stopRefresh runs.
        this.showHeadRefersh = true;
        this.mPullRefreshing = true;
    }

    public void hideHeadRefersh() {
        this.showHeadRefersh = false;
    }

    /**
     * 是否能够下拉刷新
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /**
     * 是否能够上划加载更多
     * @param enable
     */
    public void setPullLoadEnable(boolean enable) {
        // Disabling hides the footer and drops its click listener. Enabling clears mPullLoading so
        // a new load can start, resets the footer to state 0 and makes a tap load the next page.
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {//禁止状态
            mFooterView.hide();
            mFooterView.setOnClickListener(null);//禁止状态,移除点击事件
        } else {//启用状态
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(0);
            // 点击FooterView加载更多
            mFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore(MORE_NEXT_PAGE);
                }
            });
        }
    }

    /**
     * 停止显示刷新
     */
    public void stopRefresh() {
        // Does nothing unless a refresh is active. Otherwise the refreshing look stays for 500ms,
        // then the flag clears, the header returns to normal and, unless showHeadRefersh is set,
        // shrinks back.
        if (mPullRefreshing == true) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshing = false;
                    // 在stop的时候恢复headerView的状态
                    if (!showHeadRefersh) {
                        resetHeaderHeight();//弹回限定高度
                    }
                    mHeaderView.setState(PullToZoomInViewHeader.STATE_NORMAL);
                }
            },500);//停留半秒
        }
    }


    /**
     * 停止显示更多加载
     */
    public void stopLoadMore() {
        // Clearing mPullLoading is what lets startLoadMore run again.
        if (mPullLoading) {
            mPullLoading = false;
        }
        mFooterView.setState(0);//设置显示“点击加载更多”
    }

    /**
     * 停止显示更多加载
     * @param failed 是否是加载失败
     */
    public void stopLoadMore(boolean failed) {
        if (mPullLoading) {
            mPullLoading = false;
        }

        if(failed) {
            // State 4 also stops onScrollStateChanged from auto-loading at the bottom, so a failed
            // page is not retried on every idle.
            mFooterView.setState(4);
        } else {
            mFooterView.setState(0);//设置显示“点击加载更多”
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
     * 初始数据加载
     */
    public void initLoading() {
    	// Forces a 55dp header and the refreshing state for the first load. resetHeaderHeight then
    	// animates from the container's current laid-out height.
    	mHeaderView.setVisibleHeight(DensityUtil2.dpToPxWithContext(mContext, 55));
    	mPullRefreshing = true;
        mHeaderView.setState(PullToZoomInViewHeader.STATE_REFRESHING);
        resetHeaderHeight();
    }

    /**
     * 刷新
     * @param withHintText 是否还有更多数据
     */
    public void notifyLoadMore(boolean withHintText) {
        // Does nothing without an adapter. withHintText both picks the hint text and says whether
        // more data exists.
        if(getAdapter() == null) {
            return;
        }
        refreshHintText(withHintText);
        // mIsFooterReady guards addFooterView and removeFooterView so the footer is never added or
        // removed twice.
        if (mEnablePullLoad && withHintText) {//启用状态 && 有更多加载 显示"加载更多"FooterView

            if (!mIsFooterReady) {//FooterView尚未显示
                mIsFooterReady = true;//标记已经显示加载更多FooterView
                addFooterView(mFooterView);
            }
        } else  {
            // No more data: the footer is removed, unless tap-to-refresh is supported, in which
            // case it is kept or added and switched to state 3.
            if(!supportFootHitRefersh) {
                if (mIsFooterReady) {////FooterView已经显示
                    mIsFooterReady = false;
                    removeFooterView(mFooterView);
                }
            } else {
                if(!mIsFooterReady) {
                    mIsFooterReady = true;
                    addFooterView(mFooterView);
                }
                mFooterView.setState(3);
            }
        }
    }

    /**
     * Reset the DrawableHeaderView height when user's finger lift
     * DrawableHeaderView将回归原始尺寸(或下拉刷新尺寸)，并附加回弹动画效果
     */
    private void resetHeaderHeight() {
        // Picks a target height and starts a 400ms Scroller run that computeScroll applies. With a
        // base of 300 and an icon of 69: a header at 450 that is not refreshing goes back to 300.
        // When refreshing, a header at 340 (at least 330) settles at 369, one at 310 goes to 300,
        // and one at 280 is left alone.
        int height = mHeaderView.getVisibleHeight();
        if (height == 0) {
            // not visible.
            return;
        }
        // refreshing and header isn't shown fully. do nothing.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = mHeaderViewHeight;
        // if：下拉刷新头部处于刷新尺寸
        // else：DrawableHeaderView回归原始尺寸
        if (mPullRefreshing && height >= mHeaderViewHeight * REFRESH_SCALE) {
            finalHeight = mHeaderViewHeight + mRefreshIconHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height,
                SCROLL_DURATION);
        invalidate();
    }  

    private void updateFooterHeight(float delta) {
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            if (height > PULL_LOAD_MORE_DELTA) {//上拉之后设置刷新
                // height enough to invoke load more.
                mFooterView.setState(1);
            } else {
                mFooterView.setState(0);
            }
        }
        mFooterView.setBottomMargin(height);
    }

    /**
     * Animates a positive footer margin back to 0 through the shared Scroller; a margin of 0 or
     * less starts nothing.
     */
    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin,SCROLL_DURATION);
            invalidate();
        }
    }

    /**
     * 请求加载更多数据
     */
    public void startLoadMore(int page) {
        // mPullLoading blocks repeated loads until stopLoadMore or setPullLoadEnable(true) clears
        // it.
        if (!mPullLoading) {//避免重复加载
            mPullLoading = true;
            if(page == MORE_NEXT_PAGE){
                mFooterView.setState(2);//设置显示"加载中"
            }
            if (mListViewListener != null) {
                mListViewListener.onListViewLoadMore(page);
            }
        }
    }

    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {  
            case MotionEvent.ACTION_DOWN:  
                final int index = MotionEventCompat.getActionIndex(ev);  
                // Starting point for the move deltas in onTouchEvent.
                mLastMotionY = MotionEventCompat.getY(ev, index);
                
    			// Float division keeps the fractional scale (for example 450/300 gives 1.5).
    			// mHeaderViewHeight is 0 until the first layout, so the scale is only updated
    			// once it is known.
    			if (mHeaderViewHeight > 0) {
    				mLastScale = mHeaderView.mContainer.getBottom() * 1.0f / mHeaderViewHeight;
    			}
    			// Runs only on the first press; later moves compare the header's current screen Y
    			// with this value to know it has not been scrolled away.
    			if(initialLocation[0] == -1 && initialLocation[1] == -1){
    				/**屏幕的绝对坐标
    				* x, y	The result, stored in a two-element int array, containing the x and y of the view in screen space.
    				*/
    				mHeaderView.getLocationOnScreen(initialLocation );
                }
                break;  
            case MotionEvent.ACTION_MOVE:
                break;  
            case MotionEvent.ACTION_UP:  
            case MotionEvent.ACTION_CANCEL:  
                break;  
        }
        // Recording has no effect on interception; the decision is left to ListView.
        return super.onInterceptTouchEvent(ev);
    }  

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Its return value is ignored; it is called only for the fling callbacks.
        mGestureDetector.onTouchEvent(ev);
        boolean consumed = false;  
        // 下拉刷新或者上拉加载更多时,直接交给父类处理touch事件
        if(mHeaderView.getState() != PullToZoomInViewHeader.STATE_REFRESHING && mFooterView.getState() != 2) {
            switch (ev.getAction()) {//switch嵌套if-else
                case MotionEvent.ACTION_MOVE: {
                    int[] location = new int[2];
                    mHeaderView.getLocationOnScreen(location);
                    // 在顶部且头部位于初始位置时,缩放头部
                    if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && location[1] == initialLocation[1]) {
                        ViewGroup.LayoutParams params = mHeaderView.mContainer.getLayoutParams();
                        float y = MotionEventCompat.getY(ev, 0);
                        float dy = y - mLastMotionY;
                        // Halfway between the old scale and the raw finger scale. With base 300,
                        // mLastScale 1.0, bottom 300 and a 60px pull: (60+300)/300 = 1.2, and
                        // (1.2-1.0)/2 + 1.0 = 1.1. It serves only the check below.
                        float scale = ((y - mLastMotionY + mHeaderView.mContainer.getBottom()) / mHeaderViewHeight
                                - mLastScale) / 2.0f + mLastScale;
                        // Pushing up on a header already at base size pins it to the base height
                        // and lets the list scroll normally.
                        if (mLastScale <= 1.0 && scale <= mLastScale) {
                            params.height = mHeaderViewHeight;
                            mHeaderView.mContainer.setLayoutParams(params);
                            return super.onTouchEvent(ev);
                        }
                        // 阻尼效果,头部越高拉动越慢
                        dy = 0.5f * dy * (mHeaderViewHeight * 1.0f / params.height);
                        // With height 450 and a 60px move: dy = 0.5*60*(300/450) = 20, so
                        // mLastScale = 470/300 ≈ 1.567.
                        mLastScale = (params.height + dy) * 1.0f / mHeaderViewHeight;
                        // Keeps the header between 1x and 2x the base height; for example, 2.3
                        // becomes 2 and gives a height of 600.
                        mScale = clamp(mLastScale, 1.0f, mMaxScale);
                        params.height = (int) (mHeaderViewHeight * mScale);
                        mHeaderView.mContainer.setLayoutParams(params);
                        mLastMotionY = y;
                        // Consuming the move keeps the list from scrolling while the header zooms.
                        return true;
                    }
                    // Updating the Y on moves that do not zoom makes the first zooming move
                    // measure its delta from here, not from the press.
                    mLastMotionY = MotionEventCompat.getY(ev, 0);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    //header下拉刷新 or footer上拉加载更多
                    if (getFirstVisiblePosition() == 0) {// 处理头部 下拉刷新
                    	
                        if (mEnablePullRefresh && mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
                        	// Releases below 1.1x, or during a refresh, only spring back. With
                        	// base 300, a scale of 1.05 (315px) animates to 300; at 1.2 (360px) a
                        	// refresh starts and the header settles at base plus icon height.
                        	if(mPullRefreshing || mScale < REFRESH_SCALE) {
                        		resetHeaderHeight();
                        	} else {
                        		mPullRefreshing = true;
	                            mHeaderView.setState(PullToZoomInViewHeader.STATE_REFRESHING); //设置header显示"正在加载"
										
	                            if (mListViewListener != null) {
	                                mListViewListener.onListViewRefresh();
	                            }
	                            resetHeaderHeight();//回弹一定的高度
                        	}
                        }
                    } else if (getLastVisiblePosition() == mTotalItemCount - 1) {  //当前底部
                        if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {//上拉-加载更多
                            startLoadMore(MORE_NEXT_PAGE);
                        }
                        resetFooterHeight();
                    }
                    break;
            }

            try {
                // If the ListView handling throws, the event is reported as not consumed.
                consumed = super.onTouchEvent(ev);
            } catch (Exception e) {
            }
        }else{
            consumed = super.onTouchEvent(ev);
        }

        return consumed;  
    }

    @Override  
    public void computeScroll() {  
        // Each frame applies the Scroller's Y to the target chosen by mScrollBack, then
        // postInvalidate schedules the next frame until the run finishes.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
				LogUtil.logError(TAG, ""+mScroller.getCurrY());
                mHeaderView.setVisibleHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }  
            postInvalidate();  
        }  
        super.computeScroll();  
    }  

    @Override  
    public void setOnScrollListener(AbsListView.OnScrollListener l) {  
        mScrollListener = l;  
    }  

    @Override  
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(getAdapter() == null) {
            return;
        }

        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }   
        //滚动到底部时
        if (visibleLastIndex != 0 && visibleLastIndex == (getAdapter().getCount() - 1) && !mPullRefreshing && !mPullLoading && scrollState == SCROLL_STATE_IDLE) {
            if (supportAutoLoad && mFooterView.getState() != 4) {
                startLoadMore(MORE_NEXT_PAGE);
            }
        } else if((visibleLastIndex != 0 && loadScrollingOverNum >= getAdapter().getCount() - (visibleLastIndex + 1)) && getAdapter().getCount()>10 && !mPullRefreshing && !mPullLoading && isLoadScrolling&& supportAutoLoad) {
            startLoadMore(MORE_NEXT_PAGE);
        }  
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
            if(mScrollingListener != null){
                mScrollingListener.onBottom();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        visibleFirstIndex = firstVisibleItem;
        // With the first visible item at 3 and 8 visible, the last visible index is 3 + 8 - 1 =
        // 10.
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

    /**
     * 设置 下拉刷新和加载更多 的回调接口监听器
     * @param l
     */
    public void setPullListViewListener(IPullListViewListener l) {
        mListViewListener = l;
    }

    /**
     * 设置 加载更多 滚动监听 的回调接口监听器
     * @param l
     */
    public void setPullListViewScrollingListener(IPullListViewScrollingListener l){
        mScrollingListener = l;
    }

	/**
	 * 设置 底部刷新视图 提示文字内容
	 * 
	 * @param textStr - 提示文字
	 */
	public void setFooterHintText(String textStr) {
		if (mFooterView != null) {
			mFooterView.setHintTextStr(textStr);
		}
	}

	/**
	 * 设置刷新提示文字
	 * 
	 * @param isRefreshing - true：显示点击刷新提示，否则恢复原提示文字
	 */
	public void refreshHintText(boolean isRefreshing) {
		if (mFooterView != null) {
			if (isRefreshing) {
				mFooterView.setBottomText(mContext
						.getString(R.string.xlistview_footer_hint_hit_refersh));
			} else {
				setFooterHintText(mFooterView.getHintTextStr());
			}
		}
	}

    public void setBottomHintText(String textStr) {
        if (mFooterView != null) {
            mFooterView.setBottomText(textStr);
        }
    }
    
    /**
     * Receives every touch event through mGestureDetector and turns vertical flings into
     * scrolling-listener callbacks.
     */
    public class ListViewGestureDetector extends
    GestureDetector.SimpleOnGestureListener {

        /*
         * 此方法用来判断用户是否是进行滑动操作，条件是竖直方向的位移要大于水平方向的位移.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float amountX,
                float amountY) {
            // True when the vertical movement is at least the horizontal movement; onTouchEvent
            // ignores the detector's result.
            return Math.abs(amountY) >= Math.abs(amountX);
        }

        /*
         * 此方法用来检测列表的上拉下拉，并通知滚动监听
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            boolean consumed;  
            // e1 can be null, so a fling without both events reports nothing.
            if (e1 != null && e2 != null) { 

                // 向下滑动
                if (e2.getY() - e1.getY() > 10) { 
                    if(mScrollingListener != null){
                        mScrollingListener.onIdle();
                    }
                } else if (e1.getY() - e2.getY() > 10) { 
                    // 向上滑动
                    if(mScrollingListener != null){
                        mScrollingListener.onScrolling();
                    }
                }
                consumed =super.onFling(e1, e2, velocityX, velocityY);
            } else { 
                consumed = false; 
            }  
            return consumed; 
        }  
    }  

    /**
     * 通过this获取头部Header对应的ImageView视图
     */
    public ImageView getHeaderImageView(){
        return mHeaderImg;
    }

	/**
	 * Returns value limited to [min, max]; for example, clamp(2.3, 1, 2) = 2 and clamp(0.8, 1, 2)
	 * = 1.
	 */
	private float clamp(float value, float min, float max) {
		return Math.min(Math.max(value, min), max);
	}
}
