/*
 * Base for the screens in this package. Its onCreate gives the inherited title bar one of two
 * looks: a white bar with dark text, or a transparent bar over a background image with white text.
 * Subclasses call super in setupTitleBar and then set their title, or override usesLightStyle to
 * get the transparent look. Since setupTitleBar runs inside onCreate, subclasses read any intent
 * data they need for the title there, not in their own onCreate body.
 */
package com.prinodor.mmbang.login;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;

import unnamed.AccountRequestFactory;

/**
 * Base screen that calls initViews in onCreate, before subclasses set their layout, and
 * refreshOnResume on every resume.
 */
public abstract class BaseUserInfoActivity extends NavagationActivity {
    private AccountRequestFactory networkUtils;

    protected abstract void initViews();

    protected abstract void refreshOnResume();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkUtils = new AccountRequestFactory(this);
        // Called before either title style is applied, so values a subclass reads here are ready
        // when its setupTitleBar runs.
        initViews();
        // Subclasses returning true from usesLightStyle get the light style and setupTitleBar is
        // skipped.
        if (usesLightStyle()) {
            applyLightStyle();
        } else {
            setupTitleBar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshOnResume();
    }

    @Override
    public int getLeftPadding() {
        return 0;
    }

    protected boolean usesLightStyle() {
        return false;
    }

    // 使用淡白色的按钮
    protected void applyLightStyle() {
        rootLayout.setBackgroundResource(R.drawable.login_back);
        // Color 0 is fully transparent, letting the login_back background set just above show
        // through the bar.
        titleContainer.setBackgroundColor(0);
        navViews.leftIcon.setImageResource(R.drawable.ic_cost_back_white);
        navViews.titleText.setTextSize(20);
        navViews.titleText.setTextColor(Color.WHITE);
        dividerView.setVisibility(View.GONE);
        navViews.rightText.setTextSize(18);
        navViews.rightText.setTextColor(getResources().getColor(R.color.user_info_red_text));
        // The right text takes its pressed and focused state from its parent container.
        navViews.rightText.setDuplicateParentStateEnabled(true);
        navViews.leftContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In the light style, tapping the left container closes the screen.
                finish();
            }
        });
    }

    protected void setupTitleBar() {
        titleContainer.setBackgroundColor(Color.WHITE);
        navViews.leftIcon.setImageResource(R.drawable.login_back_black);
        navViews.titleText.setTextSize(20);
        navViews.titleText.setTextColor(getResources().getColor(R.color.black));
        dividerView.setBackgroundColor(getResources().getColor(R.color.gray));
        navViews.rightText.setTextSize(18);
        navViews.rightText.setTextColor(getResources().getColor(R.color.user_info_red_text));
        navViews.rightText.setDuplicateParentStateEnabled(true);
        navViews.leftContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In the default style, tapping the left container closes the screen as well.
                finish();
            }
        });
    }

    protected void setTitleText(String title) {
        navViews.titleText.setText(title);
    }
}
