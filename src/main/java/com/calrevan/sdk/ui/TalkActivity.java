/*
 * Runs the chat screen for one consultation session. The session arrives in one of two ways: as a
 * DiagnoseInfo extra, or, for the push action, as an order id that SessionManager resolves and
 * hands back through onDiagnoseUpdated. Once a session exists, initViews builds the list and
 * adapter over the shared messageCollection, refreshStatus picks the bars and buttons from the
 * session's status fields, and loadMessages fills the list. New messages come from press-and-hold
 * voice recording, the gallery or camera results, or a pending message saved in the "order"
 * preferences. They are appended to messageCollection, shown through refreshMessageList, and sent
 * with sendMessage. Helper classes built with this activity (handlers, click and network
 * listeners) call back into its package-private methods. On destroy, the updated session is
 * broadcast so order lists can show its latest message.
 */
package com.calrevan.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.R;
import com.calrevan.sdk.adapter.MsgListAdapter;
import com.calrevan.sdk.adapter.PrediagnosisExpansionModuleAdapter;
import com.calrevan.sdk.cache.ChatMessageCache;
import com.calrevan.sdk.commons.AppInfo;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.commons.EventStatistics;
import com.calrevan.sdk.coreflow.dialog.CommonDialogBuilder;
import com.calrevan.sdk.coreflow.message.AudioMessage;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.coreflow.message.ImageAudioMessage;
import com.calrevan.sdk.coreflow.message.ImageMessage;
import com.calrevan.sdk.coreflow.message.MedicineMessage;
import com.calrevan.sdk.coreflow.message.MessageCollection;
import com.calrevan.sdk.coreflow.message.MessageFactory;
import com.calrevan.sdk.coreflow.message.OrderNoticeMessage;
import com.calrevan.sdk.coreflow.message.TextMessage;
import com.calrevan.sdk.coreflow.order.OrderBusiness;
import com.calrevan.sdk.coreflow.order.OrderOperation;
import com.calrevan.sdk.coreflow.order.OrderTabManager;
import com.calrevan.sdk.coreflow.order.OrderType;
import com.calrevan.sdk.entity.Advertisement;
import com.calrevan.sdk.entity.DiagnoseInfo;
import com.calrevan.sdk.net.ChatNetClient;
import com.calrevan.sdk.net.DiagnoseCallback;
import com.calrevan.sdk.network.ApiClient;
import com.calrevan.sdk.network.NetworkHelper;
import com.calrevan.sdk.service.ServiceManager;
import com.calrevan.sdk.speex.recoder.AudioRecorder;
import com.calrevan.sdk.speex.recoder.RecordManager;
import com.calrevan.sdk.ui.main.activity.TellPatientConditionActivity;
import com.calrevan.sdk.ui.manager.AppointManager;
import com.calrevan.sdk.ui.manager.DiagnoseListener;
import com.calrevan.sdk.ui.manager.MessageListManager;
import com.calrevan.sdk.ui.manager.OrderStatusManager;
import com.calrevan.sdk.ui.manager.SessionManager;
import com.calrevan.sdk.ui.manager.VideoPlayManager;
import com.calrevan.sdk.ui.manager.VoiceMessageSender;
import com.calrevan.sdk.utils.CameraDialog;
import com.calrevan.sdk.utils.EkuClientLog;
import com.calrevan.sdk.utils.FileUtils;
import com.calrevan.sdk.utils.GsonUtil;
import com.calrevan.sdk.utils.PreferenceUtils;
import com.calrevan.sdk.utils.Rms;
import com.calrevan.sdk.utils.StringUtils;
import com.calrevan.sdk.utils.SystemGalleryUtils;
import com.calrevan.sdk.views.ProgressDialog;
import com.calrevan.sdk.views.VoiceRecordDialog;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import unnamed.ImageDisplayer;
import unnamed.ImageLoaderHelper;
import unnamed.ImageOptions;
import unnamed.ImageOptionsBuilder;

/**
 * The activity handles its own clicks and touches, and it is the DiagnoseListener that
 * SessionManager calls once a pushed session has loaded.
 */
public class TalkActivity extends EkuActivity implements View.OnClickListener, View.OnTouchListener, DiagnoseListener {
    /**
     * Assigned in onCreate, so it refers to the most recently created chat screen.
     */
    public static TalkActivity instance;

    /**
     * 会话中的广告视图
     */
    private RelativeLayout advertisingLayout;
    /**
     * 公示广告问题
     */
    private TextView adQuestionText;

    /**
     * 会话信息体
     */
    DiagnoseInfo diagnoseInfo;
    /**
     * 订单数据获取类
     */
    ChatNetClient diagnoseNetwork;
    /**
     * 缓存消息集合
     */
    ArrayList<BaseMessage> cachedMessages;

    /**
     * Created lazily by addEvaluateMessage; while it is null, no evaluate prompt has been added to
     * the list by this instance.
     */
    TextMessage evaluateMessage;

    /**
     * Acts as a once-only guard in addEndNotice, so each activity instance adds at most one end
     * notice.
     */
    private OrderNoticeMessage endNotice;
    /**
     * 公示广告对象
     */
    Advertisement advertisement;
    /**
     * 底部输入栏区域
     */
    private ViewStub talkStub;
    /**
     * 状态显示区域
     */
    ViewStub statusStub;
    /**
     * 扩展模块区域
     */
    ViewStub expansionModuleStub;

    /**
     * Brought to the front in initViews so the bars stay above the message list.
     */
    private RelativeLayout barsLayout;
    /**
     * 右侧操作布局、语音输入布局
     */
    RelativeLayout rightLayout, micLayout;
    /**
     * 右侧操作文字
     */
    private TextView rightText;
    /**
     * 标题、语音输入文字
     */
    TextView titleText, micText;

    /**
     * Looked up in initTalkBar only after the talk stub has inflated; hideExpansionModule swaps
     * its icon back to the plus image.
     */
    ImageButton msgShowButton;
    /**
     * 聊天列表
     */
    ListView talkList;
    /**
     * 扩展模块布局对象
     */
    GridView expansionGrid;
    /**
     * Decides at finger-up whether the recording is stopped (kept) or cancelled. ACTION_MOVE
     * updates it by comparing the finger position with the mic area, and it starts true so a press
     * without dragging keeps the recording.
     */
    private boolean sendOnRelease = true;
    /**
     * hideExpansionModule does nothing unless this flag is true.
     */
    boolean expansionShown = false;
    PrediagnosisExpansionModuleAdapter expansionAdapter;

    /**
     * Created on the first sendMessage call and reused for every later send; each send installs a
     * new listener on it.
     */
    private VoiceMessageSender voiceMessageSender;
    /**
     * Adapter
     */
    MsgListAdapter msgAdapter;
    /**
     * Created on the first press of the mic area and reused for every later recording.
     */
    VoiceRecordDialog voiceRecordDialog;
    /**
     * Cancelled on finger-up whenever it has been set.
     */
    CountDownTimer recordTimer;
    /**
     * 录音类
     */
    RecordManager voiceRecorder;
    /**
     * Backing list for msgAdapter, which receives it in initViews. Additions go through
     * addCondition and become visible only after refreshMessageList.
     */
    MessageCollection messageCollection;
    OrderOperation orderOperation;
    CommonDialogBuilder dialogBuilder;
    /**
     * One guard shared by two notices: the follow-up hint added in refreshStatus and the help
     * message added in onTouch. Once either has been set, neither block adds another.
     */
    OrderNoticeMessage followUpNotice;
    /**
     * Registered for local broadcasts in onCreate and unregistered in onDestroy.
     */
    private TalkBroadcastReceiver broadcastReceiver;
    /**
     * Its pending photo path is written to and read from the saved instance state, so a camera
     * result can still find the file after the activity is recreated.
     */
    CameraDialog cameraDialog;
    private VideoPlayManager videoPlayManager;
    private AppointManager consultRequestManager;
    /**
     * Created on first use in onStop.
     */
    private Rms appPrefs;
    /**
     * Preferences file "order". onResume reads a pending message from its "msg" key and clears
     * that key after sending.
     */
    Rms orderPrefs;
    /**
     * Maps a doctor's department value to an icon URL; read in showDoctorInfo.
     */
    private Map<Integer, String> departmentIcons; //科室图标
    /**
     * Set from the "DisableAllbar" extra; when true, refreshStatus only hides the input bar and
     * skips all status handling.
     */
    private boolean disableAllBar = false; //是否禁用所有操作栏

