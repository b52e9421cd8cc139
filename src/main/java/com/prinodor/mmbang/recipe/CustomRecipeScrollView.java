/*
 * Scroll view that, on each scroll change and measure pass, reports which registered child views
 * cross a trigger line and whether one tracked view has scrolled past the top.
 * startCheckViewShowState adds groups of views with an OnShowListener, and checkShowView tests
 * them against a line at scrollY plus mFactor of the view height. startCheckViewVisibility sets
 * the single view that checkSpecialView compares with scrollY. Direct scrollTo calls are dropped
 * while scrollBy still moves content, and touch interception yields to mostly horizontal drags.
 */
package com.prinodor.mmbang.recipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtil;
import unnamed.ScreenUtil;

/**
 * 自定义带有判断view是否可见的ScrollView
 */
public class CustomRecipeScrollView extends ScrollView{
	/**
	 * 屏幕高度
	 */
	public int mScreenHeight;
	/**
	 * 某项开始显示的比例
	 * <p>例如，如果完全进入屏幕的可见区域才开始显示，设为1；
	 * <p>如果进入屏幕可见区域的0.5就开始显示，设为0.5
	 */
	private float mFactor = 0.9f;
	
	/**
	 * 滑动状态改变的监听器，可以是位置状态，手动状态，等等
	 */
	private OnStateChangeListener mViewStateListener;
	
	/**
	 * 需要被特殊状态控制的View,可以为null
	 */
	private View mCheckedView;
	
	/**
	 * Each startCheckViewShowState call appends a holder, so groups accumulate; the same list
	 * registered twice is checked twice.
	 */
	private List<ShowHolder> mHolders;
	
	class ShowHolder{
		List<View> views;
		OnShowListener showListener;

		private ShowHolder(){}
	}
	
	public CustomRecipeScrollView(Context context) {
		super(context);
		init();
	}
	
	public CustomRecipeScrollView(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces the screen height from init with this view's measured height, so the trigger
		// line follows the viewport; the check then reruns now that sizes are known.
		mScreenHeight = getMeasuredHeight();
		checkShowView();
	}
	
	private void init(){
		mScreenHeight = ScreenUtil.getScreenHeight(getContext());
		mHolders = new ArrayList<ShowHolder>();
	}

	/**
	 * 当需要不断判断某个view的显示状态时，使用此方法
	 * @param view
	 * @param viewStateListener
	 */
	public void startCheckViewVisibility(View view, OnStateChangeListener viewStateListener){
		// Replaces any earlier tracked view; passing null for either argument makes
		// checkSpecialView return at once.
		mCheckedView = view;
		mViewStateListener = viewStateListener;
	}
	
	/**
	 * 在滑动开始的时候，需要多判断几次不同的view组的显示状态
	 * @param views
	 * @param showListener
	 */
	public void startCheckViewShowState(List<View> views, OnShowListener showListener){
		ShowHolder holder = new ShowHolder();
		holder.views = views;
		holder.showListener = showListener;
		mHolders.add(holder);
	}
	
	/**
	 * 设置开始显示的比例，默认为0.9
	 * @param factor
	 */
	public void setFactor(float factor){
		this.mFactor = factor;
	}
	
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		LogUtil.logError("Corvin", "onScrollChanged......oldt is " + oldt + " t is " + t);
		// Both checks run on every scroll step, so listeners get repeated calls with the same view
		// or state while scrolling.
		checkSpecialView();
		checkShowView();
	}

	//不调用super，直接的滚动请求被忽略，只记录日志
	public void scrollTo(int x, int y) {
		LogUtil.logError("Corvin", "scrollTo getScrollY() is " + getScrollY() + " y is " + y);
	}

	public void scrollBy(int x, int y) {
		// Goes to the superclass scrollTo because this class's scrollTo does nothing; calling the
		// override would drop every scrollBy too.
		super.scrollTo(getScrollX() + x, getScrollY() + y);
		LogUtil.logError("Corvin", "scrollBy");
	};
	
	/**
	 * 根据比例，判断要加载那个view的数据预加载
	 */
	private void checkShowView(){
		for(ShowHolder holder : mHolders){
			List<View> views = holder.views;
			OnShowListener mShowListener =holder.showListener;
			
			if(views == null || views.size() == 0)
				continue;
			if(mShowListener == null)
				continue;
			/*
			 * Y轴的顶部为scrollY值
			 */
			int othlen = (int)(mScreenHeight * mFactor);
			// Example: height 1000 and factor 0.9 give othlen 900; at scrollY 300 the line is at
			// 1200, so a child spanning 1100 to 1400 is reported, but one starting at 1200 is not,
			// as both bounds are exclusive.
			int thePosition = getScrollY() + othlen;
			int i = 0;
			for(View view : views){
				int top = view.getTop();
				int bottom = view.getBottom();
				if(thePosition > top && thePosition < bottom){
					// Fires on every check while the line stays inside the view, not only when it
					// first enters.
					mShowListener.onShow(view);
				}
				++i;
			}
		}
	}

	/**
	 * 监测被检查的view是否已滑过顶部
	 */
	private void checkSpecialView(){
		if(mCheckedView== null || mViewStateListener == null)
			return;
		
		final int scrollY = getScrollY();
		// The tracked view's parent must give it LinearLayout.LayoutParams, otherwise this cast
		// throws ClassCastException.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mCheckedView.getLayoutParams();
		// Example: top 400, topMargin 20 and paddingTop 10 give 430, so scrollY 430 or more
		// reports false and 429 reports true.
		int isShowViewTop = mCheckedView.getTop() + lp.topMargin + mCheckedView.getPaddingTop();
		if(scrollY >= isShowViewTop){
			mViewStateListener.onStateChanged(mCheckedView, false);
		}else{
			mViewStateListener.onStateChanged(mCheckedView, true);
		}
	}
	
	/**
	 * 累计滑动距离，横向滑动多于纵向时不拦截触摸事件
	 */
	private float xDistance, yDistance, xLast, yLast;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
			switch (ev.getAction()) {
		       case MotionEvent.ACTION_DOWN:
		    	    xDistance = yDistance = 0f;
		            xLast = ev.getX();
		            yLast = ev.getY();
		            break;
		        case MotionEvent.ACTION_MOVE:
		        	 final float curX = ev.getX();
		             final float curY = ev.getY();
		           
		             // Absolute steps are summed, so after moves of 30 horizontally and 10
		             // vertically the totals are 30 and 10 and interception is refused, leaving
		             // the drag to the children.
		             xDistance += Math.abs(curX - xLast);
		             yDistance += Math.abs(curY - yLast);
		             xLast = curX;
		             yLast = curY;
		             if(xDistance > yDistance)
		                return false;
		       default:
		    	   break;
		    }
		 return super.onInterceptTouchEvent(ev);
	}
	
	public static interface OnStateChangeListener{
		/**
		 * 根据需要，判断为是否在特定位置时使用
		 * @param isShow 此项是否已经显示出view,显示true,不显示false
		 */
		void onStateChanged(View view, boolean isShow);
	}
	
	public static interface OnShowListener{
		/**
		 * 当某项view可以显示时
		 * @param view
		 */
		void onShow(View view);
	}
}
