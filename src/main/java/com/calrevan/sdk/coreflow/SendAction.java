/*
 * Action strings for separated notifications. ComponentReceiver reacts only when an intent's
 * action equals its getAction() exactly, so these are natural values for that comparison.
 * ORDER_REFRESH shares its string with ReceiverIdentity.ORDER_REFRESH.
 */
package com.calrevan.sdk.coreflow;

/**
 * 分离通知的action值
 */
public class SendAction {

   /**
    * The three update actions differ only in their suffix, so a mistyped one reaches a different
    * receiver or none at all.
    */
   public static final String PAUSE = "eku_client_update_pause";
   public static final String RESUME = "eku_client_update_resume";
   public static final String DOWNLOADED = "eku_client_updated";

   public static final String LOCATION_CHANGE = "location_change";

   public static final String DRAFT_OPERATION="eku_client_draft_order";
   //任务列表刷新
   public static final String ORDER_REFRESH="order_refresh";
   /**FaceToFace 支付成功**/
   public static final String FACE2FACE_PAY_SUCESSS_ACTION        ="eku_client_face2face_pay_success_action";
   /**Face2face 刷新列表**/
   public static final String MY_FACE_TO_FACE_REFRESH        = "eku_client_my_face2face_refresh";
   //历史刷新列表
   public static final String HISTORY_REFRESH="eku_history_order_refresh";
   /** 广告*/
   public static final String ADVERTISEMENT_ACTION = "eku_client_advertisement_action";
   //订单结束
   public static final String END_ORDER_ACTION = "eku_order_end";
   /** 转诊订单*/
   public static final String REFERRAL_ORDER="referral_order";

   /**
    * Like LOCATION_CHANGE and REFERRAL_ORDER, this has no eku_ prefix.
    */
   public static final String MSG_ACTION="msg_action";
   /**问诊完毕后待诊断发通知提醒 WebView*/
   public static final String SDK_DIAGNOSE_EVALUATE_FINISH = "sdk_webview_eku_diagnose_evaluate_finish";
   /**问诊完毕后待诊断提醒 原生*/
   public static final String DIAGNOSE_EVALUATE_FINISH = "eku_diagnose_evaluate_finish";
   /**预约顾问通知*/
   public static  final String APPOINTMENT_ACTION="eku_client_appointment_action";
   //收藏刷新完成通知
   public static final String REFRESH_COLLECT_POST = "eku_refresh_collect_post";
}
