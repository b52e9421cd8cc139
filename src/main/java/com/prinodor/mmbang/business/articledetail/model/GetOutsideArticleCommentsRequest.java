/*
 * Describes the request for comments on an outside article, carrying article_id and a more_params
 * map, with a URL built from the configured host plus the comment-list path.
 */
package com.prinodor.mmbang.business.articledetail.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import java.util.Map;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

public class GetOutsideArticleCommentsRequest extends BaseHTTPRequest {
    public int article_id;
    public Map<String, String> more_params;

    @Override
    public String getRequestUrl() {
        return AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl() + ApiUrls.outsideArticleCommentListUrl;
    }
}
