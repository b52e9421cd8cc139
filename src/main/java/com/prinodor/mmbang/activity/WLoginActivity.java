/*
 * Logs in with a QQ number or email and a password, and offers email domain completion.
 * onLoginClicked checks the input, turns a pure number into a qq.com address, lowercases it and
 * sends login request id 1. onResult2 handles that id: it stores the session, user id, user info
 * and raw JSON, broadcasts "REFERSH_RECVER", and opens mobile entry when the mobile is empty.
 * mailWatcher and the item click listener share lastMailInput: the watcher records text ending in
 * "@", and the click rebuilds the account from it.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.YayaAutoCompleteTextView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoginRequest;
import unnamed.CacheUtils;
import unnamed.AvatarParser;
import unnamed.AppPreferences;
import unnamed.StatisticsUtil;
import unnamed.NumberUtil;

/**
 * 普通的登陆
 * 
 */
public class WLoginActivity extends BaseActivity {

	private LoginRequest loginRequest;
	private YayaAutoCompleteTextView accountInput;
	private EditText pwdInput;

	//补全邮箱相关
	private ArrayAdapter<String> mailSuffixAdapter;
	/**
	 * Set only by mailWatcher when the trimmed text ends with "@". onItemClick relies on it being
	 * set and containing "@".
	 */
	private String lastMailInput;

	// 来源页面参数
	private int fromType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wlogin);
		// Passed on unchanged to LoginHelperActivity from onForgotPwdClicked.
		fromType = getIntent().getIntExtra("from", 0);
		
		showTitle(getResources().getString(R.string.lg_title_website_login));

		// 设置头部
		setLeftButtonImages(R.drawable.navi_back, R.drawable.navi_back_pressed);

		accountInput = (YayaAutoCompleteTextView) findViewById(R.id.lg_et_account);
		pwdInput = (EditText) findViewById(R.id.lg_et_pwd);

		// 加下划线
		TextView tv = (TextView) (findViewById(R.id.forgetTxt));
		tv.setText(Html.fromHtml("<u>忘记了帐号密码？</u>"));

		loginRequest = new LoginRequest(channel);

		//以下为邮箱补全用
		String[] mailSuffix = getResources().getStringArray(R.array.mail_suffix);
		mailSuffixAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, mailSuffix);
		accountInput.setAdapter(mailSuffixAdapter);
		accountInput.addTextChangedListener(mailWatcher);
		accountInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Example: typing "abc@" stores "abc@". Choosing position i gives "abc" +
				// mailSuffix[i], because i indexes the suffix array directly.
				String inputText = lastMailInput.substring(0, lastMailInput.lastIndexOf("@"));
				inputText = inputText + mailSuffix[i];
				accountInput.setText(inputText);
				pwdInput.requestFocus();
			}
		});

		// 获取上次登陆的用户名
		String name = AppPreferences.getAccountName(getApplication());
		// A saved account is pre-filled and focus moves to the password field.
		if (name.length() > 0) {
			accountInput.setText(name);
			pwdInput.setFocusable(true);
			pwdInput.requestFocus();
		}
	}

	@Override
	public void refreshByManualLogin() {
		super.refreshByManualLogin();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 点击登陆按钮
	 */
	public void onLoginClicked(View v) {
		hideKeyboard();

		String account = accountInput.getText().toString().trim();
		String pwd = pwdInput.getText().toString().trim();

		// Input shorter than 5 characters after trimming is rejected before any completion or
		// password check.
		if (account.length() < 5) {
			showToast("请输入正确的QQ号或者邮箱!");
		}
		else {
			// 用户名为纯数字时,补全为QQ邮箱
			if(NumberUtil.isNumeric(account))
				account += "@qq.com";

			// The only requirement is a length of at least 4 after trimming. For example, "  ab  "
			// fails with length 2.
			if (!isPasswordValid(pwd)) {
				showToast("密码请输入4-10个字符。请注意密码的安全，不要使用容易被猜出的字符组合，例如生日。");
			}
			else {
				account = account.toLowerCase();
				try {
					// Any exception from showing the loading view is swallowed, so the request is
					// still sent.
					showDefaultLoading();
				}
				catch (Exception e) {
				}
				loginRequest.login(this, account, pwd, getBaseParams(), getDefaultHandler(), 1);
			}
		}

	}

	/**
	 * 忘记密码
	 */
	public void onForgotPwdClicked(View v) {
		startActivity(new Intent(this, LoginHelperActivity.class)
						.putExtra("from", fromType));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Detaching the watcher and click listener keeps them from running after destroy.
		accountInput.removeTextChangedListener(mailWatcher);
		mailWatcher = null;
		accountInput.setOnItemClickListener(null);
	}

	/*
	邮箱自动补全
	 */
	private TextWatcher mailWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s == null) {
				return;
			}

			String inputMailText = s.toString().trim();
			if (inputMailText != null && inputMailText.endsWith("@")) {
				lastMailInput = s.toString().trim();
				// Filters the dropdown with "@" as the text so the suffix list appears.
				accountInput.performFiltering("@", 0);
			}

		}
	};

	@Override
	protected void onResult2(BaseResult baseResult, int id, String transVo, String jsonStr, boolean quaryCache) {
		super.onResult2(baseResult, id, transVo, jsonStr, quaryCache);
		dismissProgressDialog();
		switch (id) {
			// 登陆
			case 1:
				try {
					JSONObject json = new JSONObject(jsonStr);
					boolean success = json.getBoolean("success");
					if (success) {
						UserInfoVO user = AvatarParser.parseUser(jsonStr);
						if (user != null && user.user_id > 0) {
							// Session values are saved only when sid is positive. An absent skey
							// is stored as "0". The account saved is the raw field text, so
							// "12345" is stored without "@qq.com" and in its original case.
							if (json.optLong("sid") > 0) {
								AppPreferences.setSid(getApplication(),
												String.valueOf(json.optLong("sid")));
								AppPreferences.setSkey(getApplication(),
												String.valueOf(json.optLong("skey")));
								AppPreferences.setAccountName(getApplication(),
												accountInput.getText().toString().trim());
							}

							// 保存用户ID
							AppPreferences.setUserId(getApplication(), user.user_id);
							// 更新用户信息
							getApp().setUserInfo(user);
							CacheUtils.putString(this, "loginJsonInfo", jsonStr); // 保存json

							// 发送登陆成功的广播
							sendBroadcast(new Intent("REFERSH_RECVER"));

							// 登陆成功跟踪
							StatisticsUtil.track(this, "TrackingLoginSuccess");

							// 没手机号码的导向到输入手机号码页面
							if(user.mobile.equals("")){
								Intent i = new Intent();
								i.setClass(WLoginActivity.this, LoginInputMobileNumberActivity.class);
								i.putExtra("type", 3);
								startActivity(i);
							}
						}
						else {
							dismissProgressDialog();
							showToast("登录失败");
						}
					}
					else {
						dismissProgressDialog();
						showToast(json.getString("message"));
					}

				}
				catch (JSONException e) {
					// Parse errors are only logged; the progress dialog was already dismissed
					// above.
					e.printStackTrace();
				}

				break;
		}
	}

	public boolean isPasswordValid(String pwd) {
		return pwd.length() >= 4;
	}

}
