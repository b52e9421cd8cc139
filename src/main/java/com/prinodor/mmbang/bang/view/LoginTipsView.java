/*
 * Builds a white, full-width prompt that is visible only to logged-out users and opens the login
 * screen when tapped. Its visibility follows the application's login state, which is checked once
 * at construction and again whenever refresh is called.
 */
package com.prinodor.mmbang.bang.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;

import unnamed.BangTracker;
import unnamed.LoginLauncher;

public class LoginTipsView extends LinearLayout {

    private Context mContext;

    public LoginTipsView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Visibility is set before the layout is inflated, which works because refresh toggles
        // only this view and never touches its children.
        refresh();
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        inflate(context, R.layout.login_tips_view_layout, this);
        TextView tvLoginTips = (TextView) findViewById(R.id.tv_login_tips);
        tvLoginTips.setText("更多精彩在等你！马上去");
        SpannableString spannableString = new SpannableString("登录");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF7E6D"));
        spannableString.setSpan(colorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The login word is appended after the prompt text with its own color span, so only that
        // word is tinted.
        tvLoginTips.append(spannableString);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login can be launched only from an Activity context, but the exposure event is
                // tracked either way.
                if (mContext instanceof Activity) {
                    LoginLauncher.launchLogin((Activity)mContext);
                }
                BangTracker.trackBangLoginExposure();
            }
        });
    }

    public void refresh() {
        // Gone while isLoggedIn is true and shown otherwise.
        if (MyApplication.getInstance().isLoggedIn()) {
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
        }
    }
}
