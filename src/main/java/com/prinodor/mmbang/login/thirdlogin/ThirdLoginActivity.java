/*
 * Shows a sign-in choice screen with QQ and WeChat buttons, a link straight to the home screen and
 * an animated image at the top. onCreate sets the page name, inflates the layout, wires the click
 * handlers and hides each third-party button whose client app is not installed. Each click reports
 * a metric before it acts. A result with request code 1811 and RESULT_OK opens MainActivity and
 * closes this screen, as the home link does.
 */
package com.prinodor.mmbang.login.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.MainActivity;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.widget.NewRatioImageView;

import unnamed.AppInstallUtils;
import unnamed.ThirdPartyLogin;
import com.bumptech.glide.Glide;

public class ThirdLoginActivity extends BaseActivity  implements View.OnClickListener{
    private RelativeLayout qqLayout;
    private RelativeLayout wechatLayout;
    private TextView homeEntry;
    private NewRatioImageView gifImage;

    public static void start(Activity context) {
        Intent intent = new Intent(context, ThirdLoginActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while BaseActivity's
        // onCreate runs.
        pageName = "thirdlogin_enter";
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_third_login);
        initViews();
        // Must follow initViews, since gifImage is only bound there and Glide needs a non-null
        // target.
        loadTopImage();
    }

    public void initViews() {
        gifImage = (NewRatioImageView) findViewById(R.id.img_gif);
        wechatLayout = (RelativeLayout) findViewById(R.id.rl_wechat);
        qqLayout = (RelativeLayout) findViewById(R.id.rl_qq);
        homeEntry = (TextView) findViewById(R.id.entry_home);

        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        homeEntry.setOnClickListener(this);

        //检测QQ客户端是否存在，不存在隐藏按钮
        if (AppInstallUtils.isAppInstalled(MyApplication.getInstance(), "com.tencent.mobileqq")) {
            qqLayout.setVisibility(View.VISIBLE);
        } else {
            qqLayout.setVisibility(View.GONE);
        }
        // The WeChat button follows the same rule. GONE, unlike INVISIBLE, also frees its layout
        // space.
        if (AppInstallUtils.isAppInstalled(MyApplication.getInstance(), "com.tencent.mm")) {
            wechatLayout.setVisibility(View.VISIBLE);
        } else {
            wechatLayout.setVisibility(View.GONE);
        }
    }

    public void loadTopImage() {
        // asGif makes Glide decode the drawable as an animated GIF rather than a still bitmap.
        Glide.with(this).load(R.drawable.third_login_top).asGif().into(gifImage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_qq:{
                LogMetricsUtils.reportMetric("thirdlogin_qq_login");
                ThirdPartyLogin.loginWithQq(this, "welcome");
                break;
            }
            case R.id.rl_wechat: {
                LogMetricsUtils.reportMetric("thirdlogin_wechat_login");
                ThirdPartyLogin.loginWithWechat(this, "welcome");
                break;
            }
            case R.id.entry_home: {
                LogMetricsUtils.reportMetric("thirdlogin_home_enter");
                MainActivity.start(ThirdLoginActivity.this);
                // Closing this screen keeps Back on MainActivity from returning to the sign-in
                // choice.
                finish();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, leaves this screen open so the user can
        // pick again.
        if(requestCode == 1811 && resultCode == Activity.RESULT_OK) {
            MainActivity.start(ThirdLoginActivity.this);
            finish();
        }
    }
}
