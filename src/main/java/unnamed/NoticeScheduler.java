/*
 * Two static aliases: scheduleAll sets the daily alarm and cancelAll cancels it, both through
 * PedoAlarmUtils.
 */
package unnamed;

import android.content.Context;

/**
 * PedoAlarmUtils with the names its callers use: the pedometer's daily wake-up alarm.
 */
public class NoticeScheduler extends PedoAlarmUtils {

    public static void scheduleAll(Context context) {
        setAlarmEveryDay(context);
    }

    public static void cancelAll(Context context) {
        cancelAlarm(context);
    }
}
