/*
 * Response whose data field holds a GlobalConfig next to the inherited success flag and message.
 */
package com.prinodor.mmbang.business.other.model;

import com.prinodor.mmbang.business.base.BaseHTTPResponse;
import com.prinodor.mmbang.business.other.model.model.GlobalConfig;

public class GetGlobalConfigResponse extends BaseHTTPResponse {

    public GlobalConfig data;
}
