/*
 * Lays out a HorizontalPager of two empty children, each 360 px wide, and feeds it a fast leftward
 * drag, then lets the snap animation finish. It checks that the pager rests on the second page and
 * that the listener heard that page exactly once.
 */
package com.calrevan.sdk.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HorizontalPagerTest {

    @Test
    public void aFlingToTheNextPageTellsTheScreenSwitchListener() {
        HorizontalPager pager = new HorizontalPager(RuntimeEnvironment.getApplication());
        pager.addView(new View(RuntimeEnvironment.getApplication()));
        pager.addView(new View(RuntimeEnvironment.getApplication()));
        pager.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 360, 200);
        List<Integer> switched = new ArrayList<>();
        pager.setOnScreenSwitchListener(switched::add);

        // A quick swipe to the left over most of the width.
        long down = SystemClock.uptimeMillis();
        // Moves of 80 px every 10 ms, 240 px in 30 ms, carry the finger well past half of the 360
        // px width, both far and fast.
        float[] xs = {300, 220, 140, 60};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pager.onTouchEvent(MotionEvent.obtain(down, down + i * 10, action, xs[i], 100, 0));
        }
        // The finger lifts at x 40, 260 px left of where it went down.
        pager.onTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 40, 100, 0));

        // The snap runs to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Once the clock has moved on two seconds the scroller's run is over; nothing draws this
        // view, so computeScroll is called by hand to apply its final position.
        for (int i = 0; i < 3; i++) {
            pager.computeScroll();
        }
        // 360 is one full page width, the left edge of page index 1.
        assertEquals(360, pager.getScrollX());
        assertEquals(List.of(1), switched);
    }
}
