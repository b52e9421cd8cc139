/*
 * Shows a centered toast on the UI thread of the activity that ActivityStack reports as current,
 * reusing one static Toast built on the application context. Entry is synchronized, but the toast
 * is only created and updated inside the runnable posted to that activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.prinodor.mmbang.base.MyApplication;

public class UiToast{
    private static WaitingDialog tipsStore = null;
    private static Toast toast = null;
    public static AsyncTask<String,Integer,String> loadTask = null;

    public static void showToast(String content) {
        // Concatenating with "" turns a null argument into the text "null" instead of dropping it.
        showToastOnActivity("" + content, Toast.LENGTH_SHORT, null);
    }

    public synchronized static void showToastOnActivity(final String content, final int duration, Activity tipsShowOnActivity) {
        final Activity activity = ActivityStack.getCurrentActivity();
        if (activity == null || content == null || content.length() < 1) {
            return;
        }
        // When a target activity is given, the toast appears only if that activity is the current
        // one. Otherwise nothing is shown.
        if (tipsShowOnActivity != null && !tipsShowOnActivity.equals(activity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(MyApplication.getInstance(), "", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.setText(content);
                toast.setDuration(duration);
                toast.show();
            }
        });
    }

    private static WidgetAlertDialog dialogStore = null;
    private static AlertDialog.Builder dialogBuilder = null;
    private static AlertDialog dialog = null;

}
