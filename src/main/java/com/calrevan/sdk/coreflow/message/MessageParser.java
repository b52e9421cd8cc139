/*
 * Turns one server message JSON object, parsed with fastjson, into the BaseMessage subclass
 * matching its msgType. Most branches re-serialize the object, bind it with Gson, then copy fields
 * Gson does not map, such as id into msgSerID and the raw JSON into msgContent. The review-back,
 * ext, send-back, advertising and card branches instead read a nested body object, fill a message
 * by hand and return at once. When that body is absent they fall through to the next case. The
 * first three chain into the supplement-info case and the last two into the default
 * OrderNoticeMessage. Null input and the doctor-pre and doctor-confirm types give null.
 */
package com.calrevan.sdk.coreflow.message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.entity.OrderReservationReviewBackExtMsg;
import com.calrevan.sdk.entity.OrderReservationReviewBackMsg;
import com.calrevan.sdk.entity.OrderUserSendBackMsg;
import com.calrevan.sdk.utils.EkuClientLog;
import com.calrevan.sdk.utils.GsonUtil;

import java.util.ArrayList;

import com.google.gson.Gson;

/**
 * 消息解析
 */
public class MessageParser {

    /**
     * One Gson instance, reused for every parse call on this parser.
     */
    private Gson gson;

    public MessageParser() {
        gson = new Gson();
    }

