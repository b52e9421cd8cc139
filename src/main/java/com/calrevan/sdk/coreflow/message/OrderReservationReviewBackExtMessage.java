/*
 * Message wrapper that carries one OrderReservationReviewBackExtMsg entity as its payload, set and
 * read through a single property with no other state or checks.
 */
package com.calrevan.sdk.coreflow.message;

import com.calrevan.sdk.entity.OrderReservationReviewBackExtMsg;

import java.io.Serializable;

public class OrderReservationReviewBackExtMessage extends BaseMessage implements Serializable{
    /**
     * The getter returns null until the setter has been called.
     */
    private OrderReservationReviewBackExtMsg orderReservationReviewBackExtMsg;

    public OrderReservationReviewBackExtMsg getOrderReservationReviewBackExtMsg() {
        return orderReservationReviewBackExtMsg;
    }

    public void setOrderReservationReviewBackExtMsg(
            OrderReservationReviewBackExtMsg orderReservationReviewBackExtMsg) {
        this.orderReservationReviewBackExtMsg = orderReservationReviewBackExtMsg;
    }
}
