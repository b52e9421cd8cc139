/*
 * Builds chat messages that the client creates itself rather than receives from the server. The
 * one-argument getMessage fills a new message of the subclass picked by the goal type with its
 * sender type, message type and the current time. The two-argument overload handles only the
 * sample pre-diagnosis case. That case reads cached messages for an earlier order through
 * ChatMessageCache and copies medicines and symptoms from a doctor-confirmation message into an
 * OrderUserSendBackMessage, which also stores a JSON copy of itself as content. Goal types without
 * a branch give null, so callers must check the result.
 */
package com.calrevan.sdk.coreflow.message;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.cache.ChatMessageCache;
import com.calrevan.sdk.commons.AppInfo;

import java.util.ArrayList;

public class MessageFactory {

    /**
     * Returns null for PrediagnoseSampleMessage and LocalAudioMessage, which have no branch in
     * this switch. The sample case needs an order id and is built by the two-argument overload
     * instead.
     */
    public static BaseMessage getMessage(MessageGoalType goalType){

        BaseMessage baseMessage = null;

        switch (goalType){
            case MessageSayEvaluate:
                TextMessage textMessage = new TextMessage();
                baseMessage = textMessage;
                // The message is marked as sent by the doctor and already read. Its creation time
                // is the device clock at the moment of the call.
                textMessage.setUserType(BaseMessage.MessageStatusDoctorSend);
                textMessage.setText("请对我本次预诊做个评价吧");
                textMessage.setReadStatus(BaseMessage.MessageStatusRead);
                textMessage.setMsgType(BaseMessage.MSG_TYPE_TEXT);
                textMessage.setCreateTime(System.currentTimeMillis());

                break;
            case MessageSayHelpCallDoctor:
                OrderNoticeMessage callDoctorMessage = new OrderNoticeMessage();
                baseMessage = callDoctorMessage;
                // User type 4 is a literal here, not a BaseMessage constant. The appointment
                // branch below sets the same value.
                callDoctorMessage.setUserType(4);
                callDoctorMessage.setMsgType(BaseMessage.MSG_TYPE_ORDER_NOTICE);
                callDoctorMessage.setCreateTime(System.currentTimeMillis());
                // Refresh runs before the notice is read, so the content reflects AppInfo's state
                // after the refresh.
                AppInfo.refresh();
                callDoctorMessage.setContent(AppInfo.getCallDoctorNotice());
                break;
            case AppointmentSayToDoctor:
                OrderNoticeMessage appointmentMessage = new OrderNoticeMessage();
                baseMessage = appointmentMessage;
                appointmentMessage.setUserType(4);
                appointmentMessage.setMsgType(BaseMessage.MSG_TYPE_ORDER_NOTICE);
                appointmentMessage.setCreateTime(System.currentTimeMillis());
                appointmentMessage.setContent("您的请求我已发给医生，如果等不及了，就告诉医生吧");
                break;
            // Only type, sender and time are set here. The image path stays unset for the caller
            // to fill in.
            case LocalImageMessage:
                ImageMessage imageMessage = new ImageMessage();
                baseMessage = imageMessage;
                imageMessage.setMsgType(BaseMessage.MSG_IMAGE);
                imageMessage.setUserType(BaseMessage.MessageStatusUserSend);
                imageMessage.setCreateTime(System.currentTimeMillis());
                break;
            default:
                break;
        }

        return baseMessage;
    }

    /**
     * Overload for goal types that need an earlier order id. Only PrediagnoseSampleMessage is
     * handled; every other value gives null.
     */
    public static BaseMessage getMessage(MessageGoalType goalType, long oldOrderId){

        BaseMessage baseMessage = null;
        switch (goalType){
            case PrediagnoseSampleMessage:
                baseMessage = createPreDiagnoseSampleMessage(oldOrderId);
                break;
            default:
                break;
        }
        return baseMessage;
    }

    /**
     * 预诊单样例
     */
    private static OrderUserSendBackMessage createPreDiagnoseSampleMessage(long oldOrderId){

        // Loads the earlier order's messages from the cache. getDataBaseHasData never returns
        // null, so the loop below simply runs zero times when nothing is cached.
        ArrayList<BaseMessage> baseMessages = getDataBaseHasData(EkuApplication.mContext, oldOrderId);

        OrderUserSendBackMessage orderUserSendBackMessage = new OrderUserSendBackMessage();
        // Each doctor-confirmation message overwrites the fields, so if there are several, the
        // last one in list order wins. If there are none, an empty OrderUserSendBackMessage with
        // no type or time is returned, never null.
        for (BaseMessage baseMessage : baseMessages) {
            if (baseMessage.getMsgType() == BaseMessage.MSG_TYPE_ORDER_DOCTOR_CONFIRM) {
                orderUserSendBackMessage.setMedicines(((OrderDoctorConfirmMessage)baseMessage).getMedicines());
                orderUserSendBackMessage.setSymptoms(((OrderDoctorConfirmMessage)baseMessage).getSymptoms());
                orderUserSendBackMessage.setMsgType(BaseMessage.MSG_TYPE_ORDER_USER_SEND_BACK_MSG);
                orderUserSendBackMessage.setMemo("上次预诊病例");
                orderUserSendBackMessage.setOldOrderId(oldOrderId);
                orderUserSendBackMessage.setCreateTime(System.currentTimeMillis());
                // The content JSON pairs msgType with the message nested under
                // orderUserSendBackMsg. MessageParser reads this same shape back for
                // MSG_TYPE_ORDER_USER_SEND_BACK_MSG.
                JSONObject json = new JSONObject();
                json.put("msgType", Integer.valueOf(BaseMessage.MSG_TYPE_ORDER_USER_SEND_BACK_MSG));
                json.put("orderUserSendBackMsg", orderUserSendBackMessage);
                orderUserSendBackMessage.setMsgContent(json.toJSONString());
            }
        }

        return orderUserSendBackMessage;
    }

    /**
     * Fetches the cached messages for the order id and replaces a null result with an empty list,
     * so callers can iterate without a null check.
     */
    private static ArrayList<BaseMessage> getDataBaseHasData(Context context, Long orderId){
        ArrayList< BaseMessage > baseMessages = (ArrayList<BaseMessage>) ChatMessageCache.getMessagesByOrderId(orderId);
        if (baseMessages == null) {
            baseMessages = new ArrayList<BaseMessage>();
        }
        return baseMessages;
    }

    /**
     * Selects which message getMessage builds, one switch branch per handled constant.
     * LocalAudioMessage has no branch in either overload.
     */
    public enum MessageGoalType {
        /**
         * 评价
         */
        MessageSayEvaluate,

        /**
         * 呼叫医生
         */
        MessageSayHelpCallDoctor,

        /**
         * 挂号指定医生
         */
        AppointmentSayToDoctor,

        /**
         * 重预诊样例-去填写
         */
        PrediagnoseSampleMessage,

        /**
         * 本地拍照保存图片类型
         */
        LocalImageMessage,

        /**
         * 语音
         */
        LocalAudioMessage
    }
}
