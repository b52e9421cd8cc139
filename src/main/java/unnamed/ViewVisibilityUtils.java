/*
 * Shows or hides a view. A plain View becomes VISIBLE or INVISIBLE. For a ViewGroup, only its
 * direct children become VISIBLE or GONE, and the group itself and any deeper descendants are left
 * unchanged.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Description: View&ViewGroup的显示隐藏工具类
 */
public class ViewVisibilityUtils {
    public static void setVisibilityRecursive(View view, boolean isVisible) {
        if (!(view instanceof ViewGroup)) {
            view.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            return;
        }
        ViewGroup parentView = (ViewGroup) view;
        final int size = parentView.getChildCount();

        for (int i = 0; i < size; i++) {
            View child = parentView.getChildAt(i);
            if (isVisible) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }
}
