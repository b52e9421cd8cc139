/*
 * Describes posting a comment on an outside article: the article id, the quoted comment's id and
 * the comment text.
 */
package com.prinodor.mmbang.business.articledetail.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;
import com.prinodor.mmbang.http.Ignore;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

public class PostOutsideArticleCommentRequest extends BaseHTTPRequest {
    public int quote_id;
    public int article_id;
    public String content;

    // 1 = POST
    @Override
    @Ignore
    public int getMethod() {
        // Returns the fixed code 1, so every instance of this request reports the same method
        // whatever its fields hold.
        return 1;
    }

    @Override
    public String getRequestUrl() {
        return AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl() + ApiUrls.outsideArticleCommentSaveUrl;
    }
}
