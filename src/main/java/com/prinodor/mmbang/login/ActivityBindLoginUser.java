/*
 * Hosts the phone-binding fragment in a blank layout, logs a tracking event on open, and keeps the
 * user on this screen because back only shows a toast. The isShowJump extra is read before
 * super.onCreate and hides both title-bar containers, and onCreate and setupTitleBar each apply
 * it.
 */
package com.prinodor.mmbang.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prinodor.mmbang.R;

import unnamed.BindPhoneFragment;
import unnamed.StatisticsUtil;
import unnamed.ToastUtil;

public class ActivityBindLoginUser extends BaseUserInfoActivity {

    private boolean showJump;

    /**
     * Starts the screen without waiting for a result; the flag travels as the isShowJump extra.
     */
    public static void start(Context context, boolean isShowJump) {
        Intent intent = new Intent(context, ActivityBindLoginUser.class);
        intent.putExtra("isShowJump", isShowJump);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Defaults to false when started without the extra. When true, both title buttons are
        // hidden here and again in setupTitleBar.
        showJump = getIntent().getBooleanExtra("isShowJump", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        getSupportFragmentManager().beginTransaction().replace(R.id.blank, BindPhoneFragment.newInstance("TrackingBindPage")).commit();
        setTitleText("绑定手机号");
        StatisticsUtil.onEvent(this, "TrackingBindPage");

        if (showJump) {
            navViews.leftContainer.setVisibility(View.GONE);
            navViews.rightContainer.setVisibility(View.GONE);
        }
    }

        /**
         * Always reports skipping as enabled for this screen.
         */
        protected boolean isSkipEnabled() {
        return true;
    };

    @Override
    protected void initViews() {

    }

    @Override
    protected void refreshOnResume() {

    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();

        setTitleText("绑定手机号");
        if (showJump) {
            navViews.leftContainer.setVisibility(View.GONE);
            navViews.rightContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Does not call super, so the back key never closes this activity and only the toast appears.
     */
    @Override
    public void onBackPressed() {
        ToastUtil.show(this, "您还没有绑定手机号哦~");
    }


}
