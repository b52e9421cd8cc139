/*
 * Draws a temperature line chart on a custom view. It shows horizontal grid bands, one vertical
 * line and label per x slot, optional shaded index ranges, a polyline through the real values, a
 * dot per value and an optional bitmap above one point. Each onDraw runs in a fixed order:
 * drawGridLine rebuilds xlist and sets xSize and xGap, initPoints maps values onto those x
 * positions, and the areas, lines and dots read the result. TemChartVO marker values keep a (0,0)
 * placeholder in mPoints, so indexes stay aligned with valueMap. notifyMoved and moveToPosition
 * report a slot to the position listener using the layout from the last draw.
 */
package com.prinodor.mmbang.parenting.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.prinodor.mmbang.parenting.vo.TemChartVO;

import java.util.ArrayList;
import java.util.List;

public class TemperatureChartView extends View {
	public static final int LINE_WIDTH = 2;
	/**
	 * Side length in px of the square hit box built by pointToRect, set to 25dp in init.
	 */
	public int RECT_SIZE;
	/**
	 * Left inset of the first x slot, and also the right inset, because xGap divides the width
	 * minus twice this value.
	 */
	public int blwidh;
	private Mstyle mstyle = Mstyle.LINE;
	/**
	 * Holds one entry per value, with (0,0) for marker values, so that index i here matches
	 * valueMap index i.
	 */
	private List<Point> mPoints = new ArrayList<Point>();
	/**
	 * Holds only the real points, in order, so the polyline joins neighbours across any markers
	 * between them.
	 */
	private List<Point> mValidPoints = new ArrayList<Point>();
	private boolean showPointValue;
	/**
	 * Plot height in px. A value of 0 means it is computed on the first draw, and after that it is
	 * kept even if the view is resized.
	 */
	private int bheight = 0;
	/**
	 * maxYValue maps to the top of the plot and minYValue to its bottom, so values outside this
	 * range are drawn outside the plot area.
	 */
	private int maxYValue = 100;
	private int minYValue = 40;
	private String xstr = "";
	private String ystr = "";
	private int marginTop = 0;
	private int marginBottom = 0;
	private int bgColor = 0;
	private int resid = 0;
	private boolean isylineshow = true;
	private String lastLineColor = "#999999";
	private String gridLineColor = "#e5e5e5";
	private String pathColor = "#ff806f";
	private String pointColor = "#ff806f";
	private int gridLineWidth;
	private int xLabelSize = 12;
	private int lastLineWidth = LINE_WIDTH;//底部黑线条宽度
	private float pathLineWidth;
	
	/**
	 * Holds the x pixel of each slot and is rebuilt on every draw. Before the first draw with data
	 * it is empty, so the index-based lookups below fail and fall into their catch blocks.
	 */
	private ArrayList<Integer> xlist = new ArrayList<Integer>();
	private Paint paint;
	private Paint paint2;
	private Context context;
	private PointStyle pointStyle = PointStyle.CIRCLE;
	
	private boolean showTipImage;
	private Bitmap bitmapHeart;
	/**
	 * A value of -1 means no tip image. showTipImage stores the given index plus one.
	 */
	private int showTipImageIndex = -1;
	private float pointRingMinRadius;
	private float pointRingMaxRadius;
	private int tipImageMarginBottom;
	
	private ArrayList<Double> valueMap;
	private ArrayList<ChartArea> areaList;
	/**
	 * The grid has (mainNum-1)*subNum bands. mainNum must be at least 2 and subNum at least 1,
	 * because drawGridOneLine divides bheight by that count.
	 */
	private int subNum = 1;//次刻度数
	private int mainNum = 5;//主刻度数
	/**
	 * Holds the number of x slots, which is never fewer than 6 even when there are fewer values.
	 */
	private int xSize;
	private int xGap;
	/**
	 * Reference x that notifyMoved offsets by scrollDistance to find the slot under it.
	 */
	private int middleX; 
	
	private int showLabelBackIndex = -1;//显示数字背景色的x轴索引
	/**
	 * Added to middleX in notifyMoved and subtracted from the touch x, so that both work in
	 * unscrolled chart coordinates.
	 */
	private int scrollDistance; //偏移距离
	//点击区域
	private TemperatureChartViewLeft.CanClickRect canClickPonit = new TemperatureChartViewLeft.CanClickRect();
	public void setCanClickPoint(TemperatureChartViewLeft.CanClickRect canClickPoint){
		this.canClickPonit = canClickPoint;
	}
	
