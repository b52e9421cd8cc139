/*
 * Turns push broadcasts into local notifications and reports that they arrived. onReceive clears
 * the shared title, content and contentIntent fields and then switches on the action code. For a
 * byte payload, handlePayload builds the tap PendingIntent and reads the title and text.
 * handlePicture then picks an image URL by screen width, and downloadPicture reuses a cached file,
 * downloads the image, or falls back to a text notification. The show methods read the fields set
 * earlier, so handlePayload must run before them, including before download callbacks that fire
 * later.
 */
package com.prinodor.mmbang.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseConst;
import com.prinodor.mmbang.base.MyApplication;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import unnamed.JsonResultHandler;
import unnamed.ImageLoader;
import unnamed.HttpClient2;
import unnamed.PushMetricsUtils;
import unnamed.PushUtils;
import unnamed.BitmapWriter;
import unnamed.LogUtil;
import unnamed.AppPreferences;
import unnamed.StatisticsUtil;

public class GetuiReceiver extends BroadcastReceiver {
	HttpClient2 downloader;
	NotificationManager notificationManager;
	ImageLoader pushHelper;
	/**
	 * title, content and contentIntent carry data from handlePayload to the show methods, which
	 * may run later inside a download callback. onReceive clears them first so nothing from an
	 * earlier broadcast is reused.
	 */
	String title = "";
	String content = "";
	PendingIntent contentIntent = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		title = "";
		content = "";
		contentIntent = null;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		downloader = new HttpClient2(context);
		pushHelper = new ImageLoader(context);

		// Unknown action codes fall to default and do nothing.
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			String msg = "";
			// Without a payload no notification is posted, but arrival is still reported below
			// with an empty message.
			if (payload != null) {
				msg = new String(payload);
				handlePayload(context,msg,taskid,messageid);
			}
            Map<Object,Object> payloadMap = null;
            // payloadMap stays null when the message can't be parsed, and reportArrive is called
            // with it anyway.
            try {
                payloadMap = JSON.parseObject(msg, Map.class);

            } catch (Exception e) {
                LogUtil.logException("GetuiReceiver",e);
            }

            PushMetricsUtils.reportArrive(context, PushChannel.GETUI, messageid, taskid, payloadMap);
			StatisticsUtil.trackEvent(MyApplication.getInstance(),"GetuiMessageArrive");
			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			// The client id is stored locally before it is uploaded.
			AppPreferences.saveClientId(context, cid);
            PushUtils.uploadClientId(context, cid);

			break;

		case 10007:
			boolean online = bundle.getBoolean("onlineState");
			break;

		case 10009:
            String sn = bundle.getString("sn");
			String code = bundle.getString("code");
			int cellCode = Integer.valueOf(code);
			break;

