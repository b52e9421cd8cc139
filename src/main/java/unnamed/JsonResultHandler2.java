/*
 * Reacts to a JSON response string whose success field is false: code 406 opens the phone-binding
 * screen, and code 1404 shows a dialog with the server message and a button to log in. Responses
 * without a success field, or with success true, trigger nothing. The other callbacks are empty
 * hooks.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.login.ActivityBindPhone;
import com.prinodor.mmbang.login.ActivityLogin;

import org.json.JSONObject;

/**
 * 针对接口返回json格式数据处理
 *
 */
public class JsonResultHandler2 {

	private Context mContext;
	/**
	 * True by default, so the bind screen opens; false makes code 406 end onResult without any
	 * action.
	 */
	private boolean mInterceptBind = true;
	
	public JsonResultHandler2(Context context) {
		this.mContext = context;
	}

	public void onStart() {
	}

	public void onFinish() {
	}

	/**
	 * 是否屏蔽绑定手机号跳转
	 * @param intercept
	 */
	public void setInterceptBind(boolean intercept) {
		mInterceptBind = intercept;
	}
	
	public void onResult(String resultString) {
		try {
			JSONObject result = new JSONObject(resultString);
			
			if (result != null && result.has("success")) {
				boolean success = result.optBoolean("success", false);
				if (!success) {
					// optInt returns 0 when code is missing, which matches neither branch.
					int code = result.optInt("code");
					if (code == 406 // 未绑定手机号跳转到绑定界面
							) {
						if (mInterceptBind) {
							ActivityBindPhone.start(mContext);
						} 
						return;
					} else if (code == 1404) {
						String message = result.optString("message");
						if (!TextUtils.isEmpty(message)) {
							// The dialog appears only for a non-empty message and an Activity
							// context.
							if (mContext instanceof Activity) {
								Activity activity = (Activity) mContext;
							
								AlertDialog dlg = new AlertDialog.Builder(activity).setMessage(message)              
									.setPositiveButton("去登录", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Login opens through BaseActivity.goLogin when the
											// context allows it, otherwise through LoginLauncher;
											// the dialog is dismissed afterwards.
											if (mContext instanceof BaseActivity) {
								            	((BaseActivity) mContext).goLogin();
											} else if (mContext instanceof Activity) {
												LoginLauncher.launchLogin((Activity) mContext);
											} else {
												Intent intent = new Intent();
								            	intent.setClass(mContext, ActivityLogin.class);
								            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								        		mContext.startActivity(intent);
											}
											dialog.dismiss();
										}

									})
									.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
									.setCancelable(true)
									.create();
								dlg.show();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Malformed JSON and any other exception are printed and swallowed, so nothing is
			// shown to the user.
			e.printStackTrace();
		}
	}

	public void onLoading(long count, long current) {
	}

	public void onError(Exception e) {
	}

	public void onCancelled() {
	}
}
