/*
 * Keeps a static list of the SDK's live activities, guarded by the class lock. Screens add and
 * remove themselves, and finishActivity closes every screen of one class. When a removal empties
 * the list, EkuSdk's leave listener is called once, after the lock is released. Adding the same
 * activity twice is ignored, so a single removal always takes it out.
 */
package com.calrevan.sdk.commons;

import android.app.Activity;

import com.calrevan.sdk.ui.main.EkuSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's open screens, so that a flow can close the screens it opened before.
 */
public class ActivityStack {
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Also tells the host app (EkuSdk's leave listener) when the SDK's last screen closed. */
    public static void removeActivity(Activity activity) {
        boolean left;
        synchronized (ActivityStack.class) {
            // left is true only when this call removed the activity and the list became empty.
            // Removing an activity that is not in the list never calls onLeave.
            left = activities.remove(activity) && activities.isEmpty();
        }
        if (left && EkuSdk.getInstance().ekuSdkApiUtil != null) {
            EkuSdk.getInstance().ekuSdkApiUtil.onLeave();
        }
    }

    public static synchronized boolean hasActivities() {
        return !activities.isEmpty();
    }

    /** Finishes every open screen of this class. */
    public static void finishActivity(Class<? extends Activity> type) {
        boolean left = false;
        synchronized (ActivityStack.class) {
            // The loop runs over a copy because it removes from the list while iterating.
            for (Activity activity : new ArrayList<Activity>(activities)) {
                // The class must match exactly, so screens of a subclass are not finished.
                if (activity.getClass() == type) {
                    left |= activities.remove(activity) && activities.isEmpty();
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        }
        if (left && EkuSdk.getInstance().ekuSdkApiUtil != null) {
            EkuSdk.getInstance().ekuSdkApiUtil.onLeave();
        }
    }
}
