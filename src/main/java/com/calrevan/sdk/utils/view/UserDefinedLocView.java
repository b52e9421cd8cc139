/*
 * View-side location callbacks, where success delivers an address string and failure carries only
 * a message.
 */
package com.calrevan.sdk.utils.view;

public interface UserDefinedLocView{
	/**
	 * 开始获取用户定位
	 */
	public void userDefinedLocStart();
	/**
	 * 获取用户定位成功
	 */
	public void userDefinedLocSuccess(int type, String address);
	/**
	 * 获取用户定位失败
	 */
	public void userDefinedLocFailed(String message);
}
