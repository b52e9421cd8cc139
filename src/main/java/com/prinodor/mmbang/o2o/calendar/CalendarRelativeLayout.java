/*
 * Lets the user collapse or expand a month calendar by dragging vertically, expressed as child 0's
 * scrollY running from 0 (isTop) to calculateHeight(5). onInterceptTouchEvent decides whether a
 * drag stays with the children: taps, mostly horizontal swipes over the calendar rows, or list
 * scrolling. Otherwise it takes the drag. onTouchEvent then scrolls child 0 by the damped finger
 * movement and, on release, starts a Scroller snap to 0 or to the five-row offset, which
 * computeScroll advances frame by frame. setCaldroidFragment and setCaldroidListener must be
 * called before touch events arrive, because row height and onExpandChange calls come from them. A
 * PullListView with id listview must be among the descendants for the list checks.
 */
package com.prinodor.mmbang.o2o.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import unnamed.AppUtil;
import com.prinodor.mmbang.widget.calendar.CaldroidFragment;
import unnamed.CalendarListener;
import unnamed.StatisticsUtil;

/**
 * 自定义RelativeLayout，实现滑动切换日历显示模式
 */
public class CalendarRelativeLayout extends RelativeLayout{
	
	/**
	 * 触发时的最小速度
	 */
    public final int SNAP_VELOCITY = 100;
    /**
     * 滚动动画所需的时间
     */
    private static final int SCROLL_TIME                = 500;
    /**
     * 手指滑动距离的缩减比例
     */
    private static final float OFFSET_RADIO = 1.3f;
    private Scroller mScroller;
    private int mHeadHeight;//显示头布局的高度
    private int mSelectRow;//月日历选中那行
    private int mRowHeight;//月日历行高
    private int mLineSpacing;//两行中间距离
    /**
     * True while child 0 is at, or snapping to, scrollY 0; the release logic picks its thresholds
     * from this flag.
     */
    private boolean isTop                           = true;
    private CaldroidFragment mCaldroidFragment;
    /**
     * 最后Touch的y坐标
     */
    private float mLastMotionY;
    /**
     * 手指滑动的距离
     */
    private float mDeltaY;


    /**
     * Positive when the finger moves up between two MOVE events.
     */
    private float mItDeltaY;//滑动过程中的距离

    private VelocityTracker mVelocityTracker;
    private boolean isChildListener = false;

    private Context mContext;

    private PullListView mPullListView;

    /**
     * xDistance and yDistance add up the absolute path travelled since DOWN, used to tell a
     * horizontal swipe from a vertical drag.
     */
    private float xDistance, yDistance, xLast, yLast;

    boolean isClick = false;
    float mDownX,mDownY;
    private CalendarListener mCaldroidListener;//通知日历头布局滑动处理事件

