/*
 * Response that carries a single RecommendFollow object as data rather than a list.
 */
package com.prinodor.mmbang.business.bang.model;

import com.prinodor.mmbang.business.bang.model.model.RecommendFollow;
import com.prinodor.mmbang.business.base.BaseHTTPResponse;

public class GetSingleRecommendFollowResponse extends BaseHTTPResponse {
    public RecommendFollow data;
}
