/*
 * Request with no fields of its own that targets the host URL from AppConfig2 joined with
 * ApiUrls.shareFinishUrl.
 */
package com.prinodor.mmbang.business.other.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

public class ShareAddBbtRequest extends BaseHTTPRequest {

	@Override
	public String getRequestUrl() {
		return AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl()
				+ ApiUrls.shareFinishUrl;
	}

}
