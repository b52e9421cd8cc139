/*
 * Builds the screen for writing a dated text-and-photo record, choosing its audience (a
 * visible-only-to-me entry or one of the user's bang groups), and handing it to an upload client
 * for publishing. Content can arrive from a cached draft passed in or loaded by id, from
 * instance-state JSON after recreation, or from photo paths given at launch. All of these feed the
 * edit box and the photo adapter, and they reach the uploader once it reports that it is bound.
 * Leaving with content asks whether to save a draft, while publishing queues request params plus
 * images and then finishes. The bang list is seeded from preferences, refreshed from the network,
 * and a layout-resize detector drives the emoticon panel.
 */
package com.prinodor.mmbang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.business.bang.model.GetMyBangRequest;
import com.prinodor.mmbang.business.bang.model.GetMyBangResponse;
import com.prinodor.mmbang.db.module.CacheTopic;
import com.prinodor.mmbang.db.utils.TopicCacheUtils;
import com.prinodor.mmbang.login.ActivityBindPhone;
import com.prinodor.mmbang.login.ActivitySetName;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.DraftContent;
import com.prinodor.mmbang.vo.UploadImageItem;
import com.prinodor.mmbang.widget.BubbleView.BubblePopupWindow;
import com.prinodor.mmbang.widget.BubbleView.BubbleStyle;
import com.prinodor.mmbang.widget.CustomNumberPicker;
import com.prinodor.mmbang.widget.ResizeDetectedRelativeLayout;
import com.prinodor.mmbang.widget.ResizeDetectedRelativeLayout.OnResizeListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.AppConfig2;
import unnamed.BangApi;
import unnamed.BanDialog;
import unnamed.Callback;
import unnamed.ColorUtil;
import unnamed.DensityUtil;
import unnamed.DateUtils;
import unnamed.DraftHelper;
import unnamed.EmojiTextUtils;
import unnamed.EmotionPagerAdapter;
import unnamed.EmotionSelectListener;
import unnamed.EmptyResultCallback;
import unnamed.ImageDisplayHelper;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.AppPreferences;
import unnamed.RequestParams;
import unnamed.ToastUtils;
import unnamed.UploadActionListener;
import unnamed.UploadClientCallback;
import unnamed.UploadImageRecyclerAdapter;
import unnamed.UploadItemCallback;
import unnamed.UploadServiceClient;

