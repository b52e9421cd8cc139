/*
 * Schedules and cancels AlarmManager reminders for the numbered types 1 to 6, which are set
 * through broadcasts to AlarmBroadCast and picked out by action string and request code. Callers
 * start the service with a "type" extra through startAlarmService. onStartCommand then reschedules
 * only that type, while onCreate reschedules every type from stored settings. Each schedule method
 * cancels its own alarms before setting new ones, so rescheduling replaces alarms rather than
 * stacking them. Cancelling works by rebuilding a PendingIntent with the same action, target class
 * and request code as the one used to set the alarm. onDestroy starts the service again.
 */
package com.prinodor.mmbang.nineoclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.parenting.TemNotificationActivity;
import com.prinodor.mmbang.parenting.vo.WeightNoticeVO;
import com.prinodor.mmbang.vo.ChangeChanjianDateVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AppPreferences;
import unnamed.LogUtil;
import unnamed.NoticeScheduler;
import unnamed.NoticeSettings;
import unnamed.PedometerService;
import unnamed.WeightNoticeScheduler;

/**
 * 启动alarm的messageservice
 */
public class AlarmService extends Service {

	private static final String TAG = AlarmService.class.getSimpleName();

	/**
	 * 启动设置的时刻提醒
	 * @param context
	 * @param type 提醒类型
	 */
	public static void startAlarmServiceOfType(Context context, int type) {
		// Delegates with no extra Bundle, so only "type" and "u_id" travel to onStartCommand.
		startAlarmService(context, type, null);
	}

	/**
	 * 启动设置的时刻提醒
	 * @param context
	 * @param type 提醒类型
	 * @param extras 带入业务的额外参数，默认置空
	 */
	public static void startAlarmService(Context context, int type, Bundle extras) {
		// Any exception from building the Intent or starting the service is logged and swallowed,
		// so callers never see a failure.
		try {
			Intent mIntent = new Intent(context, AlarmService.class);
			mIntent.putExtra("type", type);
			mIntent.putExtra("u_id", MyApplication.getInstance().getLoginUserId());

			if (extras != null) {
				// Extras are merged after "type" and "u_id", so a Bundle carrying either key
				// overrides those values.
				mIntent.putExtras(extras);
			}

			context.startService(mIntent);
		} catch (Exception ex) {
			LogUtil.logException(TAG, ex);
		}
	}

	/**
	 * 取消指定类型的定时提醒
	 * @param context
	 * @param type 提醒类型
	 */
	public static void cancelAlarmsOfType(Context context, int type) {
		// Type 1 owns request codes 10001 and 10002, type 2 owns 20001 and 20002, type 3 owns
		// 30002 to 30016, type 4 owns 4002 and type 6 owns 40001. Type 5 is handed to
		// NoticeScheduler, and any other number does nothing.
		if (type == 1) {
			cancelTemAlarm(context, 10001);
			cancelTemAlarm(context, 10002);
		} else if (type == 2) {
			cancelPlszAlarm(context, 20001);
			cancelPlszAlarm(context, 20002);
		} else if (type == 3) {
			cancelChanjianAlarms(context);
		} else if (type == 4) {
			cancelWeightAlarm(context);
		} else if (type == 5) {
			NoticeScheduler.cancelAll(context);
		} else if(type == 6){
			cancelCheckInAlarm(context);
		}
	}

