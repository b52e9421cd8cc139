/*
 * Takes the SMS dynamic password for the number passed in and runs a 60 second countdown before a
 * resend is allowed. It then logs in, starts registration or binds the number, depending on the
 * action type. For login (1) and register (2), submit first asks whether the number is registered
 * (tag 4). That reply leads either to a confirmation dialog or to a login-with-code request (tag
 * 2), whose reply opens RegisterStep1Activity or stores the session. Other action types post the
 * code straight to the bind endpoint (tag 5), and resends use tag 1. Every reply arrives through
 * onResult2, keyed by these tags.
 */
package com.prinodor.mmbang.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.LoginPresenter;
import unnamed.CacheUtils;
import unnamed.HttpRequest;
import unnamed.AvatarParser;
import unnamed.AppPreferences;
import unnamed.StatisticsUtil;
import unnamed.NumberUtil;

/**
 * 登陆-手机登陆流程—填写动态验证码
 */
public class LoginInputSmsValidCodeActivity extends BaseActivity {

	private EditText codeEditText;

	private Button submitButton;

	/**
	 * Stays empty when the caller passes no moblie_number extra, and that empty value is then used
	 * in the description and in every request.
	 */
	private String phoneNumber = "";

	private Button resendButton;

	/**
	 * Created once in initViews and reused by every countdown. Each restart schedules a fresh
	 * TimerTask on it.
	 */
	private Timer countdownTimer;

	private TimerTask countdownTask;

	/**
	 * This counter is replaced on the main thread and decremented on the Timer thread, hence the
	 * atomic type.
	 */
	private AtomicInteger countdownSeconds;

	/**
	 * Built on the main thread with no explicit looper, so ticks posted from the Timer thread
	 * update the resend button on the UI thread.
	 */
	private Handler timerHandler;

	private LoginPresenter loginPresenter;

