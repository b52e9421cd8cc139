/*
 * Decides, at most once per day, whether to prompt the user to turn notifications on, and tracks
 * whether the resulting notification state should be reported. shouldShowDialog compares the
 * stored push date with today and checks the current notification status. showPushDialog then
 * broadcasts SHOW_PUSH_DIALOG after 1.5 seconds. markPendingReport persists a flag, and a later
 * reportOpenStatus call consumes it and sends the current notification status once per set flag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.prinodor.mmbang.utils.LogMetricsUtils;

import java.util.Date;

public class PushDialogController {
    private boolean pendingReport = false;
    /**
     * Built without a Looper argument, so the delayed broadcast runs on the thread that created
     * this controller, and that thread needs a Looper.
     */
    private Handler handler = new Handler();

    public boolean shouldShowDialog(Context context) {
        long saveDate = AppPreferences.getPushDate(context);
        boolean isSameDate = DateUtils.isSameDay(new Date(saveDate), new Date(System.currentTimeMillis()));
        // Example: a date saved earlier today skips the prompt, while one saved yesterday leads on
        // to the status check.
        if (!isSameDate) {
            int status = NotificationUtils.getNotificationStatus(context);
            // Only status 0 allows the prompt; every other status returns false.
            if (status == 0) {
                return true;
            }
        }
        return false;
    }

    public void showPushDialog(final Context context, final int pushType) {
        if (shouldShowDialog(context)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                Intent intent = new Intent("SHOW_PUSH_DIALOG");
                // pushType 0 to 3 is copied into the extra; any other value sends the broadcast
                // with no extra.
                if (pushType == 0) {
                    intent.putExtra("show_push_dialog", 0);
                } else if (pushType == 1) {
                    intent.putExtra("show_push_dialog", 1);
                } else if (pushType == 2) {
                    intent.putExtra("show_push_dialog", 2);
                } else if (pushType == 3) {
                    intent.putExtra("show_push_dialog", 3);
                }
                context.sendBroadcast(intent);
                }
            }, 1500);
        }
    }

    public void markPendingReport(Context context) {
        pendingReport = true;
        AppPreferences.saveCheckNeeded(context, pendingReport);
    }
    public void reportOpenStatus(Context context) {
        // The persisted flag decides, not the field; it is cleared before reporting, so each
        // stored request is reported once.
        pendingReport = AppPreferences.isCheckNeeded(context);
        if (pendingReport) {
            pendingReport = false;
            AppPreferences.saveCheckNeeded(context, pendingReport);
            int openStatus = NotificationUtils.getNotificationStatus(context);
            LogMetricsUtils.trackPushAlertResult(openStatus);
        } else {
            // Reads the same preference again; if it is set by now, the same clear-then-report
            // steps run.
            boolean neeCheck = AppPreferences.isCheckNeeded(context);
            if (neeCheck) {
                pendingReport = false;
                AppPreferences.saveCheckNeeded(context, pendingReport);
                int openStatus = NotificationUtils.getNotificationStatus(context);
                LogMetricsUtils.trackPushAlertResult(openStatus);
            }
        }
    }
}
