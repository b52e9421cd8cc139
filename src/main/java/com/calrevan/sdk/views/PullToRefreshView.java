/*
 * Wraps one AdapterView or ScrollView between a header, inflated in the constructor and parked
 * above the top by a negative top margin equal to its height, and a footer appended once the XML
 * children are inflated. onInterceptTouchEvent takes over a vertical drag only when the inner view
 * is scrolled to its top or its bottom. onTouchEvent then moves the content by changing only the
 * header's top margin, at 0.3 of the finger distance. On release past the threshold the matching
 * state becomes REFRESHING and the listener is called. The caller must then call
 * onHeaderRefreshComplete or onFooterRefreshComplete, because no new drag is intercepted while
 * either state is REFRESHING.
 */
package com.calrevan.sdk.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrevan.sdk.R;

public class PullToRefreshView extends LinearLayout {

    /**
     * Both flags are checked only when deciding whether to intercept, so changing one mid-drag
     * does not stop a drag already taken over.
     */
    private boolean pullToRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    /**
     * Rotates 0 to -180 degrees about the arrow's center in 250 ms and keeps the final angle; both
     * the header and footer arrows use it.
     */
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;
    /**
     * 上一次触摸事件的Y坐标，用于判断用户行为。
     */
    private int lastTouchY;
    /**
     * 下拉刷新控件
     */
    private View headerView;
    /**
     * 下拉刷新控件的高度
     */
    private int headerHeight;
    private ImageView headerArrow;
    private Drawable headerArrowDrawable;
    private TextView headerText;
    private TextView lastUpdatedText;
    private ProgressBar headerProgress;
    /**
     * 加载更多的DataStatus布局View
     */
    private View footerView;
    private int footerHeight;
    private ImageView footerArrow;
    private Drawable footerArrowDrawable;
    private TextView footerText;
    private ProgressBar footerProgress;
    private LayoutInflater inflater;
    /**
     * 下拉翻页箭头状态标识
     */
    private static final int RELEASE_To_REFRESH = 3;
    private static final int PULL_To_REFRESH = 2;
    private static final int REFRESHING = 4;
    /**
     * Both states start at 0, which matches none of the three constants, until a drag or a
     * completion call sets them.
     */
    public int headerState;
    public int footerState;
    /**
     * 标识下拉刷新布局是否可以滑动
     */
    private boolean touchDisabled;
    /**
     * 包含在pull to refresh view中的AdapterView
     */
    private AdapterView<?> adapterView;
    /**
     * 下拉刷新事件
     */
    private OnHeaderRefreshListener headerListener;
    /**
     * 加载更多事件
     */
    private OnFooterRefreshListener footerListener;
    private ScrollView scrollView;
    /**
     * 用户下拉滑动的方向
     */
    private int pullDirection;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PullToRefreshView(Context context) {
        super(context);
        initViews();
    }

    /**
     * pull to refresh view包含view组件初始化。
     */
    private void initViews() {
        flipUpAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);
        flipDownAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(250);
        flipDownAnimation.setFillAfter(true);

        inflater = LayoutInflater.from(getContext());
        // The parent is passed only to resolve layout params (attach is false); the view is then
        // added as child 0, before the XML children.
        headerView = inflater.inflate(R.layout.refresh_header, this, false);