	/**
	 * 1 means login and 2 means register. Any other value, including the default 0, takes the bind
	 * path in onOkClicked and the bind button label.
	 */
	private int actionType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_code);
		// Cleared before initViews, which creates the timer and starts the first countdown.
		countdownTimer = null;
		countdownTask = null;
		countdownSeconds = null;
		loginPresenter = new LoginPresenter(channel);

		initViews();
	}

	private void initViews() {

		showTitle("填写动态密码");
		setLeftButtonImages(R.drawable.navi_back, R.drawable.navi_back_pressed);

		if (getIntent().hasExtra("moblie_number")) {
			phoneNumber = getIntent().getStringExtra("moblie_number");
		}
		if (getIntent().hasExtra("action_type")) {
			actionType = getIntent().getIntExtra("action_type", 0);
		}
		submitButton = (Button) findViewById(R.id.lg_tbn_dynamicPwd);
		resendButton = (Button) findViewById(R.id.try_again_dynamic_Pwd);
		TextView tvDesc = (TextView) findViewById(R.id.descTxt);

		tvDesc.setText(getString(R.string.lg_msg_sent_dynamic_pwd,
				phoneNumber));

		codeEditText = (EditText) findViewById(R.id.lg_et_phone);
		codeEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Submit is enabled for any non-empty code. Its length and characters are not
				// checked here.
				if (s.toString().length() > 0) {
					submitButton.setEnabled(true);
				} else {
					submitButton.setEnabled(false);
				}
			}
		});

		switch (actionType) {
		case 1:
			submitButton.setText(R.string.lg_btn_login);
			break;
		case 2:
			submitButton.setText(R.string.lg_btn_register);
			break;
		default:
			submitButton.setText(R.string.lg_btn_bind);
			break;
		}

		// Order matters: the handler must exist before the countdown task runs, because every tick
		// posts to it.
		countdownTimer = new Timer();
		initTimerHandler();
		startCountdown();

	}

	public void onOkClicked(View v) {
		String num = codeEditText.getText().toString();

		if (num.length() > 0) {
			switch (actionType) {

			case 1:
			case 2:
				StatisticsUtil.trackEvent(this,
						"TrackingInputAuthCode");

				if (codeEditText.getText().toString().length() > 0) {
					hideKeyboard();
					showDefaultLoading();
					// The code itself is not sent yet. loginWithCode sends it once the tag 4 reply
					// shows whether the number is registered.
					loginPresenter.checkMobileRegistered(
							LoginInputSmsValidCodeActivity.this,
							phoneNumber, getBaseParams(), getDefaultHandler(),
							4);
				}
				break;
			default:
				showDefaultLoading();
				HttpRequest httpClient = new HttpRequest(this);
				BaseResult vo = new BaseResult();
				Bundle params = getBaseParams();
				params.putString("mobile", phoneNumber);
				params.putString("verify_code", num);
				// The bind request posts mobile and verify_code with caching off, and its reply
				// comes back under tag 5.
				String url = channel + ApiUrls.URL_BIND_MOBILE;
				Handler handler = getDefaultHandler();
				httpClient.setCacheEnabled(false);
				httpClient
						.post(url,
								5,
								params, vo, handler);
				break;
			}

		}

	}

	private void initTimerHandler() {

		timerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.arg1 holds the seconds left. For example, the first tick after a start
				// carries 59.
				resendButton.setText(String.format("重新获取(%d)",
						msg.arg1));

				// The 60th tick brings arg1 to 0, which re-enables resend and cancels the task.
				// The Timer stays alive for the next countdown.
				if (msg.arg1 == 0) {
					resendButton.setText("重新获取");
					resendButton.setEnabled(true);
					countdownTask.cancel();
				}
			}

		};
	}

	@Override
	public void onLeftNaviBtnClick(View view) {
		super.onLeftNaviBtnClick(view);
		finish();
	}

	private void startCountdown() {
		// Each countdown gets a new counter starting at 60, and the resend button stays disabled
		// until the handler sees 0.
		countdownSeconds = new AtomicInteger(60);
		scheduleCountdownTask();
		resendButton.setEnabled(false);
		resendButton.setText("重新获取(60)");
	}

	private void scheduleCountdownTask() {
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, lowering the count by one per tick, from 60 to 59 on
				// the first.
				timerHandler.obtainMessage(0,
						countdownSeconds.decrementAndGet(), 0).sendToTarget();
			}
		};

		// The first tick comes after one second and then one per second, so 0 is reached 60
		// seconds after the start.
		countdownTimer.schedule(countdownTask, 1000, 1000);
	}

	public void onDynamicPwdClicked(View v) {

		hideKeyboard();
		showDefaultLoading();
		loginPresenter.sendDynamicPassword(LoginInputSmsValidCodeActivity.this,
				phoneNumber, getBaseParams(), getDefaultHandler(),
				1);
		// Restarts the 60 second countdown at once, without waiting for the send result.
		startCountdown();

	}

	@Override
	protected void onResult2(BaseResult vObj, int tag, String url,
			String response, boolean cache) {
		super.onResult2(vObj, tag, url, response, cache);
		dismissProgressDialog();
		switch (tag) {
		case 1:
			// Reply to a resend. A server message takes precedence over the local confirmation
			// text.
			if (!NumberUtil.isEmpty(response)) {
				try {
					JSONObject json = new JSONObject(response);
					if (json != null
							&& json.optBoolean("success", false)) {

						if (!TextUtils
								.isEmpty(json.optString("message"))) {
							showToast(json.optString("message"));
						} else {
							showToast("动态密码已发送，请注意查收!");
						}

					} else {
						if (json != null
								&& !TextUtils.isEmpty(json
										.optString("message"))) {
							showToast(json.optString("message"));
						}
					}
				} catch (JSONException e) {
				}
			}
			break;
		case 2:

			if (!NumberUtil.isEmpty(response)) {
				try {
					JSONObject json = new JSONObject(response);
					if (json != null
							&& json.optBoolean("success", false)) {
						// Reply to loginWithCode. With action type 2, success opens the
						// registration form with the phone number instead of storing a session.
						if (actionType == 2) {
							startActivity(new Intent(
									LoginInputSmsValidCodeActivity.this,
									RegisterStep1Activity.class)
									.putExtra("phone", phoneNumber));
							LoginInputSmsValidCodeActivity.this.finish();
						} else {
							// mFrom is the origin forwarded by the phone-number screen, default 0.
							int mFrom = getIntent().getIntExtra("mFrom",
									0);
							handleLoginResult(json, response, mFrom);
						}
					} else {
						if (json != null) {
							showToast(json.optString("message"));
						}
					}
				} catch (JSONException e) {
				}
			}
			break;
		case 4:
			// Reply to checkMobileRegistered. getBoolean throws when success is missing or not
			// boolean, which ends this case in the catch.
			try {
				JSONObject json = new JSONObject(response);

				int mFrom = getIntent().getIntExtra("mFrom",
						0);
				if (!json.getBoolean("success")) {
					showToast(json.optString("message"));
				} else {
					boolean isRegister = json.optBoolean(
							"is_register", false);
					// 未注册
					if (!isRegister) {

						// Unregistered number while logging in: offer to change the number, which
						// closes this screen, or to register with the number and origin.
						if (actionType == 1) {
							new AlertDialog.Builder(this)
									.setMessage(
											"你的手机号未注册过妈妈帮帐号，点击注册按钮填写个人资料。")
									.setPositiveButton(
											"修改手机号码",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													LoginInputSmsValidCodeActivity.this
															.finish();
												}
											})
									.setNegativeButton(
											"注册",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													startActivity(new Intent(
															LoginInputSmsValidCodeActivity.this,
															RegisterStep1Activity.class)
															.putExtra(
																	"phone",
																	phoneNumber)
															.putExtra(
																	"from",
																	mFrom));
													finish();
												}
											}).create().show();

						} else {
							// Only actions 1 and 2 reach tag 4, so this branch means an
							// unregistered number while registering. The tag 2 reply then opens
							// the registration form.
							showDefaultLoading();
							loginPresenter
									.loginWithCode(
											LoginInputSmsValidCodeActivity.this,
											phoneNumber,
											codeEditText
													.getText()
													.toString(),
											getBaseParams(),
											getDefaultHandler(),
											2);

						}
					} else {
						// Registered number while logging in: submit the code directly.
						if (actionType == 1) {
							showDefaultLoading();
							loginPresenter
									.loginWithCode(
											LoginInputSmsValidCodeActivity.this,
											phoneNumber,
											codeEditText
													.getText()
													.toString(),
											getBaseParams(),
											getDefaultHandler(),
											2);

						} else {
							// Registered number while registering: let the user go back, or log in
							// with the code instead.
							new AlertDialog.Builder(this)
									.setMessage(
											"该手机号码已经被注册，你可以直接登录妈妈帮，或者返回重新输入手机号码。 ")
									.setPositiveButton(
											"返回",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													LoginInputSmsValidCodeActivity.this
															.finish();
												}
											})
									.setNegativeButton(
											"登录妈妈帮",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													showDefaultLoading();
													loginPresenter
															.loginWithCode(
																	LoginInputSmsValidCodeActivity.this,
																	phoneNumber,
																	codeEditText
																			.getText()
																			.toString(),
																	getBaseParams(),
																	getDefaultHandler(),
																	2);
												}
											}).create().show();
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				JSONObject json = new JSONObject(response);
				// On success, binding only shows a toast and sends the REFERSH_RECVER broadcast,
				// staying on this screen. On failure, getString throws if the reply has no
				// message.
				if (json.getBoolean("success")) {
					showToast("手机号绑定成功～");
					sendBroadcast(new Intent(
							"REFERSH_RECVER"));
					StatisticsUtil
							.trackEvent(LoginInputSmsValidCodeActivity.this,
									"TrackingLoginMobileBinding");
				} else {
					showToast(json.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	private void handleLoginResult(JSONObject json, String response,
			int mFrom) {
		// A session is accepted only when the parsed user has a positive user_id. Otherwise the
		// progress dialog closes and the server message is shown.
		UserInfoVO user = AvatarParser.parseUserInfo(response);
		if (user != null && user.user_id > 0) {
			// sid and skey are saved together, and only when sid is positive. skey is stored as
			// the string of optLong, "0" when it is absent.
			if (json.optLong("sid") > 0) {
				AppPreferences
						.saveSid((Context) (getApplication()),
								String.valueOf(json
										.optLong("sid")));
				AppPreferences.saveSkey((Context) (getApplication()),
						String.valueOf(json
								.optLong("skey")));
			}
			// 存储用户ID情况
			AppPreferences.saveUserId(getApplication(),
					user.user_id);
			// 存储状态
			getApp().setUserInfo(user);
			// The raw login reply is cached under loginJsonInfo, and then REFERSH_RECVER is
			// broadcast before this screen closes.
			CacheUtils.putString(this, "loginJsonInfo",
					response);
			sendBroadcast(new Intent(
					"REFERSH_RECVER"));
			StatisticsUtil
					.trackEvent(LoginInputSmsValidCodeActivity.this,
							"TrackingLoginMobileSuccess");
			finish();
		} else {
			dismissProgressDialog();
			showToast(json.optString("message"));
		}
	}
}
