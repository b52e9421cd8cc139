/*
 * WheelView variant that draws its items and then, through its own drawCenterRect, two thin grey
 * lines above and below the centre row; onDraw paints nothing while the adapter is missing or
 * empty.
 */
package com.prinodor.mmbang.parenting.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.prinodor.mmbang.widget.wheelview.WheelView;

import unnamed.DensityUtil;

public class WeekWheelView extends WheelView {

    private Paint mLinePaint;

    public WeekWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public WeekWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeekWheelView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mLinePaint = new Paint();
        mLinePaint.setColor(0xFFCCCCCC);
        // Line width is 1dp converted to pixels.
        mLinePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips super.onDraw and draws the items before the lines, so the lines sit on top.
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            updateView();
            drawItems(canvas);
            drawCenterRect(canvas);
        }
    }

    @Override
    protected void initResourcesIfNecessary() {}

    @Override
    protected void drawCenterRect(Canvas canvas) {
        int center = getHeight() / 2;
        int offset = getWidth() / 20;
        int lineOffset = getItemHeight()/2;
        // E.g. height 300, width 400 and item height 60 put the lines at y 120 and 180, from x 20
        // to 380.
        canvas.drawLine(offset, center - lineOffset, getWidth() - offset, center
                - lineOffset, mLinePaint);
        canvas.drawLine(offset, center + lineOffset, getWidth() - offset, center
                + lineOffset, mLinePaint);
    }
}