	private OnPointClickListener pointListener;
	
	public static interface OnPointClickListener{
		public void clickInputPoint(View v);
	}
		
	/**
	 * Rounds to the nearest pixel. For example, 25dp at density 1.5 gives 37.5 + 0.5 = 38.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	
	
	/**
	 * The context must be stored first, because initTextPaint sizes paint2 through dip2px with
	 * this field.
	 */
	private void init(Context ct) {
		this.context = ct;
		initTextPaint();
		RECT_SIZE = dip2px(context, 25);
		blwidh = dip2px(context, 40);
		gridLineWidth = 2;
		pointRingMaxRadius = dip2px(context, 4);
		pointRingMinRadius = dip2px(context, 3);
		pathLineWidth = dip2px(context, 2);
		tipImageMarginBottom = dip2px(context, 15);
	}

	public TemperatureChartView(Context ct) {
		super(ct);
		init(ct);
	}

	public TemperatureChartView(Context ct, AttributeSet attrs) {
		super(ct, attrs);
		init(ct);
	}

	public TemperatureChartView(Context ct, AttributeSet attrs, int defStyle) {
		super(ct, attrs, defStyle);
		init(ct);
	}

	public void setShowLabelBack(int labelIndex){
		this.showLabelBackIndex = labelIndex;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The previous draw left paint2 white after painting the highlighted label, so it is set
		// back to grey before any label is drawn.
		resetPaint2Color();
		int h = getHeight();
		if (bheight == 0) {
			bheight = h - marginBottom - lastLineWidth - marginTop;
		}
		int w = getWidth();
		// With the defaults this gives 4 * 1 = 4 bands, which means five horizontal lines.
		int pjsize = (mainNum - 1) * subNum;
		
		//画背景网格
		drawGridLine(canvas, w, pjsize);
		
		//算点
		initPoints(valueMap, xlist, maxYValue, minYValue, bheight);//针对一个折线
		
		//画背景点区域
		drawArealines(canvas, areaList, xlist, bheight, paint, pjsize);//背景块
		
		//画折线图
		if (mValidPoints.size() > 1) {
			// Needs at least two real points. Each segment goes straight from one real point to
			// the next.
			drawlines(mValidPoints, canvas, bheight - lastLineWidth/2, paint);
		}
		// 画点圈，如果有的话  
		paint.setStyle(Paint.Style.FILL);
		double value;
		Point p;
		// mPoints has one entry per value and xSize is at least that count, so the loop visits
		// every value and skips the markers, leaving no dot at (0,0).
		for (int i = 0; i < xSize && i < mPoints.size(); i++) {
			value=valueMap.get(i);
			p = mPoints.get(i);
			if(value==TemChartVO.VALUE_INVALID_LEFT||value==TemChartVO.VALUE_INVALID_RIGHT||value==TemChartVO.VALUE_NO_DATA){
				continue;
			}
			drawCircle(canvas, p.x, p.y, paint);
			if(showPointValue){
				// The value text sits 15dp above the point, less half the outer ring radius. Its
				// x, blwidh+xGap*i, is the same as xlist.get(i).
				int downMarginY = (int)(p.y - pointRingMaxRadius /2 - dip2px(context, 15));
				// The double is concatenated as text, so 37 prints as "37.0".
				canvas.drawText(value+"", blwidh+xGap*i, downMarginY, paint);
			}
		}
		
		//画顶部图片
		if (showTipImage && showTipImageIndex != -1){
			
			Point p2 = null;
			// An index past the end is swallowed here, which leaves p2 null so nothing is drawn.
			try {
				p2 = mPoints.get(showTipImageIndex);
			} catch (Exception e) {
				
			}
			// A point at x or y 0 is a marker placeholder, so no image is shown for it.
			if (p2!=null && p2.x != 0 && p2.y != 0 && bitmapHeart != null) {
				// The bitmap is centred on the point horizontally, with its bottom edge
				// tipImageMarginBottom above the point.
				canvas.drawBitmap(bitmapHeart, p2.x - bitmapHeart.getWidth()/2, p2.y - bitmapHeart.getHeight()
						- tipImageMarginBottom, paint);
			}
		}
	}

