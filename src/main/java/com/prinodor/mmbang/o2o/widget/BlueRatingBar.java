/*
 * Defines a RatingBar whose measured size comes from the intrinsic size of the unchecked star
 * drawable instead of from the parent's measure specs.
 */
package com.prinodor.mmbang.o2o.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

import com.prinodor.mmbang.R;

/**
 * 
 * 自定义小蓝星ratingBar
 * 
 */
public class BlueRatingBar extends RatingBar {

	private int mDrawableWidth;

	private int mDrawableHeight;

	public BlueRatingBar(Context context) {
		super(context);
		init();
	}

	public BlueRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mDrawableHeight = getResources().getDrawable(R.drawable.ic_o2o_star_unchecked).getIntrinsicHeight();
		mDrawableWidth = getResources().getDrawable(R.drawable.ic_o2o_star_unchecked).getIntrinsicWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both measure specs are ignored. For example, 20px stars with 5 stars and 4px padding on
		// each side give a width of 20*5+8 = 108.
		int width = mDrawableWidth * getNumStars() + getPaddingLeft() + getPaddingRight();
		int height = mDrawableHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, height);
	}
}
