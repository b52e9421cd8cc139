/*
 * Requests the bang banner; it has no fields, and its URL joins the configured host with the
 * bangBannerUrl path.
 */
package com.prinodor.mmbang.business.bang.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

public class GetBannerRequest extends BaseHTTPRequest {
    @Override
    public String getRequestUrl() {
        return AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl() + ApiUrls.bangBannerUrl;
    }

}
