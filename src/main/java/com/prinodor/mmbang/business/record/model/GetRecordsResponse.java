/*
 * Response for the records call, whose whole payload is held in one GetRecordsData field.
 */
package com.prinodor.mmbang.business.record.model;

import com.prinodor.mmbang.business.base.BaseHTTPResponse;
import com.prinodor.mmbang.business.record.model.model.GetRecordsData;

public class GetRecordsResponse extends BaseHTTPResponse {
	public GetRecordsData data;
}
