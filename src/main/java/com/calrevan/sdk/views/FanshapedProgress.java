/*
 * Draws a countdown dial: a filled circle inside a ring, a wedge sweeping counterclockwise from
 * twelve o'clock by currentTime over totalProgress, and the remaining time as mm:ss, or a full
 * wedge with waiting text once none remains. startCountDown turns a start timestamp into seconds
 * left and starts a ProgressCountDownTimer bound to this view and an ImageView, or swaps the dial
 * for that image when time is up; setTime and setProgress feed what onDraw reads.
 */
package com.calrevan.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calrevan.sdk.R;
import com.calrevan.sdk.commons.AppInfo;
import com.calrevan.sdk.utils.DateUtil;

public class FanshapedProgress extends View {

    private CountDownTimer countDownTimer;

    private int currentTime;
    private long totalProgress = 100;
    private long remainingTime;
    private float radius;
    private float ringWidth;
    private float outerRadius;
    private int ringColor;
    private int primaryColor;
    private int secondaryColor;
    private Paint fillPaint;
    private Paint ringPaint;
    private Paint arcFillPaint;
    private Paint arcStrokePaint;
    private Paint textPaint;
    private Paint smallTextPaint;
    private int centerX;
    private int centerY;

    private float textHeight;

    private float minuteWidth;
    private float secondWidth;
    private String minuteUnit = "分";
    private String secondUnit = "秒";
    private float waitingTextWidth;

    private int totalTime = 900;
    int elapsedSeconds;

    public FanshapedProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppInfo.getInstance();
        // The config value is in minutes and is converted to seconds; without it the total stays
        // 900 seconds.
        if (AppInfo.getConfigMap().get("PREDIAGNOSIS_PROCESS_TIME_OUT_THIRD_STAGE") == null) {
            totalTime = 900;
        } else {
            AppInfo.getInstance();
            totalTime = Integer.parseInt(AppInfo.getConfigMap().get("PREDIAGNOSIS_PROCESS_TIME_OUT_THIRD_STAGE").toString()) * 60;
        }


