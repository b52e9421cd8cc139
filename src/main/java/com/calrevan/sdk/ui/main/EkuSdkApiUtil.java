/*
 * Facade the host app reaches through EkuSdk.ekuSdkApiUtil. It opens the SDK's first screen,
 * stores and rebroadcasts pushed chat messages, reports whether SDK screens are open, and relays
 * the leave event to a listener the host registers.
 */
package com.calrevan.sdk.ui.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.cache.ChatMessageCache;
import com.calrevan.sdk.commons.ActivityStack;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.coreflow.message.MessageParser;
import com.calrevan.sdk.ui.LogoActivity;
import com.calrevan.sdk.ui.main.model.listener.LeaveEkuSdkListener;
import com.calrevan.sdk.utils.EkuClientLog;

/**
 * What the host app calls on the SDK once EkuSdk is initialised.
 */
public class EkuSdkApiUtil {
    /**
     * The application context from EkuSdk.init, used for local broadcasts.
     */
    private final Context context;
    private LeaveEkuSdkListener leaveEkuSdkListener;

    EkuSdkApiUtil(Context context) {
        this.context = context;
    }

    /** Opens the SDK's first screen. */
    public void startEkuSdk(Context from) {
        Intent intent = new Intent(from, LogoActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses the start.
        if (!(from instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /**
     * Takes a chat message that reached the host app (its push), keeps it in the message cache
     * unread and tells the open screens (Constants.MSG_BROADCAST_ACTION, extra "message").
     */
    public void syncMessage(String message) {
        try {
            JSONObject json = JSON.parseObject(message);
            // The parser gets a clone, so nothing it does to its input changes json, which is read
            // again below.
            BaseMessage parsed = new MessageParser().parseMsgJSONObject(json == null ? null : json.clone());
            if (parsed != null) {
                // An orderId the parser left at 0 is taken from the raw JSON when present.
                if (parsed.getOrderId() == 0 && json.containsKey("orderId")) {
                    parsed.setOrderId(json.getLongValue("orderId"));
                }
                parsed.setReadStatus(BaseMessage.MessageStatusUnRead);
                ChatMessageCache.saveMessage(parsed);
            }
        } catch (Exception e) {
            EkuClientLog.e("EkuSdk", "message not synced: " + e);
        }
        Intent intent = new Intent(Constants.MSG_BROADCAST_ACTION);
        intent.putExtra("message", message);
        // LocalBroadcastManager delivers only to receivers inside this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Whether a screen of the SDK is open. */
    public boolean isInEkuSDK(Context context) {
        return ActivityStack.hasActivities();
    }

    public void setLeaveEkuSdkListener(LeaveEkuSdkListener listener) {
        this.leaveEkuSdkListener = listener;
    }

    /** Called when the last screen of the SDK is closed. */
    public void onLeave() {
        // Without a registered listener, leaving is silent; each call to setLeaveEkuSdkListener
        // replaces the earlier listener.
        if (leaveEkuSdkListener != null) {
            leaveEkuSdkListener.onLeave();
        }
    }
}
