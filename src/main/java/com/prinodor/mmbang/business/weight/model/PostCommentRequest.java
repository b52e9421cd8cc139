/*
 * Request that sends content, week and quote_id to ApiUrls.weightCommentSaveUrl on the AppConfig2
 * host, with getMethod returning method code 1.
 */
package com.prinodor.mmbang.business.weight.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

public class PostCommentRequest extends BaseHTTPRequest {
	public int week;
	public String content;
	public int quote_id;

	@Override
	public String getRequestUrl(){
		return AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl()+ ApiUrls.weightCommentSaveUrl;
	}

	@Override
	public int getMethod(){
		return 1;
	}
}
