/*
 * Holds one data-dictionary entry (enum value, value, display name, sort order, memo and client
 * visibility) and a checked flag for selection. The class also defines the string keys that name
 * dictionary categories. These keys are static constants and are never stored in instances.
 * CLIENT_VISIBLE_NO and CLIENT_VISIBLE_YES are the two values that the clientVisible note
 * describes.
 */
package com.calrevan.sdk.entity;

/**
 * @desc 数据字典实体类
 */
public class DataDict {
	public static final String SYS_SERVER_URI = "sys_server_uri";         //系统URI,服务器功能相关URL
	public static final String USER_CONFIRM_GOOD_MANNER = "user_confirm_good_manner";    //医生或患者给的主观标签
	public static final String USER_CONFIRM_GET_HELP = "user_confirm_get_help";    //患者是否完成了沟通
	public static final String COMMON_DEPARTMENT = "common_department";    //科室数据字典记录
	public static final String COMMON_DEPARTMENT_NEW_PICTURE = "common_department_new_picture";    //有新图片的科室id
	public static final String PACK_TYPE = "pack_type";    //安装包提示升级类型
	public static final String LOCATE_CITY = "locate_city";    //地区城市接口
	public static final String COMMON_GENDER = "common_gender";    //性别接口
	public static final String COMMON_SERVER_SYS = "common_server_sys";
	public static final String COMMON_TERMINAL = "common_terminal";    //患者端工作台终端类型
	public static final String TRADE_WAY = "trade_way";    //工作台收入明细交易方式类型TradeWayType
	public static final String HOSPITAL_GRADE = "hospital_grade";    //工作台医院等级编号
	public static final String USER_REG_TYPE = "user_reg_type";    //工作台--邀请加入的用户类型
	public static final String USER_GM_TYPE = "user_gm_type";    //工作台--手动注册的用户类型
	public static final String USER_GM_INFO_SPECIALITY = "user_gm_info_speciality";    //个人信息-专长
	public static final String USER_GM_INFO_HOBBY = "user_gm_info_hobby";    //个人信息-爱好
	public static final String USER_GM_INFO_CHARACTER = "user_gm_info_character";    //个人信息-性格
	public static final String USER_GM_INFO_CAREER = "user_gm_info_career";    //个人信息-职业
	public static final String WORKSPACE_SCHEDULE_STATUS = "workspace_schedule_status";    //工作台行程的状态
	public static final String ORDER_STATUS = "order_status";          //订单状态
	public static final String FILTER_DEPARTMENT = "filter_department";  //筛选科室
	public static final String FILTER_LOCATE_CITY = "filter_locate_city";  //筛选城市
	public static final String DIAG_FOR_WHO = "diag_for_who";
	/**
	 * The key strings here and on the next line begin with order_ and do not follow the constant
	 * names, so code that holds raw keys must match these strings.
	 */
	public static final String COMMON_CHILDREN_FOOD = "order_lactationInfo";
	public static final String COMMON_CHILDREN_TEMPERATURE = "order_temperature";
	/**
	 * The key string differs from the constant name; compare against the string, not a lower-cased
	 * constant name.
	 */
	public static final String REFUSE_ADD_REGISTRATION = "reservation_plus_refuse_reason";
	public static final String REFUSE_FOLLOW_UP = "refuse_review_feedback_reason";
	/**
	 * Again the stored key follows the order_ prefix rather than the constant name.
	 */
	public static final String  COMMON_WOMEN_PREDIAGONOSIS_TYPE = "order_prediagnosisType";
	public static final String REFUSE_PAY_REASON = "refuse_pay_reason";
	public static final String ORDER_IMAGE_DES = "order_image_des";
	public static final String PREDIAGNOSIS_ORDER_OVERDUE_TYPE = "prediagnosis_order_overdue_type";
	public static final String FACE_TO_FACE_TIME_LINE_EVENT_TYPE_CLIENT = "face_to_face_time_line_event_type_client";
	public static final String ORDER_DOCTOR_REMARK = "order_doctor_remark";
	public static final String DOCTOR_REQUIRED_GENDER= "doctor_required_gender";
	public static final String DOCTOR_RECOMMEND_FINISH_TYPE= "doctor_recommend_finish_type";
	public static final String INSTALL_PACKAGE_CONFIG_TYPE= "install_package_config_type";
	/**
	 * Values for clientVisible: 0 keeps the entry off the client and 1 shows it.
	 */
	public static final int CLIENT_VISIBLE_NO=0;
	public static final int CLIENT_VISIBLE_YES=1;
    // 论坛-短评属性
    public static final String FORUM_POST_AUDIT = "forum_post_audit";
    // 论坛-帖子属性
    public static final String FORUM_THREAD_AUDIT = "forum_thread_audit";
    public static final String FORUM_THREAD_DISPLAY_TYPE= "forum_thread_display_type";
    /**
     * Marked deprecated, so new code should not choose this key.
     */
    @Deprecated
    public static final String SHARE_CONTENT = "share_content";

	/**
	 * value is a String here, while CommonDepartment keeps value as an int.
	 */
	private String enumValue;
	/**
	 * Selection state rather than dictionary data. It starts false and is reached only through
	 * setCheckStatus and getCheckStatus.
	 */
	private boolean isChecked = false;
	private String value;
	private String displayName;
	/**
	 * 排序校验
	 */
	private int sort;
	/**
	 * 说明
	 */
	private String memo;
	/**
	 * 是否在客户端显示 0:否 1:显示
	 */
	private int clientVisible;
   	/**
   	 * Bean-style tools see this flag as a property named checkStatus, because the accessors use
   	 * that name.
   	 */
   	public void  setCheckStatus( boolean isChecked){
   		this.isChecked = isChecked;
   	}
   	public boolean getCheckStatus(){
   		return isChecked;
   	}

	public String getEnumValue() {
		return enumValue;
	}
	public void setEnumValue(String enumValue) {
		this.enumValue = enumValue;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public int getSort() {
		return sort;
	}
	/**
	 * Stored as given; nothing in this class orders entries by it.
	 */
	public void setSort(int sort) {
		this.sort = sort;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public int getClientVisible() {
		return clientVisible;
	}
	/**
	 * No range check: any int is stored, though only 0 and 1 are defined as constants.
	 */
	public void setClientVisible(int clientVisible) {
		this.clientVisible = clientVisible;
	}


}
