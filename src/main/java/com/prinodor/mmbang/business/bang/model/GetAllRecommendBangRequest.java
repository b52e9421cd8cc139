/*
 * Requests recommended bangs with no extra fields; it targets the same recommendedBangsUrl path as
 * GetRecommendBangRequest, which adds page_size.
 */
package com.prinodor.mmbang.business.bang.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

public class GetAllRecommendBangRequest extends BaseHTTPRequest {

    @Override
    public String getRequestUrl() {
        return AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl() + ApiUrls.recommendedBangsUrl;
    }
}
