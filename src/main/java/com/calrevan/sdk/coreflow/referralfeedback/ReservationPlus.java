/*
 * Carries one reservation-plus record as a Serializable bean. It holds the ids that tie it to an
 * order, a doctor and users, plus contact and place details, status and sign codes, long time
 * stamps, review and payment values, notice text, display strings, and attached Doctor and User
 * objects. Each field is read or written only through a plain getter and setter with no checks, so
 * a value is whatever the caller or parser last stored. The public Integer constants name the
 * codes that status and the sign fields are compared with.
 */
package com.calrevan.sdk.coreflow.referralfeedback;

import com.calrevan.sdk.entity.Doctor;
import com.calrevan.sdk.entity.User;

import java.io.Serializable;
import java.util.Set;

public class ReservationPlus implements Serializable {

    /**
     * This is the fixed stream version for Java serialization. Changing it breaks reading
     * instances written before the change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id and orderId are primitive longs, so an unset value reads as 0 rather than null, unlike
     * the Integer fields below.
     */
    private long id; //加号预约ID
    private long orderId; //关联的订单ID
    /**
     * The Integer fields stay null until set. Unboxing one, as in int d = getDid(), then throws
     * NullPointerException.
     */
    private Integer did; //转诊的医生id
    private Integer uid; //下单的用户ID
    private Integer preUid; //上一个下单的用户ID（修改时）
    private String userName; //用户真实名称
    private String mobile; //用户手机号
    /**
     * services and refuseReason keep the Set instances passed in, not copies. Changes made through
     * a getter's result alter this object.
     */
    private Set<Integer> services; //关联的服务ID
    private String place; //去哪里诊断
    private String memo; //转诊备注
    private String reservationTimeText; //预约时间转换文本格式

    /**
     * Compare status with the RESERVATION_STATUS constants using equals, not ==. Both sides are
     * Integer objects, and == compares references, so it matches only when both happen to be the
     * same cached instance.
     */
    private Integer status;	//转诊状态 1=未确认 2=确认 3=拒绝 4=过期

    private Set<Integer> refuseReason; //拒绝转诊理由

    /**
     * The time fields are primitive longs that default to 0 when never set, so 0 is the only sign
     * that a time is absent.
     */
    private long addTime; //添加时间
    private long confirmTime; //确认或者拒绝的时间
    private long refuseTime; //拒绝的时间

    private long cancelTime; //转诊取消时间

    private long beginTime; //转诊开始时间
    private long endTime; //转诊结束时间
    private long timeOutTime; //转诊未确认过期时间

    private long pushTime; //推送时间
    private Long messageId;

    private Integer smsSendCount; //短信发送次数

    private Integer userSignStatus; //用户签到状态
    private long userSignTime; //用户签到时间
    private Integer doctorSignStatus; //医生退号状态
    private String userUnsignedReason; //用户申请退号原因
    private long doctorSignTime; //医生退号时间

    private Integer userConfirmGoodManner; //用户确认有良好态度
    private Integer userConfirmGetHelp; //用户确认诊断很有收获
    private Integer userRemarkStar; //用户给医生打星
    private String userEvaluation; //用户给医生的备注文字

    private Integer smallRedFlower; //赠送小红花数

    /**
     * payPrice is a double, so sums are not exact; for example, 0.1 + 0.2 gives
     * 0.30000000000000004. Round before showing or comparing amounts.
     */
    private double payPrice; //支付金额

    //APP通知列表
    private long noticeSendTime; //通知发送时间
    private String noticeContent; //通知内容
    private String noticeTitle; //通知名称


    //扩展字段
    private Doctor doctor;
    private User user;
    // 预约加号时间
    private String confirmTimeClient;

    /**
     * beginTimeClient, like confirmTimeClient and userSignTimeClient, is a String kept apart from
     * the long time fields. No code here converts between them, so setBeginTime leaves it
     * unchanged.
     */
    private String beginTimeClient;

    private String userSignTimeClient; //预约的时间

    /**
     * userSignStatusClient is independent of userSignStatus; neither setter touches the other
     * field.
     */
    private Integer userSignStatusClient;


    /**
     * 查询APP所有数据，普通订单加号订单返回的字段一样
     * */
    public static final Integer DATA_TYPE_0 = 0;
    /**
     * 查询APP加号列表数据，返回字段小部分
     * */
    public static final Integer DATA_TYPE_1 = 1;
    //预约状态1未确认，2确认，3拒绝，4过期
    public static final Integer RESERVATION_STATUS_NOT_CONFIRM = 1;
    public static final Integer RESERVATION_STATUS_CONFIRM = 2;
    public static final Integer RESERVATION_STATUS_REFUSE = 3;
    public static final Integer RESERVATION_STATUS_OVERDUE = 4;

    //用户签到状态
    public static final Integer SIGN_STATUS_0 = 0;//未签到
    /**
     * As with status, compare userSignStatus against these Integer codes with equals rather than
     * ==.
     */
    public static final Integer SIGN_STATUS_1 = 1;//已签到
    public static final Integer SIGN_STATUS_2 = 2;//退号，不可以开始诊断
    public static final Integer SIGN_STATUS_3 = 3;//过号

