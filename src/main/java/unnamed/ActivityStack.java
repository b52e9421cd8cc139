/*
 * Keeps a process-wide record of live activities: a stack ordered from oldest at the bottom to
 * newest on top, plus a separately set current activity. Every method is static and synchronized
 * on the class, so the stack and the current activity change under one lock.
 */
package unnamed;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

public class ActivityStack {
    private static Activity currentActivity = null;
    /**
     * 栈的上方存放的是栈顶Activity ,底部存放的是最早被放入栈的栈底Activity
     */
    private final static Stack<Activity> activityStack = new Stack<Activity>();

    /**
     * Independent of the stack: setting the current activity neither pushes it nor checks that it
     * is on the stack.
     */
    public static synchronized void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static synchronized Activity getCurrentActivity() {
        return currentActivity;
    }

    public static synchronized void finishAll() {
        while (true) {
            if (activityStack.size() >= 1) {
                // Finishes from the newest entry downward, removing each one after calling finish
                // until the stack is empty.
                Activity curActivity = activityStack.lastElement();
                if(curActivity==null){
                    break;
                }
                curActivity.finish();
                activityStack.remove(curActivity);
            } else {
                break;
            }
        }
    }

    public static synchronized void push(Activity activity) {
        if (activity == null) {
            return;
        }
        // An activity already present is moved to the top instead of being added twice, so each
        // activity appears at most once.
        if (activityStack.contains(activity)) {
            activityStack.remove(activity);
        }
        activityStack.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        if (activityStack.size() < 1 || activity == null) {
            return;
        }
        // Clears the current activity only when it is the same reference as the one being removed.
        if (currentActivity != null && currentActivity == activity) {
            currentActivity = null;
        }

        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity oldActivity = iterator.next();
            if (oldActivity.equals(activity)) {
                // Removes the first equal entry. Breaking right away stops the iterator from
                // continuing after the stack was changed underneath it.
                activityStack.remove(oldActivity);
                break;
            }
        }
    }


}
