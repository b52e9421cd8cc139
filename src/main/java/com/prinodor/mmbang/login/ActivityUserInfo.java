/*
 * Shows the user info layout under a title bar titled "个人信息"; its initViews and refreshOnResume
 * hooks do nothing.
 */
package com.prinodor.mmbang.login;

import android.os.Bundle;

import com.prinodor.mmbang.R;

public class ActivityUserInfo extends BaseUserInfoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_info);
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
        setTitleText("个人信息");
    }

}
