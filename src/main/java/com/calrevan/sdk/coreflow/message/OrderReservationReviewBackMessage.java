/*
 * Message for a reservation review reply: it carries two info texts, the reply id, a status code,
 * a day value, symptom texts and OrderMedicine entries, each read and written through plain
 * getters and setters.
 */
package com.calrevan.sdk.coreflow.message;

import java.io.Serializable;
import java.util.List;

public class OrderReservationReviewBackMessage extends BaseMessage implements Serializable{
    /**
     * STATUS_1 to STATUS_4 name the status values 1 through 4; setStatus stores any int without
     * checking it against them.
     */
    public static final int STATUS_1 = 0x1;
    public static final int STATUS_2 = 0x2;
    public static final int STATUS_3 = 0x3;
    public static final int STATUS_4 = 0x4;
    private String reservationReviewBackInfo;
    private String reservationReviewBackInfo2;
    /**
     * The id and status default to 0 until set, and a status of 0 matches none of the STATUS
     * constants.
     */
    private long reservationReviewBackId;
    private int status;//状态码
    private int day;
    /**
     * Both lists are stored and returned by reference, so callers share them with this message;
     * they stay null until set.
     */
    private List<String> symptoms;
    private List<OrderMedicine> medicines;

    public String getReservationReviewBackInfo2() {
        return reservationReviewBackInfo2;
    }

    public void setReservationReviewBackInfo2(String reservationReviewBackInfo2) {
        this.reservationReviewBackInfo2 = reservationReviewBackInfo2;
    }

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
