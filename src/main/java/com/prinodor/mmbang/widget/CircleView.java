/*
 * Fills one circle in a fixed yellow-orange color, centered in the view's padded area.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
    private int mBackgroundColor = 0xffffcc00;
    private RectF mCircleOval;
    private Paint mBgCirclePaint;    
    
    public CircleView(Context context) {
        super(context);
        this.initParam();

    }
    
    
    public CircleView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.initParam();

    }
    
    private void initParam(){
        mBgCirclePaint = new Paint();
        mBgCirclePaint.setAntiAlias(true);
        mBgCirclePaint.setStyle(Paint.Style.FILL);
        mBgCirclePaint.setColor(mBackgroundColor);
        
        mCircleOval = new RectF(0, 0, 0, 0);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		// Recomputed on every size change so the circle follows padding and size.
		mCircleOval.set(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom);
	}
	
	@Override	
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The radius is half the padded width, so height plays no part. In a view wider than it is
		// tall, the circle runs past the top and bottom edges.
		canvas.drawCircle(mCircleOval.centerX(), mCircleOval.centerY(), mCircleOval.width()/2, mBgCirclePaint);
	}
}
