/*
 * Static pass-throughs to View's scale, translation and alpha setters; a null view causes a
 * NullPointerException.
 */
package unnamed;

import android.view.View;

public class ViewPropertyUtils {

    public static void setScaleX(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void setScaleY(View view, float scaleY) {
        view.setScaleY(scaleY);
    }

    public static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
