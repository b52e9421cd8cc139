/*
 * Login reply envelope with a success flag, code, message and raw data string.
 */
package com.prinodor.mmbang.vo;

@SuppressWarnings("CanBeFinal")
public class SNSLoginVO extends BaseVO {
	public boolean success;
	public int code;
	public String message;
	public String data;
}
