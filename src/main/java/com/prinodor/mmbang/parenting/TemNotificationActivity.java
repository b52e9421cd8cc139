/*
 * Settings screen for one daily reminder, chosen by the "type" extra: type 1 has an on/off switch
 * and a repeat switch, and type 2 hides the repeat row. initData fills the controls first from
 * defaults, then from the values stored for the logged-in user. From then on every switch change
 * or time pick updates alarmData, saves it through AppPreferences, and starts or cancels
 * AlarmService for that type. The static helpers loadAlarm, getAlarmTime, defaultTemAlarm and
 * defaultPlszAlarm let other code read the same settings without opening the screen.
 */
package com.prinodor.mmbang.parenting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.kyleduo.switchbutton.SwitchButton;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.nineoclock.AlarmService;

import java.util.Calendar;

import unnamed.NoticeSettings;
import unnamed.AppPreferences;

public class TemNotificationActivity extends BaseParentingActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private int type;
    /**
     * Settings loaded for the current user. It stays null when nobody is logged in or the type is
     * neither 1 nor 2, and the switch and time handlers then do nothing.
     */
    private NoticeSettings alarmData;
    private SwitchButton timeSwitch, forceSwitch;
    private TextView timeText;
    private TimePicker timePicker;
    private AlertDialog timeDialog;

    @Override
    protected void initViews2() {
        setContentView(R.layout.activity_tem_notification);
        showTitle("提醒");
        setLeftButtonResource(R.drawable.ic_cost_back);


        timeText = (TextView) findViewById(R.id.tv_tem_notice_time);
        timeSwitch = (SwitchButton) findViewById(R.id.tem_notice_time);
        forceSwitch = (SwitchButton) findViewById(R.id.tem_notice_force);
        timeText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Unknown types leave defAlarmDataVo null, so no listeners are attached and the screen
        // stays inert.
        type = getIntent().getIntExtra("type", 1);
        NoticeSettings defAlarmDataVo = null;
        if (type == 2) {
            defAlarmDataVo = defaultPlszAlarm();
            // Only type 2 shows its default time before loading. For type 1 the label keeps its
            // layout text unless stored values arrive.
            showAlarmTime(defAlarmDataVo);

            initPlszViews();
        } else if (type == 1) {
            defAlarmDataVo = defaultTemAlarm();
        }

        // Defaults are applied before the listeners are attached, so they do not trigger a save.
        // setForceEnabled(false) also unchecks the repeat switch when the reminder starts off.
        if (defAlarmDataVo != null) {
            timeSwitch.setChecked(defAlarmDataVo.enabled);
            setForceEnabled(defAlarmDataVo.enabled);
            forceSwitch.setChecked(defAlarmDataVo.repeat);
            timeSwitch.setOnCheckedChangeListener(this);
            forceSwitch.setOnCheckedChangeListener(this);

            // alarmData is assigned before the stored values are applied, so any listener call
            // those values cause already has settings to save.
            alarmData = loadAlarm(this, MyApplication.getInstance().getLoginUserId(), type);
            if (alarmData != null) {
                showAlarmTime(alarmData);
                timeSwitch.setChecked(alarmData.enabled);
                forceSwitch.setChecked(alarmData.repeat);
            }
        }
    }

    private void initPlszViews() {
        ((TextView)findViewById(R.id.header_tip)).setText(R.string.plsz_notification_header_tip);
        findViewById(R.id.line).setVisibility(View.GONE);
        findViewById(R.id.rl_notice_force).setVisibility(View.GONE);
    }

    /**
     * The hour is not padded but minutes are: 8 and 5 give "8:05", and 10 and 30 give "10:30".
     */
    private void showAlarmTime(NoticeSettings alarmDataVo) {
        if (alarmDataVo != null) {
            if (alarmDataVo.minute < 10) {
                timeText.setText(alarmDataVo.hour + ":" + "0" + alarmDataVo.minute);
            } else {
                timeText.setText(alarmDataVo.hour + ":" + alarmDataVo.minute);
            }
        }
    }

    /**
     * Writes alarmData to the store for the current type. Nothing is saved without a logged-in
     * user or for types other than 1 and 2.
     */
    private void saveAlarm() {
        long userId = MyApplication.getInstance().getLoginUserId();
        if (userId > 0) {
            switch (type) {
                case 1:
                    AppPreferences.saveTemAlarm(this, userId, alarmData);
                    break;
                case 2:
                    AppPreferences.savePlszAlarm(this, userId, alarmData);
                    break;
            }
        }
    }

    /**
     * Fallback for type 1: enabled, not repeating, at 8:00.
     */
    public static NoticeSettings defaultTemAlarm() {
        NoticeSettings alarmDataVo = new NoticeSettings();
        alarmDataVo.enabled = true;
        alarmDataVo.repeat = false;
        alarmDataVo.hour = 8;
        alarmDataVo.minute = 0;
        return alarmDataVo;
    }

    /**
     * Fallback for type 2: disabled, not repeating, at 10:00.
     */
    public static NoticeSettings defaultPlszAlarm() {
        NoticeSettings alarmDataVo = new NoticeSettings();
        alarmDataVo.enabled = false;
        alarmDataVo.repeat = false;
        alarmDataVo.hour = 10;
        alarmDataVo.minute = 0;
        return alarmDataVo;
    }

    /**
     * Returns {hour, minute} only for an enabled reminder. It returns null when no user is logged
     * in, nothing was loaded, or the reminder is off.
     */
    public static int[] getAlarmTime(Context context, int type) {
        NoticeSettings alarmDataVo = loadAlarm(context, MyApplication.getInstance().getLoginUserId(), type);
        if (alarmDataVo != null && alarmDataVo.enabled) {
            return new int[]{alarmDataVo.hour, alarmDataVo.minute};
        }
        return null;
    }

    /**
     * Reads the stored settings for the user and type, passing the defaultTemAlarm values as
     * fallbacks for either type. It then sets the time calendar to today at the stored hour and
     * minute with seconds zeroed. It returns null for a user id of 0 or less, or for an unknown
     * type.
     */
    public static NoticeSettings loadAlarm(Context context, long userId, int type) {
        NoticeSettings alarmDataVo = null;

        if (userId > 0) {
            NoticeSettings defAlarmDataVo = defaultTemAlarm();
            switch (type) {
                case 1:
                    alarmDataVo = AppPreferences.getTemAlarm(context, userId,
                                                            defAlarmDataVo.hour,
                                                            defAlarmDataVo.minute,
                                                            defAlarmDataVo.enabled,
                                                            defAlarmDataVo.repeat);
                    break;
                case 2:
                    alarmDataVo = AppPreferences.getPlszAlarm(context, userId,
                                                            defAlarmDataVo.hour,
                                                            defAlarmDataVo.minute,
                                                            defAlarmDataVo.enabled,
                                                            defAlarmDataVo.repeat);
                    break;
            }
            if (alarmDataVo != null) {
                Calendar cal = alarmDataVo.time;
                cal.setTimeInMillis(System.currentTimeMillis());
                cal.set(Calendar.HOUR_OF_DAY, alarmDataVo.hour);
                cal.set(Calendar.MINUTE, alarmDataVo.minute);
                cal.set(Calendar.SECOND, 0);
            }
        }
        return alarmDataVo;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        if (alarmData != null) {
            // Turning the main switch off unchecks and disables the repeat switch, saves, and
            // cancels the alarms. Turning it on re-enables repeat and starts the service. A repeat
            // change always restarts the service, because the repeat switch can only be changed
            // while the reminder is on.
            switch (v.getId()) {
                case R.id.tem_notice_time:
                    setForceEnabled(isChecked);
                    alarmData.enabled = isChecked;
                    saveAlarm();
                    toggleAlarmService(isChecked);
                    break;
                case R.id.tem_notice_force:
                    alarmData.repeat = isChecked;
                    saveAlarm();
                    toggleAlarmService(true);
                    break;
            }
        }
    }

    private void setForceEnabled(boolean enable) {
        if (enable) {
            forceSwitch.setEnabled(true);
        } else {
            forceSwitch.setChecked(false);
            forceSwitch.setEnabled(false);
        }
    }

    private void toggleAlarmService(boolean isChecked) {
        if (isChecked) {
            AlarmService.startAlarmServiceOfType(this, type);
        } else  {
            AlarmService.cancelAlarmsOfType(this, type);
        }
    }

    /**
     * Keeps the hour, the minute and the calendar in step. The calendar is reset to now and then
     * moved to the chosen time; an hour of -1 leaves it at the current time.
     */
    private void applyTime(int hour, int minute) {
        alarmData.hour = hour;
        alarmData.minute = minute;
        alarmData.time.setTimeInMillis(System.currentTimeMillis());
        if (hour != -1) {
            alarmData.time.set(Calendar.HOUR_OF_DAY, hour);
            alarmData.time.set(Calendar.MINUTE, minute);
        }
    }

    /**
     * The picker opens at the time held in alarmData.time. A built but hidden dialog is reused
     * with its picker reset; otherwise a new one is inflated in 24-hour mode. Confirming applies
     * the time, updates the label, saves, and schedules or cancels according to the main switch.
     */
    private void showTimePicker() {
        if (alarmData != null) {
            int hour = alarmData.time.get(Calendar.HOUR_OF_DAY);
            int minute = alarmData.time.get(Calendar.MINUTE);

            if (timeDialog != null && !timeDialog.isShowing()) {
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(minute);
                timeDialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                View view = View.inflate(this, R.layout.dialog_tem_timepicker, null);
                timePicker = (TimePicker) view.findViewById(R.id.time_picker);
                builder.setView(view);
                timePicker.setIs24HourView(true);

                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(minute);
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int hour = timePicker.getCurrentHour();
                        int minute = timePicker.getCurrentMinute();
                        applyTime(hour, minute);
                        showAlarmTime(alarmData);
                        saveAlarm();
                        toggleAlarmService(timeSwitch.isChecked());
                        dialog.cancel();
                    }
                });
                timeDialog = builder.create();
                timeDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tem_notice_time:
                showTimePicker();
                break;
        }
    }
}
