/*
 * Gives a 100 px BounceScrollView a 300 px child, runs a short drag in the middle of the content,
 * then starts a new drag at the top. It checks that the new drag's first move does not displace
 * the child.
 */
package com.calrevan.sdk.views.scrollview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BounceScrollViewTest {

    /**
     * Down time and event time are the same; x is fixed at 50 so that only y varies.
     */
    private static void touch(BounceScrollView view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
    }

    @Test
    public void aDragStartedAtTheTopAfterOneInTheMiddleStartsFromItsOwnFinger() {
        BounceScrollView view = new BounceScrollView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        View child = new View(RuntimeEnvironment.getApplication());
        child.setMinimumHeight(300);
        view.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        // The view is built in code rather than inflated, so the inflation callback is called by
        // hand after the child is added.
        view.onFinishInflate();
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);

        // A short drag in the middle of the content, released without reaching an edge.
        view.scrollTo(0, 100);
        // Content 300 high in a 100 px view can scroll from 0 to 200, so 100 lies in the middle,
        // away from both edges.
        assertEquals(100, view.getScrollY());
        touch(view, MotionEvent.ACTION_DOWN, 90);
        touch(view, MotionEvent.ACTION_MOVE, 88);
        touch(view, MotionEvent.ACTION_MOVE, 86);
        touch(view, MotionEvent.ACTION_UP, 86);

        // Back at the top, a new drag's first move leaves the content where it is.
        view.scrollTo(0, 0);
        touch(view, MotionEvent.ACTION_DOWN, 10);
        // Measured from this drag's down at 10 the move is 2 px; measured from the earlier drag's
        // last point at 86 it would be 74 px, enough to move the child.
        touch(view, MotionEvent.ACTION_MOVE, 12);
        assertEquals(0, child.getTop());
    }
}
