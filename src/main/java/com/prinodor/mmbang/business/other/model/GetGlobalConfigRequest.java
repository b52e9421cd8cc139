/*
 * Requests the global configuration and sends hybrid_ver. The URL is the host URL from AppConfig2
 * joined with ApiUrls.appConfigUrl, rebuilt on each call.
 */
package com.prinodor.mmbang.business.other.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

public class GetGlobalConfigRequest extends BaseHTTPRequest {

	public String hybrid_ver;

	@Override
	public String getRequestUrl() {
		return AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl()
				+ ApiUrls.appConfigUrl;
	}

}
