/*
 * Profile data from a social login: user id, secret, nickname, platform, avatar and location.
 */
package com.prinodor.mmbang.vo;

@SuppressWarnings("UnusedDeclaration")
public class SNSInfoVO extends BaseVO {
	public String province;
	public String sns_uid;
	public String sns_secret;
	public String nickname;
	public String platform;
	public String avatar;
    public String city;
}
