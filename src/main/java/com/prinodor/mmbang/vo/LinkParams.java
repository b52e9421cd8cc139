/*
 * Wraps a single targetUrl string.
 */
package com.prinodor.mmbang.vo;

public class LinkParams extends BaseVO {
	
	/**
	 * 跳转所需的targeturl
	 */
	public String targetUrl;

}
