/*
 * Image view that pans with one finger, scales and rotates with two, and steps through zoom levels
 * on double tap. Every gesture edits one Matrix shown through setImageMatrix; drags and pinches
 * rebuild it from baseMatrix, a copy taken when the gesture starts, so movement is measured from
 * that snapshot instead of accumulating per event. mode, set on finger down and up, picks the
 * handler ACTION_MOVE uses.
 */
package com.prinodor.mmbang.plsz;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MyImageView extends ImageView {

    private Context context;

    // 最大的缩放比例
    private static final float MAX_SCALE = 3f;
    private static final float MIN_SCALE = 0.5f;
    private static final int MAX_LEVEL = 3;

    private Matrix matrix = new Matrix();
    private Matrix baseMatrix = new Matrix();// 按下时保存的基准矩阵
    private GestureDetector gesture;
    private float step;
    private int level = 1;
    // 保存点击的点的坐标
    private float pointx;
    private float pointy;

    // 初始化的状态
    static final int NONE = 0;
    // 拖动
    static final int DRAG = 1;
    // 缩放
    static final int ZOOM = 2;
    int mode = NONE;

    // 初始的两个手指的距离
    float dist = 1f;
    private PointF middlePoint;

    // 旋转
    // 初始的两个手指所表示的角度
    float oldRotation = 0;
    float rotation = 0;
    private boolean needRestore = false;

    public MyImageView(Context context) {
        super(context);
        init(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setScaleType(ScaleType.MATRIX);
        addTouchListener();
        // Per-level increment for double-tap factors: (3 - 0.5) / 3, about 0.833.
        step = (MAX_SCALE - MIN_SCALE) / MAX_LEVEL;
    }

    private void addTouchListener() {
        this.setClickable(true);
        this.setOnTouchListener(new OnTouchListener() {
            long previousDownTime;
            long downTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        pointx = event.getX();
                        pointy = event.getY();
                        downTime = System.currentTimeMillis();
                        // A press beginning under 300 ms after the previous completed press is a
                        // double tap; previousDownTime is updated only on release.
                        if (downTime - previousDownTime < 300) {
                            doDoubleClick();
                        }
                        // Copied after any double-tap change, so a following drag starts from the
                        // new zoom.
                        baseMatrix.set(matrix);
                        mode = DRAG;
                        break;
                    case MotionEvent.ACTION_UP:
                        previousDownTime = downTime;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting either finger of a pinch stops all movement until the next first
                        // press, even while one finger stays down.
                        mode = NONE;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        dist = spacing(event);
                        // 如果连续两点距离大于10，则判定为多点模式
                        oldRotation = rotation(event);
                        // Zoom starts only above 10 px apart, which also keeps dist, later a
                        // divisor, well away from zero.
                        if (dist > 10f) {
                            mode = ZOOM;
                            baseMatrix.set(matrix);
                            middlePoint = midPoint(event);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        switch (mode) {
                            case DRAG:
                                // The offset is measured from the press point and applied to the
                                // base copy on every move.
                                doMove(event.getX() - pointx, event.getY() - pointy);
                                break;
                            case ZOOM:
                                float newDist = spacing(event);
                                if (newDist > 10f) {
                                    rotation = rotation(event) - oldRotation;
                                    doZoom(dist, newDist);
                                }
                                break;

                        }
                        break;
                }
                return true;
            }
        });
    }


    /**
     * Taps compound factors 0.5 + step * level on the current matrix, about 1.33 then 2.17; the
     * tap at MAX_LEVEL resets to identity. Once a pinch has set needRestore, the next tap resets
     * instead.
     */
    private void doDoubleClick() {
        if (needRestore) {
            needRestore = false;
            matrix.setScale(1, 1);
            level = 1;
        } else if (level == MAX_LEVEL) {
            matrix.setScale(1, 1);
            level = 1;
        } else if (level < MAX_LEVEL) {
            matrix.postScale(0.5f + step * level, 0.5f + step * level, pointx, pointy);
            level++;
        }
        setImageMatrix(matrix);
    }

    private void doMove(float dx, float dy) {
        matrix.set(baseMatrix);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private void doZoom(float dist, float newDist) {
        matrix.set(baseMatrix);
        float[] p = new float[9];
        matrix.getValues(p);
        float tScale = newDist / dist;
        // 缩小最小比例为0.5，最大为3
        float curScale = (float) Math.sqrt(p[Matrix.MSCALE_X] * p[Matrix.MSCALE_X] + p[Matrix.MSKEW_Y] * p[Matrix.MSKEW_Y]);
        // Past a limit the pinch may only move back toward the range, and the rotation below still
        // applies; otherwise the distance ratio scales about the pinch midpoint, for example 200
        // to 300 px gives 1.5.
        if ((curScale > 3 && newDist >= dist) || (curScale < 0.5 && newDist <= dist)) {
            matrix.set(baseMatrix);
        } else {
            matrix.postScale(tScale, tScale, middlePoint.x, middlePoint.y);
        }

        matrix.postRotate(rotation, middlePoint.x, middlePoint.y);
        float[] values = new float[9];
        matrix.getValues(values);
        // Any resulting x scale term other than exactly 0.5 marks the matrix so the next double
        // tap restores it.
        if (values[Matrix.MSCALE_X] != 0.5f) {
            needRestore = true;
        }
        setImageMatrix(matrix);
    }


    // 触碰两点间距离
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // 取手势中心点
    private PointF midPoint(MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        PointF point = new PointF();
        point.set(x / 2, y / 2);
        return point;
    }

    /**
     * 取旋转角度
     */
    private float rotation(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        // Angle of the line from the second pointer to the first, in degrees between -180 and 180.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }


}
