/*
 * A picture-wall scroll view that claims upward drags from its children and reports when the
 * content reaches the bottom. onInterceptTouchEvent records the press point and intercepts once a
 * move is above it. onScrollChanged compares the visible bottom with the scroll range and calls
 * the registered listener.
 */
package com.prinodor.mmbang.o2o.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 图片墙 ScrollView
 */
public class PicWallScrollView extends ScrollView
{
    public void setPicWallScrollBottomListener(PicWallScrollBottomListener picWallScrollBottomListener)
    {
        this.picWallScrollBottomListener = picWallScrollBottomListener;
    }

    // 用于监听是否滚动到最底部
    private PicWallScrollBottomListener picWallScrollBottomListener ;

    public interface PicWallScrollBottomListener
    {
        void onBottomReached();
    }

    // 触摸位置与滑动距离
    private float xDistance, yDistance, xLast, yLast;

    public PicWallScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                ev.getX();
                final float curY = ev.getY();
                // yLast is set only on ACTION_DOWN, so this is the whole drag since the press; a
                // negative value means the finger moved up, and returning true hands the gesture
                // to this view.
                yDistance = curY - yLast;
                if (yDistance < 0)
                {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // The visible height plus the offset reaching the range means the bottom, for example 800
        // + 1200 >= 2000; this holds on every scroll change at the bottom, so the listener can
        // fire repeatedly.
        if (this.getHeight() + t >= computeVerticalScrollRange())
        {
            Log.d("log", "------滚动到最下方------");
            if (picWallScrollBottomListener != null){
                picWallScrollBottomListener.onBottomReached();
            }
        }
        else
        {
            Log.d("log", "没有到最下方");
        }

    }
}
