/*
 * Starts the login screen in several forms: plain, with a prefilled phone number and source, with
 * a target URL, or for a result. The clear-top and phone variants, when called from ActivityLogin
 * itself, switch that screen's page in place instead of starting another one; the for-result
 * variants always start a new ActivityLogin.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.prinodor.mmbang.login.ActivityLogin;

public class LoginLauncher {
	/*
	 * 发起普通的登陆
	 */
	public static void launchLogin(Activity activity) {
		launchLoginWithPhone(activity, "");
	}

	public static void launchLoginClearTop(Activity activity, boolean clearTop) {
		if (activity instanceof ActivityLogin) {
			((ActivityLogin) activity).showLoginPage();
		}else{
			Intent intent = new Intent(activity, ActivityLogin.class);
			// CLEAR_TOP with SINGLE_TOP brings an existing login screen in the back stack to the
			// front and drops the screens above it.
			if (clearTop) {
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}
			activity.startActivity(intent);
		}
	}
	
	/*
	 * 带手机号的登陆
	 */
	public static void launchLoginWithPhone(Activity activity, String phoneNumber) {
		launchLoginWithPhoneSource(activity, phoneNumber, "");
	}
	
	/*
	 *  带手机号和登录来源的登录
	 */
	public static void launchLoginWithPhoneSource(Activity activity, String phoneNumber, String source) {
		if (activity instanceof ActivityLogin) {
			((ActivityLogin) activity).showLoginWithPhone(phoneNumber);
		} else {
			Intent loginIntent = new Intent(activity, ActivityLogin.class);
			loginIntent.putExtra("phoneNumber", phoneNumber);
			// source is added only when non-empty; phoneNumber is always put, as an empty string
			// for launchLogin.
			if (!TextUtils.isEmpty(source)) {
				loginIntent.putExtra("source", source);
			}
			activity.startActivity(loginIntent);
		}
	}
	
	/*
	 * 带回调的登陆
	 */
	public static void launchLoginForResult(Activity activity, int requestCode) {
		Intent loginIntent = new Intent(activity, ActivityLogin.class);
		// The requestCode comes back to this activity's onActivityResult when login finishes.
		activity.startActivityForResult(loginIntent, requestCode);
	}
	
	/*
	 * 带目标页面的登陆
	 */
	public static void launchLoginWithTargetUrl(Activity activity, String target_url, boolean login) {
		Intent intent = new Intent(activity,ActivityLogin.class);;
		intent.putExtra("target_url",target_url);
		activity.startActivity(intent);
	}
	
	/*
	 * 带回调和手机号的登陆
	 */
	public static void launchLoginForResultWithPhone(Activity activity, String phoneNumber, int requestCode, String source) {
		Intent loginIntent = new Intent(activity, ActivityLogin.class);
		loginIntent.putExtra("phoneNumber", phoneNumber);
		if (!TextUtils.isEmpty(source)) {
			loginIntent.putExtra("source", source);
		}
		activity.startActivityForResult(loginIntent, requestCode);
	}

	/**
	 * launchLoginForResult under the name its callers use.
	 */
	public static void launchForResult(Activity activity, int requestCode) {
		launchLoginForResult(activity, requestCode);
	}
}