		default:
			break;
		}
	}

	private void handlePayload(Context context,String msg,String taskid,String messageid) {
        Intent startActivityIntent = new Intent(context, NotificationReceiver.class);

        startActivityIntent.putExtra("data", msg);
        startActivityIntent.putExtra("taskid", taskid);
        startActivityIntent.putExtra("messageid", messageid);
        // 设置唯一的Action
        startActivityIntent.setData(Uri.parse("content/" + System.currentTimeMillis()));
        // The request code from pendingTaskCount and the time-based data URI make each
        // PendingIntent distinct, so a newer message does not overwrite an older one's extras.
        // FLAG_ONE_SHOT lets it fire only once.
        contentIntent = PendingIntent.getBroadcast(context, MyApplication.pendingTaskCount, startActivityIntent, PendingIntent.FLAG_ONE_SHOT);
        // The show methods use the counter after this increment as the notification id.
        MyApplication.pendingTaskCount ++;
        try {
            // Expects an object whose "m" entry holds "t" for the title and "d" for the text. With
            // no "m" object no notification is shown, and malformed JSON is only logged.
            JSONObject jso = new JSONObject(msg);
            JSONObject json = jso.optJSONObject("m");
            if(json != null) {
                title = json.optString("t");
                content = json.optString("d");
                // optString returns "" for absent keys, so missing or empty fields fall back to
                // the fixed default strings.
                if(TextUtils.isEmpty(title)) {
                    title = "示例应用";
                }
                if(TextUtils.isEmpty(content)) {
                    content = "收到一条新消息";
                }
                handlePicture(context,msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlePicture(Context context,String msg) {
        try {
            JSONObject jso = new JSONObject(msg);
            // Without "p" a text-only notification is posted. With it, the image URL is looked up
            // by the current screen width in pixels.
            if(jso.has("p")) {
                JSONObject imageJson = jso.optJSONObject("p");
                if(imageJson != null) {
                    int width = getScreenWidth(context); //本地屏幕的宽度
                    if(width > 0) {
                        // Example: on a 720-pixel-wide screen the key "720" is used if present,
                        // otherwise the "1080" entry. A missing entry yields "", which leads to a
                        // text notification.
                        if(imageJson.has(""+width)) {
                            String imgUrl = imageJson.optString("" + width);
                            downloadPicture(context,imgUrl);
                        } else {
                            String imgUrl = imageJson.optString("1080");
                            downloadPicture(context,imgUrl);
                        }
                    }
                }
            } else {
                downloadPicture(context,null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the default display's width in pixels, which changes with orientation.
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    private void downloadPicture(final Context context,String imgUrl){
        // An empty URL means there is no image, so the text notification is shown at once.
        if(TextUtils.isEmpty(imgUrl)) {
            showTextNotification(context);
        } else {
            File sdFolder = new File(BaseConst.saveDir);
            if (!sdFolder.exists()) {
                sdFolder.mkdirs();
            }
            try {
                // The cache file name comes from the URL-encoded image URL, so the same URL always
                // maps to the same file.
                final String filepath = BitmapWriter.getFilePath(URLEncoder.encode(imgUrl, "utf-8"));
                File sdImgFile = new File(filepath);
                // A file from an earlier download is reused without any network access.
                if(sdImgFile.exists()) {
                    showImageNotification(context,filepath);
                } else {
                    // Both callbacks decide by whether the file now exists. An error reported
                    // after a complete write still shows the image, and anything else falls back
                    // to text.
                    downloader.download(imgUrl, filepath, false, new JsonResultHandler(context, -1) {
                        @Override
                        public void onResult(String string) {
                            File sdf = new File(filepath);
                            if (sdf.exists()) {
                                showImageNotification(context,filepath);
                            } else {
                                sdf.delete();
                                showTextNotification(context);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            File sdf = new File(filepath);
                            if (sdf.exists()) {
                                showImageNotification(context,filepath);
                            } else {
                                sdf.delete();
                                showTextNotification(context);
                            }
                        }
                    });
                }
            } catch (Exception e) {
            }
        }
    }

    private void showImageNotification(Context context,String filePath) {
        // Built by setting Notification fields directly with a custom RemoteViews layout. Only the
        // picture view is filled, and only when the file exists.
        Notification myNotify = new Notification();
        myNotify.icon = R.drawable.icon;
        myNotify.tickerText = "TickerText:您有新短消息，请注意查收！";
        myNotify.when = System.currentTimeMillis();
        // FLAG_AUTO_CANCEL removes the notification once it is tapped.
        myNotify.flags = Notification.FLAG_AUTO_CANCEL;
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.my_notification);
        if(!TextUtils.isEmpty(filePath)) {
            File bmpFile = new File(filePath);
            if(bmpFile.exists()) {
                rv.setImageViewBitmap(R.id.picture, BitmapFactory.decodeFile(filePath));
            }
        }
        myNotify.contentView = rv;
        // Tapping fires the one-shot broadcast to NotificationReceiver that handlePayload built.
        myNotify.contentIntent = contentIntent;
        notificationManager.notify(MyApplication.pendingTaskCount,myNotify);
    }

    private void showTextNotification(Context context) {
        // BigTextStyle lets long content expand beyond a single line.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification)
                .setTicker("您在示例应用收到新消息，请注意查收")
                .setContentTitle(title)
                .setContentText(content)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(contentIntent);
        Notification notify = builder.build();
        // The |= keeps whatever flags the builder set while adding auto-cancel.
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(MyApplication.pendingTaskCount,notify);
    }
}
