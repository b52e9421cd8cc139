/*
 * Describes joining a bang given bang_id; its URL is the AppConfig2 host URL followed by the join
 * path.
 */
package com.prinodor.mmbang.business.bang.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

public class JoinBangRequest extends BaseHTTPRequest {
    public String bang_id;
    @Override
    public String getRequestUrl() {
        return AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl() + ApiUrls.joinBangUrl;
    }
}
