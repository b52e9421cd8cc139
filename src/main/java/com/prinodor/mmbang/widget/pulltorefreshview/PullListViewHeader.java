/*
 * A pull-to-refresh header for a list. It wraps an inflated container whose height starts at zero
 * and is changed by setVisiableHeight, and bottom gravity keeps the content pinned to the lower
 * edge as the header grows. While the user pulls, pullDownAnimation swaps in one of seven still
 * frames based on pull distance. setState then moves between the normal, ready and refreshing
 * states, updating the hint text and either running or rewinding the frame animation on the same
 * ImageView.
 */
package com.prinodor.mmbang.widget.pulltorefreshview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.DensityUtil;

public class PullListViewHeader extends LinearLayout {
	public LinearLayout mContainer;
	private ImageView mArrowImageView;
	private TextView mHintTextView;
	/**
	 * Starts at STATE_NORMAL, so a first setState(STATE_NORMAL) returns early and leaves the text
	 * and image as inflated.
	 */
	private int mState = STATE_NORMAL;

	private int headerHeight;

	private SimpleDateFormat mSimpleFormat;

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	/**
	 * Set to the current time each time the header returns to STATE_NORMAL.
	 */
	private long mLastRefrashTime;

	private final int ROTATE_ANIM_DURATION = 180;
	private DateFormat mDateFormat;

	public PullListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public PullListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("ResourceAsColor")
	private void initView(Context context) {

		// The zero height hides the header until setVisiableHeight is called. These LinearLayout
		// params are what setVisiableHeight later casts back.
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);

		// The lookups search this view's children, so they find views inside the inflated
		// container.
		mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		// 初始的最小高度
		headerHeight = DensityUtil.dipToPx(context, 60);
	}

	public int getState() {
		return mState;
	}

	/**
	 * Formats the time as year-month-day hour:minute; the formatter objects are created on the
	 * first call and reused after that.
	 */
	private String getTransforDate(long time) {

		String format = "yyyy-MM-dd HH:mm";

		if (mDateFormat == null) {
			mDateFormat = new DateFormat();
			mSimpleFormat = new SimpleDateFormat();
		}
		mSimpleFormat.applyPattern(format);
		return mSimpleFormat.format(new Date(time));
	}

	@SuppressLint("ResourceAsColor")
	public void setState(int state) {
		// Repeated calls with the same state do nothing, so the animation is not restarted on
		// every touch move.
		if (state == mState)
			return;

		// 把状态图标置为重来

		if (state == STATE_REFRESHING) { // 显示进度loading动画

			AnimationDrawable ad = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.ic_pull_refresh_anim);
			// 然后在xml创建的ImageView上引用这个框架动画
			mArrowImageView.setImageDrawable(ad);
			((AnimationDrawable) mArrowImageView.getDrawable()).start();
		} else {
			// 假如已经在loading状态则停止loading的动画，重置成动画的第一帧以便于从头开始

			Drawable drawable = mArrowImageView.getDrawable();
			// Leaving the refreshing state stops the animation and rewinds it to frame 0, so the
			// next refresh plays from the beginning.
			if (drawable != null && drawable instanceof AnimationDrawable) {
				((AnimationDrawable) drawable).stop();
				((AnimationDrawable) drawable).selectDrawable(0);
			} else {
				if ((mArrowImageView.getDrawable()) instanceof AnimationDrawable) {
					((AnimationDrawable) mArrowImageView.getDrawable()).start();
				} else {
					AnimationDrawable ad = (AnimationDrawable) getResources()
							.getDrawable(R.drawable.ic_pull_refresh_anim);
					// 然后在xml创建的ImageView上引用这个框架动画
					mArrowImageView.setImageDrawable(ad);
					((AnimationDrawable) mArrowImageView.getDrawable()).start();
				}
			}

		}

		switch (state) {
		case STATE_NORMAL:
			// Entering the normal state records the time at which the header was reset.
			mLastRefrashTime = System.currentTimeMillis();

			mHintTextView.setText(R.string.xlistview_header_hint_normal);

			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mHintTextView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.xlistview_header_hint_loading);

			break;
		default:
		}
		mState = state;
	}
	
	/**
	 * A result of 0 means the pull is beyond the last band, and the current image is kept.
	 */
	public void pullDownAnimation(int scale){
		int ResId = getPullDownImage(scale);
		if(ResId != 0){
			mArrowImageView.setImageResource(ResId);
		}
		
	}
	
	
	/**
	 * 下拉动画
	 */
	private int getPullDownImage(int scale){
		int ResId = 0;
		int startSize = 60;       //起始像素
		int maxSize = 100;        //最大像素
		// Integer division gives 40 / 6 = 6. The bands are therefore: up to 60 for frame 0, then
		// 61–66, 67–72, 73–78, 79–84, 85–90 and 91–96. For example, a scale of 75 falls in the
		// 73–78 band and gives pull_down_3, while 97 and above returns 0.
		int sizeParagraph = (maxSize-startSize) / 6; // 40 像素分成六份 来进行六次改变
		if (scale <= startSize) {
			ResId = R.drawable.pull_down_0;
		}  else if ((scale > startSize) && (scale <= (startSize+sizeParagraph))) { 
			ResId = R.drawable.pull_down_1;
		}
		else if ((scale > (startSize+sizeParagraph)) && (scale <= (startSize+(2*sizeParagraph)))) {  
			ResId = R.drawable.pull_down_2;
		}
		else if ((scale > (startSize+(2*sizeParagraph))) && (scale <= (startSize+(3*sizeParagraph)))) {
			ResId = R.drawable.pull_down_3;
		}
		else if ((scale > (startSize+(3*sizeParagraph))) && (scale <= (startSize+(4*sizeParagraph)))) {
			ResId = R.drawable.pull_down_4;
		}
		else if ((scale > (startSize+(4*sizeParagraph))) && (scale <= (startSize+(5*sizeParagraph)))) {
			ResId = R.drawable.pull_down_5;
		}
		else if ((scale > (startSize+(5*sizeParagraph))) && (scale <= (startSize+(6*sizeParagraph)))) {
			ResId = R.drawable.pull_down_6;
		}
		return ResId;
	}

	public void setVisiableHeight(int height) {
		// Negative heights from overshooting drags are clamped to zero.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// This returns the laid-out height, which can lag behind the value set by
		// setVisiableHeight until the next layout pass.
		return mContainer.getHeight();
	}

	/**
	 * @return the headerHeight
	 */
	public int getHeaderHeight() {

		return headerHeight;
	}

	/**
	 * This only stores the value; the container's current height is not changed here.
	 */
	public void setHeaderHeight(int headerHeight) {
		this.headerHeight = headerHeight;

	}

	public LinearLayout getContainer() {
		return mContainer;
	}

}
