/*
 * Runs a phone login or registration that uses a one-time dynamic password, in two steps on one
 * screen. The phone step sends a code request through VerifyCodeSender with flag 1. The password
 * step submits the code with flag 2, and onResult2 routes each reply by that flag. The phoneStep
 * field and the visibility of the two layouts record which step is shown; back navigation leaves
 * from the phone step and otherwise returns to it. A successful login stores the session and user
 * id, while an unregistered number is sent on to RegisterStep1Activity.
 */
package com.prinodor.mmbang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.login.ActivityLogin;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CacheUtils;
import unnamed.AppPreferences;
import unnamed.StatisticsUtil;
import unnamed.StringUtil;
import unnamed.ToastUtil;
import unnamed.AvatarParser;
import unnamed.VerifyCodeSender;

public class MLoginOrRegisterActivity extends BaseActivity {

    private LinearLayout phoneLayout;
    private LinearLayout pwdLayout;
    private EditText phoneInput;
    private TextView msgView;
    private EditText dynamicPwdInput;
    private Button loginButton;
    private VerifyCodeSender verifyCodeSender;
    /**
     * 1 is mobile login (the default), 2 registration, 3 phone binding; it sets the title and
     * button text and controls what the login button does.
     */
    private int loginType;
    /**
     * Entry-point code from the intent, passed on to ActivityLogin and RegisterStep1Activity.
     */
    private int from;
    private String phone;
    /**
     * True while the phone entry layout is shown, false once a code has been requested or
     * submitted.
     */
    private boolean phoneStep = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mlogin_register);
        loginType = getIntent().getIntExtra("type", 1);
        initViews();
        from = getIntent().getIntExtra("from",0);
        verifyCodeSender = new VerifyCodeSender(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        phoneLayout = (LinearLayout) findViewById(R.id.lg_ll_phone);
        pwdLayout = (LinearLayout) findViewById(R.id.lg_ll_pwd);
        phoneInput = (EditText) findViewById(R.id.lg_et_phone);
        phoneInput.addTextChangedListener(phoneWatcher);
        msgView = (TextView) findViewById(R.id.lg_tv_msg);
        dynamicPwdInput = (EditText) findViewById(R.id.lg_et_dynamic_pwd);
        dynamicPwdInput.addTextChangedListener(pwdWatcher);
        loginButton = (Button) findViewById(R.id.lg_btn_login);
        setLeftButtonImages(R.drawable.navi_back, R.drawable.navi_back_pressed);
        switch (loginType) {
            case 1:
                showTitle(getResources().getString(R.string.lg_title_mobile_login));
                loginButton.setText(R.string.lg_btn_login);
                break;
            case 2:
                showTitle(getResources().getString(R.string.lg_title_register));
                loginButton.setText(R.string.lg_btn_register);
                break;
            case 3:
                showTitle(getResources().getString(R.string.lg_title_bind_phone));
                loginButton.setText(R.string.lg_btn_bind);
                break;
        }
    }

    public void onDynamicPwdClicked(View v) {
        phone = phoneInput.getText().toString().trim();
        // The request goes out only when the phone is non-empty and passes checkPhone; otherwise
        // nothing happens here.
        if (!StringUtil.isEmpty(phone) && verifyCodeSender.checkPhone(phone)) {
            hideKeyboard();
            showDefaultLoading();
            // Flag 1 marks the reply as a code request when it comes back to onResult2.
            verifyCodeSender.request(this, phone, getDefaultHandler(), getDefaultHandler(), 1);
        }
    }

    /**
     * Reuses the phone saved by onDynamicPwdClicked, so it only makes sense after a first request.
     */
    public void onRetryDynamicPwdClicked(View v) {
        hideKeyboard();
        showDefaultLoading();
        verifyCodeSender.request(this, phone, getDefaultHandler(), getDefaultHandler(), 1);
    }

    public void onLoginOrRegisterClicked(View v) {
        switch (loginType) {
            case 1:
            case 2:
                String dynamicPwd = dynamicPwdInput.getText().toString().trim();
                if (!StringUtil.isEmpty(dynamicPwd)) {
                    hideKeyboard();
                    showDefaultLoading();
                    // Flag 2 makes onResult2 treat the reply as a login attempt. An empty code is
                    // ignored.
                    verifyCodeSender.submit(this, phone, dynamicPwd, getDefaultHandler(), getDefaultHandler(), 2);
                }
                break;
            // Binding mode (3) submits nothing from this button.
            case 3:
                break;
        }
    }

    @Override
    protected void refreshByManualLogin() {
        super.refreshByManualLogin();
        finish();
    }

    @Override
    public void onLeftNaviBtnClick(View v) {
        onBackPressed();
    }

    /**
     * From the phone step it reopens ActivityLogin and closes this screen; from the password step
     * it only goes back to phone entry.
     */
    @Override
    public void onBackPressed() {
        if (phoneStep) {
            startActivity(new Intent(this, ActivityLogin.class).putExtra("from",from));
            super.onBackPressed();
        } else {
            phoneStep = true;
            phoneLayout.setVisibility(View.VISIBLE);
            pwdLayout.setVisibility(View.GONE);
            phoneInput.requestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both watchers are removed from their inputs and released when the activity is destroyed.
        phoneInput.removeTextChangedListener(phoneWatcher);
        phoneWatcher = null;
        dynamicPwdInput.removeTextChangedListener(pwdWatcher);
        pwdWatcher = null;
    }

    @Override
    protected void onResult2(final BaseResult baseResult, int flag, String url, final String jsonResult, boolean fromcache) {
        super.onResult2(baseResult, flag, url, jsonResult, fromcache);
        // The loading dialog shown before each request is dismissed here for both flags.
        dismissProgressDialog();
        switch (flag) {
            case 1:
                // The switch to the password step happens before the reply is parsed, so it occurs
                // even when success is false or the body is empty.
                phoneStep = false;
                phoneLayout.setVisibility(View.GONE);
                pwdLayout.setVisibility(View.VISIBLE);
                dynamicPwdInput.getText().clear();
                dynamicPwdInput.requestFocus();
                msgView.setText(getString(R.string.lg_msg_sent_dynamic_pwd, phone));

                if (!StringUtil.isEmpty(jsonResult)) {
                    try {
                        JSONObject json = new JSONObject(jsonResult);
                        if (json != null) {
                            // On success the server message is shown, or "动态密码已发送" if there is
                            // none; on failure a message is shown only if the server gave one.
                            if (json.optBoolean("success", false)) {
                                if (!TextUtils.isEmpty(json.optString("message"))) {
                                    ToastUtil.show(getBaseContext(), json.optString("message"));
                                } else {
                                    ToastUtil.show(getBaseContext(), "动态密码已发送");
                                }
                            } else {
                                if (json != null && !TextUtils.isEmpty(json.optString("message"))) {
                                    showToast(json.optString("message"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            case 2:
                // The login reply also leaves the phone step, so back from here returns to phone
                // entry.
                phoneStep = false;
                if (!StringUtil.isEmpty(jsonResult)) {
                    try {
                        JSONObject json = new JSONObject(jsonResult);
                        if (json != null) {
                            if (json.optBoolean("success", false)) {
                                // is_register tells a known account, which is logged in here, from
                                // a new number, which is sent on to registration with the phone.
                                boolean isRegister = json.optBoolean("is_register", false);
                                if (isRegister) {
                                    UserInfoVO info = AvatarParser.parse(jsonResult);
                                    // A parsed user with user_id above 0 counts as a successful
                                    // login; otherwise "登录失败" is shown.
                                    if (info != null && info.user_id > 0) {
                                        long sid = json.optLong("sid");
                                        // sid and skey are saved as decimal strings, e.g. sid 123
                                        // becomes "123", and only when sid is positive. A missing
                                        // skey is read by optLong as 0 and saved as "0".
                                        if (sid > 0) {
                                            AppPreferences.setSid((Context) getApplication(), "" + json.optLong("sid"));
                                            AppPreferences.setSkey((Context) getApplication(), "" + json.optLong("skey"));
                                        }
                                        AppPreferences.setUserId(this.getApplication(), info.user_id);
                                        getApp().setUserInfo(info);
                                        // The raw login JSON is cached under "loginJsonInfo", and
                                        // a "REFERSH_RECVER" broadcast goes out to listeners.
                                        CacheUtils.put(this, "loginJsonInfo", jsonResult);
                                        sendBroadcast(new Intent("REFERSH_RECVER"));
                                        StatisticsUtil.onEvent(this, "TrackingTelLogin");
                                    } else {
                                        dismissProgressDialog();
                                        showToast("登录失败");
                                    }
                                } else {
                                    startActivity(new Intent(this, RegisterStep1Activity.class).putExtra("phone", phone).putExtra("from", from));
                                    finish();
                                }
                            } else {
                                if (json != null) {
                                    showToast(json.optString("message"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
        }
    }

    /**
     * The dynamic-password button is enabled only while the phone field holds at least one
     * character.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && s.length() > 0) {
                findViewById(R.id.lg_tbn_dynamicPwd).setEnabled(true);
            } else {
                findViewById(R.id.lg_tbn_dynamicPwd).setEnabled(false);
            }
        }
    };

    /**
     * The login button is enabled only while the code field is non-empty.
     */
    private TextWatcher pwdWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && s.length() > 0) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }
    };

}
