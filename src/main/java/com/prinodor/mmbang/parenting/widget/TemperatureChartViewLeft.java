/*
 * Draws the fixed left strip of a temperature chart: a ℃ heading, a column of integer temperature
 * labels spaced evenly down the view, and a vertical guide line ending in a coloured circle at
 * middleX. onDraw calls drawY first, because drawY computes hintY, which the guide line, the
 * circle and its tap square then use. drawMiddleCircle then picks an entry prompt, a bare ring or
 * the formatted current value, depending on showCurrentValue. Callers set mainNum, minYValue, the
 * margins and middleX before drawing, and read the circle's bounds back through getCanClickPoint.
 * The dp sizes set in init are turned into pixels by dip2px.
 */
package com.prinodor.mmbang.parenting.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.prinodor.mmbang.parenting.vo.TemChartVO;

import java.text.DecimalFormat;

public class TemperatureChartViewLeft extends View {

	private static final String TEM_UNIT_C = "℃";
	/**
	 * One Paint is shared by every draw step, and each step sets its own colour, text size or
	 * stroke width first, so state left by one step carries into the next unless it is reset.
	 */
	private Paint paint;
	private Context context;

	// 初始化左右间距等以dp为单位的尺寸数据
	public int paddingLeft;
	private int middleLineWidth;
	private int xLabelMarginRight;
	private int yLabelTextSize;

	private String yLabelColor = "#666666";

	/**
	 * Drawable height between the margins, computed from getHeight() only on the first draw while
	 * still 0, so later size or margin changes don't move it; e.g. height 700, marginTop 50 and
	 * marginBottom 50 give 600.
	 */
	private int bheight = 0;

	private int maxYValue = 100;
	private int minYValue = 40;

	private int marginTop = 0;
	private int marginBottom = 0;
	private boolean isylineshow = false;
	/**
	 * Square around the outer hint ring, refreshed each time the circle is drawn; onTouchEvent
	 * here doesn't read it, and it is handed out by getCanClickPoint.
	 */
	private CanClickRect canClickPonit = new CanClickRect();

	// -1 显示录入提示，-2、-3 不显示数值，其余显示中值圆点上的体温
	private double showCurrentValue = TemChartVO.VALUE_NO_DATA;
	private boolean isDrawMiddleLine = true;
	/**
	 * Area repainted by hideMiddle and showMiddle; it is only filled in onDraw, so before the
	 * first draw it is an empty rect.
	 */
	private Rect middleRect = new Rect();

	// 体温线上的圈图外径、内径与文字大小
	private float hintRingMaxRadius;
	private float hintRingMinRadius;
	private float hintTextSize;
	private float hintTextSize2;

	/**
	 * Count of scale positions from bottom to top; it must be at least 2 because drawY divides
	 * bheight by mainNum - 1, and the first and last positions get no label.
	 */
	private int mainNum;
	private int subNum;
	// hintY值对应纵坐标标签的索引
	private int hintY;
	private int hintYIndex;
	/**
	 * Fraction of a label gap by which the circle sits above label hintYIndex.
	 */
	private float hintYIndex_SMALL;
	private TemperatureChartView.OnPointClickListener pointListener;

	public TemperatureChartViewLeft(Context ct) {
		super(ct);
		init(ct);

	}

	public TemperatureChartViewLeft(Context ct, AttributeSet attrs) {
		super(ct, attrs);
		init(ct);
	}

