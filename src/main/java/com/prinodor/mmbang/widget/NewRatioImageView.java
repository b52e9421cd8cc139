/*
 * Sizes an ImageView so its measured height is its width times mRatio, which comes from the
 * layout's ratio attribute (0.3 when absent) or from setRatio. A ratio of exactly -1 hands
 * measuring back to ImageView.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.prinodor.mmbang.R;

public class NewRatioImageView extends ImageView {

    /**
     * Stays 0 when the one-argument constructor is used, so such a view measures with zero height
     * until setRatio is called.
     */
    private float mRatio;

    public NewRatioImageView(Context context) {
        super(context);
    }

    public NewRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.NewRatioImageView);
        mRatio = array.getFloat(R.styleable.NewRatioImageView_ratio, 0.3f);
        array.recycle();
    }

    public NewRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.NewRatioImageView);
        mRatio = array.getFloat(R.styleable.NewRatioImageView_ratio, 0.3f);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio == -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The spec size is taken whatever the spec mode is, so the view fills whatever width
            // the parent offers.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // For example, a width of 1000 px with ratio 0.3 gives a height of 300.
            int height = Math.round(width * mRatio);
            setMeasuredDimension(width, height);
        }
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        // Forces a new measure pass, so the new ratio takes effect.
        requestLayout();
    }
}
