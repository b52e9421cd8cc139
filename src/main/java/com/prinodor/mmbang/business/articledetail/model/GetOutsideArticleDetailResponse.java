/*
 * Response for an outside article's detail, with title, content, source and time text inside data.
 */
package com.prinodor.mmbang.business.articledetail.model;

import com.prinodor.mmbang.business.articledetail.model.model.GetOutsideArticleDetailData;
import com.prinodor.mmbang.business.base.BaseHTTPResponse;

public class GetOutsideArticleDetailResponse extends BaseHTTPResponse {

    public GetOutsideArticleDetailData data;
}
