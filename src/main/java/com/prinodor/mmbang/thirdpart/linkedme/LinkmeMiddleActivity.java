/*
 * Activity with no screen content of its own. It reads LinkedME link properties from the launching
 * intent and opens the "targetUrl" control parameter through UrlCtrlUtil when that parameter is
 * non-empty.
 */
package com.prinodor.mmbang.thirdpart.linkedme;

import android.os.Bundle;
import android.text.TextUtils;

import com.microquation.linkedme.android.util.LinkProperties;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;

import unnamed.LogUtil;

public class LinkmeMiddleActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if( null != getIntent() ) {
            LinkProperties linkProperties = (LinkProperties) getIntent().getParcelableExtra("lmLinkProperties");
            if (linkProperties != null) {
                String targetUrl = linkProperties.getControlParams().get("targetUrl");
                if (!TextUtils.isEmpty(targetUrl)) {
                    LogUtil.logError("LinkmeMiddleActivity", "UrlCtrlUtil.startActivity");
                    UrlCtrlUtil.startActivity(this, targetUrl);
                }
            }
        }

        // Reached on every path, so the activity closes at once even when the intent, its
        // properties or the URL are missing.
        finish();
    }
}
