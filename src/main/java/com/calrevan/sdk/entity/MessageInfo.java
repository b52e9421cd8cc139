/*
 * Holds one chat message of an order conversation as a serializable bean: sender, read state, send
 * progress, type, text, and local and server paths of image and audio attachments. The integer
 * constants give the codes stored in readStatus, userType, msgEnd, msgType and imgDes, but no
 * setter checks that a value is one of them. Messages order by send time through compareTo, so
 * Collections.sort on a list of them puts the oldest first.
 */
package com.calrevan.sdk.entity;

import com.calrevan.sdk.coreflow.message.OrderDoctorAddOrderMsg;

import java.io.Serializable;

/**
 * 消息
 */

public class MessageInfo implements Serializable, Comparable<MessageInfo> {

    /**
     * A fixed serial version keeps earlier serialized instances readable after the class changes,
     * as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Codes for readStatus. An unset readStatus is 0, so a new message reads as unread.
     */
    public static final int MessageStatusUnRead = 0;

    public static final int MessageStatusRead = 1;

    /**
     * The sender codes for userType reuse the numbers of the read-status codes, so 1 means read in
     * readStatus and user in userType. The field in use decides the meaning.
     */
    public static final int MessageStatusDoctorSend = 2; // 咨询订单医生问诊

    public static final int MessageStatusUserSend = 1;   // 用户

    public static final int MessageStatusSystemSend = 0; // 系统

    /**
     * A fourth sender code beyond the 0 to 2 listed on the userType field.
     */
    public static final int MessageStatusPrediagnoseSuccessSystemSend = 4; // 诊前辅助成功

    // 等同is_end(1:进行中或失败开始 ,2:完成, 3:未开始)
    public static final int MsgFailSend = 0;

    /**
     * msgEnd starts at 0, the MsgFailSend value above, so a new message reads as failed until
     * msgEnd is set.
     */
    public static final int MsgInSend = 1;

    public static final int MsgEndSend = 2;

    public static final int MsgNotStart = 3;

    /**
     * 自定义文本
     */
    public static final int ImageDesPart = 0;
    /**
     * 图片为检查结果
     */
    public static final int ImageDesReport = 1;
    /**
     * 图片为药品
     */
    public static final int ImageDesMedicineSingle = 2;
    /**
     * 图片描述是问诊
     */
    public static final int ImageDesDiagnosis = 3;
    /**
     * 图片描述是其他帮助
     */
    public static final int ImageDesOther = 4;

    /**
     * 消息类型
     */
    public static final int MSG_AUDIO = 3;
    /**
     * The msgType codes skip 12 and 14, and custom kinds start at 100. An unset msgType is 0,
     * which matches none of them.
     */
    public static final int MSG_IMAGE_AUDIO = 4;
    public static final int MSG_IMAGE = 5;
    public static final int MSG_TYPE_TEXT = 6;
    //消息类型-订单状态消息类型
    public static final int MSG_TYPE_ORDER_NOTICE = 7; // 完成与取消
    public static final int MSG_TYPE_ORDER_DOCTOR_PRE = 8; // 问诊前,医生接诊信息
    public static final int MSG_TYPE_ORDER_MEDICINE = 9; // 问诊后,药品列表
    public static final int MSG_TYPE_ORDER_DOCTOR_CONFIRM = 10;
    public static final int MSG_TYPE_ORDER_DOCTOR_ADD_ORDER_MSG = 11; // 开单结果
    public static final int MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_MSG = 13; // 我要预约复诊
    public static final int MSG_TYPE_ORDER_USER_SEND_BACK_MSG = 15; // 用户变更医生
    public static final int MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_EXT_MSG = 16; // 预约复诊结果
    // 自定义消息 //
    public static final int MSG_TYPE_CUSTOM = 100;// 自定义
    public static final int MSG_USER_COMMIT = 101;// 用户评价
    public static final int MSG_TYPE_CUSTOM_CHANGE_DOCTOR = 102; // 伪变更医生结果

    /*
     * 消息序号
     */
    private int id;

    /**
     * 订单号
     */
    private long orderId;

    /**
     * 账单逻辑id(作废)
     */
    private long msgSerId;

    /**
     * 消息类型
     */
    private int msgType;

    /**
     * 发送时间
     */
    private long sendTime;

    /**
     * 未读 0未读，1已读
     */
    private int readStatus;

    /**
     * 用户类型：0:系统 1：用户自己 2：医生
     */
    private int userType;

    /**
     * 消息内容
     */
    private String text;

    /**
     * 是否结束 等同is_end(1:进行中或失败开始 ,2:完成, 3:未开始)
     */
    private int msgEnd;

    /**
     * 发送的本地图片
     */
    private String imgPath;

    /**
     * 服务器图片地址
     */
    private String imgSerPath;

    /**
     * 图片描述
     */
    private int imgDes;

    /**
     * 语音本地地址
     */
    private String audioPath;

    /**
     * 服务器语音地址
     */
    private String audioSerPath;

    /**
     * 语音时间
     */
    private int audioTime;

    /**
     * Null until setOrderDoctorAddOrderMsg is called. Nothing in this class ties it to a
     * particular msgType.
     */
    private OrderDoctorAddOrderMsg orderDoctorAddOrderMsg;

    public OrderDoctorAddOrderMsg getOrderDoctorAddOrderMsg() {
        return orderDoctorAddOrderMsg;
    }

    public void setOrderDoctorAddOrderMsg(OrderDoctorAddOrderMsg orderDoctorAddOrderMsg) {
        this.orderDoctorAddOrderMsg = orderDoctorAddOrderMsg;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAudioSerPath() {
        return audioSerPath;
    }

    public void setAudioSerPath(String audioSerPath) {
        this.audioSerPath = audioSerPath;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    public int getImgDes() {
        return imgDes;
    }

    public void setImgDes(int imgDes) {
        this.imgDes = imgDes;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgSerPath() {
        return imgSerPath;
    }

    public void setImgSerPath(String imgSerPath) {
        this.imgSerPath = imgSerPath;
    }

    public int getMsgEnd() {
        return msgEnd;
    }

    public void setMsgEnd(int msgEnd) {
        this.msgEnd = msgEnd;
    }

    public long getMsgSerId() {
        return msgSerId;
    }

    public void setMsgSerId(long msgSerId) {
        this.msgSerId = msgSerId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Orders by sendTime only, ascending: a message with sendTime 100 against one with 200 gives
     * -1. Equal times give 0 whatever the other fields hold, so a TreeSet keeps only one of two
     * messages sent at the same time. Comparing explicitly, rather than subtracting and casting
     * the long difference to int, avoids overflow. A null argument throws NullPointerException.
     */
    @Override
    public int compareTo(MessageInfo another) {
        if (this.sendTime == another.getSendTime()) {
            return 0;
        } else if (this.sendTime < another.getSendTime()) {
            return -1;
        } else {
            return 1;
        }
    }
}
