/*
 * Request that sends a province and a city string to the AppConfig2 host plus
 * ApiUrls.locationUpdateUrl, with getMethod overridden to return method code 1.
 */
package com.prinodor.mmbang.business.user.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

public class UpdateLocationRequest extends BaseHTTPRequest {

	public String province;
	public String city;

	@Override
	public String getRequestUrl()
	{
		return AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl()+ ApiUrls.locationUpdateUrl;
	}

	@Override
	public int getMethod()
	{
		return 1;
	}
}
