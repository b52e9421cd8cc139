/*
 * Collects a phone number for mobile login, registration or phone binding, and asks the server to
 * text a dynamic password to it. The "type" extra picks the title, the description and whether a
 * skip button shows. A text watcher enables submit only while the presenter accepts the number.
 * After the user confirms in a dialog, the send request goes out with tag 1. When the reply
 * carries success true, onResult2 opens LoginInputSmsValidCodeActivity with the number, the action
 * type and the origin.
 */
package com.prinodor.mmbang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoginPresenter;
import unnamed.StatisticsUtil;
import unnamed.NumberUtil;

/**
 * 登录-输入手机号追
 */
public class LoginInputMobileNumberActivity extends BaseActivity {

	private EditText phoneEditText;

	private Button submitButton;

	/**
	 * Value of the "type" extra, default 1. initViews switches on it for cases 1 to 5, and it is
	 * forwarded as "action_type".
	 */
	private int actionType;

	/**
	 * Value of the "from" extra, default 0, forwarded unchanged as "mFrom" to the code screen.
	 */
	private int fromType;

	private LoginPresenter loginPresenter;

	/**
	 * Trimmed number captured when the send button is clicked, so the dialog callback sends the
	 * number the user just confirmed.
	 */
	private String phoneNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mlogin_register);
		// Must be read before initViews, whose switch depends on it. A value outside 1 to 5
		// matches no case, so no title or description is set there.
		actionType = getIntent().getIntExtra("type", 1);
		initViews();
		fromType = getIntent().getIntExtra("from", 0);
		loginPresenter = new LoginPresenter(channel);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		phoneEditText = (EditText) findViewById(R.id.lg_et_phone);
		phoneEditText.addTextChangedListener(phoneTextWatcher);

		submitButton = (Button) findViewById(R.id.lg_btn_login);

		TextView descTxt = (TextView) findViewById(R.id.descTxt);

		setLeftButtonImages(R.drawable.navi_back, R.drawable.navi_back_pressed);
		switch (actionType) {
		case 1:
			showTitle(getResources().getString(R.string.lg_title_mobile_login));
			descTxt.setText("输入手机号码获取动态密码，轻松登录妈妈帮");
			break;
		case 2:
			showTitle(getResources().getString(R.string.lg_title_register));
			descTxt.setText("输入手机号码获取动态密码，轻松注册妈妈帮");
			break;
		case 3:
			showTitle(getResources().getString(R.string.lg_title_bind_phone));
			descTxt.setText("输入手机号码获取动态密码，绑定手机，登录方便又安全！");
			if (!getIntent()
					.getBooleanExtra("isFromPersonalCenter", false)) {
				// Binding shows the skip button unless the caller sets isFromPersonalCenter to
				// true. Types 4 and 5 always show it.
				setRightButtonImages(R.drawable.pass_button,R.drawable.pass_button_pressed,"跳过");
			}
			break;
		case 4:
			showTitle(getResources().getString(R.string.lg_title_bind_phone));
			setRightButtonImages(R.drawable.pass_button,R.drawable.pass_button_pressed,"跳过");
			descTxt.setText("妈妈帮即将关闭微博授权登录，建议绑定手机号码，登录更方便，帐号更安全！");
			break;
		case 5:
			showTitle(getResources().getString(R.string.lg_title_bind_phone));
			setRightButtonImages(R.drawable.pass_button,R.drawable.pass_button_pressed,"跳过");
			descTxt.setText("妈妈帮即将关闭QQ授权登录，建议绑定手机号码，登录更方便，帐号更安全！");
			break;
		}
	}

	/**
	 * 获取动态密码按钮点击动作
	 */
	public void onDynamicPwdClicked(View v) {
		// An empty number or one the presenter rejects is ignored with no feedback.
		phoneNumber = phoneEditText.getText().toString().trim();
		if (!NumberUtil.isEmpty(phoneNumber)
				&& loginPresenter.isValidPhoneNumber(phoneNumber)) {
			StatisticsUtil.trackEvent(this, "TrackingSendAuthCode");
			new AlertDialog.Builder(this)
					.setMessage(
							String.format("我们将发送动态密码短信到这个号码：\n发送短信不产生任何费用\n%s",
									NumberUtil.formatPhoneNumber(phoneNumber)))
					.setPositiveButton("修改手机号码",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The positive button only closes the dialog, leaving the
									// number in the field for editing.
									dialog.dismiss();
								}
							})
					.setNegativeButton("发送短信",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									hideKeyboard();
									showDefaultLoading();
									// Tag 1 routes the server reply to the case 1 branch of
									// onResult2.
									loginPresenter
											.sendDynamicPassword(
													LoginInputMobileNumberActivity.this,
													phoneNumber, getBaseParams(),
													getDefaultHandler(),
													1);
									StatisticsUtil
											.trackEvent(LoginInputMobileNumberActivity.this,
													"TrackingSendShortMessage");
								}
							}).create().show();
		}
	}

	@Override
	public void onRightNaviBtnClick(View v) {
		super.onRightNaviBtnClick(v);
		// The right button is the skip button set up in initViews. Skipping just closes this
		// screen.
		finish();
	}

	@Override
	public void onLeftNaviBtnClick(View view) {
		super.onLeftNaviBtnClick(view);
		finish();
	}

	private TextWatcher phoneTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, so clearing the field or making the number invalid disables
			// submit again.
			if (s != null && s.length() > 0
					&& loginPresenter.isValidPhoneNumber(s.toString())) {
				submitButton.setEnabled(true);
			} else {
				submitButton.setEnabled(false);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the watcher so the edit text no longer references it once the activity is
		// destroyed.
		phoneEditText.removeTextChangedListener(phoneTextWatcher);
		phoneTextWatcher = null;
	}

	@Override
	protected void onResult2(BaseResult vObj, int tag, String url,
			String response, boolean cache) {
		super.onResult2(vObj, tag, url, response, cache);
		dismissProgressDialog();
		switch (tag) {
		case 1:
			if (!NumberUtil.isEmpty(response)) {
				try {
					JSONObject json = new JSONObject(response);
					if (json != null
							&& json.optBoolean("success", false)) {
						Intent i = new Intent();
						i.setClass(this,
								LoginInputSmsValidCodeActivity.class);
						// These extra keys must match exactly the ones
						// LoginInputSmsValidCodeActivity reads.
						i.putExtra("moblie_number", phoneEditText
								.getText().toString().trim());
						i.putExtra("action_type", actionType);
						i.putExtra("mFrom", fromType);
						startActivity(i);
					} else {
						// A failed reply with an empty or absent message shows nothing.
						if (json != null
								&& !json.optString("message", "")
										.equals("")) {
							showToast(json.optString("message"));
						}
					}
				} catch (JSONException e) {
				}
			}
			break;
		default:
			break;
		}
	}
}
