/*
 * Response wrapper whose data holds the home page's banner, toolbox, search, seckill, notice and
 * section blocks.
 */
package com.prinodor.mmbang.business.alibc.model;

import com.prinodor.mmbang.business.alibc.model.model.AlibcHomeData;
import com.prinodor.mmbang.business.base.BaseHTTPResponse;

public class AlibcHomeResponse extends BaseHTTPResponse {
    public AlibcHomeData data;
}
