/*
 * Holds a memo, the id of the earlier order it refers to, and lists of symptoms and OrderMedicine
 * entries. The lists are stored and returned as the same references without copying, so a caller
 * that changes a returned list changes this object too.
 */
package com.calrevan.sdk.entity;

import com.calrevan.sdk.coreflow.message.OrderMedicine;

import java.io.Serializable;
import java.util.List;

/**
 * Body ("orderUserSendBackMsg") of a type 15 message.
 */
public class OrderUserSendBackMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    private String memo;
    /**
     * Primitive long, so it reads 0 until set.
     */
    private long oldOrderId;
    /**
     * Stays null until set; no empty list is created on demand.
     */
    private List<String> symptoms;
    private List<OrderMedicine> medicines;

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public long getOldOrderId() {
        return oldOrderId;
    }

    public void setOldOrderId(long oldOrderId) {
        this.oldOrderId = oldOrderId;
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
}
