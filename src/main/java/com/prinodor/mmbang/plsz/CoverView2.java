/*
 * Draws a green crop frame centred on the screen and, unless turned off, a red vertical marker
 * line through it; getXY reports the frame's inner area. Sizes come from the hosting Activity's
 * display metrics, not the view's own bounds, so the frame lines up with the screen only when the
 * view's origin is the screen's top-left corner.
 */
package com.prinodor.mmbang.plsz;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 裁剪框视图，可选画出标志线
 */
public class CoverView2 extends View {

    public static final float RATIO_PIC = 12.92f;
    public static final float RATIO_LINE = 0.39f;
    public static final float CROP_WIDTH = 1200;
    public static final int MARGINLEFT = 20;
    private int screenWidth;
    private int screenHeight;
    private float rectHeight;
    private float rectWidth;

    // 裁剪框的起始坐标，终止坐标
    private float rectStartX;
    private float rectStartY;
    private float rectStopX;
    private float rectStopY;

    private boolean hasCover = true;
    private Activity activity;

    public CoverView2(Context context) {
        super(context);
        init(context);
    }

    public CoverView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CoverView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The context must be an Activity; any other context fails this cast.
     */
    private void init(Context context) {
        activity = (Activity) context;
        initSize();
    }

    private void initSize() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The frame leaves MARGINLEFT on each side and its height follows RATIO_PIC: a 1080 px
        // wide screen gives 1040 by about 80.5.
        rectWidth = screenWidth - MARGINLEFT * 2;
        rectHeight = rectWidth / RATIO_PIC;
    }

    /**
     * Does not redraw; the change appears on the next onDraw.
     */
    public void setCover(boolean hasCover) {
        this.hasCover = hasCover;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画裁剪框
        drawRect(canvas);

        // 画标志线
        if (hasCover) {
            drawLine(canvas);
        }

    }

    /**
     * 画裁剪框
     *
     * @param canvas
     */
    public void drawRect(Canvas canvas) {
        Paint rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(0xFF00FF00);
        rectPaint.setStyle(Paint.Style.STROKE);
        // The frame's corners are stored only here, so getXY gives meaningful values only after
        // the first draw.
        rectStartX = MARGINLEFT;
        rectStartY = screenHeight / 2 - rectHeight / 2;
        rectStopX = screenWidth - MARGINLEFT;
        rectStopY = screenHeight / 2 + rectHeight / 2;
        canvas.drawRect(new RectF(rectStartX, rectStartY, rectStopX, rectStopY), rectPaint);
    }

    /**
     * 画出标志线
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        // The line sits RATIO_LINE of the frame width left of its right edge, for example 1060 -
        // 1040 * 0.39 = 654.4, and reaches 100 px beyond the frame above and below.
        float startX = screenWidth - MARGINLEFT - rectWidth * RATIO_LINE;
        float startY = screenHeight / 2 - rectHeight / 2 - 100;
        float stopX = screenWidth - MARGINLEFT - rectWidth * RATIO_LINE;
        float stopY = screenHeight / 2 + rectHeight / 2 + 100;
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }

    public float[] getXY() {
        float[] params = new float[4];
        // Left, top, width and height, shrunk by a few pixels so the area lies inside the stroked
        // border.
        params[0] = rectStartX + 1;
        params[1] = rectStartY + 2;
        params[2] = rectWidth - 2;
        params[3] = rectHeight - 3;
        return params;
    }

}
