/*
 * Base for responses, holding a success flag and a result message. Subclasses add a typed data
 * field.
 */
package com.prinodor.mmbang.business.base;

import com.prinodor.mmbang.vo.BaseVO;

public abstract class BaseHTTPResponse extends BaseVO {

	public boolean success;
	public String message;// 处理结果

}
