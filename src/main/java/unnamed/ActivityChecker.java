/*
 * Checks whether an activity's class matches the activity recorded as current in ActivityStack,
 * and can also require ActivityLauncher.isAppOnTop to hold.
 */
package unnamed;

import android.app.Activity;

public class ActivityChecker {

    public static boolean isSameActivityClass(Activity activity) {
        try {
            Activity curActivity = ActivityStack.getCurrentActivity();
            boolean isCurrentTopActivity = false;
            if (activity != null && curActivity != null) {
                // Only simple class names are compared. Another instance of the same class counts
                // as a match, and so does a class with the same simple name in another package. A
                // null on either side gives false.
                String className = activity.getClass().getSimpleName();
                String classNameTop = curActivity.getClass().getSimpleName();
                isCurrentTopActivity = classNameTop.equals(className);
            }
            return isCurrentTopActivity;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isValidSameActivity(Activity activity) {
        return ActivityLauncher.isAppOnTop(activity) && isSameActivityClass(activity);
    }
}
