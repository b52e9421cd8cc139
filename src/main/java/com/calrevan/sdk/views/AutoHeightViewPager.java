/*
 * ViewPager that takes the height of its tallest child and, during a drag, stops intercepting
 * touches once total horizontal travel exceeds vertical travel, so a horizontally scrolling child
 * gets the gesture. onInterceptTouchEvent keeps lastX, lastY and the two running totals across the
 * events of one gesture, and ACTION_DOWN resets them.
 */
package com.calrevan.sdk.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AutoHeightViewPager extends ViewPager {
    private float lastX;
    private float lastY;

    private float horizontalMove;
    private float verticalMove;

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An UNSPECIFIED height lets each child report its natural height, and the parent's
            // height spec is ignored; with children of 120 and 300 the pager becomes exactly 300
            // tall.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height)
                height = h;
        }

        // 以子View中最大的测量高度作为ViewPager的高度
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                verticalMove = 0;
                horizontalMove = 0;

                // 赋值点击时的x值和y值
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // 移动时的x值和y值
                float curX = ev.getX();
                float curY = ev.getY();

                // 累加移动的x偏移量和y偏移量
                horizontalMove += Math.abs(curX - lastX);
                // Absolute deltas are summed on each move, so back-and-forth jitter still adds up;
                // moves of (5,2) then (4,6) give horizontal 9 and vertical 8, so the event is left
                // to the child.
                verticalMove += Math.abs(curY - lastY);

                // 覆盖原先的值
                lastX = curX;
                lastY = curY;

                if (horizontalMove > verticalMove) {
                    // 如果水平布局移动距离较远，则事件传递给子View（子View为横向滚动View包括ViewPager、Gallery、WebView等）
                    return false;
                } else {
                    // A tie, including both totals at zero, falls back to ViewPager's own
                    // interception logic.
                    return super.onInterceptTouchEvent(ev);
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

}
