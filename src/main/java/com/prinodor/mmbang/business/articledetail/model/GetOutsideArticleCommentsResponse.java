/*
 * Response for the outside-article comment list; its payload sits in data as a
 * GetOutsideArticleCommentsData.
 */
package com.prinodor.mmbang.business.articledetail.model;

import com.prinodor.mmbang.business.articledetail.model.model.GetOutsideArticleCommentsData;
import com.prinodor.mmbang.business.base.BaseHTTPResponse;

public class GetOutsideArticleCommentsResponse extends BaseHTTPResponse {
    public GetOutsideArticleCommentsData data;
}