    /**
     * Returns null for null input. Otherwise the result depends on msgType, which getIntValue
     * reads as 0 when absent.
     */
    public BaseMessage parseMsgJSONObject(JSONObject jsonObject) {
        BaseMessage message = null;
        if (jsonObject == null) {
            return message;
        }
        EkuClientLog.d("message:->",jsonObject.toJSONString());
        int msgType = jsonObject.getIntValue("msgType");

        switch (msgType) {
            case BaseMessage.MSG_AUDIO:

                // audioTime is read and removed before Gson binding, then set explicitly
                // afterwards. The removal also changes the caller's JSONObject.
                int audioTime = jsonObject.getIntValue("audioTime");
                jsonObject.remove("audioTime");
                message = gson.fromJson(jsonObject.toJSONString(), AudioMessage.class);
                // 处理一些特殊数据
                if (message != null) {
                    ((AudioMessage) message).setAudioTime(audioTime);
                    ((AudioMessage) message).setMsgSerID(jsonObject.getIntValue("id"));
                }

                break;
            case BaseMessage.MSG_IMAGE_AUDIO:
                message = gson.fromJson(jsonObject.toJSONString(), ImageAudioMessage.class);
                if (message != null) {
                    ((ImageAudioMessage) message).setMsgSerID(jsonObject.getIntValue("id"));
                }
                break;
            case BaseMessage.MSG_IMAGE:
                message = gson.fromJson(jsonObject.toJSONString(), ImageMessage.class);

                if (message != null) {
                    ((ImageMessage) message).setMsgSerID(jsonObject.getIntValue("id"));
                }

                break;
            case BaseMessage.MSG_TYPE_TEXT:
                // Text messages keep the full JSON string as msgContent in addition to the
                // Gson-bound fields.
                message = gson.fromJson(jsonObject.toJSONString(), TextMessage.class);
                if (message != null) {
                    ((TextMessage) message).setMsgSerID(jsonObject.getIntValue("id"));
                    ((TextMessage) message).setMsgContent(jsonObject.toJSONString());
                }

                break;

            case BaseMessage.MSG_TYPE_ORDER_NOTICE:
                // The notice's content and img come from the nested orderNoticeMsg object, not
                // from top-level fields. That object must be present, because getString is chained
                // on it directly.
                message = gson.fromJson(jsonObject.toJSONString(), OrderNoticeMessage.class);
                if (message != null) {
                    ((OrderNoticeMessage) message).setContent(jsonObject.getJSONObject("orderNoticeMsg").getString("content"));
                    ((OrderNoticeMessage) message).setImg(jsonObject.getJSONObject("orderNoticeMsg").getString("img"));
                    ((OrderNoticeMessage) message).setMsgContent(jsonObject.toJSONString());
                    ((OrderNoticeMessage) message).setMsgSerID(jsonObject.getIntValue("id"));
                }

                break;

            // Doctor-pre messages, like doctor-confirm below, are not parsed and leave the result
            // null.
            case BaseMessage.MSG_TYPE_ORDER_DOCTOR_PRE:
                break;

            case BaseMessage.MSG_TYPE_ORDER_MEDICINE:

                // Medicines and symptoms live in the nested orderMedicineMsg object. It must be
                // present, because containsKey is called on it without a null check.
                JSONObject orderMedicineMsg = jsonObject.getJSONObject("orderMedicineMsg");
                message = gson.fromJson(jsonObject.toJSONString(), MedicineMessage.class);
                MedicineMessage.OrderMedicineMsg medicineMsg = new MedicineMessage.OrderMedicineMsg();
                if (orderMedicineMsg.containsKey("medicines")) {
                    JSONArray jsonArray = orderMedicineMsg.getJSONArray("medicines");
                    ArrayList<OrderMedicine> orderMedicines = new ArrayList<OrderMedicine>();
                    // Each medicine element is bound on its own with Gson and null results are
                    // dropped, so the list can be shorter than the JSON array.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        OrderMedicine orderMedicine = gson.fromJson(jsonArray.getString(i), OrderMedicine.class);
                        if (orderMedicine != null) {
                            orderMedicines.add(orderMedicine);
                        }
                    }
                    medicineMsg.setOrderMedicines(orderMedicines);
                }
                if (orderMedicineMsg.containsKey("symptoms")) {
                    ArrayList<String> symptoms = new ArrayList<String>();
                    for (int i = 0; i < orderMedicineMsg.getJSONArray("symptoms").size(); i++) {
                        symptoms.add(orderMedicineMsg.getJSONArray("symptoms").getString(i));
                    }
                    medicineMsg.setSymptoms(symptoms);
                }

                // The lists are built before the null check on message, so they are discarded if
                // Gson returned null.
                if (message != null) {
                    ((MedicineMessage) message).setOrderMedicineMsg(medicineMsg);
                    ((MedicineMessage) message).setMsgContent(jsonObject.toJSONString());
                    ((MedicineMessage) message).setMsgSerID(jsonObject.getIntValue("id"));
                }
                break;
            case BaseMessage.MSG_TYPE_ORDER_DOCTOR_CONFIRM:
                break;
            case BaseMessage.MSG_TYPE_ORDER_DOCTOR_ADD_ORDER_MSG:
                // Gson binds the top-level object. The order id, confirm time and symptoms then
                // come from the nested orderDoctorAddOrderMsg object, which must be present for
                // this branch.
                OrderDoctorAddOrderMsg orderDoctorAddOrderMsg = gson.fromJson(jsonObject.toJSONString(), OrderDoctorAddOrderMsg.class);
                message = orderDoctorAddOrderMsg;
                if (message != null) {
                    ((OrderDoctorAddOrderMsg) message).setMedicines(orderDoctorAddOrderMsg.getMedicines());
                    ((OrderDoctorAddOrderMsg) message).setOldOrderID(jsonObject.getJSONObject("orderDoctorAddOrderMsg").getLongValue("orderId"));
                    ((OrderDoctorAddOrderMsg) message).setDoctorConfirmOrderTime(jsonObject.getJSONObject("orderDoctorAddOrderMsg").getLongValue("doctorConfirmOrderTime"));
                    // Symptoms are copied element by element from the nested array as strings.
                    ArrayList<String> doctorSymptoms = new ArrayList<String>();
                    JSONArray symptoms = jsonObject.getJSONObject("orderDoctorAddOrderMsg").getJSONArray("symptoms");
                    for (int i = 0; i < symptoms.size(); i++) {
                        doctorSymptoms.add(symptoms.getString(i));
                    }
                    ((OrderDoctorAddOrderMsg) message).setSymptoms(doctorSymptoms);
                    ((OrderDoctorAddOrderMsg) message).setMsgContent(jsonObject.toJSONString());
                    ((OrderDoctorAddOrderMsg) message).setMsgSerID(jsonObject.getIntValue("id"));
                }
                break;
            case BaseMessage.MSG_TYPE_APPOINTMENT_MSG:
                message = gson.fromJson(jsonObject.toJSONString(), AppointmentMessage.class);
                if (message != null) {
                    ((AppointmentMessage) message).setMsgSerID(jsonObject.getIntValue("id"));
                    ((AppointmentMessage) message).setMsgContent(jsonObject.toJSONString());
                }
                break;
            case BaseMessage.MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_MSG:
                // When the nested body exists, this case always returns directly, skipping the
                // final return. A body that GsonUtil binds to null makes the whole parse return
                // null.
                JSONObject orderReservationReviewBackMsg = jsonObject.getJSONObject("orderReservationReviewBackMsg");
                if(orderReservationReviewBackMsg != null) {
                    OrderReservationReviewBackMsg reservationReviewBackMsg =  GsonUtil.getInstance().fromJson(orderReservationReviewBackMsg.toJSONString(),
                            OrderReservationReviewBackMsg.class);
                    if(reservationReviewBackMsg == null) {
                        return null;
                    }
                    OrderReservationReviewBackMessage reservationReviewBackMessage = new OrderReservationReviewBackMessage();
                    reservationReviewBackMessage.setMedicines(reservationReviewBackMsg.getMedicines());
                    reservationReviewBackMessage.setSymptoms(reservationReviewBackMsg.getSymptoms());
                    reservationReviewBackMessage.setDay(reservationReviewBackMsg.getDay());
                    reservationReviewBackMessage.setReservationReviewBackInfo(reservationReviewBackMsg.getReservationReviewBackInfo());
                    reservationReviewBackMessage.setReservationReviewBackId(reservationReviewBackMsg.getReservationReviewBackId());
                    reservationReviewBackMessage.setStatus(reservationReviewBackMsg.getStatus());
                    reservationReviewBackMessage.setReservationReviewBackInfo2(reservationReviewBackMsg.getReservationReviewBackInfo2());
                    reservationReviewBackMessage.setMsgSerID(jsonObject.getIntValue("id"));
                    // Envelope fields come from the top-level object, with sendTime mapped to
                    // createTime. The hand-built branches below repeat this mapping.
                    reservationReviewBackMessage.setUserType(jsonObject.getIntValue("userType"));
                    reservationReviewBackMessage.setMsgType(jsonObject.getIntValue("msgType"));
                    reservationReviewBackMessage.setOrderId(jsonObject.getLongValue("orderId"));
                    reservationReviewBackMessage.setCreateTime(jsonObject.getLongValue("sendTime"));
                    reservationReviewBackMessage.setServerTime(jsonObject.getLongValue("serverTime"));
                    reservationReviewBackMessage.setShowType(jsonObject.getIntValue("showType"));
                    reservationReviewBackMessage.setMsgContent(jsonObject.toJSONString());
                    return reservationReviewBackMessage;
                }
                // 缺少消息体时继续匹配下一分支
            case BaseMessage.MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_EXT_MSG:
                // Reached for its own msgType or by fall-through from a review-back message
                // without a body. In the fall-through case the built message keeps the review-back
                // msgType, because msgType is read from the JSON.
                JSONObject orderReservationReviewBackExtMsg = jsonObject.getJSONObject("orderReservationReviewBackExtMsg");
                if(orderReservationReviewBackExtMsg != null) {
                    OrderReservationReviewBackExtMsg reviewBackExtMsg = jsonObject.getObject("orderReservationReviewBackExtMsg", OrderReservationReviewBackExtMsg.class);
                    OrderReservationReviewBackExtMessage reservationReviewBackExtMsg = new OrderReservationReviewBackExtMessage();
                    reservationReviewBackExtMsg.setOrderReservationReviewBackExtMsg(reviewBackExtMsg);
                    reservationReviewBackExtMsg.setMsgSerID(jsonObject.getIntValue("id"));
                    reservationReviewBackExtMsg.setUserType(jsonObject.getIntValue("userType"));
                    reservationReviewBackExtMsg.setMsgType(jsonObject.getIntValue("msgType"));
                    reservationReviewBackExtMsg.setOrderId(jsonObject.getLongValue("orderId"));
                    reservationReviewBackExtMsg.setCreateTime(jsonObject.getLongValue("sendTime"));
                    reservationReviewBackExtMsg.setServerTime(jsonObject.getLongValue("serverTime"));
                    reservationReviewBackExtMsg.setShowType(jsonObject.getIntValue("showType"));
                    reservationReviewBackExtMsg.setMsgContent(jsonObject.toJSONString());
                    return reservationReviewBackExtMsg;
                }
                // 缺少消息体时继续匹配下一分支
            case BaseMessage.MSG_TYPE_ORDER_USER_SEND_BACK_MSG:
                // A review-back message lacking both its own body and the ext body can also reach
                // this case. If it carries orderUserSendBackMsg, it is built as a send-back
                // message.
                JSONObject orderUserSendBackMsg = jsonObject.getJSONObject("orderUserSendBackMsg");
                if(orderUserSendBackMsg != null) {
                    // getJSONObject above only checks presence; getObject converts the same body
                    // with fastjson into OrderUserSendBackMsg.
                    OrderUserSendBackMsg sendBackMessage = jsonObject.getObject("orderUserSendBackMsg", OrderUserSendBackMsg.class);
                    OrderUserSendBackMessage userSendBackMessage = new OrderUserSendBackMessage();
                    userSendBackMessage.setMemo(sendBackMessage.getMemo());
                    userSendBackMessage.setOldOrderId(sendBackMessage.getOldOrderId());
                    userSendBackMessage.setSymptoms(sendBackMessage.getSymptoms());
                    userSendBackMessage.setMedicines(sendBackMessage.getMedicines());
                    userSendBackMessage.setServerTime(jsonObject.getLongValue("serverTime"));
                    userSendBackMessage.setMsgSerID(jsonObject.getIntValue("id"));
                    userSendBackMessage.setUserType(jsonObject.getIntValue("userType"));
                    userSendBackMessage.setMsgType(jsonObject.getIntValue("msgType"));
                    userSendBackMessage.setOrderId(jsonObject.getLongValue("orderId"));
                    userSendBackMessage.setCreateTime(jsonObject.getLongValue("sendTime"));
                    userSendBackMessage.setShowType(jsonObject.getIntValue("showType"));
                    userSendBackMessage.setMsgContent(jsonObject.toJSONString());
                    return userSendBackMessage;
                }
                // 缺少消息体时按补充资料消息解析
            case BaseMessage.MSG_TYPE_ADD_SICK_INFO:
                // This case breaks instead of returning, so it ends the fall-through chain from
                // the three branches above.
                message = gson.fromJson(jsonObject.toJSONString(), OrderSupplementPreUserInfoMsg.class);
                if (message != null) {
                    ((OrderSupplementPreUserInfoMsg) message).setShowType(jsonObject.getIntValue("showType"));
                    ((OrderSupplementPreUserInfoMsg) message).setMsgSerID(jsonObject.getIntValue("id"));
                }
                break;
            case BaseMessage.MSG_APPLY_APPOINTMENT:
                message = gson.fromJson(jsonObject.toJSONString(), AppointmentExtMessage.class);
                if (message != null) {
                    ((AppointmentExtMessage) message).setMsgSerID(jsonObject.getIntValue("id"));
                    ((AppointmentExtMessage) message).setMsgContent(jsonObject.toJSONString());
                }
                break;
            case BaseMessage.MSG_TYPE_ADVERTISING_FACE_TO_FACE:
                // fastjson binds the nested body straight into the returned
                // OrderCutAdvertisementMsg. The envelope setters run afterwards and overwrite any
                // same-named fields from the body.
                JSONObject orderCutAdvertisementMsg = jsonObject.getJSONObject("orderCutAdvertisementMsg");
                if(orderCutAdvertisementMsg != null) {
                    OrderCutAdvertisementMsg advertisementMsg = jsonObject.getObject("orderCutAdvertisementMsg", OrderCutAdvertisementMsg.class);
                    message = advertisementMsg;
                    advertisementMsg.setMsgSerID(jsonObject.getIntValue("id"));
                    advertisementMsg.setServerTime(jsonObject.getLongValue("serverTime"));
                    advertisementMsg.setCreateTime(jsonObject.getLongValue("sendTime"));
                    advertisementMsg.setUserType(jsonObject.getIntValue("userType"));
                    advertisementMsg.setOrderId(jsonObject.getLongValue("orderId"));
                    advertisementMsg.setMsgType(jsonObject.getIntValue("msgType"));
                    advertisementMsg.setShowType(jsonObject.getIntValue("showType"));
                    advertisementMsg.setMsgContent(jsonObject.toJSONString());
                    return advertisementMsg;
                }
                // 缺少消息体时继续匹配下一分支
            case BaseMessage.MSG_TYPE_SDK_ORDER_CARD_MSG:
                // Also reached from an advertising message without a body. The card body is bound
                // straight into the returned SDKCardViewMessage.
                JSONObject orderCardMsg = jsonObject.getJSONObject("orderCardMsg");
                if(orderCardMsg != null){
                    SDKCardViewMessage sdkCardViewMessage = jsonObject.getObject("orderCardMsg", SDKCardViewMessage.class);
                    message = sdkCardViewMessage;
                    sdkCardViewMessage.setMsgSerID(jsonObject.getIntValue("id"));
                    sdkCardViewMessage.setServerTime(jsonObject.getLongValue("serverTime"));
                    sdkCardViewMessage.setCreateTime(jsonObject.getLongValue("sendTime"));
                    sdkCardViewMessage.setUserType(jsonObject.getIntValue("userType"));
                    sdkCardViewMessage.setOrderId(jsonObject.getLongValue("orderId"));
                    sdkCardViewMessage.setMsgType(jsonObject.getIntValue("msgType"));
                    sdkCardViewMessage.setShowType(jsonObject.getIntValue("showType"));
                    sdkCardViewMessage.setMsgContent(jsonObject.toJSONString());
                    return sdkCardViewMessage;
                }
                // 缺少消息体时按默认消息处理
            default:
                // Unknown msgType values, and card or advertising messages with no body, become an
                // empty OrderNoticeMessage carrying only the server id, so the caller still gets a
                // non-null message.
                message =  new OrderNoticeMessage();
                ((OrderNoticeMessage) message).setMsgSerID(jsonObject.getIntValue("id"));
                break;
        }

        return message;
    }
}
