/*
 * Login by phone number and SMS code. SendSmsCodeView collects the country code, phone and code,
 * and the confirm button is enabled only while the input is complete and the privacy box is
 * checked. loginWithSms posts the request built by loginPresenter. A 501 reply opens
 * VerifyCodeActivity, whose result comes back through onActivityResult and retries the login with
 * the picture code. On success the country code and phone are saved as "code|phone" so
 * restoreLastInput can refill them next time, and loginInProgress keeps showLoginLoading and
 * hideLoading paired across these steps.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.VerifyCodeActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.login.ActivityLogin;
import com.prinodor.mmbang.login.thirdlogin.LoginType;
import com.prinodor.mmbang.login.view.SendSmsCodeView;
import com.prinodor.mmbang.login.view.ThirdLoginView;
import com.prinodor.mmbang.utils.WebViewDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCodeLoginFragment extends BaseLoginFragment implements View.OnClickListener {

    private Button confirmButton;

    private ImageView privacyIcon;

    private SendSmsCodeView smsCodeView;

    /**
     * Starts checked. togglePrivacy and onInputComplete both combine it with inputComplete to
     * decide whether confirm is enabled.
     */
    private boolean privacyChecked = true;

    private boolean inputComplete = false;

    /**
     * Phone number from the arguments, shown first and possibly replaced by restoreLastInput.
     */
    private String presetPhone = "";

    /**
     * True while the loading dialog from showLoginLoading is up, which makes repeated show or hide
     * calls no-ops.
     */
    private boolean loginInProgress = false;

    public static PhoneCodeLoginFragment newInstance(String source, String phoneNumber) {
        PhoneCodeLoginFragment fragment = new PhoneCodeLoginFragment();
        Bundle arguments = new Bundle();
        arguments.putString("phone_number", phoneNumber);
        arguments.putString("source", source);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_phone_code_login_layout;
    }

    @Override
    public void parseArguments() {
        // Only keys that are present are copied, so source and presetPhone otherwise keep their
        // current values.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("source")) {
                source = bundle.getString("source");
            }
            if (bundle.containsKey("phone_number")) {
                presetPhone = bundle.getString("phone_number");
            }
        }
    }

    @Override
    public void initView(View view) {
        // Arguments are parsed here, before source is handed to the metric callbacks and
        // presetPhone to the SMS view.
        parseArguments();
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        View containerView = view.findViewById(R.id.ll_privicy_container);
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig2 config = AppConfig2.getInstance(MyApplication.getInstance());
                // The privacy row opens the host URL plus ApiUrls.privacyUrl in a web view.
                String url = config.getHostUrl() + ApiUrls.privacyUrl;
                WebViewDispatcher.open(getActivity(), true, url, "用户协议和隐私政策");
            }
        });

        privacyIcon = (ImageView) view.findViewById(R.id.iv_privacy);
        privacyIcon.setOnClickListener(this);

        smsCodeView = (SendSmsCodeView) view.findViewById(R.id.send_sms_code_view);
        smsCodeView.init("login", new SendSmsCodeView.SmsCodeListener() {
            @Override
            public void onRequestStart() {
                showLoginLoading();
            }

            @Override
            public void onRequestEnd() {
                hideLoading();
            }

            @Override
            public void onInputComplete() {
                // Complete input enables confirm only if the privacy box is checked. inputComplete
                // is kept for togglePrivacy.
                confirmButton.setEnabled(privacyChecked);
                inputComplete = true;
            }

            @Override
            public void onInputIncomplete() {
                confirmButton.setEnabled(false);
                inputComplete = false;
            }

            @Override
            public void onCountryCodeClick() {
                LoginMetrics.recordEvent("sms_login_country_click", source);
            }

            @Override
            public void onSendCodeClick() {
                LoginMetrics.recordEvent("sms_login_send_sms_click", source);
            }

            @Override
            public void onVoiceClick() {
                LoginMetrics.recordEvent("sms_login_send_voice_click", source);
            }
        });
        smsCodeView.setPhoneNumber(presetPhone);

        thirdLoginView = (ThirdLoginView) view.findViewById(R.id.third_party_login_view);
        // The extra link in the third-party view switches an ActivityLogin host to password login
        // with an empty prefill.
        thirdLoginView.init(source, "账号密码登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginMetrics.recordEvent("sms_login_pwd_login_click", source);
                if (getActivity() instanceof ActivityLogin){
                    ((ActivityLogin)getActivity()).switchToPasswordLogin("");
                }
            }
        });
        thirdLoginView.setOnItemClickListener(new ThirdLoginView.LoginClickListener() {

            @Override
            public void onQqLoginClick() {
                LoginMetrics.recordEvent("sms_login_qq_click", source);
            }

            @Override
            public void onWeChatLoginClick() {
                LoginMetrics.recordEvent("sms_login_wechat_click", source);
            }
        });

        // Runs last, so a saved phone can override presetPhone and the confirm button state
        // reflects the final number.
        restoreLastInput();
    }

    @Override
    public String getLoginType() {
        return "sms_login";
    }

    @Override
    public void onResume() {
        super.onResume();
        smsCodeView.requestForus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            smsCodeView.requestForus();
        }
    }

    private void restoreLastInput() {
        int lastLoginType = AppPreferences.getLastLoginType(activity);
        // Only a previous SMS login restores input. The saved value is "countryCode|phone", as
        // written in loginWithSms, so "86|13912345678" sets country 86 and that phone. A value
        // without "|" is taken as the phone alone, and any other split count is ignored. The pipe
        // is escaped because split takes a regex.
        if (lastLoginType == LoginType.MOBILE.getValue()) {
            String lastUserInput = AppPreferences.getUserId(activity);
            if (!TextUtils.isEmpty(lastUserInput)) {
                String[] inputs = lastUserInput.split("\\|");
                if (inputs.length == 2) {
                    smsCodeView.setCountryCode(inputs[0]);
                    smsCodeView.setPhoneNumber(inputs[1]);
                } else if (inputs.length == 1) {
                    smsCodeView.setPhoneNumber(inputs[0]);
                }
            }
        }

        // Confirm starts disabled when no phone is present, whatever the privacy state.
        if (TextUtils.isEmpty(smsCodeView.getPhoneNumber())) {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                onQuickLoginClick();
                break;
            case R.id.iv_privacy:
                togglePrivacy();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 17 is the picture-code check started from loginWithSms on a 501 reply. Its id
        // and answer are sent in a second login, together with the current phone and SMS code.
        // This path expects data to carry both extras.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            String verifyCodeId = data.getStringExtra("verify_code_id_key");
            String verifyCode = data.getStringExtra("verify_code_key");
            String countryCode = smsCodeView.getCountryCode();
            String phoneNumber = smsCodeView.getPhoneNumber();
            String mobileVerifyCode = smsCodeView.getSmsCode();
            loginWithSms(countryCode, phoneNumber, mobileVerifyCode, verifyCodeId, verifyCode);

        } else if (requestCode == 2017 && resultCode == Activity.RESULT_OK) {
            // Request 2017 returns a picked country code under "pick_city". An empty value leaves
            // the current code in place.
            if (data != null) {
                String countryCode = data.getStringExtra("pick_city");
                if (!TextUtils.isEmpty(countryCode)) {
                    smsCodeView.setCountryCode(countryCode);
                }
            }
        } else {
            // Any other result, including a cancelled picture check, clears the loading left up by
            // the 501 branch.
            hideLoading();
        }
    }


    /**
     * The click is recorded before validation, so failed attempts are counted too. An SMS-only
     * login sends empty picture-code fields.
     */
    private void onQuickLoginClick() {
        LoginMetrics.recordEvent("sms_login_quick_login_click", source);
        if (validateInput()) {
            String countryCode = smsCodeView.getCountryCode();
            String mobilePhone = smsCodeView.getPhoneNumber();
            String smsCode = smsCodeView.getSmsCode();
            loginWithSms(countryCode, mobilePhone, smsCode, "", "");
        }
    }

    private void togglePrivacy() {
        // Unchecking always disables confirm. Checking re-enables it only if the SMS view last
        // reported complete input.
        if (privacyChecked) {
            privacyIcon.setImageResource(R.drawable.ic_common_unchecked);
            confirmButton.setEnabled(false);

        } else {
            privacyIcon.setImageResource(R.drawable.ic_common_checked);
            confirmButton.setEnabled(inputComplete);
        }
        privacyChecked = !privacyChecked;
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: phone present,
     * phone valid for the country code via CommonUtils, then SMS code present.
     */
    protected boolean validateInput() {
        boolean valid = false;
        String countryCode = smsCodeView.getCountryCode();
        String phoneNumber = smsCodeView.getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            SafeToast.showToast(activity, "请输入手机号码");
        } else if (!CommonUtils.isValidPhoneForCountry(countryCode, phoneNumber)) {
            SafeToast.showToast(activity, "手机号不合法，请您重新输入");
        } else {
            // 验证码不能为空
            String smsCode = smsCodeView.getSmsCode();
            if (TextUtils.isEmpty(smsCode)) {
                SafeToast.showToast(activity, "您输入的验证码不能为空哦~");
            } else {
                valid = true;
            }
        }
        return valid;
    }

    private void loginWithSms(final String countryCode, final String phone, String vercode, String verifyCodeId, String verifyCode) {
        RequestUrl requestInfo = loginPresenter.registerWithMobileCode(countryCode, phone, vercode, verifyCodeId, verifyCode);
        // onFinish does nothing, so each reply branch hides loading itself. The 501 branch that
        // opens VerifyCodeActivity leaves loading up for the retry.
        sendRequestAlt(requestInfo.url, requestInfo.params, new JsonCallback(activity) {
            @Override
            public void onStart() {
                showLoginLoading();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onJsonResult(JSONObject jsonObj) {
                boolean isSuccess = jsonObj.optBoolean("success");
                int code = jsonObj.optInt("code", 0);
                String message = jsonObj.optString("message");
                JSONObject jsonObjData = jsonObj.optJSONObject("data");
                if (isSuccess) {
                    hideLoading();
                    // On success, data is expected to exist. login_error 0 means logged in; any
                    // other value is a failed login, shown with the server message or a default.
                    int loginError = jsonObjData.optInt("login_error", 0);
                    if (loginError == 0) { // 登陆成功
                        AppPreferences.saveLastLoginType(activity, LoginType.MOBILE.getValue());
                        // Saved as "countryCode|phone", the format that restoreLastInput splits.
                        AppPreferences.saveUserId(activity, countryCode + "|" + phone);
                        UserInfoHelper.handleLoginResponse(activity, jsonObj);
                        PushUtils.refreshPush(activity);
                        // A newly registered user, per isRegisterUser, also gets both show flags
                        // set.
                        if (isRegisterUser(jsonObjData)) {
                            AppPreferences.saveNeedShowRecommendBangs(getActivity(), true);
                            AppPreferences.saveShowHelloBang(getActivity(), true);
                        }
                        recordLoginSuccess("sms");
                        // A host that implements LoginSuccessListener is told first. In every case
                        // the host activity is then finished.
                        if (getActivity() instanceof LoginSuccessListener) {
                            LoginSuccessListener onFragmentSuccess = (LoginSuccessListener) getActivity();
                            onFragmentSuccess.onLoginSuccess();
                        } else {
                            getActivity().finish();
                        }
                        getActivity().finish();
                    } else {
                        if (TextUtils.isEmpty(message)) {
                            SafeToast.showToast(activity, "登录失败~");
                        } else {
                            SafeToast.showToast(activity, jsonObj.optString("message"));
                        }
                        recordLoginFailure("sms");
                    }

                } else {
                    // Code 501 asks for a picture code. With both an id and a base64 image,
                    // VerifyCodeActivity is opened for request 17 and loading stays up. If either
                    // is missing, loading is hidden and the message or a default is shown.
                    if (code == 501) { // 跳转到验证页面
                        String verifyCodeId = jsonObjData.optString("id");
                        String base64ImgStr = jsonObjData.optString("img");
                        if (!TextUtils.isEmpty(verifyCodeId) && !TextUtils.isEmpty(base64ImgStr)) {
                            Intent intent = new Intent(activity, VerifyCodeActivity.class);
                            intent.putExtra("verify_code_id_key", verifyCodeId);
                            intent.putExtra("base_64_image_key", base64ImgStr);
                            intent.putExtra("from", "register");
                            startActivityForResult(intent, 17);
                        } else {
                            hideLoading();
                            if (!TextUtils.isEmpty(message)) {
                                SafeToast.showToast(activity, message);
                            } else {
                                SafeToast.showToast(activity, "登录失败，请重试~");
                            }
                        }
                    } else if (code == 502) {
                        // Code 502 shows the server message, or a default toast through the
                        // activity, and counts as a failed login.
                        hideLoading();
                        if (!TextUtils.isEmpty(message)) {
                            SafeToast.showToast(activity, message);
                        } else {
                            activity.showToast("验证码输入错误，请重新输入");
                        }
                        recordLoginFailure("sms");
                    } else {
                        // Any other failure code shows the server message without a fallback and
                        // records a failure.
                        hideLoading();
                        SafeToast.showToast(activity, jsonObj.optString("message"));
                        recordLoginFailure("sms");
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // Network or parse errors end the same way as a failed login: loading is hidden
                // and a failure is recorded.
                super.onError(e);
                hideLoading();
                SafeToast.showToast(activity, "登录失败，请重试~");
                recordLoginFailure("sms");
            }
        });

    }

    /**
     * Returns false when is_register is missing or not a boolean. The JSONException is only
     * logged.
     */
    private boolean isRegisterUser(JSONObject jsonObjData) {
        boolean isRegister = false;
        if (jsonObjData.has("is_register")) {
            try {
                isRegister = jsonObjData.getBoolean("is_register");
            } catch (JSONException e) {
                LogUtil.logException("FragmentSmsCodeLogin", e);
            }
        }
        return isRegister;
    }

    /**
     * Shows loading once per login. A second call while loginInProgress is set, such as the retry
     * after a picture check, keeps the same dialog.
     */
    private void showLoginLoading() {
        if (!loginInProgress) {
            loginInProgress = true;
            showLoading(false);
        }
    }

    /**
     * Hides only if showLoginLoading raised the dialog, so extra calls from onActivityResult or
     * from reply branches have no effect.
     */
    private void hideLoading() {
        if (loginInProgress) {
            loginInProgress = false;
            forceDismissLoading();
        }
    }

}
