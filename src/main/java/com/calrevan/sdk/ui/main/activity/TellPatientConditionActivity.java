package com.calrevan.sdk.ui.main.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.R;
import com.calrevan.sdk.cache.ChatMessageCache;
import com.calrevan.sdk.commons.AppInfo;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.coreflow.dialog.CommonDialogBuilder;
import com.calrevan.sdk.coreflow.dialog.CommonDialogBuilder.ConfirmListener;
import com.calrevan.sdk.coreflow.message.AudioMessage;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.coreflow.message.ImageAudioMessage;
import com.calrevan.sdk.coreflow.message.ImageMessage;
import com.calrevan.sdk.coreflow.message.MessageCollection;
import com.calrevan.sdk.coreflow.message.MessageManager;
import com.calrevan.sdk.coreflow.message.OrderUserSendBackMessage;
import com.calrevan.sdk.coreflow.order.DraftOrderOperation;
import com.calrevan.sdk.coreflow.order.OrderBusiness;
import com.calrevan.sdk.coreflow.order.OrderType;
import com.calrevan.sdk.coreflow.order.PrediagnosisOrderFactory;
import com.calrevan.sdk.coreflow.utils.ButtonUtils;
import com.calrevan.sdk.entity.AudioEntity;
import com.calrevan.sdk.entity.DiagnoseInfo;
import com.calrevan.sdk.entity.Doctor;
import com.calrevan.sdk.entity.TellPatientConditionGridStatus;
import com.calrevan.sdk.exception.ExceptionReporter;
import com.calrevan.sdk.speex.recoder.AudioRecorder;
import com.calrevan.sdk.speex.recoder.PlayStopListener;
import com.calrevan.sdk.speex.recoder.RecordManager;
import com.calrevan.sdk.ui.EkuActivity;
import com.calrevan.sdk.ui.PreviewCameraImageActivity;
import com.calrevan.sdk.ui.PreviewImageByViewPagerActivity;
import com.calrevan.sdk.ui.TipsActivity;
import com.calrevan.sdk.ui.TransparentTakingPhotoActivity;
import com.calrevan.sdk.ui.listener.BaseDataListener;
import com.calrevan.sdk.ui.main.adapter.TellPatientConditionAdapter;
import com.calrevan.sdk.ui.manager.AppointManager;
import com.calrevan.sdk.ui.manager.PayStatusManager;
import com.calrevan.sdk.ui.manager.SendOrderManager;
import com.calrevan.sdk.utils.DateUtil;
import com.calrevan.sdk.utils.EkuClientLog;
import com.calrevan.sdk.utils.FileUtils;
import com.calrevan.sdk.utils.GsonUtil;
import com.calrevan.sdk.utils.ImageUtils;
import com.calrevan.sdk.utils.MD5;
import com.calrevan.sdk.utils.PhoneUtil;
import com.calrevan.sdk.utils.Rms;
import com.calrevan.sdk.utils.StringUtils;
import com.calrevan.sdk.utils.UtilDateDeserializer;
import com.calrevan.sdk.views.ProgressDialog;
import com.calrevan.sdk.views.TellPatientConditionProgress;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import unnamed.ImageLoaderHelper;

/**
 * @描述: 告诉病情说出病症页面
 */
