/*
 * Response for the aggregated topic list, carrying its page in a single
 * GetAggregationTopicListData field.
 */
package com.prinodor.mmbang.business.topiclist.model;

import com.prinodor.mmbang.business.base.BaseHTTPResponse;
import com.prinodor.mmbang.business.topiclist.model.model.GetAggregationTopicListData;

public class GetAggregationTopicListResponse extends BaseHTTPResponse {
	public GetAggregationTopicListData data;
}
