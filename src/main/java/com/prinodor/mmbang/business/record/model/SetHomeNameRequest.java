/*
 * Request that sends user_id and record_name to the AppConfig2 host plus ApiUrls.recordNameSetUrl,
 * with getMethod overridden to return method code 1.
 */
package com.prinodor.mmbang.business.record.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

public class SetHomeNameRequest extends BaseHTTPRequest {
	public long user_id;
	public String record_name;


	@Override
	public String getRequestUrl()
	{
		return AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl()+ ApiUrls.recordNameSetUrl;
	}

	@Override
	public int getMethod()
	{
		return 1;
	}
}
