/*
 * A LinearLayout holding the inflated pull-refresh content, whose height starts at 0 and is set
 * directly by the list as the user drags. Bottom gravity keeps the content anchored to the lower
 * edge as it opens. setState drives the header image's frame animation: stopped on the first frame
 * for normal and ready, running while refreshing. The numeric state is stored even for values the
 * switch does not handle.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.DensityUtil2;

public class HomePullListViewHeader extends LinearLayout {

    /**
     * animated refresh image
     */
    private ImageView mHeaderImageView;

    /**
     * header view content
     */
    public LinearLayout mContainer;

    private int mState = STATE_NORMAL;
    private int headerHeight;

    /**
     * normal status
     */
    public final static int STATE_NORMAL = 0;

    /**
     * pulled far enough to refresh on release
     */
    public final static int STATE_READY = 1;


    public final static int STATE_REFRESHING = 2;


    private DateFormat mDateFormat;
    private SimpleDateFormat mSimpleFormat;

    public HomePullListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public HomePullListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // 初始情况，设置下拉刷新view高度为0
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.home_xlistview_header, null);
        addView(mContainer, lp);
        setGravity(Gravity.BOTTOM);

        // Looked up after addView, so the search reaches the image inside the inflated container.
        mHeaderImageView = (ImageView) findViewById(R.id.xlistview_header_image);
        // Default of 70dp, used only through getHeaderHeight and setHeaderHeight.
        headerHeight = DensityUtil2.dpToPx(context, 70);
    }

    public int getState() {
        return mState;
    }


    private String getTransforDate(long time) {
        String format = "yyyy-MM-dd HH:mm";
        if (null == mDateFormat) {
            mDateFormat = new DateFormat();
            mSimpleFormat = new SimpleDateFormat();
        }
        mSimpleFormat.applyPattern(format);
        return mSimpleFormat.format(new Date(time));
    }


    /**
     * The image's drawable must be an AnimationDrawable because each branch casts it;
     * selectDrawable(0) rewinds to the first frame, so a stopped header shows no mid-animation
     * frame.
     */
    public void setState(int state) {
        switch (state) {
            case STATE_NORMAL:
                ((AnimationDrawable) mHeaderImageView.getDrawable()).stop();
                ((AnimationDrawable) mHeaderImageView.getDrawable()).selectDrawable(0);
                break;
            case STATE_READY:
                ((AnimationDrawable) mHeaderImageView.getDrawable()).stop();
                ((AnimationDrawable) mHeaderImageView.getDrawable()).selectDrawable(0);

                break;
            case STATE_REFRESHING:
                ((AnimationDrawable) mHeaderImageView.getDrawable()).start();

                break;
            default:
        }

        mState = state;
    }

    /**
     * Negative heights clamp to 0; setting the container's own LayoutParams back requests a new
     * layout.
     */
    public void setVisiableHeight(int height) {
        if (height < 0)
            height = 0;
        LayoutParams lp = (LayoutParams) mContainer
                .getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    /**
     * Returns the laid-out height, so it reflects setVisiableHeight only after the next layout
     * pass.
     */
    public int getVisiableHeight() {
        return mContainer.getHeight();
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public LinearLayout getContainer() {
        return mContainer;
    }
}
