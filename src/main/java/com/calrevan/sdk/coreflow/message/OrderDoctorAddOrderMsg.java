/*
 * Message carrying what a doctor added to an order: symptom texts, OrderMedicine entries, a
 * confirm time, a linked order id and review feedback text, held as plain fields with getters and
 * setters.
 */
package com.calrevan.sdk.coreflow.message;

import java.io.Serializable;
import java.util.List;

public class OrderDoctorAddOrderMsg extends BaseMessage implements Serializable {
    /**
     * The list setters store the caller's list and the getters return that same reference, so
     * changes made through either side are seen by this message.
     */
    private List<String> symptoms;
    private List<OrderMedicine> medicines;
    private long doctorConfirmOrderTime;
    private long detailOrderId;
    private String reviewFeedBackText;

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
     * 医生确诊时间
     */
    public long getDoctorConfirmOrderTime() {
        return doctorConfirmOrderTime;
    }
    /**
     * 设置医生确诊时间
     */
    public void setDoctorConfirmOrderTime(long doctorConfirmOrderTime) {
        this.doctorConfirmOrderTime = doctorConfirmOrderTime;
    }

    /**
     * getOldOrderID and setOldOrderID read and write the detailOrderId field.
     */
    public long getOldOrderID() {
        return detailOrderId;
    }

    public void setOldOrderID(long detailOrderId) {
        this.detailOrderId = detailOrderId;
    }
    /**
     * 获取反馈信息
     */
    public String getReviewFeedBackText() {
        return reviewFeedBackText;
    }
    /**
     * 设置反馈信息
     */
    public void setReviewFeedBackText(String reviewFeedBackText) {
        this.reviewFeedBackText = reviewFeedBackText;
    }
}
