/*
 * Entry guide that offers login or one of three stages, each opening a screen for a result with
 * request code 10011. An OK result from any of them closes the guide with defaultResultCode. The
 * user-info preference is cleared on create and set again on destroy only when app.user is
 * non-null. The isShowLoginBtn extra, true by default, is passed on to the stage screens and
 * decides whether back can leave.
 */
package com.prinodor.mmbang.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.BaseFunctionActivity;

import unnamed.SharedPrefsHelper;
import unnamed.StatisticsUtil;

@Deprecated
public class ActivityLoginGuide extends BaseFunctionActivity {

    public static int loginRequestCode=1001;
    private ScrollView guideScrollView;
    private LinearLayout guideLayout;
    private View llPrePregnant, llPregnant, llAfterPregnant, txtLogin;
    private boolean showLoginBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoginBtn = getIntent().getBooleanExtra("isShowLoginBtn", true);
        setContentView(R.layout.activity_user_info_login_guide);
        initViews();
        new SharedPrefsHelper(this).putBoolean("PKEY_BOOL_IS_SET_USER_INFO", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10011) {
            if (resultCode == RESULT_OK) {
                // defaultResultCode comes from the base class rather than RESULT_OK.
                setResult(defaultResultCode);
                finish();
            }

        }

    }

    @Override
    public void onBackPressed() {
        // When showLoginBtn is false the back key does nothing, keeping the user on the guide.
        if (showLoginBtn) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void initViews() {
        llPrePregnant = findViewById(R.id.llContentPrePregnant);
        llPregnant = findViewById(R.id.llContentPregnant);
        llAfterPregnant = findViewById(R.id.llContentAfterPregnant);
        txtLogin = findViewById(R.id.txtLogin);
        guideLayout = (LinearLayout) findViewById(R.id.guide_rl);
        guideScrollView = (ScrollView) findViewById(R.id.guide_scorllview);
        txtLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                StatisticsUtil.onEvent(ActivityLoginGuide.this, "TrackingGuidePageBtnLogin");
                // Login uses the same request code, so its OK result also closes the guide through
                // onActivityResult.
                ActivityLogin.start(ActivityLoginGuide.this, 10011);
            }
        });

        llPrePregnant.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(ActivityLoginGuide.this, "TrackingGuidePageBtnBeforePre");
                // Type 1 opens the menstrual-cycle screen; the pregnant and after-birth buttons
                // below pass 0 and 2.
                ActivityFirstInPregnantInfo.start(ActivityLoginGuide.this, showLoginBtn, 1, 10011);
            }
        });

        llPregnant.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(ActivityLoginGuide.this, "TrackingGuidePageBtnPre");
                ActivityFirstInPregnantInfo.start(ActivityLoginGuide.this, showLoginBtn, 0, 10011);
            }
        });

        llAfterPregnant.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(ActivityLoginGuide.this, "TrackingGuidePageBtnAfterPre");
                ActivityFirstInPregnantInfo.start(ActivityLoginGuide.this, showLoginBtn, 2, 10011);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without a logged-in user the preference stays false as written in onCreate.
        if (app.user != null) {
            new SharedPrefsHelper(this).putBoolean("PKEY_BOOL_IS_SET_USER_INFO", true);
        }
    }
}
