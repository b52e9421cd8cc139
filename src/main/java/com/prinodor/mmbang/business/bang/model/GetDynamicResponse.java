/*
 * Response that wraps a GetDynamicData payload in its data field.
 */
package com.prinodor.mmbang.business.bang.model;

import com.prinodor.mmbang.business.bang.model.model.GetDynamicData;
import com.prinodor.mmbang.business.base.BaseHTTPResponse;

public class GetDynamicResponse extends BaseHTTPResponse {
    public GetDynamicData data;
}
