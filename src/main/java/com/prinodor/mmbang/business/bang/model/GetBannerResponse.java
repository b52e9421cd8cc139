/*
 * Response whose data is the Banner type nested in HomeInfoNew.
 */
package com.prinodor.mmbang.business.bang.model;

import com.prinodor.mmbang.business.base.BaseHTTPResponse;
import com.prinodor.mmbang.vo.HomeInfoNew;

public class GetBannerResponse extends BaseHTTPResponse {
    public HomeInfoNew.Banner data;
}
