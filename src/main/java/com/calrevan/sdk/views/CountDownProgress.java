/*
 * View that draws a filled circle inside a ring, a clockwise arc from twelve o'clock sweeping
 * progress/totalProgress of a full turn, and the progress as time text in the middle, or 等待中 when
 * progress is zero or negative. Sizes and colors are read once from styled attributes in the
 * constructor; setProgress stores the value and asks for a redraw, and onDraw recomputes the
 * center from the current size on each pass.
 */
package com.calrevan.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calrevan.sdk.R;

/**
 * 
 * <p>Description: 圆形倒计时进度</p>
 */
public class CountDownProgress extends View {

	/**
	 * The text reads this as seconds, and the arc uses it as the numerator over totalProgress.
	 */
	private int progress;
	private int totalProgress = 100;
	private Paint fillPaint;
	private Paint ringPaint;
	private Paint progressPaint;
	private Paint textPaint;
	private float radius;
	private float ringWidth;
	private int fillColor;
	private int ringColor;
	private int progressColor;
	private float arcRadius;
	private float textWidth;
	private float textBaseline;
	private int centerX, centerY;

	public CountDownProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.eku_sdk_CountDownProgress, 0, 0);
		// Attributes are read by index in the styleable's order; the defaults are radius 80 px,
		// ring width 10 px and opaque white for all three colors.
		radius = array.getDimension(0, 80);
		ringWidth = array.getDimension(1, 10);
		fillColor = array.getColor(2, 0xFFFFFFFF);
		progressColor = array.getColor(3, 0xFFFFFFFF);
		ringColor = array.getColor(4, 0xFFFFFFFF);

		// The ring stroke is centered on this radius, so with the defaults 80 and 10 it is 85 and
		// the ring spans 80 to 90.
		arcRadius = radius + ringWidth / 2;

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(fillColor);
		fillPaint.setStyle(Paint.Style.FILL);

		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setColor(ringColor);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(ringWidth);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(progressColor);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(ringWidth);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(progressColor);
		// Text size scales with the circle, e.g. 32 px for the default radius 80.
		textPaint.setTextSize((int) (radius / 2.5));

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Full line height; onDraw adds a quarter of it to the center y to lower the baseline so
		// the text sits near the vertical middle.
		textBaseline = (int) Math.ceil(fm.descent - fm.ascent);
	}

	public void setTotalProgress(int totalProgress) {
		this.totalProgress = totalProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		canvas.drawCircle(centerX, centerY, radius, fillPaint);
		canvas.drawCircle(centerX, centerY, radius + ringWidth / 2, ringPaint);
		RectF oval = new RectF();
		oval.left = centerX - arcRadius;
		oval.top = centerY - arcRadius;
		oval.right = centerX - arcRadius + 2 * arcRadius;
		oval.bottom = centerY - arcRadius + 2 * arcRadius;

		if (progress >= 0) {
			// A full turn is reached when progress equals totalProgress, e.g. 25 of 100 sweeps 90
			// degrees.
			canvas.drawArc(oval, -90, 360 * ((float) progress / totalProgress),
					false, progressPaint);
		} else {
			// Negative progress draws a zero sweep.
			canvas.drawArc(oval, -90, 360 * (float) 0 / totalProgress, false,
					progressPaint);
		}

		if (progress > 0) {
			String progressText;
			String minutePart;
			String secondPart;
			// For example, 125 shows 02分05秒.
			int seconds = progress % 60;
			int minutes = progress / 60;
			String minuteText = String.valueOf(minutes);
			String secondText = String.valueOf(seconds);
			// Under a minute uses a colon format, 7 becoming 00:07 and 45 becoming 00:45; from 60
			// upward the 分/秒 format with two-digit parts is used.
			if (progress < 60) {
				if (progress < 10) {
					progressText = "00:0" + progress;
				} else {
					progressText = "00:" + progress;
				}
			} else {
				// Minutes are padded only below 10 and never cut, so 6000 shows 100分00秒.
				if (minutes < 10) {
					minutePart = "0" + minutes;
				} else {
					minutePart = minuteText;
				}
				if (seconds < 10) {
					secondPart = "0" + seconds;
				} else {
					secondPart = secondText;
				}
				progressText = minutePart + "分" + secondPart + "秒";
			}

			textWidth = textPaint.measureText(progressText, 0,
					progressText.length());
			// Subtracting half the measured width centers the text horizontally.
			canvas.drawText(progressText, centerX - textWidth / 2, centerY
					+ textBaseline / 4, textPaint);
		} else if (progress < 0) {
			String waitText = "等待中";
			textWidth = textPaint.measureText(waitText, 0, waitText.length());
			canvas.drawText(waitText, centerX - textWidth / 2, centerY
					+ textBaseline / 4, textPaint);
		} else if (progress == 0) {
			String waitText = "等待中";
			textWidth = textPaint.measureText(waitText, 0, waitText.length());
			canvas.drawText(waitText, centerX - textWidth / 2, centerY
					+ textBaseline / 4, textPaint);
		}

	}

	// 外部调用进行赋值
	public void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate queues the redraw on the UI thread, so a timer thread can call this
		// directly.
		postInvalidate();
	}

}
