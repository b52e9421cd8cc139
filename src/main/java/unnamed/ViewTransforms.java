/*
 * Both calls go straight to View's own translationX and scaleX properties, which are available
 * from API 11.
 */
package unnamed;

import android.view.View;

/** ViewPropertyUtils with the horizontal move and the scale reading that the scenic page uses. */
public class ViewTransforms extends ViewPropertyUtils {

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    public static float getScaleX(View view) {
        return view.getScaleX();
    }
}
