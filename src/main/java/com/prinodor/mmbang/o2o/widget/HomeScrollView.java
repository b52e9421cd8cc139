/*
 * Defines a ScrollView that hides the header section home_baby_ll1 once the scroll passes an
 * offset T, where T = dpToPx(290) - adHeight. The hide happens at once on a drag, or as a 400 ms
 * snap when the finger lifts partway there. showBabyView brings the header back with an animation
 * while scrolling from 0 to T. mScroller drives both glides through computeScroll. The header view
 * is looked up lazily on first use.
 */
package com.prinodor.mmbang.o2o.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.prinodor.mmbang.R;

import unnamed.AppUtil;

public class HomeScrollView extends ScrollView {
	private Scroller mScroller;
	private static final int SCROLL_DURATION = 400;
	private float mLastY;
	private Context mContext;
	private int adHeight;
	private LinearLayout mHome_baby_ll1,mHome_ad_ll,mHome_ad_ll2;

	public HomeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HomeScrollView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context){
		mContext = context;
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// For example, with a 500px screen and density 1, adHeight = 200+65 = 265 and T = 290-265
		// = 25.
		adHeight = AppUtil.getScreenHeight(context)*2/5 + AppUtil.dpToPx(65);//广告的高度
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 marks that no gesture is in progress. ACTION_UP sets it back to -1.
		if(mLastY == -1)
			mLastY = ev.getRawY();
		if(null == mHome_baby_ll1){
		mHome_baby_ll1 = (LinearLayout) findViewById(R.id.home_baby_ll1);
		}
		
		if(null == mHome_ad_ll){
			mHome_ad_ll = (LinearLayout) findViewById(R.id.home_ad_ll);
		}
		
		switch (ev.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			mLastY = -1;
			// Between T/2 and T, lifting the finger glides forward to T and hides the header. With
			// T = 25 and scrollY 20, the view scrolls the remaining 5px over 400 ms.
			if(mHome_baby_ll1.getVisibility() == View.VISIBLE 
					&& getScrollY()>(AppUtil.dpToPx(290) - adHeight)/2 
					&& getScrollY()<(AppUtil.dpToPx(290) - adHeight) ){
				mScroller.startScroll(0, getScrollY(), 0, AppUtil.dpToPx(290) - adHeight - getScrollY(), SCROLL_DURATION);
				mHome_baby_ll1.setVisibility(View.GONE);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			final float rawY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Dragging beyond T hides the header at once and scrolls back by T.
			if(mHome_baby_ll1.getVisibility() == View.VISIBLE 
					&& getScrollY() > (AppUtil.dpToPx(290) - adHeight)){
				scrollBy(0, -(AppUtil.dpToPx(290) - adHeight));
				mHome_baby_ll1.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	@Override
	public void computeScroll() {
		// Applies the Scroller's current y on each frame and posts another redraw until the glide
		// ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}
	
	/**
	 * The passed view shows the pull-in animation and is then swapped for home_baby_ll1 when the
	 * animation ends. The scroll from 0 to T runs over 2000 ms at the same time.
	 */
	public void showBabyView(final LinearLayout mHome_baby_ll2){
		mHome_baby_ll2.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pull_from_top_in);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mHome_baby_ll2.setVisibility(View.GONE);
				if(null == mHome_baby_ll1){
					mHome_baby_ll1 = (LinearLayout) findViewById(R.id.home_baby_ll1);
				}
				mHome_baby_ll1.setVisibility(View.VISIBLE);
			}
		});
		mHome_baby_ll2.startAnimation(animation);
		mScroller.startScroll(0, 0, 0, AppUtil.dpToPx(290) - adHeight, 2000);
		invalidate();
	}
}
