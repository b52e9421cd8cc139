/*
 * Account-and-password login screen on top of BaseLoginFragment. initView wires the login button,
 * email-suffix suggestions, forgot-password link and SMS/third-party switch, then restores the
 * last account and sets the button state; onResume restores and focuses again. A login click
 * validates input and calls login. Its JSON callback completes login, counts wrong passwords
 * toward an error dialog, or, on code 501, opens VerifyCodeActivity. That activity's result comes
 * back through onActivityResult, which repeats login with the returned verification id and code.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.VerifyCodeActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.login.ActivityBindPhone;
import com.prinodor.mmbang.login.ActivityFindPassword;
import com.prinodor.mmbang.login.ActivityLogin;
import com.prinodor.mmbang.login.thirdlogin.LoginType;
import com.prinodor.mmbang.login.view.ThirdLoginView;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.YayaAutoCompleteTextView;

import org.json.JSONObject;

public class PasswordLoginFragment extends BaseLoginFragment {

    private Button loginButton;
    private YayaAutoCompleteTextView userNameEdit;
    /**
     * Prefill taken from the phone_number argument; when set, initView writes it into the account
     * field.
     */
    private String phoneNumber;
    private EditText passwordEdit;
    private TextView forgetPwdView;
    private ArrayAdapter<String> mailAdapter;
    /**
     * Account text captured when it ends with "@". The suggestion click keeps the part before the
     * last "@" and appends the chosen suffix.
     */
    private String mailInput;
    /**
     * Counts wrong-password replies (login_error 3) for this fragment. The second one shows the
     * dialog instead of a toast, and only the dialog's find-password button resets the count.
     */
    private int loginErrorCount = 0;

    // 用户名
    private String userName;

    /**
     * Empty or null values are left out of the bundle, so parseArguments keeps source at "" and
     * phoneNumber at null for them.
     */
    public static PasswordLoginFragment newInstance(String phoneNumber, String source) {
        PasswordLoginFragment fragmentAccountLogin = new PasswordLoginFragment();

        Bundle arguments = new Bundle();

        if (!TextUtils.isEmpty(phoneNumber)) {
            arguments.putString("phone_number", phoneNumber);
        }

        if (!TextUtils.isEmpty(source)) {
            arguments.putString("source", source);
        }
        fragmentAccountLogin.setArguments(arguments);

        return fragmentAccountLogin;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_login_layout;
    }

    @Override
    public void parseArguments() {

        // Called from onCreateView and again from initView; both calls read the same bundle and
        // set the same values.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("source")) {
                source = bundle.getString("source");
            }
            if (bundle.containsKey("phone_number")) {
                phoneNumber = bundle.getString("phone_number");
            }
        }

    }

    @Override
    public void initView(View rootView) {

        parseArguments();

        loginButton = (Button) rootView.findViewById(R.id.btn_confirm);
        // The click is logged before validation. The trimmed account is stored in userName so a
        // successful login can save it. The password is sent untrimmed, with an empty verification
        // id and code.
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LoginMetrics.recordEvent("pwd_login_login_click", source);
                if (validateInput()) {
                    String account = userNameEdit.getText().toString().trim();
                    account = normalizeAccount(account);
                    userName = account;
                    String pwd = passwordEdit.getText().toString();

                    login(account, pwd, "", "");
                }
            }
        });

        userNameEdit = (YayaAutoCompleteTextView) rootView.findViewById(R.id.edtUserName);
        passwordEdit = (EditText) rootView.findViewById(R.id.edtPassword);

        // userNameWatcher drives the email suggestions. passwordWatcher, attached to both fields,
        // keeps the login button's enabled state in step with their text.
        userNameEdit.addTextChangedListener(userNameWatcher);
        userNameEdit.addTextChangedListener(passwordWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);

        forgetPwdView = (TextView) rootView.findViewById(R.id.tv_forget);
        forgetPwdView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 取出输入框的内容，是否是手机号
                String phoneNumber = "";
                // Only a value passing the China mobile check is handed on; anything else opens
                // find-password with an empty phone.
                String account = userNameEdit.getText().toString().trim();
                if (PhoneValidator.isValidChinaMobile(account)) {
                    phoneNumber = userNameEdit.getText().toString().trim();
                }

                Activity activity = getActivity();
                if (activity != null) {
                    ActivityFindPassword.startWithPhone(activity, phoneNumber);
                }

                LoginMetrics.recordEvent("pwd_login_find_pwd_click", source);
            }
        });

        // 设置邮箱联想后缀列表
        final String[] mailSuffix = getResources().getStringArray(R.array.mail_suffix);
        // The item click uses the clicked position as an index into mailSuffix.
        mailAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line,
                mailSuffix);
        userNameEdit.setAdapter(mailAdapter);
        userNameEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

                String userName =
                        mailInput.substring(0, mailInput.lastIndexOf("@")) + mailSuffix[index];

                userNameEdit.setText(userName);
                passwordEdit.requestFocus();
            }
        });


        // The passed-in number is placed with the cursor at the end; restoreLastLogin right after
        // may replace it with the saved account.
        if (!TextUtils.isEmpty(phoneNumber)) {
            userNameEdit.setText(phoneNumber);
            userNameEdit.setSelection(phoneNumber.length());
        }

        /** 第三方登录View **/
        thirdLoginView = (ThirdLoginView) rootView.findViewById(R.id.third_party_login_view);
        // The link switches a host ActivityLogin to SMS login with an empty number; other hosts
        // ignore the click and log nothing.
        thirdLoginView.init(source, "验证码快速登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof ActivityLogin) {
                    LoginMetrics.recordEvent("pwd_login_sms_login_click", source);

                    // 发送空字符串
                    ((ActivityLogin) getActivity()).switchToSmsLogin("");
                }
            }
        });
        thirdLoginView.setOnItemClickListener(new ThirdLoginView.LoginClickListener() {
            @Override
            public void onQqLoginClick() {
                LoginMetrics.recordEvent("pwd_login_qq_click", source);
            }

            @Override
            public void onWeChatLoginClick() {
                LoginMetrics.recordEvent("pwd_login_wechat_click", source);
            }
        });

        // updateLoginButton runs last so the button matches whatever text the prefill steps left.
        restoreLastLogin();

        updateLoginButton();
    }

    @Override
    public String getLoginType() {
        return "pwd_login";
    }

    /**
     * Refreshes the login button after every edit of each field it is attached to.
     */
    private TextWatcher passwordWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            updateLoginButton();
        }
    };

    /**
     * Applies only when the last successful login was by account and password. It puts the saved
     * account, the one stored by saveUserId on success, into the field with the cursor at the end.
     */
    private void restoreLastLogin() {
        int loginType = AppPreferences.getLastLoginType(activity);
        if (loginType == LoginType.ACCOUND_PWD.getValue()) {
            String imagineId = AppPreferences.getUserId(activity);
            if (!TextUtils.isEmpty(imagineId)) {
                userNameEdit.setText(imagineId);
                userNameEdit.setSelection(userNameEdit.getText().length());
            }
        }
    }

    /**
     * 邮箱后缀联想
     */
    private TextWatcher userNameWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {

            // Fires for any trimmed text ending in "@", such as "abc@", and then filters the
            // suggestions by "@".
            if (s != null && s.toString().trim().endsWith("@")) {
                mailInput = s.toString().trim();
                userNameEdit.performFiltering("@", 0);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning from another screen refocuses the fields and refills
        // the account.
        focusInput();
        restoreLastLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 17 is the one login uses to start VerifyCodeActivity; a successful result
        // retries login with the returned id and code. Here the account is read untrimmed. Any
        // other result, including a cancel, dismisses the loading dialog left open by the 501
        // path.
        if (requestCode == 17
                && resultCode == Activity.RESULT_OK) {
            String id = data.getStringExtra("verify_code_id_key");
            String code = data.getStringExtra("verify_code_key");
            String account = userNameEdit.getEditableText().toString();
            String pwd = passwordEdit.getEditableText().toString();
            login(account, pwd, id, code);
        } else {
            forceDismissLoading();
        }
    }

    private void focusInput() {

        // A non-empty trimmed account moves focus to the password with the cursor at its end;
        // otherwise the account field takes focus.
        Editable account = userNameEdit.getText();

        if (!TextUtils.isEmpty(account.toString().trim())) {
            passwordEdit.requestFocus();
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else {
            userNameEdit.requestFocus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Uses the activity's focused view for the window token; with nothing focused, no hide is
        // requested.
        if (getActivity() != null) {
            View focusView = getActivity().getCurrentFocus();
            Logger.logDebug("Rowan", "onDestroy focusView=" + focusView);
            if (focusView != null) {
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        }
    }

    /**
     * codeId and code are empty on a first attempt and come from VerifyCodeActivity on a retry.
     * The userName parameter shadows the field, and the success branch saves the field.
     */
    private void login(final String userName, String pwd, String codeId, String code) {

        Log.e("VerifyCodeId", "FragmentAccountLogin login : " + codeId);

        RequestParams loginByEmailRequestParams = loginPresenter.loginWithEmail(userName, pwd, codeId, code);
        sendRequestAlt(loginByEmailRequestParams.url, loginByEmailRequestParams.params,
                new JsonCallback(activity){

                    @Override
                    public void onStart() {
                        showLoading(false);
                    }

                    // Does nothing, so the loading dialog stays up until a branch below calls
                    // forceDismissLoading; the 501 path keeps it open while VerifyCodeActivity
                    // runs.
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onJsonResult(JSONObject jsonObj) {

                        final boolean flag = jsonObj.optBoolean("success");
                        int code = jsonObj.optInt("code", 0);
                        String message = jsonObj.optString("message");
                        int loginErrorCode;
                        // The success and 501 branches dereference data without a null check, so
                        // those responses are expected to carry it.
                        JSONObject data = jsonObj.optJSONObject("data");

                        if (flag) {

                            forceDismissLoading();

                            // 登录错误字段
                            loginErrorCode = data.optInt("login_error", 0);
                            // 0 completes login; 1, 2 and 4 share one toast; 3 counts toward the
                            // dialog; any other value only leaves the loading dialog dismissed.
                            switch (loginErrorCode) {
                                case 0: {
                                    // 成功
                                    AppPreferences.saveLastLoginType(activity,
                                            LoginType.ACCOUND_PWD.getValue());
                                    // Pairs with the ACCOUND_PWD type saved just above, so
                                    // restoreLastLogin shows this account next time.
                                    AppPreferences.saveUserId(activity, PasswordLoginFragment.this.userName);

                                    // Runs before the mobile check below reads MyApplication's
                                    // user info.
                                    UserInfoHelper.handleLoginResponse(activity, jsonObj);

                                    // 刷新推送
                                    PushUtils.refreshPush(activity);

                                    recordLoginSuccess("pwd");

                                    // 如果用户没有绑定手机号，导航到绑定手机号页面
                                    UserInfoVO userInfoVO = MyApplication.getInstance().getUserInfo();
                                    // A user without a mobile is sent to ActivityBindPhone with
                                    // type "bind" and source "pwd_login", and this activity is not
                                    // finished on that path. A null user info skips binding.
                                    if (userInfoVO != null && TextUtils.isEmpty(userInfoVO.mobile)) {
                                        ActivityBindPhone.start(activity, false, true, "bind", null,
                                                1812,
                                                "pwd_login");
                                    } else {

                                        // A host implementing CompletionListener decides what
                                        // happens next; any other host is finished.
                                        if (getActivity() instanceof CompletionListener) {
                                            CompletionListener onFragmentSuccess = (CompletionListener) getActivity();
                                            onFragmentSuccess.onLoginSuccess();
                                        }else{
                                            getActivity().finish();
                                        }
                                    }
                                    break;
                                }
                                case 1:
                                case 2:
                                case 4: {
                                    ToastUtils.showToast(activity, "账号或密码错误，建议使用手机号快捷登录");
                                    recordLoginFailure("pwd");
                                    break;
                                }
                                case 3: {
                                    // 密码错误
                                    loginErrorCount++;
                                    // The first wrong password shows a toast. From the second on,
                                    // each one shows the dialog until its find-password button
                                    // resets the counter.
                                    if (loginErrorCount >= 2) {
                                        showLoginErrorDialog(userName, "帐号已注册，密码错误~");
                                    } else {
                                        Toast.makeText(activity,"密码错误~",Toast.LENGTH_SHORT).show();
                                    }

                                    recordLoginFailure("pwd");
                                }
                            }
                        } else {
                            // 登录失败
                            if (code == 501) {
                                // 重新输入验证码

                                String id = data.optString("id");
                                String imgString = data.optString("img");

                                // With both id and image present, the loading dialog stays up and
                                // VerifyCodeActivity starts with request code 17. If either is
                                // missing, the attempt ends with the server message or a generic
                                // toast.
                                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(imgString)) {
                                    forceDismissLoading();

                                    if (!TextUtils.isEmpty(message)) {
                                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                    } else {
                                        ToastUtils.showToast(activity, "登录失败，请重试~");
                                    }

                                    recordLoginFailure("pwd");
                                } else {
                                    Log.e("VerifyCodeId", "FragmentAccountLogin : " + id);
                                    Intent intent =
                                            new Intent(activity, VerifyCodeActivity.class);
                                    intent.putExtra("verify_code_id_key", id);
                                    intent.putExtra("base_64_image_key", imgString);
                                    intent.putExtra("from", "login");
                                    startActivityForResult(intent,
                                            17);
                                }
                            } else if (code == 502) {
                                // Shows the server message, or a default message about the
                                // verification code when it is empty.
                                forceDismissLoading();

                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, "验证码输入错误，请重新输入",
                                            Toast.LENGTH_SHORT).show();
                                }

                                recordLoginFailure("pwd");
                            } else {
                                // Any other failure code shows the server message as is, even when
                                // empty.
                                forceDismissLoading();
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                                recordLoginFailure("pwd");
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // super already shows a network toast, so a second toast from
                        // ColorUtil.getErrorText follows it.
                        super.onError(e);

                        forceDismissLoading();
                        ToastUtils.showToast(activity,
                                ColorUtil.getErrorText(activity, e));

                        recordLoginFailure("pwd");
                    }

                    // Opens find-password by email when the trimmed field passes the email check,
                    // otherwise by phone, passing the account given to login. Cancel keeps the
                    // counter, so the next wrong password shows the dialog again.
                    private void showLoginErrorDialog(final String account, String message) {

                        new AlertDialog.Builder(activity)
                                .setPositiveButton("找回密码", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (PhoneValidator.isValidEmail(userNameEdit.getText()
                                                .toString().trim())) {
                                            ActivityFindPassword.startWithEmail(getActivity(), account);
                                        } else {
                                            ActivityFindPassword.startWithPhone(getActivity(), account);
                                        }

                                        loginErrorCount = 0;
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // NOP
                            }
                        }).setMessage(message).setTitle("提示").create().show();
                    }
                });
    }

    /**
     * True only when the trimmed account and the raw password are both non-empty. Otherwise it
     * shows a toast for the first empty field, checking the account before the password.
     */
    private boolean validateInput() {
        boolean userInputValid = false;

        String account = userNameEdit.getEditableText().toString();
        account = account.trim();

        String pwd = passwordEdit.getEditableText().toString();

        // 检查帐号是否为空
        if (account.length() > 0 && pwd.length() > 0) {
            userInputValid = true;

        } else if (account.length() <= 0) {
            ToastUtils.showToast(activity, "请输入手机号或者网站帐号~");
        } else if (pwd.length() <= 0) {
            ToastUtils.showToast(activity, "请输入密码");
        }

        return userInputValid;
    }

    /**
     * Returns the account unchanged.
     */
    private String normalizeAccount(String account) {
        return account;
    }

    /**
     * Same emptiness rule as validateInput but without toasts. A password of spaces counts as
     * filled because it is not trimmed.
     */
    private void updateLoginButton() {
        String account = userNameEdit.getEditableText().toString().trim();
        String password = passwordEdit.getEditableText().toString();

        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
    }

}
