/*
 * Describes the request for one outside article's detail, carrying article_id, with a URL that
 * joins the AppConfig2 host with the detail path.
 */
package com.prinodor.mmbang.business.articledetail.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

public class GetOutsideArticleDetailRequest extends BaseHTTPRequest {
    public int article_id;

    @Override
    public String getRequestUrl() {
        return AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl() + ApiUrls.outsideArticleDetailUrl;
    }
}
