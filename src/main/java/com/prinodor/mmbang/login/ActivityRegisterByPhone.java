/*
 * Hosts the registration fragment for a phone number that has already been verified, handing it
 * the phone number and verification code from the intent. start builds that intent and launches
 * the screen with request code 1, so the calling Activity receives a result. The title is set in
 * setupTitleBar.
 */
package com.prinodor.mmbang.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinodor.mmbang.R;

import unnamed.StatisticsUtil;
import unnamed.FragmentRegisterByPhone;

/**
 * 通过手机注册页面
 */
public class ActivityRegisterByPhone extends BaseUserInfoActivity {
    /**
     * Copied from the "phoneNumber" and "verCode" extras; start always sets both.
     */
    private String phoneNumber, verCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blank);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        verCode = getIntent().getStringExtra("verCode");

        FragmentRegisterByPhone fragmentRegisterByPhone = FragmentRegisterByPhone.newInstance("TrackingRegPage");
        fragmentRegisterByPhone.setPhoneNumber(phoneNumber);
        // Both values are set before the transaction commits, so the fragment has them when it is
        // attached.
        fragmentRegisterByPhone.setVerCode(verCode);
        // Fills the R.id.blank container from activity_blank, so this must run after
        // setContentView.
        getSupportFragmentManager().beginTransaction().replace(R.id.blank, fragmentRegisterByPhone).commit();

        StatisticsUtil.track(this, "TrackingRegPage");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void refreshOnResume() {

    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleText("注册妈妈帮帐号");
    }

    public static void start(Activity context, String phoneNumber, String verCode) {
        Intent starter = new Intent(context, ActivityRegisterByPhone.class);
        starter.putExtra("phoneNumber", phoneNumber);
        starter.putExtra("verCode", verCode);
        // Request code 1 is the value a caller's onActivityResult will see for this screen.
        context.startActivityForResult(starter, 1);
    }
}
