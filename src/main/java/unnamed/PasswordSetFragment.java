/*
 * Screen for choosing a password after phone verification. Arguments carry the verification code,
 * country code and phone number, and the user types a password with a show/hide toggle. Once the
 * password passes the length check, it is sent with those arguments through
 * loader.registerByMobile. A successful reply records password login with the phone as user id and
 * calls LoginLauncher.launchLoginClearTop.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.login.thirdlogin.LoginType;

import org.json.JSONObject;

// 设置密码
public class PasswordSetFragment extends BaseViewFragment {

    /**
     * Bundle keys written by newInstance and read back in readArguments.
     */
    private static final String IKEY_VERIFY_CODE = "IKEY_VERIFY_CODE";
    private static final String IKEY_COUNTRY_CODE = "IKEY_COUNTRY_CODE";
    private static final String IKEY_PHONE = "IKEY_PHONE";
    private EditText passwordEdit;
    private Button bind;
    private String verifyCode;
    private String countryCode;
    private String phoneNumber;
    private ImageView switchIcon;
    private boolean passwordVisible = false;
    /**
     * Read from the "is_reset_pwd" key, which newInstance does not write, so it stays false unless
     * a caller adds that key. When true, only the hint changes, to 新密码.
     */
    private boolean isResetPwd;

    public static PasswordSetFragment newInstance(String verifyCode, String countryCode, String phoneNumber) {
        PasswordSetFragment fragment = new PasswordSetFragment();
        Bundle bundle = new Bundle();
        bundle.putString(IKEY_VERIFY_CODE, verifyCode);
        bundle.putString(IKEY_COUNTRY_CODE, countryCode);
        bundle.putString(IKEY_PHONE, phoneNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_user_info_password, null);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        // getArguments() is used directly, so the fragment expects to be built through newInstance
        // or otherwise given a Bundle.
        verifyCode = bundle.getString(IKEY_VERIFY_CODE);
        countryCode = bundle.getString(IKEY_COUNTRY_CODE);
        phoneNumber = bundle.getString(IKEY_PHONE);
        isResetPwd = bundle.getBoolean("is_reset_pwd");
    }

    @Override
    protected void initViews() {
        passwordEdit = (EditText) findViewById(R.id.edtPassword);
        if (isResetPwd) {
            passwordEdit.setHint("新密码");
        }
        bind = (Button) findViewById(R.id.btn_confirm);
        bind.setText("确定");
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validatePassword()) {
                    String password = passwordEdit.getText().toString();
                    submitPassword(password);
                }
            }
        });
        switchIcon = (ImageView) findViewById(R.id.iv_switch);
        switchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // passwordVisible true means the text is currently shown, so this branch masks it
                // again. The flag flips after the if/else.
                if (passwordVisible){
                    switchIcon.setImageResource(R.drawable.ic_hide_pwd);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    switchIcon.setImageResource(R.drawable.ic_show_pwd);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                // Puts the cursor after the last character once the input type has changed.
                passwordEdit.setSelection(passwordEdit.length());
                passwordVisible = !passwordVisible;
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        focusPasswordField();
    }

    private void focusPasswordField() {
        // Focus and the keyboard are requested 200 ms later on a Handler bound to the calling
        // thread's looper. Only a BaseActivity host is asked to show the keyboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordEdit.setFocusable(true);
                passwordEdit.requestFocus();

                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).showKeyboard();
                }
            }
        }, 200);
    }

    private boolean validatePassword() {
        boolean flag = true;
        final String password = passwordEdit.getText().toString();
        // Length is measured after trimming: "  ab12c " trims to 5 characters and is rejected with
        // a toast.
        if (password.trim().length() < 6) {
            SafeToast.showToastById(activity, R.string.user_info_password_length_tips);
            flag = false;
        }
        return flag;
    }

    private void submitPassword(String password) {
        // The trimmed value is what gets sent, matching the length check.
        String pwd = password.trim();
        RequestUrl requestInfo = loader.registerByMobile(pwd, countryCode, phoneNumber, verifyCode);
        // Confirm stays disabled from onStart to onFinish, so the form cannot be submitted again
        // while this request runs.
        sendRequestAlt(requestInfo.url, requestInfo.params, new JsonCallback(activity) {
            @Override
            public void onStart() {
                showLoading();
                bind.setEnabled(false);
            }

            @Override
            public void onFinish() {
                dismissLoading();
                bind.setEnabled(true);
            }

            @Override
            public void onJsonResult(JSONObject jsonObj) {
                handleResult(jsonObj);
            }
        });
    }

    private void handleResult(JSONObject jsonObj) {
        // On success the server message is shown if present, otherwise a fixed text. The phone
        // number alone, without the country code, is saved as the user id. On failure only the
        // server message is shown.
        boolean isSuccess = jsonObj.optBoolean("success");
        if (isSuccess) {
            String message = jsonObj.optString("message");
            if(!TextUtils.isEmpty(message)){
                SafeToast.showToast(activity, message);
            }else{
                SafeToast.showToast(activity, "密码修改成功，请重新登录~");
            }
            AppPreferences.saveLastLoginType(activity, LoginType.ACCOUND_PWD.getValue());
            AppPreferences.saveUserId(activity, phoneNumber);
            LoginLauncher.launchLoginClearTop(activity, true);
        } else {
            String message = jsonObj.optString("message");
            SafeToast.showToast(activity, message);
        }
    }

}
