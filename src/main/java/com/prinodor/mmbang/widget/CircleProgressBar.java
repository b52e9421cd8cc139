/*
 * Draws a ring of small filled dots inside the padded view area and shows progress from 0 to 100
 * as a count of lit dots. The constructor and setProgress both clamp the progress value and turn
 * it into a dot count. onSizeChanged sets the oval the dots sit on, and onDraw lays the dots out
 * clockwise from the top. One instance shows either the whole ring in the background color or only
 * the lit dots in the foreground color, as the isBg flag chooses.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prinodor.mmbang.R;

import java.util.ArrayList;

import unnamed.SineTable;

public class CircleProgressBar extends View {
    private static final int DEFAULT_BG_COLOR = 0xffffffff;
    private static final int DEFAULT_FG_COLOR = 0xffffcb00;
    private int mBackgroundColor = DEFAULT_BG_COLOR;
    private int mForegroundColor = DEFAULT_FG_COLOR;

    private int mProgress = 0;
    /**
     * Number of dot positions around the ring; both the dot size and the angle step come from it.
     */
    private int mCircleCount = 24;
	private int mFgCircleCount = 0;
    private RectF mCircleOval;

    private Paint mBgCirclePaint;
    private Paint mFgCirclePaint;//前景色改变

	/**
	 * Set only from the circleShowBackground attribute, true by default; the one-argument
	 * constructor leaves it false.
	 */
	private boolean isBg;//isBg是背景色，否前景色

    public CircleProgressBar(Context context) {
        super(context);
        this.initParam();
    }
    
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.initParam();
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CircleProgressBar); 
        mBackgroundColor = a.getColor(R.styleable.CircleProgressBar_circleBackgroundColor, DEFAULT_BG_COLOR);
        mForegroundColor = a.getColor(R.styleable.CircleProgressBar_circleForegroundColor, DEFAULT_FG_COLOR);
        mBgCirclePaint.setColor(mBackgroundColor);
        mFgCirclePaint.setColor(mForegroundColor);
        isBg = a.getBoolean(R.styleable.CircleProgressBar_circleShowBackground,true);
        mProgress = a.getInt(R.styleable.CircleProgressBar_circleProgress, 0);
		
        // Clamps the XML progress into 0..100, as setProgress does.
        mProgress = mProgress > 100 ? 100 : mProgress;
		mProgress = mProgress < 0 ? 0 : mProgress;
        a.recycle();
		// 100/mCircleCount is integer division, so with 24 dots rate is 4.0: progress 50 lights 12
		// dots, and progress 100 gives 25, but only 24 dots are ever drawn.
		float rate = 100/mCircleCount;
		mFgCircleCount = (int)(mProgress/rate);

    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		// The dots are laid out in this padded rectangle; its width alone sets the ring size.
		mCircleOval.set(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom);
	}
    private void initParam(){
        mBgCirclePaint = new Paint();
        mBgCirclePaint.setAntiAlias(true);
        mBgCirclePaint.setStyle(Paint.Style.FILL);
        mBgCirclePaint.setColor(mBackgroundColor);

        mFgCirclePaint = new Paint();
        mFgCirclePaint.setAntiAlias(true);
        mFgCirclePaint.setStyle(Paint.Style.FILL);
        mFgCirclePaint.setColor(mForegroundColor);
        
        mCircleOval = new RectF(0, 0, 0, 0);
    }
	
	
	public void setProgress(int progress){
        if(progress > 100){
            progress = 100;
        }
        mProgress = (progress<0 ? 0: progress);
		float rate = 100/mCircleCount;
		mFgCircleCount = (int)(mProgress/rate);
        postInvalidate();
	}

	public int getProgress(){
		return mProgress;
	}

	/**
	 * Reused across draws and cleared at the start of each onDraw.
	 */
	private ArrayList<float[]>points = new ArrayList<float[]>();
	
	@Override	
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each dot gets an equal share of the circumference, minus 1.5 px as a gap. With width
		// 200: perimeter ≈ 628.3, r ≈ 628.3/24/2 − 1.5 ≈ 11.6, deviate ≈ 100 − 11.6 = 88.4, so dot
		// centers lie 88.4 px from the center and the dots stay inside the oval.
		float perimeter = (float)(2f*Math.PI*(mCircleOval.width()/2f));
		float r = perimeter/mCircleCount/2 - 1.5f;
		float deviate = mCircleOval.width()/2f - r;
		int angle = 0;
		// Integer division again: 360/24 gives 15 degrees per step.
		float angleStep = 360/mCircleCount;
		float centerx = mCircleOval.centerX();
		float centery = mCircleOval.centerY();
		points.clear();
		for(int i = 0 ;i < mCircleCount ;i++){
			float[] point = new float[2];
			// Angle 0 is the top and angles grow clockwise in screen coordinates, so each quadrant
			// turns its angle into a 0..90 value for SineTable. For example, angle 0 gives temp
			// 90, so the point is centerx + cos(90)·deviate, centery − sin(90)·deviate, straight
			// above the center.
			if(angle < 90){
				int temp = 90-angle;
				point[0] = centerx + SineTable.getCosine(temp)*deviate;
				point[1] = centery - SineTable.getSine(temp)*deviate;
			}
			else if(angle == 90){
				point[0] = centerx+deviate;
				point[1] = centery;
			}
			else if(angle < 180){
				int temp = angle - 90;
				point[0] = centerx+SineTable.getCosine(temp)*deviate;
				point[1] = centery+SineTable.getSine(temp)*deviate;
			}
			else if(angle == 180){
				point[0] = centerx;
				point[1] = centery+deviate;
			}
			else if(angle < 270){
				int temp = angle - 180;
				point[0] = centerx-SineTable.getSine(temp)*deviate;
				point[1] = centery+SineTable.getCosine(temp)*deviate;
			}
			else if(angle == 270){
				point[0] = centerx - deviate;
				point[1] = centery;
			}
			else if(angle < 360){
				int temp = angle - 270;
				point[0] = centerx-SineTable.getCosine(temp)*deviate;
				point[1] = centery-SineTable.getSine(temp)*deviate;
			}
			points.add(point);
			angle+=angleStep;
		}
		points.trimToSize();
		for(int i = 0; i < points.size();i++){
			// In foreground mode only the first mFgCircleCount dots, counted clockwise from the
			// top, are drawn. The others are left empty, so a background ring needs a second
			// instance.
			if(!isBg){
				if(mFgCircleCount > i){
					// r−1 shrinks each drawn dot one pixel more than its slot radius.
					canvas.drawCircle(points.get(i)[0], points.get(i)[1], r-1, mFgCirclePaint);
				}
				}
			else{
				canvas.drawCircle(points.get(i)[0], points.get(i)[1], r-1, mBgCirclePaint);
			}
		}
		
	}
}
