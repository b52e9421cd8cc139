/*
 * A custom Android View that draws a weight line chart. It shades a band between per-column upper
 * and lower bounds, draws horizontal and vertical grid lines with x labels, connects recorded
 * weights with coloured segments and marker bitmaps, and adds a value pop-up for a selected point,
 * a "未记录" pop-up and a round "今" marker. Callers set data and layout through setters, none of
 * which call invalidate(); setDataMap and setNormalPerMap must run before the first draw, since
 * initPoints and initAreaPoints read their sizes. Each onDraw recomputes column x positions, point
 * positions and band corners from the current fields, then paints in layers. A tap release is
 * matched to the nearest point and reported through PointListener by index, and moveToPosition
 * reports a scroll offset through ScrollListener.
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

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.BodyWeightVo;

import java.util.ArrayList;
import java.util.List;

import unnamed.WeightGainTable;

public class BodyWeightChartView2 extends View {
    public static final int LINE_WIDTH = 2;
    /**
     * Default column count for xSize, used until setXSize replaces it.
     */
    public static final int DEFAULT_NUM_DATA = WeightGainTable.weeks;

    private Context context;

    /**
     * Rebuilt in each onDraw by initPoints; a placeholder weight gets (0,0), and an entry whose
     * xIndex falls outside the columns is not added at all.
     */
    private List<Point> mAllPoints = new ArrayList<Point>();

    /**
     * Holds only the points of real weights, filled alongside mAllPoints.
     */
    private List<Point> mValidPoints = new ArrayList<Point>();

    private int marginTop, marginBottom, bgColor, resid;

    /**
     * Plot height in px; while 0, the first onDraw derives it from the view height, and once set
     * it is kept until setBheight changes it.
     */
    private int bheight = 0;

    /**
     * Horizontal margin in px: initX puts the first column at blwidh and spreads the rest over
     * width minus twice this value.
     */
    public int blwidh;

    private int middleX;

    private ArrayList<BodyWeightVo.DayInfo> valueMap;
    private ArrayList<Double> valueMaxNormalPerMap;
    private ArrayList<Double> valueMinNormalPerMap;
    private ArrayList<NormalArea> mNormalAreaList = new ArrayList<NormalArea>();

    /**
     * Weight range of the y axis: maxYValue maps to the top of the plot (marginTop) and minYValue
     * to its bottom (marginTop + bheight).
     */
    private int maxYValue = 100, minYValue = 40;

    private String xstr = "", ystr = "";

    // 是否显示Y坐标轴
    private boolean isylineshow = true;

    private PointListener pointListener; // 点击listener

    private ScrollListener onHScrollChangedListener; //滑动监听

    private Paint paint, paint2, mDashPaint;// 画笔

    private Bitmap bitmapPopValue1, bitmapPopValue2, bitmapPopValue3, bitmapPopValue3Invert;
    private Bitmap bitmapPointGreen, bitmapPointRed, bitmapHeart;

    private int mWidthBitmapPointGreen, mWidthBitmapPointRed;
    private int mHeightBitmapPointGreen, mHeightBitmapPointRed;

    private int clickRadius, gridLineWidth, tipImageMarginBottom; // 事件区域半径、网格线宽度、图标到文字的距离
    private float pathLineWidth; // 线宽度

    private int gridLineColor = 0xffdfdfdf, todayBgColor1 = 0xffff7e6d, todayBgColor2 = 0xff8a8d98, lineColor1 = 0xff51c989, lineColor2 = 0xffff6633, popTipTextColor = 0xffffffff;

    private boolean hasData, showTodayNodataPoint;

    private int popTextSize, xLabelSize = 12;

    private int lastLineWidth = 2;// 最后一条Y轴网格线的宽度

    private ArrayList<Integer> xlist = new ArrayList<Integer>();

    private int todayNodataPopXIndex = -1; // 未记录今天X轴索引

    private int showPointIndex = -1; // 需要显示的pop显示区域X轴

    private int showPopXIndex = -1; // 需要显示的pop在X轴值

    private double showPopXpercent; // 需要显示的pop在X轴百分比

    private double showTodayImagePercent, todayNodataPopXpercent; //提示图标百分比， 未记录今天百分比

    /**
     * Positions given elsewhere as an index plus a percent mean column x + percent * xGap; mainNum
     * and subNum set the horizontal grid, and showLabelBackIndex of -1 means no highlighted label.
     */
    private int showTodayImageIndex = -1, subNum = 1, mainNum = 5, xGap, xSize = DEFAULT_NUM_DATA, scrollDistance, showLabelBackIndex = -1; //高亮显示标签的位置

    private List<String> xLabelList;

    public BodyWeightChartView2(Context ct) {
        super(ct);
        init(ct);
    }

    public BodyWeightChartView2(Context ct, AttributeSet attrs) {
        super(ct, attrs);
        init(ct);
    }

    public BodyWeightChartView2(Context ct, AttributeSet attrs, int defStyle) {
        super(ct, attrs, defStyle);
        init(ct);
    }

    private void init(Context ct) {
        // context must be assigned before initTextPaint, whose dip2px call reads this field.
        this.context = ct;
        initTextPaint();

        this.blwidh = dip2px(context, 40);
        this.clickRadius = dip2px(context, 24);
        this.gridLineWidth = 2;
        this.pathLineWidth = dip2px(context, 3);
        this.tipImageMarginBottom = dip2px(context, 12); //图标到文字的距离
        this.popTextSize = dip2px(context, 12);

        this.bitmapPopValue1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_weight_chart_gray);
        this.bitmapPopValue2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_weight_chart_green);
        this.bitmapPopValue3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_weight_chart_red);
        // The markers are scaled to 18dp, and the sizes cached below are used to centre them on
        // their points.
        this.bitmapPointGreen = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                context.getResources(), R.drawable.body_weight_greenp), dip2px(context, 18), dip2px(context, 18), false);
        this.bitmapPointRed = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                context.getResources(), R.drawable.body_weight_redp), dip2px(context, 18), dip2px(context, 18), false);

        this.mWidthBitmapPointGreen = bitmapPointGreen.getWidth();
        this.mHeightBitmapPointGreen = bitmapPointGreen.getHeight();
        this.mWidthBitmapPointRed = bitmapPointRed.getWidth();
        this.mHeightBitmapPointRed = bitmapPointRed.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawGridLine leaves paint2 white after the highlighted label, so without this reset
        // every label would be drawn white on the next frame.
        resetPaint2Color();
        int height = getHeight(); // 控件高度
        // Example: height 400, marginTop 20, marginBottom 60 and lastLineWidth 2 give bheight 318.
        if (bheight == 0) {
            bheight = height - marginBottom - lastLineWidth - marginTop; // 留底下 + 最后一条网格高度
        }
        int width = getWidth(); // 控件宽度
        // Number of horizontal bands; with the defaults mainNum 5 and subNum 1 it is 4, giving
        // five horizontal lines.
        int pjsize = (mainNum - 1) * subNum;

        initX(width); // 初始化X坐标的值
        // Layer order matters: the band goes first so the grid and segments paint over it, markers
        // go over the segments, and the pop-ups and today marker go on top.
        initPoints(valueMap, xlist, maxYValue, minYValue, bheight); // 初始化有效与全部点
        initAreaPoints(xlist, maxYValue, minYValue, bheight);// 初始化正常区域点
        drawArealines(canvas, paint); // 绘制正常区域
        drawGridLine(canvas, width, pjsize); // 绘制网格线
        int pointSize = mAllPoints.size();
        // A segment needs two points, so a single entry draws only its marker.
        if (pointSize > 1) {
            drawlines(valueMap, mAllPoints, canvas, bheight - lastLineWidth / 2, paint); // 绘制有效点连线
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(popTextSize);
        for (int i = 0; i < pointSize; i++) {
            BodyWeightVo.DayInfo dayInfo = valueMap.get(i);
            double value = dayInfo.weight;
            // Placeholder entries sit at (0,0) in mAllPoints and would otherwise put a marker in
            // the corner.
            if (value != -2.0 // 过滤无效值
                    && value != -3.0 // 过滤未怀孕
                    && value != -1.0) {// 过滤已出生
                Point point = mAllPoints.get(i);
                int pX, pY;
                Bitmap bitmap;
                // A green marker is used for normal weights and a red one otherwise, offset by
                // half its size so that it is centred on the point.
                if (dayInfo.normal) {
                    pX = point.x - mWidthBitmapPointGreen / 2;
                    pY = point.y - mHeightBitmapPointGreen / 2;
                    bitmap = bitmapPointGreen;
                } else {
                    pX = point.x - mWidthBitmapPointRed / 2;
                    pY = point.y - mWidthBitmapPointRed / 2;
                    bitmap = bitmapPointRed;
                }
                canvas.drawBitmap(bitmap, pX, pY, paint);
            }
        }

        drawPopTips(canvas, pointSize);

        drawToday(canvas);
    }

    //初始化翻转图片
    private void initInvertedBitmap() {
        // Decoded on the first selected pop-up and reused afterwards.
        if (bitmapPopValue3Invert == null) {
            bitmapPopValue3Invert = BitmapFactory.decodeResource(context.getResources(), R.drawable.body_weight_chart_red_invert);
        }
    }

    //pop
    private void drawPopTips(Canvas canvas, int pointSize) {
        if (showTodayNodataPoint) {
            String str;
            Bitmap bitmapPopValue, bitmapPop;
            Point point = new Point();

            int size = mNormalAreaList.size();
            // An index outside the band list returns from the whole method, so the selected-point
            // pop-up is skipped as well.
            if (todayNodataPopXIndex < 0 || todayNodataPopXIndex >= size) {
                return;
            }
            NormalArea area = mNormalAreaList.get(todayNodataPopXIndex);
            int x = area.startX;
            int y = area.startY;
            // The tip rides the band's upper edge, interpolated toward the next column. Example:
            // startX 100, xGap 50, percent 0.4 gives x 120; startY 200 and next startY 180 give y
            // = 200 - 20 * 0.4 = 192. In the last column it sits on the column itself.
            if (todayNodataPopXIndex + 1 < size) {
                NormalArea areaNext = mNormalAreaList.get(todayNodataPopXIndex + 1);
                x = (int) (x + todayNodataPopXpercent * xGap);
                y = (int) (y - (y - areaNext.startY) * todayNodataPopXpercent);
            }
            point.x = x;
            point.y = y;
            bitmapPop = bitmapPopValue1;
            str = "未记录";
            bitmapPopValue = bitmapPop;

            // The bitmap's bottom edge rests on the point and it is centred horizontally; the text
            // is centred too, because paint uses Align.CENTER.
            int popY = point.y - bitmapPopValue.getHeight();
            int p_x = point.x - bitmapPopValue.getWidth() / 2;
            canvas.drawBitmap(bitmapPopValue, p_x, popY, paint);

            paint.setColor(popTipTextColor);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Centres the text vertically in the bitmap, since top is negative. Example: height
            // 40, top -11 and bottom 3 give a baseline of (40 - 3 + 11) / 2 = 24.
            int baseline = (bitmapPopValue.getHeight() - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(str, point.x, popY + baseline, paint);

        }

        if (showPointIndex != -1) {
            initInvertedBitmap();
            if (showPointIndex < mAllPoints.size()) {
                Bitmap bitmapPopValue, bitmapPop;
                BodyWeightVo.DayInfo dayInfo = valueMap.get(showPointIndex);
                Point point = mAllPoints.get(showPointIndex);
                // inverted is set by initPoints when the point was clamped at the top, so the
                // flipped red bitmap is chosen there; otherwise green means normal and red means
                // abnormal.
                if (dayInfo.inverted) {
                    bitmapPop = bitmapPopValue3Invert;
                } else if (dayInfo.normal) {
                    bitmapPop = bitmapPopValue2;
                } else {
                    bitmapPop = bitmapPopValue3;
                }
                bitmapPopValue = bitmapPop;
                int popHeight = bitmapPopValue.getHeight();

                int popY;
                // An inverted tip hangs below the marker; otherwise it sits above with a gap of
                // tipImageMarginBottom.
                if (dayInfo.inverted) {
                    popY = point.y + mHeightBitmapPointGreen + 10;
                } else {
                    popY = point.y - popHeight - tipImageMarginBottom;
                }

                //如果要画的Y值小于0， 则翻过来画
                if (popY <= 0) {
                    // popHeight is refreshed so that the text baseline below uses the flipped
                    // bitmap's height.
                    bitmapPopValue = bitmapPopValue3Invert;
                    popHeight = bitmapPopValue.getHeight();
                    popY = point.y + tipImageMarginBottom;
                }
                // One decimal place, formatted with the default locale.
                String str = String.format("%.1f",dayInfo.weight);
                //值不等于-2 或者 -3， 的显示在xy轴的交点
                int x = point.x - bitmapPopValue.getWidth() / 2;
                canvas.drawBitmap(bitmapPopValue, x, popY, paint);

                paint.setColor(popTipTextColor);
                Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                int baseline = (popHeight - fontMetrics.bottom - fontMetrics.top) / 2;
                canvas.drawText(str, point.x, popY + baseline, paint);
            }
        }
    }

    //绘制今天
    private void drawToday(Canvas canvas) {
        // bitmapHeart is set only by showTodayTipImage, so the today marker appears only after
        // that call.
        if (showTodayImageIndex != -1 && showTodayImageIndex < xlist.size() && bitmapHeart != null) {
            String str = "今";

            // The colour depends on hasData, which showTodayTipImage also sets.
            int color = todayBgColor1;
            if (!hasData) {
                color = todayBgColor2;
            }

            int radius = dip2px(context, 10);
            paint.setColor(color);
            int x = (int) (xlist.get(showTodayImageIndex) + showTodayImagePercent * xGap);
            // The circle's bottom touches the bottom grid line at bheight + marginTop.
            int y = bheight + marginTop - radius;
            canvas.drawCircle(x, y, radius, paint);

            paint.setColor(0xffffffff);
            paint.setTextSize(dip2px(context, 13));
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Same centring as the pop-up text, using the circle's bounding box, whose top is y -
            // radius.
            int baseline = (radius * 2 - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(str, x, y - radius + baseline, paint);
        }
    }

    // 初始化X坐标的值
    private void initX(int width) {
        // The list is rebuilt on each draw; if valueMap is null it stays empty, and moveToPosition
        // and drawToday then do nothing.
        xlist.clear();
        if (valueMap != null) {
            // Integer division leaves the remainder on the right. Example: width 1080, blwidh 105
            // and xSize 41 give 870 / 40 = 21, so the columns run from 105 to 945.
            xGap = (width - blwidh * 2) / (xSize - 1);
            // 记录每个均分的X点
            for (int i = 0; i < xSize; i++) {
                int startX = blwidh + xGap * i;
                xlist.add(startX);
            }
        }
    }

    // 绘制网格
    private void drawGridLine(Canvas canvas, int width, int pjsize) {
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(gridLineColor);
        paint.setStrokeWidth(lastLineWidth);

        // 网格线
        drawGridOneLine(canvas, width, pjsize, 0); // 第一条网格线
        drawGridOneLine(canvas, width, pjsize, pjsize); // 最后一条网格线

        paint.setStrokeWidth(gridLineWidth);
        for (int i = 1; i < pjsize + 1; i++) {
            if (i != pjsize) {
                drawGridOneLine(canvas, width, pjsize, i);
            }
        }

        // The highlighted column gets a rounded background behind its label, padded 4dp on the
        // sides and top and reaching 5dp below the baseline.
        if (showLabelBackIndex >= 0) {
            int startX = blwidh + xGap * showLabelBackIndex;// 每个点X坐标是边距加上索引值乘上平均值的间距
            int textY = (bheight + marginTop + dip2px(context, 20));// 文字Y坐标是书写区域的高度加上边距再下移20dp
            String xLabel = getXLabel(showLabelBackIndex);
            if (!TextUtils.isEmpty(xLabel)) {
                int xLabelW = (int) paint2.measureText(xLabel);
                // getTextHeight measures only the first character, so it is called only after the
                // isEmpty check above.
                int xLabelH = (int) getTextHeight(xLabel, paint2);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xffff806f);
                paint.setAntiAlias(true);
                RectF oval = new RectF(startX - xLabelW / 2 - dip2px(context, 4), textY - xLabelH - dip2px(context, 4), xLabelW / 2 + startX + dip2px(context, 4), dip2px(context, 5) + textY);
                canvas.drawRoundRect(oval, dip2px(context, 10), dip2px(context, 10), paint);
            }
        }
        paint.setColor(gridLineColor);
        paint.setStrokeWidth(2f);
        // X坐标轴的值
        int addPadding = dip2px(context, 20); //20是距离图表的边距
        // Vertical lines run from about marginTop down to marginTop + bheight - 1. Example: pjsize
        // 4 and marginTop 20 give startY 20.
        int startY = marginTop + (pjsize + 1) * 1 - 5;
        int endY = bheight - lastLineWidth / 2;

        int whiteStartX = 0, whiteStartY = 0;
        String whiteText = "";
        for (int i = 0; i < xSize; i++) {
            int startX = xlist.get(i);// 每个点X坐标是边距加上索引值乘上平均值的间距
            if (isylineshow) {// 添加X坐标
                canvas.drawLine(startX, startY, startX, marginTop + endY, paint);
            }
            int textY = (bheight + marginTop + addPadding);// 文字Y坐标是书写区域的高度加上边距再下移20dp
            String xLabel = getXLabel(i);
            // Every label is drawn in grey, and the highlighted one is remembered so that it can
            // be drawn again in white on its background after the loop.
            if (showLabelBackIndex == i) {
                whiteStartX = startX;
                whiteStartY = textY;
                whiteText = xLabel;
            }
            canvas.drawText(xLabel, startX, textY, paint2);
        }

        paint2.setColor(Color.WHITE);
        // With no highlight, whiteText is empty and this call draws nothing.
        canvas.drawText(whiteText, whiteStartX, whiteStartY, paint2);
    }

    //获取X坐标的值
    private String getXLabel(int i) {
        String xLabel;
        try {
            xLabel = xLabelList.get(i);
            if (xLabel == null) {
                xLabel = "";
            }
        } catch (Exception e) {
            xLabel = "";
        }
        return xLabel;
    }

    /**
     * y = marginTop + bheight - (bheight / pjsize) * i with integer division. Example: bheight 318
     * and pjsize 4 give a step of 79, so i = 4 lands at marginTop + 2 rather than exactly at
     * marginTop.
     */
    private void drawGridOneLine(Canvas canvas, int width, int pjsize, int i) {
        int startY = (bheight - (bheight / pjsize) * i + marginTop);
        canvas.drawLine(0, startY, width, startY, paint);
    }

    //绘制正常区域
    private void drawArealines(Canvas canvas, Paint paint) {
        if (mNormalAreaList != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#FDE1DD"));
            Path path1 = new Path();
            int size = mNormalAreaList.size();
            for (int i = 0; i < size; i++) {
                if (i != size - 1) {
                    NormalArea area = mNormalAreaList.get(i);
                    NormalArea nextArea = mNormalAreaList.get(i + 1);
                    // 构造路径
                    path1.moveTo(area.startX, area.startY);
                    path1.lineTo(nextArea.startX, nextArea.startY);
                    path1.lineTo(nextArea.endX, nextArea.endY);
                    path1.lineTo(area.endX, area.endY);
                    canvas.drawPath(path1, paint);
                    path1.reset();// 重置路径
                }
            }
        }
    }

    // 获取X坐标值的高度
    private float getTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        // Measures only the first character, so empty text would throw.
        paint.getTextBounds(text, 0, 1, rect);
        return rect.height();
    }

    /**
     * Static helper returning the pixel width of the activity's default display.
     */
    public static int measureScreenWidth(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度
        return width;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_UP is handled; returning true keeps the view receiving the rest of the
        // gesture, and any exception from handleClick is printed rather than thrown.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {// 回调onPointClicked方法

                if (pointListener != null) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    try {
                        handleClick(x, y);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            break;
        }

        return true;
    }

    /**
     * A point is a candidate when the tap lies inside a square of side 2 * clickRadius around it.
     * Among several candidates the nearest by Euclidean distance wins, and ties keep the earlier
     * index. Example: for a tap at (200,300), (190,310) at about 14.1 beats (215,290) at about
     * 18.0.
     */
    private void handleClick(int x, int y) {
        ArrayList<Integer> theIndexList = new ArrayList<Integer>();
        for (int i = 0; i < valueMap.size(); i++) {
            if (i >= mAllPoints.size()) {
                break;
            }
            Point point = mAllPoints.get(i);
            int perX, perY, theIndex;
            perX = point.x;
            if (perX >= x - clickRadius && perX < x + clickRadius) {
                theIndex = i;
                perY = point.y;
                if (y >= perY - clickRadius && y < perY + clickRadius) {
                    theIndexList.add(theIndex);
                }
            }
        }

        int matchSize = theIndexList.size();
        /**
         * 这个点同时满足大于减去半径小于加上半径，然后判断一下哪个点是最近的。
         * 如果只有一个点，直接取上面的ID，否则先算每个匹配点的到点击位置的距离， 通过两点之间距离公式得到
         */
        int theRightIndex = -1;
        if (matchSize == 1) {
            theRightIndex = theIndexList.get(0);
        } else if (matchSize > 1) {
            double[] distance = new double[matchSize];
            int i = 0;
            for (int size = theIndexList.size(); i < size; i++) {
                Point point = mAllPoints.get(theIndexList.get(i));
                distance[i] = Math.sqrt(Math.pow(x - point.x, 2) + Math.pow(y - point.y, 2));
            }

            double min = distance[0];
            int theMinIndex = 0;
            for (i = 1; i < matchSize; i++) {
                if (distance[i] < min) {
                    min = distance[i];
                    theMinIndex = i;
                }
            }

            theRightIndex = theIndexList.get(theMinIndex);
        }

        if (theRightIndex != -1) {
            pointListener.onPointClicked(this, theRightIndex);
        }

    }

    //未记录今天
    public void showTodayTipImage(boolean hasData, int showTodayImageIndex, double showTodayImagePercent, int resId) {
        this.hasData = hasData;
        this.showTodayImageIndex = showTodayImageIndex;
        this.showTodayImagePercent = showTodayImagePercent;
        // The resource is decoded again on each call.
        this.bitmapHeart = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    //画线
    private void drawlines(ArrayList<BodyWeightVo.DayInfo> dayInfos, List<Point> ps, Canvas canvas, int Y, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(pathLineWidth);

        int size = ps.size();
        for (int i = 0; i < size - 1; i++) {
            Point startp = ps.get(i);
            Point endp = ps.get(i + 1);
            BodyWeightVo.DayInfo dayInfo = dayInfos.get(i);
            if (isPlaceholderWeight(dayInfo.weight) || isPlaceholderWeight(dayInfos.get(i + 1).weight)) {
                continue;
            }
            if (dayInfo.normal) {
                paint.setColor(lineColor1);
            } else {
                paint.setColor(lineColor2);
            }
            canvas.drawLine(startp.x, startp.y, endp.x, endp.y, paint);
        }
    }

    private boolean isPlaceholderWeight(double value) {
        // Exact comparisons against the sentinel weights that initPoints places at (0,0).
        return value == -2.0 || value == -3.0 || value == -1.0;
    }

    /**
     * 初始化正常范围坐标点
     */
    private void initAreaPoints(List<Integer> xlist, int max, int min, int bheight) {
        mNormalAreaList.clear();
        int size = valueMaxNormalPerMap.size();
        for (int i = 0; i < size; i++) {
            double maxV = valueMaxNormalPerMap.get(i);
            double minV = valueMinNormalPerMap.get(i);
            int maxY = bheight - (int) ((bheight * (maxV - min)) / (max - min));// 得到相对于最大值和底部距离
            int minY = bheight - (int) ((bheight * (minV - min)) / (max - min));// 得到相对于最小值和底部距离
            int x = xlist.get(i);
            NormalArea area = new NormalArea();
            area.startX = x;
            area.startY = marginTop + maxY;
            area.endX = x;
            area.endY = marginTop + minY;
            mNormalAreaList.add(area);
        }
    }

    // 初始化点
    private void initPoints(ArrayList<BodyWeightVo.DayInfo> dayInfos, List<Integer> xlist, int max, int min, int bheight) {
        mAllPoints.clear();
        mValidPoints.clear();
        int size = dayInfos.size();
        for (int i = 0; i < size; i++) {
            Point point;
            BodyWeightVo.DayInfo dayInfo = dayInfos.get(i);
            double value = dayInfo.weight;
            if (value == -2.0 //过滤无效值
                    || value == -3.0//过滤未怀孕
                    || value == -1.0) {//过滤已出生
                point = new Point(0, 0);
                mAllPoints.add(point);
                //不加入有效point列表
            } else {
                // Such an entry is dropped entirely, not even kept as a placeholder.
                if (dayInfo.xIndex >= xSize) { // 当系列方案中X轴小于系列数据时，过滤
                    continue;
                }
                int ph = bheight - (int) ((bheight * (value - min)) / (max - min));// 得到相对于最大值和底部距离
                int x = (int) (xlist.get(dayInfo.xIndex) + xGap * dayInfo.xPercent);
                int y = ph + marginTop;
                point = new Point(x, y);

                //超过安全线 则反转
                int maxY = bheight + marginTop;
                int minY = -mHeightBitmapPointGreen / 2;
                if (y >= maxY) {
                    y = maxY;
                    point.y = y;
                }
                if (y <= minY) {
                    y = minY;
                    point.y = y;
                    dayInfo.inverted = true;
                } else {
                    dayInfo.inverted = false;
                }
                mAllPoints.add(point);
                mValidPoints.add(point);
            }
        }
    }

    // 初始化画笔
    private void initTextPaint() {
        // X坐标
        paint = new Paint();
        // paint is shared by all drawing steps, and each step sets the style, colour, stroke or
        // text size it needs; center alignment makes each drawText x the text's centre.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);

        // paint2 draws the x labels in grey at 12dp.
        paint2 = new Paint();
        paint2.setColor(Color.parseColor("#666666"));
        paint2.setTextSize(dip2px(context, xLabelSize));
        paint2.setTextAlign(Paint.Align.CENTER);
        paint2.setAntiAlias(true);
    }

    private void resetPaint2Color() {
        paint2.setColor(Color.parseColor("#666666"));
    }

    // DP转PX
    public int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel. Example: 12dp at density 2.75 gives 33.5, which truncates
        // to 33.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     ******************************************************** 配 置***********
     * **********************************************
     */

    // 设置相关内容区域的背影颜色
    public void setbg(int color) {
        // Sets the View background directly, unlike setBgColor, which only stores the value.
        this.setBackgroundColor(color);
    }

    // 设置数据源
    public void setDataMap(ArrayList<BodyWeightVo.DayInfo> map) {
        this.valueMap = map;
    }

    // 设置正常范围的上下限
    public void setNormalPerMap(ArrayList<Double> maxMap, ArrayList<Double> minMap) {
        this.valueMaxNormalPerMap = maxMap;
        this.valueMinNormalPerMap = minMap;
    }

    // 子间距包括了，多少大间距
    public void setSubNum(int sbnum) {
        // Multiplied with mainNum - 1 in onDraw to give the number of horizontal bands.
        this.subNum = sbnum;
    }

    // 设置显示大间距条数
    public void setMainNum(int mainnum) {
        this.mainNum = mainnum;
    }

    // 设置数据量
    public void setXSize(int size) {
        // Number of columns; entries whose xIndex is at or beyond this value are not plotted.
        this.xSize = size;
    }

    // X坐标标题
    public String getXstr() {
        return xstr;
    }

    public void setXstr(String xstr) {
        this.xstr = xstr;
    }

    // Y坐标标题
    public String getYstr() {
        return ystr;
    }

    public void setYstr(String ystr) {
        this.ystr = ystr;
    }

    // 设置上边距
    public int getMargint() {
        return marginTop;
    }

    public void setMargint(int margint) {
        // Offset added to every plotted y, also used when bheight is derived.
        this.marginTop = margint;
    }

    public Boolean getIsylineshow() {
        return isylineshow;
    }

    // 是否隐藏y坐标轴
    public void setIsylineshow(Boolean isylineshow) {
        this.isylineshow = isylineshow;
    }

    // 设置下边距,表格高度
    public void setPaddingBottom(int marginb) {
        // Read only while bheight is still 0 on the first draw.
        this.marginBottom = marginb;
    }

    public int getBheight() {
        return bheight;
    }

    // 设置XY坐标的高度
    public void setBheight(int bheight) {
        // A nonzero value skips the derivation from the view height in onDraw.
        this.bheight = bheight;
    }

    public int getBgColor() {
        return bgColor;
    }

    // 设置XY坐标的背景颜色
    public void setBgColor(int c) {
        this.bgColor = c;
    }

    // 获取XY坐标的背景图
    public int getResid() {
        return resid;
    }

    // 设置背景坐标的背景图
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

    public void setMiddleX(int middleX) {
        // Subtracted from a column's x in moveToPosition to give the scroll offset.
        this.middleX = middleX;
    }

    public int getMiddleX() {
        return this.middleX;
    }

    public void setXLabel(List<String> xLabel) {
        // One label per column index, read by getXLabel.
        this.xLabelList = xLabel;
    }

    // 设置动态监听器
    public void addPointListener(PointListener pointListener) {
        // Receives the index of the tapped point in mAllPoints, which matches the data list's
        // index while no entry was dropped.
        this.pointListener = pointListener;
    }

    //设置滑动监听
    public void setOnHScrollChangedListener(ScrollListener listener) {
        this.onHScrollChangedListener = listener;
    }

    // 正常范围区域在某个X点的上下边界
    public static class NormalArea {
        public int startX, startY, endX, endY;
    }

    public interface PointListener {
        public void onPointClicked(View view, int index);
    }

    public interface ScrollListener {
        public void onScrolled(int position, double percent, int dx);
    }

    //移动到对应坐标
    public void moveToPosition(int valuePosition, double percent) {
        if (valuePosition >= 0 && valuePosition < xlist.size()) {
            try {
                int resultX = (int) (xlist.get(valuePosition) + xGap * percent);

                if (onHScrollChangedListener != null) {
                    onHScrollChangedListener.onScrolled(valuePosition, 0, resultX - middleX);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 设置left 左边距
    public void setLeftPadding(int leftPadding) {
        // Replaces the 40dp default; it is applied on both sides of the chart.
        this.blwidh = leftPadding;
    }

    //显示某天的popview的位置
    public void setShowPointIndex(int showPointIndex, int showPopXIndex, double showPopXpercent) {
        // -1 hides the value pop-up; indices outside the drawn points draw nothing.
        this.showPointIndex = showPointIndex;
        this.showPopXIndex = showPopXIndex;
        this.showPopXpercent = showPopXpercent;
    }

    /**
     * 未记录今天显示
     *
     * @param showTodayNodataPoint
     * @param todayNodataPopXIndex
     */
    public void showTodayNodataPoint(boolean showTodayNodataPoint, int todayNodataPopXIndex, double todayNodataPopXpercent) {
        // When false, the stored index and percent are kept, but the tip is hidden.
        this.showTodayNodataPoint = showTodayNodataPoint;
        if (showTodayNodataPoint) {
            this.todayNodataPopXIndex = todayNodataPopXIndex;
            this.todayNodataPopXpercent = todayNodataPopXpercent;
        }
    }

    //设置滑动的距离
    public void setScrollDistance(int scrollDistance) {
        this.scrollDistance = scrollDistance;
    }
}
