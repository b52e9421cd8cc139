/*
 * Lets child views receive taps but takes a gesture away from them once a move goes past the touch
 * slop, and never handles touches itself.
 */
package com.prinodor.mmbang.bang.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MyBangRecyclerView extends RecyclerView {

    private int mDownY = 0;

    public MyBangRecyclerView(Context context) {
        super(context);
    }

    public MyBangRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    //不消费触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // A down event is never intercepted, so children can start handling the gesture, and its y
        // becomes the reference point.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = (int) ev.getY();
            return false;
        } else {
            int y = (int) ev.getY();
            if(Math.abs(y - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()){
                return true;
            }
            // The reference moves with each small step, so the slop is checked between consecutive
            // events. With a slop of 8, moves from 100 to 105 to 112 never intercept.
            mDownY = y;
        }

        return false;

    }
}
