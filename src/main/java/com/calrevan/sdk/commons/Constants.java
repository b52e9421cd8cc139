/*
 * Holds the SDK's shared settings: storage paths built from external storage, numeric flags and
 * day counts, server hosts and relative endpoint paths, broadcast action names, and the codes that
 * report request outcomes. Most members are compile-time constants. The hosts, device details,
 * debug flag, current diagnosis ID and some appointment paths are plain static fields, so any code
 * can reassign them and every reader then sees the new value. The storage paths are computed once,
 * when the class first loads.
 */
package com.calrevan.sdk.commons;

import android.os.Environment;

import java.io.File;

public class Constants {

	/** the root folder of disk file */
	public static final String APP_ROOT_FOLDER = "eku_sdk_";
	/**
	 * The folders nest: the resource folder sits inside the root folder, and the temp, MD5 and
	 * exception folders sit inside the resource folder.
	 */
	public static final String ROOT_RESOURCE_FOLDER = "eku_sdk_res";
	public static final String RES_ORIGIN_FOLDER = "eku_sdk_temp";
	public static final String RES_MD5_FOLDER = "eku_sdk_md5";
	public static final String RES_EXCEPTION_FOLDER = "exception";
	
	/**dist data folder*/
	public static final String APP_ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator
			+ APP_ROOT_FOLDER + File.separator;
	/**
	 * Each directory string ends with a separator so a file name can be appended directly. With
	 * external storage at /storage/emulated/0 this gives
	 * /storage/emulated/0/eku_sdk_/eku_sdk_res/, and the next three lines add eku_sdk_temp/,
	 * eku_sdk_md5/ and exception/ to it.
	 */
	public static final String APP_RES_ROOTDIR = APP_ROOT_DIR + ROOT_RESOURCE_FOLDER + File.separator;
	public static final String APP_RES_ROOTDIR_TEMP = APP_RES_ROOTDIR + RES_ORIGIN_FOLDER + File.separator;
	public static final String APP_RES_ROOTDIR_MD5 = APP_RES_ROOTDIR + RES_MD5_FOLDER + File.separator;
	public static final String APP_RES_ROOTDIR_EXCEPTION = APP_RES_ROOTDIR + RES_EXCEPTION_FOLDER + File.separator;

	/**
	 * Process-wide flag that starts false and is not final.
	 */
	public static boolean appIsActive = false;
	/**
	 * NOTHAVE and HAVE encode absence and presence as 0 and 1.
	 */
	public static final int NOTHAVE = 0;
	/** existence*/
	public static final int HAVE = 1;
	/**
	 * 360 is twelve months of DAY_OF_MONTH days, not a calendar year.
	 */
	public static final int DAY_OF_YEAR = 360;
	/** one month*/
	public static final int DAY_OF_MONTH = 30;
	/**
	 * Non-final static field that starts at 0 and is shared across the process.
	 */
	public static long CURR_DIAGNOSE_ID = 0;
	/**Android device Serial number*/
	public static String DEVICE_UDID;
	/**
	 * Index 0 means no restriction, 1 female and 2 male.
	 */
	public static final String[] gender = { "不限", "女", "男" };
	/** mobile phone model*/
	public static String deviceModel;
	/** Debug model*/
	public static boolean DEBUG_MODE = false;
	/**
	 * Non-final like the two hosts, so it can be changed at run time.
	 */
	public static String XMPP_RESOURCE = "UserClient";
	/**SERVER_HOST*/
	public static String SERVER_HOST = "http://server.example/apps-server";
	/**
	 * The resource host is kept apart from the API host, so each can point elsewhere.
	 */
	public static String RES_SERVER_HOST = "http://server.example/fs";
	/**
	 * Endpoint paths start with a slash and carry no host, so a full address needs a host
	 * prepended.
	 */
	public static final String INFO_UPLOAD = "/app/info_upload.json";
	public static final String USER_BEHAVIOR_UPLOAD = "/app/user_behavior_upload.json";
	public static final String REG_URL = "/user/reg.json";
	public static final String USER_CONFIRM = "/order/user_confirm_2.json";
	public static final String USER_DEFINED_LOC = "/user/user_defined_geolocation.json";
	public static final String SAY_URL = "/order/say.json";
	public static final String MEDICINE_INTRODUCTION = "/order/medicine_explain.json";
	public static final String USER_EVALUATE = "/order/user_evaluation.json";
	public static final String ADD_SICK = "/order/add_pre_user.json";
	public static final String CHECK_APPOINT = "/order/check_appoint.json";
	public static final String PERDIAGNOSE_EVALUATE = "/order/service_evaluate.json";
	public static final String ACCEPT_MSG_CONFIRM = "/order/msg_confirm.json";
	/**
	 * This path and the next three reservation paths are non-final, unlike their neighbours.
	 */
	public static String APPOINTMENT_LIST = "/reservation_plus/page.json";
	public static final String DISTANCE_HINT = "/reservation_plus/distance_info.json";
	public static String REJECT_APPOINTMENT_REASON = "/reservation_plus/user_not_sign.json";
	public static String APPOINTMENT_EVALUATE = "/reservation_plus/user_evaluation.json";
	public static String APPLY_APPOINTMENT = "/reservation_plus/request_reservation_plus.json";
	public static final String OUTTIME_WAIT = "/order/appoint_order_time_out_continue_to_wait.json";
	public static final String DOCTOR_LIST_2 = "/doctor/list2.json";
	public static final String THE_DOCTOR_INFO = "/doctor/info.json";
	public static final String RECOMMIT_ORDER = "/order/info_simple.json";
	public static final String CHANGE_DOCTOR = "/order/appoint_order_change_other_doctors.json";

