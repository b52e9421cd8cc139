/*
 * Turns alarm and system broadcasts into user reminders. Boot or unlock restarts AlarmService.
 * Each reminder action goes to a handler that checks the logged-in user id and the alarm's request
 * code, and any other action is treated as a check-plan or product alarm. The reminder handlers
 * all end in showRemindNotification, which opens an in-app popup when the screen is on and the app
 * is on top, and otherwise posts a status-bar notification through showNotification. Check-plan
 * and product alarms build their own launcher-style notifications, and all persistent state is
 * read from or written to AppPreferences.
 */
package com.prinodor.mmbang.nineoclock;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.parenting.TemForeNotificationActivity;
import com.prinodor.mmbang.vo.ChangeChanjianDateVO;

import java.util.Calendar;
import java.util.Locale;

import unnamed.ActivityLauncher;
import unnamed.AppConfig2;
import unnamed.AppPreferences;
import unnamed.BangTracker;
import unnamed.LogUtil;
import unnamed.NoticeSettings;
import unnamed.ViewStateUtil;

/**
 * Holds no per-broadcast state: each onReceive works only from the intent extras, preferences and
 * the application's login id, so one handler can change without affecting the others.
 */
public class AlarmBroadCast extends BroadcastReceiver {
    private static final String LOG_TAG = AlarmBroadCast.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {

        String action = intent.getAction();
        LogUtil.logError(LOG_TAG, "trigger alarm, action : " + action);
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_USER_PRESENT.equals(action)) {
            // boot now start
            Log.v("TAG", "开机自动服务自动启动，或者解锁.....");
            if (AppConfig2.getInstance(context).isDebug()) {
                Toast.makeText(context,
                        "来自暖芽的启动消息，这句话只有测试包才有，不是BUG~~",
                        Toast.LENGTH_LONG).show();
            }
            // Only hands off to AlarmService; nothing is scheduled directly here on boot or
            // unlock.
            Intent service = new Intent(context, AlarmService.class);
            context.startService(service);
        } else if ("mmbang.intent.action.TEM_RECORD_NOTICE".equals(action)) {
            showTemRecordNotice(context, intent);
        } else if ("mmbang.intent.action.PLSZ_RECORD_NOTICE".equals(action)) {
            showPlszRecordNotice(context, intent);
        } else if ("mmbang.intent.action.CHANJIAN_RECORD_NOTICE".equals(action)) {
            showChanjianRecordNotice(context, intent);
        } else if ("mmbang.intent.action.WEIGHT_RECORD_NOTICE".equals(action)) {
            showWeightNotice(context, intent);
        } else if ("REFERSH_RECVER".equals(action)) {
            // Types 1 and 2 are the same types that the temperature and ovulation handlers restart
            // when the alarm's user does not match the logged-in user.
            AlarmService.startAlarmServiceOfType(context, 1);
            AlarmService.startAlarmServiceOfType(context, 2);
            AlarmService.startAlarmServiceOfType(context, 6);
        } else if ("mmbang.intent.action.CHECKIN_NOTICE".equals(action)) {
            showCheckInNotice(context, intent);
        } else {
            // Missing extras default to user 0, product 0 and not buyable. The started flag for
            // that user and product is stored as false before either notification is posted.
            long user_id = intent.getLongExtra("user_id", 0l);
            int pid = intent.getIntExtra("KEY_PRODUCT_ID", 0);
            boolean isCanBuy = intent.getBooleanExtra("KEY_IS_CAN_BUY", false);
            AppPreferences.saveAlarmStarted(context, user_id, pid, false);

            String cat = intent.getStringExtra("cat");
            // 产检提醒
            if (!TextUtils.isEmpty(cat) && cat.equalsIgnoreCase("check_plan")) {
                showCheckPlanNotification(context, "明天记得去产检哦~", intent);
                // The tag extra is passed straight to AppPreferences and marked true once the
                // check-plan notification has been posted.
                String tag = intent.getStringExtra("tag");
                AppPreferences.saveAlarmStatus(context, tag, true);
            } else {
                // Uses notification id 0, the same id showCheckPlanNotification posts under, so
                // whichever of the two is posted later replaces the other in the status bar.
                showProductNotification(context, 0, "抢购马上开始，请前往暖芽准备抢购~", user_id,
                        pid, isCanBuy);
            }
        }
    }

    /**
     * Acts only for request code 40001; any other code, or a missing one, does nothing.
     */
    private void showCheckInNotice(final Context context, Intent intent) {
        MyApplication application = MyApplication.getInstance();
        long current_uid = application.getLoginUserId();
        int requestId = -1;
        if (intent != null) {
            requestId = intent.getIntExtra("req_id", -1);
        }
        if (requestId == 40001) {
            Bundle bundle = intent.getExtras();
            // Stamps the current time into the extras; showNotification later copies
            // notice_extral_0 onto the tap intent.
            bundle.putString("notice_extral_0", "" + System.currentTimeMillis());
            intent.putExtras(bundle);

            NoticeSettings alarmDataVo = AppPreferences.getCheckInAlarm(context);
            String remindText = alarmDataVo.content;
            // Falls back to the bundled checkin_alarm string when the saved reminder text is
            // empty.
            if (TextUtils.isEmpty(remindText)) remindText = context.getString(R.string.checkin_alarm);

            // Tells the tracker which way the reminder was shown: 0 for a status-bar notification,
            // 1 for the foreground popup.
            final BackCallback back = new BackCallback() {
                @Override
                public void onSystemNotice() {
                    BangTracker.trackCheckInRemind(context, null, 0, false);
                }

                @Override
                public void onForegroundNotice() {
                    BangTracker.trackCheckInRemind(context, null, 1, false);
                }
            };

            // The alarm time is built as today at the saved hour and minute, keeping the current
            // seconds. Example: at 20:58:30 with a 21:00 setting, alarmTime is 21:00:30, the gap
            // is 90 s and the reminder shows; at 21:06 the gap is 6 minutes and the alarm is only
            // logged. The window does not cross midnight, so a 23:58 setting delivered at 00:01 is
            // nearly a day off and is skipped.
            Calendar c = Calendar.getInstance(Locale.getDefault());
            long currentTime = c.getTimeInMillis();
            c.set(Calendar.HOUR_OF_DAY, alarmDataVo.hour);
            c.set(Calendar.MINUTE, alarmDataVo.minute);
            long alarmTime = c.getTimeInMillis();

            if (Math.abs(currentTime - alarmTime) < 5 * 60 * 1000L) {
                // 只在闹钟设定时间前后5分钟内提醒
                showRemindNotification(context, intent, 1000004, "温馨提醒", remindText, back);
                LogUtil.logDebug(LOG_TAG, "alarm, showCheckInNotice, REQUEST_CODE_CHECKIN_DAY");
            } else {
                LogUtil.logDebug(LOG_TAG, "alarm, showCheckInNotice, REQUEST_CODE_CHECKIN_DAY, passed time.");
            }
        }
    }

    /**
     * 基础体温记录提醒
     */
    private void showTemRecordNotice(final Context context, Intent intent) {
        MyApplication application = MyApplication.getInstance();
        long current_uid = application.getLoginUserId();
        // Once today's temperature is saved, the repeating alarm 10002 is cancelled and nothing is
        // shown.
        boolean isSavedTodayTem = AppPreferences.isTodaySaved(context, current_uid, false);
        if (isSavedTodayTem) {
            // 只要体温已记录，今天就不再提醒它了
            LogUtil.logDebug(LOG_TAG, "alarm, showTemRecordNotice, REQUEST_CODE_TEM_DAY, isSavedTodayTem=true");
            AlarmService.cancelTemAlarm(context, 10002);
        } else {
            int requestId = -1;
            if (intent != null) {
                requestId = intent.getIntExtra("req_id", -1);
            }
            // A missing u_id reads as -2 and is compared directly with the login id.
            long currentUTmp = intent.getLongExtra("u_id", -2);
            if (currentUTmp == current_uid) {
                // 当前的uid 与 闹钟的uid 对上号才给提示
                if (requestId == 10001) {
                    LogUtil.logDebug(LOG_TAG, "alarm, showTemRecordNotice, REQUEST_CODE_TEM_DAY");
                    showRemindNotification(context, intent, 1000001, "温馨提醒", "现在就去记录今日基础体温", null);
                } else if (requestId == 10002) {
                    LogUtil.logDebug(LOG_TAG, "alarm, showTemRecordNotice, REQUEST_CODE_TEM_MIN");
                    showRemindNotification(context, intent, 1000001, "温馨提醒", "现在就去记录今日基础体温", null);
                }
            } else {
                // 不对上号则重新启动
                AlarmService.startAlarmServiceOfType(context, 1);
            }
        }
    }

    /**
     * 排卵时间
     */
    private void showPlszRecordNotice(final Context context, Intent intent) {
        MyApplication application = MyApplication.getInstance();
        long current_uid = application.getLoginUserId();
        // Same flow as the temperature handler: a saved result cancels alarm 20002, a user
        // mismatch restarts type 2, and codes 20001 and 20002 both post under id 1000002.
        boolean isSaved = AppPreferences.isPlszSavedToday(context, current_uid, false);
        if (isSaved) {
            // 只要今日已测排卵，今天就不再提醒它了
            LogUtil.logDebug(LOG_TAG, "alarm, showTemRecordNotice, REQUEST_CODE_TEM_DAY, isSavedTodayTem=true");
            AlarmService.cancelPlszAlarm(context, 20002);
        } else {
            int requestId = -1;
            if (intent != null) {
                requestId = intent.getIntExtra("req_id", -1);
            }
            long currentUTmp = intent.getLongExtra("u_id", -2);
            if (currentUTmp == current_uid) {
                // 当前的uid 与 闹钟的uid 对上号才给提示
                if (requestId == 20001) {
                    LogUtil.logDebug(LOG_TAG, "alarm, showTemRecordNotice, REQUEST_CODE_TEM_DAY");
                    showRemindNotification(context, intent, 1000002, "温馨提醒", "现在就去今日测排卵", null);
                } else if (requestId == 20002) {
                    LogUtil.logDebug(LOG_TAG, "alarm, showTemRecordNotice, REQUEST_CODE_TEM_MIN");
                    showRemindNotification(context, intent, 1000002, "温馨提醒", "现在就去今日测排卵", null);
                }
            } else {
                // 不对上号则重新启动
                AlarmService.startAlarmServiceOfType(context, 2);
            }
        }
    }

    private void showChanjianRecordNotice(Context context, Intent intent) {
        MyApplication application = MyApplication.getInstance();
        long current_uid = application.getLoginUserId();

        int requestId = -1;
        if (intent != null) {
            requestId = intent.getIntExtra("req_id", -1);
        }
        long currentUTmp = intent.getLongExtra("u_id", -2);
        // Unlike the temperature and ovulation handlers, this handler has no saved-today check and
        // does not restart anything on a user mismatch; it stays silent instead.
        if (currentUTmp == current_uid) {
            // 当前的uid 与 闹钟的uid 对上号才给提示
            if (requestId == 30001) {
                LogUtil.logDebug(LOG_TAG, "alarm, showChanjianRecordNotice, REPEAT_ONCE");
                showRemindNotification(context, intent, 1000003, "温馨提醒", "明天就要产检了，快来看看注意事项吧！", null);
            }
        }
    }

    private void showWeightNotice(Context context, Intent intent) {
        MyApplication application = MyApplication.getInstance();
        long current_uid = application.getLoginUserId();

        int requestId = -1;
        if (intent != null) {
            requestId = intent.getIntExtra("req_id", -1);
        }
        long currentUTmp = intent.getLongExtra("u_id", -2);
        // Only request code 4002 shows the weight reminder, under id 1000005.
        if (currentUTmp == current_uid) {
            // 当前的uid 与 闹钟的uid 对上号才给提示
            if (requestId == 4002) {
                LogUtil.logDebug(LOG_TAG, "alarm, showWeight");
                showRemindNotification(context, intent, 1000005, "温馨提醒", "新孕周，要记得记录体重喔！", null);
            }
        }
    }

    /**
     * 屏幕亮着且应用在前台时弹窗提醒，否则发通知栏提醒
     */
    private void showRemindNotification(Context context, Intent intent, int notificationId,
                                        String title, String msg, BackCallback back) {
        // The whole extras bundle, possibly null, is passed both to the popup activity and to
        // showNotification, which accepts a null bundle.
        Bundle bundle = intent.getExtras();
        // A screen that is off always gets a status-bar notification. A screen that is on gets the
        // popup only when the app is on top, and otherwise falls back to the notification.
        if (!ViewStateUtil.isScreenOn(context)) {
            // use notification bar
            showNotification(context, notificationId, title, msg, bundle);
            if (back != null) back.onSystemNotice();
        } else {
            if (ActivityLauncher.isAppOnTop(context)) {
                // use alert window if the app is in the foreground
                LogUtil.logDebug(LOG_TAG, "alarm, showRemindNotification, isAppForground=true");
                TemForeNotificationActivity.start(context, msg, bundle);
                if (back != null) back.onForegroundNotice();
            } else {
                // use notification bar
                showNotification(context, notificationId, title, msg, bundle);
                if (back != null) back.onSystemNotice();
            }
        }
    }

    private void showNotification(Context context, int notificationId, String title, String msg,
                                  Bundle bundle) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // With no bundle, action stays empty, so the tap intent below is a bare Intent with no
        // action or data.
        String action = "";
        String notice_type = null;
        String extral_0 = null;
        if (bundle != null) {
            Parcelable extra = bundle.getParcelable("extra");
            if (extra instanceof ChangeChanjianDateVO.ChanjianRemind) {
                action = ((ChangeChanjianDateVO.ChanjianRemind) extra).target_url;
                action = action + (action != null && action.contains("?") ? "&" : "?") + "notificationsource=chanjianremind_push";
            } else {
                action = bundle.getString("target_url");
            }
            notice_type = bundle.getString("notice_type");
            extral_0 = bundle.getString("notice_extral_0");
        }
        LogUtil.logError("AlarmNotice", "AlarmBroadCast showNotification action : " + action);
        // Reminder ids are fixed per kind (1000001 to 1000005), so a repeat reminder of the same
        // kind clears the earlier notification before posting.
        notificationManager.cancel(notificationId);
        Intent temIntent;
        if (!TextUtils.isEmpty(action)) {
            temIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
        } else {
            temIntent = new Intent();
        }
        // from_notice_bar is always set; notice_type and notice_extral_0 are copied only when
        // non-empty.
        temIntent.putExtra("from_notice_bar", true);
        if (!TextUtils.isEmpty(notice_type)) {
            temIntent.putExtra("notice_type", notice_type);
        }
        if (!TextUtils.isEmpty(extral_0)) {
            temIntent.putExtra("notice_extral_0", extral_0);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means that reminders with the same target URI
        // share one PendingIntent, and the latest extras win, because Android does not compare
        // extras when matching PendingIntents.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                temIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(context).setTicker(title + ":" + msg)
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentIntent(contentIntent).build();
        // DEFAULT_ALL brings sound, vibration and lights, while the check-plan and product
        // notifications use sound only. FLAG_AUTO_CANCEL removes the notification when it is
        // tapped.
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }

    private void showCheckPlanNotification(Context context, String msg, Intent intent) {
        Intent appIntent = new Intent(Intent.ACTION_MAIN);
        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        appIntent.putExtra("is_check_plan", true);
        // The target activity is named by a string, so renaming that class breaks the tap only at
        // runtime, with no compile error.
        appIntent.setComponent(new ComponentName(context.getPackageName(),
                "com.prinodor.mmbang.parenting.ActivityParentingPhotosComments"));
        // Forwards the serialized parenting item unchanged; when the alarm carried none, the extra
        // is null.
        appIntent.putExtra("parenting_item_vo", intent.getSerializableExtra("parenting_item_vo"));
        // NEW_TASK lets the activity start outside an existing task, and SINGLE_TOP reuses it when
        // it is already on top.
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The check-plan and product notifications also use request code 0 with the same launcher
        // action and category. With FLAG_UPDATE_CURRENT, an existing PendingIntent takes the new
        // extras (such as the product id or parenting_item_vo) instead of keeping the old ones.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(context).setTicker(msg).setContentTitle("通知")
                .setContentText("信息:" + msg)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis()).build();
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(0, notification);
    }

    /**
     * Implemented only by showCheckInNotice; the other reminder handlers pass null, and
     * showRemindNotification checks for null before each call.
     */
    public interface BackCallback {
        /**
         * 系统通知
         */
        void onSystemNotice();

        /**
         * 应用在前台
         */
        void onForegroundNotice();
    }

    /**
     * Called from onReceive with id 0, so it shares a status-bar slot with the check-plan
     * notification.
     */
    public void showProductNotification(Context context, int notificationId, String msg, long user_id,
                                        int pid, boolean isCanBuy) {
        Intent appIntent = new Intent(Intent.ACTION_MAIN);
        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        appIntent.setComponent(new ComponentName(context.getPackageName(),
                "com.prinodor.mmbang.nineoclock.ActivityProductDetail"));
        // The product detail screen receives the product id and buy flag from the alarm; the user
        // id is not forwarded.
        appIntent.putExtra("KEY_PRODUCT_ID", pid);
        appIntent.putExtra("KEY_IS_CAN_BUY", isCanBuy);
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(context).setTicker(msg).setContentTitle("通知")
                .setContentText("信息:" + msg)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis()).build();
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }
}
