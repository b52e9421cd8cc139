/*
 * Schedules a wake-up alarm at ten past midnight, local time, that broadcasts the step-count
 * action with alarmType 1. From KitKat on it is a one-time exact alarm; earlier versions get a
 * daily repeating alarm. Setting and cancelling both rebuild the same PendingIntent with request
 * code 10000, so the cancel matches the alarm that was set.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

public class PedoAlarmUtils {
	
	public static void setAlarmEveryDay(final Context context) {
		try {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			
			// 每天0点10分
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// Seconds and milliseconds are left as they are. At 08:30:45 the target becomes today
			// 00:10:45, which has already passed, so nextAlarmTime moves it to tomorrow.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 10);
			PendingIntent pendingIntent = buildAlarmIntent(context);
			// Any earlier alarm for the same intent is cancelled before the new one is set.
			am.cancel(pendingIntent);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// setExact fires only once, so another call is needed to arm the following day.
				am.setExact(AlarmManager.RTC_WAKEUP, nextAlarmTime(calendar.getTimeInMillis()), pendingIntent);
		    } else {
		      am.setRepeating(AlarmManager.RTC_WAKEUP, nextAlarmTime(calendar.getTimeInMillis()), AlarmManager.INTERVAL_DAY, pendingIntent);
		    }
			
			LogUtil.logError("PedoAlarmUtils", "setAlarmEveryDayWakeup : 0/10 useHardwareAlarm");
		} catch (Throwable t) {
			LogUtil.logErrorWithThrowable("PedoAlarmUtils", "setAlarmEveryDayWakeup", t);
		}
	}
	
	public static void cancelAlarm(Context context) {
		cancelPendingAlarm(context,  buildAlarmIntent(context));
		
	}
	
	private static void cancelPendingAlarm(Context context, PendingIntent pendingIntent) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }
	
	private static PendingIntent buildAlarmIntent(Context context) {
		Intent intent = new Intent("com.prinodor.mmbang.broadcast.TIME_TO_COUNT_STEP");
		intent.putExtra("alarmType", 1);
		// FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before a new one is
		// created.
		return PendingIntent.getBroadcast(context, 10000, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	// 时间已过则推迟到第二天
	private static long nextAlarmTime(long result) {
    	if (result <= System.currentTimeMillis()) {
    		result += AlarmManager.INTERVAL_DAY;
    	}
    	return result;
    }
}
