/*
 * Response for the set-home-name call; it declares nothing beyond BaseHTTPResponse.
 */
package com.prinodor.mmbang.business.record.model;

import com.prinodor.mmbang.business.base.BaseHTTPResponse;

public class SetHomeNameResponse extends BaseHTTPResponse {
}
