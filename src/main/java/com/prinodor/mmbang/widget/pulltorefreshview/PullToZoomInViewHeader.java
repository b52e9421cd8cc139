/*
 * Builds the list header: a LinearLayout holding an inflated container that starts at 160dp tall
 * and is pinned to the bottom. The list view resizes the container through setVisibleHeight and
 * reads its laid-out height back through getVisibleHeight. setState shows the spinning refresh
 * icon on REFRESHING and hides it on NORMAL.
 */
package com.prinodor.mmbang.widget.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinodor.mmbang.R;

import unnamed.DensityUtil2;

/**
 * 描述: 下拉刷新头部视图
 */
public class PullToZoomInViewHeader extends LinearLayout {

    /**
     * 普通状态：未执行下拉刷新操作
     */
    public final static int STATE_NORMAL = 0;
    /**
     * 准备状态：将要执行下拉刷新操作
     */
    public final static int STATE_READY = 1;
    /**
     * 刷新状态：执行下拉刷新...
     */
    public final static int STATE_REFRESHING = 2;

    /**
     * Read by the list to block zooming and pull-handling while refreshing.
     */
    private int mState = STATE_NORMAL;

    /**
     * DrawableHeader内容容器
     */
    public RelativeLayout mContainer;

    /**
     * Used only for the container's first layout params; setHeaderHeight later changes this field,
     * not the container.
     */
    private int headerHeight;
    public ImageView mHeaderImage;
	public ImageView mRefreshIcon;

    public PullToZoomInViewHeader(Context context) {
        super(context);
        initView(context);
    }

    /**
     * @param context
     * @param attrs
     */
    public PullToZoomInViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // 顶部刷新View的高度
        headerHeight = DensityUtil2.dpToPxWithContext(context, 160);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pull_to_zoomin_xlistview_header, null);
        mHeaderImage = (ImageView) mContainer.findViewById(R.id.iv_header);

        mRefreshIcon = (ImageView) mContainer.findViewById(R.id.iv_refresh);

        // Added with LinearLayout params, which is what makes the cast in setVisibleHeight work.
        addView(mContainer, lp);
        setGravity(Gravity.BOTTOM);
    }


    public int getState() {
        return mState;
    }

    /**
     * 设置当前下拉刷新的状态
     * @param state
     */
    public void setState(int state) {
        // Repeating the current state returns early, so the loading animation is not restarted.
        if (state == mState) return ;

        switch (state){

            case STATE_REFRESHING:	// 显示进度条

                startLoading();
                break;
            case STATE_NORMAL:

                stopLoading();
                break;
            case STATE_READY:
                // READY has no visual change here; only mState is updated below.
                if (mState != STATE_READY) {

                }
                break;
            default:
        }

        mState = state;
    }

    /**
     * 设置下拉刷新视图高度
     * @param height
     */
    public void setVisibleHeight(int height) {
        // Negative heights, such as a Scroller overshoot, become 0.
        if (height < 0) height = 0;
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);

    }

    /**
     * 获取当前下拉刷新视图高度
     * @return
     */
    public int getVisibleHeight() {
        // Returns the laid-out height, which lags behind setVisibleHeight until the next layout
        // pass.
        return mContainer.getHeight();

    }

	public void startLoading() {
		mRefreshIcon.setVisibility(View.VISIBLE);
		// The animation is loaded again on each start and given a linear interpolator so the icon
		// spins at constant speed.
		Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_v2);
		loadAnimation.setInterpolator(new LinearInterpolator());
		if (loadAnimation != null) {
			mRefreshIcon.startAnimation(loadAnimation);
		}
	}

	public void stopLoading() {
		// Clears the animation before hiding, so the icon does not keep spinning when next shown.
		mRefreshIcon.clearAnimation();
		mRefreshIcon.setVisibility(View.GONE);
	}

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public RelativeLayout getContainer() {
        return mContainer;
    }
}
