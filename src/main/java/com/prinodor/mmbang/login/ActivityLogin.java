/*
 * onCreate reads "source" and "target_url" once, then shows the SMS code page. Every page switch
 * builds a new fragment with the stored source and replaces what is in R.id.blank. onLoginSuccess
 * is the single exit for a finished login: it sets RESULT_OK, opens targetUrl when one is given,
 * and finishes. A return from the phone binding request also ends there.
 */
package com.prinodor.mmbang.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.UrlCtrlUtil;

import unnamed.CompletionListener;
import unnamed.LoginSuccessListener;
import unnamed.PasswordLoginFragment;
import unnamed.PhoneCodeLoginFragment;

/**
 * The sign-in screen: hosts the SMS code login and the password login, switching between them.
 * Extras: "phoneNumber" and "source" go on to the login pages, "target_url" is opened after a
 * login. A finished login returns RESULT_OK.
 */
public class ActivityLogin extends BaseUserInfoActivity implements CompletionListener, LoginSuccessListener {

    /** The request PasswordLoginFragment starts the phone binding with after a login. */
    private static final int REQUEST_BIND_PHONE = 1812;

    /**
     * Read once in onCreate and passed to every login page built afterwards; both stay null when
     * the extras are missing.
     */
    private String source;
    private String targetUrl;

    public static void start(Activity context, int requestCode) {
        // Starts with no extras, so source and targetUrl are null and the SMS page opens with a
        // null phone number.
        context.startActivityForResult(new Intent(context, ActivityLogin.class), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        setTitleText("登录");
        Intent intent = getIntent();
        source = intent.getStringExtra("source");
        targetUrl = intent.getStringExtra("target_url");
        // Only on first creation; after a restore, the fragment manager has already put back the
        // page that was showing.
        if (savedInstanceState == null) {
            showLoginWithPhone(intent.getStringExtra("phoneNumber"));
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void refreshOnResume() {
    }

    /** Shows the default login page, the SMS code login. */
    public void showLoginPage() {
        // An empty phone number opens the SMS page with nothing prefilled.
        switchToSmsLogin("");
    }

    public void showLoginWithPhone(String phoneNumber) {
        switchToSmsLogin(phoneNumber);
    }

    public void switchToSmsLogin(String phoneNumber) {
        showPage(PhoneCodeLoginFragment.newInstance(source, phoneNumber));
    }

    public void switchToPasswordLogin(String phoneNumber) {
        // Argument order differs from PhoneCodeLoginFragment.newInstance: the phone number comes
        // first, then source.
        showPage(PasswordLoginFragment.newInstance(phoneNumber, source));
    }

    private void showPage(Fragment fragment) {
        // commitAllowingStateLoss avoids an IllegalStateException when a switch happens after the
        // state is saved; such a switch can then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.blank, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onLoginSuccess() {
        // The result is set before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        if (!TextUtils.isEmpty(targetUrl)) {
            UrlCtrlUtil.startActivity(this, targetUrl);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user is signed in before the binding starts, so the login ends either way.
        if (requestCode == REQUEST_BIND_PHONE) {
            // resultCode is not checked, so even a cancelled binding completes the login.
            onLoginSuccess();
        }
    }
}