	/**
	 * No "type" extra is set, so onStartCommand reads -1 and schedules nothing. Work happens only
	 * through onCreate, when the service was not already running.
	 */
	public static void startAlarmServiceIntent(Context context) {
		Intent mIntent = new Intent(context, AlarmService.class);
		context.startService(mIntent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** service运行方法，服务执行任务主入口 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.logDebug(TAG, "onStartCommand");
		if (intent != null) {
			// A missing "type" falls back to -1, which matches no branch.
			int type = intent.getIntExtra("type", -1);
			if (type == 1) {
				// 开始体温备忘功能
				scheduleTemAlarm();
			} else if (type == 2) {
				// 开始PLSZ记录提醒
				schedulePlszAlarm();
			} else if (type == 3) {
				// 开始产检日程提醒功能
				scheduleChanjianAlarms(intent);
			} else if (type == 4) {
				// 开始体重备忘功能
				scheduleWeightAlarm(intent);
			} else if (type == 5) {
				// 开始计步器
				if (AppPreferences.isStepCounterEnabled()) {
					NoticeScheduler.cancelAll(this); // in case this is not the first run.
					NoticeScheduler.scheduleAll(this);
					PedometerService.getInstance(this).start();
				}
			} else if (type == 6) {
				// 开始每日签到
				scheduleCheckIn();
			}
		}
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.logDebug(TAG, "AlarmService onCreate----");

		// Every reminder type is rebuilt on creation. The null intents send the Chanjian and
		// weight paths to stored preferences instead of Intent extras.
		scheduleTemAlarm();
		schedulePlszAlarm();
		// With a null intent this parses the stored list and re-enters the service as type 3, so
		// the Chanjian alarms themselves are set in a later onStartCommand.
		scheduleChanjianAlarms(null);
		scheduleWeightAlarm(null);
		scheduleCheckIn();
		// 开始计步器提醒
		if (AppPreferences.isStepCounterEnabled()) {
			NoticeScheduler.cancelAll(this); // in case this is not the first run.
			NoticeScheduler.scheduleAll(this);
			PedometerService.getInstance(this).start();
		}
	}

	private void scheduleCheckIn() {
		cancelCheckInAlarm(this);
		NoticeSettings checkInArlam = AppPreferences.getCheckInAlarm(this);
		final Calendar calendar = checkInArlam.time;
		// Only the hour and minute are replaced on the Calendar held by the settings; the date,
		// seconds and milliseconds keep their stored values. The stored title is passed on as the
		// alarm's target_url.
		calendar.set(Calendar.HOUR_OF_DAY, checkInArlam.hour);
		calendar.set(Calendar.MINUTE, checkInArlam.minute);
		if(checkInArlam.enabled){
			long triggerAt = calendar.getTimeInMillis();
			setCheckInAlarm(this,triggerAt,checkInArlam.title);
		}
	}

	/**
	 * Both Tem codes are cancelled first. Disabled settings therefore leave no Tem alarm, and null
	 * settings are only logged.
	 */
	private void scheduleTemAlarm() {
		cancelTemAlarm(this, 10001);
		cancelTemAlarm(this, 10002);
		NoticeSettings settings = TemNotificationActivity.loadAlarm(this, MyApplication.getInstance().getLoginUserId(), 1);
		if (settings != null) {
			if (settings.enabled) {
				long triggerAt = 0;
				long interval = 0;
				interval = settings.interval;
				triggerAt = settings.time.getTimeInMillis();
				setTemAlarm(this, settings, triggerAt, interval);
			}
		} else {
			LogUtil.logDebug(TAG, "alarm, startTemAlarm, notstart");
		}
	}

	/**
	 * Code 20001 fires daily on wall-clock time. A start that has already passed moves one day
	 * ahead: a stored 08:00 with the time now 09:30 becomes 08:00 tomorrow.
	 */
	private void setPlszAlarm(Context context, NoticeSettings settings, long triggerAt, long interval) {
		long dayInterval = 24 * 60 * 60 * 1000;
		long systemTime = System.currentTimeMillis();
		LogUtil.logDebug(TAG, "alarm, startPlszAlarm, day");
		setRepeatingAlarm(context, AlarmManager.RTC_WAKEUP, "mmbang.intent.action.PLSZ_RECORD_NOTICE", 20001,
				systemTime > triggerAt ? (triggerAt + dayInterval) : triggerAt, dayInterval, null);
		// When repeat is on and nothing is saved today, code 20002 also fires every interval ms on
		// the elapsed-realtime clock. Its first firing comes one interval from now, so wall-clock
		// changes do not shift it.
		if (settings.repeat) {
			boolean isSaved = AppPreferences.isPlszSavedToday(context, MyApplication.getInstance().getLoginUserId(), false);
			if (!isSaved) {
				LogUtil.logDebug(TAG, "alarm, startPlszAlarm, force");
				setRepeatingAlarm(context, AlarmManager.ELAPSED_REALTIME_WAKEUP, "mmbang.intent.action.PLSZ_RECORD_NOTICE",
						20002, SystemClock.elapsedRealtime() + interval, interval, null);
			}
		}
	}

	/**
	 * Mirrors scheduleTemAlarm, but loads settings of kind 2 and uses the Plsz codes.
	 */
	private void schedulePlszAlarm() {
		cancelPlszAlarm(this, 20001);
		cancelPlszAlarm(this, 20002);
		NoticeSettings settings = TemNotificationActivity.loadAlarm(this, MyApplication.getInstance().getLoginUserId(), 2);
		if (settings != null) {
			if (settings.enabled) {
				long triggerAt = 0;
				long interval = 0;
				interval = settings.interval;
				triggerAt = settings.time.getTimeInMillis();
				setPlszAlarm(this, settings, triggerAt, interval);
			}
		} else {
			LogUtil.logDebug(TAG, "alarm, startPlszAlarm, notstart");
		}
	}

	private void setCheckInAlarm(Context context, long triggerAt,String targetUrl){
		long dayInterval = 24 * 60 * 60 * 1000;
		LogUtil.logDebug(TAG, "alarm, startCheckInAlarm, day");
		Bundle bundle = new Bundle();
		bundle.putString("target_url", targetUrl);
		bundle.putString("notice_type", "mmbang.intent.action.CHECKIN_NOTICE");
		// The target_url and notice_type extras are merged after req_id and u_id inside
		// setRepeatingAlarm.
		setRepeatingAlarm(context, AlarmManager.RTC_WAKEUP, "mmbang.intent.action.CHECKIN_NOTICE", 40001,
				triggerAt, dayInterval, bundle);
	}
	
	/**
	 * Same two-alarm scheme as setPlszAlarm, with codes 10001 and 10002, and with
	 * AppPreferences.isTodaySaved deciding whether the interval alarm is added.
	 */
	private void setTemAlarm(Context context, NoticeSettings settings, long triggerAt, long interval) {
		long dayInterval = 24 * 60 * 60 * 1000;
		long systemTime = System.currentTimeMillis();
		LogUtil.logDebug(TAG, "alarm, startTemAlarm, day");
		setRepeatingAlarm(context, AlarmManager.RTC_WAKEUP, "mmbang.intent.action.TEM_RECORD_NOTICE", 10001,
				systemTime > triggerAt ? (triggerAt + dayInterval) : triggerAt, dayInterval, null);
		if (settings.repeat) {
			boolean isSaved = AppPreferences.isTodaySaved(context, MyApplication.getInstance().getLoginUserId(), false);
			if (!isSaved) {
				LogUtil.logDebug(TAG, "alarm, startTemAlarm, force");
				setRepeatingAlarm(context, AlarmManager.ELAPSED_REALTIME_WAKEUP, "mmbang.intent.action.TEM_RECORD_NOTICE",
						10002, SystemClock.elapsedRealtime() + interval, interval, null);
			}
		}
	}

	/**
	 * 产检时间提醒
	 * @param intent
	 */
	private void scheduleChanjianAlarms(Intent intent) {
		// Runs in two passes. With a null intent, the JSON list from preferences is sent back to
		// the service under "TRIGGER_AT". With an intent, each future entry in that list gets a
		// one-shot alarm.
		cancelChanjianAlarms(this);
		if (intent == null) {
			try {
				String content = AppPreferences.getRemindList(this);
				if (!TextUtils.isEmpty(content)) {
					// putParcelableArrayList needs an ArrayList, hence the cast. Parse or cast
					// exceptions land in the catch below and are only logged.
					ArrayList<ChangeChanjianDateVO.ChanjianRemind> remindList = (ArrayList<ChangeChanjianDateVO.ChanjianRemind>) JSON
							.parseArray(content, ChangeChanjianDateVO.ChanjianRemind.class);
					if (remindList != null && remindList.size() > 0) {
						Bundle extraChanjianRemind = new Bundle();
						extraChanjianRemind.putParcelableArrayList("TRIGGER_AT", remindList);
						startAlarmService(this, 3, extraChanjianRemind);
					}
				}
			} catch (Exception ex) {
				LogUtil.logException(TAG, ex);
			}
		} else {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				ArrayList<ChangeChanjianDateVO.ChanjianRemind> triggerAt = extras.getParcelableArrayList("TRIGGER_AT");
				for (int i = 0; i < triggerAt.size(); i++) {
					// Past entries are skipped but keep their index, so request codes stay tied to
					// list position: entry i uses 30002 + i, and the third entry gets 30004.
					if(triggerAt.get(i).time>System.currentTimeMillis()){
						Bundle extra = new Bundle();
						extra.putParcelable("extra", triggerAt.get(i));
						int requestCode = i + 30002;
						setChanjianAlarm(this, requestCode, extra, triggerAt.get(i).time);
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(triggerAt.get(i).time);
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						LogUtil.logError("devtester", "triggerat" + i + " : " + formatter.format(calendar.getTime()));
						LogUtil.logError("devtester", "startChanjianAlarm : " + formatter.format(calendar.getTime()));
					}
				}
			}
		}
	}
	/**
	 * A one-shot RTC wakeup alarm. Each distinct request code yields its own PendingIntent, so
	 * every entry is kept separately. The req_id extra stays 30001 for all of them.
	 */
	private void setChanjianAlarm(Context ctx,int requestCode,Bundle extra,long triggerAt){
		AlarmManager am = (AlarmManager) ctx.getSystemService(ALARM_SERVICE);
		final Intent mIntent = new Intent("mmbang.intent.action.CHANJIAN_RECORD_NOTICE");
		mIntent.setClass(this, AlarmBroadCast.class);
		mIntent.putExtra("req_id", 30001);
		mIntent.putExtra("u_id", MyApplication.getInstance().getLoginUserId());
		mIntent.putExtras(extra);
		PendingIntent sender = PendingIntent.getBroadcast(ctx, requestCode, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, triggerAt, sender);
	}

