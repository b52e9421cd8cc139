/*
 * Holds one follow-up booking returned by the user: its id, two text fields (the second described
 * as an image address), a day count, a status code, a medicine list and symptom tags. It has only
 * getters and setters and fills in no defaults, so unset lists are null.
 */
package com.calrevan.sdk.entity;

import com.calrevan.sdk.coreflow.message.OrderMedicine;

import java.util.List;

public class OrderReservationReviewBackMsg {

    /**
     * 预约复诊id
     */
    private long reservationReviewBackId;
    /**
     * 用户返回预约复诊信息
     */
    private String reservationReviewBackInfo;
    /**
     * 用户返回预约复诊信息2(图片地址)
     */
    private String reservationReviewBackInfo2;

    /**
     * 复诊天数
     */
    private int day;

    /**
     * 状态
     */
    private int status;

    /**
     * 药品列表
     */
    private List<OrderMedicine> medicines;

    /**
     * 标签
     */
    private List<String> symptoms;

    public String getReservationReviewBackInfo2() {
        return reservationReviewBackInfo2;
    }

    public void setReservationReviewBackInfo2(String reservationReviewBackInfo2) {
        this.reservationReviewBackInfo2 = reservationReviewBackInfo2;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this object.
     * The same holds for the medicine list.
     */
    public List<String> getSymptoms() {
        return symptoms;
    }

    public void setSymptoms(List<String> symptoms) {
        this.symptoms = symptoms;
    }

    public List<OrderMedicine> getMedicines() {
        return medicines;
    }

    public void setMedicines(List<OrderMedicine> medicines) {
        this.medicines = medicines;
    }

    /**
     * day starts at 0 and is not range-checked, so zero or negative counts are kept as given.
     */
    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getReservationReviewBackInfo() {
        return reservationReviewBackInfo;
    }

    public void setReservationReviewBackInfo(String reservationReviewBackInfo) {
        this.reservationReviewBackInfo = reservationReviewBackInfo;
    }

    public long getReservationReviewBackId() {
        return reservationReviewBackId;
    }

    public void setReservationReviewBackId(long reservationReviewBackId) {
        this.reservationReviewBackId = reservationReviewBackId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
