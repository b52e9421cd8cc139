/*
 * Response to the my-bangs request, with a GetMyBangData payload in data.
 */
package com.prinodor.mmbang.business.bang.model;

import com.prinodor.mmbang.business.bang.model.model.GetMyBangData;
import com.prinodor.mmbang.business.base.BaseHTTPResponse;

public class GetMyBangResponse extends BaseHTTPResponse {
    public GetMyBangData data;
}