    public CalendarRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public CalendarRelativeLayout(Context context){
        super(context);
        mContext = context;
        init();
    }
    public void init(){
    	mScroller = new Scroller(mContext, new DecelerateInterpolator());
    	// Gap counted once between each pair of rows in calculateHeight.
    	mLineSpacing = AppUtil.dpToPx(mContext, 2);
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		//calendarFragment没有获取到正确值
		if (mRowHeight == 0) {
			// Fetched lazily and retried on each event while it is still zero.
			mRowHeight = mCaldroidFragment.getRowHeight();
		}
		//xml中没有设置findViewById无法找到控件
		if (mPullListView == null) {
			mPullListView = (PullListView) findViewById(R.id.listview);
		}
    	float y = ev.getY();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = y;
				isClick =true;
				yDistance = xDistance = 0f;
				xLast = ev.getX();
				yLast = ev.getY();
				mDownX = xLast;
				mDownY = yLast;
				// DOWN is never taken, so children always receive it; a later MOVE can still take
				// over.
				return super.onInterceptTouchEvent(ev);
			case MotionEvent.ACTION_MOVE:
				isChildListener = false;
	            mItDeltaY = mLastMotionY - y;
				mLastMotionY = y;
				final float curX = ev.getX();
				final float curY = ev.getY();
				float xOffset = Math.abs(curX-xLast);
				float yOffset = Math.abs(curY-yLast);
				xDistance += xOffset;
				yDistance += yOffset;
				xLast = curX;
				yLast = curY;
				float distanceX = Math.abs(curX - mDownX);
				float distanceY = Math.abs(curY - mDownY);
				// Once the finger leaves the touch-slop box around the down point, isClick stays
				// false for the rest of the gesture.
				if(distanceX < ViewConfiguration.get(mContext).getScaledTouchSlop() && distanceY < ViewConfiguration.get(mContext).getScaledTouchSlop()){
					
				}else{
					isClick = false;
				}
				//OnClick事件
				if (isClick) {
					return super.onInterceptTouchEvent(ev);
				}
				//日历展开的时候，不拦截触摸事件
				if((xDistance+10 > yDistance)&&isTop){
					if (curY > 0 && curY < calculateHeight(6)) {
						isChildListener = true;
						return false;
					}
				}
				//日历展开的时候，listview 第一个position位置向下滑动时，拦截触摸事件
				if(getChildAt(0).getScrollY() == calculateHeight(5) && mPullListView != null){
                   if (mItDeltaY < 0.0f) {
                   	if(mPullListView.getFirstVisiblePosition() == 0){
                   		return true;//日历头部可以移动
                   	}
                   	isChildListener = true;
                       return false;
				}else if(mItDeltaY >=0.0f){
					isChildListener = true;
					return false;
				}
			}
			break;
	
		case MotionEvent.ACTION_UP:
			// 拦截后，使滑动事件未到达listview，直接返回
			if (isChildListener || isClick) {
				isChildListener = false;
				return false;
			}
			break;
		default:
			break;
		}
		// Every MOVE not released above, and any UP after a drag this view owns, is intercepted.
		return true;
	}

	//计算当前滑动距离
	private int calculateHeight(int rowConunt){
		int result = 0;
		if (rowConunt < 1) {
			return 0;
		}else{
			result =  mRowHeight*rowConunt + mLineSpacing*(rowConunt-1);
		}
		return result;
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        createVelocityTracker(event);
        float y = event.getY();
        int scrollYFirst = getChildAt(0).getScrollY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionY = y;
            break;
        case MotionEvent.ACTION_UP:
        	boolean isScoll = false;
            if(isTop){
            	// From the open state, dragging at least one row height finishes the collapse to
            	// the five-row offset in SCROLL_TIME; anything less springs back to 0.
            	if(scrollYFirst >= mRowHeight){//改变日历显示个数初始偏移位置，向上滑动位于第一列或两列后缩进至一列
            		isTop = false;
            		mCaldroidListener.onExpandChange(true);
            		mScroller.startScroll(0, scrollYFirst, 0, calculateHeight(5)-scrollYFirst, SCROLL_TIME);
					invalidate();
					isScoll = true;
					StatisticsUtil.onEvent(mContext, "TrackingO2ONew363_Date_DragUpDown");
                }else{//向下滑动处理过程
                	isTop = true;
                    mCaldroidListener.onExpandChange(false);
                	// No duration is passed here, so the Scroller's default duration of 250 ms is
                	// used.
                	mScroller.startScroll(0, scrollYFirst, 0, -scrollYFirst);
                	invalidate();
                	isScoll = true;
                	StatisticsUtil.onEvent(mContext, "TrackingO2ONew363_Date_DragUpDown");
                }
			}else{
				// From the collapsed state, the calendar stays collapsed only while the offset is
				// still beyond four rows; otherwise it opens to 0.
				if (scrollYFirst > calculateHeight(4)) {//改变日历显示模式，向下滑位于缩进一列后展开至5列
					isTop = false;
					mCaldroidListener.onExpandChange(true);
					mScroller.startScroll(0, scrollYFirst, 0, calculateHeight(5)-scrollYFirst, SCROLL_TIME);
					invalidate();
					isScoll = true;
					StatisticsUtil.onEvent(mContext, "TrackingO2ONew363_Date_DragUpDown");
				}else{//向上滑动处理过程
					isTop = true;
					mCaldroidListener.onExpandChange(false);
					mScroller.startScroll(0, scrollYFirst, 0, -scrollYFirst, SCROLL_TIME);
					invalidate();
					isScoll = true;
					StatisticsUtil.onEvent(mContext, "TrackingO2ONew363_Date_DragUpDown");
				}
			}
        	
        	if (!isScoll) {
        		if(mDeltaY >0 && getScrollVelocity(event) > SNAP_VELOCITY){//改变日历显示模式，向下滑位于第一列缩进以后展开至5列
        			mScroller.startScroll(0, scrollYFirst, 0, calculateHeight(5)-scrollYFirst, SCROLL_TIME);
    				invalidate();
    				isTop = false;
    				mCaldroidListener.onExpandChange(true);
    				StatisticsUtil.onEvent(mContext, "TrackingO2ONew363_Date_DragUpDown");
        		}else if(mDeltaY <0 && getScrollVelocity(event) > SNAP_VELOCITY){//向上滑动处理过程
        			mScroller.startScroll(0, scrollYFirst, 0, -scrollYFirst, SCROLL_TIME);
    				invalidate();
    				isTop = true;
    				mCaldroidListener.onExpandChange(false);
    				StatisticsUtil.onEvent(mContext, "TrackingO2ONew363_Date_DragUpDown");
        		}
			}
        	//还原手指离开时的状态
        	mLastMotionY = 0;
        	mDeltaY = 0;
        	break;
        case MotionEvent.ACTION_MOVE:
            // Positive when the finger moves up. Dividing by 1.3 makes the content trail the
            // finger, so 13 px of finger movement scrolls 10 px.
            mDeltaY = mLastMotionY - y;
            mLastMotionY = y;
            float  doMoveDistance = mDeltaY/OFFSET_RADIO;
            if (mDeltaY < 0) {//向上滑动
                 // Reducing the offset moves freely above the selected row's offset. Between that
                 // offset and 0, it also reports onExpandChange(false). A step that would go below
                 // 0 is clamped to exactly 0.
                 if((scrollYFirst+ doMoveDistance) >= calculateHeight(mSelectRow)){
                     getChildAt(0).scrollBy(0, (int)doMoveDistance);
                 }else if((scrollYFirst + doMoveDistance) > 0){
                 	getChildAt(0).scrollBy(0, (int)doMoveDistance);
                     mCaldroidListener.onExpandChange(false);
                 }else if( scrollYFirst != 0){
                 	getChildAt(0).scrollBy(0, -scrollYFirst);
                 }
			} else if (mDeltaY > 0) {//向下滑动
				// Increasing the offset is free below the selected row's offset. A step that
				// crosses it snaps to exactly that offset and reports onExpandChange(true): with
				// 100 px rows, 4 px spacing and row 2 that offset is 204, so from 190 with a 20 px
				// step the view scrolls 14. Steps reaching the five-row offset are dropped.
				if ((scrollYFirst + doMoveDistance) < calculateHeight(mSelectRow)) {
					getChildAt(0).scrollBy(0, (int)doMoveDistance);
				} else if ((scrollYFirst + doMoveDistance) < calculateHeight(5)) {
					if (scrollYFirst < calculateHeight(mSelectRow)) {
						mCaldroidListener.onExpandChange(true);
						getChildAt(0).scrollBy(0, calculateHeight(mSelectRow)-scrollYFirst);
					} else if (scrollYFirst == calculateHeight(mSelectRow)){
						mCaldroidListener.onExpandChange(true);
						getChildAt(0).scrollBy(0, (int)doMoveDistance);
					} else {
						getChildAt(0).scrollBy(0, (int)doMoveDistance);
					}
				}
			}
            break;
		default:
			break;
		}
		return true;
	}



    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }
    /**
     * Feeds the release event, then reports the absolute horizontal velocity in pixels per second.
     */
    private int getScrollVelocity(MotionEvent event) {
        mVelocityTracker.addMovement(event);
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getXVelocity();
        return Math.abs(velocity);
    }
    @Override
    public void computeScroll() {//重写View的 computeScroll() 方法，使View自己完成递进式滑动。
        if (mScroller.computeScrollOffset()) {
        	getChildAt(0).scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }
    /*******************************对外方法***********************************/
    public void setCaldroidFragment(CaldroidFragment fragment){
    	mCaldroidFragment = fragment;
    }
    public void setHeadHeight(int height){
    	mHeadHeight = height;
    }
    
    /**
     * Row count whose offset acts as the intermediate stop when dragging the offset upward.
     */
    public void setSelectRow(int row){
    	mSelectRow = row;
    }
    public void setCaldroidListener(CalendarListener listener){
    	mCaldroidListener = listener;
    }
}
