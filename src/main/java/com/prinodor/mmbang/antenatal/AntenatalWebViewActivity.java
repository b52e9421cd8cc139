/*
 * Web page screen for the antenatal section. It reads title, URL and optional Share data from the
 * intent. It puts an AntenatalWebFragment in R.id.o2o_topic_content and, when Share data exists,
 * shows a share button. Back presses and activity results go to the fragment.
 */
package com.prinodor.mmbang.antenatal;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.prinodor.mmbang.R;
import unnamed.ShareEngine;
import com.prinodor.mmbang.sdk.share.ShareSDKParam;
import com.prinodor.mmbang.o2o.vo.Share;

import unnamed.AntenatalWebFragment;
import unnamed.LogUtil;

/**
 * 产检专区的WebActivity
 */
public class AntenatalWebViewActivity extends AntenatalBaseActivity {

    private ShareEngine shareEngine;
    private AntenatalWebFragment webFragment;

    /**
     * Opened for a result with request code 201. CLEAR_TOP removes activities above an existing
     * instance of this screen.
     */
    public static void start(Activity context, String title, Share share, String url) {
        Intent intent = new Intent();
        intent.setClass(context, AntenatalWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("share", share);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivityForResult(intent, 201);
    }

    private Share share;
    private String title;
    private String url;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_o2o_topic);
    }

    @Override
    protected void initData() {
        shareEngine = new ShareEngine(this);
        LogUtil.logDebug("bacy", "web share->" + share);
        initShareAndFragment();
    }

    /**
     * The extras are read here but used in initData. They reach initShareAndFragment only if
     * initHeader runs before initData.
     */
    @Override
    protected void initHeader() {
        super.initHeader();
        title = getIntent().getStringExtra("title");
        share = (Share) getIntent().getSerializableExtra("share");
        url = getIntent().getStringExtra("url");
        setActionBarTitle(title);
        navViews.leftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Sets the title through setTitleTruncated with true.
     */
    public void setActionBarTitle(String title) {
        setTitleTruncated(title, true);
    }


    private void initShareAndFragment() {
        // Without Share data the right header stays as the base class set it, with no share icon
        // or listener.
        if (share != null) {
            navViews.rightContainer.setPadding(0, 0, 0, 0);
            navViews.rightIcon.setImageResource(R.drawable.an_share);
            setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ShareSDKParam shareSDKParam = new ShareSDKParam();
                    // share.desc is passed both as the first and third argument, around the title.
                    // The URL and thumbnail follow, with shareEngine last.
                    shareSDKParam.startShareCustomContent(share.desc, share.title, share.desc, share.url, share.thumb, shareEngine);
                }
            });
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        webFragment = AntenatalWebFragment.newInstance(url, title, false, null, true);
        ft.replace(R.id.o2o_topic_content, webFragment);
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the fragment. This throws if initShareAndFragment has not yet created
        // it.
        webFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the loading view each time the screen starts.
        hideLoadingView();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance at back. The activity closes only when it declines.
        if (!webFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
