/*
 * Wheel for the address chooser that draws its items plus two thin gray lines around the center
 * row, and draws nothing when its adapter is missing or empty. drawCenterRect replaces the
 * parent's center drawing, and initResourcesIfNecessary does nothing here.
 */
package com.prinodor.mmbang.trialcenter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.prinodor.mmbang.widget.wheelview.WheelView;

public class AddrWheelView extends WheelView {
    private Paint mLinePaint;

    public AddrWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AddrWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddrWheelView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mLinePaint = new Paint();
        mLinePaint.setColor(0xffcccccc);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            // Updating items
            updateView();

            drawItems(canvas);
            drawCenterRect(canvas);
        }
    }

    @Override
    protected void drawCenterRect(Canvas canvas) {
        // The lines sit 10% beyond half an item from the center and are inset by a twentieth of
        // the width on each side. Example: height 300, item height 60 and width 400 give y = 117
        // and 183, with x running from 20 to 380.
        int center = getHeight() / 2;
        int offset = getItemHeight() / 2;

        // draw lines
        canvas.drawLine(getWidth() / 20, center - (int) (offset * 1.1f), getWidth() - getWidth() / 20, center
                - (int) (offset * 1.1f), mLinePaint);
        canvas.drawLine(getWidth() / 20, center + (int) (offset * 1.1f), getWidth() - getWidth() / 20, center
                + (int) (offset * 1.1f), mLinePaint);

    }

    @Override
    protected void initResourcesIfNecessary() {
    }
}
