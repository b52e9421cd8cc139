/*
 * Offers two ways to tell the user of a failure: a dialog with a retry button, or a toast with the
 * error text that ViewStateUtil gives.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** What the user is told when a request or the handling of its answer failed. */
public class NetworkErrorHandler {

    /** Shows text with a retry button (which goes to onRetry) and a cancel button. */
    public static void showRetryDialog(Context context, String text, final View.OnClickListener onRetry) {
        // Nothing is shown over an Activity that is finishing; other kinds of context are not
        // checked.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context).setMessage(text)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onRetry != null) {
                            // The retry listener always gets a null View, so it must not rely on
                            // its argument.
                            onRetry.onClick(null);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    /** Toasts the error text that fits the network's state. */
    public static void handleError(Context context) {
        SafeToast.showToast(context, ViewStateUtil.getErrorText(context, null));
    }
}
