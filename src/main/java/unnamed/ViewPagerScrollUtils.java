/*
 * Swaps a ViewPager's private scroller for one that ignores the duration it is asked for and
 * always uses its own. The new scroller keeps the pager's interpolator, read from the static
 * field. As a result only the timing changes, not the easing curve.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/** Makes a ViewPager's page changes take the given time. */
public class ViewPagerScrollUtils {

    private static class FixedDurationScroller extends Scroller {
        private final int duration;

        FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            this.duration = duration;
        }

        /**
         * The pager's computed duration arrives in the last argument and is dropped. Every scroll
         * then takes duration ms, e.g. 600 for a one-page jump and a three-page jump alike.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

    /** The pager's own scroller is replaced (it is private, so through reflection); a failure leaves the pager as it was. */
    public static void setScrollDuration(ViewPager viewPager, int durationMs) {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            Interpolator interpolator = (Interpolator) interpolatorField.get(null);
            scrollerField.set(viewPager, new FixedDurationScroller(viewPager.getContext(), interpolator, durationMs));
        } catch (Exception e) {
            // The field names are private to ViewPager; if a version lacks them, the exception is
            // logged and the pager keeps its old scroller.
            LogUtil.logError("ViewPagerScrollUtils", "scroll duration not set: " + e);
        }
    }
}
