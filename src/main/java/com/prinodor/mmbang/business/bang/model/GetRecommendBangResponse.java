/*
 * Response for recommended bangs, holding a GetRecommendBangData payload in data.
 */
package com.prinodor.mmbang.business.bang.model;

import com.prinodor.mmbang.business.bang.model.model.GetRecommendBangData;
import com.prinodor.mmbang.business.base.BaseHTTPResponse;

public class GetRecommendBangResponse extends BaseHTTPResponse {
    public GetRecommendBangData data;
}
