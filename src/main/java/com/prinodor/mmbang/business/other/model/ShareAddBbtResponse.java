/*
 * Response whose data field holds a ShareAddResponse with a day string and a stop flag.
 */
package com.prinodor.mmbang.business.other.model;

import com.prinodor.mmbang.business.base.BaseHTTPResponse;
import com.prinodor.mmbang.business.other.model.model.ShareAddResponse;

public class ShareAddBbtResponse extends BaseHTTPResponse {
   public ShareAddResponse data;
}