    public long getOrderId() {
        return orderId;
    }

    /**
     * The parameter is a Long but the field is a primitive long. The argument is unboxed on
     * assignment, so setOrderId(null) throws NullPointerException.
     */
    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Integer getDid() {
        return did;
    }

    public void setDid(Integer did) {
        this.did = did;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public Integer getPreUid() {
        return preUid;
    }

    public void setPreUid(Integer preUid) {
        this.preUid = preUid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Set<Integer> getServices() {
        return services;
    }

    public void setServices(Set<Integer> services) {
        this.services = services;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * This can return null when no status was set, so check for null before unboxing or switching
     * on it.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Set<Integer> getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(Set<Integer> refuseReason) {
        this.refuseReason = refuseReason;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(long confirmTime) {
        this.confirmTime = confirmTime;
    }

    public long getRefuseTime() {
        return refuseTime;
    }

    public void setRefuseTime(long refuseTime) {
        this.refuseTime = refuseTime;
    }

    public long getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(long cancelTime) {
        this.cancelTime = cancelTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getTimeOutTime() {
        return timeOutTime;
    }

    public void setTimeOutTime(long timeOutTime) {
        this.timeOutTime = timeOutTime;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public Integer getSmsSendCount() {
        return smsSendCount;
    }

    public void setSmsSendCount(Integer smsSendCount) {
        this.smsSendCount = smsSendCount;
    }

    public Integer getUserSignStatus() {
        return userSignStatus;
    }

    public void setUserSignStatus(Integer userSignStatus) {
        this.userSignStatus = userSignStatus;
    }

    public long getUserSignTime() {
        return userSignTime;
    }

    public void setUserSignTime(long userSignTime) {
        this.userSignTime = userSignTime;
    }

    public Integer getDoctorSignStatus() {
        return doctorSignStatus;
    }

    public void setDoctorSignStatus(Integer doctorSignStatus) {
        this.doctorSignStatus = doctorSignStatus;
    }

    public String getUserUnsignedReason() {
        return userUnsignedReason;
    }

    public void setUserUnsignedReason(String userUnsignedReason) {
        this.userUnsignedReason = userUnsignedReason;
    }

    public long getDoctorSignTime() {
        return doctorSignTime;
    }

    public void setDoctorSignTime(long doctorSignTime) {
        this.doctorSignTime = doctorSignTime;
    }

    public Integer getUserConfirmGoodManner() {
        return userConfirmGoodManner;
    }

    public void setUserConfirmGoodManner(Integer userConfirmGoodManner) {
        this.userConfirmGoodManner = userConfirmGoodManner;
    }

    public Integer getUserConfirmGetHelp() {
        return userConfirmGetHelp;
    }

    public void setUserConfirmGetHelp(Integer userConfirmGetHelp) {
        this.userConfirmGetHelp = userConfirmGetHelp;
    }

    public Integer getUserRemarkStar() {
        return userRemarkStar;
    }

    /**
     * Any Integer is stored here, including null or values outside the star scale. Any range check
     * has to happen before this call.
     */
    public void setUserRemarkStar(Integer userRemarkStar) {
        this.userRemarkStar = userRemarkStar;
    }

    public String getUserEvaluation() {
        return userEvaluation;
    }

    public void setUserEvaluation(String userEvaluation) {
        this.userEvaluation = userEvaluation;
    }

    public Integer getSmallRedFlower() {
        return smallRedFlower;
    }

    public void setSmallRedFlower(Integer smallRedFlower) {
        this.smallRedFlower = smallRedFlower;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public long getNoticeSendTime() {
        return noticeSendTime;
    }

    public void setNoticeSendTime(long noticeSendTime) {
        this.noticeSendTime = noticeSendTime;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    /**
     * messageId is a Long wrapper, so an unset value reads as null, unlike the primitive orderId,
     * which reads as 0.
     */
    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getReservationTimeText() {
        return reservationTimeText;
    }

    public void setReservationTimeText(String reservationTimeText) {
        this.reservationTimeText = reservationTimeText;
    }

    public Integer getUserSignStatusClient() {
        return userSignStatusClient;
    }

    public void setUserSignStatusClient(Integer userSignStatusClient) {
        this.userSignStatusClient = userSignStatusClient;
    }

    public String getConfirmTimeClient() {
        return confirmTimeClient;
    }

    public void setConfirmTimeClient(String confirmTimeClient) {
        this.confirmTimeClient = confirmTimeClient;
    }

    public String getBeginTimeClient() {
        return beginTimeClient;
    }

    public void setBeginTimeClient(String beginTimeClient) {
        this.beginTimeClient = beginTimeClient;
    }

    public String getUserSignTimeClient() {
        return userSignTimeClient;
    }

    public void setUserSignTimeClient(String userSignTimeClient) {
        this.userSignTimeClient = userSignTimeClient;
    }

    /**
     * The id accessors are spelled setID and getID and use a primitive long, so id stays 0 until
     * it is set.
     */
    public void setID(long id) {
        this.id = id;
    }

    public long getID() {
        return id;
    }
}
