/*
 * Shows WeChat and QQ login buttons that start the matching third-party login through
 * ThirdLoginLauncher, passing along the source given to init, and then tell an optional
 * LoginClickListener. init also shows or hides an extra "other login" link with its own click
 * handler. On construction the view marks whichever of the two platforms AppPreferences reports as
 * last used. Because source is read only when a button is clicked, init may be called at any time
 * after construction.
 */
package com.prinodor.mmbang.login.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.login.thirdlogin.LoginType;

import unnamed.AppPreferences;
import unnamed.ThirdLoginLauncher;

public class ThirdLoginView extends RelativeLayout {

    private static final String TAG = "ThirdLoginView";
    private ImageView mWeixinLogin;
    private ImageView mQQLogin;
    private View mLoginTipsForWechat;
    private View mLoginTipsForQQ;
    private TextView tvOtherLogin;
    private LoginClickListener onItemClickListener;
    /**
     * Defaults to empty, so clicks before init pass "".
     */
    private String source = "";
    private Context mContext;

    public ThirdLoginView(Context context) {
        super(context);
        initView(context);
    }

    public ThirdLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ThirdLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnItemClickListener(LoginClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * An empty or null otherLoginText hides the link with INVISIBLE, keeping its space; otherwise
     * the text and handler replace any earlier ones.
     */
    public void init(String source, String otherLoginText, OnClickListener onClickListener) {
        this.source = source;
        if (!TextUtils.isEmpty(otherLoginText)) {
            tvOtherLogin.setVisibility(VISIBLE);
            tvOtherLogin.setText(otherLoginText);
            tvOtherLogin.setOnClickListener(null);
            tvOtherLogin.setOnClickListener(onClickListener);
        } else {
            tvOtherLogin.setVisibility(INVISIBLE);
        }
    }

    private void initView(Context context) {
        mContext = context;
        setGravity(View.GONE);
        // Fills the parent's width and wraps the content's height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        View.inflate(context, R.layout.layout_third_party_login, this);

        tvOtherLogin = (TextView) findViewById(R.id.tv_other_login);
        mWeixinLogin = (ImageView) findViewById(R.id.tv_weixin_login);
        mWeixinLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null and empty source both end up as "", so the launcher always receives a
                // non-null string.
                if (!TextUtils.isEmpty(source)) {
                    // The context is cast to Activity at click time, so the view must be created
                    // with an Activity context.
                    ThirdLoginLauncher.loginWithWeChat((Activity) mContext, source);
                } else {
                    ThirdLoginLauncher.loginWithWeChat((Activity) mContext, "");
                }
                // The launch happens first and the listener second, so the listener cannot prevent
                // the launch.
                if (onItemClickListener != null) {
                    onItemClickListener.onWeChatLoginClick();
                }
            }
        });

        mQQLogin = (ImageView) findViewById(R.id.tv_qq_login);
        mQQLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(source)) {
                    ThirdLoginLauncher.loginWithQQ((Activity) mContext, source);
                } else {
                    ThirdLoginLauncher.loginWithQQ((Activity) mContext, "");
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onQqLoginClick();
                }
            }
        });
        mLoginTipsForWechat = findViewById(R.id.login_tips_for_wechat);
        mLoginTipsForQQ = findViewById(R.id.login_tips_for_qq);

        initLastLoginAccount();
    }

    /**
     * Read once during construction; any other stored type leaves both tips as the layout defines
     * them, and a later login isn't reflected until the view is created again.
     */
    private void initLastLoginAccount() {
        int loginType = AppPreferences.getLastLoginType(MyApplication.getInstance());
        if (loginType == LoginType.QQ.getValue()) {
            mLoginTipsForQQ.setVisibility(View.VISIBLE);
            mLoginTipsForWechat.setVisibility(View.INVISIBLE);
        } else if (loginType == LoginType.WECHAT.getValue()) {
            mLoginTipsForWechat.setVisibility(View.VISIBLE);
            mLoginTipsForQQ.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Notified after the launch, for whichever button was clicked.
     */
    public interface LoginClickListener {
        void onQqLoginClick();

        void onWeChatLoginClick();
    }
}