public class TellPatientConditionActivity extends EkuActivity implements View.OnClickListener, View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Log tag for the file-deletion messages written by the dustbin button and the
     * finished-recording handler.
     */
    private static final String TAG = "TellPatientConditionActivity";
    /**
     * Number of photos shown in the grid. updateGridView uses it as a row index into mGridStatus,
     * and addPhoto will not open the camera once it equals 3. Other code lowers it through
     * decreaseCountPhoto, which must be kept in step with the grid rows.
     */
    private int mCountPhoto = 0;
    private TextView tv_title, tv_back;
    /**
     * Upload form parameters. initOrderRequestParams builds them once per activity instance from
     * the order type; sendOrder then adds the media files and filesMemo. The "did" key may be
     * removed when the user picks the option without a doctor in reqCheckAppoint, and it stays
     * removed for any later sends from this instance.
     */
    RequestParams mLocalRequestParams;
    private RelativeLayout rl_back, rl_upload_photo_btn;
    private LinearLayout ll_selected_photos ;
    TextView tv_duration;
    ImageView iv_talk, iv_dustbin_btn;
    ToggleButton tb_play;
    TextView tv_hint, tv_send_btn;
    private GridView gv_selected_photo_grid ;
    TellPatientConditionProgress progress_animation;
    /**
     * The one recording kept for this order, or null when there is none. It is set by the
     * MSG_FINISHED handler or recovered from a restored or draft collection, and the dustbin
     * button clears it. The play toggle is only made visible while it is set, and the playback
     * code reads its path and duration on that basis.
     */
    AudioMessage mAudioMessage ;
    /**
     * Screen bounds of the progress view, captured on ACTION_DOWN. A finger that moves outside
     * them ends the current take.
     */
    private Rect rect;
    RecordManager mRecorderManager;
    OrderBusiness mOrderBusiness;
    /**
     * mTalkTimer updates the elapsed-recording label and mPlayTimer updates the playback label.
     * Both are set to null after cancel, so a null test stands in for "not running"; onPause
     * relies on this.
     */
    Timer mTalkTimer, mPlayTimer;
    /**
     * The 60-second limit for one take. Because it is created only on the first positive volume
     * and nulled when the take ends, its presence also tells the volume handler that the recording
     * display has already been set up.
     */
    CountDownTimer mTalkCountDownTimer;
    private SendOrderManager mSendOrderManager;
    /**
     * Absolute path of the photo most recently added. updateGridView reads it instead of taking a
     * parameter, so it must be assigned before each call.
     */
    private String mSelectedImgPath;
    /**
     * Player for the kept recording. onCheckedChanged creates a new one for each play, and
     * onDestroy stops it if it is still playing.
     */
    private AudioRecorder mSpeexPlayManager;
    /**
     * Wall-clock milliseconds when the first audible sample of the current take arrived;
     * TalkCountTimerTask subtracts it from the current time to get the elapsed seconds.
     */
    long mStartTime;
    /**
     * mTimeCount is the playback second shown next. mSendFiledTryTime counts consecutive 1022
     * replies so sendOrder can cap its automatic resends.
     */
    int mTimeCount = 0,mSendFiledTryTime;
    /**
     * isRecordEnd marks the current take as ended by release, leaving the area, or a fast repeat
     * tap, and it stops the volume handler from starting timers after that. isRecording becomes
     * true once any volume message arrives, and MSG_FINISHED only keeps a clip when it is set.
     */
    boolean isRecordEnd = false, isRecording = false;
    /**
     * The order being built. It comes from saved state, the intent or PrediagnosisOrderFactory,
     * and after a successful send it is replaced by the server's version.
     */
    DiagnoseInfo mDiagnoseInfo;
    MessageManager mMessageManager;
    /**
     * Every message of this order, including non-media ones from a resumed draft. It is the source
     * for sending, for the send-button state and for the saved instance state.
     */
    MessageCollection mMessageCollection;
    private CommonDialogBuilder mCommonDialogBuilder;
    /**
     * Key-value store named "order". The keys read here are "orderType" and "msg"; the keys
     * written are "msg", "componentName" and, after a successful send, per-order "createTime"
     * values.
     */
    private Rms orderRms;
    /**
     * Image and image-with-audio messages in grid order. removeMsgByPosition indexes it by grid
     * position, so its order has to match the photo rows.
     */
    private List<BaseMessage> mImageMessageList;
    /**
     * Plain Gson used only to turn the stored photo JSON back into a typed message in
     * photoCallBackMsg.
     */
    private Gson gson;
    /**
     * Filtered copy of mMessageCollection that is actually uploaded. sendOrder rebuilds it on
     * every call, and the success handler attaches it to the server's DiagnoseInfo.
     */
    MessageCollection mRequestMessageCollection;


    /**
     * The order of the init calls matters: the views must exist before initLogic and initData use
     * them, and initOrderRequestParams reads the mDiagnoseInfo that initData obtains from saved
     * state, the intent or createOrder.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tell_patient_condition_layout);
        // Resets order-update state held on the shared OrderBusiness instance before this screen
        // prepares a new order.
        OrderBusiness.getInstance().clearUpdateOrder();
        orderRms = new Rms(this, "order");
        gson = new Gson();
        initView();
        initLogic();
        initData(savedInstanceState);
        // Runs last because it needs the final order type and ids.
        initOrderRequestParams();
    }

    private void initView() {
        tv_title = (TextView) getView(R.id.common_title_name);
        rl_back = (RelativeLayout) getView(R.id.left_layout);
        tv_back = (TextView) getView(R.id.left_text);
        rl_upload_photo_btn = (RelativeLayout) getView(R.id.rl_upload_photo_btn);
        ll_selected_photos = (LinearLayout) getView(R.id.ll_selected_photos);
        gv_selected_photo_grid = (GridView) getView(R.id.gv_selected_photo_grid);
        tv_duration = (TextView) getView(R.id.tv_duration);
        iv_talk = (ImageView) getView(R.id.microphone_img);
        tb_play = (ToggleButton) getView(R.id.audio_play);
        progress_animation = (TellPatientConditionProgress) getView(R.id.prog_playing);
        iv_dustbin_btn = (ImageView) getView(R.id.iv_dustbin_btn);
        tv_hint = (TextView) getView(R.id.tv_hint);
        tv_send_btn = (TextView) getView(R.id.tv_send_btn);

    }

    /**
     * Wires every listener to this activity. The microphone gets a touch listener rather than a
     * click listener so that pressing and releasing map to starting and ending a take. The dustbin
     * starts hidden because nothing has been recorded yet.
     */
    private void initLogic() {
        rl_back.setOnClickListener(this);
        rl_upload_photo_btn.setOnClickListener(this);
        iv_dustbin_btn.setOnClickListener(this);
        tv_send_btn.setOnClickListener(this);
        tb_play.setOnCheckedChangeListener(this);
        iv_talk.setOnTouchListener(this);
        tv_title.setText(getString(R.string.say_your_symptom));
        tv_back.setText(getString(R.string.str_back));
        iv_dustbin_btn.setVisibility(View.GONE);
    }

    /**
     * Rebuilds screen state. The message collection comes from the intent extra first, then from
     * the saved bundle, and otherwise starts empty. The order info comes from the bundle or from
     * createOrder. Finally the audio controls and the photo grid are seeded from whatever
     * mAudioMessage and mImageMessageList now hold.
     */
    private void initData(Bundle savedInstanceState) {
        mMessageManager = new MessageManager();
        mCommonDialogBuilder = new CommonDialogBuilder();
        mRecorderManager = new RecordManager(mRecordHandler);
        mSendOrderManager = new SendOrderManager();
        mOrderBusiness = OrderBusiness.getInstance();
        mImageMessageList = new ArrayList<BaseMessage>();
        mMessageCollection = (MessageCollection) getIntent().getSerializableExtra("msg_collection_receiver");
        mRequestMessageCollection= new MessageCollection();
        // The extra is removed after it is read, so a later recreation falls back to the
        // collection saved in the bundle instead of reloading the one passed in originally.
        getIntent().removeExtra("msg_collection_receiver");

        // When SDK_IMAGE is set, the first message of the passed collection is taken as a photo
        // and pre-filled as the first grid entry.
        if(getIntent().getBooleanExtra("SDK_IMAGE", false)&&mMessageCollection!=null){
            mImageMessageList.add(mMessageCollection.getMessageInfo(0));
        }

        // On recreation, the saved collection is only used when the intent supplied none. The
        // audio and image fields are derived from it again because they are not saved themselves.
        if (savedInstanceState != null) {
            if (mMessageCollection == null) {
                if (savedInstanceState.containsKey("messages")) {
                    mMessageCollection = (MessageCollection) savedInstanceState.getSerializable("messages");
                    savedInstanceState.remove("messages");
                    getAudioAndImgFromMsgCollection();
                } else {
                    mMessageCollection = new MessageCollection();
                }
            }
            // A saved order info is used if present; otherwise a new one is created, so
            // initOrderRequestParams has one to read on this path as well.
            if (savedInstanceState.containsKey("diagnoseInfo")) {
                mDiagnoseInfo = (DiagnoseInfo) savedInstanceState.getSerializable("diagnoseInfo");
                savedInstanceState.remove("diagnoseInfo");
            } else {
                createOrder();
            }
        } else {
            if (mMessageCollection == null) {
                mMessageCollection = new MessageCollection();
            }
            // For an empty-appoint order, the DiagnoseInfo travels in the intent under the
            // order-type string as its key and is cached on OrderBusiness. createOrder repeats the
            // same step before building the order.
            if (orderRms.readString("orderType") != null && orderRms.readString("orderType").equals(OrderType.EmptyAppointOrder.getOrderType())) {
                mDiagnoseInfo  = (DiagnoseInfo) getIntent().getSerializableExtra(orderRms.readString("orderType"));
                mOrderBusiness.cacheDiagnose(mDiagnoseInfo);
            }
            createOrder();
        }

        // The grid is set up after the data is loaded, so the loop below can append rows through
        // updateGridView and then refresh the adapter once.
        mGridStatus = new ArrayList<>();
        mGridAdapter = new TellPatientConditionAdapter(mGridStatus);
        mGridAdapter.setContext(this);
        gv_selected_photo_grid.setAdapter(mGridAdapter);


        // A recording recovered from saved state or a draft shows the finished layout: its
        // duration, the dustbin, and the play button in place of the microphone.
        if (mAudioMessage != null) {
            tv_duration.setText(changeTimeFormat(mAudioMessage.getAudioTime()));
            tv_hint.setText(getString(R.string.record_end));
            iv_dustbin_btn.setVisibility(View.VISIBLE);
            iv_talk.setVisibility(View.GONE);
            tb_play.setBackgroundResource(R.drawable.tell_condition_play_btn);
            tb_play.setVisibility(View.VISIBLE);
        }

        // Each recovered image whose file still exists gets a grid row. A missing file returns an
        // empty path with a toast and is skipped, which leaves mCountPhoto smaller than the list
        // size.
        if (mImageMessageList.size() > 0) {
            for (int i = 0; i < mImageMessageList.size(); i++) {
                String imgName = getImgPathFromBaseMsg(mImageMessageList.get(i));
                if (!StringUtils.isEmpty(imgName)) {
                    mSelectedImgPath = imgName;
                    mCountPhoto++;
                    updateGridView();
                }
            }
            mGridAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Builds the DiagnoseInfo through PrediagnosisOrderFactory from the intent. The draft callback
     * merges the messages of a resumed draft into mMessageCollection and extracts the audio and
     * images from them. The callback writes into mMessageCollection, and initData assigns it on
     * every path before calling this method.
     */
    private void createOrder() {
        if (orderRms.readString("orderType") != null && orderRms.readString("orderType").equals(OrderType.EmptyAppointOrder.getOrderType())) {
            mDiagnoseInfo  = (DiagnoseInfo) getIntent().getSerializableExtra(orderRms.readString("orderType"));
            mOrderBusiness.cacheDiagnose(mDiagnoseInfo);
        }
        mDiagnoseInfo = PrediagnosisOrderFactory.prepareWork().setOrderBuiness(mOrderBusiness).setTansDesc(getIntent()).setDraftOrderOperation(new DraftOrderOperation() {
            @Override
            public void operate(ArrayList<BaseMessage> messages) {
                // Adding the draft messages first lets getAudioAndImgFromMsgCollection find them
                // in the same pass.
                mMessageCollection.addCollection(messages);
                getAudioAndImgFromMsgCollection();
            }
        }).createOrder();
    }

    /**
     * Ends a take: marks it ended, resets the microphone image and the animation, stops the
     * recorder if it is still recording, and cancels both talk timers. It can run twice for one
     * take (leaving the area, then releasing); the isRecording test and the nulling of the timers
     * mean the second run only repeats the UI reset. It calls stop on the recorder, whereas
     * onPause calls cancel.
     */
    private void recordEnd() {
        isRecordEnd = true;
        iv_talk.setImageResource(R.drawable.tell_condition_voice_nor);
        progress_animation.stopAnimation();
        if (mRecorderManager != null) {
            if (mRecorderManager.isRecording()) {
                mRecorderManager.stop();
            }
        }
        if (mTalkTimer != null) {
            mTalkTimer.cancel();
            mTalkTimer = null;
        }
        if (mTalkCountDownTimer != null) {
            mTalkCountDownTimer.cancel();
            mTalkCountDownTimer = null;
        }
    }

    /**
     * Seeds the request with identifiers by order type. Empty-appoint sends the doctor id.
     * Referral sends the doctor id, review id, old order id and reviewBackType 2. Draft sends the
     * doctor id and review id only when each is positive. Any other order type starts with no
     * parameters.
     */
    private void initOrderRequestParams() {
        mLocalRequestParams=new RequestParams();
        if (mDiagnoseInfo.getOrderType().equals(OrderType.EmptyAppointOrder.getOrderType())) {
            mLocalRequestParams.put("did", mDiagnoseInfo.getDid());
        } else if (mDiagnoseInfo.getOrderType().equals(OrderType.ReferralOrder.getOrderType())) {
            mLocalRequestParams.put("did", mDiagnoseInfo.getDid());
            mLocalRequestParams.put("rid", mDiagnoseInfo.getReviewId());
            mLocalRequestParams.put("oldOrderId", mDiagnoseInfo.getOldOrderId());
            mLocalRequestParams.put("reviewBackType", 2);
        } else if (mDiagnoseInfo.getOrderType().equals(OrderType.DraftOrder.getOrderType())) {
            // String.valueOf of a number is never empty, so only the greater-than-zero test
            // decides. A draft with did 0 sends no did at all, and checkOrder then skips the
            // doctor check for it.
            if (!TextUtils.isEmpty(String.valueOf(mDiagnoseInfo.getDid())) && mDiagnoseInfo.getDid() > 0) {
                mLocalRequestParams.put("did", mDiagnoseInfo.getDid());
            }

            if (!TextUtils.isEmpty(String.valueOf(mDiagnoseInfo.getReviewId())) && mDiagnoseInfo.getReviewId() > 0) {
                mLocalRequestParams.put("rid", mDiagnoseInfo.getReviewId());
            }
        }
    }


    /**
     * Fills the media fields in one scan. The first audio message becomes mAudioMessage, and image
     * or image-with-audio messages go into mImageMessageList until it holds 3. Fields that are
     * already set are kept. Example: for [audio A, img1, audio B, img2, img3, img4], A is kept,
     * the list becomes [img1, img2, img3], and the scan stops at img4 because both fields are
     * full.
     */
    final void getAudioAndImgFromMsgCollection() {
        for (int i = 0; i < mMessageCollection.getCount(); i++) {
            if (mMessageCollection.getMessageInfo(i).getMsgType() == BaseMessage.MSG_AUDIO) {
                if (mAudioMessage == null) {
                    mAudioMessage = (AudioMessage) mMessageCollection.getMessageInfo(i);
                } else {
                    if (mImageMessageList.size() == 3) {
                        break;
                    }
                }
            } else if (mMessageCollection.getMessageInfo(i).getMsgType() == BaseMessage.MSG_IMAGE || mMessageCollection.getMessageInfo(i).getMsgType() == BaseMessage.MSG_IMAGE_AUDIO) {
                if (mImageMessageList.size() < 3) {
                    mImageMessageList.add(mMessageCollection.getMessageInfo(i));
                } else {
                    if (mAudioMessage != null) {
                        break;
                    }
                }
            }
        }
    }


    /**
     * Maps an image message to the absolute path of its file under the digest resource folder. Any
     * type other than MSG_IMAGE is cast to ImageAudioMessage, so callers pass only those two
     * types. When the file no longer exists it shows a toast and returns "", and callers test for
     * empty to skip the grid row.
     */
    private String getImgPathFromBaseMsg(BaseMessage msg) {
        File file;
        String imgName = "";
        if (msg.getMsgType() == BaseMessage.MSG_IMAGE) {
            imgName = ((ImageMessage) msg).getImgPath();
        } else {
            imgName = ((ImageAudioMessage) msg).getImgPath();
        }
        // Stored image names are relative to the digest root constant.
        file = new File(Constants.APP_RES_ROOTDIR_MD5 + imgName);
        if (file.exists()) {
            imgName = file.getAbsolutePath();
        } else {
            Toast.makeText(EkuApplication.mContext, getString(R.string.no_record_file), Toast.LENGTH_SHORT).show();
            imgName = "";
        }
        return imgName;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_layout) {
            finish();

        } else if (id == R.id.rl_upload_photo_btn) {
            addPhoto();

        } else if (id == R.id.iv_dustbin_btn) {
            // Dustbin: resets the screen to press-to-talk, removes the audio message from the
            // collection, deletes its file (a failure is only logged) and clears mAudioMessage.
            // setSendBtnStatus then turns the button inactive unless an image-with-audio message
            // remains.
            tv_hint.setText(getString(R.string.str_press_to_talk));
            tv_duration.setText(getString(R.string.start_time));
            iv_dustbin_btn.setVisibility(View.GONE);
            iv_talk.setVisibility(View.VISIBLE);
            tb_play.setVisibility(View.GONE);
            mMessageCollection.clearCondition(mAudioMessage);
            progress_animation.cancelLoading();
            File file = new File(Constants.APP_RES_ROOTDIR_MD5, mAudioMessage.getAudioPath());
            if (!file.delete()) {
                EkuClientLog.e(TAG, "audio file delete failed");
            }
            mAudioMessage = null;
            setSendBtnStatus();
        } else if (id == R.id.tv_send_btn) {
            // Taps that ButtonUtils.isFastDoubleClick flags are dropped, so a quick double tap
            // does not run checkOrder and send twice.
            if (ButtonUtils.isFastDoubleClick()) {
                return;
            }
            checkOrder();

        }
    }

    /**
     * Play toggle for the kept recording. Checking it starts playback, the label counter and the
     * progress animation, and hides the dustbin so the file cannot be deleted mid-play. Unchecking
     * it stops everything and shows the full duration again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.audio_play) {
            if (buttonView.isChecked()) {
                buttonView.setBackgroundResource(R.drawable.tell_condition_stop_btn);
                iv_dustbin_btn.setVisibility(View.GONE);
                // A new player is built for every play from the recording's file name and a folder
                // argument.
                mSpeexPlayManager = AudioRecorder.create(mAudioMessage.getAudioPath(), "eku_sdk_md5"+File.separator);
                mPlayTimer = new Timer();
                // The first tick runs immediately and then once a second, so the label shows 00:00
                // first and counts up from there.
                mPlayTimer.schedule(new PlayCountTimerTask(), 0, 1000);
                progress_animation.startTimer(mAudioMessage.getAudioTime());
                mSpeexPlayManager.play();
                // This handler is created on the UI thread, so message 1 posted from doPlayStop is
                // handled there whichever thread reports the end of playback.
                final Handler handler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        switch (msg.what) {
                            case 1://音频停止监听
                                if (mPlayTimer != null) {
                                    mPlayTimer.cancel();
                                    mPlayTimer = null;
                                }
                                mTimeCount = 0;
                                // Unchecking the toggle here also triggers the stop branch of
                                // onCheckedChanged, which repeats the reset and stops the player
                                // only if it still reports playing.
                                tb_play.setChecked(false);
                                tb_play.setBackgroundResource(R.drawable.tell_condition_play_btn);
                                iv_dustbin_btn.setVisibility(View.VISIBLE);
                                break;
                        }
                        return false;
                    }
                });
                mSpeexPlayManager.setPlayStopListener(new PlayStopListener() {
                    @Override
                    public void doPlayStop() {
                        handler.sendEmptyMessage(1);
                    }
                });
            } else {
                if (mPlayTimer != null) {
                    mPlayTimer.cancel();
                    mPlayTimer = null;
                }
                if (mSpeexPlayManager.isPlaying()) {
                    mSpeexPlayManager.stop();
                }
                progress_animation.cancelLoading();
                progress_animation.reset();
                // Shows the clip's full length again rather than the position playback reached.
                tv_duration.setText(changeTimeFormat(mAudioMessage.getAudioTime()));
                buttonView.setBackgroundResource(R.drawable.tell_condition_play_btn);
                iv_dustbin_btn.setVisibility(View.VISIBLE);
                mTimeCount = 0;
            }
        }
    }

    /**
     * Press-and-hold recording on the microphone image. Down starts the recorder and stores the
     * bounds of the progress view, a move outside those bounds ends the take, and release or
     * cancel ends it. Every event is consumed, including events for other views.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.microphone_img) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A fast repeat tap does not start recording; it only marks the take as ended
                    // so volume messages do not start the display.
                    if (!ButtonUtils.isFastDoubleClick()) {
                        isRecordEnd = false;
                        isRecording = false;
                        mRecorderManager.start();
                        // The bounds are in screen coordinates so they compare directly with
                        // getRawX and getRawY in ACTION_MOVE. Example: a 400 by 400 view at screen
                        // position (100, 800) gives Rect(100, 800, 500, 1200).
                        int[] position = new int[2];
                        progress_animation.getLocationOnScreen(position);
                        int startX = position[0];
                        int startY = position[1];
                        int endX = startX + progress_animation.getWidth();
                        int endY = startY + progress_animation.getHeight();
                        rect = new Rect(startX, startY, endX, endY);
                    } else {
                        isRecordEnd = true;
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // rect is null until the first press that started recording. A move inside the
                    // bounds returns early.
                    if (rect != null && (event.getRawY() < rect.top || event.getRawY() > rect.bottom || event.getRawX() < rect.left || event.getRawX() > rect.right)) {
                        recordEnd();
                    } else {
                        return true;
                    }
                    break;
                // When a live take is released, the microphone is disabled until MSG_FINISHED
                // enables it again, which blocks a new press before the recorder has reported the
                // clip.
                case MotionEvent.ACTION_UP://重点 进行按钮灰色处理
                    if (!isRecordEnd) {
                        iv_talk.setEnabled(false);
                    }
                    recordEnd();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    recordEnd();
                    break;

            }
            return true;
        } else {
            return true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the keys initData reads back. The audio and image fields and the grid are
        // rebuilt from these two values.
        outState.putSerializable("messages", mMessageCollection);
        outState.putSerializable("diagnoseInfo", mDiagnoseInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Runs on return from the capture screens. It first adopts a photo message left in the order
     * store and refreshes the send button. It then checks the camera2 preferences for a raw photo
     * path to compress and preview.
     */
    @Override
    protected void onResume() {
        super.onResume();
        photoCallBackMsg();
        setSendBtnStatus();
        // MODE_MULTI_PROCESS makes this read reload the preferences file, so it picks up values
        // written by another process.
        SharedPreferences sharedPreferences = this.getSharedPreferences("camera2", MODE_MULTI_PROCESS);
        final String photoPath = sharedPreferences.getString("photo_path", "");

        // The path is blanked straight away with a synchronous commit so that a later onResume
        // does not handle the same photo again.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("photo_path", "");
        editor.commit();
        File file = new File(photoPath);
        if (!TextUtils.isEmpty(photoPath) && file.exists()) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.show();
            try {
                // Compresses the photo to at most the screen size. When the work is done, dispose
                // closes the dialog and opens PreviewCameraImageActivity for the same path with
                // imgDes 0 and an empty DiagnoseInfo. The activity is started from the application
                // context, which requires FLAG_ACTIVITY_NEW_TASK.
                new ImageUtils() {
                    @Override
                    public void dispose() {
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        Intent intent = new Intent(EkuApplication.mContext, PreviewCameraImageActivity.class);
                        intent.putExtra("filepath", photoPath);
                        intent.putExtra("imgDes", 0);
                        intent.putExtra("diagnoseInfo", new DiagnoseInfo());

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        EkuApplication.mContext.startActivity(intent);
                    }


                }.compressImg(photoPath,
                        0, 100,
                        PhoneUtil.getWindowWidth(this),
                        PhoneUtil.getWindowHeight(this));
            } catch (Exception e) {
                // If compression throws, the dialog is closed and no preview opens.
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }

    }


    /**
     * Takes a photo message that another screen stored as JSON under the "msg" key. The msgType
     * field picks the class to deserialize into. The message is added to the collection and the
     * image list, and it gets a grid row only if its file exists. The key is then blanked so each
     * stored message is used only once.
     */
    private void photoCallBackMsg() {
        if (orderRms == null || TextUtils.isEmpty(orderRms.readString("msg")))
            return;
        BaseMessage msg;
        // JSON.parseObject reads only msgType here; Gson then builds the typed message from the
        // same string.
        if (JSON.parseObject(orderRms.readString("msg")).getIntValue("msgType") == BaseMessage.MSG_IMAGE_AUDIO)
            msg = gson.fromJson(orderRms.readString("msg"),
                    ImageAudioMessage.class);
        else
            msg = gson.fromJson(orderRms.readString("msg"),
                    ImageMessage.class);
        if (msg != null) {
            // The message goes into both lists so removeMsgByPosition can find it later, even when
            // its file is missing and no grid row is added.
            mMessageCollection.addCondition(msg);
            mImageMessageList.add(msg);
            String imgName = getImgPathFromBaseMsg(msg);
            if (!StringUtils.isEmpty(imgName)) {
                mSelectedImgPath = imgName;
                mCountPhoto++;
                updateGridView();
            }
        }
        orderRms.saveString("msg", "");
    }

    /**
     * Leaving the screen abandons a take in progress and stops playback. Either talk timer
     * existing means a take is running, because both exist only from the first audible sample
     * until recordEnd or this method clears them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mTalkTimer != null || mTalkCountDownTimer != null) {
            tv_hint.setText(getString(R.string.str_press_to_talk));
            tv_duration.setText(getString(R.string.start_time));
            iv_talk.setImageResource(R.drawable.tell_condition_voice_nor);
            progress_animation.stopAnimation();
            if (mRecorderManager != null) {
                if (mRecorderManager.isRecording()) {
                    // Calls cancel on the recorder here, whereas recordEnd calls stop.
                    mRecorderManager.cancel();
                }
            }
            if (mTalkTimer != null) {
                mTalkTimer.cancel();
                mTalkTimer = null;
            }
            if (mTalkCountDownTimer != null) {
                mTalkCountDownTimer.cancel();
                mTalkCountDownTimer = null;
            }

        }
        // A non-null mPlayTimer means playback is running; the controls are reset the same way as
        // when the toggle is unchecked.
        if (mPlayTimer != null) {
            mPlayTimer.cancel();
            mPlayTimer = null;
            if (mSpeexPlayManager.isPlaying()) {
                mSpeexPlayManager.stop();
            }
            progress_animation.cancelLoading();
            progress_animation.reset();
            tv_duration.setText(changeTimeFormat(mAudioMessage.getAudioTime()));
            tb_play.setBackgroundResource(R.drawable.tell_condition_play_btn);
            iv_dustbin_btn.setVisibility(View.VISIBLE);
            mTimeCount = 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        boolean result;
        // The back key is consumed and just closes the screen, like the back layout does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result=true;
        } else {
            result=super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Receives RecordManager events on the main thread, since the handler is created while the
     * activity is constructed. MSG_ERROR warns the user, MSG_VOLUME starts the recording display,
     * and MSG_FINISHED keeps or discards the clip.
     */
    private Handler mRecordHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case RecordManager.MSG_ERROR:
                    // On a recorder error the user gets a toast and the send button is refreshed;
                    // no timer has started yet.
                    String error = getString(R.string.record_init_failed);
                    Toast.makeText(TellPatientConditionActivity.this, error, Toast.LENGTH_SHORT).show();
                    setSendBtnStatus();
                    break;
                case RecordManager.MSG_VOLUME:
                    // Any volume message shows the recorder is live; MSG_FINISHED needs this flag
                    // to keep a clip.
                    isRecording = true;
                    // The display starts only on the first positive volume of a take that has not
                    // ended. Once the countdown exists, later volume messages skip this block.
                    if (!isRecordEnd && msg.getData().getDouble("volume") > 0) {
                        if (mTalkCountDownTimer == null) {
                            // The send button looks inactive while a take runs; setSendBtnStatus
                            // restores it when the clip finishes.
                            tv_send_btn.setBackgroundResource(R.drawable.send_btn_not);
                            iv_talk.setImageResource(R.drawable.tell_condition_voice_nor);
                            tv_hint.setText(getString(R.string.press_up_to_end_record));
                            mStartTime = DateUtil.getCurrTimeMillis();
                            mTalkTimer = new Timer();
                            mTalkTimer.schedule(new TalkCountTimerTask(), 0, 1000);
                            // Sixty seconds in one-second ticks. Only onFinish does anything: it
                            // stops the recorder at the one-minute mark, and MSG_FINISHED then
                            // handles the clip.
                            mTalkCountDownTimer = new CountDownTimer(60000L, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    mRecorderManager.stop();
                                }
                            };
                            mTalkCountDownTimer.start();
                            progress_animation.startAnimation();
                        }
                    }
                    break;
                case RecordManager.MSG_FINISHED:
                    // The finished clip is in the temp folder under the entity's file name.
                    AudioEntity entity = (AudioEntity) msg.getData().getSerializable("audio");
                    File tempAudioFile = new File(Constants.APP_RES_ROOTDIR_TEMP + entity.getFileName());
                    if (entity != null) {
                        // A clip is kept only when entity.getTime() is at least 4 and volume was
                        // seen during the take. Otherwise the custom short-clip toast is shown and
                        // the temp file is deleted.
                        if (entity.getTime() >= 4 && isRecording) {
                            // Even a long enough clip is rejected and deleted when its file is
                            // under 300 bytes.
                            if (tempAudioFile.length() < 300) {
                                tv_hint.setText(getString(R.string.str_press_to_talk));
                                tv_duration.setText(getString(R.string.start_time));
                                Toast.makeText(TellPatientConditionActivity.this, getString(R.string.invalid_record_file), Toast.LENGTH_SHORT).show();
                                if (tempAudioFile.exists()) {
                                    EkuClientLog.d(TAG, "delete invalid file" + tempAudioFile.delete());
                                }
                            } else {
                                tv_hint.setText(getString(R.string.record_end));
                                iv_dustbin_btn.setVisibility(View.VISIBLE);
                                iv_talk.setVisibility(View.GONE);
                                tb_play.setBackgroundResource(R.drawable.tell_condition_play_btn);
                                tb_play.setVisibility(View.VISIBLE);
                                // Wraps the entity as a user-sent audio message and renames its
                                // file with FileUtils.renameToMD5. The returned name becomes the
                                // audio path, which the dustbin, playback and checkFileMD5 look up
                                // later.
                                BaseMessage msgEntity = mMessageCollection.msgAudio(entity, BaseMessage.MessageStatusUserSend);
                                String audioName = FileUtils.renameToMD5(msgEntity, 0L);
                                ((AudioMessage) msgEntity).setAudioPath(audioName);
                                mAudioMessage = (AudioMessage) msgEntity;
                                mMessageCollection.addCondition(msgEntity);
                            }
                        } else {
                            tv_hint.setText(getString(R.string.str_press_to_talk));
                            tv_duration.setText(getString(R.string.start_time));
                            // Toast with a custom layout, centred and shifted 220 pixels down.
                            Toast tempToast = Toast.makeText(getApplicationContext(), null, Toast.LENGTH_SHORT);
                            tempToast.setView(getLayoutInflater().inflate(R.layout.tell_patient_condition_toast, null));
                            tempToast.setGravity(Gravity.CENTER, 0, 220);
                            tempToast.show();
                            if (tempAudioFile.exists()) {
                                EkuClientLog.d(TAG, "delete file time less 3s " + tempAudioFile.delete());
                            }
                        }
                    }

                    // Re-enables the microphone that ACTION_UP disabled and recomputes the send
                    // button, whether or not the clip was kept.
                    iv_talk.setEnabled(true);
                    setSendBtnStatus();

                    break;
            }
            return false;
        }
    });
    /**
     * Adapter over mGridStatus; it receives this activity as its context.
     */
    private TellPatientConditionAdapter mGridAdapter;
    /**
     * Grid rows. Each photo is a "selected_photo" row, and while there are fewer than three photos
     * one "add_btn" row follows them. Example: two photos give [photo, photo, add_btn].
     */
    private List<TellPatientConditionGridStatus> mGridStatus;

    /**
     * Adds mSelectedImgPath as photo number mCountPhoto, so the count must already be incremented.
     * The first photo swaps the upload button for the grid and creates [photo, add_btn]. After
     * that, the trailing add_btn row at index mCountPhoto-1 becomes the photo, and a new add_btn
     * is appended unless this is the third. Example: [p1, add] with the count now 2 gives [p1, p2,
     * add]; at 3 it gives [p1, p2, p3].
     */
    private void updateGridView() {
        if (mCountPhoto == 1 && mGridStatus.size() == 0) {
            rl_upload_photo_btn.setVisibility(View.GONE);
            ll_selected_photos.setVisibility(View.VISIBLE);
            mGridStatus.add(new TellPatientConditionGridStatus("selected_photo", mSelectedImgPath));
            mGridStatus.add(new TellPatientConditionGridStatus("add_btn", null));
        } else if (mCountPhoto == 3) {
            mGridStatus.get(mCountPhoto - 1).setParam("selected_photo", mSelectedImgPath);
        } else {
            mGridStatus.get(mCountPhoto - 1).setParam("selected_photo", mSelectedImgPath);
            mGridStatus.add(new TellPatientConditionGridStatus("add_btn", null));
        }
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the transparent capture screen unless three photos are already shown. This class name
     * is stored under componentName first, and the screen receives the window width and height.
     * overridePendingTransition(0, 0) switches screens without animation.
     */
    public void addPhoto() {
        if (mCountPhoto != 3) {
            orderRms.saveString("componentName",TellPatientConditionActivity.class.getName());
            Intent intent = new Intent(TellPatientConditionActivity.this,
                    TransparentTakingPhotoActivity.class);
            intent.putExtra("width", PhoneUtil.getWindowWidth(this));
            intent.putExtra("height", PhoneUtil.getWindowHeight(this));
            startActivity(intent);
            overridePendingTransition(0, 0);
        }

    }

    /**
     * Returns to the empty photo state: the upload button comes back and the rows are cleared. The
     * next photo then takes the first-photo branch of updateGridView, which needs mCountPhoto to
     * be 1 at that point.
     */
    public void switchBackLayout() {
        ll_selected_photos.setVisibility(View.GONE);
        rl_upload_photo_btn.setVisibility(View.VISIBLE);
        mGridStatus.clear();
    }

    /**
     * Removes the image at a grid position from both the collection and mImageMessageList, which
     * relies on the list order matching the grid order. The grid rows and mCountPhoto are adjusted
     * separately through getMGridStatus and decreaseCountPhoto.
     */
    public void removeMsgByPosition(int position) {
        mMessageCollection.clearCondition(mImageMessageList.get(position));
        mImageMessageList.remove(position);
        setSendBtnStatus();
    }

    public List<TellPatientConditionGridStatus> getMGridStatus() {
        return mGridStatus;
    }

    /**
     * Lowers the count only; the caller keeps it consistent with the grid rows.
     */
    public void decreaseCountPhoto() {
        mCountPhoto--;
    }

    /**
     * Opens the pager preview at the tapped position. The imageMessageList extra is a one-element
     * list whose element is mImageMessageList itself.
     */
    public void previewImg(int position) {
        Intent intent = new Intent(this, PreviewImageByViewPagerActivity.class);
        ArrayList imageMessageList = new ArrayList<>();
        imageMessageList.add(mImageMessageList);
        intent.putParcelableArrayListExtra("imageMessageList", imageMessageList);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Formats seconds as MM:SS with two-digit padding; minutes are not folded into hours.
     * Examples: 7 gives 00:07, 65 gives 01:05, 600 gives 10:00, and 3725 gives 62:05.
     */
    public String changeTimeFormat(long time) {
        String timeText = time + "";
        long second = time % 60;
        long minute = time / 60;
        String minutePart = minute + ":";
        String secondPart = second + "";
        if (time < 10) {
            minutePart = "00:";
            secondPart = "0" + time;
        } else {
            if (minute < 10) minutePart = "0" + minute + ":";
            if (second < 10) secondPart = "0" + second;
        }
        timeText = minutePart + secondPart;
        return timeText;
    }

    /**
     * Drops pending recorder messages so the handler no longer updates views of a destroyed
     * screen, stops playback, clears the image loader cache, and ends a camera process recorded in
     * the camera2 preferences.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRecordHandler.removeCallbacksAndMessages(null);
        if (mSpeexPlayManager != null) {
            if (mSpeexPlayManager.isPlaying()) {
                mSpeexPlayManager.stop();
            }
        }
        ImageLoaderHelper.getInstance().clearCache();

        SharedPreferences sharedPreferences = this.getSharedPreferences("camera2", MODE_MULTI_PROCESS);
        int id = sharedPreferences.getInt("pID", 0);
        // A pID of 0 (not set) and this process's own id are skipped, so only a separate process
        // is killed.
        if (id > 0 && id != android.os.Process.myPid()) {
            android.os.Process.killProcess(id);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Builds the JSON form of the user's send-back message that sendOrder puts at the front of
     * msgs for referral orders. The ids, day and orderId fields are fixed at 0, and the whole
     * message object is nested under orderUserSendBackMsg. getUserSendBackMsg is cast to
     * OrderUserSendBackMessage, so a referral collection needs to contain one.
     */
    private JSONObject createReffaralOrderJson() {
        OrderUserSendBackMessage msg = ((OrderUserSendBackMessage) mMessageCollection.getUserSendBackMsg());
        JSONObject json = new JSONObject();
        json.put("userType", BaseMessage.MessageStatusUserSend);
        json.put("reservationReviewBackInfo", msg.getMemo());
        json.put("day", 0);
        json.put("msgType", BaseMessage.MSG_TYPE_ORDER_USER_SEND_BACK_MSG);
        json.put("orderId", 0);
        json.put("sendTime", msg.getCreateTime());
        json.put("reservationReviewBackId", 0);
        json.put("status", msg.getReadStatus());
        json.put("orderUserSendBackMsg", mMessageCollection.getUserSendBackMsg());
        return json;
    }

    /**
     * Checks the order before sending. A non-zero diagnosis status opens TipsActivity instead. An
     * empty collection, or one with no audio or image-with-audio message, shows the no-voice
     * dialog. Otherwise the order type picks the path to sendOrder.
     */
    private void checkOrder() {
        // Refreshes AppInfo first so the status read next is current.
        AppInfo.refresh();
        if (AppInfo.getDiagnosisStatus() != 0) {
            startActivity(new Intent(this, TipsActivity.class).putExtra("diagnosis", 1));
            return;
        }
        if (mMessageCollection.getCount() == 0) {
            mCommonDialogBuilder.showDialog(this, getString(R.string.prompt), getString(R.string.no_voice), getString(R.string.confirm));
        } else {
            boolean voiceflag = false;
            for (int i = 0; i < mMessageCollection.getCount(); i++) {
                BaseMessage message = mMessageCollection.getMessageInfo(i);
                if (message.getMsgType() == BaseMessage.MSG_AUDIO ||
                        message.getMsgType() == BaseMessage.MSG_IMAGE_AUDIO) {
                    voiceflag = true;
                }
            }

            if (!voiceflag) {
                mCommonDialogBuilder.showDialog(this, getString(R.string.prompt), getString(R.string.no_voice), getString(R.string.confirm));
                return;
            }
            // Empty-appoint and referral orders with a positive doctor id show the doctor's name
            // and price and send only on confirm. A draft with a doctor asks the server first
            // through reqCheckAppoint. Everything else, including a doctor id of 0, sends straight
            // away. These branches use the order type from the store, while initOrderRequestParams
            // used the type on mDiagnoseInfo.
            if (orderRms.readString("orderType").equals(OrderType.EmptyAppointOrder.getOrderType()) && !TextUtils.isEmpty(String.valueOf(mDiagnoseInfo.getDid())) && mDiagnoseInfo.getDid() > 0) {
                new CommonDialogBuilder().showDialog(this, getString(R.string.prompt),
                        String.format(getString(R.string.appoint_doctor_toast), mDiagnoseInfo.getDoctorName(), mDiagnoseInfo.getNeedPrice()),
                        getString(R.string.confirm_pay_and_submit), mAppointConfirmListener);
            } else if (orderRms.readString("orderType").equals(OrderType.ReferralOrder.getOrderType()) && !TextUtils.isEmpty(String.valueOf(mDiagnoseInfo.getDid())) && mDiagnoseInfo.getDid() > 0) {
                new CommonDialogBuilder().showDialog(this, getString(R.string.prompt),
                        String.format(getString(R.string.appoint_doctor_toast), mDiagnoseInfo.getDoctorName(), mDiagnoseInfo.getNeedPrice()),
                        getString(R.string.confirm_pay_and_submit), mAppointConfirmListener);
            } else if (orderRms.readString("orderType").equals(OrderType.DraftOrder.getOrderType()) && !TextUtils.isEmpty(String.valueOf(mDiagnoseInfo.getDid())) && mDiagnoseInfo.getDid() > 0) {
                reqCheckAppoint(mDiagnoseInfo.getDid());
            } else {
                sendOrder();
            }

        }

    }


    /**
     * Asks AppointManager about the chosen doctor for a draft order and turns the result code into
     * a dialog; the progress dialog closes in finish. Codes 0, 1160 and 1167 offer two buttons:
     * confirm sends with the doctor, and the other removes did and sends without one. Code 1162,
     * code 1062 and any other code only show a message.
     */
    private void reqCheckAppoint(int did) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setMessage(getString(R.string.str_sending));
        final AppointManager appointManager = new AppointManager();
        appointManager.setListener(new BaseDataListener() {
            @Override
            public void success(JSONObject result) {
                int code = result.getIntValue("code");
                // The doctor is parsed before the switch; codes 0, 1160 and 1167 read its name and
                // unit price.
                Doctor doctor = JSON.parseObject(result.getString("doctor"), Doctor.class);
                switch (code) {
                    case 0:
                        new CommonDialogBuilder().showDialog(TellPatientConditionActivity.this, "\u63d0\u793a",
                                String.format(getString(R.string.tell_pay_toast_normal), doctor.getName(), doctor.getAppointUnitPrice()),
                                "\u7ee7\u7eed", "\u6362\u6210\u514d\u8d39\u5feb\u901f\u9884\u8bca",
                                new ConfirmListener() {
                                    @Override
                                    public void confirm() {
                                        sendOrder();
                                    }

                                    @Override
                                    public void cancel() {
                                        // Removing did is what makes the request go out without a
                                        // doctor; all other parameters stay.
                                        mLocalRequestParams.remove("did");
                                        sendOrder();
                                    }
                                });
                        break;
                    case 1162:
                        new CommonDialogBuilder().showDialog(TellPatientConditionActivity.this, getString(R.string.prompt),
                                getString(R.string.coin_not_enough),
                                getString(R.string.go), new CommonDialogBuilder.ConfirmListener() {
                                    @Override
                                    public void confirm() {
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                        break;
                    case 1062:
                        new CommonDialogBuilder().showDialog(TellPatientConditionActivity.this, getString(R.string.very_sorry),
                                result.getString("_msg"),
                                getString(R.string.confirm), new CommonDialogBuilder.ConfirmListener() {
                                    @Override
                                    public void confirm() {

                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                        break;
                    case 1160:
                    case 1167:
                        // 1160 and 1167 share the buttons and actions and differ only in the
                        // message format string.
                        new CommonDialogBuilder().showDialog(TellPatientConditionActivity.this,
                                "\u63d0\u793a",
                                (code == 1160)
                                        ? String.format(getString(R.string.tell_pay_toast_no_schedule), doctor.getName(), doctor.getAppointUnitPrice())
                                        : String.format(getString(R.string.tell_pay_toast_offline), doctor.getName(), doctor.getAppointUnitPrice()), "\u7ee7\u7eed", "\u6362\u6210\u514d\u8d39\u5feb\u901f\u9884\u8bca",
                                new ConfirmListener() {
                                    @Override
                                    public void confirm() {
                                        sendOrder();
                                    }

                                    @Override
                                    public void cancel() {
                                        mLocalRequestParams.remove("did");
                                        sendOrder();
                                    }
                                });
                        break;
                    default:
                        new CommonDialogBuilder().showDialog(TellPatientConditionActivity.this, getString(R.string.prompt),
                                result.getString("_msg"),
                                getString(R.string.str_nurse_dialog_btn_text), new CommonDialogBuilder.ConfirmListener() {
                                    @Override
                                    public void confirm() {

                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });

                        break;
                }
            }

            @Override
            public void finish() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
        appointManager.requestAppoint(did);
    }

    /**
     * Used by the empty-appoint and referral confirmation dialogs in checkOrder. Only confirm
     * sends; cancel leaves the screen unchanged.
     */
    private ConfirmListener mAppointConfirmListener = new ConfirmListener() {
        @Override
        public void confirm() {
            sendOrder();
        }

        @Override
        public void cancel() {

        }
    };
    /**
     * Runs on the Timer thread and moves to the UI thread, where it shows mTimeCount and then
     * increments it. The label shows the value before the increment: the first tick shows 00:00
     * and the next shows 00:01.
     */
    private class PlayCountTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String timeText = changeTimeFormat(mTimeCount);
                    tv_duration.setText(timeText);
                    mTimeCount++;
                }
            });
        }
    }

    /**
     * Works out the elapsed seconds from the clock and mStartTime instead of counting ticks, so
     * late ticks do not add up. Example: 12,400 ms after the start gives 12 and shows 00:12. When
     * the value reaches 60, the timer cancels itself and stops the animation, and the countdown
     * stops the recorder.
     */
    private class TalkCountTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String timeText = "";
                    long second = 0;
                    second = (DateUtil.getCurrTimeMillis() - mStartTime) / 1000;
                    if (second == 60) {
                        if (mTalkTimer != null) {
                            mTalkTimer.cancel();
                            mTalkTimer = null;
                        }
                        progress_animation.stopAnimation();
                    }
                    timeText = changeTimeFormat(second);
                    tv_duration.setText(timeText);
                }
            });
        }
    }

    /**
     * Prepares and posts the order. The request copy drops order-notice messages and blanks
     * medicine message content. checkFileMD5 then attaches each media file under its digest name.
     * Referral orders have their first msgs entry replaced and oldOrderId added; other types
     * serialize the info unchanged. The reply code chooses success handling, a resend or an error
     * message.
     */
    final void sendOrder() {
        //处理最终消息结果
        mRequestMessageCollection.clear();
        mRequestMessageCollection.addCollection(mMessageCollection.getCollection());

        for (int i = 0; i < mRequestMessageCollection.getCount(); i++) {
            BaseMessage baseMessage = mRequestMessageCollection.getMessageInfo(i);
            if (baseMessage.getMsgType() == BaseMessage.MSG_TYPE_ORDER_NOTICE) {
                mRequestMessageCollection.clearCondition(baseMessage);
                // The decrement is needed because removing a message shifts the next one into
                // index i. Example: for [notice, audio], the notice is removed at 0, i goes back
                // to -1, and the next pass checks the audio at 0.
                i--;
            } else if (mRequestMessageCollection.getMessageInfo(i).getMsgType() == BaseMessage.MSG_TYPE_ORDER_MEDICINE) {
                mRequestMessageCollection.getMessageInfo(i).setMsgContent("");
            }
        }

        // Must run before serialization so that filesMemo carries the same digest names used as
        // file keys in the request.
        checkFileMD5(mRequestMessageCollection, mDiagnoseInfo, mLocalRequestParams);

        if (mDiagnoseInfo.getOrderType().equals(OrderType.ReferralOrder.getOrderType())) {
            mDiagnoseInfo.setMsgs(mRequestMessageCollection.getCollection());
            Map<String, Object> filesMemoMap = new HashMap<String, Object>();
            filesMemoMap.put("diagnoseInfo", mDiagnoseInfo);
            // The info is serialized with Gson and parsed back as a JSON object so its msgs array
            // can be edited as a JSONArray.
            JSONObject filesMemoJson = JSON.parseObject(GsonUtil.getInstance().toJson(filesMemoMap));
            filesMemoJson = filesMemoJson.getJSONObject("diagnoseInfo");
            JSONArray messajeArray = filesMemoJson.getJSONArray("msgs");
            // Entry 0 is replaced by the output of createReffaralOrderJson, so the first message
            // of a referral collection is expected to be the send-back one.
            messajeArray.remove(0);
            messajeArray.add(0, createReffaralOrderJson());
            filesMemoJson.remove("msgs");
            filesMemoJson.put("msgs", messajeArray);
            Map<String, Object> sendFilesMemoMap = new HashMap<String, Object>();
            sendFilesMemoMap.put("diagnoseInfo", filesMemoJson);
            mLocalRequestParams.put("filesMemo", GsonUtil.getInstance().toJson(sendFilesMemoMap));
            mLocalRequestParams.put("oldOrderId", mDiagnoseInfo.getOldOrderId());
        } else {
            mDiagnoseInfo.setMsgs(mRequestMessageCollection.getCollection());
            Map<String, Object> filesMemoMap = new HashMap<String, Object>();
            filesMemoMap.put("diagnoseInfo", mDiagnoseInfo);
            mLocalRequestParams.put("filesMemo", GsonUtil.getInstance().toJson(filesMemoMap));
        }
        mSendOrderManager.send(this, mLocalRequestParams, new BaseDataListener() {
            @Override
            public void success(JSONObject result) {
                int code = result.getIntValue("code");
                JSONObject hashMap = result.getJSONObject("hashMap");
                switch (code) {
                    case 0:
                        // Success with a hashMap: cached orders and drafts are cleared for a draft
                        // order, the pay status is stored, and the hashMap is parsed into a new
                        // DiagnoseInfo (dates via UtilDateDeserializer, Gson version 1). If
                        // parsing returns null, a data-error toast is shown and nothing else
                        // happens.
                        if (hashMap != null) {
                            if (mDiagnoseInfo.isDraftOrder()) {
                                ChatMessageCache.clearOrders();
                                ChatMessageCache.clearDrafts();
                            }
                            PayStatusManager.getInstance().setPayStatus(hashMap.getIntValue("payStatus"));
                            if (mProgressDialog != null)
                                mProgressDialog.dismiss();
                            Gson gson = new GsonBuilder()
                                    .registerTypeAdapter(Date.class, new UtilDateDeserializer())
                                    .setVersion(1).create();
                            DiagnoseInfo diagnoseInfo = gson.fromJson(result.getString("hashMap"), DiagnoseInfo.class);
                            if (diagnoseInfo == null) {
                                Toast.makeText(TellPatientConditionActivity.this,R.string.str_sys_error_data_error,Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The server's info replaces the local one. It gets a createTime entry
                            // keyed by its id and the sent messages, then OrderBusiness is cleared
                            // and renameDiagnsisFile is called with it.
                            mDiagnoseInfo = diagnoseInfo;
                            Rms orderRms = new Rms(EkuApplication.mContext, "order");
                            orderRms.saveLong("createTime" + mDiagnoseInfo.getId(), System.currentTimeMillis());
                            mDiagnoseInfo.setMsgs(mRequestMessageCollection.getCollection());
                            mOrderBusiness.clear();
                            mMessageManager.renameDiagnsisFile(mDiagnoseInfo, TellPatientConditionActivity.this);
                        }
                        break;
                    // Resends automatically after a 1022 reply. Starting at 0: the first 1022
                    // makes it 1 and resends, the second makes it 2 and resends, the third makes
                    // it 3 and shows the error. The counter is then set to 1, so a later manual
                    // send gets one automatic resend before the error shows again.
                    case 1022://发送失败时重试
                        mSendFiledTryTime++;
                        if (mSendFiledTryTime<3) {
                            sendOrder();
                        } else {
                            String msg = result.getString("_msg");
                            showErrorMsg(msg);
                            mSendFiledTryTime=1;
                        }
                        break;
                    // 1062 shows a dialog built with showDialogNoClose instead of adding a system
                    // message.
                    case 1062:
                        new CommonDialogBuilder().showDialogNoClose(TellPatientConditionActivity.this, getString(R.string.very_sorry),
                                result.getString("_msg"),
                                getString(R.string.confirm));
                        break;
                    default:
                        String msg = result.getString("_msg");
                        showErrorMsg(msg);
                        break;

                }

            }

            @Override
            public void finish() {
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
            }
        });

    }

    /**
     * Adds the server's message to the collection as a system message and also shows it as a
     * toast.
     */
    final void showErrorMsg(String msg) {
        //反馈给病人系统消息 在吐司
        BaseMessage warnMsg = mMessageCollection.msgSystem(msg);
        mMessageCollection.addCondition(warnMsg);
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Decides what leaving the screen means for the draft, and only acts when the collection has
     * changed. With media present it offers to save a draft. With messages but no media, or with
     * no messages, it offers to delete an existing draft; if there is no draft it just finishes.
     * Every dialog choice ends with finish.
     */
    private void doDraftOrderOperation() {
        if (mMessageCollection.getCount() > 0 && mMessageCollection.getChanged()) {
            boolean hasMediaMessage = false;
            for (int i = 0; i < mMessageCollection.getCount(); i++) {
                if (mMessageCollection.getCollection().get(i).getMsgType() == BaseMessage.MSG_AUDIO
                        || mMessageCollection.getCollection().get(i).getMsgType() == BaseMessage.MSG_IMAGE
                        || mMessageCollection.getCollection().get(i).getMsgType() == BaseMessage.MSG_IMAGE_AUDIO) {
                    hasMediaMessage = true;
                }
            }
            if (!hasMediaMessage) {
                if (mDiagnoseInfo.isDraftOrder()) {
                    mCommonDialogBuilder.showCancelConfirmDialog(this, getString(R.string.delete_draft), new CommonDialogBuilder.ConfirmListener() {
                        @Override
                        public void confirm() {
                            ChatMessageCache.clearOrders();
                            ChatMessageCache.clearDrafts();
                            Intent intent = new Intent("eku_client_draft_order");
                            intent.putExtra("draft_order_delete", true);
                            LocalBroadcastManager.getInstance(EkuApplication.mContext).sendBroadcast(intent);
                            finish();
                        }

                        @Override
                        public void cancel() {
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            } else {
                mCommonDialogBuilder.showCancelConfirmDialog(this, getString(R.string.save_draft), new CommonDialogBuilder.ConfirmListener() {
                    @Override
                    public void confirm() {
                        ChatMessageCache.clearDrafts();
                        ChatMessageCache.clearOrders();
                        // Saving marks the info as a draft with id -1, stores it and each message
                        // (orderId -1) in ChatMessageCache after clearing cached drafts and
                        // orders, and broadcasts draft_order_add locally.
                        mDiagnoseInfo.setDraftOrder(true);
                        mDiagnoseInfo.setId(-1L);
                        ChatMessageCache.save(mDiagnoseInfo);
                        for (int i = 0; i < mMessageCollection.getCount(); i++) {
                            mMessageCollection.getMessageInfo(i).setOrderId(-1L);
                            ChatMessageCache.save(mMessageCollection.getMessageInfo(i));
                        }
                        Intent intent = new Intent("eku_client_draft_order");
                        intent.putExtra("draft_order_add", true);
                        LocalBroadcastManager.getInstance(EkuApplication.mContext).sendBroadcast(intent);
                        finish();
                    }

                    @Override
                    public void cancel() {
                        finish();
                    }
                });
            }

        } else if (mMessageCollection.getCount() == 0 && mMessageCollection.getChanged()) {
            if (mDiagnoseInfo.isDraftOrder()) {
                mCommonDialogBuilder.showCancelConfirmDialog(this, getString(R.string.delete_draft), new CommonDialogBuilder.ConfirmListener() {
                    @Override
                    public void confirm() {
                        ChatMessageCache.clearOrders();
                        ChatMessageCache.clearDrafts();
                        Intent intent = new Intent("eku_client_draft_order");
                        intent.putExtra("draft_order_delete", true);
                        LocalBroadcastManager.getInstance(EkuApplication.mContext).sendBroadcast(intent);
                        finish();
                    }

                    @Override
                    public void cancel() {
                        finish();
                    }
                });
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    // 以文件MD5为key，将音频和图片文件加入请求参数
    private void checkFileMD5(MessageCollection messageCollection, DiagnoseInfo orderInfo, RequestParams params) {
        // For every audio, image and image-with-audio message, it finds the file, computes its
        // digest with MD5.getFileMD5, changes the message's path to the digest when they differ,
        // and puts the file into params under that name. Repeat orders look in a subfolder named
        // by the order id; other types look directly in the digest root. Missing files are
        // skipped, and exceptions are passed to ExceptionReporter. Example: a path P whose file
        // has digest D becomes D, and params gets D mapped to that file.
        for (int i = 0; i < messageCollection.getCollection().size(); i++) {
            BaseMessage baseMessageInfo = messageCollection.getMessageInfo(i);
            if (baseMessageInfo.getMsgType() == BaseMessage.MSG_AUDIO) {
                AudioMessage orderAudioMessageInfo = (AudioMessage) baseMessageInfo;
                if (orderInfo.getOrderType().equals(OrderType.RepeatOrder.getOrderType())) {
                    // Repeat orders keep their files under the digest root plus the order id as a
                    // subfolder.
                    File file = new File(Constants.APP_RES_ROOTDIR_MD5 + String.valueOf(orderInfo.getId()) + File.separator, orderAudioMessageInfo.getAudioPath());
                    if (file.exists()) {
                        try {
                            String audioMd5 = MD5.getFileMD5(file);
                            // A null digest keeps the old name, which is then still used as the
                            // parameter key.
                            if (audioMd5 != null && !audioMd5.equals(orderAudioMessageInfo.getAudioPath())) {
                                orderAudioMessageInfo.setAudioPath(audioMd5);
                            }
                            params.put(orderAudioMessageInfo.getAudioPath(), file);
                        } catch (Exception e) {
                            ExceptionReporter.report(e);
                        }
                    }
                } else {
                    File file = new File(Constants.APP_RES_ROOTDIR_MD5, orderAudioMessageInfo.getAudioPath());
                    if (file.exists()) {
                        try {
                            String audioMd5 = MD5.getFileMD5(file);
                            if (audioMd5 != null && !audioMd5.equals(orderAudioMessageInfo.getAudioPath())) {
                                orderAudioMessageInfo.setAudioPath(audioMd5);
                            }
                            params.put(orderAudioMessageInfo.getAudioPath(), file);
                        } catch (Exception e) {
                            ExceptionReporter.report(e);
                        }
                    }
                }
            } else if (baseMessageInfo.getMsgType() == BaseMessage.MSG_IMAGE_AUDIO) {
                // For an image-with-audio message this block handles only the audio file; the
                // separate if further down handles its image.
                ImageAudioMessage orderImageAudioMessageInfo = (ImageAudioMessage) baseMessageInfo;
                if (orderInfo.getOrderType().equals(OrderType.RepeatOrder.getOrderType())) {
                    File file = new File(Constants.APP_RES_ROOTDIR_MD5 + String.valueOf(orderInfo.getId()) + File.separator, orderImageAudioMessageInfo.getAudioPath());
                    if (file.exists()) {
                        try {
                            String audioMd5 = MD5.getFileMD5(file);
                            if (audioMd5 != null && !audioMd5.equals(orderImageAudioMessageInfo.getAudioPath())) {
                                orderImageAudioMessageInfo.setAudioPath(audioMd5);
                            }
                            params.put(orderImageAudioMessageInfo.getAudioPath(), file);
                        } catch (Exception e) {
                            ExceptionReporter.report(e);
                        }
                    }
                } else {
                    File file = new File(Constants.APP_RES_ROOTDIR_MD5, orderImageAudioMessageInfo.getAudioPath());
                    if (file.exists()) {
                        try {
                            String audioMd5 = MD5.getFileMD5(file);
                            if (audioMd5 != null && !audioMd5.equals(orderImageAudioMessageInfo.getAudioPath())) {
                                orderImageAudioMessageInfo.setAudioPath(audioMd5);
                            }
                            params.put(orderImageAudioMessageInfo.getAudioPath(), file);
                        } catch (Exception e) {
                            ExceptionReporter.report(e);
                        }
                    }
                }
            }
            // A separate if rather than else-if, but only MSG_IMAGE enters here; image-with-audio
            // has its own block below.
            if (baseMessageInfo.getMsgType() == BaseMessage.MSG_IMAGE) {
                ImageMessage orderImgaeMessageInfo = (ImageMessage) baseMessageInfo;
                if (orderInfo.getOrderType().equals(OrderType.RepeatOrder.getOrderType())) {
                    File file = new File(Constants.APP_RES_ROOTDIR_MD5 + String.valueOf(orderInfo.getId()) + File.separator, orderImgaeMessageInfo.getImgPath());
                    if (file.exists()) {
                        try {
                            String imgMd5 = MD5.getFileMD5(file);
                            if (imgMd5 != null && !imgMd5.equals(orderImgaeMessageInfo.getImgPath())) {
                                orderImgaeMessageInfo.setImgPath(imgMd5);
                            }
                            params.put(orderImgaeMessageInfo.getImgPath(), file);
                        } catch (Exception e) {
                            ExceptionReporter.report(e);
                        }
                    }
                } else {
                    File file = new File(Constants.APP_RES_ROOTDIR_MD5, orderImgaeMessageInfo.getImgPath());
                    if (file.exists()) {
                        try {
                            String imgMd5 = MD5.getFileMD5(file);
                            if (imgMd5 != null && !imgMd5.equals(orderImgaeMessageInfo.getImgPath())) {
                                orderImgaeMessageInfo.setImgPath(imgMd5);
                            }
                            params.put(orderImgaeMessageInfo.getImgPath(), file);
                        } catch (Exception e) {
                            ExceptionReporter.report(e);
                        }
                        // Logs the image digest, computing it again from the file.
                        EkuClientLog.i("TAG", "---img-->" + MD5.getFileMD5(file));
                    }
                }
            }
            // Second pass over the same image-with-audio message, this time for its image file;
            // the audio file was attached in the else-if above.
            if (baseMessageInfo.getMsgType() == BaseMessage.MSG_IMAGE_AUDIO) {
                ImageAudioMessage orderImgaeMessageInfo = (ImageAudioMessage) baseMessageInfo;
                if (orderInfo.getOrderType().equals(OrderType.RepeatOrder.getOrderType())) {
                    File file = new File(Constants.APP_RES_ROOTDIR_MD5 + String.valueOf(orderInfo.getId()) + File.separator, orderImgaeMessageInfo.getImgPath());
                    if (file.exists()) {
                        try {
                            String imgMd5 = MD5.getFileMD5(file);
                            if (imgMd5 != null && !imgMd5.equals(orderImgaeMessageInfo.getImgPath())) {
                                orderImgaeMessageInfo.setImgPath(imgMd5);
                            }
                            params.put(orderImgaeMessageInfo.getImgPath(), file);
                        } catch (Exception e) {
                            ExceptionReporter.report(e);
                        }
                    }
                } else {
                    File file = new File(Constants.APP_RES_ROOTDIR_MD5, orderImgaeMessageInfo.getImgPath());
                    if (file.exists()) {
                        try {
                            String imgMd5 = MD5.getFileMD5(file);
                            if (imgMd5 != null && !imgMd5.equals(orderImgaeMessageInfo.getImgPath())) {
                                orderImgaeMessageInfo.setImgPath(imgMd5);
                            }
                            params.put(orderImgaeMessageInfo.getImgPath(), file);
                        } catch (Exception e) {
                            ExceptionReporter.report(e);
                        }
                        EkuClientLog.i("TAG", "---img-->" + MD5.getFileMD5(file));
                    }
                }
            }
        }
    }

    /**
     * Shows the active send background only when some message carries voice (audio or
     * image-with-audio), the same rule checkOrder enforces, so photos alone keep it inactive. Only
     * the background changes; the click still goes through checkOrder's checks.
     */
    final void setSendBtnStatus() {
        boolean hasMediaMessage = false;
        if (mMessageCollection.getCount() > 0) {
            for (int i = 0; i < mMessageCollection.getCount(); i++) {
                if (mMessageCollection.getCollection().get(i).getMsgType() == BaseMessage.MSG_IMAGE_AUDIO
                        || mMessageCollection.getCollection().get(i).getMsgType() == BaseMessage.MSG_AUDIO) {
                    hasMediaMessage = true;
                    break;
                }
            }
            if (hasMediaMessage) {
                tv_send_btn.setBackgroundResource(R.drawable.tell_patient_condition_send_selector);
            } else {
                tv_send_btn.setBackgroundResource(R.drawable.send_btn_not);
            }
        } else {
            tv_send_btn.setBackgroundResource(R.drawable.send_btn_not);
        }
    }
}
