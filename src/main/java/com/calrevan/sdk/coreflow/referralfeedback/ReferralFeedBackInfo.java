/*
 * Holds the state of an appointment-request feedback as a plain Serializable bean. It keeps a
 * doctor id, a record id, a list of order ids, an entry type, a status and a new order id. Every
 * field is private and reached only through a getter and setter that assign or return it
 * unchanged. The int constants give names to the status, review and type codes, but no code here
 * checks that a stored value is one of them.
 */
package com.calrevan.sdk.coreflow.referralfeedback;

import java.io.Serializable;
import java.util.List;

/**
 * 获取申请预约服务的状态
 */
public class ReferralFeedBackInfo implements Serializable {
    /**
     * This is the fixed stream version for Java serialization. Changing it makes data written
     * under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    public static final int FEED_BACK_STATUS_0 = 0;// 未申请
    public static final int FEED_BACK_STATUS_1 = 1;// 已申请
    public static final int FEED_BACK_STATUS_2 = 2;// 已确认
    public static final int FEED_BACK_STATUS_3 = 3;// 已拒绝
    public final static int TYPE_1 = 1; // 点击【确认】进入的订单评价
    public final static int TYPE_2 = 2; // 点击批量评价按钮进入的订单评价
    private int did;
    private int id;
    /**
     * setOrderIds stores the list it is given, not a copy, and getOrderIds hands back the same
     * reference. Changes made through either side therefore show up in this object.
     */
    private List<Long> orderIds;
    /**
     * type is meant to hold TYPE_1 or TYPE_2, but setType stores any int as given, including 0
     * when it is never set.
     */
    private int type;
    /**
     * status may be compared with either the FEED_BACK_STATUS codes or the REVIEW_STATUS codes.
     * The two sets overlap in values 0 to 3, so a raw value of 2 alone does not say which meaning
     * applies.
     */
    private int status;
    private int newOrderId;
    /**STATUS_0_初始化状态，可评价*/
    public final static int REVIEW_STATUS_0 = 0;
    /**STATUS_1_初始化状态，不可评价*/
    public final static int REVIEW_STATUS_1 = 1;
    /**STATUS_1_拒绝状态，可评价*/
    public final static int REVIEW_STATUS_2 = 2;
    /**STATUS_1_拒绝状态，不可评价*/
    public final static int REVIEW_STATUS_3 = 3;
    /**STATUS_1_确认状态,不可评价*/
    public final static int REVIEW_STATUS_4 = 4;
    /**STATUS_1_确认状态,已经评价*/
    public final static int REVIEW_STATUS_5 = 5;

    /**STATUS_1_未加号状态，不可评价*/
    public final static int REVIEW_STATUS_6 = 6;
    /**STATUS_1_加号状态，可评价*/
    public final static int REVIEW_STATUS_7 = 7;



    public void setDid(int did) {
        this.did = did;
    }

    public int getDid() {
        return did;
    }

    public void setID(int id) {
        this.id = id;
    }

    public int getID() {
        return id;
    }

    public void setOrderIds(List<Long> orderIds) {
        this.orderIds = orderIds;
    }

    public List<Long> getOrderIds() {
        return orderIds;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * newOrderId is an int, while the ids in orderIds are Long. An order id above
     * Integer.MAX_VALUE (2147483647) fits the list but not this field.
     */
    public void setNewOrderId(int newOrderId) {
        this.newOrderId = newOrderId;
    }

    public int getNewOrderId() {
        return newOrderId;
    }
}
