/*
 * Response to the bang home request, with its payload in data as GetBangHomeBangData.
 */
package com.prinodor.mmbang.business.bang.model;

import com.prinodor.mmbang.business.bang.model.model.GetBangHomeBangData;
import com.prinodor.mmbang.business.base.BaseHTTPResponse;

public class GetBangHomeBangResponse extends BaseHTTPResponse {
    public GetBangHomeBangData data;
}