	/**
	 * 增长曲线记录提醒
	 * @param intent
	 */
	private void scheduleWeightAlarm(Intent intent) {
		cancelWeightAlarm(this);
		// A null intent hands the stored WeightNoticeVO to WeightNoticeScheduler. Otherwise an
		// alarm is set from the Intent's extras.
		if (intent == null) {
			try {
				String content = AppPreferences.getWeightNoticeRemind(this);
				if (!TextUtils.isEmpty(content)) {
					WeightNoticeVO mNoticeVO = JSON.parseObject(content, WeightNoticeVO.class);
					WeightNoticeScheduler.scheduleNotice(mNoticeVO);
				}
			} catch (Exception ex) {
				LogUtil.logException(TAG, ex);
			}
		} else {
			LogUtil.logError(TAG, "checkWeightAlarm start ~~~~");
			Bundle extras = intent.getExtras();
			if (extras != null) {
				long edc = extras.getLong("edc", 0);
				int weekOfEDC = extras.getInt("weekOfEDC", 0);
				int dayOfEDC = extras.getInt("dayOfEDC", 0);
				long triggerAtMillis = System.currentTimeMillis();
				// A missing "edc" reads as 0, which the current time never precedes, so no alarm
				// is set.
				if (triggerAtMillis < edc) {
					setWeightAlarm(this, edc, weekOfEDC, dayOfEDC);
				}
			}
		}
	}

