/*
 * Pairs an order id with the advertisement text for that order. It is a plain mutable bean with no
 * checks, and the fixed serialVersionUID keeps serialized copies compatible.
 */
package com.calrevan.sdk.entity;

import java.io.Serializable;

/**
 * The face-to-face advertisement shown above an order's chat.
 */
public class Advertisement implements Serializable {
    private static final long serialVersionUID = 1L;

    private long orderId;
    private String content;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
