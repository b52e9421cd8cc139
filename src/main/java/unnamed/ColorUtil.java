/*
 * Builds colour state lists for pressed, focused and disabled views, forwards a no-data tip to the
 * inherited showEmpty, and opens a dark text bubble next to a view. Each method stands alone and
 * keeps no state.
 */
package unnamed;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinodor.mmbang.widget.BubbleView.BubblePopupWindow;
import com.prinodor.mmbang.widget.BubbleView.BubbleRelativeLayout;
import com.prinodor.mmbang.widget.BubbleView.BubbleStyle;

/** ViewStateUtil's overlays and texts, with colour lists and a guide bubble. */
public class ColorUtil extends ViewStateUtil {

    /** The pressed colour while pressed, else normalColor. */
    public static ColorStateList createSelector(int pressedColor, int normalColor) {
        // The empty state set matches every state, so it must come last. Lists pick the first set
        // that matches, and if it came first it would hide the pressed colour.
        return new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{pressedColor, normalColor});
    }

    public static ColorStateList createColorStateList(int normalColor, int pressedColor, int focusedColor,
                                                      int disabledColor) {
        // The sets are checked in order: pressed and enabled, then enabled and focused, then
        // enabled. A disabled view matches only the final empty set and gets disabledColor.
        return new ColorStateList(
                new int[][]{{android.R.attr.state_pressed, android.R.attr.state_enabled},
                        {android.R.attr.state_enabled, android.R.attr.state_focused},
                        {android.R.attr.state_enabled}, {}},
                new int[]{pressedColor, focusedColor, normalColor, disabledColor});
    }

    public static View showNoData(ViewGroup parent, String tip, View.OnClickListener onClickListener) {
        return showEmpty(parent, 0, tip, onClickListener);
    }

    /** A bubble with text pointing at anchor from the side direction names; a touch outside closes it. */
    public static BubblePopupWindow createBubble(Activity activity, View anchor, BubbleStyle.ArrowDirection direction,
                                                 int offset, String text) {
        BubbleRelativeLayout bubble = new BubbleRelativeLayout(activity);
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        // This is 8dp of padding on each side, converted for this activity's density; at density 2
        // it is 16px.
        int padding = DensityUtil2.dip2px(activity, 8);
        textView.setPadding(padding, padding, padding, padding);
        bubble.addView(textView);
        bubble.setFillColor(0xCC000000);
        BubblePopupWindow window = new BubblePopupWindow(bubble, bubble);
        window.setCancelOnTouchOutside(true);
        window.showArrowTo(anchor, direction, offset);
        return window;
    }
}
