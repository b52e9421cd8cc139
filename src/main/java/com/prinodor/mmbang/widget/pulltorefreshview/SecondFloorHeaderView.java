/*
 * A pull-to-refresh header that can also reveal a "second floor" panel. A container inflated from
 * a layout starts at zero height and grows as callers pass drag offsets to setVisiableHeight.
 * setState swaps the arrow image and hint text for the normal, ready, refreshing and second-floor
 * states. initSecondFloor fills the background image and title from home data, and scale zooms
 * that image.
 */
package com.prinodor.mmbang.widget.pulltorefreshview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.HomeInfoNew;
import com.prinodor.mmbang.vo.SecondFloor;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ImageLoader2;
import unnamed.DensityUtil2;

public class SecondFloorHeaderView extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	public final static int STATE_PULL_SECOND_FLOOR = 3;
	public final static int STATE_RELEASE_SECOND_FLOOR = 4;

	/**
	 * Starting at STATE_NORMAL means a first setState(STATE_NORMAL) returns early, so it neither
	 * sets the hint text nor stamps the time.
	 */
	private int mState = STATE_NORMAL;

	public LinearLayout mContainer;
	private ImageView mArrowImageView;
	private TextView mHintTextView;
	private ImageView mImageView;
	private View mRelativeLayout;


	private final int ROTATE_ANIM_DURATION =180;
	private long mLastRefrashTime;
	private SimpleDateFormat mSimpleFormat;
	private DateFormat mDateFormat;
	private String mSecondFloorString;
	
	private int mScreenWidth;

	/**
	 * Defaults to 600dp in initView and can be overridden by setHeaderHeight; this class only
	 * returns it, never reads it itself.
	 */
	private int headerHeight;					//headerView的高度

	public SecondFloorHeaderView(Context context) {
		super(context);
		initView(context);
	}

	public SecondFloorHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}



	private void initView(Context context) {
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;

		// Zero height keeps the header hidden until setVisiableHeight grows it.
		LayoutParams lp = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);


		// With a null parent the inflated root gets no layout params of its own, so the lp passed
		// to addView supplies them.
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.second_floor_header, null);

		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);

		// These lookups only succeed because addView ran first and put the inflated views under
		// this view.
		mRelativeLayout = findViewById(R.id.xlistview_header_content);
		mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);

		mHintTextView = (TextView) findViewById(R.id.hint_text);
		mImageView = (ImageView) findViewById(R.id.background_image);

		headerHeight=DensityUtil2.dp2px(context,600);
	}
	
	public void initSecondFloor(HomeInfoNew mHomeinfo,boolean isFromCache){
		SecondFloor mSecondFloor = mHomeinfo.second_floor;
		if (mSecondFloor != null) {
			mSecondFloorString = mSecondFloor.title;
			// Cached data updates only the title and keeps the current image. A null second_floor
			// shows the placeholder, but mSecondFloorString keeps its previous value.
			if (mSecondFloor.img != null && !isFromCache) {
				String imgUrl = mSecondFloor.img;
				ImageLoader2.loadThumbnail(getContext(), imgUrl, mImageView,R.drawable.rectangle_image);
			}
		} else {
			mImageView.setImageResource(R.drawable.rectangle_image);
		}

	}

	public void scale(float scale) {
		mImageView.setScaleX(scale);
		mImageView.setScaleY(scale);
	}


	public int getState() {
		return mState;
	}

	private String getTransforDate(long time) {
		String format = "yyyy-MM-dd HH:mm";
		// mDateFormat acts only as the lazy-init flag; the formatting is done by mSimpleFormat,
		// whose pattern is reapplied on each call.
		if (mDateFormat == null) {
			mDateFormat = new DateFormat();
			mSimpleFormat = new SimpleDateFormat();
		}
		mSimpleFormat.applyPattern(format);
		return mSimpleFormat.format(new Date(time));
	}

	public void setState(int state) {
		// Repeated calls with the same state do nothing, so a running refresh animation is not
		// restarted while the drag continues.
		if (state == mState)
			return;
		if (state == STATE_REFRESHING) {
			// 显示进度
			AnimationDrawable  ad = (AnimationDrawable ) getResources().getDrawable(R.drawable.arrow_down);
			mArrowImageView.setImageDrawable(ad);
			((AnimationDrawable) mArrowImageView.getDrawable()).start();

		} else if (state == STATE_READY) {
			// 显示箭头
			mArrowImageView.setImageResource(R.drawable.arrowup);


		} else if (state == STATE_RELEASE_SECOND_FLOOR) {
			mArrowImageView.setImageResource(R.drawable.arrowup);
		} else {
			mArrowImageView.setImageResource(R.drawable.arrowdown);
		}
		// This second step sets the hint text. STATE_PULL_SECOND_FLOOR and unknown values reach
		// only the arrow fallback above and leave the text unchanged.
		switch (state) {
			case STATE_NORMAL:

				mLastRefrashTime = System.currentTimeMillis();
				mHintTextView
						.setText(R.string.xlistview_header_hint_normal);
				break;
			case STATE_READY:
				if (mState != STATE_READY) {
					mHintTextView
							.setText(R.string.xlistview_header_hint_ready);
				}
				break;
			case STATE_REFRESHING:
				mHintTextView
						.setText(R.string.xlistview_header_hint_loading);
				break;
			case STATE_RELEASE_SECOND_FLOOR:
				// Without a loaded title, the hint keeps whatever text it showed before.
				if (mSecondFloorString != null) {

					mHintTextView.setText(mSecondFloorString);
				}

				break;

			default:
		}

		mState = state;
	}

	public void pullDownAnimation(int offsetHeight) {
		getPullDownImage(offsetHeight);
	}

	private int getPullDownImage(int offsetHeight) {
		// Integer division makes offset 6, so the bands are: up to 60 gives frame 0, 61–66 gives
		// frame 1, and so on to 91–96 for frame 6. For example, 70 falls in 67–72 and gives
		// pull_down_2. Anything above 96 returns 0.
		int offset = 40 / 6;
		int resId = 0;
		int startPoint = 60;
		if (offsetHeight <= startPoint) {
			resId = R.drawable.pull_down_0;
		} else if (offsetHeight > startPoint
				&& offsetHeight <= (startPoint + offset)) {
			resId = R.drawable.pull_down_1;
		} else if (offsetHeight > (startPoint + offset)
				&& offsetHeight <= (startPoint + offset * 2)) {
			resId = R.drawable.pull_down_2;
		} else if (offsetHeight > (startPoint + offset * 2)
				&& offsetHeight <= (startPoint + offset * 3)) {
			resId = R.drawable.pull_down_3;
		} else if (offsetHeight > (startPoint + offset * 3)
				&& offsetHeight <= (startPoint + offset * 4)) {
			resId = R.drawable.pull_down_4;
		} else if (offsetHeight > (startPoint + offset * 4)
				&& offsetHeight <= (startPoint + offset * 5)) {
			resId = R.drawable.pull_down_5;
		} else if (offsetHeight > (startPoint + offset * 5)
				&& offsetHeight <= (startPoint + offset * 6)) {
			resId = R.drawable.pull_down_6;
		}
		return resId;
	}

	/**
	 * Negative drag heights are clamped to 0. The inner content is always sized to the screen
	 * width, so on a 1080px-wide screen it stays 1080px tall and the container shows only part of
	 * it.
	 */
	public void setVisiableHeight(int height) {
		int tmpHeight = height;
		if (height < 0)
			tmpHeight = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer
				.getLayoutParams();
		lp.height = tmpHeight;
		mContainer.setLayoutParams(lp);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRelativeLayout.getLayoutParams();
		layoutParams.height = mScreenWidth;
		mRelativeLayout.setLayoutParams(layoutParams);
	}
	public int getVisiableHeight() {
		// Reads back the height set last, which is 0 before the first setVisiableHeight.
		return mContainer.getLayoutParams().height;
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
