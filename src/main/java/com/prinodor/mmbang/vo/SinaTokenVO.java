/*
 * Access token, its expiry kept as a string, and a user id.
 */
package com.prinodor.mmbang.vo;

public class SinaTokenVO extends BaseVO {
	private static final long serialVersionUID = 1L;
	public String access_token;
	public String expires_in;
	public String uid;
}
