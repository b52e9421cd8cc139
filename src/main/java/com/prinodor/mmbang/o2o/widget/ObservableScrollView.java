/*
 * A vertical scroll view that snaps the band of scroll positions from 0 to mMaxDis to one of its
 * edges and reports every scroll change to a listener. A release from onTouchEvent or a slowing
 * fling seen in onScrollChanged calls flingToEnd. flingToEnd picks a target edge from the finger
 * direction and the current offset, then runs the private Scroller through scrollerTask, one frame
 * per post. The flags mCancel and mIsFling are shared by all of these paths: touches set mCancel
 * to hold animation back while a finger is down, and mIsFling marks a fling still in progress.
 */
package com.prinodor.mmbang.o2o.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.prinodor.mmbang.widget.CustomScrollView;

import unnamed.AppUtil;
import unnamed.LogUtil;

/**
 * description:自定义ScrollView，可监听ScrollView滑动.
 */
public class ObservableScrollView extends CustomScrollView
{
    /** 手指向上滑动 */
    private static final int DOWN = 1;
    /** 手指向下滑动 */
    private static final int UP = 2;
    /** 静止初始状态 */
    private static final int UNKNOW = 0;
    /** 每秒滑动距离 */
    private static final int AVERAGE = 1800;
    /** 滚动最大距离 */
    private int mMaxDis;
    /** 滑动状态 */
    private int mDirection;
    /**
     * Raw screen point of the last ACTION_DOWN; ACTION_UP compares its y to set mDirection.
     */
    private PointF mStart = new PointF();
    /**
     * Drives the snap animation and slow in-band flings, always clamped to y in [0, mMaxDis].
     */
    private Scroller scroller;
    private Runnable scrollerTask;
    /** 是否要取消scroller动画 */
    private volatile boolean mCancel;
    /** 是否让抛动画生效 */
    private boolean mIsFling;
    private Context mContext;
    public interface ScrollViewListener
    {

        void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public interface OnEndScrollListener
    {
    }

    private ScrollViewListener mScrollViewListener = null;
    private OnEndScrollListener mOnEndScrollListener;

    public ObservableScrollView(Context context)
    {
        this(context, null);
    }

    public ObservableScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        mDirection = UNKNOW;
        // 220dp in pixels, for example 660 at a 3x density, which is the band the snap logic works
        // within.
        mMaxDis = AppUtil.dpToPx(mContext, 220);
        scroller = new Scroller(getContext());
        scrollerTask = new Runnable()
        {
            @Override
            public void run()
            {
                // While not cancelled, each run advances the scroller one step and applies its y.
                if (!mCancel)
                {
                    scroller.computeScrollOffset();
                    scrollTo(0, scroller.getCurrY());
                }
                else
                {
                    if (scroller != null)
                        scroller.abortAnimation();
                }
                // abortAnimation marks the scroller finished, so a cancelled run stops reposting;
                // a finished run that stopped strictly inside the band snaps again so the view
                // settles at an edge.
                if (!scroller.isFinished())
                {
                    post(this);
                }
                else if (getScrollY() < mMaxDis && getScrollY() > 0)
                    flingToEnd();
            }
        };
    }

    /**
     * Stops any running animation first, then stores the flag read by scrollerTask and flingToEnd.
     */
    public void setCancel(boolean cancel)
    {
        if (scroller != null)
            scroller.abortAnimation();
        mCancel = cancel;
    }

