/*
 * Saves the reminder setting through AppPreferences and only then asks AlarmService to handle type
 * 6, so the service reads what was just saved. Turning the reminder on stores the hour and minute
 * of the given time. Turning it off keeps the stored time, clears only the flag and cancels the
 * type 6 alarms.
 */
package unnamed;

import android.content.Context;

import com.prinodor.mmbang.nineoclock.AlarmService;

import java.util.Calendar;

/**
 * The daily check-in reminder: its default setting, and turning it on at a time or off. AlarmService
 * (type 6) sets the alarm from the saved setting.
 */
public class CheckinAlarm {

    private static final int ALARM_TYPE = 6;

    /**
     * The setting before the user asks for a reminder: 09:00, off.
     */
    public static NoticeSettings buildCheckinAlarm(Context context) {
        NoticeSettings settings = new NoticeSettings();
        settings.hour = 9;
        settings.minute = 0;
        settings.enabled = false;
        return settings;
    }

    /**
     * Reminds every day at the time of day of pushTime (milliseconds), opening targetUrl; a
     * pushTime of 0 turns the reminder off.
     */
    public static void scheduleCheckinAlarm(Context context, long pushTime, String targetUrl, String pushText) {
        if (pushTime == 0) {
            cancelCheckinAlarm(context);
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // Only the local hour and minute are kept, and the date of pushTime is dropped. Example: a
        // pushTime at 21:30 local time stores hour 21 and minute 30.
        calendar.setTimeInMillis(pushTime);
        NoticeSettings settings = new NoticeSettings();
        settings.hour = calendar.get(Calendar.HOUR_OF_DAY);
        settings.minute = calendar.get(Calendar.MINUTE);
        settings.enabled = true;
        settings.title = targetUrl;
        settings.content = pushText;
        // Saved before the service starts, since the service sets the alarm from the stored
        // setting.
        AppPreferences.saveCheckInAlarm(context, settings);
        AlarmService.startAlarmServiceOfType(context, ALARM_TYPE);
    }

    public static void cancelCheckinAlarm(Context context) {
        NoticeSettings settings = AppPreferences.getCheckInAlarm(context);
        settings.enabled = false;
        AppPreferences.saveCheckInAlarm(context, settings);
        AlarmService.cancelAlarmsOfType(context, ALARM_TYPE);
    }
}
