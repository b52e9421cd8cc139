package unnamed;

import android.view.View;
import android.widget.ScrollView;

/** Sets up a scroll view of the scenic page: no over-scroll glow, no faded edges, no scroll bar. */
public class ScrollViewUtil {

    public static void setup(ScrollView scrollView) {
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
    }
}
