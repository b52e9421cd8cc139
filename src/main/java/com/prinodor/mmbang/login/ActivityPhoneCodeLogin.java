/*
 * Hosts the phone-code login fragment, prefilled with a number passed by the caller, and returns
 * RESULT_OK to the caller once login succeeds.
 */
package com.prinodor.mmbang.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.prinodor.mmbang.R;

import unnamed.LoginSuccessListener;
import unnamed.PhoneCodeLoginFragment;
import unnamed.PhoneValidator;

public class ActivityPhoneCodeLogin extends BaseUserInfoActivity implements LoginSuccessListener {

    private String phoneNumber;

    public static void start(Activity context, String phoneNumber) {
        // Empty or invalid numbers are replaced with an empty string, so only a valid number is
        // forwarded.
        if (TextUtils.isEmpty(phoneNumber) || !PhoneValidator.isValid(phoneNumber)) {
            phoneNumber = "";
        }
        Intent intent = new Intent(context, ActivityPhoneCodeLogin.class);
        intent.putExtra("phone_num", phoneNumber);
        context.startActivityForResult(intent,1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        setTitleText(getString(R.string.user_info_login_by_phone));
        Intent intent = getIntent();
        // With no intent, phoneNumber stays null and is passed to the fragment as null.
        if (intent != null) {
            phoneNumber = intent.getStringExtra("phone_num");
        }
        PhoneCodeLoginFragment fragment = PhoneCodeLoginFragment.newInstance(null, phoneNumber);
        getSupportFragmentManager().beginTransaction().replace(R.id.blank, fragment).commit();
    }

        /**
         * Always reports skipping as enabled for this screen.
         */
        protected boolean isSkipEnabled() {
        return true;
    };

    @Override
    protected void refreshOnResume() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onLoginSuccess() {
        setResult(RESULT_OK);
        finish();
    }
}
