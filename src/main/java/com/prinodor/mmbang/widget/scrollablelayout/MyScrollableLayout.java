/*
 * Extends ScrollableLayout with a hook that lets a listener see each touch event before normal
 * dispatch, plus scroll helpers that animate through the inherited scroller. Scrolls chain onto
 * the scroller's pending target rather than the current position.
 */
package com.prinodor.mmbang.widget.scrollablelayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyScrollableLayout extends ScrollableLayout {
    public MyScrollableLayout(Context context) {
        super(context);
    }

    public MyScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MyScrollableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * True only while the inherited direction state is DOWN.
     */
    public boolean isDown() {
        return mDirection == DIRECTION.DOWN;
    }

    public void smoothScrollBy(int dx, int dy, int duration) {
        // Starting from the scroller's final position means a call made mid-animation adds dy to
        // the pending target instead of restarting from where the view is now; invalidate triggers
        // the redraw that drives the animation.
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy, duration);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(listener != null){
            // Runs for every event before super.dispatchTouchEvent; the listener cannot consume
            // the event, since its result is ignored.
            listener.beforeDispatch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private OnDispatchTouchEventListener listener;
    public void setDispatchTouchEventListener(OnDispatchTouchEventListener listener){
        this.listener = listener;
    }
    public interface OnDispatchTouchEventListener {
        void beforeDispatch(MotionEvent event);
    }

    public void moveTop(int duration){
        // Scrolls by getMaxY() from the scroller's final position over the given duration.
        smoothScrollBy(0, getMaxY(), duration);
    }
}
