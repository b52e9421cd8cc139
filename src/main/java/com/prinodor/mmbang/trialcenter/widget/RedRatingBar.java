/*
 * A RatingBar whose measured size comes from the ic_star_nonselect drawable: one drawable width
 * per star plus padding, and one drawable height plus padding.
 */
package com.prinodor.mmbang.trialcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

import com.prinodor.mmbang.R;

public class RedRatingBar extends RatingBar {

    private int mDrawableHeight;
    private int mDrawableWidth;

    public RedRatingBar(Context context) {
        super(context);
        init();
    }

    public RedRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mDrawableHeight = getResources().getDrawable(R.drawable.ic_star_nonselect).getIntrinsicHeight();
        mDrawableWidth = getResources().getDrawable(R.drawable.ic_star_nonselect).getIntrinsicWidth();
    }

    /**
     * The measure specs are ignored, so the parent's limits never shrink or stretch the bar.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mDrawableWidth * getNumStars() + getPaddingLeft() + getPaddingRight(), mDrawableHeight + getPaddingTop() + getPaddingBottom());
    }

}