	private void setWeightAlarm(Context context, long edc, int weekOfEDC, int dayOfEDC) {

		Calendar calendarTriggerAt = Calendar.getInstance();
		calendarTriggerAt.setTimeInMillis(System.currentTimeMillis());
		// Example with dayOfEDC 3: the alarm moves 4 days ahead and is then pinned to 10:00:00.000
		// on that day. With dayOfEDC 0 it goes at 10:00 today, or at 10:00 seven days later if it
		// is already past 10:00.
		if (dayOfEDC > 0) {
			calendarTriggerAt.add(Calendar.DAY_OF_MONTH, (7 - dayOfEDC));
		} else {
			if (calendarTriggerAt.get(Calendar.HOUR_OF_DAY) >= 10) {
				calendarTriggerAt.add(Calendar.DAY_OF_MONTH, 7);
			}
		}
		calendarTriggerAt.set(Calendar.HOUR_OF_DAY, 10);
		calendarTriggerAt.set(Calendar.MINUTE, 0);
		calendarTriggerAt.set(Calendar.SECOND, 0);
		calendarTriggerAt.set(Calendar.MILLISECOND, 0);
		// 604,800,000 ms fits in an int, so this int multiplication does not overflow before it is
		// widened to long.
		long weekInterval = 7 * 24 * 60 * 60 * 1000;
		Bundle extra = new Bundle();
		String targetUrl = "com.iyaya.mmbang://app/v1/weight/index?login_type=2";
		extra.putString("target_url", targetUrl);
		// Code 4002 matches the one used by cancelWeightAlarm.
		setRepeatingAlarm(context, AlarmManager.RTC_WAKEUP, "mmbang.intent.action.WEIGHT_RECORD_NOTICE", 4002,
				calendarTriggerAt.getTimeInMillis(), weekInterval, extra);
	}

