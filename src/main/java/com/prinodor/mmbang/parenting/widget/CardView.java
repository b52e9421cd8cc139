/*
 * A FrameLayout that can clip everything it draws, background and children included, to a rounded
 * rectangle, or in round mode to corners of half the width, which gives a circle when the view is
 * square. The round flag and radius come from styled attributes or from the setters. init lazily
 * creates the paints and rectangle once clipping is enabled, and onMeasure sizes the rectangle and
 * derives the round radius. draw then composites the content through two offscreen layers; with
 * neither flag nor radius set it draws like a plain FrameLayout.
 */
package com.prinodor.mmbang.parenting.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.prinodor.mmbang.R;

public class CardView extends FrameLayout {
    private Paint zonePaint;
    private Paint maskPaint;
    private RectF roundRect;

    private boolean isRound;
    private float density;
    private float rect_radius;

    public CardView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        init();
    }

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read from the RatioImageView styleable by index: index 6 gives the round
        // flag and index 2 the corner radius in pixels.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        isRound = array.getBoolean(6, false);
        rect_radius = array.getDimensionPixelOffset(2, 0);
        array.recycle();
        density = getResources().getDisplayMetrics().density;
        init();
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        isRound = array.getBoolean(6, false);
        rect_radius = array.getDimensionPixelOffset(2, 0);
        array.recycle();
        density = getResources().getDisplayMetrics().density;
        init();
    }

    public void setRectRadius(float v) {
        // The argument is in dp and is scaled by the cached density, so 8 at density 3 becomes a
        // 24 px radius.
        rect_radius = v * density;
        init();
        requestLayout();
        invalidate();
    }
    public void setRound(boolean isRound) {
        this.isRound = isRound;
        init();
        // requestLayout is needed because onMeasure is where roundRect gets its size and round
        // mode gets its radius.
        requestLayout();
    }
    private void init() {
        // Each object is created at most once, so repeated setter calls reuse the same instances.
        if (isRound || rect_radius > 0) {
            if (null == maskPaint) {
                maskPaint = new Paint();
                maskPaint.setAntiAlias(true);
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            }
            if (null == zonePaint) {
                zonePaint = new Paint();
                zonePaint.setAntiAlias(true);
                zonePaint.setColor(Color.WHITE);
            }
            if (null == roundRect) {
                roundRect = new RectF();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if ((isRound || rect_radius > 0) && getMeasuredHeight() != 0 && getMeasuredWidth() != 0) {
            if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {

            } else {
                // draw relies on roundRect being filled here, so a measure pass with clipping
                // enabled must run before the first clipped draw.
                roundRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
                if (isRound) {
                    // Integer half of the width: a 101 px wide view gets radius 50.
                    this.rect_radius = getMeasuredWidth() / 2;
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (isRound || rect_radius > 0) {
            /**
             * 1.先画圆角矩形，显示区域
             */
            canvas.saveLayer(roundRect, zonePaint, Canvas.ALL_SAVE_FLAG);
            // The first layer holds a white rounded rectangle that acts as the mask shape.
            canvas.drawRoundRect(roundRect, rect_radius, rect_radius, zonePaint);
            /**
             * 2.取目标图像区域
             */
            canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);
            // Background and children are drawn into the second layer, whose paint uses SRC_IN.
            super.draw(canvas);
            // Restoring the SRC_IN layer composites it onto the mask layer, keeping content only
            // where the white rounded rectangle has pixels, which cuts away the corners.
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }
}
