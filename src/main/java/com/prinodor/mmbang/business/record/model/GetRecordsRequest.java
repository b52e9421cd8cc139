/*
 * Describes the request that fetches records: its URL is the AppConfig2 host joined to
 * ApiUrls.recordIndexUrl, and it keeps the HTTP method BaseHTTPRequest chooses.
 */
package com.prinodor.mmbang.business.record.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import java.util.Map;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

public class GetRecordsRequest extends BaseHTTPRequest {
	public Map<String, String> more_params;
	public long uid;


	@Override
	public String getRequestUrl()
	{
		return AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl()+ ApiUrls.recordIndexUrl;
	}

}
