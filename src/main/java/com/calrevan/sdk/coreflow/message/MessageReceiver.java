/*
 * Relays each MessageInfo delivered through ComponentReceiver, under action msg_action and
 * identity message_receive, to a single settable callback. setReceiverCallBack must be called
 * before the first receive, because receive calls the callback without a null check.
 */
package com.calrevan.sdk.coreflow.message;

import com.calrevan.sdk.coreflow.ComponentReceiver;
import com.calrevan.sdk.coreflow.ReceiverCallBack;
import com.calrevan.sdk.entity.MessageInfo;

public class MessageReceiver extends ComponentReceiver<MessageInfo> {

    public ReceiverCallBack<MessageInfo> receiverCallBack;


    public void setReceiverCallBack(ReceiverCallBack<MessageInfo> receiverCallBack) {
        this.receiverCallBack = receiverCallBack;
    }

    @Override
    public void receive(MessageInfo info) {
        receiverCallBack.callback(info);
    }

    @Override
    public String getAction() {
        return "msg_action";
    }

    @Override
    public String getIdentity() {
        return "message_receive";
    }
}
