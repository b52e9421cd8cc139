/*
 * A RatingBar measured from a star drawable: width is the drawable width times the star count plus
 * padding, height the drawable height plus padding. The XML attribute may pick the drawable.
 */
package com.prinodor.mmbang.trialcenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RatingBar;

import com.prinodor.mmbang.R;

public class SmallRedRatingBar extends RatingBar {

    private int mDrawableHeight;
    private int mDrawableWidth;

    public SmallRedRatingBar(Context context) {
        super(context);
        // Without attributes, the sizes always come from ic_star_small_nonselect.
        mDrawableHeight = getResources().getDrawable(R.drawable.ic_star_small_nonselect).getIntrinsicHeight();
        mDrawableWidth = getResources().getDrawable(R.drawable.ic_star_small_nonselect).getIntrinsicWidth();
    }

    public SmallRedRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBarView);
        // Index 0 of the RatingBarView styleable picks the star drawable; if it is absent,
        // ic_star_small_nonselect is used, the same as in the one-argument constructor.
        int ratingSrcID = a.getResourceId(0, R.drawable.ic_star_small_nonselect);
        mDrawableHeight = getResources().getDrawable(ratingSrcID).getIntrinsicHeight();
        mDrawableWidth = getResources().getDrawable(ratingSrcID).getIntrinsicWidth();
        // Both sizes are read before recycle, so the TypedArray is no longer needed.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: width is the drawable width times the star count plus
        // padding. The one-argument constructor takes the drawable sizes from the default star.
        setMeasuredDimension(mDrawableWidth * getNumStars() + getPaddingLeft() + getPaddingRight(), mDrawableHeight + getPaddingTop() + getPaddingBottom());
    }
}
