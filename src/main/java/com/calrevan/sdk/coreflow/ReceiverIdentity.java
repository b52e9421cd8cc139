/*
 * Holds only public string constants that name the values carried by separated notifications.
 * Sender and receiver must use the same string exactly, because matching is by string equality.
 * ORDER_REFRESH has the same value as SendAction.ORDER_REFRESH, so the same literal serves as a
 * key here and as an action there. The constants use mixed prefixes (eku_client_, eku_ or none),
 * so copy the constant rather than retyping the string.
 */
package com.calrevan.sdk.coreflow;

/**
 * 分离通知值
 */
public class ReceiverIdentity {

    /**订单信息接收**/
    public final static String ORDER = "eku_client_order_receiver";

    /**订单id标示**/
    public final static String TALK_ID = "eku_client_order_id";
    /**
     * Separate from TALK_ID although both concern order ids; the two strings differ, so a value
     * put under one is not found under the other.
     */
    public final static String ORDER_ID = "eku_order_id";



    /**返回主页的Fragment 标识**/
    public static final String RETURN_HOME ="eku_client_return_home";

    /**跳转到最近预约标识*/
    public static final String APPOINTMENT_IDENTITY ="eku_client_appointment";
    /**评价顾问标识*/
    public static final String APPOINTMENT_EVALUATE_IDENTITY ="eku_client_evaluate";
    /**广告**/
    public static final String ADVERTISEMENT_MSG = "eku_client_advertisement";

    /**跳转到开方标识**/
    public static final String MEDICINE_IDENTITY="eku_client_medicine";
    /**医生标识**/
    public static  final String DOCTOR_IDENTITY="eku_client_entity_doctor";
    /**转诊反馈实体标识**/
    public static  final String REFERRAL_ENTITY="eku_client_core_flow_referral_feedback_entity";
    /**预约顾问通知**/
    public static  final String APPLY_APPOINTMENT_MSG="eku_client_appointment_message";
    /**最近一次预约通知**/
    public static  final String LAST_APPOINTMENT_MSG="eku_client_last_appointment_message";

    //转诊消息
    public static final String REFERRAL_ORDER = "eku_client_referral_order";
    /**
     * Differs from REFERRAL_ORDER only by the _read suffix, so choosing the wrong one silently
     * misses the value.
     */
    public static final String REFERRAL_ORDER_READ = "eku_client_referral_order_read";
    //结束会话TAG
    public static final String TALK_BACK="eku_client_talk_activity_finish";
    //草稿订单操作
    public static final String DRAFT_ORDER_ADD = "draft_order_add";
    /**
     * Add and delete use separate keys, so whoever reads the extra must know which of the two was
     * sent.
     */
    public static final String DRAFT_ORDER_DELETE = "draft_order_delete";
    //修改订单信息
    public static final String ORDER_UPDATE = "update_order";
    //刷新订单
    public static final String ORDER_REFRESH = "order_refresh";
    //刷新医生视频
    public static final String REFRESH_DOCTOR_VIDEO = "refresh_doctor_video";
    //普通订单
    public static final String NORMAL_ORDER="order_normal";
    //消息
    public static final String MSG_RECEIVER="message_receive";
    public static final String MSG_PHOTO="msg_photo";
    public static final String FRAGMENT_SELECTED = "fragment_selected";
    //消息收藏
    public static final String MSGCOLLECTION_RECEIVER="msg_collection_receiver";
    //预约个数
    public static final String APPOINTMENT_COUNT="eku_client_appointment_count";


}
