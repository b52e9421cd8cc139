/*
 * Draws the left-hand axis strip of a body-weight chart: an optional thin grey vertical line at
 * paddingLeft, a two-line unit caption near the top, and numeric tick labels spaced evenly up the
 * axis height. Callers set the tick count, minimum value, step, margins and left padding through
 * setters before the first draw. onDraw fixes the axis height once and then calls drawY, which
 * places the labels from the bottom up. The view never consumes touches, and values such as the
 * listener, sub count and middle X are only stored.
 */
package com.prinodor.mmbang.parenting.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class BodyWeightChartViewLeft extends View {

	private Context context;
	/**
	 * Number of tick positions along the axis; drawY divides by mainNum - 1, so it must be at
	 * least 2 before the first draw, because a value of 1 makes that integer division throw.
	 */
	private int mainNum;
	private String yLabelColor = "#666666";
	private Paint paint;
	public int paddingLeft;
	private static final String UNIT_1 = "单位";
	private static final String UNIT_2 = "(kg)";
	private int middleLineWidth;

	private int xLabelMarginRight;
	private int yLabelTextSize;

	private TemperatureChartView.OnPointClickListener pointListener;
	private float hintRingMaxRadius;
	private float hintRingMinRadius;
	private float hintTextSize;
	private int hintYIndex;
	private int hintY;
	private float hintYIndex_SMALL;
	private float hintTextSize2;
	private int subNum;
	/**
	 * Usable axis height in pixels; it stays 0 until the first onDraw computes it and is not
	 * recomputed afterwards.
	 */
	private int bheight = 0;

	private int maxYValue = 100;
    private int minYValue = 40;

	private int valuePer = 1;
	private int marginTop = 0;
	private int marginBottom = 0;

	public BodyWeightChartViewLeft(Context ct) {
		super(ct);
		init(ct);
	}

	public BodyWeightChartViewLeft(Context ct, AttributeSet attrs) {
		super(ct, attrs);
		init(ct);
	}

	public BodyWeightChartViewLeft(Context ct, AttributeSet attrs, int defStyle) {
		super(ct, attrs, defStyle);
		init(ct);
	}

	@TargetApi(11)
	private void init(Context ct) {
		// Converts the fixed dp sizes to pixels once, using the display density at construction
		// time; hintYIndex 3 and the 0.4 fraction choose the tick that drawY computes hintY for.
		this.context = ct;

		initPaint();

		paddingLeft = dip2px(context, 40f);
		middleLineWidth = dip2px(context, 3f);
		xLabelMarginRight = dip2px(context, 17f);
		yLabelTextSize = dip2px(context, 12f);
		hintRingMaxRadius = dip2px(context, 36f);
		hintRingMinRadius = dip2px(context, 33f);
		hintTextSize = dip2px(context, 14f);
		hintTextSize2 = dip2px(context, 16f);
		hintYIndex = 3;
		hintYIndex_SMALL = 0.4f;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int height = getHeight();

		// Computed only on the first draw: with a view height of 400 and top and bottom margins of
		// 20 each, bheight becomes 360 and keeps that value on later draws, so margins set
		// afterwards do not change it.
		if (bheight == 0) {
			bheight = height - marginBottom - marginTop;
		}

		if (isylineshow) {
			paint.setColor(Color.parseColor("#DFDFDF"));
			paint.setStrokeWidth(1);
			// The line runs from y 4 to bheight - 1 at x = paddingLeft, the same x the label
			// column is measured back from.
			canvas.drawLine(paddingLeft, 4,
					paddingLeft, bheight - 1, paint);
		}
		// region 画左边标线
		drawY(canvas);
		// endregion

	}

	/**
	 * 画y坐标轴
	 * 
	 * @param canvas
	 */
	private void drawY(Canvas canvas) {
		int height = bheight;
		// Labels are drawn center-aligned (initPaint sets Align.CENTER), so startX is the centre
		// of the label column, xLabelMarginRight to the left of the axis line.
		int startX = paddingLeft - xLabelMarginRight;
		// 刻度值的间隔
		int averageHeight = height / (mainNum - 1);

		String label = null;
		paint.setColor(Color.parseColor(yLabelColor));
		paint.setTextSize(yLabelTextSize);
		// 画单位text
		drawXYText(
				UNIT_1,
				startX + dip2px(context, 2f),
				marginTop
						+ dip2px(context, 13f),
				canvas, paint);
		// The second caption line sits below the first by the height of the first caption's first
		// character plus 3 dp.
		drawXYText(
				UNIT_2,
				startX + dip2px(context, 2f),
				marginTop	+ dip2px(context, 16f)
						+ getTextHeight(UNIT_1, paint), canvas, paint);
		// 画刻度线
		for (int i = 0; i < mainNum; i++) {
			// Skips the last index, so only mainNum - 1 labels are drawn; with mainNum 7 labels
			// exist for i 0 to 5 and the top position stays empty.
			if(i != mainNum - 1){
				// 刻度值
				label = getLeftLabel(i);
				int lHeight = getTextHeight(label, paint);
			
					// Index 0 lands at the bottom: with bheight 360, mainNum 7 (averageHeight 60)
					// and marginTop 0, i 0 gets baseline 360 plus half the text height and i 5
					// gets 60 plus half; the half-height offset centres the text on its tick.
					int textY = averageHeight * (mainNum - 1 - i)
							+ marginTop +  lHeight/2;
					if (hintYIndex == i) {
						// hintY lies 0.4 of a step above tick hintYIndex: with bheight 360 and
						// averageHeight 60 it is 360 - 180 - 24 = 156, plus marginTop.
						hintY = (int) (bheight
								- averageHeight * i - averageHeight
									* hintYIndex_SMALL + marginTop);
	

					}
					drawXYText(label, startX, textY, canvas, paint);
				
			}
		}
		
	}

	private int getTextHeight(String str, Paint paint2) {
		Rect rect = new Rect();
		// Measures only the first character of str, so the height reflects that glyph rather than
		// the whole string.
		paint2.getTextBounds(str, 0, 1, rect);
		return rect.height();
	}

	private void drawHint(Canvas canvas, float mLastX, float mLastY,
			Paint pa, boolean pdraw) {
		// 外面的圆圈
		if (pdraw) {
			pa.setColor(Color.parseColor("#44ff806f"));
			canvas.drawCircle(mLastX, mLastY, hintRingMaxRadius, pa);
			// 里面的圆圈
			pa.setColor(Color.parseColor("#ff806f"));
			canvas.drawCircle(mLastX, mLastY, hintRingMinRadius, pa);
		} else {
			pa.setColor(Color.parseColor("#ff806f"));
			canvas.drawCircle(mLastX, mLastY, hintRingMinRadius, pa);
		}
	}

	/** 绘画左边坐标值 **/
	private String getLeftLabel(int i) {

		// Labels step up from minYValue by valuePer per tick: with the defaults 40 and 1, i 0 to 5
		// give 40 to 45; maxYValue plays no part.
		float value = minYValue + valuePer * i;
		return String.valueOf((int) value);
	}

	private boolean isylineshow = true;

	public static int measureScreenWidth(Activity context) {
		// Reads the default display's metrics through the activity's window manager and returns
		// the width in pixels.
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every path returns false, so this view never claims a touch; returning false for
		// ACTION_DOWN also means the rest of that gesture is not delivered here.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			boolean jj = true;
			if (jj) {
				return false;
			}

			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			break;
		}
		return false;
	}

	public void setMainNum(int num) {
		mainNum = num;
	}

	public void setSubNum(int num) {
		subNum = num;
	}

	// 画text，可对text设置颜色大小等
	private void drawXYText(String label, int x0, int y0, Canvas canvas,
			Paint paint2) {
		canvas.drawText(label, x0, y0, paint2);
	}

	private void initPaint() {
		paint = new Paint();
		// 图具颜色
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);

	}

	/**
	 * 
	 * 根据手机的分辨率从dip 的单位 转成为px(像素)
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 2.75 is 8.25,
		// plus 0.5 is 8.75, truncated to 8.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 
	 * 根据手机的分辨率从px(像素) 的单位 转成为dp
	 */
	public int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 100 px at density 3 is 33.33, plus 0.5, truncated to 33.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 设置背景色
	 * 
	 * @param c
	 *            color
	 */
	public void setbg(int c) {
		this.setBackgroundColor(c);
	}

	public int getMargint() {
		return marginTop;
	}

	/**
	 * 设置paddingtop
	 */
	public void setMargint(int margint) {
		// Shifts the captions and labels down; it only affects bheight if set before the first
		// draw.
		this.marginTop = margint;
	}

	public void setIsylineshow(Boolean b) {
		this.isylineshow = b;
	}

	/**
	 * 设置paddingBottom
	 */
	public void setPaddingBottom(int marginb) {
		this.marginBottom = marginb;
	}

	/**
	 * 获取轴高度
	 * */
	public int getBheight() {
		// Returns 0 until onDraw has run once.
		return bheight;
	}

	/**** 坐标中间轴刻度位置 ****/
	private int middleX;

	/** 设置X轴中间的坐标 **/
	public void setMiddleX(int middleX) {
		this.middleX = middleX;
	}

	public int getMiddleX() {
		return middleX;
	}

	public int getMinYValue() {
		return minYValue;
	}

	/** 设置左边y最小值 */
	public void setMinYValue(int minYValue) {
		this.minYValue = minYValue;
	}

	public void setValuePer(int value) {
		this.valuePer = value;
	}

	public int getMaxYValue() {
		return maxYValue;
	}

	/** 设置左边y最大值 */
	public void setMaxYValue(int maxYValue) {
		this.maxYValue = maxYValue;
	}

	private ClickablePoint canClickPonit = new ClickablePoint();

	public static class ClickablePoint {
	}

	public ClickablePoint getCanClickPoint() {
		return canClickPonit;
	}

	public void addPointListener(TemperatureChartView.OnPointClickListener pointListener) {
		this.pointListener = pointListener;
	}



	/**设置左边paddingLeft**/
	public void setLeftPadding(int leftPadding) {
		// Moves both the axis line and the label column, since startX is derived from paddingLeft.
		paddingLeft = leftPadding;
	}
}
