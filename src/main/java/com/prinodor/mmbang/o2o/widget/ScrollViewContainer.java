/*
 * Lays out its first two children itself, the second right below the first, both shifted by
 * mMoveLen. dispatchTouchEvent moves mMoveLen during an edge drag. On release a Scroller animates
 * it to 0 or to minus the height, and computeScroll feeds each step back into the layout.
 */
package com.prinodor.mmbang.o2o.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * Holds two screens one above the other (its first two children, ScrollViews). Pulled up past a
 * quarter of its height while the first screen is scrolled to its end, it moves on to the second
 * screen and tells its ScrollStateListener; pulled down while the second is at its top, it moves
 * back to the first.
 */
public class ScrollViewContainer extends RelativeLayout {

    public interface ScrollStateListener {
        /** The first screen was scrolled past its end and the second one is shown. */
        void onEndScroll();
    }

    private ScrollStateListener mListener;
    private final Scroller mScroller;
    private View mTopView;
    private View mBottomView;
    /**
     * Y of the last touch event, so each move adds only its own change.
     */
    private float mLastY;
    /** 0 shows the first screen, -height the second. */
    private float mMoveLen;
    /**
     * Which screen the container rests on; it switches on release, not during the drag.
     */
    private boolean mOnSecond;
    /**
     * Set once a drag has taken over the gesture, so later moves keep going to the container even
     * if the inner view has left its edge.
     */
    private boolean mDragging;

    public ScrollViewContainer(Context context) {
        this(context, null);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public void setScrollStateListener(ScrollStateListener listener) {
        mListener = listener;
    }

    /** Goes back to the first screen at once. */
    public void scrollToFirst() {
        mScroller.abortAnimation();
        mOnSecond = false;
        mMoveLen = 0;
        requestLayout();
    }

    private static boolean atBottom(View v) {
        if (v instanceof ScrollView) {
            ScrollView sv = (ScrollView) v;
            View child = sv.getChildAt(0);
            // The bottom is reached when the scroll position plus the visible height covers the
            // content, so 400 + 800 >= 1200 counts. An empty scroll view, or any other view type,
            // counts as at the bottom.
            return child == null || sv.getScrollY() + sv.getHeight() >= child.getMeasuredHeight();
        }
        return true;
    }

    private static boolean atTop(View v) {
        return v.getScrollY() == 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The children are picked up in onLayout, so before the first layout every touch goes
        // straight to them.
        if (mTopView == null || mBottomView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragging = false;
                // A touch stops a running settle animation, leaving mMoveLen where it is.
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                if (!mOnSecond && (mDragging || (dy < 0 && atBottom(mTopView)))) {
                    mDragging = true;
                    // Kept between -height and 0; returning true keeps this move from the
                    // children.
                    mMoveLen = Math.max(-getHeight(), Math.min(0, mMoveLen + dy));
                    requestLayout();
                    return true;
                } else if (mOnSecond && (mDragging || (dy > 0 && atTop(mBottomView)))) {
                    mDragging = true;
                    mMoveLen = Math.max(-getHeight(), Math.min(0, mMoveLen + dy));
                    requestLayout();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Both thresholds sit a quarter of the way from the start. With height 800, a
                    // pull from the first screen to -250 passes -200 and goes on. A pull from the
                    // second screen to -550 passes -600 and goes back.
                    boolean toSecond = mOnSecond ? mMoveLen < -getHeight() * 3 / 4f
                            : mMoveLen < -getHeight() / 4f;
                    int target = toSecond ? -getHeight() : 0;
                    mScroller.startScroll(0, (int) mMoveLen, 0, (int) (target - mMoveLen), 300);
                    invalidate();
                    if (toSecond && !mOnSecond && mListener != null) {
                        // Fires on release when moving on from the first screen, before the
                        // animation ends.
                        mListener.onEndScroll();
                    }
                    mOnSecond = toSecond;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each animation step becomes the new offset, and a new layout moves the children.
            mMoveLen = mScroller.getCurrY();
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() < 2) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        mTopView = getChildAt(0);
        mBottomView = getChildAt(1);
        int offset = (int) mMoveLen;
        mTopView.layout(0, offset, mTopView.getMeasuredWidth(), offset + mTopView.getMeasuredHeight());
        mBottomView.layout(0, offset + mTopView.getMeasuredHeight(), mBottomView.getMeasuredWidth(),
                offset + mTopView.getMeasuredHeight() + mBottomView.getMeasuredHeight());
    }
}