    /**
     * 订单提示布局
     */
    private LinearLayout orderHintBar;
    private ImageView hintImage;
    private TextView hintTitleText;
    private TextView hintText;//主标题，副标题

    /**
     * 医生信息区域
     */
    private LinearLayout doctorInfoBar;
    private ImageView doctorPortrait;//医生头像,播放视频按钮
    private ImageView playButton;
    private RelativeLayout doctorAvatarBg;//医生头像背景

    private TextView cityText;//所在城市文字
    private TextView hospitalText;//所在医院文字
    private TextView faceToFaceButton;//面对面视图
    private TextView doctorNameText;//医生姓名
    private ImageView doctorDepartmentIcon;//医生科室图标
    private TextView doctorTitleText;//医生职称文字

    /**
     * Shown by refreshStatus for the doctor follow-up case and hidden for overdue user-appointed
     * orders.
     */
    ViewStub followUpBarStub;

    /**
     * Fixed when the activity object is constructed. Every gallery pick in this instance copies
     * into the same file, so a later pick overwrites the earlier copy.
     */
    final String tempImagePath = Constants.APP_RES_ROOTDIR_TEMP + System.currentTimeMillis() + ".jpg";

    /**
     * Set false on ACTION_DOWN and true on ACTION_UP or ACTION_CANCEL of the mic area, so it shows
     * whether the current press has ended.
     */
    boolean voiceReleased = false;
    /**
     * Reset on each ACTION_DOWN and set only by markVoiceCancelled.
     */
    boolean voiceCancelled = false;

    /**
     * Two entry paths exist. The push action path defers view setup until SessionManager calls
     * onDiagnoseUpdated. The normal path initialises views immediately from the diagnoseInfo
     * extra. If neither path yields a session, no views are bound, and methods that touch them
     * would fail.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talk_layout_activity);
        setActionBarLayout(R.layout.common_title);
        instance = this;
        // Clears any order update left from an earlier screen before this session loads.
        OrderBusiness.getInstance().clearUpdateOrder();
        diagnoseNetwork = new ChatNetClient();
        dialogBuilder = new CommonDialogBuilder();
        // voiceHandler is a field initializer, so it already exists when onCreate runs even though
        // it is declared further down.
        voiceRecorder = new RecordManager(voiceHandler);
        messageCollection = new MessageCollection();
        cameraDialog = new CameraDialog();
        orderOperation = new OrderOperation();
        consultRequestManager = new AppointManager();
        videoPlayManager = new VideoPlayManager();
        orderPrefs = new Rms(this, "order");
        departmentIcons = AppInfo.getInstance().getDepartmentIcons();
        disableAllBar = this.getIntent().getBooleanExtra("DisableAllbar", false);
        // The push path starts the service and registers this activity with SessionManager.
        // SessionManager later calls onDiagnoseUpdated, which does the view setup this branch
        // skips.
        if (this.getIntent().getAction() != null && this.getIntent().getAction().equals("com.calrevan.client.ui.TALK")) {
            ServiceManager.getInstance().start();
            long orderId = Long.parseLong(this.getIntent().getStringExtra(""));
            SessionManager.getInstance().register(TalkActivity.this);
            SessionManager.getInstance().load(Long.valueOf(orderId), TalkActivity.this);
            loadDiagnose(orderId, true);
        } else {
            // The normal path expects a serialized DiagnoseInfo. When it is absent, nothing else
            // is set up here except the receiver and the advertisement lookup.
            diagnoseInfo = (DiagnoseInfo) getIntent().getSerializableExtra("diagnoseInfo");
            if (diagnoseInfo != null) {
                long sessionId = diagnoseInfo.getId();
                // Publishes the open session id in a global that other code reads.
                Constants.CURR_DIAGNOSE_ID = sessionId;
                // Ensures the per-session resource folder exists before any media for this session
                // is written.
                FileUtils.createPath(Constants.APP_RES_ROOTDIR + sessionId);
                loadDiagnose(sessionId, false);
                // initViews must run before loadMessages because it creates the adapter and list
                // that the loaded messages go into.
                initViews();
                loadMessages(); // 加载消息列表
            }
        }
        broadcastReceiver = new TalkBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        // The actions cover incoming messages, appointment and face-to-face payment events,
        // session detail updates, advertisements and evaluation completion; TalkBroadcastReceiver
        // handles each one.
        filter.addAction("com.calrevan.sdk.action.receivemsg");
        filter.addAction("eku_client_appointment_action");//预约订单
        filter.addAction("com.calrevan.sdk.action.getdiagnose");
        filter.addAction("eku_client_face2face_pay_success_action");
        filter.addAction("commit_sick_info");
        filter.addAction("eku_client_advertisement_action");
        filter.addAction("eku_diagnose_evaluate_finish");
        filter.addAction("sdk_webview_eku_diagnose_evaluate_finish");
        // Registered with LocalBroadcastManager, so only broadcasts sent within this app's process
        // reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
        if (diagnoseInfo != null) {
            // The advertisement is looked up by session id. Without a session, the notification
            // extra is parsed as that id; an empty extra leaves advertisement null.
            advertisement = ChatMessageCache.getAdvertisement(diagnoseInfo.getId());
        } else {
            String advertisementJson = getIntent().getStringExtra("NOTIFICATION_DATA");
            if (!StringUtils.isEmpty(advertisementJson)) {
                advertisement = ChatMessageCache.getAdvertisement(Long.parseLong(advertisementJson));
            }
        }

    }

    /**
     * 页面基本视图绑定及监听
     */
    private void initViews() {
        // Binds every view the status logic uses and installs the list adapter. It must run before
        // refreshStatus, showOrderStatus or showDoctorInfo, which use these fields without null
        // checks.
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.common_title_layout);
        // Keeps the title bar drawn above the list.
        rl.bringToFront();

        TextView tv = (TextView) findViewById(R.id.left_text);
        tv.setText("返回");

