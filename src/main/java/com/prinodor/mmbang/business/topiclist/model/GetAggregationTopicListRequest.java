/*
 * Topic-list request whose URL is whatever the caller stores in requestUrl, so getRequestUrl
 * returns null until that field is set.
 */
package com.prinodor.mmbang.business.topiclist.model;

import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import java.util.Map;

public class GetAggregationTopicListRequest extends BaseHTTPRequest {
	public String requestUrl;
	/**
	 * 翻页时把上一页返回的more_params作为请求参数传递
	 */
	public Map<String, String> more_params;


	@Override
	public String getRequestUrl()
	{
		return requestUrl;
	}

}
