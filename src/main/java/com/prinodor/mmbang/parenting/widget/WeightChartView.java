/*
 * Draws a weight trend chart as a View: horizontal grid lines spanning minYValue to maxYValue, one
 * column per data key (at least six), the nonzero values as points joined by straight lines or a
 * cubic spline with a translucent fill down to the bottom line, and a special marker for the last
 * point. Each onDraw sorts the keys of the map given to setDataMap, computes column x positions,
 * turns values into pixel points through getPoints, then draws lines, points and labels. onDraw
 * also stores the point positions, their column indices and the tappable area of the last point.
 * onTouchEvent reads these on ACTION_UP to notify the PointListener, so a touch is matched only
 * against what was last drawn.
 */
package com.prinodor.mmbang.parenting.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.prinodor.mmbang.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AppUtils;

public class WeightChartView extends View {

    // 数据点点击区域大小
    private int RECT_SIZE = 0;

    private Context context;
    /**
     * LINE joins points with straight segments; CURVE uses the spline in drawCurve, but only when
     * the canvas reports no hardware acceleration.
     */
    private Mstyle mstyle = Mstyle.LINE;
    public static enum Mstyle {
        LINE, CURVE
    }

    public WeightChartView(Context ct) {
        super(ct);
        init(ct);
    }

    public WeightChartView(Context ct, AttributeSet attrs) {
        super(ct, attrs);
        init(ct);
    }

    public WeightChartView(Context ct, AttributeSet attrs, int defStyle) {
        super(ct, attrs, defStyle);
        init(ct);
    }

    /**
     * Height of the plotting band in pixels. 0 means onDraw sets it once from getHeight() -
     * marginBottom and then keeps it, so a later size change only takes effect after
     * setBheight(0).
     */
    private int bheight = 0;
    /**
     * maxYValue maps to the top of the band and minYValue to the bottom; with the defaults, (100 -
     * 40) / 10 gives six grid bands, and values outside the range are placed above or below the
     * band.
     */
    private int maxYValue = 100;
    private int minYValue = 40;
    private int ySpaceValue = 10; // y轴上两条线之间的间距数值
    private String xstr = "";
    private String ystr = "";
    private int marginTop = 0;
    private int marginBottom = 0;
    /**
     * 0 leaves the background alone in onDraw; any other colour is reapplied on every draw.
     */
    private int bgColor = 0;
    /**
     * When nonzero, this drawable is set as background on every draw after bgColor, so it replaces
     * that colour.
     */
    private int resid = 0;
    /**
     * Keys give the column order once sorted; a value of 0 counts as missing and gets no point.
     */
    private HashMap<Integer, Double> valueMap;
    /**
     * Keys of valueMap in ascending order, rebuilt on each draw; an index into this list is the
     * column index used by the drawing and touch code.
     */
    private List<Integer> xValueList;
    private PointListener pointListener;
    private Bitmap bitmapRound;  // 普通的圆圈图片
    private Bitmap last_circle;
    /**
     * Half of this is the downward offset between the trend line and the top of its fill.
     */
    private int lineWidth;
    /**
     * Stroke width of the bottom grid line; half of it is subtracted from the baseline to get the
     * fill's lower edge.
     */
    private int lastLineWidth;
    private Boolean isylineshow = true;
    /**
     * Left offset in pixels of the first column; the columns share the remaining width equally.
     */
    public int blwidh;
    /**当前体重提示*/
    private boolean isNoneCurrentWeight ;
    /** 当前体重点击区域*/
    private ClickArea canClickPonit;
    /** 当前体重値*/
    private Double canClickText;

    /** 当前体重弹窗*/
    private Bitmap last_click_circle;

    /**
     * Notified when a data point or the current weight area is clicked,
     * and when the indicator position is computed
     * */
    public interface PointListener {
        // 当点数据点被选中时调用，position 被点中的点的位置
        void onPointSelectedAt(int position);
        // 指示器显示的位置改变时调用（可以在其中调整指示器提示的位置、文字等）
        void onIndicatorPositioned(int posY, int dialogPadding);

        /**
         * Receives canClickText, which is only assigned when the last point is drawn with
         * isNoneCurrentWeight false, so it is null until such a draw has happened.
         */
        void onValueSelected(Double value);
    }

