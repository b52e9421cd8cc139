/*
 * Holds a user's account profile: id, login password, real name, mobile, gender, avatar and a
 * punishment status. It also keeps QQ and Weibo openids and tokens with their expiry times, and
 * XMPP credentials. It is a mutable bean with no logic; each setter stores its argument unchanged,
 * and each getter returns the stored value or reference.
 */
package com.calrevan.sdk.entity;

import java.util.Date;

/**
 * 用户信息
 */

public class User {

    /**
     * 用户id
     */
    private int id;

    /**
     * 密码
     */
    private String password;

    /***
     * 用户真实姓名
     */
    private String name;

    /***
     * 用户手机号
     */
    private String mobile;

    /***
     * 用户性别，1:男，2:女
     */
    private int gender;

    /***
     * QQ openid
     */
    private String qqOpenid;

    /***
     * QQtoken
     */
    private String qqToken;

    /***
     * QQtoken 有效期
     */
    private Date qqTokenTime;

    /***
     * 微博 openid
     */
    private long weiboOpenid;

    /***
     * 微博token
     */
    private String weiboToken;

    /***
     * 微博token 有效期
     */
    private Date weiboTokenTime;

    /***
     * 用户头像
     */
    private String userAvatar;
    /**
     * 惩罚状态
     */
    private int punishStatus;

    /**
     * The account name and password for the XMPP connection, kept as plain strings like the login
     * password.
     */
    private String xmppName;
    private String xmppPsw;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * No punishStatus codes are defined here. An unset value reads as 0, and any int is accepted.
     */
    public void setPunishStatus(int punishStatus) {
        this.punishStatus = punishStatus;
    }

    public int getPunishStatus() {
        return punishStatus;
    }

    public String getXmppName() {
        return xmppName;
    }

    public void setXmppName(String xmppName) {
        this.xmppName = xmppName;
    }

    public String getXmppPsw() {
        return xmppPsw;
    }

    public void setXmppPsw(String xmppPsw) {
        this.xmppPsw = xmppPsw;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Accepts any int: only 1 and 2 are described, and an unset gender reads as 0.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getQqOpenid() {
        return qqOpenid;
    }

    public void setQqOpenid(String qqOpenid) {
        this.qqOpenid = qqOpenid;
    }

    public String getQqToken() {
        return qqToken;
    }

    public void setQqToken(String qqToken) {
        this.qqToken = qqToken;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing it from outside changes this user's
     * expiry time. The Weibo expiry behaves the same way.
     */
    public Date getQqTokenTime() {
        return qqTokenTime;
    }

    public void setQqTokenTime(Date qqTokenTime) {
        this.qqTokenTime = qqTokenTime;
    }

    /**
     * The Weibo openid is a long while the QQ openid is a String. An unset Weibo openid therefore
     * reads as 0 rather than null.
     */
    public long getWeiboOpenid() {
        return weiboOpenid;
    }

    public void setWeiboOpenid(long weiboOpenid) {
        this.weiboOpenid = weiboOpenid;
    }

    public String getWeiboToken() {
        return weiboToken;
    }

    public void setWeiboToken(String weiboToken) {
        this.weiboToken = weiboToken;
    }

    public Date getWeiboTokenTime() {
        return weiboTokenTime;
    }

    public void setWeiboTokenTime(Date weiboTokenTime) {
        this.weiboTokenTime = weiboTokenTime;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

}
