/*
 * Broadcast receiver, kept as one lazily created instance, that reacts when system dialogs close
 * because the Home key was pressed. It then flushes MetricsManager, first recording an app exit
 * when the app is on top, and stores the time of the first Home press if none has been saved yet.
 */
package com.prinodor.mmbang.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinodor.mmbang.utils.LogMetricsUtils;

import unnamed.ActivityLauncher;
import unnamed.AppPreferences;
import unnamed.MetricsManager;

public class HomeWatcherReceiver extends BroadcastReceiver {

	private static HomeWatcherReceiver instance ;
	private HomeWatcherReceiver(){}
	
	/**
	 * Returns the same object on every call, so registering and unregistering use the same
	 * receiver.
	 */
	public static HomeWatcherReceiver getInstance(){
		if(instance == null ){
			instance = new HomeWatcherReceiver();
		}
		return instance;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction(); 
		if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
			// android.intent.action.CLOSE_SYSTEM_DIALOGS
    	    String reason=intent.getStringExtra("reason"); 
    	    String HOME_KEY= "homekey";
        	// Other reasons for closing system dialogs are ignored.
        	if(HOME_KEY.equals(reason)){ 
        		// 点击了home键
        		if(ActivityLauncher.isAppOnTop(MyApplication.getInstance())){
        			LogMetricsUtils.trackAppExit();
        			MetricsManager.getInstance().flush(true);
        		}else{
        			MetricsManager.getInstance().flush(false);
        		}
        		
        		// Writes only while the stored value is 0, so later Home presses never overwrite
        		// the first recorded time.
        		if(AppPreferences.getLastTime(context, "click_home_key_time")==0){
        			AppPreferences.saveLastTime(context, "click_home_key_time", System.currentTimeMillis());
        		}
        		
        	 }
        } 
	}

}
