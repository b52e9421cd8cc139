/*
 * Runs phone-number login: the user types a mobile number, asks the server for an SMS code, then
 * signs in with that code. QQ and Weibo buttons hand off to WebViewActivity instead, and a scanned
 * QR code can also log the user in. Each request is sent through HttpRequest with a numeric key,
 * and the reply comes back to onResult2, which uses that key to tell the replies apart. A
 * successful login saves the session and user id, caches the raw reply, broadcasts a refresh and
 * closes the screen. A number the server reports as unregistered is sent on to
 * RegisterStep1Activity instead.
 */
package com.prinodor.mmbang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.CacheUtils;
import unnamed.HttpRequest;
import unnamed.AvatarParser;
import unnamed.AppPreferences;
import unnamed.StatisticsUtil;
import unnamed.ToastUtil;

@Deprecated
public class LoginGuideActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_guide);
        // Defaults to 0 when the caller sends no "from" extra. It is forwarded to every follow-up
        // screen, and the value 101 also opens MainActivity after a login.
        sourceFrom = getIntent().getIntExtra("from", 0);
        showTitle("登录");
        initViews();
    }


    /**
     * Set once in onCreate and only read afterwards: it is passed on to the web and registration
     * screens and checked after a login.
     */
    public int sourceFrom;

    /**
     * Overwritten from the input on each button click. onResult2 reads it later, so the
     * registration screen gets the number the code was requested for.
     */
    String mobile;
    String ma; // verify code

    EditText mobileInput;
    EditText verifyCodeInput;
    Button getCodeButton;
    Button loginButton;

    /**
     * Uses matches(), so the whole string must fit: a "1" then exactly ten digits. "13800000000"
     * passes, while "1380000000" (ten digits) and "13800000000x" fail.
     */
    public boolean isValidMobile(String mobiles) {
        Pattern p = Pattern.compile("^1[0-9]{10}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    private void initViews() {
        this.setLeftButtonImages(R.drawable.navi_back, R.drawable.navi_back_pressed);
        verifyCodeInput = (EditText)
                findViewById(R.id.login_guide_ma);

        getCodeButton = (Button)
                findViewById(R.id.login_guide_get_ma);

        mobileInput = (EditText)
                findViewById(R.id.login_guide_phone);

        loginButton = (Button)
                findViewById(R.id.login_guide_enter);

        // The get-code button is enabled only while the phone field holds at least one character.
        // Emptying the field disables it again.
        mobileInput.addTextChangedListener(new TextWatcher() {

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
                if (s != null && s.length() > 0) {
                    getCodeButton.setEnabled(true);
                } else {
                    getCodeButton.setEnabled(false);
                }
            }
        });
        // In the same way, the login button is enabled only while the code field is non-empty.
        verifyCodeInput.addTextChangedListener(new TextWatcher() {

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
                if (s != null && s.length() > 0) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });


    }

    /**
     * Callers validate the number first. The reply arrives in onResult2 under requestSendCode.
     * channel is an inherited URL prefix that every request in this class puts before its API
     * path.
     */
    public void requestSmsCode(String mobile) {
        hideKeyboard();
        showLoading();

        HttpRequest httpRequest = new HttpRequest(this);
        BaseResult result = new BaseResult();
        Bundle params = getBaseParams();
        params.putString("mobile", mobile);
        String url = channel + ApiUrls.SEND_VERIFY_CODE;
        Handler handler = getDefaultHandler();
        httpRequest.setCacheEnabled(false);
        httpRequest.sendRequest(url, requestSendCode, params, result, handler);
    }

    /**
     * Sends both the number and the typed code. The reply arrives under requestLogin and either
     * logs the user in or sends them on to registration.
     */
    public void loginWithSms(String mobile, String smsCode) {
        hideKeyboard();
        showLoading();
        HttpRequest httpRequest = new HttpRequest(this);
        BaseResult result = new BaseResult();
        Bundle params = getBaseParams();
        params.putString("mobile", mobile);
        params.putString("verify_code", smsCode);
        String url = channel + ApiUrls.VERIFY_CODE_LOGIN;
        Handler handler = getDefaultHandler();
        httpRequest.setCacheEnabled(false);
        httpRequest.sendRequest(url, requestLogin, params, result, handler);
    }

    /**
     * Called only from a scan result, so there is no keyboard to hide. The scanned text is sent as
     * "dimension_key", and the reply arrives under requestQrLogin.
     */
    public void loginWithQrCode(String dimension_key) {
        showLoading();
        HttpRequest httpRequest = new HttpRequest(this);
        BaseResult result = new BaseResult();
        Bundle params = getBaseParams();
        params.putString("dimension_key", dimension_key);
        String url = channel + ApiUrls.QRCODE_LOGIN;
        Handler handler = getDefaultHandler();
        httpRequest.setCacheEnabled(false);
        httpRequest.sendRequest(url, requestQrLogin, params, result, handler);
    }


    /**
     * Closes the screen directly instead of using the base class's back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Trims the input first, so a field holding only spaces counts as empty. Focus goes back to
     * the phone field on either error, and a request is sent only for a number that passes
     * isValidMobile.
     */
    public void onDongtaiBtnClick(View v) {
        mobile = mobileInput.getText().toString().trim();
        if (mobile.equals("")) {
            ToastUtil.show(getBaseContext(),
                    "请输入手机号码");
            mobileInput.requestFocus();
        } else if (!isValidMobile(mobile)) {
            ToastUtil.show(getBaseContext(),
                    "请输入正确的手机号码");
            mobileInput.requestFocus();
        } else {
            requestSmsCode(mobile);
        }

    }

    /**
     * Request keys shared by sendRequest and onResult2: 1 send code, 2 SMS login, 3 QR login.
     * requestScan, which is 4, is compared against the requestCode in onActivityResult.
     */
    public static int requestSendCode = 1;
    public static int requestLogin = 2;
    public static int requestQrLogin = requestLogin + 1;
    public static int requestScan = requestQrLogin + 1;


    /**
     * Checks run in a fixed order (empty code, then empty number, then number format), and only
     * the first failure is shown. Unlike onDongtaiBtnClick, focus is left where it is.
     */
    public void onLoginBtnClick(View v) {
        ma = verifyCodeInput.getText().toString().trim();
        mobile = mobileInput.getText().toString().trim();
        if (TextUtils.isEmpty(ma)) {
            ToastUtil.show(getBaseContext(),
                    "请输入动态密码");
        } else if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(getBaseContext(),
                    "请输入手机号码");
        } else if (!isValidMobile(mobile)) {
            ToastUtil.show(getBaseContext(),
                    "请输入正确的手机号码");
        } else {
            loginWithSms(mobile, ma);
        }
    }

    /**
     * Just closes this screen and returns to whichever activity opened it.
     */
    public void onMMbangBtnClick(View v) {
        finish();
    }

    /**
     * The web screen handles the login from here. This screen finishes, so going back from the web
     * page does not return to it.
     */
    public void onQQBtnClick(View v) {
        Intent intent = new Intent(this,
                WebViewActivity.class);
        intent.putExtra("type", "qq_login");
        intent.putExtra("from", sourceFrom);
        startActivity(intent);
        finish();
    }


    public void onWeiboBtnClick(View v) {
        Intent intent = new Intent(this,
                WebViewActivity.class);
        intent.putExtra("type", "weibo_login");
        intent.putExtra("from", sourceFrom);
        startActivity(intent);
        finish();
    }

    /**
     * Scan results are handled only for requestScan. A missing intent, a missing "qrcode" extra
     * and a cancelled scan each show their own toast, and none of them sends a request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestScan) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String result = data.getStringExtra("qrcode");
                    if (result != null) {
                        loginWithQrCode(result);
                    } else {
                        ToastUtil.show(this, "扫描失败");
                    }
                } else {
                    ToastUtil.show(this, "未扫描到数据");
                }
            } else {
                ToastUtil.show(this, "取消扫描");
            }


        }
    }

    /**
     * Hides the loading view before any branching, so it is gone whatever the key is.
     */
    @Override
    protected void onResult2(BaseResult responseData, int key,
                                     String url, String result, boolean isCache) {
        super.onResult2(responseData, key, url, result, isCache);
        hideLoadingView();


        // A reply that says success relabels the button as a resend button. Otherwise the server's
        // message is shown only when it is non-empty, so a failure with no message stays silent.
        if (key == requestSendCode) {
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json != null
                            && json.optBoolean("success", false)) {
                        getCodeButton.setText("重发动态密码");
                        ToastUtil.show(getBaseContext(),
                                "动态密码已发送");
                    } else if (json != null && !json.optString("message", "").equals("")) {
                        showToast(json.optString("message"));
                    }
                } catch (JSONException e) {

                }
            }
        } else if (key == requestLogin) {
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json != null
                            && json.optBoolean("success", false)) {

                        // When "is_register" is missing it defaults to false, so the user goes to
                        // registration with the typed number and the same "from" value.
                        if (!json.optBoolean("is_register", false)) {
                            startActivity(new Intent(this, RegisterStep1Activity.class)
                                    .putExtra("phone", mobile)
                                    .putExtra("from", sourceFrom));
                            finish();

                        } else {
                            // The login counts only if the parsed user has a positive id; a reply
                            // that says success but has no usable user shows the failure toast.
                            UserInfoVO user = AvatarParser.parseUser(result);
                            if (user != null && user.user_id > 0) {
                                // Session values are stored only when "sid" is a positive number.
                                // optLong gives 0 for a missing "skey", so that case stores "0".
                                if (json.optLong("sid") > 0) {
                                    AppPreferences.setSid((Context) this.getApplication(), json.optLong("sid") + "");
                                    AppPreferences.setSkey((Context) this.getApplication(), json.optLong("skey") + "");
                                }
                                AppPreferences.setUserId(this.getApplication(), user.user_id);

                                getApp().setUserInfo(user);
                                // The whole JSON reply is cached under "loginJsonInfo", and the
                                // "REFERSH_RECVER" broadcast lets registered receivers reload
                                // after the login.
                                CacheUtils.putString(this, "loginJsonInfo", result);
                                sendBroadcast(new Intent(
                                        "REFERSH_RECVER"));
                                StatisticsUtil.onEvent(this, "TrackingTelLogin");
                                // Only 101 opens MainActivity. Any other value just finishes and
                                // returns to the caller.
                                if (sourceFrom > 0) {
                                    if (sourceFrom == 101) {
                                        startActivity(new Intent(this, MainActivity.class));
                                        finish();
                                        return;
                                    }
                                }
                                finish();
                            } else {
                                hideLoadingView();
                                showToast("登录失败");
                            }
                        }

                    } else if (json != null) {
                        showToast(json.optString("message"));
                    }
                } catch (JSONException e) {
                }
            }
        } else if (key == requestQrLogin) {
            // Unlike the SMS branch, the "success" field is not read here; whether the login
            // worked depends only on the parsed user id.
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    UserInfoVO user = AvatarParser.parseUser(result);
                    if (user != null && user.user_id > 0) {
                        if (json.optLong("sid") > 0) {
                            AppPreferences.setSid((Context) this.getApplication(), json.optLong("sid") + "");
                            AppPreferences.setSkey((Context) this.getApplication(), json.optLong("skey") + "");
                        }
                        AppPreferences.setUserId(this.getApplication(), user.user_id);
                        getApp().setUserInfo(user);
                        CacheUtils.putString(this, "loginJsonInfo", result);
                        sendBroadcast(new Intent(
                                "REFERSH_RECVER"));
                        // A separate analytics event name keeps QR logins apart from phone logins.
                        // The session storage and "from" handling match the SMS branch.
                        StatisticsUtil.onEvent(this, "TrackingQRCodeLogin");
                        if (sourceFrom > 0) {
                            if (sourceFrom == 101) {
                                startActivity(new Intent(this, MainActivity.class));
                                finish();
                                return;
                            }
                        }
                        finish();

                    } else {
                        hideLoadingView();
                        showToast("登录失败");
                    }
                } catch (JSONException e) {

                }
            }
        }
    }

}
