/*
 * Shows a dialog-style screen that asks the user to turn on push notifications, with the message
 * chosen by an integer type read from the launching intent. onCreate reads that type, binds the
 * message and two button views, sets their texts and click handling, then saves the current time
 * and a headline count of 0 in AppPreferences. Either button records a click metric named after
 * the type and closes the screen. The confirm button also calls markPendingReport on a
 * PushDialogController and then NotificationUtils.openNotificationSettings.
 */
package com.prinodor.mmbang.push.pushdialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppPreferences;
import unnamed.MetricsManager;
import unnamed.NotificationUtils;
import unnamed.PushDialogController;

public class PushDialogActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_PUSH_TYPE = "show_push_dialog";
    private TextView messageText;
    private TextView cancelButton;
    private TextView confirmButton;
    private PushDialogController pushSettingHelper;
    /**
     * Holds the type from the intent for both showPushTypeTexts and onClick, which map it to
     * message text and to a metric event name.
     */
    private int pushType = -1;

    /**
     * pushDialogType picks the message. 0, 1 and 2 have text in showPushTypeTexts. A missing extra
     * is read as -1.
     */
    public static Intent createIntent(Context context, int pushDialogType) {
        Intent intent = new Intent(context, PushDialogActivity.class);
        intent.putExtra(KEY_PUSH_TYPE, pushDialogType);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_push_notification);

        pushSettingHelper = new PushDialogController();
        pushType = getIntent().getIntExtra(KEY_PUSH_TYPE, -1);
        findViews();
        showPushTypeTexts();
        initListeners();
        // These run on every onCreate, including recreation after a configuration change, so the
        // saved time is the last time the screen was created.
        AppPreferences.savePushDate(this, System.currentTimeMillis());
        AppPreferences.saveHeadLineCount(this, 0);
    }

    private void initListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void showPushTypeTexts() {
        // Any other type, such as 3 (which onClick still names), leaves the texts from the layout
        // as they are.
        switch (pushType) {
        case 0:
            messageText.setText(getText(R.string.push_message));
            cancelButton.setText("取消");
            confirmButton.setText("确认开启");
            break;
        case 1:
            messageText.setText(getText(R.string.push_complete_sign));
            cancelButton.setText("取消");
            confirmButton.setText("确认开启");
            break;
        case 2:
            messageText.setText(getText(R.string.push_look_headlines));
            cancelButton.setText("取消");
            confirmButton.setText("确认开启");
            break;
        }
    }

    private void findViews() {
        messageText = (TextView) findViewById(R.id.tv_des);
        cancelButton = (TextView) findViewById(R.id.refuse_go);
        confirmButton = (TextView) findViewById(R.id.goto_setting);
    }

    @Override
    public void onClick(View v) {
        // For a type outside 0 to 3 the event name stays the empty string and is still recorded
        // below.
        String statEventType = "";
        Map<String, Object> mapPara = new HashMap<String, Object>();
        mapPara.put("timespan", System.currentTimeMillis());
        if (pushType == 0) {
            statEventType = "letterOpenPushNotificationAlertClick";
        } else if (pushType == 1) {
            statEventType = "signInOpenPushNotificationAlertClick";
        } else if (pushType == 2) {
            statEventType = "feedOpenPushNotificationAlertClick";
        } else if (pushType == 3) {
            statEventType = "openPushNotificationAlertClick";
        }
        // Only the two buttons get this listener in initListeners, so the identity check tells
        // them apart.
        if (v == cancelButton){
            mapPara.put("selected", "cancel");
        } else if (v == confirmButton) {
            mapPara.put("selected", "goToOpen");
            pushSettingHelper.markPendingReport(this);
            NotificationUtils.openNotificationSettings(this);
        }
        MetricsManager.getInstance().recordClick(statEventType, mapPara);
        // Runs for both buttons after the metric is recorded, so the screen closes even while the
        // settings screen opens.
        finish();
    }
}
