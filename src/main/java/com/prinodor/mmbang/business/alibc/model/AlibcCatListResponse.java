/*
 * Response wrapper whose data holds the category items, each an id and a name.
 */
package com.prinodor.mmbang.business.alibc.model;

import com.prinodor.mmbang.business.alibc.model.model.AlibcCatListData;
import com.prinodor.mmbang.business.base.BaseHTTPResponse;

public class AlibcCatListResponse extends BaseHTTPResponse {
    public AlibcCatListData data;
}
