/*
 * Handles a tap on a notification that GetuiReceiver posted. It reads the payload and ids from the
 * extras, sends feedback to the push SDK when both ids are present, and records click metrics.
 * When no activity is current it starts UrlCtrlActivity in a new task with the raw message.
 * Otherwise the message goes through filterMessage to PushUtils.handlePushPayload.
 */
package com.prinodor.mmbang.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.base.UrlCtrlActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PushMetricsUtils;
import unnamed.PushUtils;
import unnamed.LogUtil;
import unnamed.StatisticsUtil;
import unnamed.ActivityLauncher;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra("data");
        String taskid = intent.getStringExtra("taskid");
        String messageid = intent.getStringExtra("messageid");
        Log.e("GetuiReceiver", "taskid = " + taskid + " messageid = " + messageid + " msg = " + msg);
        // Feedback needs both ids. A broadcast without them skips feedback but is still counted
        // below.
        if(taskid != null && messageid != null) {
            boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        }
        StatisticsUtil.trackEvent(MyApplication.getInstance(),"GetuiMessageClick");

        Map<Object,Object> payloadMap = null;
        try {
            // payloadMap stays null if the message can't be parsed, and the click is reported
            // anyway.
            payloadMap = JSON.parseObject(msg, Map.class);

        } catch (Exception e) {
            LogUtil.logException("NotificationReceiver",e);
        }
        PushMetricsUtils.reportClick(PushChannel.GETUI, messageid, taskid, payloadMap );
        if(msg != null) {
            startTarget(context,msg);
        }
    }

    private void startTarget(Context context,String message) {
        if(context == null || TextUtils.isEmpty(message)) {
            return;
        }

        // When an activity is already showing, the payload is handled in place instead of starting
        // UrlCtrlActivity.
        if (!ActivityLauncher.hasCurrentActivity()) {
            final Intent i = new Intent(context, UrlCtrlActivity.class);
            i.putExtra("from_notice_bar", true);
            i.putExtra("notify_message", message);
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(i);
        } else {
            filterMessage(context.getApplicationContext(), message);
        }
    }
    /**
     * JSON parsing runs first, so malformed text is dropped here and never reaches
     * PushUtils.handlePushPayload.
     */
    private void filterMessage(Context context, String message) {
        try {

            JSONObject jso = new JSONObject(message);
            String action = jso.optString("a"), data = jso.optString("v");
            PushUtils.handlePushPayload(context, message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
