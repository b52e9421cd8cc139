/*
 * Response wrapper whose data holds tag items, each with a name, a numeric id and an is_master
 * flag.
 */
package com.prinodor.mmbang.business.alibc.model;

import com.prinodor.mmbang.business.alibc.model.model.AlibcTagListData;
import com.prinodor.mmbang.business.base.BaseHTTPResponse;

public class AlibcTagListResponse extends BaseHTTPResponse {
    public AlibcTagListData data;
}
