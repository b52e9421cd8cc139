/*
 * Adds applyDensity, which zeroes every minimum size on a TextView or button.
 */
package unnamed;

import android.widget.TextView;

/** DensityUtil2's sizes, and the clearing of a button's built-in minimum size. */
public class DisplayUtils extends DensityUtil2 {

    /** Lets a small button be as small as its text and padding, not the platform's 48dp minimum. */
    public static void applyDensity(TextView button) {
        // Both the TextView minimum and the View minimum are zeroed for each axis, because a
        // TextView's measured size respects the larger of the two.
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
    }
}
