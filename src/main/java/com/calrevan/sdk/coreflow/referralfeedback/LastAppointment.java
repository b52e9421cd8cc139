/*
 * Holds one string, the notice text of an order's latest appointment, with a plain getter and
 * setter. Nothing is checked, so a null stays null.
 */
package com.calrevan.sdk.coreflow.referralfeedback;

import java.io.Serializable;

/**
 * The latest appointment notice of an order, shown in the order list.
 */
public class LastAppointment implements Serializable {
    private static final long serialVersionUID = 1L;

    private String noticeContent;

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }
}