        rightText = (TextView) findViewById(R.id.right_text);
        rightLayout = (RelativeLayout) findViewById(R.id.right_layout);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.left_layout);
        relativeLayout.setOnClickListener(this);

        statusStub = (ViewStub) findViewById(R.id.status_view_stub);
        followUpBarStub = (ViewStub) findViewById(R.id.vs_follow_up_talk_bar);
        titleText = (TextView) findViewById(R.id.common_title_name);
        talkList = (ListView) findViewById(R.id.lv_talk_content);
        barsLayout = (RelativeLayout) findViewById(R.id.rl_bars);
        barsLayout.bringToFront();
        // Both status bars start hidden; refreshStatus later makes exactly one of them visible
        // through showOrderStatus or showDoctorInfo.
        orderHintBar = (LinearLayout) findViewById(R.id.vs_order_status_bar_hint);
        orderHintBar.setVisibility(View.GONE);
        hintImage = (ImageView) findViewById(R.id.iv_hint_img);
        hintTitleText = (TextView) findViewById(R.id.iv_hint_title);
        hintText = (TextView) findViewById(R.id.iv_hint_txt);

        doctorInfoBar = (LinearLayout) findViewById(R.id.vs_order_status_bar_doc_info);
        doctorInfoBar.setVisibility(View.GONE);
        doctorPortrait = (ImageView) findViewById(R.id.iv_doctor_portrait);
        playButton = (ImageView) findViewById(R.id.iv_play_btn);
        doctorAvatarBg = (RelativeLayout) findViewById(R.id.rl_doctor_avatar_bg);
        cityText = (TextView) findViewById(R.id.tv_city);
        hospitalText = (TextView) findViewById(R.id.tv_hospital);
        faceToFaceButton = (TextView) findViewById(R.id.tv_face_to_face_btn);
        doctorDepartmentIcon = (ImageView) findViewById(R.id.iv_doctor_department);
        doctorNameText = (TextView) findViewById(R.id.tv_doctor_name);
        doctorTitleText = (TextView) findViewById(R.id.tv_doctor_title);
        advertisingLayout = (RelativeLayout) findViewById(R.id.vs_advertising);
        // Brought to the front so the advertisement overlays the chat list when showAdvertisement
        // makes it visible.
        advertisingLayout.bringToFront();
        adQuestionText = (TextView) findViewById(R.id.tv_ad_question);
        orderHintBar.setOnClickListener(hintBarClickListener);
        doctorInfoBar.setOnClickListener(hintBarClickListener);
        // Added before setAdapter, so list positions are offset by one header row relative to
        // adapter positions.
        View emptyHead = LayoutInflater.from(this).inflate(R.layout.talk_list_empty_head_layout, null);
        talkList.addHeaderView(emptyHead);
        talkList.setOnItemClickListener(new TalkListItemClickListener(this));
        // Touches on the list reach onTouch, which hides the expansion grid but returns false so
        // scrolling still works.
        talkList.setOnTouchListener(this);
        // OVER_SCROLL_NEVER turns off the overscroll edge effect; setOverScrollMode exists only
        // from API level 9 on.
        if (Build.VERSION.SDK_INT >= 9) {
            talkList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        }

        talkStub = (ViewStub) findViewById(R.id.talk_viewstub);
        expansionModuleStub = (ViewStub) findViewById(R.id.expansion_module_viewstub);
        // Adapter
        msgAdapter = new MsgListAdapter(this, messageCollection, messageHandler, diagnoseInfo);
        talkList.setAdapter(msgAdapter);

        OrderTabManager orderTabController = new OrderTabManager();
        orderTabController.parseTabJSON();
    }

    /**
     * In both cases the status stub is hidden. Making a ViewStub visible for the first time
     * inflates its layout.
     */
    private void setTalkViewVisible(boolean isVisible) {
        if (!isVisible) {
            if (talkStub != null) {
                talkStub.setVisibility(View.GONE);
            }
        } else {
            if (talkStub != null) {
                talkStub.setVisibility(View.VISIBLE);
            }
        }
        if (statusStub != null) {
            statusStub.setVisibility(View.GONE);
        }
    }

    /**
     * Despite its name, resId sets the title, not the right text. A null value keeps the current
     * right text, and resId 0 keeps the current title. For example,
     * setRightText(R.string.perdiagnose_ended, null, true) changes only the title and shows the
     * right text unchanged.
     */
    private void setRightText(int resId, String value, boolean isVisible) {
        if (value != null) {
            rightText.setText(value);
        }

        if (resId != 0) {
            titleText.setText(resId);
        }
        rightText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 会话状态处理
     */
    final void refreshStatus() {
        // Branches are tested in order and only the first match runs, so a later branch that
        // shares a status with an earlier one applies only when the earlier conditions fail.
        // Requires diagnoseInfo to be set and initViews to have run.
        if (disableAllBar) {
            setTalkViewVisible(false);
        } else {
            int prediagnosisStatus = diagnoseInfo.getPrediagnosisStatus();
            // Before the consultation begins, the input bar is shown. The hint text depends on
            // appoint type; for other appoint types, processStatus 1 and 2 pick the texts, and any
            // other value leaves the hint bar unchanged.
            if (prediagnosisStatus == DiagnoseInfo.PREDIAGNOSIS_STATUS_NOT_BEGIN) {
                setRightText(R.string.perdiagnose_waiting, "小提示", false);
                // 初始化对话栏
                initTalkBar();
                setTalkViewVisible(true);

                if (diagnoseInfo.getAppointType() == DiagnoseInfo.APPOINT_TYPE_USER) {
                    // 点名单
                    showOrderStatus("PREDIAGNOSIS_ORDER_ROLL_CALL_SUBMIT_SUCCESS_STATUS_TEXT", R.drawable.order_status_successful_icon);
                } else {
                    if (diagnoseInfo.getProcessStatus() == 1) {
                        showOrderStatus("PREDIAGNOSIS_ORDER_SUBMIT_SUCCESS_STATUS_TEXT", R.drawable.order_status_successful_icon);
                    } else if (diagnoseInfo.getProcessStatus() == 2) {
                        // 超时
                        showOrderStatus("PREDIAGNOSIS_ORDER_TIMEOUT_STATUS_TEXT", R.drawable.order_status_wait_icon);
                    }
                }
            } else if (prediagnosisStatus == DiagnoseInfo.PREDIAGNOSIS_STATUS_DOCTOR_CONFIRM) {
                setRightText(R.string.perdiagnose_ended, null, true);
                // showStatusButton hides the talk stub, so the input bar disappears here.
                showStatusButton(R.drawable.msg_evaluate_icon, "去评价", evaluateClickListener);

                if (diagnoseInfo.getTriageDepartment() == 0) {
                    showOrderStatus("PREDIAGNOSIS_ORDER_CUSTOMER_SERVICE_END_TEXT", R.drawable.order_status_service_icon);
                    setRightText(R.string.perdiagnose_ended, null, true);
                } else {
                    //结束消息
                    if (diagnoseInfo.getTriageDepartment() != 0) {
                        if (diagnoseInfo.getAppointType() != DiagnoseInfo.APPOINT_TYPE_USER) {
                            addEndNotice();
                        }
                    }
                    showDoctorInfo();
                }
            } else if (prediagnosisStatus == DiagnoseInfo.PREDIAGNOSIS_STATUS_PREDIAGNOSIS) {
                if (diagnoseInfo.getTriageDepartment() == 0) {
                    showOrderStatus("PREDIAGNOSIS_ORDER_CUSTOMER_SERVICE_STATUS_TEXT", R.drawable.order_status_service_icon);
                } else {
                    showDoctorInfo();
                }
                setRightText(R.string.perdiagnosing, "", false);
                initTalkBar();
                setTalkViewVisible(true);

            } else if ((prediagnosisStatus == DiagnoseInfo.PREDIAGNOSIS_STATUS_END) || (prediagnosisStatus == DiagnoseInfo.PREDIAGNOSIS_STATUS_DOCTOR_CONFIRM)) {
                if (diagnoseInfo.getTriageDepartment() == 0) {
                    showOrderStatus("PREDIAGNOSIS_ORDER_CUSTOMER_SERVICE_END_TEXT", R.drawable.order_status_service_icon);
                    setRightText(R.string.perdiagnose_ended, null, true);
                } else {
                    //结束消息
                    if (diagnoseInfo.getTriageDepartment() != 0) {
                        if (diagnoseInfo.getAppointType() != DiagnoseInfo.APPOINT_TYPE_USER) {
                            addEndNotice();
                        }
                    }
                    showDoctorInfo();
                }
                // Only the ended status reaches this block. It hides the input, may remove the
                // tail message, and appends a closing marker.
                if (diagnoseInfo.getPrediagnosisStatus() == DiagnoseInfo.PREDIAGNOSIS_STATUS_END) {
                    if (diagnoseInfo.getTriageDepartment() == 0) {
                        setTalkViewVisible(false);
                    } else {

                        setTalkViewVisible(false);
                        BaseMessage tailMessage = null;
                        if (messageCollection.getCount() > 0) {
                            tailMessage = messageCollection.getMessageInfo(messageCollection.getCount() - 1);
                        }
                        if (tailMessage != null && tailMessage.getUserType() == BaseMessage.MessageStatusDoctorSend && tailMessage.getMsgSerID() != 0 && TextUtils.isEmpty(String.valueOf(tailMessage.getOrderId())) && tailMessage.getOrderId() > 0) {
                            messageCollection.clearCondition(tailMessage);
                        }
                    }
                    // A custom-type notice with user type 4 is appended only when the last message
                    // is not already custom, so repeated refreshes do not stack markers.
                    if (messageCollection.getCount() > 0) {
                        BaseMessage tailMessage = messageCollection.getMessageInfo(messageCollection.getCount() - 1);
                        if (tailMessage.getMsgType() != BaseMessage.MSG_TYPE_CUSTOM) {
                            OrderNoticeMessage orderNoticeMessage = new OrderNoticeMessage();
                            orderNoticeMessage.setMsgType(BaseMessage.MSG_TYPE_CUSTOM);
                            orderNoticeMessage.setUserType(4);
                            orderNoticeMessage.setCreateTime(System.currentTimeMillis());
                            messageCollection.addCondition(orderNoticeMessage);
                        }
                    }
                    refreshMessageList();
                    setRightText(R.string.perdiagnose_ended, "", false);
                }
            } else if (prediagnosisStatus == DiagnoseInfo.PREDIAGNOSIS_STATUS_OVERDUE && diagnoseInfo.getTriageDepartment() == 0) {
                setTalkViewVisible(false);
                setRightText(R.string.perdiagnose_ended, "", false);
            } else if (prediagnosisStatus == DiagnoseInfo.PREDIAGNOSIS_STATUS_OVERDUE && diagnoseInfo.getAppointType() == DiagnoseInfo.APPOINT_TYPE_USER) {
                setRightText(R.string.perdiagnose_ended, "", false);
                setTalkViewVisible(false);
                followUpBarStub.setVisibility(View.GONE);
            } else if ((diagnoseInfo.getAppointType() == DiagnoseInfo.APPOINT_TYPE_USER) && (diagnoseInfo.getProcessResult() == 1) && prediagnosisStatus == DiagnoseInfo.PREDIAGNOSIS_STATUS_NOT_BEGIN) { // 点名单
                setRightText(R.string.perdiagnose_waiting, "关闭订单", true);
                rightLayout.setOnClickListener(closeOrderListener);
                talkStub.setVisibility(View.GONE);
                // 换成快速预诊单
                showStatusButton(-1, "换成快速预诊", changeToQuickListener);
            } else if ((prediagnosisStatus == DiagnoseInfo.PREDIAGNOSIS_STATUS_WAITTING && diagnoseInfo.getProcessStatus() == 0 && diagnoseInfo.getProcessResult() == 0)) {
                titleText.setText(R.string.perdiagnose_waiting);
                rightText.setText("关闭订单");
                rightLayout.setOnClickListener(new NightOrderCloseClickListener(this)); // 关闭订单

                // 发给医生
                showStatusButton(-1, "发给医生", sendToDoctorListener);
                showOrderStatus("PREDIAGNOSIS_ORDER_NIGHT_SUBMIT_SUCCESS_STATUS_TEXT", R.drawable.order_status_night_icon);

            } else if (prediagnosisStatus == DiagnoseInfo.PREDIAGNOSIS_STATUS_OVERDUE && diagnoseInfo.getAppointType() == DiagnoseInfo.APPOINT_TYPE_NULL && diagnoseInfo.getProcessStatus() == 0) {
                setRightText(R.string.perdiagnose_ended, "", false);
                showStatusButton(-1, "重新提交", retrySubmitListener);

            } else if (diagnoseInfo.getReviewFeedBackType() == 2 && prediagnosisStatus != DiagnoseInfo.PREDIAGNOSIS_STATUS_OVERDUE && diagnoseInfo.getPayStatus() == 0 && prediagnosisStatus != DiagnoseInfo.PREDIAGNOSIS_STATUS_DOCTOR_CONFIRM) {// 医生主动回访

                setTalkViewVisible(false);
                followUpBarStub.setVisibility(View.VISIBLE);
                // Looked up only after the stub has been made visible, because its views exist
                // only once the stub is inflated.
                Button accept = (Button) findViewById(R.id.btn_accept_follow_up);
                accept.setOnClickListener(acceptFollowUpListener);
                setRightText(0, "", false);
                if (followUpNotice == null) {
                    followUpNotice = new OrderNoticeMessage();
                    followUpNotice.setUserType(4);
                    followUpNotice.setMsgType(BaseMessage.MSG_TYPE_ORDER_NOTICE);
                    followUpNotice.setCreateTime(System.currentTimeMillis());
                    followUpNotice.setContent("接受医生回访请点击右下方同意按钮。");
                    messageCollection.addCondition(followUpNotice);
                    refreshMessageList();
                }
            } else if (prediagnosisStatus == DiagnoseInfo.PREDIAGNOSIS_STATUS_OVERDUE) {
                setRightText(R.string.perdiagnose_ended, "", false);
                showOrderStatus("PREDIAGNOSIS_ORDER_APPOINT_OR_NIGHT_END_TEXT", R.drawable.consult_close_icon);
            }
        }
    }

    /**
     * 状态栏显示订单状态
     */
    private void showOrderStatus(String key, int imgHintId) {
        //隐藏医生信息栏
        orderHintBar.setVisibility(View.VISIBLE);
        // Config text may contain a literal backslash followed by n, marking a title/body split.
        // For example, "Submitted\nWaiting" splits into the title "Submitted" and the body
        // "Waiting". For the roll-call key, %s in the body is replaced by the doctor's name. Text
        // without the marker hides the title and goes entirely into the body.
        doctorInfoBar.setVisibility(View.GONE);
        // Raised above the other bars so the hint is not covered.
        orderHintBar.bringToFront();
        //显示图片
        hintImage.setImageResource(imgHintId);
        String text = AppInfo.getInstance().getConfigText(key);
        if (text.contains("\\n")) {
            // The Java string literal is the regex \\[n], which matches a backslash followed by n,
            // not a newline character.
            String[] textArray = text.split("\\\\[n]");
            if ("PREDIAGNOSIS_ORDER_ROLL_CALL_SUBMIT_SUCCESS_STATUS_TEXT".equals(key)) {
                textArray[1] = textArray[1].replace("%s", diagnoseInfo.getDoctorName());
            }
            hintTitleText.setText(StringUtils.isEmpty(textArray[0]) ? "" : textArray[0]);
            hintText.setText(StringUtils.isEmpty(textArray[1]) ? "" : textArray[1]);
        } else {
            hintTitleText.setVisibility(View.GONE);
            hintText.setText(text);
        }
    }

    /**
     * 状态栏显示医生信息
     */
    private void showDoctorInfo() {
        // Shows the doctor card in place of the hint bar. The play button appears, and the avatar
        // background becomes clickable, only when the doctor has a non-empty video value.
        orderHintBar.setVisibility(View.GONE);
        doctorInfoBar.setVisibility(View.VISIBLE);
        doctorInfoBar.bringToFront();
        if (!StringUtils.isEmpty(diagnoseInfo.getDoctor().getVideo())) {
            playButton.setVisibility(View.VISIBLE);
            doctorAvatarBg.setClickable(true);
        } else {
            playButton.setVisibility(View.INVISIBLE);
            doctorAvatarBg.setClickable(false);
        }
        // Images are cached in memory and on disk and use the face_default image while loading,
        // for an empty URL and on failure. RGB_565 stores 2 bytes per pixel instead of 4.
        ImageOptions displayOptions = new ImageOptionsBuilder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//
                .loadingImage(R.drawable.face_default).emptyUriImage(R.drawable.face_default).failImage(R.drawable.face_default)//
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).displayer(new ImageDisplayer(15)).build();
        // A missing avatar becomes an empty string before URL building, so the empty-URI default
        // image is shown.
        ImageLoaderHelper.getInstance().displayImage(NetworkHelper.getFullUrl(StringUtils.isEmpty(diagnoseInfo.getDoctor().getAvatar()) ? "" : diagnoseInfo.getDoctor().getAvatar()),//
                doctorPortrait, displayOptions);
        // This checks only for a null video, whereas the play button above checks for an empty
        // one.
        if (diagnoseInfo.getDoctor().getVideo() != null) {
            doctorPortrait.setOnClickListener(new DoctorPortraitClickListener(this));
        }
        cityText.setText(diagnoseInfo.getDoctor().getCityStr() == null ? "" : diagnoseInfo.getDoctor().getCityStr());
        hospitalText.setText(diagnoseInfo.getDoctor().getHospitalName() == null ? "" : diagnoseInfo.getDoctor().getHospitalName());
        doctorNameText.setText(diagnoseInfo.getDoctor().getName() == null ? "" : diagnoseInfo.getDoctor().getName());
        doctorTitleText.setText(diagnoseInfo.getDoctor().getTitle() == null ? "" : diagnoseInfo.getDoctor().getTitle());
        // The icon is skipped when the map is null or empty; otherwise it is looked up by the
        // doctor's department, and a missing key yields a null URL.
        if (departmentIcons == null || departmentIcons.size() == 0) {
        } else {
            ImageLoaderHelper.getInstance().displayImage(departmentIcons.get(diagnoseInfo.getDoctor().getDepartment()), doctorDepartmentIcon);//医生科室图标
        }

        // The face-to-face button is shown and wired only when isFaceToFace is 1.
        if (diagnoseInfo.getIsFaceToFace() == 1) {
            faceToFaceButton.setVisibility(View.VISIBLE);
            faceToFaceButton.setOnClickListener(new FaceToFaceClickListener(this));
        } else {
            faceToFaceButton.setVisibility(View.GONE);
        }
    }

    /**
     * Synchronized and guarded by endNotice, so concurrent or repeated calls add a single notice
     * of type 102 with user type 4.
     */
    final synchronized void addEndNotice() {
        if (endNotice == null) {
            endNotice = new OrderNoticeMessage();
            endNotice.setMsgType(102);
            endNotice.setUserType(4);
            endNotice.setCreateTime(System.currentTimeMillis());
            messageCollection.addCondition(endNotice);
        }
    }

    /**
     * 显示状态按钮
     *
     * @param drawableResId 状态图标
     * @param message       状态信息
     */
    private void showStatusButton(int drawableResId, String message, View.OnClickListener listener) {
        // Replaces the input bar with the single status button. A drawableResId of -1 keeps the
        // current icon, and an empty message keeps the current text. The listener is replaced on
        // every call, so the latest refreshStatus branch decides what the button does.
        talkStub.setVisibility(View.GONE);
        statusStub.setVisibility(View.VISIBLE);
        ImageView img = (ImageView) findViewById(R.id.status_img);
        // The status views are wired only when they were found.
        if (img != null) {
            TextView statusText = (TextView) findViewById(R.id.status_content);
            LinearLayout layout = (LinearLayout) findViewById(R.id.talk_status_button);
            layout.setOnClickListener(listener);
            if (drawableResId != -1) {
                img.setImageResource(drawableResId);
            }
            if (!TextUtils.isEmpty(message)) {
                statusText.setText(message);
            }
        }
    }

    /**
     * 初始化对话区域语音视图
     */
    final void initTalkBar() {
        // 按钮部分
        statusStub.setVisibility(View.GONE);
        // Inflates the input bar on first use and wires the extras toggle, the photo button and
        // the mic area. If the toggle is not found, only a log line is written and no other
        // control in the bar is wired.
        talkStub.setVisibility(View.VISIBLE);
        msgShowButton = (ImageButton) findViewById(R.id.msg_show);
        if (msgShowButton == null) {
            EkuClientLog.d("widget_init", "null");
        } else {
            msgShowButton.setOnClickListener(new MsgShowClickListener(this));
            micLayout = (RelativeLayout) findViewById(R.id.rl_talk);
            micText = (TextView) findViewById(R.id.tv_micorphone);
            ImageButton photoButton = (ImageButton) findViewById(R.id.talk_photo);
            // Mic touches go to onTouch, which routes them to handleVoiceTouch only when voice
            // input is allowed.
            micLayout.setOnTouchListener(this);

            photoButton.setOnClickListener(new TalkPhotoClickListener(this));
        }
    }

    /**
     * Keeps the camera output path across recreation so onActivityResult can still locate the
     * photo; the path is stored only when it is non-empty.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraDialog != null) {
            if (!TextUtils.isEmpty(cameraDialog.getPath()))
                outState.putString("filePath", cameraDialog.getPath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getString returns null when "filePath" was never saved, so the path may be reset
        // to null here.
        cameraDialog.setPath(savedInstanceState.getString("filePath"));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The visibility flag is cleared here and set again in onResume.
        PreferenceUtils.setPrefBoolean(this, "TalkActivityVsible", false);
        if (appPrefs == null) {
            appPrefs = new Rms(this, "eku_sp");
        }
        // Resets SilenceNotify in the "eku_sp" preferences each time the screen stops.
        appPrefs.saveBoolean("SilenceNotify", false);
        // Stops any recording still running when the screen leaves the foreground.
        AudioRecorder.getInstance().stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The visibility flag is set on every resume and cleared in onStop.
        PreferenceUtils.setPrefBoolean(this, "TalkActivityVsible", true);
        // Another screen can leave one message under "msg". fastjson reads only its msgType; Gson
        // then builds the concrete class. Image-audio and image types have their own classes, and
        // every other type is read as a MedicineMessage.
        if (orderPrefs != null && !TextUtils.isEmpty(orderPrefs.readString("msg"))) {
            JSONObject jsonObject = JSON.parseObject(orderPrefs.readString("msg"));
            BaseMessage message;
            if (jsonObject.getIntValue("msgType") == BaseMessage.MSG_IMAGE_AUDIO) {
                message = GsonUtil.getInstance().fromJson(orderPrefs.readString("msg"), ImageAudioMessage.class);
            } else if (jsonObject.getIntValue("msgType") == BaseMessage.MSG_IMAGE) {
                message = GsonUtil.getInstance().fromJson(orderPrefs.readString("msg"), ImageMessage.class);
            } else {
                message = GsonUtil.getInstance().fromJson(orderPrefs.readString("msg"), MedicineMessage.class);
            }
            if (message != null) {
                // Hides the extras grid, adds and shows the message, sends it, then clears the key
                // so the same message is not sent again on the next resume.
                hideExpansionModule();
                messageCollection.addCondition(message);
                refreshMessageList();
                sendMessage(message);
                orderPrefs.saveString("msg", "");
            }
        }
        // Replays the slide-in animation on every resume while an advertisement exists.
        if (advertisement != null && advertisingLayout != null) {
            showAdvertisement();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Resets currentTalkId to -1 in the per-user preferences, marking that no chat is open.
        Rms userPrefs = new Rms(EkuApplication.mContext, "eku_sp" + AppInfo.getInstance().getUserId());
        userPrefs.saveLong("currentTalkId", -1);
        Intent intent = new Intent("order_refresh");
        // The collection is filtered by show type first, so the last message stored on the session
        // is the last one that remains after filtering.
        if (messageCollection.getCount() > 0) {
            messageCollection.messageFilterByShowType(messageCollection.getCollection());
            diagnoseInfo.setLastMessage(messageCollection.getMessageInfo(messageCollection.getCount() - 1));
        }

        intent.putExtra("eku_client_order_receiver", diagnoseInfo);
        // The same session is broadcast under two actions, "order_refresh" and
        // "eku_history_order_refresh", with the same extra key.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        intent = new Intent("eku_history_order_refresh");
        intent.putExtra("eku_client_order_receiver", diagnoseInfo);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        TalkActivity.this.finish();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

        AudioRecorder.getInstance().stop();
        voiceRecorder.cancel();
        if (voiceRecordDialog != null) {
            voiceRecordDialog.dismiss();
        }
        ImageLoaderHelper.getInstance().stop();
        // Removing all pending messages from the three handlers keeps queued callbacks from
        // running against this destroyed activity.
        voiceHandler.removeCallbacksAndMessages(null);
        messageHandler.removeCallbacksAndMessages(null);
        expansionHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.left_layout) {
            finish();
            return;
        } else if (viewId == R.id.rl_doctor_avatar_bg && diagnoseInfo != null) {
            consultRequestManager.countVideoPlay(diagnoseInfo.getDoctor().getId());
            if (ApiClient.getMode() == 1) {
                videoPlayManager.play(TalkActivity.this, diagnoseInfo.getDoctor().getVideo());
            } else {
                String extension = MimeTypeMap.getFileExtensionFromUrl(NetworkHelper.getFullUrl(diagnoseInfo.getDoctor().getVideo()));
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(NetworkHelper.getFullUrl(diagnoseInfo.getDoctor().getVideo()));
                intent.setDataAndType(uri, mimeType);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * @param diagnoseInfo 获取会话详情对象，并定义相关视图
     */
    @Override
    public final void onDiagnoseUpdated(DiagnoseInfo diagnoseInfo) {
        // Entry point after a pushed session has loaded. The order matters: the session is stored,
        // views are built, detail is requested asynchronously with the result going to
        // diagnoseCallback, then status and messages are set up from the data already held.
        this.diagnoseInfo = diagnoseInfo;
        FileUtils.createPath(Constants.APP_RES_ROOTDIR + this.diagnoseInfo.getId());
        Constants.CURR_DIAGNOSE_ID = this.diagnoseInfo.getId();
        initViews();
        diagnoseNetwork.requestDiagnose(this, diagnoseCallback);
        refreshStatus();
        loadMessages();
    }

    /**
     * 服务详情加载任务
     */
    private void loadDiagnose(long sessionId, boolean isPushLoad) {
        // Starts the background detail task and records sessionId as currentTalkId in the per-user
        // preferences, which onDestroy resets to -1. It also broadcasts the id locally.
        DiagnoseLoadTask diagnoseLoadTask = new DiagnoseLoadTask(this, isPushLoad);
        diagnoseLoadTask.execute(sessionId);
        Rms userPrefs = new Rms(EkuApplication.mContext, "eku_sp" + AppInfo.getInstance().getUserId());
        userPrefs.saveLong("currentTalkId", sessionId);
        Intent intent = new Intent();
        intent.putExtra("sessionId", sessionId);
        LocalBroadcastManager.getInstance(EkuApplication.mContext).sendBroadcast(intent);
    }

    /**
     * 加载会话消息体任务
     */
    private void loadMessages() {
        // Starts the task that fills the message list; it needs msgAdapter from initViews.
        DiagnoseDetailTask diagnoseDetailTask = new DiagnoseDetailTask(TalkActivity.this);
        diagnoseDetailTask.execute();
    }

    /**
     * 评价消息
     */
    final synchronized void addEvaluateMessage() {
        // Synchronized and created once per instance. It adds a text message that appears as sent
        // by the doctor and already read.
        if (evaluateMessage == null) {
            evaluateMessage = new TextMessage();
            evaluateMessage.setUserType(BaseMessage.MessageStatusDoctorSend);
            evaluateMessage.setText("请对我本次服务做个评价吧");
            evaluateMessage.setReadStatus(BaseMessage.MessageStatusRead);
            evaluateMessage.setMsgType(BaseMessage.MSG_TYPE_TEXT);
            evaluateMessage.setCreateTime(System.currentTimeMillis());
            messageCollection.addCondition(evaluateMessage);
        }
    }

    /**
     * 刷新消息列表并滚动到最后一条
     */
    final void refreshMessageList() {
        // Does nothing for an empty collection. Otherwise it passes the latest session to the
        // adapter before filtering, so the filter sees the current status, then redraws and
        // scrolls toward the end.
        if (messageCollection != null && messageCollection.getCount() > 0) {
            msgAdapter.setDiagnoseInfo(diagnoseInfo);
            msgAdapter.filterMessages();
            msgAdapter.notifyDataSetChanged();
            talkList.setSelection(msgAdapter.getCount() - 1);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Mic touches are always consumed by returning true. Recording is allowed only during the
        // consultation or when a reservation review back id is non-zero; otherwise the first touch
        // adds a help message, guarded by followUpNotice.
        if (view.getId() == R.id.rl_talk) {
            if (diagnoseInfo.getPrediagnosisStatus() == DiagnoseInfo.PREDIAGNOSIS_STATUS_PREDIAGNOSIS) {
                handleVoiceTouch(event);
            } else if (diagnoseInfo.getReservationReviewBackId() != 0) {
                handleVoiceTouch(event);
            } else if (followUpNotice == null) {
                followUpNotice = (OrderNoticeMessage) MessageFactory.getMessage(MessageFactory.MessageGoalType.MessageSayHelpCallDoctor);
                messageCollection.addCondition(followUpNotice);
                refreshMessageList();
            }
            return true;
        } else if (view.getId() == R.id.lv_talk_content) {
            // Any touch on the list closes the extras grid but returns false, so the list still
            // scrolls.
            hideExpansionModule();
            return false;
        }
        return false;
    }

    /**
     * 语音点击事件
     *
     * @param event 事件
     */
    private void handleVoiceTouch(MotionEvent event) {
        // Down starts recording with the dialog shown. Up and cancel are handled the same way: the
        // recording is kept or discarded according to sendOnRelease, then the dialog and timer are
        // closed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                voiceReleased = false;
                voiceCancelled = false;

                if (voiceRecordDialog == null) {
                    voiceRecordDialog = new VoiceRecordDialog(this, R.style.custom_progress_dlg);
                    voiceRecordDialog.setCanceledOnTouchOutside(false);
                }
                voiceRecordDialog.show();

                // Recording results reach voiceHandler, which was given to RecordManager in
                // onCreate.
                voiceRecorder.start();
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                voiceReleased = true;
                micLayout.setBackgroundResource(R.drawable.talk_bg_selector);
                micText.setBackgroundResource(R.drawable.talk_src_selector);
                if (sendOnRelease) { //发送语音
                    // Stops only while the recorder is actually recording.
                    if (voiceRecorder != null && voiceRecorder.isRecording()) { //正在录音
                        voiceRecorder.stop();
                    }
                } else { //取消语音
                    voiceRecorder.cancel();
                }

                if (voiceRecordDialog != null) {
                    voiceRecordDialog.dismiss();
                }
                if (recordTimer != null) {
                    recordTimer.cancel();
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {

                // Y is relative to the mic area, so dragging above it gives a negative value. With
                // a height of 120, the limit is 160: at y = -100 the recording state is shown and
                // kept, while at y = -200 the cancel state is shown and release discards the
                // recording.
                int offset = 40;
                if (Math.abs(event.getY()) < (micLayout.getHeight() + offset)) { //需要发送
                    if (voiceRecordDialog != null) {
                        voiceRecordDialog.showRecordingState();
                        sendOnRelease = true;
                    }
                } else { //不需要发送
                    if (voiceRecordDialog != null) {
                        voiceRecordDialog.showCancelState();
                    }
                    sendOnRelease = false;
                }
                break;
            }
        }
    }

    /**
     * 录音消息句柄
     */
    private Handler voiceHandler = new VoiceHandler(this);

    /**
     * Passed to MsgListAdapter in initViews so list items can post back to this screen.
     */
    public final Handler messageHandler = new TalkHandler(this);

    /***
     * 评价消息点击
     */
    private View.OnClickListener evaluateClickListener = new EvaluateClickListener(this);
    /**
     * order状态栏点击监听
     */
    private View.OnClickListener hintBarClickListener = new HintBarClickListener(this);
    /**
     * 重新提交
     */
    private View.OnClickListener retrySubmitListener = new RetrySubmitClickListener(this);
    public View.OnClickListener changeToQuickListener = new ChangeToQuickClickListener(this);
    /**
     * 关闭订单
     */
    private View.OnClickListener closeOrderListener = new CloseOrderClickListener(this);
    /**
     * 发送到医生
     */
    private View.OnClickListener sendToDoctorListener = new SendToDoctorClickListener(this);
    private View.OnClickListener secondaryClickListener = new SecondaryClickListener(this);
    /**
     * 跟踪回访
     */
    private View.OnClickListener acceptFollowUpListener = new AcceptFollowUpClickListener(this);
    /**
     * 隐藏扩展模块
     */
    final void hideExpansionModule() {
        // Clears the flag first. The icon and stub change only when the grid exists and is
        // currently shown.
        if (expansionShown) {
            expansionShown = false;
            if (expansionGrid != null) {
                if (expansionGrid.isShown()) {
                    msgShowButton.setImageResource(R.drawable.msg_plus_icon);
                    expansionModuleStub.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Receives what = 1 with the message under "messageInfo" from sendAudioMessage.
     */
    Handler expansionHandler = new ExpansionHandler(this);
    /**
     * Receives the result of the detail request made in onDiagnoseUpdated.
     */
    DiagnoseCallback diagnoseCallback = new TalkDiagnoseCallback(this);

    /**
     * 公示广告展示
     */
    final void showAdvertisement() {
        // Slides the bar down from one bar height above its place to its resting position over 500
        // ms. setFillAfter keeps it at the end position after the animation finishes.
        advertisingLayout.setVisibility(View.VISIBLE);
        adQuestionText.setText(advertisement.getContent());
        int translateY = getResources().getDimensionPixelSize(R.dimen.advertisement_bar);
        Animation advertisementAnimation = new TranslateAnimation(0, 0, -translateY, 0);
        advertisementAnimation.setDuration(500);
        advertisementAnimation.setFillEnabled(true);
        advertisementAnimation.setFillAfter(true);
        advertisementAnimation.setInterpolator(TalkActivity.this, android.R.interpolator.accelerate_cubic);
        advertisingLayout.startAnimation(advertisementAnimation);
    }

    /**
     * Marks the message as sending and redraws before the network call, so the list shows the
     * sending state at once. A listener is created for this message and set on the shared sender,
     * which sends under the current session id.
     */
    final void sendMessage(BaseMessage message) {
        if (voiceMessageSender == null) {
            voiceMessageSender = new VoiceMessageSender();
        }
        message.setMsgStatus(BaseMessage.MsgInSend);
        msgAdapter.notifyDataSetChanged();
        VoiceMessageSendListener sendListener = new VoiceMessageSendListener(this, message);
        voiceMessageSender.setListener(sendListener);
        voiceMessageSender.send(message, diagnoseInfo.getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. The camera request code is checked before the
        // switch, so the camera's display step runs even when its code also matches a case below.
        if (resultCode == RESULT_OK) {
            if (requestCode == cameraDialog.getSystemPhoto().getRequestCode()) {
                cameraDialog.getSystemPhoto().display(this, diagnoseInfo);
            }
            switch (requestCode) {
                // Results 100 and 101 are both passed to the crop intent, whose result returns as
                // 102.
                case 100:
                    startActivityForResult(SystemGalleryUtils.getCropImageIntent(data.getData()), 102);
                    break;
                case 101:
                    startActivityForResult(SystemGalleryUtils.getCropImageIntent(data.getData()), 102);
                    break;
                case 102: // 截图
                    // The cropped bitmap arrives in the "data" extra. It is written to the app
                    // root under the camera dialog's file name, and preview opens only if that
                    // file now exists.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        FileUtils.bitmapToFile(Constants.APP_ROOT_DIR, cameraDialog.getFilename(), photo);
                        if (new File(Constants.APP_ROOT_DIR, cameraDialog.getFilename()).exists()) {
                            Intent intent = new Intent(this, PreviewCameraImageActivity.class);
                            intent.putExtra("filepath", Constants.APP_ROOT_DIR + cameraDialog.getFilename());
                            intent.putExtra("imgDes", 0);
                            intent.putExtra("diagnoseInfo", diagnoseInfo);
                            startActivity(intent);
                        }
                    }
                    break;
                case 105:
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        final ProgressDialog progress = new ProgressDialog(this, R.style.custom_progress_dlg);
                        try {
                            if (selectedImage != null) {
                                String picturePath = null;
                                //判断系统版本号大于19的时候处理方式
                                if (Build.VERSION.SDK_INT >= 19 && "com.android.providers.media.documents".equals(selectedImage.getAuthority())) {
                                    String wholeId = selectedImage.getLastPathSegment();
                                    String id = wholeId.split(":")[1];
                                    String[] column = {MediaStore.Images.Media.DATA};
                                    String sel = MediaStore.Images.Media._ID + "=?";
                                    String state = Environment.getExternalStorageState();
                                    Uri uri = null;
                                    // Uses internal storage images when external storage is not
                                    // mounted.
                                    if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {  // 没有外卡
                                        uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                                    } else {
                                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                    }
                                    Cursor cursor = this.getContentResolver().query(uri, column, sel, new String[]{id}, null);
                                    if (cursor != null && cursor.moveToFirst()) {
                                        int columnIndex = cursor.getColumnIndex(column[0]);
                                        picturePath = cursor.getString(columnIndex);
                                    }
                                    if (cursor != null && !cursor.isClosed()) {
                                        cursor.close();
                                    }
                                } else {
                                    // Other providers are queried directly for the DATA column of
                                    // the picked URI.
                                    Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
                                    int column_index;
                                    column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    if (cursor != null && cursor.moveToFirst()) {
                                        picturePath = cursor.getString(column_index);
                                    }
                                    if (!cursor.isClosed()) {
                                        cursor.close();
                                    }
                                }
                                // An empty path shows nothing and leaves the progress dialog
                                // unshown.
                                if (!StringUtils.isEmpty(picturePath)) {
                                    progress.show();
                                    File start = new File(picturePath);
                                    File end = new File(tempImagePath);
                                    // The picked file is copied to tempImagePath so compression
                                    // works on this activity's own copy; if the copy is missing
                                    // afterwards, the progress dialog and camera screen close and
                                    // an error toast appears.
                                    FileUtils.copyFile(start, end);
                                    if (end.exists()) {
                                        new ImageCompressTask(this, progress).compressImg(tempImagePath, TalkActivity.this, 0, 100);
                                    } else {
                                        progress.dismiss();
                                        cameraDialog.closeActivity();
                                        Toast.makeText(EkuApplication.mContext, "读取相册图片失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (Exception exp) {
                            progress.dismiss();
                            Toast.makeText(EkuApplication.mContext, "读取相册图片失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(EkuApplication.mContext, "读取相册图片失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /***
     * 请求订单操作类型选择回调函数
     */
    public final void handleOrderTypeSelected(String orderType) {
        // The event is always recorded. Only the empty-order and empty-appoint-order types store
        // the type in the "order" preferences and open the condition screen; the appoint variant
        // also passes the session under the type string used as the extra key. Any other value
        // does nothing further.
        EventStatistics.onEvent(TalkActivity.class);
        if (orderType.equals(OrderType.EmptyOrder.getOrderType())) {
            new Rms(this, "order").saveString("orderType", OrderType.EmptyOrder.getOrderType());
            Intent intent = new Intent(this, TellPatientConditionActivity.class);
            this.startActivity(intent);
        } else if (orderType.equals(OrderType.EmptyAppointOrder.getOrderType())) {
            new Rms(this, "order").saveString("orderType", OrderType.EmptyAppointOrder.getOrderType());
            Intent intent = new Intent(this, TellPatientConditionActivity.class);
            intent.putExtra(OrderType.EmptyAppointOrder.getOrderType(), diagnoseInfo);
            this.startActivity(intent);
        }
    }

    /**
     * 标记语音已取消发送
     */
    boolean markVoiceCancelled() {
        // Always returns true, so a caller can return its result directly.
        voiceCancelled = true;
        return true;
    }

    /**
     * 按当前会话重新加载详情并刷新状态
     */
    void reloadDiagnose() {
        // Starts a detail reload but calls refreshStatus right away with the session already held;
        // it does not wait for the task.
        if (diagnoseInfo != null) {
            long sessionId = diagnoseInfo.getId();
            Constants.CURR_DIAGNOSE_ID = sessionId;
            FileUtils.createPath(Constants.APP_RES_ROOTDIR + sessionId);
            loadDiagnose(sessionId, false);
            refreshStatus();
        }
    }

    /**
     * Static, so it can be called without an activity instance.
     */
    static void cacheMessage(BaseMessage message) {
        ChatMessageCache.saveMessage(message);
    }

    void sendAppointRequest(int type) {
        // The progress dialog is handed to AppointSubmitListener; nothing in this method dismisses
        // it.
        ProgressDialog progress = new ProgressDialog(this, R.style.custom_progress_dlg);
        progress.show();
        progress.setMessage(getString(R.string.str_sending));
        AppointManager appointManager = new AppointManager();
        appointManager.setListener(new AppointSubmitListener(this, progress));
        appointManager.submit(type);
    }

    void requestOrder(long orderId) {
        // The query result is delivered to OrderQueryListener built with this activity.
        OrderStatusManager.getInstance().query(orderId, new OrderQueryListener(this));
    }

    /**
     * 重命名语音文件，校验消息后交给发送句柄
     */
    void sendAudioMessage(AudioMessage message) {
        // The audio file is renamed under the session id. An empty returned path ends the method
        // silently, with no dialog. The message is then validated by type: audio and image-audio
        // need an audio path, text needs content, image is always rejected, and other types pass.
        // For example, an MSG_AUDIO message whose path was just set passes validation and is
        // posted to expansionHandler as what = 1.
        String audioPath = FileUtils.renameToMD5(message, diagnoseInfo.getId());
        if (!StringUtils.isEmpty(audioPath)) {
            message.setAudioPath(audioPath);
            int valid;
            if (message == null) {
                valid = 0;
            } else {
                switch (message.getMsgType()) {
                    case BaseMessage.MSG_AUDIO:
                        if (StringUtils.isEmpty(message.getAudioPath())) {
                            valid = 0;
                            break;
                        }
                        valid = 1;
                        break;
                    case BaseMessage.MSG_IMAGE_AUDIO:
                        if (StringUtils.isEmpty(((ImageAudioMessage) (Object) message).getAudioPath())) {
                            valid = 0;
                            break;
                        }
                        valid = 1;
                        break;
                    case BaseMessage.MSG_IMAGE:
                        valid = 0;
                        break;
                    case BaseMessage.MSG_TYPE_TEXT:
                        if (StringUtils.isEmpty(message.getMsgContent())) {
                            valid = 0;
                            break;
                        }
                        valid = 1;
                        break;
                    default:
                        valid = 1;
                        break;
                }
            }
            if (valid == 0) {
                // A message that fails validation produces only this dialog and is not sent.
                dialogBuilder.showDialog(this, "错误提示", "消息验证失败，请重新录制！", "确认");
            }
            if (valid != 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("messageInfo", message);
                Message handlerMessage = new Message();
                handlerMessage.what = 1;
                handlerMessage.setData(bundle);
                expansionHandler.sendMessage(handlerMessage);
            }
        }
    }

    void showResendDialog(BaseMessage message, Activity activity) {
        // The confirm listener keeps both this activity and the message to resend.
        new CommonDialogBuilder().showCancelConfirmDialog(activity, "继续发送？", new ResendConfirmListener(this, message));
    }

    void addSystemMessage(String text) {
        // Builds the system message from the text, adds it and redraws.
        BaseMessage message = messageCollection.msgSystem(text);
        messageCollection.addCondition(message);
        refreshMessageList();
    }

    void sendWhenDiagnosing(BaseMessage message) {
        // Sends only during the consultation, but the list is redrawn in every case.
        if (diagnoseInfo.getPrediagnosisStatus() == DiagnoseInfo.PREDIAGNOSIS_STATUS_PREDIAGNOSIS) {
            sendMessage(message);
        }
        refreshMessageList();
    }

    /**
     * 用创建时间和用户类型相同的消息替换列表中的旧消息
     */
    void updateMessage(BaseMessage message) {
        // A message matches when both creation time and user type are equal. Every match is
        // replaced, and the list redraws after each replacement.
        for (int i = 0; i < messageCollection.getCount(); i++) {
            if (messageCollection.getMessageInfo(i).getCreateTime() == message.getCreateTime()
                    && messageCollection.getMessageInfo(i).getUserType() == message.getUserType()) {
                messageCollection.updateCondition(message, i);
                refreshMessageList();
            }
        }
    }

    void saveFailedMessage(BaseMessage message) {
        // The message is tied to the current session, marked failed and read, and stored in
        // ChatMessageCache before the network error toast.
        message.setOrderId(diagnoseInfo.getId());
        message.setMsgStatus(BaseMessage.MsgFailSend);
        message.setReadStatus(BaseMessage.MessageStatusRead);
        ChatMessageCache.saveMessage(message);
        Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    void showPhotoChooser() {
        cameraDialog.showChooseDialog(this);
    }

    void showCachedMessages() {
        // Requires cachedMessages to be set beforehand; it is appended to whatever the collection
        // already holds.
        messageCollection.addCollection(cachedMessages);
        refreshMessageList();
    }

    /**
     * 本地缓存消息足够时从缓存加载，否则从服务端加载
     */
    void loadMessageList() {
        // Uses the local cache only when it holds at least as many messages as the server reports
        // and is not empty. For example, 30 cached vs 28 on the server loads from cache; 20 vs 25,
        // or 0 vs 0, loads from the server. Requires cachedMessages to be set before the call.
        int size = cachedMessages.size();
        EkuClientLog.d("database_count", size + ":serverCount:" + diagnoseInfo.getMsgCount());
        if (size >= diagnoseInfo.getMsgCount() && size != 0) {
            // The cached count is passed to the load task.
            new CachedMessageLoadTask(this, size).execute(new Void[0]);
        } else {
            ProgressDialog progress = new ProgressDialog(this, R.style.custom_progress_dlg);
            progress.show();
            // The progress dialog is passed to MessageListLoadListener, and the list is requested
            // for the current session id.
            MessageListManager.getInstance().setListener(new MessageListLoadListener(this, progress));
            MessageListManager.getInstance().load(Long.valueOf(diagnoseInfo.getId()), this);
        }
    }
}
