/*
 * Comment-list request in the weight package, sent to ApiUrls.weightCommentListUrl on the
 * AppConfig2 host; week is a String here, while PostCommentRequest holds it as an int.
 */
package com.prinodor.mmbang.business.weight.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import java.util.Map;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

public class GetCommentsRequest extends BaseHTTPRequest {
	public Map<String, String> more_params;
	public String week;

	@Override
	public String getRequestUrl(){
		return AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl()+ ApiUrls.weightCommentListUrl;
	}

}
