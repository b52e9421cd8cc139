/*
 * Payment request result: the chosen method, its parameters, a result page link and a message.
 */
package com.prinodor.mmbang.vo;

public class PayInfo extends BaseVO{
	/**
	 * These are the values of pay_type.
	 */
	public static final int TYPE_POINT = 0;
	public static final int TYPE_ALI = 1;
	public static final int TYPE_WEIXIN = 2;

	public int error = 0;
	public int pay_type;
	public String alipay_param;
	public WXPayReq weixin_param;
	public String result_view_url;
	public String msg;
}
