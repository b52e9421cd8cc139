/*
 * Receives MiPush SDK callbacks for notification clicks, arrivals and command results. Clicks and
 * arrivals report metrics and pass the message text to launchActivity. launchActivity either
 * starts UrlCtrlActivity or routes the text through filterMessage. The static isNotificationClick
 * flag is set true by a click and false by an arrival, and both launchActivity and filterMessage
 * read it. handlePushPayload therefore runs only while the latest of those callbacks was a click.
 * Command results store the registration id, alias, topic and accept-time window, and a
 * registration also binds the alias.
 */
package com.prinodor.mmbang.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.base.UrlCtrlActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PushMetricsUtils;
import unnamed.PushUtils;
import unnamed.LogUtil;
import unnamed.AppPreferences;
import unnamed.StatisticsUtil;
import unnamed.ActivityLauncher;

public class XiaomiPushMessageReceiver extends PushMessageReceiver {
	
	public static final int MESAAGE_ID_PROCESS_MESSAGE = 100;
	/**
	 * Per-instance copies of the latest command results and message fields.
	 */
	private String mRegId;
	private long mResultCode = -1;
	private String mReason;
	private String mCommand;
	private String mMessage;
	private String mTopic;
	private String mAlias;
	private String mStartTime;
	private String mEndTime;
	/**
	 * Starts false, so before any click launchActivity never starts the activity directly.
	 */
	private static boolean isNotificationClick = false;
	
	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		isNotificationClick = true;
		mMessage = message.getContent();

		LogUtil.logDebug("pushdev", "onReceiveMessage xiaomi- " + mMessage);
		// A topic takes precedence, and the alias is recorded only when no topic is set.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
		StatisticsUtil.trackEvent(MyApplication.getInstance(),"XiaomiMessageClick");

        Map<Object,Object> payloadMap = null;
        try {
            payloadMap = JSON.parseObject(mMessage, Map.class);

        } catch (Exception e) {
            LogUtil.logException("XiaomiPushMessageReceiver",e);
        }
        // Xiaomi clicks are reported with empty task and message ids.
        PushMetricsUtils.reportClick(PushChannel.XIAOMI,"","",payloadMap);

		MiPushClient.reportMessageClicked(context,message.getMessageId());
		launchActivity(context, mMessage);
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		mResultCode = message.getResultCode();
		mReason = message.getReason();
		LogUtil.logDebug("pushdev", "onCommandResult xiaomi- " + command + ", resultCode->" + mResultCode);
		List<String> arguments = message.getCommandArguments();
		if (arguments != null) {
			// Each command is handled only with its expected argument count: one for register,
			// alias and topic commands, two for accept-time. Anything else leaves the fields
			// unchanged.
			if ("register".equals(command) && arguments.size() == 1) {
				mRegId = arguments.get(0);
				LogUtil.logDebug("pushdev", "reg id is " + mRegId);
				// The registration id is saved before it is used to bind the alias.
				AppPreferences.saveRegId(context, mRegId);
				PushUtils.bindAlias(context,mRegId);
			} else if (("set-alias".equals(command) || "unset-alias".equals(command)) && arguments.size() == 1) {
				mAlias = arguments.get(0);
				LogUtil.logDebug("pushdev", command + ",alias is->" + mAlias);
				// Only set-alias persists the alias; unset-alias just records it in the field.
				if("set-alias".equals(command)) {
					AppPreferences.saveTag(context,mAlias);
				}
			} else if (("subscribe-topic".equals(command) || "unsubscibe-topic".equals(command)) && arguments.size() == 1) {
				mTopic = arguments.get(0);
			} else if ("accept-time".equals(command) && arguments.size() == 2) {
				mStartTime = arguments.get(0);
				mEndTime = arguments.get(1);
				LogUtil.logDebug("pushdev", command + ",mStartTime is->" + mStartTime + ", endTime->" + mEndTime);
			}
		}
		// mMessage is set only by a click on this same instance. Otherwise it is null and
		// launchActivity returns at once.
		launchActivity(context, mMessage);
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		isNotificationClick = false;
		String json = message.getContent();
		// Empty content skips both the metrics and the launch.
		if(!TextUtils.isEmpty(json)){
            Map<Object,Object> payloadMap = null;
            try {
                payloadMap = JSON.parseObject(json, Map.class);

            } catch (Exception e) {
                LogUtil.logException("XiaomiPushMessageReceiver",e);
            }
            PushMetricsUtils.reportArrive(context, PushChannel.XIAOMI,"","",payloadMap);
            StatisticsUtil.trackEvent(MyApplication.getInstance(),"XiaomiMessageArrive");
			// isNotificationClick was just cleared, so this goes to filterMessage, which parses
			// the text but does not pass it on.
			launchActivity(context, json);
		}
	}
	
	private void launchActivity(Context context, String message) {
		if(context == null || TextUtils.isEmpty(message)) {
			return;
		}

		// A direct start needs both no current activity and a click. An arrival with no current
		// activity takes the filterMessage path instead.
		if (!ActivityLauncher.hasCurrentActivity() && isNotificationClick) {
			final Intent i = new Intent(context, UrlCtrlActivity.class);
			i.putExtra("from_notice_bar", true);
			i.putExtra("notify_message", message);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(i);
		} else {
			filterMessage(context, message);
		}
		
	}
	
	private void filterMessage(Context context, String message) {
        try {

            JSONObject jso = new JSONObject(message);
            String action = jso.optString("a"), data = jso.optString("v");
	        // Malformed JSON is dropped before this check. Valid JSON reaches handlePushPayload
	        // only while the flag is set.
	        if(isNotificationClick) {
	            PushUtils.handlePushPayload(context, message);
	        }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
