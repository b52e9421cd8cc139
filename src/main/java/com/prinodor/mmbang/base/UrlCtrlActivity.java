/*
 * Trampoline activity that reads the launching intent, starts the matching screen and then closes
 * itself. Launches from a notification open MainActivity carrying either the notification message
 * or the intent's data URI, and a check-in reminder is also tracked; other launches pass the data
 * URI to UrlCtrlUtil. Any exception falls back to opening MainActivity. The activity finishes on
 * its first focus change or pause.
 */
package com.prinodor.mmbang.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.prinodor.mmbang.activity.MainActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;

import unnamed.BangTracker;
import unnamed.LogUtil;

public class UrlCtrlActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		handleIntent();
	}

	
	/**
	 * 根据 intent 跳转到首页或对应的 url
	 */
	private void handleIntent() {

		Intent intent = getIntent();
		try{
			if(intent!=null){

				boolean fromNoticeBar = intent.getBooleanExtra("from_notice_bar", false);
				LogUtil.logError("UrlCtrlActivity", "from notice bar ? " + fromNoticeBar);
				// 这里获取 intent 中的数据
				Uri uri = intent.getData();
                // For notification launches, a non-empty notify_message wins, and the data URI is
                // then not forwarded.
                if (fromNoticeBar) {
                    String notify_message = intent.getStringExtra("notify_message"); // 获取深度跳转消息
                    if (!TextUtils.isEmpty(notify_message)) {
                        LogUtil.logError("UrlCtrlActivity", "notify_message : " + notify_message);
                        Intent intentToMainActivity = new Intent(this, MainActivity.class);
                        intentToMainActivity.putExtra("notify", notify_message); // 再次放入 Extras
                        startActivity(intentToMainActivity);
                    } else {
                        // 目标大类 activity
                        Intent intentToMainActivity = new Intent(this, MainActivity.class);
                        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                            LogUtil.logError("UrlCtrlActivity", "target_url : " + uri.toString());
                            // The URI is forwarded only when its string form is non-empty.
                            intentToMainActivity.setData(Uri.parse(uri.toString()));
                        }
                        startActivity(intentToMainActivity);
                    }

                    String notify_type = intent.getStringExtra("notice_type");
                    // Tracking runs after MainActivity has been started and only for the check-in
                    // notice type, passing the time extra along.
                    if ("mmbang.intent.action.CHECKIN_NOTICE".equals(notify_type)) {
                        String notify_time = intent.getStringExtra("notice_extral_0");
                        BangTracker.trackCheckinAlarmPush(this, notify_time, 0, true);
                    }
                }else{
                    // With no URI, nothing is started and the activity simply closes.
                    if(uri != null){
                        UrlCtrlUtil.startActivity(this, uri.toString());
                    }
                }
			}
		}catch(Exception e){
			// Any failure while routing still lands the user on MainActivity, with a null from
			// tag.
			LogUtil.logException("UrlCtrlActivity", e);
			MainActivity.startWithFromTag(UrlCtrlActivity.this, null);
		}
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Finishes whether focus was gained or lost, so the activity never stays on screen.
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Also finishes on pause, in case no focus change arrived first.
		finish();
	}
}