        headerArrow = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
        headerArrowDrawable = headerArrow.getDrawable();
        headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        lastUpdatedText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);

        // The header is not laid out yet, so it is measured by hand to get the height for the
        // hiding margin. For example, a measured height of 80 px gives topMargin -80, which puts
        // it exactly above the visible area.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        // 设置属性
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, headerHeight);
        // 设置top偏移量，把刷新的整体内容组件定位在顶部以上。
        params.topMargin = -headerHeight;
        addView(headerView, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after the XML children are added, so the footer becomes the last child. It
        // relies on inflater from initViews. It runs only when the view is inflated from XML, so
        // an instance built with the single-argument constructor gets no footer and no scrollable
        // child.
        footerView = inflater.inflate(R.layout.refresh_footer, this, false);
        footerArrow = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
        footerArrowDrawable = footerArrow.getDrawable();
        footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);

        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, footerHeight);
        // 设置底部这个View在布局最底部
        addView(footerView, params);
        // Must run after the footer is added, because the scan skips the last child.
        findScrollableChild();
    }

    /**
     * Rejects fewer than three children (header, content, footer). The loop stops before the last
     * child, the footer. If several matching views exist, the last one found wins, and finding
     * none throws.
     */
    private void findScrollableChild() {
        int count = getChildCount();
        if (count < 3) {
            throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        } else {
            for (int i = 0; i < count - 1; i++) {
                final View view = getChildAt(i);
                if (view instanceof AdapterView<?>) {
                    adapterView = (AdapterView<?>) view;
                }
                if (view instanceof ScrollView) {
                    scrollView = (ScrollView) view;
                }
            }
        }
        if (adapterView == null && scrollView == null) {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
        }
    }

    /**
     * Measures a view that is not yet attached. Width uses an unspecified spec built from a zero
     * parent size. Height is exact when the params give a positive pixel height (60 gives EXACTLY
     * 60) and unspecified otherwise, so wrap_content or match_parent take their height from the
     * content. Missing params default to match_parent width and wrap_content height.
     */
    private static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // MeasureSpec.EXACTLY　精确的大小，子View的父控件指定了子View的精确大小是多少
        // MeasureSpec.AT_MOST 最大只能是多少
        // MeasureSpec.UNSPECIFIED 无限制的
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        // Uses raw screen Y because the content moves under the finger during a pull, and
        // view-relative coordinates would shift with it.
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastTouchY is not updated on MOVE here, so deltaY in this method is measured
                // from the down point. The first MOVE handled by onTouchEvent also starts from
                // that point.
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - lastTouchY;
                // 如果现在是刷新状态
                if (headerState == REFRESHING || footerState == REFRESHING) {
                    // While a refresh or load is in progress, no new drag is taken over and the
                    // events stay with the child.
                    result = false;
                    break;
                }
                // 1.判断内部是AdapterView
                if (adapterView != null) {
                    if (deltaY > 0) {
                        if (pullToRefreshEnabled == false) {
                            result = false;
                            break;
                        }
                        // 如果回到最开始点上，完成刷新行为。
                        View view = adapterView.getChildAt(0);
                        // An empty adapter has no child 0, so no pull is possible.
                        if (view == null) {
                            result = false;
                            break;
                        } else if (adapterView.getFirstVisiblePosition() == 0
                                && view.getTop() == 0) {
                            // 1 marks a downward pull revealing the header and 0 an upward pull
                            // revealing the footer; onTouchEvent and calculatePullMargin branch on
                            // it.
                            pullDirection = 1;
                            result = true;
                            break;
                        } else {
                            // 可人为设置允许的偏差范围“11”
                            int top = view.getTop();
                            // Lets the first row sit within 11 px of the list's top padding;
                            // padding 8 and top 15 give 7, which counts as at the top.
                            int padding = adapterView.getPaddingTop();
                            if (adapterView.getFirstVisiblePosition() == 0
                                    && Math.abs(top - padding) <= 11) {
                                pullDirection = 1;
                                result = true;
                                break;
                            }
                        }
                    } else if (deltaY < 0) {
                        if (loadMoreEnabled == false) {
                            result = false;
                            break;
                        }
                        // An upward pull needs the last item both shown and ending within this
                        // layout's height; an empty list intercepts nothing.
                        View lastView = adapterView.getChildAt(adapterView
                                .getChildCount() - 1);
                        if (lastView == null) {
                            result = false;
                            break;
                        } else if (lastView.getBottom() <= getHeight()
                                && adapterView.getLastVisiblePosition() == adapterView
                                .getCount() - 1) {
                            pullDirection = 0;
                            result = true;
                            break;
                        }
                    }
                }
                // 2.判断内部是ScrollView
                if (scrollView != null) {
                    // 获取内部子布局View
                    View child = scrollView.getChildAt(0);
                    // 下拉刷新：如果已滑动到顶部
                    if (deltaY > 0 && pullToRefreshEnabled && scrollView.getScrollY() == 0) {
                        pullDirection = 1;
                        result = true;
                        break;
                    } else if (deltaY < 0 && loadMoreEnabled
                            && child.getMeasuredHeight() <= getHeight()
                            + scrollView.getScrollY()) {
                        // The content counts as at the bottom when its height fits the visible
                        // height plus the scroll: content 1500, height 1000 and scrollY 500 give
                        // 1500 <= 1500. This check needs the ScrollView to hold a child.
                        pullDirection = 0;
                        result = true;
                        break;
                    }
                }
                break;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        if (touchDisabled) {
            result = true;
        } else {
            switch (event.getAction()) {
                // 当放开的时候，自动刷新
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The header's top margin is the single position value for both directions. At
                    // 0 the header is fully shown, -headerHeight is rest, and values below that
                    // reveal the footer.
                    int topMargin = ((LayoutParams) headerView
                            .getLayoutParams()).topMargin;
                    if (pullDirection == 1) {
                        // A refresh starts only once the header is fully pulled into view. The
                        // arrow image is cleared here and restored by onHeaderRefreshComplete.
                        if (topMargin >= 0) {
                            // 开始刷新
                            headerState = REFRESHING;
                            setHeaderMargin(0);
                            headerArrow.setVisibility(GONE);
                            headerArrow.clearAnimation();
                            headerArrow.setImageDrawable(null);
                            headerProgress.setVisibility(VISIBLE);
                            headerText.setText(R.string.pull_to_refresh_refreshing_label);
                            if (headerListener != null) {
                                // Called synchronously during event handling; the state stays
                                // REFRESHING until onHeaderRefreshComplete.
                                headerListener.onHeaderRefresh(this);
                            }
                        } else {
                            // 还没有执行刷新，重新隐藏
                            setHeaderMargin(-headerHeight);
                        }
                    } else if (pullDirection == 0) {
                        // A load starts once the margin has gone one footer height past rest. With
                        // header 80 and footer 60 this needs -140 or lower, and the view is then
                        // held at -140 so the footer stays visible.
                        if (Math.abs(topMargin) >= headerHeight + footerHeight) {
                            footerState = REFRESHING;
                            setHeaderMargin(-(headerHeight + footerHeight));
                            footerArrow.setVisibility(GONE);
                            footerArrow.clearAnimation();
                            footerArrow.setImageDrawable(null);
                            footerProgress.setVisibility(VISIBLE);
                            footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
                            if (footerListener != null) {
                                footerListener.onFooterRefresh(this);
                            }
                        } else {
                            setHeaderMargin(-headerHeight);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int y = (int) event.getRawY();
                    // Here lastTouchY is updated after each move, so deltaY is the step since the
                    // previous event. The exception is the first step, which runs from the down
                    // point.
                    int deltaY = y - lastTouchY;
                    if (pullDirection == 1) {
                        Log.i("PullToRefreshView", " pull down!parent view move!");
                        int margin = calculatePullMargin(deltaY);
                        // The state guard makes the release label and flip start once per crossing
                        // of 0, not on every move past it.
                        if (margin >= 0 && headerState != RELEASE_To_REFRESH) {
                            headerText.setText(R.string.pull_to_refresh_release_label);
                            lastUpdatedText.setVisibility(VISIBLE);
                            headerArrow.clearAnimation();
                            headerArrow.startAnimation(flipUpAnimation);
                            headerState = RELEASE_To_REFRESH;
                        } else if (margin < 0 && margin > -headerHeight) {
                            headerArrow.clearAnimation();
                            headerArrow.startAnimation(flipUpAnimation);
                            headerText.setText(R.string.pull_to_refresh_pull_label);
                            headerState = PULL_To_REFRESH;
                        }
                    } else if (pullDirection == 0) {
                        Log.i("PullToRefreshView", "pull up!parent view move!");
                        int margin = calculatePullMargin(deltaY);
                        // Uses the same threshold as on release: a margin at or beyond
                        // -(headerHeight + footerHeight).
                        if (Math.abs(margin) >= headerHeight + footerHeight
                                && footerState != RELEASE_To_REFRESH) {
                            footerText.setText(R.string.pull_to_refresh_footer_release_label);
                            footerArrow.clearAnimation();
                            footerArrow.startAnimation(flipUpAnimation);
                            footerState = RELEASE_To_REFRESH;
                        } else if (Math.abs(margin) < headerHeight + footerHeight) {
                            footerArrow.clearAnimation();
                            footerArrow.startAnimation(flipUpAnimation);
                            footerText.setText(R.string.pull_to_refresh_footer_pull_label);
                            footerState = PULL_To_REFRESH;
                        }
                    }
                    lastTouchY = y;
                    break;
            }
            result = super.onTouchEvent(event);
        }
        return result;
    }

    /**
     * 根据用户滑动的距离，设置headerView的topMargin来完成刷新时的动画效果。
     *
     * @param deltaY 用户Y轴滑动的距离。
     * @return 调整后headerView的topMargin
     */
    private int calculatePullMargin(int deltaY) {
        // Two guards keep each drag on its own side of rest. During an upward drag, a downward
        // step is ignored while the margin is within headerHeight of 0, so the header cannot
        // appear. During a downward drag, an upward step is ignored once the header is fully
        // hidden. For example, margin -80 and deltaY 50 give -80 + 15 = -65.
        LayoutParams params = (LayoutParams) headerView
                .getLayoutParams();
        // 这里跟实际滑动距离成一定比例
        float pessimistic = 0.3f;
        float margin = params.topMargin + deltaY * pessimistic;
        if (deltaY > 0 && pullDirection == 0 && Math.abs(params.topMargin) <= headerHeight) {
            return params.topMargin;
        }
        if (deltaY < 0 && pullDirection == 1 && Math.abs(params.topMargin) >= headerHeight) {
            return params.topMargin;
        }
        // The cast truncates toward zero, so -79.7 becomes -79.
        params.topMargin = (int) margin;
        // Reassigning the params makes the new margin take effect in the next layout.
        headerView.setLayoutParams(params);
        invalidate();
        return params.topMargin;
    }

    /**
     * Sets the margin absolutely; it is used to snap to 0, to rest at -headerHeight, or to hold
     * the footer in view.
     */
    private void setHeaderMargin(int marginTop) {
        LayoutParams params = (LayoutParams) headerView
                .getLayoutParams();
        params.topMargin = marginTop;
        headerView.setLayoutParams(params);
        this.invalidate();
    }

    /**
     * 设置刷新时的时间，设置为null时会隐藏TextView
     */
    public void setLastUpdated(CharSequence lastUpdated) {
        if (lastUpdated != null) {
            lastUpdatedText.setVisibility(View.VISIBLE);
            lastUpdatedText.setText(lastUpdated);
        } else {
            lastUpdatedText.setVisibility(View.GONE);
        }
    }

    /**
     * Ends a header refresh: hides the header again and shows lastUpdated (null hides it).
     */
    public void onHeaderRefreshComplete(CharSequence lastUpdated) {
        setLastUpdated(lastUpdated);
        setHeaderMargin(-headerHeight);
        // Restores the arrow image that was cleared when the refresh started.
        headerArrow.setImageDrawable(headerArrowDrawable);
        headerArrow.setVisibility(VISIBLE);
        headerProgress.setVisibility(GONE);
        headerText.setText(R.string.pull_to_refresh_pull_label);
        headerState = PULL_To_REFRESH;
    }

    /**
     * Ends a footer load: hides the footer again.
     */
    public void onFooterRefreshComplete() {
        // Resetting the header margin also hides the footer, because the footer's position depends
        // only on that margin.
        setHeaderMargin(-headerHeight);
        footerArrow.setImageDrawable(footerArrowDrawable);
        footerArrow.setVisibility(VISIBLE);
        footerProgress.setVisibility(GONE);
        footerText.setText(R.string.pull_to_refresh_footer_pull_label);
        footerState = PULL_To_REFRESH;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    /* 是否允许下拉刷新
     *
     * @param pullToRefreshEnabled
     * true-允许
     */
    public void setEnablePullTorefresh(boolean pullToRefreshEnabled) {
        this.pullToRefreshEnabled = pullToRefreshEnabled;
    }

    /**
     * 是否允许加载更多数据
     *
     * @param loadMoreEnabled
     * true-允许
     */
    public void setEnablePullLoadMoreDataStatus(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }
}
