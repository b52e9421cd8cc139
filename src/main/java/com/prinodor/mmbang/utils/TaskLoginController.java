/*
 * Launches the login screen through startLogin and listens for a REFERSH_RECVER or
 * action_activity_back_finish broadcast, running the callback only if the cached user then has a
 * positive user_id. The constructor registers the receiver on the application context and adds a
 * lifecycle callback that releases it when the owning activity is destroyed. After the first
 * broadcast, logged in or not, both registrations are removed.
 */
package com.prinodor.mmbang.utils;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.prinodor.mmbang.login.ActivityLogin;
import com.prinodor.mmbang.vo.UserInfoVO;

import unnamed.ActivityLauncher;
import unnamed.CacheUtils;

/**
 * 任务中登陆标签控制器
 */
public class TaskLoginController extends BroadcastReceiver {
	private Activity activity;
	private Runnable callback;
	/**
	 * Keeps the receiver from being unregistered twice, since both onReceive and
	 * onActivityDestroyed call release and unregisterReceiver throws for an unknown receiver.
	 */
	private boolean registered;
	private Application.ActivityLifecycleCallbacks lifecycle;

	public TaskLoginController(Activity activity, Runnable rc) {
		this.activity = activity;
		this.callback = rc;
		IntentFilter intentFilter = new IntentFilter("REFERSH_RECVER");
		intentFilter.addAction("action_activity_back_finish");
		// Registered on the application context so it outlives the activity; it unregisters on the
		// first broadcast of either action, or when the activity is destroyed.
		activity.getApplicationContext().registerReceiver(this, intentFilter);
		registered = true;
		lifecycle = new Application.ActivityLifecycleCallbacks() {
			@Override public void onActivityCreated(Activity a, Bundle b) {}
			@Override public void onActivityStarted(Activity a) {}
			@Override public void onActivityResumed(Activity a) {}
			@Override public void onActivityPaused(Activity a) {}
			@Override public void onActivityStopped(Activity a) {}
			@Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			@Override public void onActivityDestroyed(Activity a) {
				// Lifecycle callbacks fire for every activity in the application, so only the
				// activity that created this controller triggers release.
				if (a == TaskLoginController.this.activity) {
					release(a);
				}
			}
		};
		activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
	}

	private void release(Context context) {
		if (registered) {
			registered = false;
			context.getApplicationContext().unregisterReceiver(this);
		}
		activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		UserInfoVO userInfo = CacheUtils.getUserInfo();
		// A missing user, or user_id of 0 or less, counts as not logged in: the callback is
		// skipped, but the receiver is still released, so a later broadcast reaches nothing here.
		if (userInfo != null && userInfo.user_id > 0) {
			if (callback != null) {
				callback.run();
			}
			release(context);
		} else {
			release(context);
		}
	}

	public void startLogin() {
		ActivityLauncher.launchActivity(activity, ActivityLogin.class.getName(), null, false);
	}
}
