/*
 * Requests the bang list at myBangsUrl; it carries no fields and only builds the host-plus-path
 * URL.
 */
package com.prinodor.mmbang.business.bang.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

public class GetMyBangRequest extends BaseHTTPRequest {

    @Override
    public String getRequestUrl() {
        return AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl() + ApiUrls.myBangsUrl;
    }
}
