/*
 * Hosts PasswordSetFragment in a blank layout, passing it the verify code, country code and phone
 * number that start put in the intent. The base onCreate calls initViews, which copies the extras
 * into fields, before this class's onCreate body creates the fragment, so the fragment receives
 * the filled values.
 */
package com.prinodor.mmbang.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prinodor.mmbang.R;

import unnamed.PasswordSetFragment;

public class ActivitySetPassword extends BaseUserInfoActivity {

    private String verifyCode;
    private String phoneNumber;
    private String countryCode;

    /**
     * Uses startActivity, so no result goes back to the caller.
     */
    public static void start(Context context, String countryCode, String verifyCode, String phoneNumber) {
        Intent intent = new Intent(context, ActivitySetPassword.class);
        intent.putExtra("IKEY_VERIFY_CODE", verifyCode);
        intent.putExtra("IKEY_PHONE", phoneNumber);
        intent.putExtra("IKEY_COUNTRY_CODE", countryCode);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // Runs from the base onCreate, before the fragment is created below.
        verifyCode = getIntent().getStringExtra("IKEY_VERIFY_CODE");
        countryCode = getIntent().getStringExtra("IKEY_COUNTRY_CODE");
        phoneNumber = getIntent().getStringExtra("IKEY_PHONE");
    }

    @Override
    protected void refreshOnResume() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        getSupportFragmentManager().beginTransaction().replace(R.id.blank, PasswordSetFragment.newInstance(verifyCode, countryCode, phoneNumber)).commit();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleText("重置密码");
    }

}