	/** 按位置排序的数据点 ***/
	private ArrayList<Map.Entry<Integer, Double>> pointValuesList;
	/**
	 * Scratch lists reused by drawCurve so the x and y coordinates can each get their own spline.
	 */
	private List<Integer> points_x = new ArrayList<Integer>();
	private List<Integer> points_y = new ArrayList<Integer>();
    /**
     * Samples per spline segment, used both for the overshoot checks and for building the curve
     * paths.
     */
    private static final int STEPS = 20;

    @TargetApi(11)
    private void init(Context ct) {
        context = ct;
        // Fully transparent until bgColor or resid is set.
        setbg(Color.parseColor("#00000000"));
        // Side of the square touch target around each point, 40dp converted to pixels.
        RECT_SIZE = dip2px(context, 40);
        blwidh = dip2px(context, 40);

        lineWidth = dip2px(context, 4);
        lastLineWidth = dip2px(context, 5);

        // Bitmaps are decoded once here and reused on every draw.
        bitmapRound = BitmapFactory.decodeResource(context.getResources(), R.drawable.weight_round);
        last_click_circle = BitmapFactory.decodeResource(context.getResources(), R.drawable.last_click_circle);
        last_circle = BitmapFactory.decodeResource(context.getResources(), R.drawable.last_circle);
        // The software layer makes canvas.isHardwareAccelerated() return false in onDraw, which is
        // what lets the CURVE style reach drawCurve.
        if (AppUtils.hasSdkAtLeast11()) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel x of each column, refilled on each draw; getPoints takes a point's x from here by
     * column index.
     */
    ArrayList<Integer> xlist = new ArrayList<Integer>();
    /**
     * Pixel position of each drawn point in column order; written by onDraw and read by
     * onTouchEvent.
     */
    private List<Point> mPoints = new ArrayList<Point>();
    // 有效数据点在数据中的位置
    private List<Integer> mValidPosition = new ArrayList<Integer>();

	@Override
	@TargetApi(11)
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (bgColor != 0) {
			setbg(bgColor);
		}

		if (resid != 0) {
			setBackgroundResource(resid);
		}
        // Null when no map was set; then only the horizontal grid is drawn.
        xValueList = getValueFromMap(valueMap);

        int height = this.getHeight();
        if (bheight == 0) {
            bheight = height - marginBottom;
        }

        int width = getWidth();
        // 横线分段数
        int pjsize = (maxYValue - minYValue) / ySpaceValue;

        // pjsize is truncated by integer division and must be at least 1, since the grid loop
        // divides bheight by it. With bheight 600 and pjsize 6 the step is 100, giving pjsize + 1
        // lines at 600, 500 … 0, each plus marginTop.
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);

		// draw the bg lines
		for (int i = 0; i < pjsize + 1; i++) {
            // Index 0 is the bottom line, drawn opaque white and thicker; the others are faint.
            if (i == 0) { // 底
                paint.setColor(0xffffffff);
                paint.setStrokeWidth(lastLineWidth);
            }else{
                paint.setColor(Color.parseColor("#33ffffff"));
                paint.setStrokeWidth(1);
            }
			canvas.drawLine(0, bheight - (bheight / pjsize * i) + marginTop,
					width, bheight - (bheight / pjsize * i) + marginTop, paint);
		}

