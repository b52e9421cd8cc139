/*
 * Response for the comment list, holding one GetCommentsData page in data.
 */
package com.prinodor.mmbang.business.weight.model;

import com.prinodor.mmbang.business.base.BaseHTTPResponse;
import com.prinodor.mmbang.business.weight.model.model.GetCommentsData;

public class GetCommentsResponse extends BaseHTTPResponse {
	public GetCommentsData data;
}
