/*
 * Request that sends one comment_id to ApiUrls.weightCommentFlowerUrl on the AppConfig2 host, with
 * getMethod returning method code 1 as PostCommentRequest does.
 */
package com.prinodor.mmbang.business.weight.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

public class PostFlowerRequest extends BaseHTTPRequest {
	public int comment_id;

	@Override
	public String getRequestUrl(){
		return AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl()+ ApiUrls.weightCommentFlowerUrl;
	}

	@Override
	public int getMethod(){
		return 1;
	}
}
