/*
 * Single-method contract that receives an ArrayList of BaseMessage objects to operate on.
 */
package com.calrevan.sdk.coreflow.order;

import com.calrevan.sdk.coreflow.message.BaseMessage;

import java.util.ArrayList;

public interface DraftOrderOperation {

    void operate(ArrayList<BaseMessage> messageInfos);

}
