/*
 * Response to posting an outside-article comment; its data holds a comment_id.
 */
package com.prinodor.mmbang.business.articledetail.model;

import com.prinodor.mmbang.business.articledetail.model.model.PostOutsideArticleCommentData;
import com.prinodor.mmbang.business.base.BaseHTTPResponse;

public class PostOutsideArticleCommentResponse extends BaseHTTPResponse {

    PostOutsideArticleCommentData data;
}
