/*
 * Request carrying uniqid and place that targets the host URL from AppConfig2 joined with
 * ApiUrls.lollipopRainBreakUrl.
 */
package com.prinodor.mmbang.business.other.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

public class BreakRedPacketRequest extends BaseHTTPRequest {

	public String uniqid;
	public String place;
	
	@Override
	public String getRequestUrl() {
		return AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl()
				+ ApiUrls.lollipopRainBreakUrl;
	}

}
