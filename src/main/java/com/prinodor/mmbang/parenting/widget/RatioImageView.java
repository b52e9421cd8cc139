/*
 * Measures the view from its width alone when a positive ratio is set, and clips its drawing to a
 * rounded rectangle. The radius is either the set corner radius or half the shorter side. The
 * border is drawn last, over the image, as a stroke inset by half its width.
 */
package com.prinodor.mmbang.parenting.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.prinodor.mmbang.R;

/**
 * An ImageView whose height follows its width over a ratio, a width / height (a ratio of -1 keeps normal
 * measuring), drawn with rounded corners or as a circle and an optional border.
 * Attributes are read by index from the RatioImageView styleable, as CardView does: index 0 is the
 * ratio, index 2 the corner radius in px, index 6 the round flag.
 */
public class RatioImageView extends ImageView {

    private float mRatio = -1;
    private float rectRadius;
    private boolean isRound;
    private float borderWidth;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RatioImageView(Context context) {
        super(context);
        init();
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // -1 is the default when the attribute is absent, which onMeasure treats as no ratio.
        mRatio = array.getFloat(0, -1);
        rectRadius = array.getDimensionPixelOffset(2, 0);
        isRound = array.getBoolean(6, false);
        array.recycle();
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.LTGRAY);
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    /** v is in dp and is stored as px. */
    public void setRectRadius(float v) {
        // Example: 8 dp at density 2 is stored as 16 px.
        rectRadius = v * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setRound(boolean round) {
        isRound = round;
        invalidate();
    }

    /** width is in px; 0 draws no border. */
    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ratios of zero or below fall back to normal measuring, which also keeps the division
        // below away from zero.
        if (mRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Only the width spec's size is used, whatever its mode; with ratio 1.5 a width of 300
            // px gives height 200.
            setMeasuredDimension(width, Math.round(width / mRatio));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side makes a square view a circle and a wider view a pill; the round
        // flag overrides rectRadius.
        float radius = isRound ? Math.min(getWidth(), getHeight()) / 2f : rectRadius;
        rect.set(0, 0, getWidth(), getHeight());
        if (radius > 0) {
            clipPath.reset();
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.save();
            // The save and restore keep the clip off the border that is drawn afterwards.
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        if (borderWidth > 0) {
            float half = borderWidth / 2f;
            // A stroke is centred on its path, so insetting by half its width keeps the whole
            // stroke inside the view; width 4 insets by 2 on each side.
            rect.inset(half, half);
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }
    }
}
