/*
 * Starts activities by class name, optionally behind a login gate, and reports whether a given
 * activity or this app is in the foreground. launchActivity wraps intent creation and start in a
 * Runnable, which runs at once or is handed to TaskLoginController when login is required and no
 * cached user has a positive id. The foreground checks branch on API level: up to KITKAT_WATCH
 * they read the top running task, and above it they rely on isProcessForeground, with
 * isTopActivity also asking ActivityStack for the current activity.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.prinodor.mmbang.utils.TaskLoginController;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.util.List;

public class ActivityLauncher {

    public static void launchActivity(final Activity fromActivity, final String toClassName, final Bundle bundle, boolean needLogin) {
 
        // The launch is kept in a Runnable so the same steps can run now or be handed over for
        // later; the "from" extra of 1 is added on top of any bundle extras.
        final Runnable proc = new Runnable() {
            @Override
            public void run() {
                Intent intent = createLaunchIntent(fromActivity, toClassName, bundle);
                if (intent != null) {
                    intent.putExtra("from", 1);
                    fromActivity.startActivity(intent);
                }
            }
        };

        // Only when login is both required and missing is the launch handed to
        // TaskLoginController; otherwise it runs on the caller's thread.
        if (needLogin && !isUserLoggedIn(fromActivity)) {
            new TaskLoginController(fromActivity, proc).startLogin();
        } else {
            proc.run();
        }
    }

    /**
     * Resolves the class by its fully qualified name through reflection and returns null if it
     * cannot be loaded, which makes launchActivity do nothing; a null bundle just adds no extras.
     */
    private static Intent createLaunchIntent(Context context, String toClassName, Bundle bundle) {
        Intent intent = new Intent();
        try {
            Class<?> toClass = Class.forName(toClassName);
            intent.setClass(context, toClass);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
        } catch (ClassNotFoundException e) {
            return null;
        }
        return intent;
    }

    private static boolean isUserLoggedIn(Context context) {
        UserInfoVO user = CacheUtils.getUserInfo();
        // A cached user whose user_id is zero or below counts as logged out.
        return user != null && user.user_id > 0;
    }

    /**
     * Determine if the activity with the given class name is currently on top
     * 
     * @param context
     * @param cls activity class name
     * @return true if that activity is on top
     */
    public static boolean isTopActivity(Context context, String cls) {
        boolean isTop = false;
        if (context == null || TextUtils.isEmpty(cls)) {
            return false;
        }
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Up to KITKAT_WATCH only the single top task is read; the match is on the fully qualified
        // class name, so cls must be given in that form.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            for (ActivityManager.RunningTaskInfo info : list) {
                if (info.topActivity.getClassName().equals(cls)) {
                    isTop = true;
                    break;
                }
            }
        } else {
            // On newer releases the result is false whenever the process is not foreground or
            // ActivityStack has no current activity.
            if (isProcessForeground(context)) {
                Activity topActivity = ActivityStack.getCurrentActivity();
                if (topActivity != null) {
                    return topActivity.getClass().getName().equals(cls);
                }
            }
        }
        return isTop;
    }

    /**
     * 
     * @param mContext
     * @return true if this app is in the foreground, false otherwise or on error
     */
    public static boolean isAppOnTop(Context mContext) {
        boolean isTop = false;
        try {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                isTop = isProcessForeground(mContext);
            } else {
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                // An empty task list falls through and counts as on top; only a top task from
                // another package returns false, and any exception leaves the result false.
                if (!tasks.isEmpty()) {
                    ComponentName topActivity = tasks.get(0).topActivity;
                    if (!topActivity.getPackageName().equals(mContext.getPackageName())) {
                        return false;
                    }
                }
                isTop = true;
            }
        } catch (Exception e) {
            // ignore
        }
        return isTop;
    }

    public static boolean hasCurrentActivity() {
        Activity activity = ActivityStack.getCurrentActivity();
        return activity != null;
    }

    /**
     * android 5.0以上需要的apk是否在前台运行
     */
    public static boolean isProcessForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
        // Only the process whose name equals the package name is checked, and a null process list
        // means not foreground.
        if (processList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
                if (processInfo.processName.equals(packageName) && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * launchActivity under the name its callers use.
     */
    public static void start(Activity fromActivity, String toClassName, Bundle bundle, boolean needLogin) {
        launchActivity(fromActivity, toClassName, bundle, needLogin);
    }
}