    private void flingToEnd()
    {
        int scrollY = getScrollY();
        LogUtil.logDebug("ning", "flingToEnd mCancel=" + mCancel + ";mDirection=" + mDirection + ";mIsFling=" + mIsFling + ";scrollY="
                + scrollY);
        // A finger is down (set on ACTION_DOWN) and no fling is pending, so nothing is animated
        // under the touch.
        if (mCancel && !mIsFling)
        {
            if (scroller != null)
                scroller.abortAnimation();
        }
        else
        {
            // Positions past the branch's threshold fling with +AVERAGE toward mMaxDis and the
            // others with -AVERAGE toward 0; each branch clears mIsFling so onScrollChanged does
            // not restart the snap mid-animation.
            switch (mDirection)
            {
                case UP:
                    float ratio = 0.3F;
                    // With mMaxDis 660 the threshold is 462: scrollY 500 goes on to 660 and
                    // scrollY 300 returns to 0.
                    if (scrollY < mMaxDis && scrollY >= mMaxDis * (1f - ratio))
                    {
                        scroller.fling(0, scrollY, 0, AVERAGE, 0, 0, 0, mMaxDis);
                        mIsFling = false;
                        post(scrollerTask);
                    }
                    else if (scrollY < mMaxDis && scrollY > 0)
                    {
                        scroller.fling(0, scrollY, 0, -AVERAGE, 0, 0, 0, mMaxDis);
                        mIsFling = false;
                        post(scrollerTask);
                    }
                    break;
                case DOWN:
                    float ratioDown = 0.3F;
                    // The threshold is 0.3 × 660 = 198: scrollY 150 returns to 0 and 250 goes on
                    // to 660.
                    if (scrollY > 0 && scrollY < mMaxDis * ratioDown)
                    {
                        scroller.fling(0, scrollY, 0, -AVERAGE, 0, 0, 0, mMaxDis);
                        mIsFling = false;
                        post(scrollerTask);
                    }
                    else if (scrollY < mMaxDis && scrollY > 0)
                    {
                        scroller.fling(0, scrollY, 0, AVERAGE, 0, 0, 0, mMaxDis);
                        mIsFling = false;
                        post(scrollerTask);
                    }
                    break;
                default:
                    float ratioUnKnow = 0.5F;
                    // With no direction the midpoint decides: below 330 returns to 0, and from 330
                    // up goes to 660.
                    if (scrollY > 0 && scrollY < mMaxDis * ratioUnKnow)
                    {
                        scroller.fling(0, scrollY, 0, -AVERAGE, 0, 0, 0, mMaxDis);
                        mIsFling = false;
                        post(scrollerTask);
                    }
                    else if (scrollY < mMaxDis && scrollY >= mMaxDis * (1f - ratioUnKnow))
                    {
                        scroller.fling(0, scrollY, 0, AVERAGE, 0, 0, 0, mMaxDis);
                        mIsFling = false;
                        post(scrollerTask);
                    }
                    break;
            }
        }

    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener)
    {
        mScrollViewListener = scrollViewListener;
    }

    /**
     * 在指定范围内时由自身的scroller处理fling
     */
    @Override
    public void fling(int velocityY)
    {
        // Setting mIsFling lets ACTION_UP skip its own snap and lets onScrollChanged snap once the
        // fling slows.
        mIsFling = true;
        mCancel = false;
        LogUtil.logDebug("ning", "fling velocityY=" + velocityY);
        int scrollY = getScrollY();
        // Past the band, or faster than AVERAGE downward, the normal fling runs; any other fling,
        // including every upward one, uses the private scroller, for example velocityY 1200 at
        // scrollY 100.
        if (scrollY > mMaxDis || velocityY > AVERAGE)
        {
            if (scroller != null)
            {
                scroller.abortAnimation();
            }
            super.fling(velocityY);
        }
        else
        {
            if (scrollY <= mMaxDis)
            {
                scroller.fling(0, scrollY, 0, velocityY, 0, 0, 0, mMaxDis);
                post(scrollerTask);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Only events the base view consumed update the snap state.
        boolean ret = super.onTouchEvent(ev);
        if (ret)
        {
            switch (ev.getAction())
            {
                case MotionEvent.ACTION_DOWN:

                    if (scroller != null)
                        scroller.abortAnimation();
                    mStart.set(ev.getRawX(), ev.getRawY());
                    mDirection = UNKNOW;
                    // Holds scrollerTask back while the finger is down.
                    mCancel = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging cancels any snap so it does not fight the finger.
                    if (scroller != null)
                        scroller.abortAnimation();
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:

                    mCancel = false;
                    // A larger raw y at release means the finger moved down the screen, which is
                    // stored as UP.
                    mDirection = ev.getRawY() > mStart.y ? UP : DOWN;
                    // If the base handling of this release already called fling(), mIsFling is set
                    // and the snap is left to that fling's end.
                    if (!mIsFling)
                    {
                        flingToEnd();
                    }
                    break;
            }
        }

        return ret;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy)
    {
        super.onScrollChanged(x, y, oldx, oldy);
        // During a fling, a step under 10px with y inside (0, measured height) means it is nearly
        // spent, so the snap starts here.
        if (mIsFling && Math.abs(y - oldy) < 10 && y < getMeasuredHeight() && y > 0)
        {
            flingToEnd();
        }
        // Called on every scroll change, snap frames included.
        if (mScrollViewListener != null)
        {
            mScrollViewListener.onScrolled(this, x, y, oldx, oldy);
        }
    }

    public OnEndScrollListener getOnEndScrollListener()
    {
        return mOnEndScrollListener;
    }

    public void setOnEndScrollListener(OnEndScrollListener onEndScrollListener)
    {
        this.mOnEndScrollListener = onEndScrollListener;
    }

}
