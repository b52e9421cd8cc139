/*
 * Draws a filled orange triangle pointing down, inside a square whose side is 30dp converted to
 * pixels. init computes the side once, onMeasure forces that size whatever the parent offers, and
 * onDraw builds a three-point path from the same side length.
 */
package com.prinodor.mmbang.nineoclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AppUtil;

/**
 * 三角形
 */
public class ThreeangelView extends View {
    private int mSideSize;

    public ThreeangelView(Context context) {
        super(context);
        init();
    }

    public ThreeangelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThreeangelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This overrides the size that super just measured, so layout width and height settings
        // have no effect on this view.
        setMeasuredDimension(mSideSize, mSideSize);
    }

    private void init() {
        mSideSize = AppUtil.dip2px(getContext(), 30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFFFF9E00);// 填充颜色
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3f);

        Path path = new Path();
        path.moveTo(0, 0);// 起点
        path.lineTo(mSideSize, 0);// 第二个点
        // The apex sits at half the width and two thirds of the height. With a 90px side, the
        // points are (0,0), (90,0) and (45,60), so the bottom third stays empty.
        path.lineTo(mSideSize / 2, mSideSize * 2 / 3);// 第三个点
        path.close();// 回到起点

        canvas.drawPath(path, paint);
    }
}
