/*
 * Shows short toasts while reusing one Toast object, held only weakly so it can be garbage
 * collected. A new Toast is made only when none has been made yet or the old one has been
 * collected. Requests are dropped when enabled is false, the context is null, the text is empty or
 * the id is not positive. They are also dropped when an Activity context fails
 * ActivityChecker.isValidSameActivity, and the text path additionally skips finishing activities.
 * Any exception while showing is swallowed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class SafeToast {
    public static boolean enabled = true;
    private static WeakReference<Toast> toastRef;

    public static void showToast(Context context, CharSequence text) {
        if (enabled && context != null && !TextUtils.isEmpty(text)) {
            if (context instanceof Activity) {
                if (ActivityChecker.isValidSameActivity((Activity) context) && !((Activity) context).isFinishing()) {
                    showToastInternal(context, text);
                }
            } else {
                showToastInternal(context, text);
            }
        }
    }

    public static void showToastById(Context context, int textId) {
        if (enabled && context != null && textId > 0) {
            if (context instanceof Activity) {
                if (ActivityChecker.isValidSameActivity((Activity) context)) {
                    showToastByIdInternal(context, textId);
                }
            } else {
                showToastByIdInternal(context, textId);
            }
        }
    }

    /**
     * The reused toast keeps the context it was first created with. setText replaces the message
     * on that same toast, so a quick series of calls updates one toast instead of queuing several.
     */
    private static void showToastInternal(Context context, CharSequence text) {
        try {
            Toast toast;
            if (toastRef != null) {
                toast = toastRef.get();
                if (toast == null) {
                    toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                    toastRef = new WeakReference<>(toast);
                }
            } else {
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                toastRef = new WeakReference<>(toast);
            }
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
        }
    }

    /**
     * Works like showToastInternal but takes a string resource id. It shares the same weak
     * reference, so text and id calls reuse each other's toast.
     */
    private static void showToastByIdInternal(Context context, int textId) {
        try {
            Toast toast;
            if (toastRef != null) {
                toast = toastRef.get();
                if (toast == null) {
                    toast = Toast.makeText(context, textId, Toast.LENGTH_SHORT);
                    toastRef = new WeakReference<>(toast);
                }
            } else {
                toast = Toast.makeText(context, textId, Toast.LENGTH_SHORT);
                toastRef = new WeakReference<>(toast);
            }
            toast.setText(textId);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
        }
    }

}
