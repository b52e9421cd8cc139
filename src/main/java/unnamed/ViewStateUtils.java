/*
 * Builds a drawable or color list that shows one look while pressed and another otherwise. The
 * pressed entry is added first because the first matching state wins, and the empty state set
 * matches every state.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;

public class ViewStateUtils {

    public static StateListDrawable createStateDrawable(Context context, int normal, int pressdrawable) {
        StateListDrawable sld = new StateListDrawable();
        int[] pressed = new int[1];
        pressed[0] = android.R.attr.state_pressed;
        sld.addState(pressed,
                context.getResources().getDrawable(pressdrawable));

        int[] defaultState = new int[0];
        sld.addState(defaultState,
                context.getResources().getDrawable(normal));
        return sld;
    }

    /**
     * Each colors entry pairs with the states entry at the same index: pressedColor for pressed,
     * colornormal for all other states.
     */
    public static ColorStateList createColorStateList(int colornormal, int pressedColor) {
        int[] colors = new int[]{pressedColor,
                colornormal};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{};
        return new ColorStateList(states, colors);
    }
}
