/*
 * Hides the API-level split in the name of the call that removes a global layout listener. The
 * three public names are the same call.
 */
package unnamed;

import android.os.Build;
import android.view.ViewTreeObserver;

/** Takes a global layout listener off a view tree observer, on every Android version. */
public class LayoutListenerHelper {

    public static void removeOnGlobalLayoutListener(ViewTreeObserver observer,
                                                    ViewTreeObserver.OnGlobalLayoutListener listener) {
        // A dead observer throws when used, so a null or dead one is simply left alone.
        if (observer == null || !observer.isAlive()) {
            return;
        }
        // removeOnGlobalLayoutListener exists from API 16 on; older devices only have the
        // deprecated removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeOnGlobalLayoutListener(listener);
        } else {
            observer.removeGlobalOnLayoutListener(listener);
        }
    }

    public static void removeLayoutListener(ViewTreeObserver observer,
                                            ViewTreeObserver.OnGlobalLayoutListener listener) {
        removeOnGlobalLayoutListener(observer, listener);
    }

    public static void removeGlobalLayoutListener(ViewTreeObserver observer,
                                                  ViewTreeObserver.OnGlobalLayoutListener listener) {
        removeOnGlobalLayoutListener(observer, listener);
    }
}