            // Attributes are read by index in the styleable's order: radius defaults to 80, ring
            // width to 10, and the three colours to -1.
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.eku_sdk_CountDownProgress, 0, 0);
            radius = typedArray.getDimension(0, 80);
            ringWidth = typedArray.getDimension(1, 10);
            primaryColor = typedArray.getColor(4, -1);
            ringColor = typedArray.getColor(3, -1);
            secondaryColor = typedArray.getColor(2, -1);


        // A stroke straddles its path, so ring and wedge outline centre on this radius: radius 80
        // and width 10 give 85, covering 80 to 90.
        outerRadius = radius + ringWidth / 2;


        // 内圆
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(primaryColor);
        fillPaint.setStyle(Paint.Style.FILL);


        // 外圆
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);

        // 扇形填充
        arcFillPaint = new Paint();
        arcFillPaint.setAntiAlias(true);
        arcFillPaint.setColor(secondaryColor);
        arcFillPaint.setStyle(Paint.Style.FILL);

        // 扇形边框
        arcStrokePaint = new Paint();
        arcStrokePaint.setAntiAlias(true);
        arcStrokePaint.setColor(primaryColor);
        arcStrokePaint.setStyle(Paint.Style.STROKE);
        arcStrokePaint.setStrokeWidth(ringWidth);

        // 文字
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(ringColor);
        // Digit text size is half the radius and small text a fifth, e.g. 40 and 16 for a radius
        // of 80.
        textPaint.setTextSize((int) (radius / 2));


        // 小文字
        smallTextPaint = new Paint();
        smallTextPaint.setAntiAlias(true);
        smallTextPaint.setStyle(Paint.Style.FILL);
        smallTextPaint.setColor(ringColor);
        smallTextPaint.setTextSize((int) (radius / 5));

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Full line height of the digit font; baselines drop a quarter of it below centre so
        // digits sit roughly centred.
        textHeight = (int) Math.ceil(fm.descent - fm.ascent);


    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;

    }

    @Override
    protected void onDraw(Canvas canvas) {

        centerX = this.getWidth() / 2;
        centerY = this.getHeight() / 2;

        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        canvas.drawCircle(centerX, centerY, radius + ringWidth / 2, ringPaint);

        RectF oval = new RectF();
        oval.left = centerX - outerRadius;
        oval.top = centerY - outerRadius;
        oval.right = centerX - outerRadius + outerRadius * 2;
        oval.bottom = centerY - outerRadius + outerRadius * 2;

        // The negative sweep runs counterclockwise from the top: currentTime 225 of 900 sweeps -90
        // degrees; the first call fills the wedge through the centre, the second strokes its edge
        // over the ring.
        canvas.drawArc(oval, -90, 360 * -((float) currentTime / totalProgress), true, arcFillPaint);
        canvas.drawArc(oval, -90, 360 * -((float) currentTime / totalProgress), false, arcStrokePaint);





        if (remainingTime > 0) {
            // E.g. 605 seconds gives minutes 10 and seconds 5, shown as "10:" and "05".
            long seconds = remainingTime % 60;
            long minutes = remainingTime / 60;
            String strMinute = String.valueOf(minutes)+":";
            String strSecond = String.valueOf(seconds);

            if (minutes < 10) {
                strMinute = "0"+String.valueOf(minutes)+":";
            }

            // Under ten seconds the minutes become "00:" and seconds two digits, e.g. 7 gives
            // "00:07".
            if (remainingTime < 10) {
                strMinute = "00:";
                strSecond = "0"+String.valueOf(remainingTime);
            }



            if (seconds < 10) {
                strSecond = "0"+String.valueOf(seconds);
            }





            minuteWidth = textPaint.measureText(strMinute, 0, strMinute.length());
            secondWidth = textPaint.measureText(strSecond, 0, strSecond.length());



            // Minutes end at the centre and seconds start there, so the colon sits on the vertical
            // centre line.
            canvas.drawText(strMinute, centerX - minuteWidth, centerY + textHeight / 4,
                    textPaint);
            canvas.drawText(strSecond, centerX, centerY + textHeight / 4, textPaint);
        } else {

            // 进度已完成
            canvas.drawArc(oval, -90, -360, true, arcFillPaint);
            canvas.drawArc(oval, -90, -360, false, arcStrokePaint);

            String completedText = "等待中";
            waitingTextWidth = textPaint.measureText(completedText, 0, completedText.length());
          canvas.drawText(completedText, centerX - waitingTextWidth / 2, centerY + textHeight / 4,
                    textPaint);
        }

    }

    /**
     * Only stores the value; the redraw comes from setProgress.
     */
    public void setTime(int time) {
        currentTime = time;
    }

    public void setProgress(long progress) {
        remainingTime = progress;
        // postInvalidate schedules the redraw on the UI thread, so callers need not be on it.
        postInvalidate();
    }


    public final void startCountDown(long awaitingTime, ImageView iv) {
        setTotalProgress(totalTime);
        // awaitingTime is a start time in milliseconds compared with DateUtil.getCurrTimeMillis();
        // started 300 s ago with a total of 900, the countdown below is 600 s.
        elapsedSeconds = Integer.parseInt(Long.valueOf((DateUtil.getCurrTimeMillis() - awaitingTime) / 1000).toString());

        int countDownSec = totalTime - elapsedSeconds;

        // Cancels any earlier timer so only one drives this view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // At one second or less left no timer starts; the image view shows the waiting icon and
        // the dial leaves the layout.
        if (countDownSec > 1) {
            countDownTimer = new ProgressCountDownTimer(this,countDownSec * 1000, iv);
            countDownTimer.start();
        } else {
            iv.setVisibility(VISIBLE);
            this.setVisibility(GONE);
            iv.setImageResource(R.drawable.consult_wait_icon);
        }
    }


}
