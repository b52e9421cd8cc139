/*
 * Response for exiting a bang; it adds no fields to BaseHTTPResponse.
 */
package com.prinodor.mmbang.business.bang.model;

import com.prinodor.mmbang.business.base.BaseHTTPResponse;

public class ExitBangResponse extends BaseHTTPResponse {
}