	/**
	 * 取消体温定时提醒
	 * @param context
	 * @param requestCode 取消的requestCode
	 */
	public static void cancelTemAlarm(Context context, int requestCode) {
		cancelAlarm(context, "mmbang.intent.action.TEM_RECORD_NOTICE", requestCode);
	}
	/**
	 * 取消签到提醒
	 */
	public static void cancelCheckInAlarm(Context context){
		cancelAlarm(context, "mmbang.intent.action.CHECKIN_NOTICE", 40001);
	}

	/**
	 * 取消PLSZ记录提醒
	 * @param context
	 * @param requestCode
	 */
	public static void cancelPlszAlarm(Context context, int requestCode) {
		cancelAlarm(context, "mmbang.intent.action.PLSZ_RECORD_NOTICE", requestCode);
	}

	/**
	 * 取消日程定时提醒
	 * @param context
	 */
	public static void cancelChanjianAlarms(Context context) {

		// Clears the 15 codes from 30002 to 30016. Each failure is logged on its own, so one
		// failing code does not stop the rest from being cleared.
		for (int i = 0; i < 15; i++) {
			int requestCode = i + 30002;
			try {
				cancelAlarm(context, "mmbang.intent.action.CHANJIAN_RECORD_NOTICE", requestCode);
			} catch (Exception ex) {
				LogUtil.logException(TAG, ex);
			}
		}
	}

	/**
	 * 取消增长曲线提醒
	 * @param context
	 */
	public static void cancelWeightAlarm(Context context) {
		try {
			cancelAlarm(context, "mmbang.intent.action.WEIGHT_RECORD_NOTICE", 4002);
		} catch (Exception ex) {
			LogUtil.logException(TAG, ex);
		}
	}

	/**
	 * No extras are added because PendingIntent matching ignores them. Action, target class and
	 * request code alone find the PendingIntent used when the alarm was set, and cancel removes
	 * any alarm using it.
	 */
	private static void cancelAlarm(Context ctx, String actionName, int requestCode) {
		LogUtil.logDebug(TAG, "alarm, cancelAlarm, requestCode=" + requestCode);
		AlarmManager am = (AlarmManager) ctx.getSystemService(ALARM_SERVICE);
		final Intent mIntent = new Intent(actionName);
		mIntent.setClass(ctx, AlarmBroadCast.class);
		PendingIntent sender = PendingIntent.getBroadcast(ctx, requestCode, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(sender);
	}

	/**
	 * Shared setter for every repeating alarm. It uses the same action, class and code scheme as
	 * cancelAlarm, so these alarms can be cancelled later, and an alarm set with an equal
	 * PendingIntent replaces the earlier one.
	 */
	private void setRepeatingAlarm(Context ctx, int alarmType, String actionName, int requestCode, long triggerAt, long interval,
			Bundle extra) {
		AlarmManager am = (AlarmManager) ctx.getSystemService(ALARM_SERVICE);
		final Intent mIntent = new Intent(actionName);
		mIntent.setClass(this, AlarmBroadCast.class);
		mIntent.putExtra("req_id", requestCode);
		mIntent.putExtra("u_id", MyApplication.getInstance().getLoginUserId());
		if (extra != null) {
			mIntent.putExtras(extra);
		}
		PendingIntent sender = PendingIntent.getBroadcast(ctx, requestCode, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.setRepeating(alarmType, triggerAt, interval, sender);

	}

	@Override
	public void onDestroy() {
		LogUtil.logDebug(TAG, "onDestroy----");
		super.onDestroy();

		// 服务被销毁后重新启动自身
		startAlarmServiceIntent(getApplicationContext());
	}

}
