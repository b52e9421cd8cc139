/*
 * An image view with a vertical line that, once startRun is called, sweeps back and forth across
 * the screen width, moving one step every 5 ms on the main Handler. stopMove(true) ends the sweep
 * at the next tick. While stopped and the line is shown, touches drag the line and report its x
 * through IVMoveCallBack. Detaching cancels pending ticks and records whether a sweep was running,
 * and reattaching restarts it.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.prinodor.mmbang.R;

import unnamed.DensityUtil2;

public class CustomPlszImageView extends ImageView {
    
    /**
     * 总体时间
     */
    public static final int total_time = 600;
    
    /**
     * 更新的时间间隔
     */
    public static final int each_time = 5;
    
    /**
     * Measured once, in the constructor, via calMoveUnit; call calMoveUnit again if the screen
     * width changes.
     */
    private int screenWidth;
    /**
     * 计算每次移动的单位
     */
    private int moveUnit;
    
    private int startX = 0;
    
    private boolean isPositive = true;
    
    private boolean isStop = false;
    
    /**
     * When true, the line is not drawn and touches are not taken.
     */
    private boolean isClearLine = false;
    
    private Handler mHandler = new Handler();
    
    private boolean isRunning = false;
    
    private boolean resumeRun = false;
    
    private Paint paint = new Paint();
    
    public interface IVMoveCallBack {
        public void onMoved(int iVStartX);
    }
    
    private IVMoveCallBack callBack;

    public void setClearLine(boolean isClearLine) {
        this.isClearLine = isClearLine;
    }

    public void setStartX(int startX) {
        this.startX = startX;
        this.postInvalidate();
    }

    public void stopMove(boolean isStop) {
        this.isStop = isStop;
    }

    private Context context;
    public CustomPlszImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        calMoveUnit();
    }
    public void calMoveUnit() {
        screenWidth = DensityUtil2.getScreenWidth(context);
        moveUnit = screenWidth * each_time / total_time;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!isClearLine){
	        paint.setColor(getResources().getColor(R.color.yellow));
	        paint.setStrokeWidth(4);
	        canvas.drawLine(startX, 0, startX, getMeasuredHeight(), paint);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // callBack must be set before the view is stopped with the line shown, because it is
        // called without a null check.
        if (isStop && !isClearLine) {
            if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
                startX = (int)event.getX();
                postInvalidate();
                callBack.onMoved(startX);
            }
            return true;
        }
        return false;
    }
    
    /**
     * Each tick posts the next one until isStop is seen, so every call starts its own chain of
     * ticks.
     */
    public void startRun(){
        isRunning = true;
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (!isStop) {
                    refeshMove();
                    startRun();
                } else {
                    isRunning = false;
                    if (isClearLine) {
                        postInvalidate();
                    }
                    
                }
                
            }
        }, each_time);
    }
    
    private void refeshMove(){
        // A line moving left keeps going left while a step still leaves it above 0, and a line
        // moving right turns back when the next step would reach screenWidth. For example, with
        // width 1080 and step 9, x = 1071 moving right gives 1080 ≥ 1080, so it moves left to
        // 1062.
        if ((!isPositive && startX - moveUnit > 0) || (startX + moveUnit >= screenWidth && isPositive)) {
            isPositive = false;
        } else {
            isPositive  = true;
        }
        if (isPositive) {
            startX += moveUnit;
        } else {
            startX -= moveUnit;
        }
        postInvalidate();
    }

    public void setIVMoveCallBack(IVMoveCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeRun) {
            resumeRun = false;
            startRun();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Records whether a sweep was running so onAttachedToWindow can restart it, and removes
        // all pending ticks so none run while detached.
        resumeRun = isRunning;
        isRunning = false;
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
