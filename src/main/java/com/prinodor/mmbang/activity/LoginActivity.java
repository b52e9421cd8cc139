/*
 * Entry screen for signing in that sends the user to one of several login or registration screens,
 * passing the "from" extra read in onCreate on to each of them. The account and mobile paths open
 * a new screen and keep this one on the stack, while the web-based third-party paths close it.
 * Going back broadcasts "action_activity_back_finish" before the default back handling runs.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;

import unnamed.StatisticsUtil;
import unnamed.ThirdLoginHelper;

public class LoginActivity extends BaseActivity {
    /**
     * Holds the "from" extra, or 0 if it is absent, and is forwarded unchanged to every screen
     * started here.
     */
    private int fromSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        fromSource = getIntent().getIntExtra("from", 0);
        showTitle(getResources().getString(R.string.lg_title_login));
        setLeftButtonImages(R.drawable.navi_back, R.drawable.navi_back_pressed);
        View view = findViewById(R.id.naviBar);
        view.setBackgroundColor(getResources().getColor(android.R.color.white));
        // The notice dialog appears only when the caller sets isNeedNoticeRegister to true, since
        // the default is false.
        if (getIntent().getBooleanExtra("isNeedNoticeRegister", false)) {
            dialogMessage = "您还没有注册妈妈帮哦! 请用手机号码注册。";
            showDialog(6);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void onBackNavigate() {
        finish();
    }

    //账号登录
    public void onWLoginClicked(View v) {
        StatisticsUtil.track(LoginActivity.this, "TrackingLoginTap");
        startActivity(new Intent(this, WLoginActivity.class).putExtra("from", fromSource));
    }

    //手机登录
    public void onMLoginClicked(View v) {
        StatisticsUtil.track(this, "TrackingLoginMobileTap");
        // Opens the same screen as onRegisterClicked; only the type extra differs, 1 here and 2
        // for registration.
        startActivity(new Intent(this, LoginInputMobileNumberActivity.class).putExtra("type", 1).putExtra("from", fromSource));
    }

    public void onThirdLoginClick(View v) {
        ThirdLoginHelper.login(this);
    }

    //手机注册
    public void onRegisterClicked(View v) {
        startActivity(new Intent(this, LoginInputMobileNumberActivity.class).putExtra("type", 2).putExtra("from", fromSource));
        StatisticsUtil.track(LoginActivity.this, "TrackingLoginRegister");
    }

    /**
     * This overload takes no View, so code can call it directly; it does the same thing as the
     * click handler above.
     */
    public void onThirdLoginClick() {
        ThirdLoginHelper.login(this);
    }

    /**
     * 用新浪登录
     */
    public void onSinaLoginClicked(View v) {
        startActivity(new Intent(this, WebViewActivity.class).putExtra("type", "weibo_login").putExtra("from", fromSource));
        // Finishing after the web login starts means that going back from the web view does not
        // return to this screen.
        finish();
    }

    /**
     * 用QQ登录
     */
    public void onQQLoginClicked(View v) {
        startActivity(new Intent(this, WebViewActivity.class).putExtra("type", "qq_login").putExtra("from", fromSource));
        finish();
    }

    @Override
    public void onLeftNaviBtnClick(View v) {
        // Routes through onBackPressed so that the navigation button also sends the back
        // broadcast.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Sent before super so that receivers get it before this activity finishes.
        sendBroadcast(new Intent("action_activity_back_finish"));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