	/** exception handle */
	public static final String EXCEPTION_URL = "/app/client_trace_new.json";
	/** message broadcast*/
	public static final String MSG_BROADCAST_ACTION = "com.calrevan.sdk.action.receivemsg";
	/**
	 * Written out in full, though it equals BASE_ACTION + "action.getdiagnose", so a change to
	 * BASE_ACTION would not reach this string or MSG_BROADCAST_ACTION.
	 */
	public static final String GET_DETAILDIAGNOSE_BROADCAST_ACTION = "com.calrevan.sdk.action.getdiagnose";
	/** xmpp handle*/
	public static final String BASE_ACTION = "com.calrevan.sdk.";
	/**
	 * Evaluates to com.calrevan.sdk.action.login; names built this way follow any change to
	 * BASE_ACTION.
	 */
	public static final String XMPP_LOGIN_ACTION = BASE_ACTION + "action.login";
	/** message format .jpg*/
	public static final String IMAGE_FORMAT_EXTENSION_JPG = ".jpg";

	/** cyptoUtils */
	public static final String CYPTOUTILS_KEY = "CRYPTO_KEY_PLACEHOLDER";
	/**
	 * Same text as APP_ROOT_FOLDER but a separate constant, so changing one leaves the other as it
	 * was.
	 */
	public static final String EKU_SDK = "eku_sdk_";
	/**
	 * Unlike the action.* names, this one has no action segment:
	 * com.calrevan.sdk.unread_msg_num_action.
	 */
	public static final String EKU_SDK_UNREAD_MSG_NUM_ACTION = BASE_ACTION + "unread_msg_num_action";
	public static final String UNREAD_NOTIFICATION_BROADCAST_ACTION = BASE_ACTION + "action.unreadNotification";


	/**customer service*/
	public static final String UPDATE_CUSTOMER_SERVICE_ACTION = BASE_ACTION + "action.update_customer";
	/**view doctor hone page*/
	public static final String UPDATE_HOME_DOCTOR = BASE_ACTION + "action.update_home_doctor";
	/**view doctor hone page error*/
	public static final String UPDATE_HOME_DOCTOR_ERROR = BASE_ACTION + "action.update_home_doctor_error";
	
	/** url*/
	public static final String INIT_APP = "/app/mmb_init.json";
	public static final String SEND_VALIDATE_CODE = "/user/send_validate_code.json";
	public static final String ADD_ORDER = "/order/add.json";
	public static final String SAY_HISTORY = "/order/say_history.json";
	public static final String CLOSE_ORDER = "/order/close_night_order.json";
	public static final String SEARCH_MEDICINE = "/order/search_medicine.json";
	
	public static final String SEND_REGIST_VALIDATE_CODE = "/user/send_reg_validate_code.json";
	
	public static final String MEDICINE_RECORD = "/order/my_medicine_record.json";
	
	public static final String DELETE_SICK = "/order/delete_pre_user.json";
	public static final String MODIFY_SICK_INFO = "/order/modify_pre_user.json";
	
	public static final String VIDEOS = "/doctor/videos.json";
	public static final String VIEW_DOCTOR_VIDEO = "/user/view_doctor_video.json";
	/**
	 * GET_SICK and MY_PRE_USER hold the same path, so both reach the same endpoint.
	 */
	public static final String GET_SICK = "/order/my_pre_user.json";
	/**medicalRecord*/
	public static final String MY_PRE_USER = "/order/my_pre_user.json";
	public static final String FIND_USER_ORDERS = "/order/find_user_orders.json";
	
	public static final String MY_ORDER = "/order/my_all_orders.json";
	
