/*
 * A RelativeLayout that takes its own size from the parent's constraints, not from its children,
 * and uses 200 px for any dimension left unconstrained. After layout it shifts each child sideways
 * by offset. A Scroller with an accelerating interpolator drives vertical scrolling: each
 * computeScroll pass moves the view to the scroller's current Y and asks for another frame until
 * the scroll ends.
 */
package com.calrevan.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class PopWindowLayout extends RelativeLayout{
    private int offset=0;
    private Scroller scroller;
    public PopWindowLayout(Context context) {
        super(context);
        initScroller(context);
    }

    public PopWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // RelativeLayout still measures the children here; only this view's own size is replaced
        // below, so under AT_MOST it takes the full available size rather than its content size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.EXACTLY) {
            //未限定高度时（MeasureSpec.UNSPECIFIED），默认高度为200
            heightSize=200;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode != MeasureSpec.AT_MOST && widthMode != MeasureSpec.EXACTLY) {
            //未限定宽度时（MeasureSpec.UNSPECIFIED），默认宽度为200
            widthSize=200;
        }
        setMeasuredDimension(widthSize, heightSize);


    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Runs after RelativeLayout has placed the children, so offset is added on top of
            // their computed positions.
            child.layout(child.getLeft()+offset, child.getTop(), child.getRight()+offset, child.getBottom());


        }
    }

    private void initScroller(Context context) {
        scroller = new Scroller(context,
                AnimationUtils.loadInterpolator(context,
                        android.R.anim.accelerate_interpolator));
    }
    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset returns false once the scroll finishes, which ends the
        // postInvalidate loop.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollTo(0, y);
            postInvalidate();
        }
    }

}
