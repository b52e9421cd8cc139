/*
 * Carries the extra data of a follow-up visit reply in one of two shapes, chosen by type (TYPE_0
 * or TYPE_1). Two groups of fields mirror each other: the agree group and the refuse group. Each
 * group holds a booking id, a status, a reply message id, and user and doctor reply texts with
 * matching image strings. The class only stores and returns values, so which group is filled, and
 * whether it matches type, is up to whoever builds the object.
 */
package com.calrevan.sdk.entity;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so default Java serialization covers the whole object.
 */
public class OrderReservationReviewBackExtMsg implements Serializable {

    // 用户返回预约复诊
    public static final int TYPE_0 = 0;
    // 用户同意了医生预约复诊的建议
    public static final int TYPE_1 = 1;
    // 当类型是预约复诊(type=0)的时候,所需要数据如下
    /**
     *  用户同意了我的预约复诊的建议的回复消息id
     */
    private long agreeMessageId;

    /**
     * 用户同意了我的预约复诊的建议的回复消息内容
     */
    private String userAgreeTextInfo;

    /**
     * 医生同意复诊回复文字
     */
    private String doctorAgreeTextInfo;

    /**
     * 预约复诊id(2)
     */
    private long refuseReservationReviewBackId;
    /**
     * 预约复诊状态(2)
     */
    private int refuseReservationReviewBackStatus;
    /**
     * 用户同意了我拒绝了我的预约复诊的建议的回复消息id(2)
     */
    private long refuseMessageId;
    /**
     * 用户同意了我拒绝了我的预约复诊的建议的回复消息内容(2)
     */
    private String userRefuseTextInfo;
    /**
     * 医生拒绝复诊回复文字(2)
     */
    private String doctorRefuseTextInfo;
    // 类型, TYPE_0 或 TYPE_1
    private int type;

    // 当类型是用户同意预约复诊(type=1)的时候,所需要数据如下
    /**
     * 预约复诊id
     */
    private long agreeReservationReviewBackId;
    /**
     * 预约复诊状态
     */
    private int agreeReservationReviewBackStatus;

    /**
     * The four image strings pair with the four reply texts (user or doctor, agree or refuse).
     * Like the texts, they stay null until set.
     */
    private String userAgreeTextImg;

    private String userRefuseTextImg;
    private String doctorAgreeTextImg;
    private String doctorRefuseTextImg;

    public long getAgreeReservationReviewBackId() {
        return agreeReservationReviewBackId;
    }

    /**
     * Stores the id as given. No check ties it to type or to the refuse-side id.
     */
    public void setAgreeReservationReviewBackId(
            long agreeReservationReviewBackId) {
        this.agreeReservationReviewBackId = agreeReservationReviewBackId;
    }

    public int getAgreeReservationReviewBackStatus() {
        return agreeReservationReviewBackStatus;
    }

    public void setAgreeReservationReviewBackStatus(
            int agreeReservationReviewBackStatus) {
        this.agreeReservationReviewBackStatus = agreeReservationReviewBackStatus;
    }

    public long getAgreeMessageId() {
        return agreeMessageId;
    }

    public void setAgreeMessageId(long agreeMessageId) {
        this.agreeMessageId = agreeMessageId;
    }

    public String getUserAgreeTextInfo() {
        return userAgreeTextInfo;
    }

    public void setUserAgreeTextInfo(String userAgreeTextInfo) {
        this.userAgreeTextInfo = userAgreeTextInfo;
    }

    public String getDoctorAgreeTextInfo() {
        return doctorAgreeTextInfo;
    }

    public void setDoctorAgreeTextInfo(String doctorAgreeTextInfo) {
        this.doctorAgreeTextInfo = doctorAgreeTextInfo;
    }

    /**
     * The refuse-side id and status are independent of the agree-side ones. Both groups can hold
     * values at once, and an unset one reads as 0.
     */
    public long getRefuseReservationReviewBackId() {
        return refuseReservationReviewBackId;
    }

    public void setRefuseReservationReviewBackId(
            long refuseReservationReviewBackId) {
        this.refuseReservationReviewBackId = refuseReservationReviewBackId;
    }

    public int getRefuseReservationReviewBackStatus() {
        return refuseReservationReviewBackStatus;
    }

    public void setRefuseReservationReviewBackStatus(
            int refuseReservationReviewBackStatus) {
        this.refuseReservationReviewBackStatus = refuseReservationReviewBackStatus;
    }

    public long getRefuseMessageId() {
        return refuseMessageId;
    }

    public void setRefuseMessageId(long refuseMessageId) {
        this.refuseMessageId = refuseMessageId;
    }

    public String getUserRefuseTextInfo() {
        return userRefuseTextInfo;
    }

    public void setUserRefuseTextInfo(String userRefuseTextInfo) {
        this.userRefuseTextInfo = userRefuseTextInfo;
    }

    public String getDoctorRefuseTextInfo() {
        return doctorRefuseTextInfo;
    }

    public void setDoctorRefuseTextInfo(String doctorRefuseTextInfo) {
        this.doctorRefuseTextInfo = doctorRefuseTextInfo;
    }

    /**
     * type starts at 0, so an object whose type was never set reads as TYPE_0. Any other int is
     * also kept as given.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDoctorRefuseTextImg() {
        return doctorRefuseTextImg;
    }

    public void setDoctorRefuseTextImg(String doctorRefuseTextImg) {
        this.doctorRefuseTextImg = doctorRefuseTextImg;
    }

    public String getUserAgreeTextImg() {
        return userAgreeTextImg;
    }

    public void setUserAgreeTextImg(String userAgreeTextImg) {
        this.userAgreeTextImg = userAgreeTextImg;
    }

    public String getDoctorAgreeTextImg() {
        return doctorAgreeTextImg;
    }

    public void setDoctorAgreeTextImg(String doctorAgreeTextImg) {
        this.doctorAgreeTextImg = doctorAgreeTextImg;
    }

    public String getUserRefuseTextImg() {
        return userRefuseTextImg;
    }

    public void setUserRefuseTextImg(String userRefuseTextImg) {
        this.userRefuseTextImg = userRefuseTextImg;
    }

}
