/*
 * Inflates a share panel whose four platform buttons send this view's clicks to a ShareEngine, one
 * engine method per platform. Each share uses the ShareSDKParam from setShareSDKParam, and clicks
 * do nothing until it is set. Share results reach the listener that setOnShareEventListener passes
 * on to the engine.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.sdk.share.ShareSDKParam;

import unnamed.ShareEngine;
import unnamed.ShareEventListener;

public class ShareView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private TextView mShareTitleTextView;
    private ShareEngine mShareEngine;
    private ShareSDKParam mShareSDKParam;

    // 分享组件按钮
    private LinearLayout mShareWechatFriend;
    private LinearLayout mShareWechatMoment;
    private LinearLayout mShareQQ;
    private LinearLayout mShareSinaWeibo;


    public ShareView(Context context) {
        super(context);
        initView(context);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;

        // Created before inflation, so setOnShareEventListener works as soon as the constructor
        // returns.
        mShareEngine = new ShareEngine(context);

        View.inflate(context, R.layout.share_frame, this);

        mShareTitleTextView = (TextView) findViewById(R.id.share_title);

        // Each button's id must match a case in onClick, where the id alone picks the platform.
        mShareWechatFriend = (LinearLayout) findViewById(R.id.share_wechat_friend);
        mShareWechatFriend.setOnClickListener(this);
        mShareWechatMoment = (LinearLayout) findViewById(R.id.share_wechat_moment);
        mShareWechatMoment.setOnClickListener(this);
        mShareQQ = (LinearLayout) findViewById(R.id.share_qq);
        mShareQQ.setOnClickListener(this);
        mShareSinaWeibo = (LinearLayout) findViewById(R.id.share_weibo);
        mShareSinaWeibo.setOnClickListener(this);
    }

    public void setShareTitle(String shareTitle) {
        // Safe to call at any time after construction, since the text view is looked up in
        // initView.
        if (mShareTitleTextView != null) {
            mShareTitleTextView.setText(shareTitle);
        }
    }

    public void setShareSDKParam(ShareSDKParam shareSDKParam) {
        mShareSDKParam = shareSDKParam;
    }

    public void setOnShareEventListener(ShareEventListener onShareEventListener) {
        mShareEngine.setOnShareEventListener(onShareEventListener);
    }

    @Override
    public void onClick(View v) {
        // The view id identifies which of the four buttons was clicked.
        switch (v.getId()) {
            case R.id.share_wechat_friend:
                // Without parameters the click is silently ignored. The same check guards each
                // platform.
                if (mShareSDKParam != null) {
                    mShareEngine.shareWechat(mShareSDKParam);
                }
                break;
            case R.id.share_wechat_moment:
                if (mShareSDKParam != null) {
                    mShareEngine.shareWechatMoment(mShareSDKParam);
                }
                break;
            case R.id.share_qq:
                if (mShareSDKParam != null) {
                    mShareEngine.shareQQ(mShareSDKParam);
                }
                break;
            case R.id.share_weibo:
                if (mShareSDKParam != null) {
                    // Only the Weibo share also passes the SDK platform name.
                    mShareEngine.shareSinaWeibo(SinaWeibo.NAME, mShareSDKParam);
                }
                break;
            // Clicks from any other view registered with this listener are ignored.
            default:
                break;
        }

    }
}
