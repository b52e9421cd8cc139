package com.prinodor.mmbang.business.weight.model;

import com.prinodor.mmbang.business.base.BaseHTTPResponse;

/**
 * Declares no data field, so only the base response fields are read.
 */
public class PostFlowerResponse extends BaseHTTPResponse {
}
