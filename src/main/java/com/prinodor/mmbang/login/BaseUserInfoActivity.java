package com.prinodor.mmbang.login;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;

import unnamed.AccountRequestFactory;

/**
 * Base screen that calls initViews in onCreate, before subclasses set their layout, and
 * initLeftView on every resume.
 */
public abstract class BaseUserInfoActivity extends NavagationActivity {
    private AccountRequestFactory networkUtils;

    protected abstract void initViews();

    protected abstract void initLeftView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkUtils = new AccountRequestFactory(this);
        initViews();
        // Subclasses returning true from initCenterView get the light style and initRightView is
        // skipped.
        if (initCenterView()) {
            applyLightStyle();
        } else {
            initRightView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initLeftView();
    }

    @Override
    protected int initWindowParams() {
        return 0;
    }

    protected boolean initCenterView() {
        return false;
    }

    // 使用淡白色的按钮
    protected void applyLightStyle() {
        loadingView.setBackgroundResource(R.drawable.login_back);
        listView.setBackgroundColor(0);
        titleBar.backView.setImageResource(R.drawable.ic_cost_back_white);
        titleBar.titleView.setTextSize(20);
        titleBar.titleView.setTextColor(Color.WHITE);
        errorViewParent.setVisibility(View.GONE);
        titleBar.rightTextView.setTextSize(18);
        titleBar.rightTextView.setTextColor(getResources().getColor(R.color.user_info_red_text));
        titleBar.rightTextView.setDuplicateParentStateEnabled(true);
        // Tapping the empty view closes the screen.
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initRightView() {
        listView.setBackgroundColor(Color.WHITE);
        titleBar.backView.setImageResource(R.drawable.login_back_black);
        titleBar.titleView.setTextSize(20);
        titleBar.titleView.setTextColor(getResources().getColor(R.color.black));
        errorViewParent.setBackgroundColor(getResources().getColor(R.color.gray));
        titleBar.rightTextView.setTextSize(18);
        titleBar.rightTextView.setTextColor(getResources().getColor(R.color.user_info_red_text));
        titleBar.rightTextView.setDuplicateParentStateEnabled(true);
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setTitleText(String title) {
        titleBar.titleView.setText(title);
    }
}