	private void drawGridLine(Canvas canvas, int w, int pjsize) {
		//画横线
		paint.setStyle(Paint.Style.STROKE);
		//底部黑色线条
		paint.setColor(Color.parseColor(lastLineColor));
		paint.setStrokeWidth(lastLineWidth );
		// Band j=0 is the bottom line at marginTop + bheight. It is drawn first with its own
		// colour and width.
		drawGridOneLine(canvas, w, pjsize, 0);
		//灰色线条
		paint.setColor(Color.parseColor(gridLineColor));
		paint.setStrokeWidth(gridLineWidth  );
		for (int i = 1; i < pjsize + 1; i++) {
			drawGridOneLine(canvas, w, pjsize, i);
		}
		
		//画竖线
		xlist.clear();//X坐标容器
		if (valueMap != null) {
			// Example: with 4 values, width 1080 and blwidh 120, xSize is 6 and xGap is
			// (1080-240)/5 = 168, which puts the slots at 120, 288 and so on up to 960.
			xSize = valueMap.size() < 6 ? 6 : valueMap.size();
			xGap = (w - blwidh * 2) / (xSize-1);
			
			if(showLabelBackIndex>=0){
				
				 // The label baseline is 20dp below the plot bottom, the same spot the label loop
				 // uses below.
				 int downMarginY = bheight + marginTop + dip2px(context, 20);
				 String labelText = getXLabel(showLabelBackIndex);
				 if(!TextUtils.isEmpty(labelText)){
					 int labelWidth = (int)paint2.measureText(labelText);		
					 int labelHeight = (int)getTextHeight(labelText, paint2);	
					 int centerXPoint = blwidh+xGap*showLabelBackIndex;
					 paint.setStyle(Paint.Style.FILL);
					 paint.setColor(Color.parseColor("#ff806f"));
					 paint.setAntiAlias(true);
					 // The pill extends 4dp past the centred label on the left, right and top, and
					 // 5dp below the baseline.
					 RectF oval = new RectF(centerXPoint - labelWidth/2 - dip2px(context, 4), downMarginY - labelHeight - dip2px(context, 4),
							 				centerXPoint + labelWidth/2 + dip2px(context, 4), downMarginY + dip2px(context, 5) );// 设置个新的长方形
					 canvas.drawRoundRect(oval, dip2px(context,10), dip2px(context,10), paint);//第二个参数是x半径，第三个参数是y半径
				 }
			}
			
			paint.setColor(Color.parseColor(gridLineColor));
			paint.setStrokeWidth(1);
			int markTextMy = dip2px(context, 20);
			// With the default pjsize of 4 this works out to marginTop + 5 - 5 = marginTop.
			// Vertical lines then run down to the centre of the bottom line.
			int markLineY1 = marginTop + (pjsize + 1) * 1 -5;
			int markLineY2 = bheight - lastLineWidth /2;
			String finalWhiteLabelText = "";
			int finalWhiteLabelX = 0;
			int finalWhiteLabelY = 0;
			for (int i = 0; i < (xSize); i++) {
				int x = blwidh + xGap * i;
				xlist.add(x);
				if (isylineshow) {				
					canvas.drawLine(x, markLineY1, x, marginTop + markLineY2, paint);
				}
				
				 int downMarginY = bheight + marginTop + markTextMy;
				 String labelText = getXLabel(i);
				 // The loop draws every label grey, so the highlighted label's position and text
				 // are kept here to be redrawn in white over the pill afterwards.
				 if(showLabelBackIndex == i){
					 finalWhiteLabelX = x;
					 finalWhiteLabelY = downMarginY;
					 finalWhiteLabelText = labelText;
				 }
				  canvas.drawText(labelText, x, downMarginY, paint2);
			}
			paint2.setColor(Color.WHITE);
			 // When there is no highlight, this draws an empty string at (0,0), which shows
			 // nothing.
			 canvas.drawText(finalWhiteLabelText, finalWhiteLabelX, finalWhiteLabelY, paint2);
		}
	}

