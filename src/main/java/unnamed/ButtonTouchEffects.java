/*
 * A shared touch listener that lowers a view's alpha to 0.6 on press and restores full opacity
 * when the finger lifts or the gesture is cancelled.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** Touch effects for buttons drawn without a pressed state. */
public class ButtonTouchEffects {

    /** Dims the view while a finger is on it; the touch still goes on to its click listener. */
    public static final View.OnTouchListener PRESS_EFFECT = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.6f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own handling, clicks
            // included, still runs. Any alpha the view had before is replaced by 1 on release.
            return false;
        }
    };
}
