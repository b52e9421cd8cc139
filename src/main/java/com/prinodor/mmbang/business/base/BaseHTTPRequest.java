/*
 * Base for request objects. Subclasses supply the endpoint URL, getMethod returns 0 unless
 * overridden, and both methods carry @Ignore.
 */
package com.prinodor.mmbang.business.base;

import com.prinodor.mmbang.http.Ignore;
import com.prinodor.mmbang.vo.BaseVO;

public abstract class BaseHTTPRequest extends BaseVO {

	@Ignore
	public int getMethod() {
		return 0;
	}
	
	@Ignore
	public abstract String getRequestUrl();
}