		// xlist is a field reused across draws; without clearing, positions would pile up and
		// getPoints would read old columns.
		xlist.clear();
        // 绘制纵轴线及底部文字
        paint.setColor(Color.parseColor("#33ffffff"));
        paint.setTextSize(dip2px(context, 20));
        paint.setStrokeWidth(1);
        if (null != xValueList) {
            int xSize;
            // At least six columns are laid out so a short series does not stretch across the
            // width, and labels run from 1 to xSize even for columns without data. With width
            // 1080, blwidh 120 and xSize 6 each column is (1080 - 120) / 6 = 160 wide, giving x =
            // 120, 280 … 920.
            if (xValueList.size() < 6) {
                xSize = 6;
            } else {
                xSize = xValueList.size();
            }
            for (int i = 0; i < xSize; i++) {
                // 记录中间点坐标，用于绘制走势线
                xlist.add(blwidh
                        + (width - blwidh) / xSize * i);
                // Vertical lines are optional, but the column labels below are always drawn.
                if (isylineshow) {
                    //绘制纵轴线
                    canvas.drawLine(blwidh
                            + (width - blwidh) / xSize * i, 0,
                            blwidh
                                    + (width - blwidh) / xSize * i, bheight
                                    + marginTop,
                            paint);
                }
                // 底部的
                drawXYText((i + 1) + xstr, blwidh
                                + (width - blwidh) / xSize * i, bheight
                                + marginTop + dip2px(context, 30),
                        canvas);
            }
            // Also rebuilds mValidPosition and pointValuesList in the same column order as the
            // returned points, so index i below refers to the same point in mPoints and
            // pointValuesList.
            mPoints = getPoints(xValueList, valueMap, xlist, maxYValue, minYValue, bheight);

            paint.setColor(Color.parseColor("#99ffffff"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dip2px(context, 5));

            // A trend line needs two valid points. start is the top edge of the thick bottom line,
            // where the fill stops.
            if (pointValuesList.size() > 1) {
                if (mstyle == Mstyle.CURVE) {
                    if (Build.VERSION.SDK_INT >= 11) {
                        // On a hardware-accelerated canvas the curve style falls back to straight
                        // segments.
                        boolean hardwareAccelerated = canvas.isHardwareAccelerated();
                        if (hardwareAccelerated) {
                            drawlines(mPoints, canvas, bheight + marginTop - lastLineWidth / 2, paint);
                        } else {
                            drawScrolllines(mPoints, canvas, bheight + marginTop - lastLineWidth / 2, paint);
                        }
                    } else {
                        drawScrolllines(mPoints, canvas, bheight + marginTop - lastLineWidth / 2, paint);
                    }

                } else{
                    drawlines(mPoints, canvas, bheight + marginTop - lastLineWidth / 2, paint);
                }
            }
            //--绘制数据点--
            paint.setColor(0xffff0000);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < pointValuesList.size(); i++) {
                if (pointValuesList.get(i).getValue() != 0.0) {
                    //如果不为最后一点，绘制普通圆点
                    if (i != pointValuesList.size() - 1) {
                        // Regular point: the bitmap is centred on it and the value is printed 15dp
                        // above the bitmap, at the column x taken from the entry's key.
                        canvas.drawBitmap(bitmapRound, mPoints.get(i).x - bitmapRound.getWidth() / 2, mPoints.get(i).y - bitmapRound.getHeight() / 2, paint);//绘制圆点
                        String s = "" + String.valueOf(pointValuesList.get(i).getValue());
                        drawXYText(s, blwidh + (width - blwidh) / xSize * pointValuesList.get(i).getKey()
                                , mPoints.get(i).y - bitmapRound.getHeight() / 2 - dip2px(context, 15),
                                canvas);//显示数据
                    } else {
                        // Last point with isNoneCurrentWeight set: a dashed line runs from it to
                        // the last column at the same height, and a tappable circle is drawn
                        // there.
                        if (isNoneCurrentWeight) {
                            //如果为最后一点,并且this.isNoneCurrentWeight=true,绘制圆点，并从该点向右绘制一段水平虚线
                            Paint pathPaint = new Paint();
                            pathPaint.setStyle(Paint.Style.STROKE);
                            // 20px dashes with 20px gaps, starting at phase 1.
                            float[] lineDashs = {20, 20, 20, 20};
                            PathEffect linePathEffect = new DashPathEffect(lineDashs, 1);
                            pathPaint.setPathEffect(linePathEffect);
                            pathPaint.setStrokeWidth(10);
                            pathPaint.setColor(0xffffffff);
                            Path path = new Path();
                            path.moveTo(mPoints.get(i).x, mPoints.get(i).y);
                            // The target x is the column of the last key, so the dash has zero
                            // length when the last point already sits in that column.
                            path.lineTo(blwidh + (width - blwidh) / xSize * (xValueList.size() - 1), mPoints.get(i).y);
                            canvas.drawPath(path, pathPaint);

                            canvas.drawBitmap(bitmapRound, mPoints.get(i).x - bitmapRound.getWidth() / 2, mPoints.get(i).y - bitmapRound.getHeight() / 2, paint);//绘制圆点
                            String s = "" + String.valueOf(pointValuesList.get(i).getValue());
                            drawXYText(s, blwidh + (width - blwidh) / xSize * pointValuesList.get(i).getKey()
                                    , mPoints.get(i).y - bitmapRound.getHeight() / 2 - dip2px(context, 15),
                                    canvas);//显示数据
                            //在右侧最后位置绘制圆圈,同时设置可点击区域
                            canvas.drawBitmap(last_click_circle,
                                    blwidh + (width - blwidh) / xSize * (xValueList.size() - 1) - last_click_circle.getWidth() / 2,
                                    mPoints.get(i).y - last_click_circle.getHeight() / 2, paint);//绘制最后一点的弹出
                            // 设置当前的可点击区域
                            int startX= blwidh + (width - blwidh) / xSize * (xValueList.size() - 1) - last_click_circle.getWidth() / 2;
                            int endX = blwidh + (width - blwidh) / xSize * (xValueList.size() - 1) + last_click_circle.getWidth() / 2;
                            int startY = mPoints.get(i).y - last_click_circle.getHeight() / 2;
                            int endY = mPoints.get(i).y+ last_click_circle.getHeight() / 2;
                            // Kept for onTouchEvent until a later draw replaces it; canClickText
                            // is left unchanged in this branch.
                            canClickPonit = new ClickArea(startX,endX,startY,endY);
                        } else {
                            //如果为最后一点,并且this.isNoneCurrentWeight=false, 在有数据的时刻显示最后一个点
                            canvas.drawBitmap(last_circle, mPoints.get(i).x - last_circle.getWidth() / 2, mPoints.get(i).y - last_circle.getHeight() / 2, paint);//绘制圆点
                            //显示数据,白色
                            Paint copy = new Paint();
                            // The last point shows its value inside the marker, with a smaller kg
                            // unit dip2px(35) / 2 pixels lower.
                            copy.setColor(Color.WHITE);
                            copy.setTextSize(dip2px(context, 20));
                            copy.setTextAlign(Paint.Align.CENTER);
                            copy.setAntiAlias(true);
                            //绘制数字
                            String s = "" + String.valueOf(pointValuesList.get(i).getValue());
                            canvas.drawText(s, blwidh + (width - blwidh) / xSize * pointValuesList.get(i).getKey(),
                                    mPoints.get(i).y, copy);
                            //绘制kg
                            copy.setTextSize(dip2px(context, 15));
                            canvas.drawText("kg", blwidh + (width - blwidh) / xSize * pointValuesList.get(i).getKey(),
                                    mPoints.get(i).y + dip2px(context, 35) / 2, copy);

                            // 设置当前的可点击区域
                            int startX= blwidh + (width - blwidh) / xSize * (xValueList.size() - 1) - last_click_circle.getWidth() / 2;
                            // This area is centred on the last column, not on the point, and sized
                            // by last_click_circle even though last_circle is drawn here.
                            int endX = blwidh + (width - blwidh) / xSize * (xValueList.size() - 1) + last_click_circle.getWidth() / 2;
                            int startY = mPoints.get(i).y - last_click_circle.getHeight() / 2;
                            int endY = mPoints.get(i).y+ last_click_circle.getHeight() / 2;
                            canClickPonit = new ClickArea(startX,endX,startY,endY);
                            // This value is passed to onValueSelected when the area is tapped.
                            canClickText = pointValuesList.get(i).getValue();
                        }
                    }

                }
            }
            // The indicator position is 4dp below the bottom line, with 4dp padding.
            if (null != pointListener){
				// 通知监听器指示器的位置
                pointListener.onIndicatorPositioned(bheight + marginTop + dip2px(context, 4),
                        dip2px(context, 4));
            }
		}
		
	}

    // 可点击的矩形区域
    class ClickArea {
        /**
         * Bounds in view pixels; onTouchEvent counts all four edges as inside.
         */
        public float left;
        public float right;
        public float top;
        public float bottom;

        public ClickArea(int startX, int endX, int startY, int endY) {
            left = startX;
            right = endX;
            top = startY;
            bottom = endY;
        }
    }

	/**
	 * 获得手机屏幕的宽度（像素）
	 */
	public static int measureScreenWidth(Activity activity) {
		// Reads the full display width from the window's default display, independent of this
		// view's size.
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;  // 屏幕宽度（像素）
		return width;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning true for every action keeps the gesture coming to this view, which is needed
		// for ACTION_UP to arrive; DOWN and MOVE do nothing else.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				break;
			case MotionEvent.ACTION_MOVE:

				break;
			case MotionEvent.ACTION_UP:
                // The current-weight area is tested first, and when it is hit no point squares are
                // tested.
                if (null != canClickPonit && event.getX() >= canClickPonit.left && event.getX() <= canClickPonit.right
                        && event.getY() >= canClickPonit.top && event.getY() <= canClickPonit.bottom){
                    // 点击了当前体重区域
                    if (null != pointListener) {
                        pointListener.onValueSelected(canClickText);
                    }
                } else {
                    // Every point whose square contains the touch is reported, so points closer
                    // together than RECT_SIZE can each fire.
                    for (int j = 0; j < mPoints.size(); j++) {
                        //判断点击的区域是否在当前点范围内
                        if (pointToRect(mPoints.get(j)).contains(event.getX(), event.getY())) {
                            mSelectedPoint = mPoints.get(j); // 记录被点中的点
                            if (null != pointListener) {
                                // 通知监听器该点被选中
                                pointListener.onPointSelectedAt(getRealDataPosition(j));
                            }
                        }
                    }
                }
				break;
		}
		return true;
	}

    /**
     * The last point hit by a tap; only written in this class.
     */
    private Point mSelectedPoint;

	/**
	 * Maps an index into mPoints to a column index, skipping columns whose value was 0. For
	 * example, values [70, 0, 68] give points for columns 0 and 2, so point index 1 maps to 2. The
	 * result is a column index, not the map key.
	 */
	private int getRealDataPosition(int invalidPosition) {
		return mValidPosition.get(invalidPosition);
	}

    private RectF pointToRect(Point point) {
        // RECT_SIZE / 2 uses integer division, so an odd size loses one pixel.
        return new RectF(point.x - RECT_SIZE / 2, point.y - RECT_SIZE / 2, point.x + RECT_SIZE / 2, point.y + RECT_SIZE / 2);
    }

    /**
     * 绘制走势线（曲线类型的）
     */
	private void drawScrolllines(List<Point> points, Canvas canvas, int start, Paint paint) {
        //用三次样条画线
		drawCurve(points, canvas, start, paint);
	}

    /** 使用三次样条画曲线 */
    private void drawCurve(List<Point> ps, Canvas canvas, int start, Paint paint){
        // Cleared so points from the previous draw are not carried into the splines.
        points_x.clear();
        points_y.clear();
        for(int j = 0; j < ps.size(); j++){
            points_x.add(ps.get(j).x);
            points_y.add(ps.get(j).y);
        }
        // Each coordinate gets its own spline over the point index, so the result is a parametric
        // curve through all points, with t running from 0 to 1 between neighbouring points.
        List<CubicSegment> cubics_x = calculate(points_x);
        List<CubicSegment> cubics_y = calculate(points_y);
        int startPointNum = 0;
        int endPointNum = cubics_x.size();

        //首段曲线是否超出范围
        boolean startLongThanSecond = false;
        // Samples the first segment; if any sample falls outside the x range from the first to the
        // last point, the segment overshoots sideways.
        for(int k = 0; k < 1; k++) {
            for(int n = 1; n <= STEPS; n++) {
                float t = n / (float) STEPS;
                if(cubics_x.get(k).valueAt(t) >= cubics_x.get(0).valueAt(0) && cubics_x.get(k).valueAt(t) <= ps.get(ps.size() -1).x){
                    continue;
                }
                startLongThanSecond = true;
                break;
            }
        }
        //尾段曲线是否超出范围
        boolean endLongThanSecondLast = false;
        // The same check for the last segment.
        for(int k = cubics_x.size() - 1; k < cubics_x.size(); k++) {
            for(int n = 1; n <= STEPS; n++) {
                float t = n / (float) STEPS;
                if (cubics_x.get(k).valueAt(t) >= cubics_x.get(0).valueAt(0) && cubics_x.get(k).valueAt(t) <= ps.get(ps.size() - 1).x) {
                    continue;
                }
                endLongThanSecondLast = true;
                break;
            }
        }
        //首段超出时曲线从第二段开始
        if(startLongThanSecond) {
            startPointNum = 1;
        }
        //尾段超出时曲线到倒数第二段结束
        if (endLongThanSecondLast) {
            endPointNum = cubics_x.size() - 1;
        }
        //首段用直线绘制
        if(startLongThanSecond) {
            // An overshooting first segment is drawn as a straight line from point 0 to point 1
            // with the same fill, and the spline then starts at segment 1.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor( Color.parseColor("#99ffffff"));
            canvas.drawLine(cubics_x.get(0).valueAt(0), cubics_y.get(0).valueAt(0),
                    cubics_x.get(1).valueAt(0), cubics_y.get(1).valueAt(0),
                    paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#3fffffff"));
            Path path1 = new Path();
            path1.moveTo(cubics_x.get(0).valueAt(0), cubics_y.get(0).valueAt(0) + lineWidth / 2);
            path1.lineTo(cubics_x.get(1).valueAt(0), cubics_y.get(1).valueAt(0) + lineWidth / 2);
            path1.lineTo(cubics_x.get(1).valueAt(0), start);
            path1.lineTo(cubics_x.get(0).valueAt(0), start);
            canvas.drawPath(path1, paint);
        }
        //尾段用直线绘制
        if (endLongThanSecondLast) {
            // An overshooting last segment is drawn straight between its end points, and the
            // spline stops one segment earlier.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#99ffffff"));

            canvas.drawLine(cubics_x.get(cubics_x.size() - 1).valueAt(0),
                    cubics_y.get(cubics_x.size() - 1).valueAt(0),
                    cubics_x.get(cubics_x.size() - 1).valueAt(1),
                    cubics_y.get(cubics_x.size() - 1).valueAt(1),
                    paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#3fffffff"));
            Path path1 = new Path();
            path1.moveTo(cubics_x.get(cubics_x.size() - 1).valueAt(0), cubics_y.get(cubics_x.size() - 1).valueAt(0) + lineWidth / 2);
            path1.lineTo(cubics_x.get(cubics_x.size() - 1).valueAt(1), cubics_y.get(cubics_x.size() - 1).valueAt(1) + lineWidth / 2);
            path1.lineTo(cubics_x.get(cubics_x.size() - 1).valueAt(1), start);
            path1.lineTo(cubics_x.get(cubics_x.size() - 1).valueAt(0), start);
            canvas.drawPath(path1, paint);
        }

        // topPath is the visible curve; cPath is the same curve shifted down by lineWidth / 2 and
        // closed to the bottom line for the fill.
        Path cPath = new Path();
        Path topPath = new Path();
        topPath.moveTo(cubics_x.get(startPointNum).valueAt(0), cubics_y.get(startPointNum).valueAt(0));
        cPath.moveTo(cubics_x.get(startPointNum).valueAt(0), cubics_y.get(startPointNum).valueAt(0) + lineWidth / 2);
        for(int i = startPointNum; i < endPointNum; i++) {
            for(int j = 1; j <= STEPS; j++) {
                float u = j / (float) STEPS;
                // Samples outside the overall x range are dropped, so the curve never extends past
                // the first or last point; the path joins straight to the next kept sample.
                if (cubics_x.get(i).valueAt(u) >= cubics_x.get(0).valueAt(0) && cubics_x.get(i).valueAt(u) <= ps.get(ps.size() -1).x) {
                    topPath.lineTo(cubics_x.get(i).valueAt(u), cubics_y.get(i).valueAt(u));
                    cPath.lineTo(cubics_x.get(i).valueAt(u), cubics_y.get(i).valueAt(u) + lineWidth / 2);
                }
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#99ffffff"));
        canvas.drawPath(topPath, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor( Color.parseColor("#3fffffff"));
        // Closes the fill down to start and back under the first point; FILL closes the path to
        // its start.
        cPath.lineTo(cubics_x.get(endPointNum - 1).valueAt(1), start);
        cPath.lineTo(cubics_x.get(startPointNum).valueAt(0), start);
        canvas.drawPath(cPath, paint);
    }

    /**
     * One segment a + b·t + c·t² + d·t³ for t from 0 to 1; valueAt evaluates it in nested form.
     */
    public class CubicSegment{
        float a, b, c, d;

        public CubicSegment(float p_a, float p_b, float p_c, float p_d){
            a = p_a;
            b = p_b;
            c = p_c;
            d = p_d;
        }

        public float valueAt(float t){
            return ((d * t + c) * t + b) * t + a;
        }
    }

    /**
     * Builds a natural cubic spline through the values with the Thomas algorithm: gamma and delta
     * are the forward sweep of the tridiagonal system for the derivatives D, and the loop down
     * from n - 1 back-substitutes. It needs at least two values. For example, x = [0, 10] gives
     * gamma [0.5, 2/3], delta [15, 10], D [10, 10] and the segment 0 + 10t, a straight line.
     */
    private List<CubicSegment> calculate(List<Integer> x){
        int n = x.size() - 1;
        float[] gamma = new float[n + 1];
        float[] delta = new float[n + 1];
        float[] D = new float[n + 1];
        gamma[0] = 0.5f;
        for(int i = 1; i < n; i++){
            gamma[i] = 1 / (4 - gamma[i-1]);
        }
        gamma[n] = 1 / (2 - gamma[n-1]);

        delta[0] = 3 * (x.get(1) - x.get(0)) * gamma[0];
        for(int i = 1; i < n; i++){
            delta[i] = (3 * (x.get(i + 1) - x.get(i - 1)) - delta[i - 1]) * gamma[i];
        }
        delta[n] = (3 * (x.get(n) - x.get(n - 1)) - delta[n - 1]) * gamma[n];

        D[n] = delta[n];
        for(int i = n - 1; i >= 0; i--){
            D[i] = delta[i] - gamma[i] * D[i+1];
        }
        /* now compute the coefficients of the cubics */
        List<CubicSegment> cubics = new LinkedList<CubicSegment>();
        for(int i = 0; i < n; i++){
            // At t = 1, a + b + c + d reduces to x[i + 1], and the slopes at the two ends are D[i]
            // and D[i + 1], so neighbouring segments meet smoothly.
            CubicSegment segment = new CubicSegment(x.get(i), D[i], 3 * (x.get(i + 1) - x.get(i)) - 2 * D[i] - D[i + 1], 2 * (x.get(i) - x.get(i + 1)) + D[i] + D[i+1]);
            cubics.add(segment);
        }

        return cubics;
    }

    /**
     * Straight-line style: each pair of neighbouring points gets a stroke plus a filled
     * quadrilateral down to start.
     */
    private void drawlines(List<Point> points, Canvas canvas, int start, Paint paint){
        Point startp = new Point();
        Point endp = new Point();
        for(int i = 0; i < points.size() - 1; i++){
            startp = points.get(i);
            endp = points.get(i + 1);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#99ffffff"));
            canvas.drawLine(startp.x, startp.y, endp.x, endp.y, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#3fffffff"));
            Path path1 = new Path();
            // The fill starts lineWidth / 2 below the line so it does not overlap the centre of
            // the stroke.
            path1.moveTo(startp.x, startp.y + lineWidth / 2);
            path1.lineTo(endp.x , endp.y + lineWidth / 2);
            path1.lineTo(endp.x, start);
            path1.lineTo(startp.x, start);
            canvas.drawPath(path1, paint);
        }
    }

	/**
	 * Converts each value to a pixel y with min at bheight and max at 0, then adds marginTop. For
	 * example, v = 70, min 40, max 100 and bheight 600 give 600 - (30 / 60 × 600) = 300. x is the
	 * column at the same index.
	 */
	private List<Point> getPoints(List<Integer> xvalueList,HashMap<Integer, Double> map, List<Integer> xlist, int max, int min, int bheight) {
		HashMap<Integer, Double> pv = new HashMap<Integer,Double>();
		List<Point> points = new ArrayList<Point>();
		// 位置与本次计算的数据点一一对应
		mValidPosition.clear();
		for (int i = 0; i < xvalueList.size(); i++) {
			// Zero values are skipped, so there can be fewer points than columns; mValidPosition
			// keeps the column index of each kept point.
			if (map.get(xvalueList.get(i)) != 0){
				int t = bheight
						- (int) ((map.get(xvalueList.get(i))
								- min)
								/ (max - min) * bheight);
				points.add(new Point(xlist.get(i), marginTop + t));
				// 记住数据在map中的位置
				mValidPosition.add(i);
				// 记录有效的数据
				pv.put(i, map.get(xvalueList.get(i)));
			}
			
		}
		//按位置对数据进行排序
		pointValuesList = new ArrayList<Map.Entry<Integer,Double>>(pv.entrySet());
		// HashMap entries come out in no guaranteed order; sorting by column index restores the
		// order in which the points were added.
		Collections.sort(pointValuesList, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				Map.Entry<Integer, Double> entry1 = (Map.Entry<Integer, Double>) o1;  
		        Map.Entry<Integer, Double> entry2 = (Map.Entry<Integer, Double>) o2;  
		        return compareByKey(entry1, entry2);
			}
			
			public int compareByKey(Map.Entry<Integer, Double> r1, Map.Entry<Integer, Double> r2) {
		        if (r1.getKey() > r2.getKey()) {  
		            return 1;  
		        } else  
		            return -1;  
		    }  
		});
		return points;
	}



	/**
	 * Creates a fresh white, centred, 20dp paint on each call; y is the text baseline.
	 */
	private void drawXYText(String str, int x, int y, Canvas c) {
		// 居中绘制白色文字
		Paint copy = new Paint();
		copy.setColor(0xffffffff);
		copy.setTextSize(dip2px(context, 20));
		copy.setTextAlign(Paint.Align.CENTER);
		copy.setAntiAlias(true);
		c.drawText(str, x, y, copy);
	}
	
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 1.5 is 7.5 +
		// 0.5 → 8.
		return (int) (dpValue * scale + 0.5f);
	}

	public int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dip2px, rounded the same way.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Returns the keys in ascending order using a selection sort, or null for a null map. An empty
	 * map yields an empty list, which still lays out six columns.
	 */
	public List<Integer> getValueFromMap(HashMap<Integer, Double> map) {
		Integer temp;
		int position;
		ArrayList<Integer> keys = new ArrayList<Integer>();
		if (map == null) {
			keys = null;
		} else {
			Set<Map.Entry<Integer, Double>> set = map.entrySet();
			Iterator<Map.Entry<Integer, Double>> iterator = set.iterator();
			Map.Entry<Integer, Double> mapentry;
			while (iterator.hasNext()) {
				mapentry = iterator.next();
				keys.add(mapentry.getKey());
			}

			for (int i = 0; i < keys.size(); i++) {
				position = i;
				temp = keys.get(i);
				for (int j = i + 1; j < keys.size(); j++) {
					if (keys.get(j) < temp) {
						temp = keys.get(j);
						position = j;
					}
				}

				// Swaps the smallest remaining key into position i.
				keys.set(position, keys.get(i));
				keys.set(i, temp);

			}

		}
		return keys;
	}

	public void setbg(int c) {
		this.setBackgroundColor(c);
	}

	public HashMap<Integer, Double> getMap() {
		return valueMap;
	}

	/**
	 * The map is stored as given and read on the next draw; nothing here triggers a redraw.
	 */
	public void setDataMap(HashMap<Integer, Double> map) {
		valueMap = map;
	}

	public int getPjvalue() {
		return ySpaceValue;
	}

	/**
	 * Grid lines fall on multiples of this step only when it divides maxYValue - minYValue evenly.
	 */
	public void setPjvalue(int pjvalue) {
		this.ySpaceValue = pjvalue;
	}

	/**
	 * Appended to each column number in the bottom labels.
	 */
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

	/**
	 * Shifts the whole chart, grid, points and touch areas down by this many pixels.
	 */
	public void setMargint(int margint) {
		this.marginTop = margint;
	}

	public Boolean getIsylineshow() {
		return isylineshow;
	}

	public void setIsylineshow(Boolean isylineshow) {
		this.isylineshow = isylineshow;
	}

	public int getMarginb() {
		return marginBottom;
	}

	public void setMarginb(int marginb) {
		this.marginBottom = marginb;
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

	/**
	 * A nonzero value overrides the height-based band; 0 makes the next draw recompute it.
	 */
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

	public void setMinYValue(int minYValue) {
		this.minYValue = minYValue;
	}

	public int getMaxYValue() {
		return maxYValue;
	}

	public void setMaxYValue(int maxYValue) {
		this.maxYValue = maxYValue;
	}

	/**
	 * 为 true 时，最后一点绘制拖尾虚线和右侧可点击的圆圈；
	 * 为 false 时，最后一点直接显示体重值
	 */
	public void setNoneCurrentWeight(boolean isNoneCurrentWeight) {
        this.isNoneCurrentWeight = isNoneCurrentWeight;
	}

    /**
     * Adds {@link PointListener} to be notified when a point
     * or the current weight area is clicked
     * */
    public void addPointListener(PointListener pointListener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.pointListener = pointListener;
    }
}
