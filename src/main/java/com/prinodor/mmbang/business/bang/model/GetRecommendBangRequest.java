/*
 * Requests recommended bangs with a page_size field; it shares the recommendedBangsUrl path with
 * GetAllRecommendBangRequest, which has no fields.
 */
package com.prinodor.mmbang.business.bang.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

public class GetRecommendBangRequest  extends BaseHTTPRequest {
    public int page_size;

    @Override
    public String getRequestUrl() {
        return AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl() + ApiUrls.recommendedBangsUrl;
    }
}