	public static final String MY_INFO = "/user/my_info.json";
	
	public static final String XMPP_MESSAGE = "/xmpp_message/unreceived_msg.json";
	
	public static final String GET_ORDER_MESSSAGE = "/order/get_order_message.json";
	/**
	 * Also spelled out in full rather than built from BASE_ACTION.
	 */
	public static final String DIAGGNOSE_PROCESS_TIMEOUT_ACTION = "com.calrevan.sdk.action.process_timeout";
	public static final String GET_OFFLINE_MESSAGE = "/order/get_offline_msg.json";
	public static final String RETRIEVE_PASSWORD = "/user/retrieve_pwd.json";
	public static final String MODIFY_PASSWORD = "/user/modify_pwd.json";
	public static final String BIND_MOBILE = "/user/bind_mobile.json";
	public static final String MODIFY_NAME = "/user/modify_name.json";
	public static final String MODIFY_MOBILE = "/user/modify_mobile.json";
	public static final String ATTENTION_DOCTOR = "/doctor_attention/attention.json";
	public static final String CANCEL_ATTENTION_DOCTOR = "/doctor_attention/cancel_attention.json";
	public static final String LIKE_DOCTOR ="/doctor/like.json";
	/**
	 * Paths ending in .htm, here and in GO_EVALUATE and DOC_SUGGESTION, point at HTML pages rather
	 * than JSON.
	 */
	public static final String WEB_DOCTOR_INFO ="/app_web/doctor_info.htm";
	public static final String USER_CONFIRM_COMMIT_ORDER ="/order/user_confirm_commit_order.json";
	public static final String CANCEL_LIKE_DOCTOR="/doctor/like_cancel.json";
	public static final String SEND_CUSTOMER_SERVICE_MSG="/customer_service/say.json";
	public static final String GET_CUSTOMER_SERVICE_MSG="/customer_service/get_customer_service_msg.json";
	public static final String S_SICK = "/order/supplement_pre_user.json";
	public static final String ORDER_PAGING="/order/my_3.json";
	
	public static final String TREATMENT_FEEDBACK_LIST="/doctor_review_feed_back/list.json";
	public static final String REFERRAL_FEEDBACK_DETAIL="/doctor_review_feed_back/review_feed_back_info.json";
	public static final String REFUSE_DOCTOR_FOLLOW_UP="/doctor_review_feed_back/refuse_review_feedback.json";
	public static final String PAYMENT_FOLLOW_UP_ORDER="/doctor_review_feed_back/pay_review_feedback_order.json";
	public static final String TREATMENT_COMMIT="/doctor_review_feed_back/add_feed_back.json";
	public static final String VALIDATE_FACE_TO_FACE="/face_to_face/validate_initiate_face_to_face.json";
	public static final String AGREE_ADD_REGISTRATION="/reservation_plus/agree_reservation_plus.json";
	public static final String REFUSE_ADD_REGISTRATION="/reservation_plus/refuse_reservation_plus.json";

	public static final String DIAGNOSE_HISTORY="/order/history.json";
	public static final String DETAIL_DIGNOSE_URL = "/order/info.json";
	public static final String CHECK_VALIDATE_CODE="/user/check_validate_code.json";
	public static final String CHECK_REVIEW="/doctor_review_feed_back/check_review.json";
	public static final String AGREE_REVIEW_BACK="/reservation_review_back/agree_reviewBack.json";
	public static final String REFUSE_REVIEW_BACK="/reservation_review_back/refuse_reviewBack.json";
	public static final String UPLOAD_AVATAR="/user/upload_avatar.json";

	public static final String REFUSE_PAYMENT="/order/refuse_pay.json";
	public static final String GO_EVALUATE="/app_web/get_evaluate_doctor_page.htm";
	public static final String DOC_SUGGESTION="/app_web/prediagnosis_doctor_suggestion.htm";

	/**
	 * A non-final plain value, not an endpoint path.
	 */
	public static String DOCTOR_HEAD_IMAGE = "doctorHeadImage";



	/**
	 * Outcome codes are distinct negatives from -100 to -94. Success is -100, and -99 is declared
	 * last, out of numeric order.
	 */
	public static final int REQUEST_RESULT_SUCCESS = -100;
	public static final int REQUEST_JSONPARSE_ERROR = -98;
	public static final int REQUEST_RESULT_NULL = -97;
	public static final int REQUEST_ENCODE_ERROR = -96;
	public static final int REQUEST_RESULT_FORMAT_ERROR = -95;
	public static final int REQUEST_ERROR = -94;
	public static final int REQUEST_RESULT_ERROR = -99;
	

}
