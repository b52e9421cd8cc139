/*
 * Hosts a collapsible header bar above a pull-to-refresh list and decides which of them gets each
 * vertical drag. The intercept step tracks the drag from the down point and treats it as a click
 * while it stays inside the touch slop. Once the bar is hidden it hands every move to the list;
 * while the bar shows, it keeps the gesture so onTouchEvent can scroll the bar up and hide it.
 * Both handlers share mLastMotionY, and onTouchEvent relies on the intercept step having looked up
 * the bar first.
 */
package com.prinodor.mmbang.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

public class HomeRelativeLayout extends RelativeLayout {

    private PullListView mPullListView;

    private static final int SCROLL_TIME = 500;

    /**
     * Finger travel is divided by this before scrolling the bar, so 13 px of upward drag moves the
     * bar by 10 px.
     */
    private static final float OFFSET_RADIO = 1.3f;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private LinearLayout mHome_baby_ll;
    // 上次触摸的Y坐标
    private float mLastMotionY;
    private float mDeltaY;
    public final int SNAP_VELOCITY = 100;
    private Context mContext;
    /**
     * Drag state (mItDeltaY, isChildListener) is set only by onInterceptTouchEvent;
     * isChildListener records whether the list received the current gesture.
     */
    private int mSelectRow;
    private float mItDeltaY;
    private boolean isTop = true;
    private boolean isChildListener = false;
    public HomeRelativeLayout(Context context) {
        super(context);
        mContext=context;
        init();
    }

    public HomeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    public void init() {
        // The decelerate interpolator makes any scroll run by computeScroll slow down toward its
        // end.
        mScroller = new Scroller(mContext, new DecelerateInterpolator());
    }
    /**
     * 拦截touch事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // The bar and list are looked up lazily on the first touch, because the children are only
        // attached after inflation.
        if (mHome_baby_ll == null) {
            mHome_baby_ll = (LinearLayout) findViewById(R.id.home_baby_ll1);
        }
        if(mPullListView==null){
            mPullListView=(PullListView) findViewById(R.id.home_hot_list);
        }

        float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                isClick=true;
                yDistance =0;
                xDistance =0;
                xLast = ev.getX();
                yLast = ev.getY();
                mDownX = xLast;
                mDownY = yLast;
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                isChildListener=false;
                // Positive values mean the finger moved up, e.g. last y 300 and current y 290
                // gives 10.
                mItDeltaY = mLastMotionY - y;
                mLastMotionY = y;
                final float curX = ev.getX();
                final float curY =ev.getY();
                final float offsetX = Math.abs(curX - xLast);
                final float offsetY = Math.abs(curY - yLast);
                xDistance+=offsetX;
                yDistance +=offsetY;
                xLast = curX;
                yLast = curY;
                // Distances are measured from the down point, not from the last event, so a slow
                // drift still ends click mode once its total passes the slop.
                float x=Math.abs(curX-mDownX);
                float Y=Math.abs(curY-mDownY);
                if(x<ViewConfiguration.get(mContext).getScaledTouchSlop()&&Y<ViewConfiguration.get(mContext).getScaledTouchSlop()){

                }else{
                    isClick=false;
                }
                // While the gesture is still a click nothing is intercepted, so taps reach the
                // children. Once isClick turns false it stays false until the next ACTION_DOWN.
                if(isClick) return super.onInterceptTouchEvent(ev);
                // The list only gets a say when the bar is GONE. Then every drag goes to the
                // list, including a downward drag while it shows its first item.
                if (mHome_baby_ll.getVisibility() == View.GONE) {
                    if (mItDeltaY < 0) {
                        // the list shows its first item: let the list handle it (e.g. pull to refresh)
                        if (mPullListView.getFirstVisiblePosition() == 0) {
                            isChildListener = true;
                            return false;
                        } else {
                            isChildListener = true; // Child could scroll，use Child's touchEvent
                            return false;
                        }
                    } else if (mItDeltaY >= 0) {
                        isChildListener = true; // Child could scroll，use Child's touchEvent
                        return false;
                    }
                }
                // Reached only while the bar is visible: the method falls through to return true,
                // which takes the gesture from the list and sends the rest of it to onTouchEvent.
                break;
            case MotionEvent.ACTION_UP:
                // A release after a click or after a list-owned drag is passed on; any other
                // release is intercepted.
                if(isChildListener||isClick){
                    isChildListener=false;
                    return false;
                }
        }
        return true;
    }
    /**
     * Finger position at ACTION_DOWN, used to test the touch slop.
     */
    float mDownX;
    float mDownY;

    /**
     * The last position and the summed path length on each axis, reset at ACTION_DOWN; xDistance
     * and yDistance only grow during the gesture.
     */
    float xDistance, yDistance, xLast, yLast;
    boolean isClick=false;
    /**
     * touch事件，向上滑动时滚动宝宝信息栏。
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        createVelocityTracker(ev);
        final float y = ev.getY();
        // The first child's scroll offset is read here, although the bar scrolls by its own offset
        // below.
        final int scrollY = getChildAt(0).getScrollY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                mDeltaY = mLastMotionY - y;
                mLastMotionY = y;
                // The int cast below truncates, so a 1 px move gives 0.77 and does not move the
                // bar; only moves of 2 px or more do.
                final float d = mDeltaY/OFFSET_RADIO;
                // Downward drags are consumed here without any effect, so a hidden bar is not
                // brought back by dragging.
                if (mDeltaY < 0) {
                } else if (mDeltaY > 0) {
                    if (mHome_baby_ll.getVisibility() == View.VISIBLE) {
                        mHome_baby_ll.scrollBy(0, (int)d);
                        // The bar scrolls away fully before it is hidden; with a height of 200 px
                        // that takes about 260 px of upward finger travel. Resetting the scroll to
                        // 0 first means the bar is not offset when it is made visible again.
                        if (mHome_baby_ll.getScrollY() >= mHome_baby_ll.getHeight()) {
                            mHome_baby_ll.scrollTo(0, 0);
                            mHome_baby_ll.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:

                break;
            default:
                break;
        }
        // Every event is consumed so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Creates the velocity tracker on demand and records the event.
     */
    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }
    /**
     * 返回手指水平滑动速度的绝对值。
     */
    private int getScrollVelocity(MotionEvent event) {
        mVelocityTracker.addMovement(event);
        // 1000提示：速度单位 1px/1000ms
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getXVelocity();
        return Math.abs(velocity);
    }

    @Override
    public void computeScroll() {
        // While the scroller is running, each frame moves the first child to the current Y and
        // posts another invalidate, which brings the next computeScroll.
        if (mScroller.computeScrollOffset()) {
            getChildAt(0).scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

}
