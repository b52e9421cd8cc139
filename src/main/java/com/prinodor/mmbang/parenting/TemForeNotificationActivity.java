/*
 * Shows a pushed notification message in a plain centered dialog and, on confirmation, opens the
 * linked page. The link comes from the intent: from a parcelable "extra" when it is a
 * ChanjianRemind, otherwise from a "target_url" string. Confirming, cancelling or pausing all
 * finish the activity, so it lives only as long as the dialog.
 */
package com.prinodor.mmbang.parenting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.vo.ChangeChanjianDateVO;

import unnamed.BangTracker;
import unnamed.LogUtil;

public class TemForeNotificationActivity extends BaseActivity {

    private Dialog dialog;

    private String targetUrl = "";
    private Object extra;

    /**
     * NEW_TASK is added so the activity can be started from a non-activity context such as a
     * service or receiver. All caller extras are copied so onCreate and the button handler can
     * read them.
     */
    public static void start(Context context, String msg, Bundle extras) {
        Intent alertDialogIntent = new Intent(context, TemForeNotificationActivity.class);
        alertDialogIntent.putExtra("msg", msg);
        alertDialogIntent.putExtras(extras);
        alertDialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(alertDialogIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            String msg = intent.getStringExtra("msg");
            Bundle extras = intent.getExtras();
            if (extras != null) {
                extra = extras.getParcelable("extra");
                // When the parcelable is some other type, targetUrl stays empty and confirming
                // only closes the dialog. A missing "target_url" string gives null, which
                // TextUtils.isEmpty also treats as no link.
                if (extra != null) {
                    if(extra instanceof ChangeChanjianDateVO.ChanjianRemind) {
                        targetUrl = ((ChangeChanjianDateVO.ChanjianRemind)extra).target_url;
                    }
                } else {
                    targetUrl = extras.getString("target_url");
                }
            }
            showNotificationDialog(msg);
        }
        LogUtil.logError("devuser", "TemForeNotificationActivity OK_TRIGGER_ACTION : "+ targetUrl);
    }

    private void showNotificationDialog(String msg) {

        AlertDialog.Builder builder;
        // The builder constructor that takes a theme exists only from API 11, so older systems use
        // the default theme.
        if (Build.VERSION.SDK_INT < 11) {
            builder = new AlertDialog.Builder(this);
        } else {
            builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        }

        final LinearLayout layout = new LinearLayout(this);
        final TextView tv = new TextView(this);

        tv.setText(msg);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(16);

        final LayoutParams pm = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.addView(tv, pm);
        pm.gravity = Gravity.CENTER;
        layout.setGravity(Gravity.CENTER);

        builder.setView(layout);
        // For ChanjianRemind pushes a source parameter is appended with the right separator:
        // "page?id=1" becomes "page?id=1&notificationsource=chanjianremind_push", and "page" gets
        // "?" instead. Check-in notice pushes are also tracked with their time extra before the
        // link opens. The activity finishes whether or not there was a link.
        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(targetUrl)) {
                    if(extra != null && extra instanceof ChangeChanjianDateVO.ChanjianRemind) {
                        targetUrl += (targetUrl.contains("?") ? "&" : "?") + "notificationsource=chanjianremind_push";
                    }
                    Bundle extras = getIntent().getExtras();
                    if(extras != null) {
                        String notify_type =  extras.getString("notice_type");
                        if ("mmbang.intent.action.CHECKIN_NOTICE".equals(notify_type)) {
                            //体征提醒跳转
                            String notify_time = extras.getString("notice_extral_0");
                            BangTracker.trackCheckinAlarmPush(TemForeNotificationActivity.this, notify_time, 1, true);
                        }
                    }
                    UrlCtrlUtil.startActivity(TemForeNotificationActivity.this, targetUrl);
                }
                finish();
            }
        });
        dialog = builder.create();
        // Once the dialog is shown, the FrameLayout that wraps the custom view is stretched to
        // fill it with the text centered. Any failure there is ignored, and the dialog keeps its
        // default layout.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                try {
                    ViewGroup viewGroup = (ViewGroup) layout.getParent();
                    if (viewGroup instanceof FrameLayout) {
                        viewGroup.setLayoutParams(new FrameLayout.LayoutParams(
                                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER));
                    }
                } catch (Exception e) {
                    // 忽略布局设置失败
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        finish();
    }
}
