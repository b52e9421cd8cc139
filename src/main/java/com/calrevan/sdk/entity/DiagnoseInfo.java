/*
 * Holds one diagnosis order in memory: the patient, the doctor, status codes, timestamps, the
 * message list, symptoms, medicines and a string map of extra settings. The integer constants name
 * the code values that the status, type and gender fields hold, and 0 is the Java default for each
 * int field. Fields marked with DbColumn carry a column name and SQL type for the cache layer, and
 * the other fields are set only through the setters. compareTo sorts orders by lastMsgTime, newest
 * first. clone makes a shallow copy that shares every list, map and object reference with the
 * source.
 */
package com.calrevan.sdk.entity;

import com.calrevan.sdk.cache.DbColumn;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.coreflow.message.OrderMedicine;
import com.calrevan.sdk.coreflow.referralfeedback.LastAppointment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiagnoseInfo implements Serializable, Cloneable, Comparable<Object> {

    /**
     * 第一阶段 未开始
     */
    public static final int PROCESS_STAGE_0 = 0;
    /**
     * 第二阶段 预诊中
     */
    public static final int PROCESS_STAGE_1 = 1;
    /**
     * 第三阶段 方子已生成
     */
    public static final int PROCESS_STAGE_2 = 2;
    /**
     * 第四阶段 方子已确认
     */
    public static final int PROCESS_STAGE_3 = 3;

    /**
     * A new object's processResult is 0, which is PROCESS_RESULT_NONE, so no result needs to be
     * set before one is known.
     */
    public static final int PROCESS_RESULT_NONE = 0;
    public static final int PROCESS_RESULT_TIME_OUT = 1;
    public static final int PROCESS_RESULT_GOOD = 2;

    /**
     * These reuse the numbers 0 to 2 of the PROCESS_STAGE constants, so a stored int alone does
     * not say which group it came from.
     */
    public static final int PROCESS_STATUS_0 = 0;
    public static final int PROCESS_STATUS_1 = 1;
    public static final int PROCESS_STATUS_2 = 2;

    /**
     * Fixed version for Java serialization, so an instance serialized before a field is added
     * still reads back, with the new field at its default.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Flags where 0 means no and 1 means yes, so a new order reads as not answered and not
     * confirmed until a setter changes it.
     */
    public static final int DOCTOR_RESPONSE_NO = 0;
    public static final int DOCTOR_RESPONSE_YES = 1;
    public static final int DOCTOR_CONFIRM_NO = 0;
    public static final int DOCTOR_CONFIRM_YES = 1;
    public static final int PAY_STATUS_REFUSED = 1;
    public static final int PAY_STATUS_NO = 0;
    public static final int PAY_STATUS_YES = 1;
    /**
     * 0 is also the default of the appointType field, so an order that never set a type reads as
     * APPOINT_TYPE_NULL.
     */
    public static final int APPOINT_TYPE_NULL = 0;
    public static final int APPOINT_TYPE_WORKSHOP = 1;
    public static final int APPOINT_TYPE_USER = 2;

    /**
     * 0 is not among these codes, so a gender field that was never set matches none of them.
     */
    public static final int GENDER_TYPE_MALE = 1;
    public static final int GENDER_TYPE_FEMALE = 2;
    public static final int GENDER_TYPE_ALL = 3;

    /**
     * 预约状态：超时
     */
    public static final int OVERDUE_TYPE_AUTO_EXPIRE = 0;
    /**
     * 预约状态：工坊未确认
     */
    public static final int OVERDUE_TYPE_WORKSHOP = 1;
    /**
     * 预约状态：工坊双重超时
     */
    public static final int OVERDUE_TYPE_WORKSHOP2 = 2;
    /**
     * 预约状态：机器未确认
     */
    public static final int OVERDUE_TYPE_UN_CONFIRM_SYSTEM = 3;
    /**
     * 预约状态：开具后封装成为预约状态
     */
    public static final int OVERDUE_TYPE_APPOINT_TYPE_TIME_OUT_USER = 4;
    /**
     * 预约状态：自动关闭
     */
    public static final int OVERDUE_TYPE_CLOSE_NIGHT_ORDER_USER = 5;
    /**
     * 预约状态：用户复诊建议失败
     */
    public static final int OVERDUE_TYPE_USER_REFUSE_REVIEW_FEEDBACK = 6;

    /**
     * 预约状态，用户超时未确认
     */
    public static final int OVERDUE_TYPE_USER_TIME_OUT_REVIEW_FEEDBACK = 7;

    /**
     * An unset int holds 0, which matches neither feedback type.
     */
    public static final int REVIEW_FEEDBACK_TYPE_1 = 1;
    public static final int REVIEW_FEEDBACK_TYPE_2 = 2;

    //后端推送时type： 订单状态
    /**
     * 刚下单
     */
    public static final int PREDIAGNOSIS_STATUS_NOT_BEGIN = 1;
    /**
     * 预诊中
     */
    public static final int PREDIAGNOSIS_STATUS_PREDIAGNOSIS = 2;
    /**
     * 预诊结束
     */
    public static final int PREDIAGNOSIS_STATUS_END = 3;

    /**
     * 医生已处理
     */
    public static final int PREDIAGNOSIS_STATUS_DOCTOR_CONFIRM = 4;

    /**
     * 订单失效(非订单状态，由前端计算还是否超时无效)
     */
    public static final int PREDIAGNOSIS_STATUS_OVERDUE = 5;

    /**
     * 工坊未接单
     */
    public static final int PREDIAGNOSIS_STATUS_WAITTING = 6;

    /**
     * 评价用户类型： 用户
     */
    public static final Integer EVALUATION_USER_TYPE_USER = 1;
    /**
     * 评价用户类型：系统
     */
    public static final Integer EVALUATION_USER_TYPE_SYSTEM = 2;

    /**
     * The order id is kept in the orderID column rather than one named after the field, and a row
     * with no value reads back as 0.
     */
    @DbColumn(name = "orderID", type = "BIGINT DEFAULT 0")
    private long id;
    /**
     * Has no DbColumn mark, so it gets no column of its own and is only filled through its setter.
     */
    private long oldOrderId;
    private int diagForWho;
    private String name;
    private double amount;
    private double price;
    private String xmppAccount;
    /**
     * Public, so code can write it directly as well as through setPreUserId.
     */
    public int preUserId;
    /**
     * Held as an int although its column is declared BIGINT, so the field covers only the int
     * range.
     */
    @DbColumn(name = "did", type = "BIGINT DEFAULT 0")
    private int did;//医生ID
    private String doctorName;
    private String doctorAvatar;
    /**
     * The column is named orderStatus, not after the field, so a query on the table must use that
     * name.
     */
    @DbColumn(name = "orderStatus", type = "INTEGER DEFAULT 0")
    private int prediagnosisStatus;
    /**
     * Stored in the doctorResponse column and read back as 0 when no value was written.
     */
    @DbColumn(name = "doctorResponse", type = "INTEGER DEFAULT 0")
    private int doctorResponse; //医生是否应答过该请求
    private int doctorConfirm;//是否患者确认医生开药
    private int payWay;//支付方式 0：没有支付 1：推荐系统 2：机器支付
    private int overdueType;//超时类型， 用户/工坊
    /**
     * Count of red flowers earned, kept only in memory.
     */
    private int redFlower;// 获得红花
    private String preName;
    private int preType;
    /** 订单表时间 */
    @DbColumn(name = "orderCreateTime", type = "BIGINT DEFAULT 0")
    private long createTime;	//生成已诊断订单时间
    /**
     * The three times below are longs like createTime and have no DbColumn mark, so only
     * createTime is listed with a column.
     */
    private long doctorPrediagnosisTime;	//医生第一次回复用户时间
    private long doctorConfirmTime;	//用户第一次确认时间，即双方确认时间
    private long userPayTime;	//用户第一次支付时间
    /**
     * Stored as an INTEGER that defaults to 0, which equals PAY_STATUS_NO.
     */
    @DbColumn(name = "payStatus", type = "INTEGER DEFAULT 0")
    private int payStatus;	//支付状态
    /**
     * Has no column of its own and is filled only through setUserConfirmTime.
     */
    private long userConfirmTime;//医生关闭订单时间
    /** 满意度评价 */
    private int userRemarkStar;
    /**
     * Set separately from userRemarkStar, so the setters do not keep the star and its time in
     * step.
     */
    private long userRemarkTime;
    /**
     * Nothing in this class creates the list, so it is null until setMsgs is called.
     */
    private ArrayList<BaseMessage> msgs;//订单消息集合   不从数据库取值
    /** 最后消息时间戳，同时也是最后一条消息的ID */
    private long lastMsgTime;
    /**
     * setLastMessage does not touch lastMsgTime, so callers must update both, or compareTo will
     * sort by a stale time.
     */
    private BaseMessage lastMessage;   // 最后一条消息的记录
    private long msgCount; //消息总数
    /**
     * The extension map can also hold an expireTime key, and setting this field does not change
     * that map.
     */
    @DbColumn(name = "expireTime", type = "BIGINT DEFAULT 0")
    private long expireTime;

    /** 内部使用 */
    private int lastMsgType;
    /**
     * Not persisted, so the count lasts only as long as this object unless the caller saves it
     * elsewhere.
     */
    private int unReadMsgCount;
    /** 预诊过程Tag */
    @DbColumn(name = "processStatus", type = "INTEGER DEFAULT 0")
    private int processStatus;
    /**
     * Not persisted. Its default of 0 equals PROCESS_RESULT_NONE.
     */
    private int processResult;
    /**
     * Department code from triage, set only through its setter.
     */
    private int triageDepartment;

    /**  订单扩展项集合： key：userInterVal   预约天数
     *   key: time             预约时间段
     *   key: remindFlag       系统推送是否需要提醒：0/不提醒 1/需要提醒 2/ 推送Tag签名
     *   key: pushTag          push推送系统时返回的标志
     *   key: evaluationUserType  评价人类型  0/默认:  1 用户评价 2 系统评价
     *   key: expireTime       订单有效时间戳
     * */
    private Map<String,String> orderExtInfo;
    /**
     * Public, so it can be changed without going through setReservationReviewStatus.
     */
    public int reservationReviewStatus; //预约复诊状态: 0 未处理，1 预约成功，2预约失败
    public long reservationReviewBackId; //预约复诊后端返回的
    /**
     * The list is stored and returned as the same reference, so changes made through getTagNames
     * show up in this order.
     */
    private ArrayList<String > tagNames;//订单标签
    private int appointType;//预约类型：0：默认值系统预约 1：预约工坊  2：预约用户

    /**
     * Flags for user feedback, kept only in memory.
     */
    private int userConfirmGetHelp;//用户确认帮助
    private int userConfirmGoodManner;//用户确认态度好

    /**
     * 订单惩罚状态
     */
    @DbColumn(name = "punishStatus", type = "INTEGER DEFAULT 0")
    private int punishStatus;

    /**
     * 评价后处理时间  处理明细含有两个选项 1.处理时间  2.处理结果
     */
    private double userEvaluationDoctorCount;

    /**
     * Null until set. A clone shares this list with its source.
     */
    private List<String> symptoms;  //症状

    /**
     * Null until set. A clone shares the same medicine list and OrderMedicine objects.
     */
    private List<OrderMedicine> medicines;  //处方药

    /**
     * The getter and setter below are not marked deprecated, so calls through them give no
     * deprecation warning.
     */
    @Deprecated
    private int reviewFeedBackType;   //后端同步回来的复诊建议类型 1 上次工坊主动建议 2用户去待办工坊下单

    /**
     * Plain int id, 0 until the setter runs.
     */
    private int reviewId;  //后端同步的复诊建议id

    /**
     * Stores the review suggestion id as given, with no range check.
     */
    public void setReviewId(int reviewId) {
        this.reviewId = reviewId;
    }

    public int getReviewId() {
        return reviewId;
    }

    /**
     * Shared by reference, and by a clone, because clone is shallow.
     */
    private LastAppointment lastAppointment;

    private int reviewBackType;   //复诊状态  0 不显示预约 , 1，显示无提醒，2提醒，3 复诊预约中态
    /**
     * A boolean kept in an INTEGER column with no default clause, unlike most columns here. Both
     * setDraftOrder and setIsDraftOrder write it.
     */
    @DbColumn(name = "isDraft", type = "INTEGER")
    private boolean isDraftOrder;   //是否是草稿单
    /**
     * Has no column, so it is filled only by setPackId.
     */
    private int packId;
    /**
     * An int flag in an INTEGER column with no default clause.
     */
    @DbColumn(name = "isFaceToFace", type = "INTEGER")
    private int isFaceToFace;         //是否是面对面单
    /**
     * Shared by reference, and by a clone, because clone is shallow.
     */
    private User user;       //归档获得，并没存库

    /**
     * Held as a double, the same as amount and price.
     */
    private double needPrice; //申请延长订单所付价格

    /**
     * Count of earlier orders, kept only in memory.
     */
    private int hisOrderCount;
    private String doctorTitle;
    private long birthday;
    /**
     * A String, unlike the int type codes elsewhere in this class.
     */
    private String orderType;
    /**
     * A whole Doctor object, apart from the loose doctor fields above. The setters do not keep the
     * two in step.
     */
    private Doctor doctor;
    /**
     * An int, while EVALUATION_USER_TYPE_USER and EVALUATION_USER_TYPE_SYSTEM are Integer objects,
     * so comparing with them unboxes the constant.
     */
    private int evaluationUserType;

    /** 数据库表版本 */
    @DbColumn(name = "TableVer", type = "INTEGER DEFAULT 1")
    private int TableVer;
    /**
     * The content and ext columns use generic names, so what each one holds depends on the callers
     * that set them.
     */
    @DbColumn(name = "content", type = "TEXT")
    private String content;
    @DbColumn(name = "extText1", type = "TEXT")
    private String extText1;
    @DbColumn(name = "extText2", type = "TEXT")
    private String extText2;
    @DbColumn(name = "extText3", type = "TEXT")
    private String extText3;
    /**
     * The spare int columns default to 0 when no value is written.
     */
    @DbColumn(name = "extInt1", type = "INTEGER DEFAULT 0")
    private int extInt1;
    @DbColumn(name = "extInt2", type = "INTEGER DEFAULT 0")
    private int extInt2;
    @DbColumn(name = "extInt3", type = "INTEGER DEFAULT 0")
    private int extInt3;
    /**
     * A long in a BIGINT column that defaults to 0.
     */
    @DbColumn(name = "uid", type = "BIGINT DEFAULT 0")
    private long uid;

    /**
     * Writes the public field preUserId, so this setter and a direct write have the same effect.
     */
    public void setPreUserId(int preUserId) {
        this.preUserId = preUserId;
    }

    public int getPreUserId() {
        return preUserId;
    }

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public long getOldOrderId() {
        return oldOrderId;
    }
    public void setOldOrderId(long oldOrderId) {
        this.oldOrderId = oldOrderId;
    }
    public int getDiagForWho() {
        return diagForWho;
    }
    public void setDiagForWho(int diagForWho) {
        this.diagForWho = diagForWho;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    /**
     * Age is kept both as an int and as ageStr. Neither setter updates the other.
     */
    private int age;
    public int getAge() {
        return age;
    }
    public void setAge(int age) {
        this.age = age;
    }
    private String ageStr;
    public String getAgeStr() {
        return ageStr;
    }
    public void setAgeStr(String ageStr) {
        this.ageStr = ageStr;
    }
    public int getDid() {
        return did;
    }
    public void setDid(int did) {
        this.did = did;
    }
    /**
     * GENDER_TYPE_MALE and GENDER_TYPE_FEMALE are the named codes, and the default 0 is none of
     * them.
     */
    private int gender;
    public int getGender() {
        return gender;
    }
    public void setGender(int gender) {
        this.gender = gender;
    }
    private int doctorGender; //医生性别
    public int getDoctorGender() {
        return doctorGender;
    }
    public void setDoctorGender(int doctorGender) {
        this.doctorGender = doctorGender;
    }

    /**
     * Can also take GENDER_TYPE_ALL (3). It is stored as given, with no check.
     */
    private int doctorRequiredGender; //用户指定医生性别
    public int getDoctorRequiredGender() {
        return doctorRequiredGender;
    }
    public void setDoctorRequiredGender(int doctorRequiredGender) {
        this.doctorRequiredGender = doctorRequiredGender;
    }
    public int getPackId() {
        return packId;
    }
    public void setPackId(int packId) {
        this.packId = packId;
    }
    public double getAmount() {
        return amount;
    }
    public void setAmount(double amount) {
        this.amount = amount;
    }
    public double getPrice() {
        return price;
    }
    public void setPrice(double price) {
        this.price = price;
    }

    public double getNeedPrice() {
        return needPrice;
    }

    public void setNeedPrice(double needPrice) {
        this.needPrice = needPrice;
    }

    public String getXmppAccount() {
        return xmppAccount;
    }

    public void setXmppAccount(String xmppAccount) {
        this.xmppAccount = xmppAccount;
    }


    public String getDoctorName() {
        return doctorName;
    }
    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }
    public String getDoctorAvatar() {
        return doctorAvatar;
    }
    public void setDoctorAvatar(String doctorAvatar) {
        this.doctorAvatar = doctorAvatar;
    }

    public int getPrediagnosisStatus() {
        return prediagnosisStatus;
    }

    public void setPrediagnosisStatus(int prediagnosisStatus) {
        this.prediagnosisStatus = prediagnosisStatus;
    }

    public int getDoctorResponse() {
        return doctorResponse;
    }

    public void setDoctorResponse(int doctorResponse) {
        this.doctorResponse = doctorResponse;
    }

    public int getDoctorConfirm() {
        return doctorConfirm;
    }

    public void setDoctorConfirm(int doctorConfirm) {
        this.doctorConfirm = doctorConfirm;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDoctorPrediagnosisTime() {
        return doctorPrediagnosisTime;
    }

    public void setDoctorPrediagnosisTime(long doctorPrediagnosisTime) {
        this.doctorPrediagnosisTime = doctorPrediagnosisTime;
    }

    public long getDoctorConfirmTime() {
        return doctorConfirmTime;
    }

    public void setDoctorConfirmTime(long doctorConfirmTime) {
        this.doctorConfirmTime = doctorConfirmTime;
    }

    public long getUserPayTime() {
        return userPayTime;
    }

    public void setUserPayTime(long userPayTime) {
        this.userPayTime = userPayTime;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public long getUserConfirmTime() {
        return userConfirmTime;
    }

    public void setUserConfirmTime(long userConfirmTime) {
        this.userConfirmTime = userConfirmTime;
    }

    public int getUserRemarkStar() {
        return userRemarkStar;
    }

    public void setUserRemarkStar(int userRemarkStar) {
        this.userRemarkStar = userRemarkStar;
    }

    public long getUserRemarkTime() {
        return userRemarkTime;
    }

    public void setUserRemarkTime(long userRemarkTime) {
        this.userRemarkTime = userRemarkTime;
    }

    /**
     * Returns the list itself, not a copy, so a caller that adds or removes messages changes this
     * order.
     */
    public ArrayList<BaseMessage> getMsgs() {
        return msgs;
    }

    /**
     * Keeps the caller's list as is. Later changes to that list also change this order.
     */
    public void setMsgs(ArrayList<BaseMessage> msgs) {
        this.msgs = msgs;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getLastMsgType() {
        return lastMsgType;
    }

    public void setLastMsgType(int lastMsgType) {
        this.lastMsgType = lastMsgType;
    }

    public int getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void setUnReadMsgCount(int unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }

    public int getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(int processStatus) {
        this.processStatus = processStatus;
    }

    public int getProcessResult() {
        return processResult;
    }

    public void setProcessResult(int processResult) {
        this.processResult = processResult;
    }

    public int getTriageDepartment() {
        return triageDepartment;
    }

    public void setTriageDepartment(int triageDepartment) {
        this.triageDepartment = triageDepartment;
    }

    /**
     * Returns the map itself, not a copy. The keys listed above are not enforced by this class.
     */
    public Map<String, String> getOrderExtInfo() {
        return orderExtInfo;
    }

    /**
     * Stores the caller's map as is. A null map is allowed and is returned as null.
     */
    public void setOrderExtInfo(Map<String, String> orderExtInfo) {
        this.orderExtInfo = orderExtInfo;
    }

    public ArrayList<String> getTagNames() {
        return tagNames;
    }

    public void setTagNames(ArrayList<String> tagNames) {
        this.tagNames = tagNames;
    }

    public int getAppointType() {
        return appointType;
    }

    public void setAppointType(int appointType) {
        this.appointType = appointType;
    }

    public int getPunishStatus() {
        return punishStatus;
    }

    public void setPunishStatus(int punishStatus) {
        this.punishStatus = punishStatus;
    }

    public int getUserConfirmGetHelp() {
        return userConfirmGetHelp;
    }

    public void setUserConfirmGetHelp(int userConfirmGetHelp) {
        this.userConfirmGetHelp = userConfirmGetHelp;
    }

    public int getUserConfirmGoodManner() {
        return userConfirmGoodManner;
    }

    public void setUserConfirmGoodManner(int userConfirmGoodManner) {
        this.userConfirmGoodManner = userConfirmGoodManner;
    }

    public double getUserEvaluationDoctorCount() {
        return userEvaluationDoctorCount;
    }

    public void setUserEvaluationDoctorCount(double userEvaluationDoctorCount) {
        this.userEvaluationDoctorCount = userEvaluationDoctorCount;
    }

    /**
     * Returns the list itself, which is null if setSymptoms was never called.
     */
    public List<String> getSymptoms() {
        return symptoms;
    }

    public void setSymptoms(List<String> symptoms) {
        this.symptoms = symptoms;
    }

    /**
     * Returns the list itself, which is null if setMedicines was never called.
     */
    public List<OrderMedicine> getMedicines() {
        return medicines;
    }

    public void setMedicines(List<OrderMedicine> medicines) {
        this.medicines = medicines;
    }

    public int getReviewFeedBackType() {
        return reviewFeedBackType;
    }
    public void setReviewFeedBackType(int reviewFeedBackType) {
        this.reviewFeedBackType = reviewFeedBackType;
    }

    public void setLastAppointment(LastAppointment lastAppointment) {
        this.lastAppointment = lastAppointment;
    }

    public LastAppointment getLastAppointment() {
        return lastAppointment;
    }

    public int getOverdueType() {
        return overdueType;
    }

    public void setOverdueType(int overdueType) {
        this.overdueType = overdueType;
    }

    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public int getReviewBackType() {
        return reviewBackType;
    }

    public void setReviewBackType(int reviewBackType) {
        this.reviewBackType = reviewBackType;
    }
    public BaseMessage getLastMessage() {
        return lastMessage;
    }

    /**
     * Changes only lastMessage. lastMsgTime, which compareTo uses, stays as it was.
     */
    public void setLastMessage(BaseMessage message) {
        this.lastMessage = message;
    }

    public int getReservationReviewStatus() {
        return reservationReviewStatus;
    }

    public void setReservationReviewStatus(int reservationReviewStatus) {
        this.reservationReviewStatus = reservationReviewStatus;
    }

    public long getReservationReviewBackId() {
        return reservationReviewBackId;
    }

    public void setReservationReviewBackId(long reservationReviewBackId) {
        this.reservationReviewBackId = reservationReviewBackId;
    }

    /**
     * Does the same as setIsDraftOrder, so either one sets the draft flag.
     */
    public void setDraftOrder(boolean draftOrder) {
        isDraftOrder = draftOrder;
    }

    public boolean isDraftOrder() {
        return isDraftOrder;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setHisOrderCount(int hisOrderCount) {
        this.hisOrderCount = hisOrderCount;
    }

    public int getHisOrderCount() {
        return hisOrderCount;
    }


    public void setRedFlower(int redFlower) {
        this.redFlower = redFlower;
    }

    public int getRedFlower() {
        return redFlower;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }



    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setMsgCount(long msgCount) {
        this.msgCount = msgCount;
    }

    public long getMsgCount() {
        return msgCount;
    }

    /**
     * The capitalized parameter name does not hide the field, because the body writes
     * this.preType.
     */
    public void setPreType(int PreType) {
        this.preType = PreType;
    }

    public int getPreType() {
        return preType;
    }

    public void setPreName(String PreName) {
        this.preName = PreName;
    }

    public String getPreName() {
        return preName;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }



    public Doctor getDoctor() {
        return doctor;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    public int getIsFaceToFace() {
        return isFaceToFace;
    }

    public void setIsFaceToFace(int isFaceToFace) {
        this.isFaceToFace = isFaceToFace;
    }


    public int getEvaluationUserType() {
        return evaluationUserType;
    }

    public void setEvaluationUserType(int evaluationUserType) {
        this.evaluationUserType = evaluationUserType;
    }



    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtText3() {
        return extText3;
    }

    public void setExtText3(String extText3) {
        this.extText3 = extText3;
    }

    public String getExtText2() {
        return extText2;
    }

    public void setExtText2(String extText2) {
        this.extText2 = extText2;
    }

    public String getExtText1() {
        return extText1;
    }

    public void setExtText1(String extText1) {
        this.extText1 = extText1;
    }

    public int getExtInt3() {
        return extInt3;
    }

    public void setExtInt3(int extInt3) {
        this.extInt3 = extInt3;
    }

    public int getExtInt2() {
        return extInt2;
    }

    public void setExtInt2(int extInt2) {
        this.extInt2 = extInt2;
    }

    public int getExtInt1() {
        return extInt1;
    }

    public void setExtInt1(int extInt1) {
        this.extInt1 = extInt1;
    }

    /**
     * A second setter for isDraftOrder, doing the same as setDraftOrder.
     */
    public void setIsDraftOrder(boolean isDraftOrder) {
        this.isDraftOrder = isDraftOrder;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getTableVer() {
        return TableVer;
    }

    /**
     * Writes the TableVer field, whose column defaults to 1 rather than 0.
     */
    public void setTableVer(int tableVer) {
        TableVer = tableVer;
    }

    /**
     * Orders by lastMsgTime with larger times first, so sorting a list puts the most recent
     * conversation at index 0. If this object's time is 100 and another's is 200, the result is 1,
     * so this one comes after. Equal times give 0, while equals is not overridden, so a sorted set
     * would keep only one of two orders with the same time.
     */
    @Override
    public int compareTo(Object another) {
        // The cast throws ClassCastException for any argument that is not a DiagnoseInfo. A null
        // argument throws NullPointerException at the first getter call.
        DiagnoseInfo newObj = (DiagnoseInfo) another;
        // 如果消息时间相同
        if (newObj.getLastMsgTime() == this.getLastMsgTime()) {
            return 0;
        }
        // 如果传进来的消息时间大于我本身的时间
        else if (newObj.getLastMsgTime() > this.getLastMsgTime()) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Returns a shallow copy typed as Object, so callers must cast it. Lists, the map, user,
     * doctor and messages stay shared with the source.
     */
    @Override
    public Object clone() {
        Object copy = null;
        try {
            // The class implements Cloneable, so Object.clone copies every field and does not
            // throw here.
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            // If this branch ran, clone would return null, because copy is still null.
            e.printStackTrace();
        }
        return copy;
    }
}