	public TemperatureChartViewLeft(Context ct, AttributeSet attrs, int defStyle) {
		super(ct, attrs, defStyle);
		init(ct);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init(Context ct) {
		this.context = ct;
		initPaint();
		paddingLeft = dip2px(context, 40);
		middleLineWidth = dip2px(context, 3);
		xLabelMarginRight = dip2px(context, 17);
		yLabelTextSize = dip2px(context, 16);
		hintRingMaxRadius = dip2px(context, 36);
		hintRingMinRadius = dip2px(context, 33);
		hintTextSize = dip2px(context, 14);
		hintTextSize2 = dip2px(context, 16);
		// The circle is placed relative to scale position 3, so mainNum must be at least 5 for
		// drawY's loop (1 to mainNum - 2) to reach that index and set hintY.
		hintYIndex = 3;
		hintYIndex_SMALL = 0.4f;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int height = this.getHeight();
		if (bheight == 0) {
			bheight = height - marginBottom - marginTop;
		}
		// Optional red line along x = paddingLeft, from the top down to bheight.
		if (isylineshow) {
			paint.setColor(Color.parseColor("#aa0000"));
			paint.setStrokeWidth(1);
			canvas.drawLine(paddingLeft, 0, paddingLeft, bheight, paint);
		}

		// Must run before the middle-line block: it sets hintY, which the line, the circle and
		// middleRect all use.
		drawY(canvas);
		if (isDrawMiddleLine) {
			// Repaint area spans the outer ring's width and runs from the top of the ring down to
			// the bottom of the drawable area.
			middleRect.left = (int) (middleX - hintRingMaxRadius);
			middleRect.top = (int) (hintY - hintRingMaxRadius);
			middleRect.right = (int) (middleX + hintRingMaxRadius);
			middleRect.bottom = bheight + marginTop;

			paint.setStrokeWidth(middleLineWidth);
			paint.setColor(Color.parseColor("#d6d6d6"));
			// Grey guide line from the circle centre down to the bottom of the drawable area.
			canvas.drawLine(middleX, hintY, middleX, bheight + marginTop, paint);

			paint.setColor(Color.parseColor("#bbbbbb"));

			drawMiddleCircle(canvas);

		}

	}

	public void hideMiddle() {
		isDrawMiddleLine = false;
		invalidate(middleRect);
	}

	public void showMiddle() {
		isDrawMiddleLine = true;
		invalidate(middleRect);
	}

	private void drawY(Canvas canvas) {
		// Labels are centred (see initPaint) on x, which sits xLabelMarginRight to the left of
		// paddingLeft.
		int x = paddingLeft - xLabelMarginRight;
		// Integer division; e.g. bheight 600 and mainNum 7 give a gap of 100.
		int gap = bheight / (mainNum - 1);

		paint.setColor(Color.parseColor(yLabelColor));
		paint.setTextSize(yLabelTextSize);
		// Unit heading drawn 10dp right of the label column and 40dp below the top margin.
		drawXYText(TEM_UNIT_C, x + dip2px(context, 10), marginTop
				+ dip2px(context, 40), canvas, paint);
		for (int i = 0; i < mainNum; i++) {
			if (i == 0 || i == mainNum - 1) {
				continue;
			}
			String label = getLeftLabel(i);
			// 为了标签对应的文字中心点在刻度线上，这里需要动态计算标签的y坐标
			int textHeight = getTextHeight(label, paint);
			// Counts i from the bottom and shifts down half the glyph height so the text centre
			// lands on the tick; with gap 100, mainNum 7 and marginTop 0, i = 1 gives 500 plus
			// half the glyph height.
			int labelY = gap * (mainNum - 1 - i) + marginTop + textHeight / 2;
			// 动态设置给前面中心绘制部分，以实现中心圈位于纵坐标标签之间的效果
			if (hintYIndex == i) {
				// With bheight 600, gap 100, i = 3 and 0.4: 600 - 300 - 40 = 260, so the circle
				// sits between label 3 at 300 and label 4 at 200.
				hintY = (int) (bheight - gap * i - gap * hintYIndex_SMALL + marginTop);
			}
			drawXYText(label, x, labelY, canvas, paint);
		}

	}

	/**
	 * 画中值居中上的體溫值文本
	 * 
	 * @param canvas
	 */
	private void drawMiddleCircle(Canvas canvas) {
		// The two-ring version is drawn first for every state; the value branch below then paints
		// only the inner disc over it.
		drawHint(canvas, middleX, hintY, paint, true);
		// Tap square is the bounding box of the outer ring, hintRingMaxRadius around (middleX,
		// hintY).
		canClickPonit.left = middleX - hintRingMaxRadius;
		canClickPonit.right = middleX + hintRingMaxRadius;
		canClickPonit.top = hintY - hintRingMaxRadius;
		canClickPonit.bottom = hintY + hintRingMaxRadius;
		if (showCurrentValue == TemChartVO.VALUE_NO_DATA) {
			drawHint(canvas, middleX, hintY, paint, true);
			paint.setColor(Color.WHITE);
			paint.setTextSize(hintTextSize);

			// Two centred lines: the prompt on hintY, and 体温 one glyph height plus 5px below it.
			canvas.drawText("点击录入", middleX, hintY, paint);

			String wd02;
			wd02 = "体温";
			float wd02Height = getTextHeight(wd02, paint);
			canvas.drawText(wd02, middleX, hintY + wd02Height + 5, paint);

		} else if (showCurrentValue == TemChartVO.VALUE_INVALID_LEFT || showCurrentValue == TemChartVO.VALUE_INVALID_RIGHT) {
		} else {
			// The invalid markers fall into the empty branch above and leave only the ring; any
			// other value is printed on the inner disc.
			drawHint(canvas, middleX, hintY, paint, false);
			paint.setColor(Color.WHITE);
			paint.setTextSize(hintTextSize2);
			String tep = "";
			try {
				// Always two decimals, e.g. 36.5 becomes 36.50℃.
				DecimalFormat df = new DecimalFormat("##0.00");
				tep = df.format(showCurrentValue) + TEM_UNIT_C;
			} catch (Exception e) {

			}

			float tepHeight = getTextHeight(tep, paint);
			// Half the first glyph's height lowers the baseline so the number sits roughly centred
			// on hintY.
			canvas.drawText(tep, middleX, hintY + tepHeight / 2, paint);
		}
	}

	/**
	 * 获得文本字符串首字符的高度
	 * */
	private int getTextHeight(String text, Paint paint) {
		Rect rect = new Rect();
		// Only the first character is measured, so the result is that glyph's height, which
		// callers use for vertical centring.
		paint.getTextBounds(text, 0, 1, rect);
		return rect.height();
	}

	// 画中值线上的提示圆圈
	private void drawHint(Canvas canvas, float cx, float cy, Paint paint,
			boolean ring) {
		if (ring) {
			// Outer disc in a semi-transparent version of the inner colour, under the solid inner
			// disc; without the ring only the inner disc is drawn.
			paint.setColor(Color.parseColor("#44ff806f"));
			canvas.drawCircle(cx, cy, hintRingMaxRadius, paint);
			paint.setColor(Color.parseColor("#ff806f"));
			canvas.drawCircle(cx, cy, hintRingMinRadius, paint);
		} else {
			paint.setColor(Color.parseColor("#ff806f"));
			canvas.drawCircle(cx, cy, hintRingMinRadius, paint);
		}
	}

	/**
	 * 获取左侧Y轴标签
	 * 
	 * @param i
	 *            第i个标签
	 * @return
	 */
	private String getLeftLabel(int i) {

		// Label i is minYValue + i, and ".##" drops the decimal point for whole numbers, so
		// minYValue 35 and i = 2 give 37.
		float value = (float) (minYValue + i);
		DecimalFormat df = new DecimalFormat(".##");

		return String.valueOf(df.format(value));
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @param activity
	 * @return
	 */
	public static int measureScreenWidth(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		// Fills the metrics of the activity's default display and returns its width in pixels.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every action falls to default and returns false, so this view never consumes a touch and
		// each one goes to its parent.
		switch (event.getAction()) {
		default:
			return false;
		}
	}

	/**
	 * X of the guide line and the circle in this view's pixels, set by the caller through
	 * setMiddleX.
	 */
	private int middleX;

	public void setMainNum(int mainNum) {
		this.mainNum = mainNum;
	}

	public void setSubNum(int subNum) {
		this.subNum = subNum;
	}

	private void drawXYText(String text, int x, int y, Canvas canvas,
			Paint paint) {
		canvas.drawText(text, x, y, paint);
	}

	private void initPaint() {
		this.paint = new Paint();
    	this.paint.setColor(Color.WHITE);
		// Centre alignment makes every drawText x in this view the text's horizontal centre.
		this.paint.setTextAlign(Paint.Align.CENTER);
		// 抗锯齿
		this.paint.setAntiAlias(true);
	}

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3dp at density 1.5 gives
		// 4.5 + 0.5 = 5.0, which casts to 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction, e.g. 100px at density 3 gives 33.33 + 0.5 = 33.83,
		// which casts to 33.
		return (int) (pxValue / scale + 0.5f);
	}

	public void setbg(int c) {
		this.setBackgroundColor(c);
	}

	public int getMargint() {
		return marginTop;
	}

	public void setMargint(int margint) {
		// Shifts the labels and the circle down; it changes bheight only if set before the first
		// draw.
		this.marginTop = margint;
	}

	public void setIsylineshow(Boolean isylineshow) {
		this.isylineshow = isylineshow;
	}

	public void setPaddingBottom(int marginb) {
		// Stored as marginBottom, which is used only when bheight is first computed.
		this.marginBottom = marginb;
	}

	public int getBheight() {
		return bheight;
	}

	public void setMiddleX(int middleX) {
		this.middleX = middleX;
	}

	public int getMiddleX() {
		return middleX;
	}

	/**
	 * 设置是否画中值线
	 * 
	 * @param isDrawMiddleLine
	 */
	public void setDrawMiddleLine(boolean isDrawMiddleLine) {
		this.isDrawMiddleLine = isDrawMiddleLine;
	}

	public void setShowCurrentValue(double showCurrentValue) {
		// Selects which of the three circle styles drawMiddleCircle shows on the next draw; no
		// redraw is requested here.
		this.showCurrentValue = showCurrentValue;
	}

	public int getMinYValue() {
		return minYValue;
	}

	public void setMinYValue(int minYValue) {
		this.minYValue = minYValue;
	}

	public int getMaxYValue() {
		return maxYValue;
	}

	public void setMaxYValue(int maxYValue) {
		this.maxYValue = maxYValue;
	}

	public CanClickRect getCanClickPoint() {
		return canClickPonit;
	}

	public void addPointListener(TemperatureChartView.OnPointClickListener listener) {
		this.pointListener = listener;
	}
	public void setLeftPadding(int leftPadding) {
		this.paddingLeft = leftPadding;
	}

	/**
	 * Plain float bounds in this view's coordinates, filled in by drawMiddleCircle.
	 */
	public static class CanClickRect {
		public float left;
		public float top;
		public float right;
		public float bottom;
	}
}
