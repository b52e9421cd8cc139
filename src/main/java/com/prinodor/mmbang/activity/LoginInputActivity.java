/*
 * Deprecated email or QQ-number login form. onCreate restores the last saved account name, and
 * onLoginBtnClick checks and normalizes the input before calling login. login posts the
 * credentials to channel + ApiPaths.LOGIN with request flag 1. The response comes back through
 * onResult2, which, for flag 1, saves the session and user data, caches the raw JSON and
 * broadcasts a refresh. Back returns to the guide screen.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.ApiPaths;
import unnamed.StatisticsUtil;
import unnamed.HttpRequest;
import unnamed.ValidationUtil;
import unnamed.PrefsHelper;
import unnamed.CacheUtils;
import unnamed.UserInfoParser;

/**
 * 已经过期
 * 用邮箱登录的ui
 * Intent.putExtra("from",from)
 */
@Deprecated
public class LoginInputActivity extends BaseActivity {

	/**
	 * The "from" extra, which is handed back to the guide screen when the user presses back.
	 */
	public int fromSource;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromSource = getIntent().getIntExtra("from", 0);
		setContentView(R.layout.activity_login_input);
		showTitle("我的妈妈帮");
		setLeftButtonResource(R.drawable.btn_navi_back);

		fillSavedAccount();

	}

	@Override
	public void onLeftNaviBtnClick(View view) {
		super.onLeftNaviBtnClick(view);
		finish();
	}

	/**
	 * Both fields are assigned in fillSavedAccount during onCreate, and onLoginBtnClick and
	 * onResult2 read them afterwards.
	 */
	EditText accountInput, passwordInput;

	private void fillSavedAccount() {
		accountInput = (EditText) findViewById(R.id.login_input_useremail);
		passwordInput = (EditText) findViewById(R.id.login_input_password);
		String account = AppPreferences.getAccountName(getApplication());
		// The saved name is filled in only when it is non-empty.
		if (account.length() > 0) {
			accountInput.setText(account);
		}
	}

	@Override
	public void onBackPressed() {
		// Instead of simply popping this screen, back starts the guide screen, finishes this one
		// and plays a slide animation.
		startActivity(new Intent(this, LoginGuideActivity.class).putExtra("from", fromSource));
		LoginInputActivity.this.finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	public void onLoginBtnClick(View v) {

		String account = accountInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		// Input shorter than 5 characters is rejected before the QQ-number check runs.
		if (account.length() < 5) {
			showToast("请输入正确的QQ号或者邮箱!");
			return;
		}
		// QQ号处理
		if (ValidationUtil.isQQNumber(account)) {
			account = account + "@qq.com";
		}

		if (!isPasswordValid(password)) {
			showToast("密码请输入4-10个字符。请注意密码的安全，不要使用容易被猜出的字符组合，例如生日。");
			return;
		}

		showDefaultLoading();

		account = account.toLowerCase();

		login(account, password);

	}

	public boolean isPasswordValid(String password) {
		// Only a minimum length is checked: "abcd" passes and "abc" fails.
		return password.length() >= 4;
	}

	@Override
	protected void onResult2(BaseResult baseResult, int callbackflag, String interfaceName,
			String result, boolean fromCache) {
		super.onResult2(baseResult, callbackflag, interfaceName, result, fromCache);
		// Flag 1 matches the flag that login passes to send.
		if (callbackflag == 1) {
			try {
				JSONObject obj = new JSONObject(result);
				boolean success = obj.getBoolean("success");
				if (success) {
					UserInfoVO user = UserInfoParser.parse(result);

					if (user != null && user.user_id > 0) {
						// optLong returns 0 when "sid" is missing, so the sid, skey and account
						// name are stored only when sid > 0. The account name stored is the raw
						// trimmed input, without the QQ suffix or lowercasing.
						if (obj.optLong("sid") > 0) {
							AppPreferences.saveSid(getApplication(),
									String.valueOf(obj.optLong("sid")));
							AppPreferences.saveSkey(getApplication(),
									String.valueOf(obj.optLong("skey")));
							AppPreferences.saveAccountName(getApplication(), accountInput
									.getText().toString().trim());
						}
						AppPreferences.saveUserId(getApplication(), user.user_id);
						getApp().setUserInfo(user);

						CacheUtils.putString(LoginInputActivity.this, "loginJsonInfo", result);
						// The refresh broadcast is sent only after the user id, user info and
						// cached JSON are stored.
						sendBroadcast(new Intent("REFERSH_RECVER"));
						
						StatisticsUtil.track(this, "TrackingMMbangLogin");

					} else {
						this.dismissProgressDialog();
						showToast("登录失败");
					}
				} else {
					this.dismissProgressDialog();
					showToast(obj.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void login(String account, String password) {
		showDefaultLoading();

		try {
			dismissProgressDialog();
		} catch (Exception e) {

		}
		HttpRequest httpHelper = new HttpRequest(this);
		BaseResult mBaseResult = new BaseResult();
		Bundle b = getBaseParams();
		b.putString("user_email", account);
		b.putString("password", password);
		b.putString("remember", "1");
		String url = channel + ApiPaths.LOGIN;

		Handler callback = getDefaultHandler();
		httpHelper.setCacheEnabled(false);
		// Request flag 1 is what onResult2 tests to recognize this login response.
		httpHelper.send(url, 1, b, mBaseResult, callback);
	}
}