	/**
	 * Returns "" when the label list is unset, when the index is out of range or when the entry is
	 * null, because the exceptions are swallowed.
	 */
	private String getXLabel(int i) {
		String string = "";
		try {
			String xText = xLabelList.get(i);
			if(null == xText){
				string = "";
			}else{
				string = xText;
			}
		} catch (Exception e) {
		}
		return string;
	}
	private void drawGridOneLine(Canvas canvas, int w, int pjsize, int j) {
		//画横线
		canvas.drawLine(0, bheight - (bheight / pjsize) * j + marginTop, w, bheight - (bheight / pjsize) * j + marginTop, paint);
		
	}

	private void drawArealines(Canvas canvas,
			ArrayList<ChartArea> areaList, ArrayList<Integer> xlist, int bheight, Paint paint, int pjsize) {
		if (areaList != null) {
			int size = areaList.size();
			for (int i = 0; i < size; i++) {
				ChartArea area = areaList.get(i);
				// An area is skipped if it starts at the last slot or later. An endIndex past the
				// end is clamped, which changes the caller's ChartArea object itself.
				if (area.startIndex < xSize - 1) {
					if (area.endIndex > xSize - 1) {
						area.endIndex = xSize - 1;
					}
					int startX = xlist.get(area.startIndex);
					int endX = xlist.get(area.endIndex);
					// The fill starts below marginTop by the bottom line width plus the area line
					// width.
					int startY = marginTop + lastLineWidth + area.lineWidth;
					//画背景块
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.parseColor(area.fillColor));
					Path path1 = new Path();
					path1.moveTo(startX, startY);
					path1.lineTo(endX, startY);
					path1.lineTo(endX, marginTop + bheight);
					path1.lineTo(startX, marginTop + bheight);
					canvas.drawPath(path1, paint);
					//画左右边线
					paint.setStrokeWidth(1);
					paint.setColor(Color.parseColor(area.edgeColor));
					canvas.drawLine(startX, startY, startX, marginTop + bheight, paint);
					canvas.drawLine(endX, startY, endX, marginTop + bheight, paint);
					//画底部线
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(Color.parseColor(area.lineColor));
					paint.setStrokeWidth(area.lineWidth);
					// Centred here, the area line's lower edge lines up with the lower edge of the
					// grid's bottom line, which is centred at marginTop + bheight.
					canvas.drawLine(startX, marginTop + bheight - area.lineWidth / 2 + lastLineWidth/2, endX, marginTop + bheight - area.lineWidth / 2 + lastLineWidth/2, paint);
				}
			}
		}
	}

	private float getTextHeight(String text, Paint paint) {
		Rect bounds = new Rect();
		// Only the first character is measured, so the text must not be empty. drawGridLine checks
		// this before calling.
		paint.getTextBounds(text, 0, 1, bounds);
		return bounds.height();
	}

	private void drawCircle(Canvas canvas, float cx, float cy, Paint paint) {
		// RING draws a white disc at the larger radius and then a coloured disc at the smaller
		// one, which leaves a white ring. CIRCLE draws only the smaller disc.
		if (pointStyle == PointStyle.RING) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, pointRingMaxRadius, paint);
			paint.setColor(Color.parseColor(pointColor));
			canvas.drawCircle(cx, cy, pointRingMinRadius, paint);
		} else {
			paint.setColor(Color.parseColor(pointColor));
			canvas.drawCircle(cx, cy, pointRingMinRadius, paint);
		}
	}

	public static int measureScreenWidth(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		return width;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// The tap counts only when it lands inside the rectangle. Only x is shifted by the
			// scroll, and y is compared as it is.
			if(canClickPonit != null && 
					(event.getX()-scrollDistance) >= canClickPonit.left 
					&& (event.getX()-scrollDistance) <= canClickPonit.right
					&& event.getY() >= canClickPonit.top
					&& event.getY() <= canClickPonit.bottom
					){
				if(null!=pointListener){
					pointListener.clickInputPoint(this);
				}
			}
			break;
		default:
			;
		}
		return true;//一定要返回true，要不接收不到MotionEvent
	}

	private RectF pointToRect(Point mPoint) {
		return new RectF(mPoint.x - RECT_SIZE / 2, mPoint.y - RECT_SIZE / 2, mPoint.x + RECT_SIZE / 2, mPoint.y + RECT_SIZE / 2);
	}
	
	public void showTipImage(int index, int rid){
		// Because one is added, the image is shown above the point at index+1 in mPoints.
		this.showTipImageIndex = index + 1;
		this.showTipImage = true;
		bitmapHeart = BitmapFactory.decodeResource(context.getResources(), rid);
	}
	
	private void drawlines(List<Point> ps, Canvas canvas, int bh, Paint p) {
		p.setStyle(Paint.Style.STROKE);//空心
		p.setStrokeWidth(pathLineWidth);
		p.setColor(Color.parseColor(pathColor));
		int size = ps.size();
		//画直线
		for (int i = 0; i < size - 1; i++) {
			Point startp = ps.get(i);
			Point endp = ps.get(i + 1);
			canvas.drawLine(startp.x, startp.y, endp.x, endp.y, p);
		}
	}	
	
	public enum Mstyle {
		LINE, CURVE
	}
	public enum PointStyle{
		RING,CIRCLE
	}

	/**
	 * Example: with bh 400, min 40 and max 100, a value of 70 gives ph = 400 - 400*30/60 = 200, so
	 * y is marginTop + 200. A value of 40 lands on the bottom and 100 on the top.
	 */
	private void initPoints(ArrayList<Double> dlk, List<Integer> xList, int max, int min, int bh) {
		mPoints.clear();
		mValidPoints.clear();
		if (dlk == null) {
			return;
		}
		
		int ph = 0;
		int size = dlk.size();
		double value;
		for (int i = 0; i < size; i++) {
			value=dlk.get(i);
			if(value==TemChartVO.VALUE_INVALID_LEFT||value==TemChartVO.VALUE_INVALID_RIGHT||value==TemChartVO.VALUE_NO_DATA){
				mPoints.add(new Point(0, 0));
				continue;
			}
			ph = bh - (int)(bh * (value -  min)/(max - min));
			// xList was filled with xSize entries, which is at least the number of values, so
			// every index here exists.
			int x = xList.get(i);
			int finalY = marginTop + ph;
			Point point = new Point(x, finalY);
			mPoints.add(point);
			mValidPoints.add(point);
		}
	}

	private void initTextPaint() {
		paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);//中心对齐  
		paint.setAntiAlias(true);

		paint2 = new Paint();
		paint2.setColor(Color.parseColor("#666666"));
		paint2.setTextSize(dip2px(context, xLabelSize));
		paint2.setTextAlign(Paint.Align.CENTER);//中心对齐  
		paint2.setAntiAlias(true);
	}
	
	private void resetPaint2Color() {
		paint2.setColor(Color.parseColor("#666666"));
	}
	
	public void setbg(int color){
		setBackgroundColor(color);
	}

	/**
	 * The list is kept by reference, so later edits through setValueAt change the caller's list.
	 * Nothing is redrawn until the view is invalidated.
	 */
	public void setDataMap(ArrayList<Double> arrayList) {
		this.valueMap = arrayList;
	}
	
	public void setSubNum(int subNum){
		this.subNum = subNum;
	}
	public void setMainNum(int mainNum){
		this.mainNum = mainNum;
	}
	public String getXstr() {
		return xstr;
	}

	public void setXstr(String xstr) {
		this.xstr = xstr;
	}

	public String getYstr() {
		return ystr;
	}

	public void setYstr(String ystr) {
		this.ystr = ystr;
	}

	public int getMargint() {
		return marginTop;
	}

	public void setMargint(int margint) {
		this.marginTop = margint;
	}

	public Boolean getIsylineshow() {
		return isylineshow;
	}

	public void setIsylineshow(Boolean isylineshow) {
		this.isylineshow = isylineshow;
	}

	public void setPaddingBottom(int paddingBottom) {
		this.marginBottom = paddingBottom;
	}

	public Mstyle getMstyle() {
		return mstyle;
	}

	public void setMstyle(Mstyle mstyle) {
		this.mstyle = mstyle;
	}

	public int getBheight() {
		return bheight;
	}

	public void setBheight(int bheight) {
		this.bheight = bheight;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int c) {
		this.bgColor = c;
	}

	public int getResid() {
		return resid;
	}

	public void setResid(int resid) {
		this.resid = resid;
	}
	
	public int getMinYValue() {
		return minYValue;
	}

	public void setMinYValue(int minY) {
		this.minYValue = minY;
	}

	public ArrayList<ChartArea> getAreaList() {
		return areaList;
	}

	public void setAreaList(ArrayList<ChartArea> areaList) {
		this.areaList = areaList;
	}

	/**
	 * startIndex and endIndex are slot indexes into xlist. The colour strings are parsed with
	 * Color.parseColor every time the area is drawn.
	 */
	public static class ChartArea{
		public int seriesIndex;
		public int startIndex;
		public int endIndex;
		public String fillColor;//填充颜色
		public String lineColor;
		public String edgeColor = "#bbbbbb";//边线颜色
		public int borderWidth = 2;
		public int lineWidth = 5;//底部线宽度
	}

	public int getMaxYValue() {
		return maxYValue;
	}

	public void setMaxYValue(int maxY) {
		this.maxYValue = maxY;
	}
	
	public void setPointStyle(PointStyle pointStyle){
		this.pointStyle = pointStyle;
	}
	
	/**
	 * Finds the first slot whose half-gap window contains middleX+scrollDistance. For example,
	 * with xGap 168 the slot at 288 covers [204, 372). If no slot matches, it reports index 0 with
	 * value 0 and offset -middleX.
	 */
	public void notifyMoved(int scrollDistance){
		this.scrollDistance = scrollDistance;
		try {
			int resultX = 0;
			double result = 0;
			int middleRealX = middleX + scrollDistance;
			int index = 0;
			for (int i = 0; i < xSize; i++) {
				int x = xlist.get(i);
				if (middleRealX >= x - xGap / 2 && middleRealX < x + xGap / 2) {
					resultX = x;
					result = valueMap.get(i);
					index = i;
					break;
				}
			}
			//落在占位点上时取相邻的点
			if (result == TemChartVO.VALUE_INVALID_LEFT) {
				index++;
				resultX = xlist.get(index);
				result = valueMap.get(index);
			} else if (result == TemChartVO.VALUE_INVALID_RIGHT) {
				index--;
				resultX = xlist.get(index);
				result = valueMap.get(index);
			}
			if(onHScrollChangedListener != null){
				onHScrollChangedListener.onPositionChanged(index, result, (resultX - middleX));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setMiddleX(int middleX){
		this.middleX = middleX;
	}
	public int getMiddleX(){
		return this.middleX;
	}
	private List<String> xLabelList;
	public void setXLabel(List<String> xLabels){
		this.xLabelList = xLabels;
	}
	public void addPointListener(OnPointClickListener listener) {
		this.pointListener = listener;
	}
	private OnPositionChangedListener onHScrollChangedListener ;
	public void setOnHScrollChangedListener(OnPositionChangedListener notification) {
		this.onHScrollChangedListener = notification;
	}
	/**
	 * Reports slot i without changing scrollDistance. If i is a padding slot with no value,
	 * valueMap.get throws, the exception is caught and nothing is reported.
	 */
	public void moveToPosition(int i) {
		try {
			if(i <= xlist.size() -1){
				int resultX = xlist.get( i);
				double result = valueMap.get(i);
				if(onHScrollChangedListener != null){
					onHScrollChangedListener.onPositionChanged(i, result, (resultX -middleX)) ;
				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public interface OnPositionChangedListener{
		public void onPositionChanged(int index,double yValue,int offset);
	}

	/**
	 * Returns the x of the first value that TemChartVO.isRealData accepts. It returns 0 when there
	 * is no such value or when the layout has not been built yet.
	 */
	public int getFirstDataX(){
		try {
			int length = valueMap.size();
			double value = 0;
			for (int i = 0; i < length; i++) {
				value = valueMap.get(i);
				if(TemChartVO.isRealData(value)){
					return xlist.get(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void setLeftPadding(int leftPadding) {
		this.blwidh = leftPadding;
	}
	/**
	 * The change is written into the list given to setDataMap, so the caller sees it too. It
	 * appears on screen only at the next draw.
	 */
	public void setValueAt(int index, double value){
		this.valueMap.set(index, value);
	}

	public void setScrollDistance(int distance) {
		this.scrollDistance = distance;
	}
}