public class CreateRecordActivity extends BaseActivity implements OnClickListener,
        EmotionSelectListener, UploadItemCallback {
    /**
     * Upper bound on selected photos, passed both to the grid adapter and to the photo picker as
     * its allowed maximum.
     */
    private int maxPhotos = 20;
    private int gridColumns = 4;

    private EditText contentEdit;
    private ScrollView scrollView;
    private View timeRow, bangRow;
    private TextView timeText, bangText;

    /**
     * Id of the bang shown in the picker row; "0" matches the visible-only-to-me entry that
     * prepareBangList puts at the front, and publish leaves out bang_id while this is "0".
     */
    private String selectedBangId = String.valueOf(0);
    private View faceButton, facePanel;
    // 键盘弹出收起状态
    private boolean keyboardVisible;
    private ResizeHandler resizeHandler;
    private ResizeDetectedRelativeLayout resizeLayout;

    private BubblePopupWindow guidePopup;
    // 图片集
    private RecyclerView imageRecyclerView;
    private UploadImageRecyclerAdapter imageAdapter;
    /**
     * Set when a draft or saved state has been restored, so that onServiceBound pushes the
     * restored images into the uploader once, after it binds.
     */
    private boolean needsUploadSync;
    private UploadServiceClient postSubmitter;
    /**
     * Draft record being edited; it is replaced by a lookup when a draft id is passed, and it is
     * cleared by deleteDraft so that later checks treat the screen as having no draft.
     */
    private CacheTopic draft = null;
    /**
     * Makes sure the privacy guide is attempted only on the first window-focus gain of this
     * instance.
     */
    private boolean initialFocusDone;
    /**
     * Single calendar shared by the date row, the date picker, getRecordDate and restored drafts;
     * setDate mutates it in place.
     */
    private Calendar calendar;
    // 启动时传入的已选图片path list
    private ArrayList<String> selectedPaths;
    // 发送需要验证码服务器返回的JSON数据
    private String verifyJson;
    // 用户输入的验证码
    private String verifyCode;
    // 验证码id
    private String verifyCodeId;
    private long draftId;

    private boolean guideSeen;
    private List<BangItemVO> bangItems;
    private DatePickerDialog datePicker;
    /**
     * Bang id taken from a restored draft; when the network bang list arrives later it is
     * re-applied in preference to the user-created bang.
     */
    private String pendingBangId = null;
    private BangPickerPopup bangPopup;
    /**
     * Titles shown in the picker popup, filled from bangItems when the popup is first built.
     */
    private ArrayList<String> bangTitles = new ArrayList<>();


    /**
     * Adds the path list extra only when it is non-empty, so onCreate sees null for an empty or
     * missing list and no images are pre-applied.
     */
    public static void startWithPhotos(Context ctx, ArrayList<String> selectedPaths) {
        Intent intent = new Intent(ctx, CreateRecordActivity.class);
        if((selectedPaths != null) && (selectedPaths.size() > 0)) {
            intent.putExtra("selectedList", selectedPaths);
        }
        ctx.startActivity(intent);
    }

    public static void startWithDraft(Context ctx, CacheTopic draft) {
        Intent intent = new Intent(ctx, CreateRecordActivity.class);
        intent.putExtra("draft", draft);
        ctx.startActivity(intent);
    }

    /**
     * Reopens the screen for a saved draft id with one follow-up step pending (set name, bind
     * phone or verification code), which onCreate starts in that order of priority.
     */
    public static void startWithVerify(Context ctx, long draftId, boolean openSetName,
                                       String verifyData, boolean bindPhone, boolean fromExternal) {
        Intent intent = new Intent(ctx, CreateRecordActivity.class);
        intent.putExtra("draft_id", draftId);
        intent.putExtra("open_set_name", openSetName);
        intent.putExtra("bind_user", bindPhone);
        if (verifyData != null) {
            intent.putExtra("verifyData", verifyData);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, which is the case this flag covers.
        if (fromExternal) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_record);

        Intent intent = getIntent();
        // -1 means no draft id was given, and restoreDraft then keeps whatever draft object came
        // with the intent.
        draftId = intent.getLongExtra("draft_id", -1);
        boolean openSetName = intent.getBooleanExtra("open_set_name", false);
        boolean bindUser = intent.getBooleanExtra("bind_user", false);
        selectedPaths = intent.getStringArrayListExtra("selectedList");
        verifyJson = intent.getStringExtra("verifyData");
        draft = (CacheTopic) getIntent().getSerializableExtra("draft");
        // The network request is started before the cached list is applied below; its success
        // callback rebuilds bangItems and reselects a bang when it runs.
        loadMyBangs();
        // 群组列表 从本地缓存里读取
        List<BangItemVO> bangList = AppPreferences.loadBangList(CreateRecordActivity.this);
        // Must run before initViews and restoreDraft, because selectBangById and selectDefaultBang
        // read bangItems without guarding against null.
        prepareBangList(bangList);
        initViews();

        guideSeen = AppPreferences.isRecordPrivacyGuided(this);
        // After recreation, onRestoreInstanceState restores from the saved JSON instead, so the
        // draft is only read here on a fresh start.
        if (savedInstanceState == null) {
            restoreDraft(null);
        }
        // Only one follow-up starts; results 1006 and 259 with RESULT_OK, and 258 after a code is
        // entered, all lead to publish in onActivityResult.
        if (openSetName) {
            ActivitySetName.startForResult(this, 1006);
        } else if (bindUser) {
            ActivityBindPhone.startForResult(this, 259);
        } else if (verifyJson != null) {
            openVerifyCode();
        }
        // Colours the publish text now because restoreDraft may already have filled text or
        // images.
        updatePublishButton();
    }

    private void initTitleBar() {
        showTitle("宝贝记录");
        setRightTextView("发布",
                rootView.getResources().getColor(R.color.c_text_main_3));
    }

    @SuppressLint("HandlerLeak")
    public void initViews() {
        initTitleBar();
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        contentEdit = (EditText) findViewById(R.id.etContent);
        // The emoticon button is shown only while the text box has focus.
        contentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                faceButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });
        contentEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger up, scroll interception is restored and an open emoticon panel is
                // closed so the keyboard can take its place; returning false lets the EditText
                // still handle the touch normally.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    if (contentEdit.hasFocus()) {
                        if (facePanel.getVisibility() == View.VISIBLE) {
                            facePanel.setVisibility(View.GONE);
                        }
                    }
                } else {
                    /* 超过五行时由输入框自己处理滚动 */
                    if (contentEdit.getLineCount() > 5) {
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    } else {
                        scrollView.requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePublishButton();
            }
        });
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A finger lift anywhere on the scroll area closes the keyboard and the emoticon
                // views.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismissInputPanels();
                }
                return false;
            }
        });
        timeRow = findViewById(R.id.rl_record_time);
        timeRow.setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.tv_record_time);
        calendar = Calendar.getInstance(Locale.getDefault());
        // Starts the record date at today; restoreDraft may overwrite it with the draft's date
        // afterwards.
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));
        bangRow = findViewById(R.id.rl_select_bang);
        bangRow.setOnClickListener(this);
        bangText = (TextView) findViewById(R.id.tv_select_bang);

        faceButton = findViewById(R.id.btnface);
        facePanel = findViewById(R.id.facePanel);
        // Both emoticon views start hidden and are shown by focus, onFaceClick or ResizeHandler.
        faceButton.setVisibility(View.GONE);
        facePanel.setVisibility(View.GONE);

        imageRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        initFacePager();
        initPhotoGrid();
        resizeHandler = new ResizeHandler();
        resizeLayout = (ResizeDetectedRelativeLayout) findViewById(R.id.resizeLayout);
        // Treats a height change larger than 100 dp as the keyboard opening or closing; smaller
        // changes and the first layout, where old height is 0, are ignored.
        resizeLayout.setOnResizeListener(new OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                if (h > 0 && oldh > 0) {
                    if (Math.abs(h - oldh) > DensityUtil.dp(getApplication(), 100)) {
                        Message m = new Message();
                        m.what = 1;
                        // arg1 is 0 when the layout got shorter (keyboard shown) and 1 when it got
                        // taller (keyboard hidden); for example, if dp(100) converts to 300 px,
                        // going from 1800 to 1000 px sends 0.
                        m.arg1 = (h < oldh) ? 0 : 1;
                        resizeHandler.sendMessage(m);
                    }
                }
            }
        });

        // Any touch on the root layout closes input panels; returning false lets the touch
        // continue to child views.
        resizeLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissInputPanels();
                return false;
            }
        });
    }

    /**
     * Orange marks that publishing would act, since publish does nothing when hasContent is false.
     */
    private void updatePublishButton() {
        if (hasContent()) {
            setRightTextColor(rootView.getResources().getColor(R.color.btn_orange));
        } else {
            setRightTextColor(rootView.getResources().getColor(R.color.c_text_main_3));
        }
    }

    /**
     * The guide bubble is anchored to the bang row, so it is created only once the window first
     * gains focus, after the layout has been attached.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !initialFocusDone) {
            initialFocusDone = true;
            showPrivacyGuide();
        }
    }

    private void showPrivacyGuide() {
        // The flag is saved before the bubble is created, so the guide appears at most once for
        // the stored preference.
        if (!AppPreferences.isRecordPrivacyGuided(this)) {
            AppPreferences.saveRecordPrivacyGuide(this, true);
            guidePopup = ColorUtil.createBubble(this, bangText, BubbleStyle.ArrowDirection.Down,
                    DensityUtil.dp(15), getString(R.string.post_record_guide));
        }
    }

    /**
     * Reads data.id and data.img from the server's verification JSON and opens the code entry
     * screen; a missing data object makes the lookup throw, which is caught and printed, so no
     * screen opens.
     */
    private void openVerifyCode() {
        try {
            JSONObject json = new JSONObject(verifyJson);
            JSONObject jsonObjData = json.optJSONObject("data");
            String verifyCodeId = jsonObjData.optString("id");
            String base64ImgStr = jsonObjData.optString("img");
            Intent intent = new Intent(this, VerifyCodeActivity.class);
            intent.putExtra("verify_code_id_key", verifyCodeId);
            intent.putExtra("verify_code_action", "record");
            intent.putExtra("base_64_image_key", base64ImgStr);
            intent.putExtra("from", VerifyCodeActivity.VerifySource.SEND_COMMON.getValue());
            // Request 258 returns the typed code and its id, and onActivityResult then stores them
            // and calls publish.
            startActivityForResult(intent, 258);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only items of type "bang", puts a visible-only-to-me item with id 0 at index 0, and
     * returns the id of the last item with flag 1 (checked on every item, whatever its type), or
     * null if none has that flag.
     */
    private String prepareBangList(List<BangItemVO> bangList) {
        List<BangItemVO> items = new ArrayList<>();
        String userCreatedBangId = null;
        if (bangList != null) {
            for (BangItemVO bangItem : bangList) {
                if ("bang".equals(bangItem.type)) {
                    items.add(bangItem);
                }
                if (bangItem.flag == 1) {
                    userCreatedBangId = String.valueOf(bangItem._id);
                }
            }
        }
        BangItemVO onlyMeItem = new BangItemVO();
        onlyMeItem.type = "only_my_visible";
        onlyMeItem.title = "仅自己可见";
        onlyMeItem._id = 0;
        items.add(0, onlyMeItem);
        bangItems = items;
        return userCreatedBangId;
    }

    /**
     * 群组列表 接口读取
     */
    private void loadMyBangs() {
        GetMyBangRequest request = new GetMyBangRequest();
        // On success with a non-empty list, the list is cached in preferences, bangItems is
        // rebuilt, and a draft's pending bang takes priority over the user-created one; a null or
        // empty list and failures leave the current list as it is.
        BangApi.getMyBang(request, new EmptyResultCallback<GetMyBangResponse>() {
            @Override
            public void onSuccess(GetMyBangResponse datas) {
                if ((datas.data == null) || (datas.data.items == null)) {
                    handleEmpty();
                    return;
                }
                if (datas.data.items.size() > 0) {
                    AppPreferences.saveBangList(CreateRecordActivity.this, datas.data.items);
                    List<BangItemVO> bangList = datas.data.items;
                    String age_bang_id = prepareBangList(bangList);
                    if (!TextUtils.isEmpty(pendingBangId)) {
                        selectBangById(pendingBangId);
                    } else {
                        selectBangById(age_bang_id);
                    }
                } else {
                    handleEmpty();
                }
            }

            @Override
            public void onFailed(GetMyBangResponse datas, Exception ex) {
                handleEmpty();
            }

            private void handleEmpty() {
            }
        });
    }

    // 添加图片
    private void applySelectedImages(ArrayList<String> data, boolean callFrom) {
        updateImageList(data, callFrom);
        postSubmitter.addItems(imageAdapter.getImages());
        updatePublishButton();
    }

    // 照片网格
    private void initPhotoGrid() {
        imageAdapter = new UploadImageRecyclerAdapter(this, maxPhotos);
        imageRecyclerView.setAdapter(imageAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, gridColumns);
        imageRecyclerView.setNestedScrollingEnabled(false);
        /* 设置图片与RecyclerView左、上、右、下的间距 */
        final int itemPadding = DensityUtil.dp(15);
        final int itemBottom = DensityUtil.dp(5);
        final int itemSpaceH = DensityUtil.dp(6);
        imageRecyclerView.setPadding(itemPadding, itemPadding, itemPadding - itemSpaceH,
                itemPadding - itemBottom);

        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                /* 设置图片之间的间距, 布局最小均分4格加间距 */
                outRect.right = itemSpaceH;
                outRect.bottom = itemBottom;
            }
        };
        imageRecyclerView.addItemDecoration(itemDecoration);
        imageRecyclerView.setHasFixedSize(true);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageAdapter.setItemClickListener(new UploadImageRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View caller, int position) {
                UploadImageItem imageItem = imageAdapter.getItemAt(position);
                // The add placeholder opens the picker (request 3001); any real image opens the
                // previewer (request 203).
                if (imageItem.isAdd) {
                    LogMetricsUtils.reportMetric(getString(R.string.mt_record_add_photo));
                    openPhotoPicker();
                } else {
                    preview(imageItem, position);
                }
            }
        });

        postSubmitter = new UploadServiceClient(this);
        // Makes sure the grid shows the add placeholder that the click handler checks for through
        // isAdd.
        imageAdapter.ensureAddItem();
        imageAdapter.setListener(new UploadActionListener() {
            @Override
            public void onItemPreview(UploadImageItem imageItem, int pos) {
            }

            @Override
            public void onItemDelete(UploadImageItem imageItem, int pos) {
                // The item is removed from the adapter list in place before the uploader is told,
                // so the grid and the upload queue drop it together.
                imageAdapter.getItems().remove(pos);
                imageAdapter.refresh();
                postSubmitter.deleteItem(imageItem);
            }

            @Override
            public void onItemClick(UploadImageItem imageItem, int pos) {
                postSubmitter.startUpload();
            }
        });

        postSubmitter.setCallback(new UploadClientCallback() {
            @Override
            public void onUploadStatus(int eventType, Object data) {
                if (eventType == 0) {
                    if (data != null && data instanceof ArrayList) {
                    }
                    imageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onUploadProgress(int status, Object data) {
                Logger.logError("CreateRecordActivity", "onPostStatusEvent, status=" + status);
            }

            // Resets the uploader to this screen's state: it clears items, turns off auto-submit
            // until publish, loads the draft, then adds restored images once and applies the
            // launch photos.
            @Override
            public void onServiceBound() {
                postSubmitter.clearItems();
                postSubmitter.setAutoSubmit(false);
                postSubmitter.restoreDraft(draft);
                if (needsUploadSync) {
                    needsUploadSync = false;
                    postSubmitter.addItems(imageAdapter.getImages());
                }
                // Launch photos are applied only here, after binding, so the addItems call inside
                // applySelectedImages reaches a bound uploader.
                if (selectedPaths != null && selectedPaths.size() > 0) {
                    applySelectedImages(selectedPaths, true);
                }
            }
        });
    }

    private void initFacePager() {
        ViewPager mPager = (ViewPager) findViewById(R.id.faceViewPager);
        EmotionPagerAdapter fpa = new EmotionPagerAdapter(this, app.smileMap);
        mPager.setAdapter(fpa);
        final LinearLayout indictorPanel = (LinearLayout) findViewById(R.id.facePagerIndictor);
        // Creates one 6 dp indicator dot per emoticon page with a 5 dp gap, with only the first
        // dot selected to match setCurrentItem(0) below.
        for (int i = 0; i < fpa.getCount(); i++) {
            View v = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    DensityUtil.dp(CreateRecordActivity.this, 6),
                    DensityUtil.dp(CreateRecordActivity.this, 6));
            lp.setMargins(0, 0, DensityUtil.dp(CreateRecordActivity.this, 5), 0);
            v.setBackgroundResource(R.drawable.state_ball_selector);
            v.setLayoutParams(lp);
            if (i == 0) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
            indictorPanel.addView(v);
        }
        mPager.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (indictorPanel != null) {
                    for (int i = 0; i < indictorPanel.getChildCount(); i++) {
                        if (i == position) {
                            indictorPanel.getChildAt(i).setSelected(true);
                        } else {
                            indictorPanel.getChildAt(i).setSelected(false);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mPager.setCurrentItem(0);
    }

    /**
     * A non-empty saved-state JSON takes priority over the draft's own data, and a draft id passed
     * in replaces any draft object from the intent.
     */
    private void restoreDraft(String jsonStrFromOnSave) {
        if (draftId != -1) {
            draft = TopicCacheUtils.getRecordData(draftId);
        }

        if (draft == null && TextUtils.isEmpty(jsonStrFromOnSave)) {
            // 选择时间 bang 默认值
            selectBangById(null);
        } else {
            String json = null;
            if (!TextUtils.isEmpty(jsonStrFromOnSave)) {
                json = jsonStrFromOnSave;
            } else {
                // Reads the same keys that onSaveInstanceState writes: content_with_img,
                // user_select_newbang_id and record_date.
                json = draft.getDraftData();
            }
            try {
                JSONObject j = new JSONObject(json);
                String jsonContent = j.optString("content_with_img");
                restoreDraftContents(jsonContent);

                String bangId = j.optString("user_select_newbang_id");
                String selectDate = j.optString("record_date");
                // Only an 8-character value is parsed, matching the compact format that
                // getRecordDate writes; anything else keeps today's date.
                if (!TextUtils.isEmpty(selectDate) && selectDate.length() == 8) {
                    Calendar calendar = DateUtils.parseCalendar(
                            DateUtils.compactDateFormat, selectDate);
                    setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DATE));
                }

                pendingBangId = bangId;
                selectBangById(pendingBangId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when parsing fails, so the uploader still receives the adapter's images
            // once it binds.
            needsUploadSync = true;
        }
    }

    /**
     * Text entries are each written with setText, so when several are present the last one is what
     * remains; image entries are added to the adapter by updateItems with true.
     */
    private void restoreDraftContents(String jsonContentStr) {
        ArrayList<DraftContent> dataList = (ArrayList<DraftContent>) JSON.parseArray(jsonContentStr,
                DraftContent.class);
        if (dataList != null) {
            DraftContent oneContent;
            for (Iterator<DraftContent> iter = dataList.iterator(); iter.hasNext(); ) {
                oneContent = iter.next();
                if (oneContent.isText) {
                    setContentWithFaces(contentEdit, oneContent.inputStr);
                } else {
                    if (oneContent.uploadImageItemList != null
                            && oneContent.uploadImageItemList.size() > 0) {
                        for (UploadImageItem item : oneContent.uploadImageItemList) {
                            // Items stored with upload state 1 are set back to state 0 before they
                            // reach the adapter.
                            if (item.upload_state == 1) {
                                item.upload_state = 0;
                            }
                        }
                        imageAdapter.updateItems(oneContent.uploadImageItemList, true);
                    }
                }
            }
        }
    }

    /**
     * Matches by comparing the string form of each item's _id; for example "0" finds the
     * visible-only-to-me entry, and an empty, null or unknown id falls back to selectDefaultBang.
     */
    private void selectBangById(String bangId) {
        List<BangItemVO> bangList = bangItems;
        if (!TextUtils.isEmpty(bangId)) {
            BangItemVO matchBangItem = null;
            if (bangList != null) {
                for (BangItemVO item : bangList) {
                    String itemBangId = String.valueOf(item._id);
                    if (itemBangId != null && itemBangId.equals(bangId)) {
                        matchBangItem = item;
                        break;
                    }
                }
            }
            if (matchBangItem != null) {
                showBang(matchBangItem);
            } else {
                selectDefaultBang(bangList);
            }
        } else {
            selectDefaultBang(bangList);
        }
    }

    /**
     * Because prepareBangList always puts the visible-only-to-me item first, a size above 1 means
     * a real bang exists and the first of them is chosen; otherwise the only-me item is used.
     */
    private void selectDefaultBang(List<BangItemVO> bangList) {
        int s = bangList.size();
        if (s > 1) {
            showBang(bangList.get(1));
        } else if (s == 1) {
            showBang(bangList.get(0));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bangPopup != null && bangPopup.isShowing()) {
            bangPopup.dismiss();
            bangPopup = null;
        }
        if (datePicker != null && datePicker.isShowing()) {
            datePicker.dismiss();
            datePicker = null;
        }
        // The upload client is released on every destroy, including after publish has finished the
        // screen.
        postSubmitter.release();
        if (guidePopup != null) {
            guidePopup.dismiss();
        }
    }

    /**
     * Null is ignored, so a failed lookup leaves the current selection and label unchanged.
     */
    private void showBang(BangItemVO matchBangItem) {
        if (matchBangItem != null) {
            selectedBangId = String.valueOf(matchBangItem._id);
            bangText.setText(matchBangItem.title);
        }
    }

    @Override
    public void onLeftNaviBtnClick(View v) {
        // The callback gets true only when there was nothing to save, and an existing draft is
        // then deleted so an emptied draft does not stay cached.
        confirmExit(new Callback<Boolean>() {
            @Override
            public void accept(Boolean isInputEmpty) {
                if (draft != null && isInputEmpty) {
                    deleteDraft();
                }
                CreateRecordActivity.super.onLeftNaviBtnClick(v);
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreDraftFromBundle(savedInstanceState);
    }

    /**
     * Restores only when the saved JSON is non-empty, and it goes through restoreDraft like a
     * cached draft.
     */
    private void restoreDraftFromBundle(Bundle savedInstanceState) {
        String savedDraftData = savedInstanceState.getString("json");
        if (!TextUtils.isEmpty(savedDraftData)) {
            restoreDraft(savedDraftData);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current text, date, bang and images as JSON for restoreDraft; any failure is
        // swallowed so super.onSaveInstanceState still runs.
        try {
            String content = contentEdit.getEditableText().toString().trim();
            String date = getRecordDate();
            JSONObject json = new JSONObject();
            ArrayList<DraftContent> draftContentList = DraftHelper.buildDraftContents(content,
                    imageAdapter.getImages());
            json.put("user_select_newbang_id", selectedBangId);
            json.put("record_date", date);
            json.put("content_with_img", JSON.toJSONString(draftContentList));
            outState.putString("json", json.toString());
        } catch (Exception e) {
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * With no content it calls back immediately with true; otherwise a dialog calls back with
     * false after saving or discarding, and cancelling the dialog calls nothing, so the screen
     * stays open.
     */
    private void confirmExit(final Callback<Boolean> callback) {
        LogMetricsUtils.reportMetric(getString(R.string.mt_record_back));
        if (!hasContent()) {
            if (callback != null) {
                callback.accept(true);
            }
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(CreateRecordActivity.this)
                .setMessage("是否要保存为草稿")
                .setPositiveButton("保存草稿", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LogMetricsUtils.reportMetric(getString(R.string.mt_record_save_draft));
                        ToastUtils.showToast(getApplicationContext(), "草稿已保存");
                        // The draft is written first, then the uploader's draft is cleared.
                        persistDraft();
                        postSubmitter.restoreDraft(null);
                        if (callback != null) {
                            callback.accept(false);
                        }
                    }
                }).setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Unsaved work is cancelled in the uploader before its draft reference is
                        // cleared.
                        discardPendingPost();
                        postSubmitter.restoreDraft(null);
                        if (callback != null) {
                            callback.accept(false);
                        }
                    }
                }).create();
        dialog.show();
    }

    private void discardPendingPost() {
        if (postSubmitter != null) {
            postSubmitter.cancelUpload();
        }
    }

    /**
     * Uploads are paused before the draft is saved; the current draft record is passed so
     * DraftHelper can relate the save to it.
     */
    private void persistDraft() {
        if (postSubmitter != null) {
            postSubmitter.pauseUpload();
        }
        String content = contentEdit.getEditableText().toString().trim();
        String recordDate = getRecordDate();
        DraftHelper.saveDraft(this, draft, content, selectedBangId, recordDate,
                imageAdapter.getImages(), null);
    }

    /**
     * Compact date string of the shared calendar, used for both publish params and drafts;
     * restoreDraft only parses this back when it is 8 characters.
     */
    private String getRecordDate() {
        return DateUtils.formatCompactDate(calendar);
    }

    private void deleteDraft() {
        if (draft != null) {
            TopicCacheUtils.deleteCacheTopicData(draft);
            draft = null;
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit(new Callback<Boolean>() {
            @Override
            public void accept(Boolean isInputEmpty) {
                if (draft != null && isInputEmpty) {
                    deleteDraft();
                }
                CreateRecordActivity.this.finish();
            }
        });
    }

    /**
     * Acts only while the keyboard is up: it hides the keyboard and shows the emoticon views 50 ms
     * later, after which ResizeHandler's keyboard-hidden branch keeps the button visible because
     * the panel is showing.
     */
    public void onFaceClick(View v) {
        if (keyboardVisible) {
            hideKeyboard();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    faceButton.setVisibility(View.VISIBLE);
                    facePanel.setVisibility(View.VISIBLE);

                }
            }, 50);
        }
    }

    /**
     * The picker receives the current paths and the maximum, and its result returns the full
     * selection, which is synced in with add set to false.
     */
    private void openPhotoPicker() {
        hideFaceViews();
        Intent i = new Intent();
        i.setClass(this, PhotoGridActivity.class);
        i.putExtra("select_photos_list", imageAdapter.getImagePaths());
        i.putExtra("maxAllow", maxPhotos);
        i.putExtra("show_skip", true);
        startActivityForResult(i, 3001);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from another screen with the keyboard and panel both closed, the stray
        // emoticon button is hidden.
        if (!keyboardVisible) {
            if (facePanel.getVisibility() == View.GONE) {
                faceButton.setVisibility(View.GONE);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Preview (203) returns the remaining paths under "selectedList" only on RESULT_OK, and
        // missing images are then dropped from the grid.
        if (requestCode == 203) {
            if ((resultCode == RESULT_OK) && (data != null)) {
                ArrayList<String> selectedPaths = (ArrayList<String>) data
                        .getSerializableExtra("selectedList");
                applySelectedImages(selectedPaths, false);
            }
        } else if (requestCode == 1006) {
            if (resultCode == RESULT_OK) {
                publish();
            }
        } else if (requestCode == 3001) {
            // The picker result is applied whenever data and its list are present; the result code
            // is not checked.
            if (data != null) {
                ArrayList<String> selectedPaths = (ArrayList<String>) data
                        .getSerializableExtra("select_photos_list");
                if (selectedPaths != null) {
                    applySelectedImages(selectedPaths, false);
                }
            }
        } else if (requestCode == 258) {
            // The stored code and id are read by publish, which sends them as v_code and
            // v_code_id.
            if (resultCode == RESULT_OK) {
                verifyCode = data.getStringExtra("verify_code_key");
                verifyCodeId = data.getStringExtra("verify_code_id_key");
                publish();
            }
        } else if (requestCode == 259) {
            if (resultCode == RESULT_OK) {
                publish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * @param selectedPaths 所有图片路径集合, null 时不做处理
     * @param add           false 时重新检查所有图片, 删除不在集合中的图片; 集合中尚未存在的图片都会加入列表
     */
    public void updateImageList(ArrayList<String> selectedPaths, boolean add) {
        // Example with add false: the adapter holds A and B and the selection is [B, C], so A is
        // removed, B is kept and C is appended; with add true the result is A, B, C.
        if (selectedPaths != null) {
            int selectCount = selectedPaths.size();
            String path = null;
            ArrayList<UploadImageItem> uploadImageItems = imageAdapter.getItems();
            if (!add) {
                for (Iterator<UploadImageItem> iter = uploadImageItems.iterator(); iter.hasNext(); ) {
                    UploadImageItem item = iter.next();
                    // The add placeholder is never removed or matched, because only items with
                    // isAdd false are compared.
                    if (!item.isAdd) {
                        boolean isDeleted = true;
                        for (int i = 0; i < selectCount; i++) {
                            path = selectedPaths.get(i);
                            if ((item.path != null) && item.path.equals(path)) {
                                isDeleted = false;
                            }
                        }
                        if (isDeleted) {
                            iter.remove();
                        }
                    }
                }
            }
            // New items go into the same list that is searched, so a path repeated in the
            // selection is added only once; empty paths are skipped.
            for (int i = 0; i < selectCount; i++) {
                path = selectedPaths.get(i);
                UploadImageItem findItem = null;
                for (UploadImageItem item : uploadImageItems) {
                    if (!item.isAdd) {
                        if ((item.path != null) && item.path.equals(path)) {
                            findItem = item;
                        }
                    }
                }
                if (findItem == null) {
                    // 如果不存在且path不为空
                    if (!TextUtils.isEmpty(path)) {
                        UploadImageItem imageItem = new UploadImageItem();
                        imageItem.path = path;
                        imageItem.isGif = ImageDisplayHelper.isGifFile(imageItem.path);
                        uploadImageItems.add(imageItem);
                        Logger.logDebug("", "adapter add new image " + path);
                    }
                } else {
                    Logger.logDebug("", "adapter get old image " + path + ", not add");
                }

            }
            // A single refresh is made after all the in-place edits to the adapter's list.
            imageAdapter.refresh();
        }
    }

    @Override
    public void submit(boolean showProgressBar) {
    }

    @Override
    public void onItemDeleteInAdapter(UploadImageItem item) {
    }

    /**
     * The previewer gets every image path and the tapped index, and its result (203) syncs any
     * removals back.
     */
    @Override
    public void preview(UploadImageItem imageItem, int index) {
        Intent i = new Intent();
        i.setClass(this, PhotoViewActivity.class);
        i.putExtra("imgUrlList", imageAdapter.getImagePaths());
        i.putExtra("selectIndex", index);
        i.putExtra("type", 1);
        i.putExtra("from", 1);
        startActivityForResult(i, 203);
    }

    @Override
    public void onRightNaviTextClick(View v) {
        super.onRightNaviTextClick(v);
        LogMetricsUtils.reportMetric(getString(R.string.mt_record_post));
        hideKeyboard();
        publish();
    }

    /**
     * Does nothing without content; without network it only shows a toast, and otherwise it queues
     * the request and images with auto-submit on and finishes without waiting for the result.
     */
    private void publish() {
        if (hasContent()) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showToastById(this, R.string.post_record_nonetwork);
            } else {
                postSubmitter.setAutoSubmit(true);
                RequestParams info = new RequestParams();
                // The endpoint is the configured host, then the base path, then the publish API
                // string resource joined together.
                info.url = AppConfig2.getInstance(this).getHostUrl()
                        + ApiUrls.ServerHost.baseUrl
                        + getString(R.string.api_record_publish);
                Map<String, String> params = new HashMap<>();
                String content = contentEdit.getEditableText().toString().trim();
                params.put("content", content);
                String record_date = getRecordDate();
                params.put("record_date", record_date);
                if (!TextUtils.isEmpty(verifyCode)) {
                    params.put("v_code", verifyCode);
                }
                if (!TextUtils.isEmpty(verifyCodeId)) {
                    params.put("v_code_id", verifyCodeId);
                }
                // The visible-only-to-me choice (id "0") sends no bang_id.
                if (!String.valueOf(0).equals(selectedBangId)) {
                    params.put("bang_id", selectedBangId);
                }
                info.params = params;
                postSubmitter.addUploadInfo(info);
                postSubmitter.addItems(imageAdapter.getImages());
                finish();
            }
        }
    }

    /**
     * True when at least one image or any non-whitespace text exists; for example, three spaces
     * and no images give false.
     */
    private boolean hasContent() {
        ArrayList<UploadImageItem> selectedList = imageAdapter.getImages();
        String content = contentEdit.getEditableText().toString().trim();
        return !(selectedList.isEmpty() && content.length() == 0);
    }

    @Override
    public void onLoadError(int hintType, int failCode) {
        super.onLoadError(hintType, failCode);
        setRightButtonEnabled(true);
    }

    @Override
    protected void onNetworkError(Message msg, int urlType) {
        super.onNetworkError(msg, urlType);
        setRightButtonEnabled(true);
    }

    /**
     * Turns resize messages into keyboard state: shorter means the keyboard is shown, so the
     * button appears and the panel closes; taller means it is hidden, and the button then follows
     * the panel's visibility.
     */
    class ResizeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.arg1 == 1) { // 布局变高, 键盘收起
                        keyboardVisible = false;
                        if (facePanel.getVisibility() == View.GONE) {
                            faceButton.setVisibility(View.GONE);
                        } else {
                            faceButton.setVisibility(View.VISIBLE);
                        }
                    } else { // 布局变矮, 键盘弹出
                        keyboardVisible = true;
                        if (faceButton.getVisibility() == View.GONE) {
                            faceButton.setVisibility(View.VISIBLE);
                        }
                        if (facePanel.getVisibility() == View.VISIBLE) {
                            facePanel.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.rl_select_bang) {
            hideKeyboard();
            // The popup opens at the current bang's position so that OK without scrolling keeps
            // the same choice.
            int index = findSelectedBangIndex();
            showBangPicker(index);
        } else if (vid == R.id.rl_record_time) {
            hideKeyboard();
            showDatePicker();
        }

    }

    /**
     * Returns the position of selectedBangId in bangItems, or 0 when absent; for example with
     * [only-me 0, 12, 34] and "34" it returns 2.
     */
    private int findSelectedBangIndex() {
        if (selectedBangId != null) {
            List<BangItemVO> bangList = bangItems;
            int index = 0;
            for (int i = 0, s = bangList.size(); i < s; i++) {
                BangItemVO item = bangList.get(i);
                if (selectedBangId != null && selectedBangId.equals(String.valueOf(item._id))) {
                    index = i;
                    break;
                }
            }
            return index;
        }
        return 0;
    }

    private void showBangPicker(int currentIndex) {
        if (isFinishing()) {
            return;
        }
        final List<BangItemVO> bangList = bangItems;

        if (bangList.size() > 0) {
            // An existing, hidden popup is reused and set to the new index; it is dimmed again
            // because its dismiss listener restored full opacity.
            if (bangPopup != null && !bangPopup.isShowing()) {
                bangPopup.setPickerValue(currentIndex);
                bangPopup.showAtLocation(resizeLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                bangPopup.dimBackground();
            } else {
                if (bangPopup != null) {
                    if (bangPopup.isShowing()) {
                        bangPopup.dismiss();
                    }
                    bangPopup = null;
                }
                // Titles are added in bangList order, so a picker index maps directly back to the
                // same position in bangList.
                for (BangItemVO bangItem : bangList) {
                    bangTitles.add(bangItem.title);
                }
                bangPopup = new BangPickerPopup(this, bangTitles, currentIndex,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Object value = v.getTag();
                                if (value != null) {
                                    // The OK button stores the picker value in the view tag; the
                                    // index points into the bangList captured when this popup was
                                    // built.
                                    int index = (Integer) v.getTag();
                                    BangItemVO selectedItem = bangList.get(index);
                                    // A bang that cannot be posted to shows the ban dialog and
                                    // leaves the previous selection in place.
                                    if (!canSelectBang(selectedItem)) {
                                        return;
                                    }
                                    showBang(selectedItem);
                                    LogMetricsUtils.trackRecordSelectBang(CreateRecordActivity.this, selectedBangId);
                                }
                            }
                        });
                bangPopup.showAtLocation(resizeLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

        }
    }

    /**
     * Returns false when posting is not allowed, after showing the item's ban tips and appeal
     * link.
     */
    private boolean canSelectBang(BangItemVO bang) {
        if (!bang.can_post) {
            BanDialog.showBanDialog(this, bang.ban_tips, bang.appeal_url);
            return false;
        }
        return true;
    }

    /**
     * Hides both emoticon views without touching the keyboard, unlike dismissInputPanels.
     */
    private void hideFaceViews() {
        faceButton.setVisibility(View.GONE);
        facePanel.setVisibility(View.GONE);
    }

    private void dismissInputPanels() {
        faceButton.setVisibility(View.GONE);
        facePanel.setVisibility(View.GONE);
        hideKeyboard();
    }

    /**
     * Without a selection the emotion name is appended at the end; otherwise it replaces the
     * selected range, and the whole text is then redrawn with emoticons.
     */
    @Override
    public void onEmotionSelected(String emotionName) {
        EditText edittext = contentEdit;
        if (edittext != null) {
            Editable editable = edittext.getText();
            int start = edittext.getSelectionStart();
            int end = edittext.getSelectionEnd();
            if (start < 0 || end < 0) {
                start = edittext.getText().length();
                end = start;
            }
            editable.replace(start, end, emotionName);
            // 设置表情图片
            setContentWithFaces(edittext, editable.toString());
            // 定位赋值后的光标
            edittext.setSelection(start + emotionName.length());
        }
    }

    /**
     * Replaces the whole content of the box, so callers must pass the complete text and then
     * restore the cursor themselves.
     */
    private void setContentWithFaces(EditText editText, String content) {
        editText.setText(EmojiTextUtils.replaceWithEmoticons(content, this, 32));
    }

    /**
     * 设置显示时间
     */
    private void setDate(int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DATE, dayOfMonth);
        timeText.setText(DateUtils.formatDate(calendar.getTime()));
    }

    private void showDatePicker() {

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // A reused dialog is first moved to the calendar's current date, in case a draft or an
        // earlier pick changed it.
        if (datePicker != null) {
            datePicker.updateDate(year, month, day);
            datePicker.show();
        } else {
            OnDateSetListener listener = new OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    setDate(year, month, day);
                    LogMetricsUtils.trackRecordChangeDate(CreateRecordActivity.this,
                            timeText.getText().toString());
                }
            };
            datePicker = new DatePickerDialog(this, listener, year, month, day);
            // The current time is the max date, so days after today cannot be chosen.
            datePicker.getDatePicker().setMaxDate((new Date()).getTime());
            datePicker.show();
        }
    }

    /**
     * Bottom popup holding a number picker over the bang titles; while it is shown the activity
     * window is dimmed to 0.4 alpha, and its dismiss listener restores full opacity.
     */
    public class BangPickerPopup extends PopupWindow {
        private View pickerView;
        private CustomNumberPicker picker;

        public BangPickerPopup(Activity context, ArrayList<String> dataList, int currentIndex,
                               final OnClickListener okClick) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            pickerView = inflater.inflate(R.layout.dialog_select_bang, null);
            picker = (CustomNumberPicker) pickerView.findViewById(R.id.picker_select_bang);
            setContentView(pickerView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            setAnimationStyle(R.style.AnimationPush);
            setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams lp = CreateRecordActivity.this.getWindow()
                    .getAttributes();
            lp.alpha = 0.4f;
            CreateRecordActivity.this.getWindow().setAttributes(lp);
            // Avoid picker lock focus
            picker.setDescendantFocusability(
                    CustomNumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setMinValue(0);
            picker.setMaxValue(dataList.size() - 1);
            // Avoid index out of bounds exception.
            if (currentIndex >= dataList.size()) {
                currentIndex = 0;
            }
            picker.setDisplayedValues(dataList.toArray(new String[0]));
            picker.setValue(currentIndex);
            // Wrapping is off so the wheel stops at the first and last titles.
            picker.setWrapSelectorWheel(false);
            picker.setNumberPickerDividerColor(0);

            View cancel = pickerView.findViewById(R.id.tv_cancel);
            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    BangPickerPopup.this.dismiss();
                }
            });
            View ok = pickerView.findViewById(R.id.tv_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before the callback runs, and the chosen index is passed
                    // through the button's tag.
                    BangPickerPopup.this.dismiss();
                    if (okClick != null) {
                        v.setTag(BangPickerPopup.this.picker.getValue());
                        okClick.onClick(v);
                    }
                }
            });
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = CreateRecordActivity.this.getWindow()
                            .getAttributes();
                    lp.alpha = 1f;
                    CreateRecordActivity.this.getWindow().setAttributes(lp);
                }
            });
        }

        /**
         * Used when a previously dismissed popup is shown again, since its constructor's dimming
         * ran only once.
         */
        public void dimBackground() {
            WindowManager.LayoutParams lp = CreateRecordActivity.this.getWindow()
                    .getAttributes();
            lp.alpha = 0.4f;
            CreateRecordActivity.this.getWindow().setAttributes(lp);
        }

        public void setPickerValue(int index) {
            picker.setValue(index);
        }
    }
}
