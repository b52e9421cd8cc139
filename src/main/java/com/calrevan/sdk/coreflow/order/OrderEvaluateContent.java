/*
 * Holds a user's evaluation of an order: the order id, several int confirmation flags, a free-text
 * evaluation and a message, read by OrderEvaluatePost to build its request.
 */
package com.calrevan.sdk.coreflow.order;

import java.io.Serializable;

public class OrderEvaluateContent implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * Sent as orderId by OrderEvaluatePost's order path, and on both of its paths used as the
     * folder name where audio attachments are looked up.
     */
    private long orderId;
    /**
     * 需要追加选择
     */
    private int wantpay;
    /**
     * 医生态度好 userConfirmGoodManner
     */
    private int userConfirmGoodManner;
    /**
     * 医生能干 userConfirmGetHelp
     */
    private int userConfirmGetHelp;
    /**
     * 医生分享 userConfirmShare
     */
    private int userConfirmShare;
    /**
     * 留言 userEvaluation
     */
    private String userEvaluation;

    /**
     * Sent as msg only when neither null nor empty; userEvaluation follows the same rule.
     */
    private String msg;

    public void setOrderId(long orderId){
        this.orderId = orderId;
    }

    public long getOrderId(){
        return orderId;
    }

    public void setWantpay(int wantpay){
        this.wantpay = wantpay;
    }

    public int getWantpay(){
        return this.wantpay;
    }

    public void setUserConfirmGoodManner(int userConfirmGoodManner){
        this.userConfirmGoodManner = userConfirmGoodManner;
    }

    public int getUserConfirmGoodManner(){
        return this.userConfirmGoodManner;
    }

    public void setUserConfirmGetHelp(int userConfirmGetHelp){
        this.userConfirmGetHelp = userConfirmGetHelp;
    }

    public int getUserConfirmGetHelp(){
        return this.userConfirmGetHelp;
    }

    public void setUserConfirmShare(int userConfirmShare){
        this.userConfirmShare = userConfirmShare;
    }

    public int getUserConfirmShare(){
        return this.userConfirmShare;
    }

    public void setUserEvaluation(String userEvaluation){
        this.userEvaluation = userEvaluation;
    }

    public String getUserEvaluation(){
        return this.userEvaluation;
    }

    public void setMsg(String msg){
        this.msg = msg;
    }

    public String getMsg(){
        return this.msg;
    }

}
