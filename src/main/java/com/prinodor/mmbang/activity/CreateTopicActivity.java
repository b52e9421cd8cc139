/*
 * Screen for writing and posting a topic: a title, a rich text body of text, emoticons and up to
 * nine uploaded images, and a target that is either a bang or a hospital circle. On create it
 * reads the launch extras, starts an asynchronous fetch of the user's bangs (with a locally saved
 * list as fallback), builds the views, restores any saved draft and then applies any title and
 * content passed in the intent. The selected target sets fromType (0 for a bang, 7 for a
 * hospital), and fromType decides whether the title row shows, which endpoint the post goes to and
 * how the draft records its target. Posting runs submitIfValid, hands off to the image upload
 * manager, and then sends the form through the submit override; the reply arrives in onResult2,
 * which may route through name setup or a verification code screen before finishing. Leaving with
 * unsaved text offers to save a JSON draft to the topic cache on a background thread.
 */
package com.prinodor.mmbang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.bang.model.GetMyBangRequest;
import com.prinodor.mmbang.business.bang.model.GetMyBangResponse;
import com.prinodor.mmbang.business.other.model.model.TopicConfig;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.db.module.CacheTopic;
import com.prinodor.mmbang.db.utils.TopicCacheUtils;
import com.prinodor.mmbang.login.ActivitySetName;
import com.prinodor.mmbang.topicdetail.TopicDetailActivity;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.utils.WebViewDispatcher;
import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.DraftContent;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.vo.ImgVo;
import com.prinodor.mmbang.vo.UploadImageItem;
import com.prinodor.mmbang.widget.CustomNumberPicker;
import com.prinodor.mmbang.widget.ResizeDetectedRelativeLayout;
import com.prinodor.mmbang.widget.editor.ITextInterceptor;
import com.prinodor.mmbang.widget.editor.RichTextEditor;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.AbstractUploadAdapter;
import unnamed.AppPreferences;
import unnamed.BangApi;
import unnamed.BaseRequestProxy;
import unnamed.BanDialog;
import unnamed.Callback;
import unnamed.DensityUtil2;
import unnamed.EmoticonTextUtil;
import unnamed.EmotionPagerAdapter;
import unnamed.EmptyResultCallback;
import unnamed.EmojiSelectListener;
import unnamed.ImageUploadManager;
import unnamed.LogUtil;
import unnamed.SafeToast;
import unnamed.UploadActionListener;
import unnamed.UploadAdapter;
import unnamed.UploadItemCallback;

/**
 * Acts as its own click listener for the bang row, add-image button and help link, receives emoji
 * picks from the emotion pager, and receives preview and delete callbacks for upload items.
 */
public class CreateTopicActivity extends BaseActivity implements OnClickListener,EmojiSelectListener,
        UploadItemCallback{
    // arg1 == 1 表示键盘收起，0 表示键盘弹出
    class FaceToggleHandler extends Handler {
        /**
         * Runs on the thread that created the handler, which is initViews, so the view changes
         * below are made there. A shown panel needs both a pending face click and a visible face
         * button, so a keyboard that closes for any other reason only clears the flags.
         * faceClicked is reset after every message, so one click opens the panel at most once.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.arg1 == 1) {
                        if (faceClicked && faceBtnView.getVisibility() == View.VISIBLE) {
                            faceBtnView.setImageResource(R.drawable.post_icon_keyboardup);
                            facePanel.setVisibility(View.VISIBLE);
                            LogMetricsUtils.reportMetric("post_emotion");
                        }
                        // emotionPanelHidden goes false whenever the layout grows, and true in the
                        // branch below when it shrinks; onFaceClick and the touch handlers read it
                        // as the current keyboard state.
                        emotionPanelHidden = false;
                        LogUtil.logError("Marlow", "setVisibility visible！！！");
                    } else {
                        facePanel.setVisibility(View.GONE);
                        faceBtnView.setImageResource(R.drawable.post_icon_emotion);
                        LogUtil.logError("Marlow", "setVisibility gone！！！");
                        emotionPanelHidden = true;
                    }
                    faceClicked = false;
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Bottom sheet with a wheel over bang titles; the chosen wheel index is returned to the caller
     * as the tag of the OK view.
     */
    public class BangPickerPopup extends PopupWindow {
        private View pickerView;
        private CustomNumberPicker picker;

        /**
         * bangList supplies the wheel labels in order, so an index in the wheel is also an index
         * into that list. selectedIndex is reset to 0 when it is past the end.
         */
        public BangPickerPopup(Activity context, ArrayList<String> bangList, int selectedIndex,
                               final OnClickListener okClick) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            pickerView = inflater.inflate(R.layout.dialog_select_bang, null);
            picker = pickerView.findViewById(R.id.picker_select_bang);
            setContentView(pickerView);

            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            this.setAnimationStyle(R.style.AnimationPush);
            // A fully transparent background drawable lets the popup be dismissed by touching
            // outside it.
            setBackgroundDrawable(new ColorDrawable(0x0000000));
            // PopupWindow has no getWindow of its own, so this call resolves to the enclosing
            // activity's window, which is dimmed to 40% while the picker is open.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.4f;
            getWindow().setAttributes(lp);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setMinValue(0);
            // The wheel range is 0 through size minus 1, one slot for each label; an empty list
            // would make the maximum -1, so callers check for an empty list first.
            picker.setMaxValue(bangList.size() - 1);
            if (selectedIndex >= bangList.size())
                selectedIndex = 0;
            String[] displayedValues = bangList.toArray(new String[0]);
            picker.setDisplayedValues(displayedValues);
            picker.setValue(selectedIndex);
            // Wrapping is off, so the wheel stops at the first and last bang instead of cycling.
            picker.setWrapSelectorWheel(false);
            picker.setNumberPickerDividerColor(0x0000000);
            View cancel = pickerView.findViewById(R.id.tv_cancel);
            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }

            });
            View ok = pickerView.findViewById(R.id.tv_ok);
            ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismissing first runs the dismiss listener below, which restores full window
                    // alpha before the caller reacts to the choice.
                    dismiss();
                    if (okClick != null) {
                        // The picker value is boxed into the view tag, and the caller's listener
                        // unboxes it as an Integer index.
                        v.setTag(picker.getValue());
                        okClick.onClick(v);
                    }
                }

            });

            setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Undoes the 0.4 alpha set in the constructor or in dimWindow, however the
                    // popup was closed.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }

        /**
         * Dims the activity window again when an existing popup is shown a second time; the
         * constructor dims it only once, and each dismiss sets the alpha back to 1.
         */
        public void dimWindow() {

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.4f;
            CreateTopicActivity.this.getWindow().setAttributes(lp);
        }

        public void setPickerIndex(int index) {
            picker.setValue(index);
        }
    }
    /**
     * 0 means a normal bang topic and 7 a hospital circle topic. It starts from the intent, and
     * selectBang switches it whenever the user picks a target of the other kind.
     */
    private int fromType;
    /**
     * Read only when launched with fromType 0: 1 lets the user pick any bang, starting from the
     * "-1" sentinel; 2 fixes the target to the bang passed in the intent.
     */
    private int topicType;
    /**
     * Copied from emotionPanelHidden before leaving for the photo picker or preview, so onResume
     * can bring the keyboard back.
     */
    private boolean restoreKeyboardOnResume;
    /**
     * Set once a stored draft has been parsed; after a successful post it also causes the
     * preference-stored draft for the bang to be cleared.
     */
    private boolean draftLoaded = false;
    /**
     * bangId holds the target's _id as a string, "-1" while a topicType 1 user has picked nothing,
     * and null once a hospital is picked.
     */
    private String topicId, bangId, bangName, title, content, cardId;

    private List<BangItemVO> bangList;
    /**
     * Shared list of images: the upload adapter fills it, the rich editor shows it, and restored
     * drafts and saved state refill it in place.
     */
    private ArrayList<UploadImageItem> uploadItems = new ArrayList<>();
    private ResizeDetectedRelativeLayout resizeLayout;
    /**
     * Set for hospital targets only; selectBang sets it to null when a bang is picked.
     */
    private String circleId = null;
    /**
     * Built only for topicType 2 from the intent's bangId and bangName, and kept in bangList even
     * after the list is reloaded from the server or from preferences.
     */
    private BangItemVO newBang = null;
    private BangItemVO selectedBang;
    private CacheTopic draftTopic = null;
    /**
     * Labels for the picker wheel, kept in the same order as bangList.
     */
    private ArrayList<String> bangNames = new ArrayList<>();
    private ImageUploadManager imageUploader;
    private EditText titleEdit;
    private TextView bangNameView;
    private View titleLine;
    private View selectBangRow, selectBangLine;
    private BangPickerPopup bangPicker;
    private HospitalVO hospitalVo;
    private LinearLayout helpLayout;

    private RichTextEditor richEditor;

    private View facePanel;
    private ViewPager faceViewPager;
    private ImageView faceBtnView, addImageView;
    private LinearLayout facePagerIndicator;
    private FaceToggleHandler faceHandler;

    /**
     * Set by a tap on the face button and read by FaceToggleHandler when the keyboard closes.
     */
    private boolean faceClicked;
    private boolean emotionPanelHidden;

    /**
     * The intent extras must be read before initViews, because restoreDraft, applyIntentText and
     * the title row all depend on fromType, topicType and the bang fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_topic_richtext_editor);

        fromType = getIntent().getIntExtra("fromType", 0);
        if (fromType == 0) {
            topicType = getIntent().getIntExtra("topicType", 0);
        } else if (fromType == 7) {
            hospitalVo = (HospitalVO) getIntent().getSerializableExtra("hvo");
            if (hospitalVo != null) {
                circleId = hospitalVo.circle_id;
            }
        }
        topicId = getIntent().getStringExtra("topicId");
        bangId = getIntent().getStringExtra("bangId");
        bangName = getIntent().getStringExtra("bangName");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        cardId = getIntent().getStringExtra("card_id");
        draftTopic = (CacheTopic) getIntent().getSerializableExtra("draft");
        // The caller may pass its own list of bangs; otherwise the last list saved in preferences
        // is used until loadMyBangs replies.
        bangList = (ArrayList<BangItemVO>) getIntent().getSerializableExtra("my_bangs");
        if (bangList == null){
            bangList = AppPreferences.loadBangList(this);
        }
        // Asynchronous: the reply may come after initViews has run, and it then replaces bangList
        // and may choose a default target.
        loadMyBangs();
        if (topicType == 1) {
            // "-1" marks that no bang is chosen yet; isBangSelectionValid blocks posting until
            // selectBang replaces it.
            bangId = "-1";
        } else if (topicType == 2) {
            newBang = new BangItemVO();
            newBang.type = "bang";
            try {
                // If bangId is missing or not numeric, the exception is printed and _id keeps its
                // prior value, so the positive-id check below decides whether newBang is added to
                // the list.
                newBang._id = Integer.parseInt(bangId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            newBang.title = bangName;
            if (newBang._id > 0 && newBang.title != null) {
                // For a fixed target the list is reloaded from preferences, dropping any list
                // passed in the intent, so that newBang can be appended to the stored bangs.
                bangList = AppPreferences.loadBangList(this);
                if (bangList == null)
                    bangList = new ArrayList<>();
                // containsNewBang checks only whether newBang's _id is
                // already in bangList.
                boolean isContain = containsNewBang();
                if (!isContain) {
                    bangList.add(newBang);
                }
            }
        }
        initViews();
    }
    /**
     * Runs after restoreDraft, so a non-empty title or content from the intent replaces what the
     * draft restored. When only content is given, the title is cleared; when only a title is
     * given, the body is restored from null content. Any exception is swallowed, leaving whatever
     * the draft put in.
     */
    private void applyIntentText(){
        try {
            if (!TextUtils.isEmpty(this.title) || !TextUtils.isEmpty(this.content)){
                if (!TextUtils.isEmpty(this.title)){
                    titleEdit.setText(this.title);
                }else{
                    titleEdit.setText("");
                }
                richEditor.restoreEditText(this.content);
            }
        }
        catch (Exception e){
        }
    }
    /**
     * Fetches the user's bangs from the server. A non-empty reply replaces bangList and is saved
     * to preferences; an empty, missing or failed reply reloads the saved list. In every case
     * newBang is appended if it has a positive id and is not already present.
     */
    private void loadMyBangs() {
        GetMyBangRequest getMyBangRequest = new GetMyBangRequest();
        BangApi.getMyBang(getMyBangRequest, new EmptyResultCallback<GetMyBangResponse>() {
            @Override
            public void onSuccess(GetMyBangResponse response) {
                if (response.data != null && response.data.items != null) {
                    if (response.data.items.size() > 0) {
                        AppPreferences.saveBangList(CreateTopicActivity.this, response.data.items);
                        bangList = response.data.items;
                        if (newBang != null && newBang._id > 0){
                            if (bangList != null){
                                if (!containsNewBang()){
                                    bangList.add(newBang);
                                }
                            }else{
                                bangList = new ArrayList<BangItemVO>();
                                bangList.add(newBang);
                            }
                        }
                    } else {
                        fallbackToLocalBangs();
                    }
                } else {
                    fallbackToLocalBangs();
                }
                // The old popup was built from the previous bangList, so it is dropped, and the
                // next showBangPicker builds a new one from the refreshed list.
                if (bangPicker != null) {
                    bangPicker.dismiss();
                    bangPicker = null;
                }
                String bangNameText = bangNameView.getText().toString();
                // An empty target label means neither the draft nor the intent chose a target, so
                // the default picking rules in selectBangFromSaved run now that the list is
                // loaded.
                if (TextUtils.isEmpty(bangNameText)){
                    selectBangFromSaved(null);
                }
            }

            @Override
            public void onFailed(GetMyBangResponse errorInfo, Exception exception) {
                fallbackToLocalBangs();
                if (bangPicker != null) {
                    bangPicker.dismiss();
                    bangPicker = null;
                }
            }

            // With nothing saved, the list becomes just newBang (when it has a positive id) or
            // stays empty, and showBangPicker then does nothing.
            private void fallbackToLocalBangs() {
                bangList = AppPreferences.loadBangList(CreateTopicActivity.this);
                if (bangList == null) {
                    bangList = new ArrayList<>();
                    if (newBang != null && newBang._id > 0) {
                        bangList.add(newBang);
                    }
                } else {
                    if (newBang != null && newBang._id > 0) {
                        boolean isContain = containsNewBang();
                        if (!isContain) {
                            bangList.add(newBang);
                        }
                    }
                }

            }
        });
    }

    /**
     * A relaunch can carry a new photo selection; it is passed on to the uploader as a whole list
     * of paths.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.logInfo("CreateTopicInputActivity", "onNewIntent");
        if (intent != null) {
            ArrayList<String> selectedPhotoList = (ArrayList<String>) intent.getSerializableExtra("select_photos_list");
            imageUploader.updateImages(selectedPhotoList, false);
        }
    }

    /**
     * Builds the views and wires them together, then restores content. imageUploader is created
     * before restoreDraft because drafts in the old format restore their images through it.
     */
    @SuppressLint("HandlerLeak")
    public void initViews() {
        setRightButtonText("发表", rootView.getResources().getColor(R.color.btn_orange));
        setNaviTitleColor(0xff000000);
        richEditor = findViewById(R.id.richEditor);
        // Text the editor sets on its inner fields is routed through setEditTextWithFaces, so
        // emoticon codes in restored content show as images.
        richEditor.setTextInterceptor(new ITextInterceptor() {
            @Override
            public void setText(EditText editText, String text) {
                CreateTopicActivity.this.setEditTextWithFaces(editText,text);
            }
        });
        selectBangRow = findViewById(R.id.rl_select_bang);
        selectBangRow.setOnClickListener(this);
        selectBangLine = findViewById(R.id.line_select_bang);
        bangNameView = findViewById(R.id.tv_select_bang);
        titleEdit = findViewById(R.id.etTitle);
        titleEdit.setSingleLine();
        titleLine = findViewById(R.id.view_line_title);
        helpLayout = (LinearLayout) findViewById(R.id.ll_help);
        helpLayout.setOnClickListener(this);

        facePanel = findViewById(R.id.facePanel);
        faceBtnView = findViewById(R.id.faceBtn);
        addImageView = findViewById(R.id.addImage);
        addImageView.setOnClickListener(this);
        //标题获得焦点时隐藏表情和图片按钮
        titleEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    faceBtnView.setVisibility(View.GONE);
                    addImageView.setVisibility(View.GONE);
                }
            }
        });
        richEditor.setOnEditFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    faceBtnView.setVisibility(View.VISIBLE);
                    addImageView.setVisibility(View.VISIBLE);
                }
            }
        });
        //编辑器没有焦点且只有一个输入框时，手动请求焦点。
        richEditor.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (richEditor.hasfocus()) {
                        if (emotionPanelHidden || facePanel.getVisibility() == View.VISIBLE) {
                            hideFacePanel();
                        }

                        return false;
                    } else {
                        if (!richEditor.hasOneEditText()) {
                            if (emotionPanelHidden || facePanel.getVisibility() == View.VISIBLE) {
                                hideFacePanel();
                            }
                            return false;
                        }
                        richEditor.requestEditFocus();
                    }
                }
                return false;
            }
        });
        // Only fromType 0 and 7 set the screen title, hint and title row; the bang row appears
        // only for topicType 1 and 2.
        if (fromType == 0 || (fromType == 7)) {
            LogMetricsUtils.trackPostTopicEnter();
            showTitle("发表话题");
            titleEdit.setHint("取个好标题，话题会更受欢迎");
            updateTitleVisibility();

            if (topicType == 1
                    || topicType == 2) {
                selectBangRow.setVisibility(View.VISIBLE);
                selectBangLine.setVisibility(View.VISIBLE);
            }
        }
        setLeftButtonResource(R.drawable.an_back);
        facePanel.setVisibility(View.GONE);
        faceViewPager = (ViewPager) findViewById(R.id.faceViewPager);
        EmotionPagerAdapter fpa = new EmotionPagerAdapter(this,app.smileMap);
        faceViewPager.setAdapter(fpa);
        // 构建表情滚动圆圈
        facePagerIndicator = (LinearLayout) findViewById(R.id.facePagerIndictor);
        // One 6dp dot per emotion page, with 5dp spacing after each; dot 0 starts selected to
        // match the page set below.
        for (int i = 0; i < fpa.getCount(); i++) {
            View v = new View(this);
            LayoutParams lp = new LayoutParams(DensityUtil2.dip2px(this, 6), DensityUtil2.dip2px(this, 6));
            lp.setMargins(0, 0, DensityUtil2.dip2px(this, 5), 0);
            v.setBackgroundResource(R.drawable.state_ball_selector);
            v.setLayoutParams(lp);
            if (i == 0)
                v.setSelected(true);
            else
                v.setSelected(false);
            facePagerIndicator.addView(v);
        }

        faceViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Exactly one dot is selected, the one whose index equals the page position.
                if (facePagerIndicator != null) {
                    for (int i = 0; i < facePagerIndicator.getChildCount(); i++) {
                        if (i == position)
                            facePagerIndicator.getChildAt(i).setSelected(true);
                        else
                            facePagerIndicator.getChildAt(i).setSelected(false);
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
        faceViewPager.setCurrentItem(0);
        faceHandler = new FaceToggleHandler();
        resizeLayout = (ResizeDetectedRelativeLayout) findViewById(R.id.resizeLayout);
        // A height change of more than 100dp is taken as the soft keyboard opening or closing. For
        // example, at density 3 the gap is 300px; a change from 1800 to 1000 differs by 800, and
        // since the height shrank, arg1 is 0 (keyboard shown). Smaller changes and the first
        // layout, where oldh is 0, send nothing.
        resizeLayout.setOnResizeListener(new ResizeDetectedRelativeLayout.OnResizeListener() {

            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                if (h > 0 && oldh > 0) {
                    int minGap = DensityUtil2.dip2px(CreateTopicActivity.this.getApplication(), 100);
                    if (Math.abs(h - oldh) > minGap) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = h < oldh ? 0 : 1;
                        faceHandler.sendMessage(msg);
                    }
                }
            }

        });
        // Any touch on the root layout closes the face panel and keyboard, then returns false so
        // child views still get the touch.
        resizeLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideFacePanel();
                return false;
            }
        });
        // Lets ImageUploadManager work on uploadItems without owning it; each list change is
        // pushed to the rich editor, which shows the images inline.
        UploadAdapter iUploadItemAdapter = new AbstractUploadAdapter() {
            @Override
            public ArrayList<UploadImageItem> getItems() {
                return uploadItems;
            }

            @Override
            public void notifyDataSetChanged() {
                LogUtil.logDebug("", "notifyImageDataSetChanged");
                richEditor.notifyEditDataSetChanged();
            }

            @Override
            public UploadImageItem getItem(int position) {
                return uploadItems.get(position);
            }

            @Override
            public int getCount() {
                return uploadItems.size();
            }

            // Replaces the whole list rather than appending, so newItems must be the complete
            // current set of images.
            @Override
            public void addItems(ArrayList<UploadImageItem> newItems) {
                LogUtil.logDebug("", "addItems");
                uploadItems.clear();
                uploadItems.addAll(newItems);

                update();
            }

            @Override
            public boolean allowUpload() {
                // Nine is the same limit given to ImageUploadManager and to the photo picker's
                // maxAllow.
                if (uploadItems.size() == 9) {
                    showToast("最多只能添加9张照片啦");
                    return false;
                }
                return true;
            }

            @Override
            public void update() {
                LogUtil.logDebug("", "update()");
                richEditor.setImageList(uploadItems);
            }

            @Override
            public void setUploadActionListener(UploadActionListener listener) {
                richEditor.setUploadActionListener(listener);
            }
        };
        imageUploader = new ImageUploadManager(this, iUploadItemAdapter, fromType, 9);
        imageUploader.setListener(this);
        // The draft is restored before applyIntentText, so intent title and content win over the
        // draft when present.
        restoreDraft();
        applyIntentText();
        if (titleEdit.getVisibility() == View.VISIBLE) {
            titleEdit.requestFocus();
            titleEdit.setSelection(titleEdit.length(), titleEdit.length());
        } else {
            richEditor.requestEditFocus();
        }

    }

    /**
     * Shows or hides the title row. Hospital posts have no title.
     */
    private void updateTitleVisibility() {
        // Any other fromType leaves both views as they are.
        if (fromType == 7) {
            titleEdit.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
        } else if (fromType == 0) {
            titleEdit.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches by _id only, so a bang with the same title but a different id counts as absent.
     * newBang must be non-null; an empty or null list gives false.
     */
    private boolean containsNewBang() {
        boolean isContain = false;
        if (bangList != null && bangList.size() != 0) {
            for (int i = 0; i < bangList.size(); i++) {
                if (bangList.get(i)._id == newBang._id)
                    isContain = true;
            }
        }
        return isContain;
    }

    /**
     * 草稿箱的处理
     */
    private void restoreDraft() {
        // Only fromType 0 and 7 have drafts. A draft object with null data returns before any
        // target is chosen; with no draft at all, json stays null and the else branch picks a
        // default target.
        if (fromType == 0 || fromType == 7) {
            String json = null;
            if (draftTopic != null) {
                json = draftTopic.getDraftData();
                if (json == null) {
                    return;
                }
            }
            LogUtil.logDebug("CreateTopicInput", "read draft, bangId=" + bangId + ", json=" + json);
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // getString throws when "title" is missing, which skips the rest of the
                    // restore, including the choice of target, through the catch below.
                    String title = jsonObj.getString("title");
                    titleEdit.setText(title);
                    if (title.length() > 0) {
                        titleEdit.setSelection(title.length());
                    }
                    // optString gives an empty string when the key is absent, so the editor
                    // restore runs anyway and the older keys below then fill the editor.
                    String old = jsonObj.optString("content_with_img");
                    richEditor.restoreEditWithImage(old, uploadItems);
                    draftLoaded = true;
                    //兼容没有content_with_img的旧草稿数据
                    if (!jsonObj.has("content_with_img")){
                        String editText = jsonObj.optString("content");
                        richEditor.restoreEditText(editText);
                        if (imageUploader != null){
                            String imagesOld = jsonObj.optString("images");
                            if (!TextUtils.isEmpty(imagesOld)){
                                imageUploader.restoreFromDraft(jsonObj.optString("images"));
                            }
                        }
                    }
                    // Holds a bang _id or a hospital circle_id, whichever saveDraft wrote; an
                    // empty value falls through to the defaults in selectBangFromSaved.
                    String lastUserSelectNewBangId_circleId = jsonObj.optString("user_select_newbang_id");
                    selectBangFromSaved(lastUserSelectNewBangId_circleId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                selectBangFromSaved((String)null);
            }
        }
    }

    /**
     * With a saved id, topicType 1 looks for a hospital whose circle_id matches, or a bang whose
     * _id as a string matches, and falls back to the first bang. For example, "123" matches a bang
     * with _id 123. Without an id, topicType 1 tries the last posted circle, then the last posted
     * bang, then the first entry. topicType 2 always uses newBang, and topicType 0 chooses
     * nothing.
     */
    private void selectBangFromSaved(String lastUserSelectNewBangId_circleId) {
        if (!TextUtils.isEmpty(lastUserSelectNewBangId_circleId)){
            if (topicType == 1) {
                BangItemVO savedBangItem = null;
                if (bangList != null){
                    for(BangItemVO bangItem:bangList) {
                        if (!TextUtils.isEmpty(lastUserSelectNewBangId_circleId)){
                            String bangId_circleId = "";
                            if ("hospital".equals(bangItem.type)){
                                bangId_circleId = bangItem.circle_id;
                            }
                            else if ("bang".equals(bangItem.type)){
                                bangId_circleId = String.valueOf(bangItem._id);
                            }
                            if (bangId_circleId.equals(lastUserSelectNewBangId_circleId)){
                                savedBangItem = bangItem;
                                break;
                            }
                        }
                    }
                }
                if (savedBangItem != null){
                    selectBang(savedBangItem);
                }else if (bangList != null && bangList.size() > 0){
                    selectBang(bangList.get(0));
                }
            } else if (topicType == 2) {
                selectBang(newBang);
            }
        }else if (topicType == 2) {
            selectBang(newBang);
        } else if (topicType == 1) {
            String lastBangId = AppPreferences.getNewTopicLastBang(this.getApplication());
            String circleId = AppPreferences.getNewTopicLastCircleId(this.getApplication());
            BangItemVO lastCircleItem = findBangByCircleId(circleId);
            if (lastCircleItem != null) {
                selectBang(lastCircleItem);
            } else {
                BangItemVO lastBangItem = findBangById(lastBangId);
                if (lastBangItem != null) {
                    selectBang(lastBangItem);
                } else if (bangList != null && bangList.size() > 0) {
                    selectBang(bangList.get(0));
                }
            }
        }
    }

    private BangItemVO findBangById(String bangId) {
        if (TextUtils.isEmpty(bangId)) {
            return null;
        }
        if (bangList != null) {
            for (BangItemVO b : bangList) {
                if (String.valueOf(b._id).equals(bangId)) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * circle_id goes through String.valueOf, so an item without a circle id compares as "null"
     * instead of throwing.
     */
    private BangItemVO findBangByCircleId(String circleId) {
        if (TextUtils.isEmpty(circleId)) {
            return null;
        }
        if (bangList != null) {
            for (BangItemVO b : bangList) {
                if (!TextUtils.isEmpty(circleId) && String.valueOf(b.circle_id).equals(circleId)) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Dismissing a showing popup here keeps the window from outliving the activity; compressed
     * image copies are deleted as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bangPicker != null && bangPicker.isShowing()) {
            bangPicker.dismiss();
            bangPicker = null;
        }

        if(imageUploader != null){
            imageUploader.deleteCompressedFiles();
        }
    }

    /**
     * Picking a hospital switches the screen to fromType 7, hides the title row and clears bangId,
     * so drafts and posts then use circleId. Picking a bang switches back to fromType 0. A null
     * item, or an item of any other type, leaves fromType as it was.
     */
    private void selectBang(BangItemVO b) {
        if (b != null) {
            selectedBang = b;
            bangId = String.valueOf(b._id);
            bangNameView.setText(b.title);
            if ("hospital".equals(b.type)) {
                fromType = 7;
                circleId = b.circle_id;
                bangId = null;
            } else if ("bang".equals(b.type)) {
                fromType = 0;
                circleId = null;
            }
            updateTitleVisibility();
        }
    }

    /**
     * The callback gets true only when there was nothing to save; an opened draft that is now
     * empty is then deleted. Metrics are reported at once, before the user answers any dialog.
     */
    @Override
    public void onLeftNaviBtnClick(final View v) {
        confirmLeave(new Callback<Boolean>() {
            @Override
            public void accept(Boolean data) {
                if (draftTopic != null && data) {
                    deleteDraft();
                }
                CreateTopicActivity.super.onLeftNaviBtnClick(v);
            }

        });
        LogMetricsUtils.reportMetric("post_back");
        if (draftTopic != null)
            LogMetricsUtils.reportMetric("draft_post_back");
    }

    /**
     * Restores the editor and uploadItems from the JSON written in onSaveInstanceState under
     * "content".
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        String contents_with_img_json = savedInstanceState.getString("content");
        richEditor.restoreEditWithImage(contents_with_img_json, uploadItems);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Serialized with fastjson so that text and image segments survive the activity being
        // recreated.
        outState.putString("content", JSON.toJSONString(richEditor.buildEditData()));
        super.onSaveInstanceState(outState);
    }

    /**
     * With no title and no body the callback runs at once with true; otherwise a save or discard
     * dialog is shown, and both buttons pass false, so an existing draft is kept either way.
     */
    private void confirmLeave(final Callback<Boolean> callback) {
        if (!hasUnsavedContent()) {
            if (callback != null) {
                callback.accept(true);
            }
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(CreateTopicActivity.this).setMessage("是否要保存为草稿")
                .setPositiveButton("保存草稿", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogMetricsUtils.reportMetric("save_draft");
                        dialog.dismiss();
                        saveDraft();
                        if (callback != null) {
                            callback.accept(false);
                        }
                    }

                }).setNegativeButton("不保存", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogMetricsUtils.reportMetric("no_save_draft");
                        dialog.dismiss();
                        if (callback != null) {
                            callback.accept(false);
                        }
                    }
                }).create();
        dialog.show();
    }

    /**
     * Pending uploads are cancelled first, so images still uploading are saved in their current
     * state. The target is stored as bangId, else circleId, else an empty string; after a hospital
     * is picked bangId is null, so circleId is used. The body is serialized and written on a new
     * thread, and the toast may show before that write finishes.
     */
    private void saveDraft() {
        if (titleEdit != null) {
            final String title = titleEdit.getText().toString().trim();
            if (imageUploader != null) {
                imageUploader.cancelAllUploads();
            }

            final JSONObject json = new JSONObject();
            try {
                json.put("title", titleEdit.getText().toString().trim());
                final ArrayList<DraftContent> draftContentList = richEditor.buildEditData();
                if (null == draftContentList || draftContentList.isEmpty()) {
                }
                // Other fromType values save nothing and show no toast.
                if (fromType == 0
                        || fromType == 7) {
                    if (bangId != null) {
                        json.put("user_select_newbang_id", bangId);
                    } else if (circleId != null) {
                        json.put("user_select_newbang_id", circleId);
                    } else {
                        json.put("user_select_newbang_id", "");
                    }
                    //在子线程中写入图文混排内容并保存草稿
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                json.put("content_with_img", JSON.toJSONString(draftContentList));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String jsonStr = json.toString();
                            // With no logged-in user info, the draft is stored under user id 0.
                            long userId = 0;
                            if (MyApplication.getInstance().getUserInfo() != null) {
                                userId = MyApplication.getInstance().getUserInfo().user_id;
                            }
                            // An opened draft is overwritten by its id; otherwise a new cache
                            // entry is created.
                            if (draftTopic != null) {
                                TopicCacheUtils.putCacheTopicData(draftTopic.getId().longValue(),
                                        userId, jsonStr, bangId, title);
                            } else {
                                TopicCacheUtils.putCacheTopicData(userId, jsonStr, bangId, title);
                            }
                            LogUtil.logDebug("CreateTopicInput", "save draft, bangId=" + bangId + ", json=" + jsonStr);
                        }
                    }
                    ).start();
                } else {
                    return;
                }

                SafeToast.showToast(this, "草稿已保存");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method 0 is the post request made by submitTopic and submitHospitalTopic. The post button is
     * re-enabled first, so the user can retry after any failure shown here.
     */
    @Override
    protected void onResult2(BaseResult result, int method, String url, String jsonResult, boolean isCache) {
        super.onResult2(result, method, url, jsonResult, isCache);
        dismissProgressDialog();
        switch (method) {
            case 0:
                setRightButtonEnabled(true);
                try {
                    JSONObject json = new JSONObject(jsonResult);
                    if (json.getBoolean("success")) {
                        boolean empty_username = json.optBoolean("empty_username",false);
                        // The post went through but the account has no name; a name is requested
                        // with code 1000, and onActivityResult submits again when that succeeds.
                        if (empty_username){
                            ActivitySetName.startForResult(this, 1000);
                            break;
                        }
                        if (fromType == 0
                                || fromType == 7) {
                            if (!TextUtils.isEmpty(json.optString("message"))) {
                                showToast(json.optString("message"));
                            }
                            Intent broadIntent = new Intent("REFRSH_TOPIC_LIST");
                            sendBroadcast(broadIntent);
                            // Clears the draft stored in preferences for this bang, as well as the
                            // cached draft deleted below.
                            if (draftLoaded) {
                                AppPreferences.clearNewTopicDraft(getApplication(), bangId);
                            }

                            // Only bang topics open the new topic's detail; hospital posts just
                            // finish.
                            if (fromType == 0) {
                                Intent i = new Intent(CreateTopicActivity.this, TopicDetailActivity.class);
                                i.putExtra("bangId", bangId);
                                i.putExtra("topicId", json.optString("topic_id"));
                                startActivity(i);
                            }
                            deleteDraft();
                            if (draftTopic != null)
                                LogMetricsUtils.reportNormalMetric("draft_post_success");
                            // Records this target as the last one posted to, for later default
                            // selection.
                            AppPreferences.saveNewTopicLastPost(getApplication(), bangId, circleId);
                        }
                        super.finish();
                    } else {
                        int code = json.optInt("code");
                        // Code 501 asks for a verification code; its cache id, id and base64 image
                        // are passed to VerifyCodeActivity. A topic uses request 257 and anything
                        // else uses 256, both handled in onActivityResult.
                        if ((fromType == 0 || fromType == 1)
                                && code == 501) {// 验证码
                            JSONObject jsonObjData = json.optJSONObject("data");
                            String chacheId = jsonObjData.optString("cache_id");
                            String verifyCodeId = jsonObjData.optString("id");
                            String base64ImgStr = jsonObjData.optString("img");
                            Intent intent = new Intent(CreateTopicActivity.this, VerifyCodeActivity.class);
                            intent.putExtra("veify_code_cache_id", chacheId);
                            intent.putExtra("verify_code_id_key", verifyCodeId);
                            intent.putExtra("base_64_image_key", base64ImgStr);
                            if (fromType == 0) {
                                intent.putExtra("from", "topic");
                                startActivityForResult(intent, 257);
                            } else {
                                intent.putExtra("from", "reply");
                                startActivityForResult(intent, 256);
                            }
                        } else if (code == 406) {
                            break;
                        } else {
                            showToast(json.getString("message"));
                            LogMetricsUtils.reportNormalMetric("post_fail");
                            if (draftTopic != null)
                                LogMetricsUtils.reportNormalMetric("draft_post_fail");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void deleteDraft() {
        if (draftTopic != null) {
            TopicCacheUtils.deleteCacheTopicData(draftTopic);
        }
    }

    /**
     * Runs when the post comes back with an error code; for the two topic kinds the uploader shows
     * its upload-failure dialog.
     */
    @Override
    protected void onErrorCode(int method, int errorCode) {
        super.onErrorCode(method, errorCode);
        dismissProgressDialog();
        if (fromType == 0
                || fromType == 7) {
            imageUploader.showErrorDialog(getString(R.string.upload_fail));
        }
        LogMetricsUtils.reportNormalMetric("post_fail");
        if (draftTopic != null)
            LogMetricsUtils.reportNormalMetric("draft_post_fail");
    }

    /**
     * Same leave flow as the back button in the navigation bar, but it ends in finish() instead of
     * the base class handler.
     */
    @Override
    public void onBackPressed() {
        confirmLeave(new Callback<Boolean>() {
            @Override
            public void accept(Boolean data) {
                if (draftTopic != null && data) {
                    deleteDraft();
                }
                CreateTopicActivity.this.finish();
            }
        });
        LogMetricsUtils.reportMetric("post_back");
        if (draftTopic != null)
            LogMetricsUtils.reportMetric("draft_post_back");
    }

    /**
     * Switches between face panel and keyboard. When the keyboard is up, it is hidden, and the
     * resulting layout change lets FaceToggleHandler open the panel because faceClicked is set.
     * When neither is shown, the same message is sent at once. When the panel is open, it is
     * closed and the keyboard is shown after a 50ms delay.
     */
    public void onFaceClick(View v) {
        //表情面板与键盘交替显示。
        faceClicked = true;
        if (emotionPanelHidden && facePanel.getVisibility() != View.VISIBLE) {
            hideKeyboard();

        } else if (!emotionPanelHidden && facePanel.getVisibility() == View.GONE) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = 1;
            faceHandler.sendMessage(msg);
        } else {
            facePanel.setVisibility(View.GONE);
            faceBtnView.setImageResource(R.drawable.post_icon_emotion);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            }, 50);
        }
    }

    /**
     * Remembers the keyboard state so onResume can reopen it, and sends the current paths with a
     * cap of 9 under request 3001.
     */
    private void openImagePicker() {
        if(imageUploader.isUploadAllowed()) {
            restoreKeyboardOnResume = emotionPanelHidden;
            hideFacePanel();
            Intent i = new Intent();
            i.setClass(this, PhotoGridActivity.class);
            i.putExtra("select_photos_list", imageUploader.getImagePaths());
            i.putExtra("maxAllow", 9);
            startActivityForResult(i, 3001);
        }
    }

    /**
     * toggleSoftInput flips the current state, so it opens the keyboard only if it is closed at
     * that moment.
     */
    protected void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Compression of selected images starts on each resume, which also covers returning from the
     * photo picker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.logError("Marlow", "onResume is " + restoreKeyboardOnResume);
        if (restoreKeyboardOnResume) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toggleKeyboard();
                }
            });
        }
        if (imageUploader != null){
            imageUploader.startCompress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logError("Marlow", "onActivityResult is " + restoreKeyboardOnResume);
        // Request 203 comes from preview and carries the edited list under "selectedList".
        if (requestCode == 203 && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<String> selectedPhotoList = (ArrayList<String>) data.getSerializableExtra("selectedList");
                imageUploader.updateImages(selectedPhotoList, false);
            }
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            submitIfValid();//重新提交
        } else if (requestCode == 3001) {
            if (data != null) {
                ArrayList<String> selectedPhotoList = (ArrayList<String>) data.getSerializableExtra("select_photos_list");
                if (selectedPhotoList != null) {
                    imageUploader.updateImages(selectedPhotoList, false);
                }
            }
        } else if (requestCode == 257 && resultCode == RESULT_OK) {
            if (fromType == 0) {
                Intent broadIntent = new Intent("REFRSH_TOPIC_LIST");
                sendBroadcast(broadIntent);
                if (draftLoaded) {
                    AppPreferences.clearNewTopicDraft(getApplication(), bangId);
                }
                deleteDraft();
                if (draftTopic != null)
                    LogMetricsUtils.reportNormalMetric("draft_post_success");
                AppPreferences.saveNewTopicLastPost(getApplication(), bangId, circleId);
                finish();
            }
        } else if (requestCode == 256 && resultCode == RESULT_OK) {
            if (fromType == 0) {
                int post_id = data.getIntExtra("post_id", 0);
                Intent i = new Intent();
                i.setClass(this, TopicDetailActivity.class);
                i.putExtra("post_id", post_id);
                setResult(5, i);
                Intent broadIntent = new Intent("REFRSH_TOPIC_LIST");
                sendBroadcast(broadIntent);
                if (draftLoaded) {
                    AppPreferences.removeReplyDraft(getApplication(), bangId, topicId, post_id);
                }
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    private String getSubmitContent() {
        ArrayList<DraftContent> dataList = richEditor.buildEditData();
        String contentWithImg = null;
        if (dataList != null) {
            contentWithImg = buildContentHtml(dataList);
            LogUtil.logInfo("CreateTopicInputActivity", "getSubmitContent=" + contentWithImg);
        }
        return contentWithImg;
    }

    /**
     * Text segments are HTML-escaped and end with a newline; empty ones are skipped. Each image
     * with an upload result becomes an img tag whose json attribute is its src object serialized
     * and URL-encoded as UTF-8. Images not yet uploaded are left out. For example, text "a<b" adds
     * "a&lt;b\n". The final trim removes the last newline.
     */
    private String buildContentHtml(ArrayList<DraftContent> dataList) {
        StringBuilder stringBuilder = new StringBuilder();
        String format = "<img json=\"%s\" />";
        for (DraftContent oneContent : dataList) {
            if (oneContent.isText) {
                if (!TextUtils.isEmpty(oneContent.inputStr)) {
                    stringBuilder.append(TextUtils.htmlEncode(oneContent.inputStr));
                    stringBuilder.append("\n");
                }
            } else {
                UploadImageItem imageItem = oneContent.uploadImageItem;
                if (imageItem != null && imageItem.uploadResult != null && imageItem.uploadResult.src != null) {
                    ImgVo imgVo = imageItem.uploadResult.src;
                    try {
                        String fragmentString = URLEncoder.encode(JSON.toJSONString(imgVo), "UTF-8");
                        stringBuilder.append(String.format(format, fragmentString));
                        stringBuilder.append("\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        stringBuilder.trimToSize();
        return stringBuilder.toString().trim();
    }

    /**
     * The title is sent as typed, not trimmed; an editor with no data sends an empty content
     * string.
     */
    public void submitTopic(boolean showProgressBar) {
        if (showProgressBar) {
            showProgressDialog("正在提交数据",
                    1);
        }
        BaseRequestProxy netProxy = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle params = new Bundle();
        params.putString("bang_id", bangId);
        params.putString("title", titleEdit.getEditableText().toString());
        String contentWithImg = getSubmitContent();
        if(contentWithImg == null){
            contentWithImg = "";
        }
        params.putString("content",contentWithImg);
        // This local shadows the field and reads the launch intent, so a target switch in
        // selectBang does not change these parameters.
        int fromType = getIntent().getIntExtra("fromType", 0);
        if (fromType == 0) {
            params.putString("cat", "0");
            params.putString("edit_mode", "2");
        } else {
            String id = getIntent().getStringExtra("fromType");
            params.putString("topic_id", id);
        }
        if (!TextUtils.isEmpty(cardId)) {
            params.putString("card_id", cardId);
        }
        String url = channel + ApiUrls.topicEditUrl;
        // Handler id 0 makes the reply reach onResult2 with method 0.
        Handler handler = this.createHandler(0, -1, null);
        netProxy.setAttachAuthId(false);
        netProxy.requestPost(url, 0, params, result, handler);
    }

    @Override
    public void submit(boolean showProgressBar) {
        if (fromType == 0) {
            submitTopic(showProgressBar);
        } else if (fromType == 7) {
            submitHospitalTopic(showProgressBar);
        }
    }

    @Override
    public void onItemDeleteInAdapter(UploadImageItem item) {

    }

    /**
     * Opens the image viewer at the tapped position under request 203 and remembers the keyboard
     * state for onResume.
     */
    @Override
    public void preview(UploadImageItem item,int position) {
        restoreKeyboardOnResume = emotionPanelHidden;
        Intent i = new Intent();
        i.setClass(this, PhotoViewActivity.class);
        i.putExtra("imgUrlList", imageUploader.getImagePaths());
        i.putExtra("selectIndex", position);
        i.putExtra("type", 1);
        i.putExtra("from", 1);
        startActivityForResult(i, 203);
    }

    /**
     * Posts to the circle endpoint with no title. The circle comes from the launch intent's
     * hospital when present, otherwise from circleId set by selectBang.
     */
    public void submitHospitalTopic(boolean showProgressBar) {
        if (showProgressBar) {
            showProgressDialog("正在提交数据",
                    1);
        }
        BaseRequestProxy netProxy = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle params = new Bundle();
        HospitalVO hvo = (HospitalVO) getIntent().getSerializableExtra("hvo");
        if (hvo != null) {
            params.putString("circle_id", hvo.circle_id);
        } else {
            params.putString("circle_id", circleId);
        }
        params.putString("edit_mode", "2");
        String contentWithImg = getSubmitContent();
        if(contentWithImg == null){
            contentWithImg = "";
        }
        params.putString("content",contentWithImg);
        if (!TextUtils.isEmpty(cardId)) {
            params.putString("card_id", cardId);
        }
        String url = channel + ApiUrls.circlePostTopicUrl;
        Handler handler = this.createHandler(0, -1, null);
        netProxy.setAttachAuthId(false);
        netProxy.requestPost(url, 0, params, result, handler);
    }


    @Override
    public void onRightNaviBtnClick(View v) {
        hideKeyboard();
        submitIfValid();
    }

    /**
     * Checks run in order and stop at the first failure: trimmed title over 60 characters, empty
     * body, check content under 5 characters (null passes), then the bang choice. Example: a
     * 61-character title shows the too-long toast and nothing else is checked. Only after all
     * checks pass does the uploader's submitData run.
     */
    private void submitIfValid() {
        String title = titleEdit.getEditableText().toString().trim();
        if (title.length() > 60) {
            showToastResource(R.string.topic_title_long);
        }else if(!richEditor.hasContent()){
            showToastResource(R.string.topic_content_empty);
        }else{
            String compatible = richEditor.getCheckContent();
            if(compatible != null && compatible.length() < 5){
                showToastResource(R.string.topic_content_short);
            }else if (isBangSelectionValid()) {
                imageUploader.submitData(true);
            }
        }
    }

    private boolean hasUnsavedContent() {
        String title = titleEdit.getEditableText().toString().trim();
        if (title.length() > 0 || richEditor.hasContent()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The "-1" sentinel from onCreate stays until a bang is picked; confirming the dialog opens
     * the picker.
     */
    private boolean isBangSelectionValid() {
        if (topicType == 1 && "-1".equals(bangId)) { // 普通发表，未选择帮
            new AlertDialog.Builder(this).setMessage("请选择一个帮再发表话题")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showBangPicker();
                        }
                    }).setNegativeButton("取消", null).create().show();
            return false;
        }
        return true;
    }

    /**
     * Both load and network errors re-enable the post button, so the user can retry.
     */
    @Override
    public void onLoadError(int which, int errorCode) {
        super.onLoadError(which, errorCode);
        setRightButtonEnabled(true);
    }

    @Override
    protected void onNetworkError(Message msg, final int method) {
        super.onNetworkError(msg, method);
        setRightButtonEnabled(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_select_bang) {
            LogMetricsUtils.reportMetric("post_selectbang");
            hideKeyboard();
            showBangPicker();
        } else if (id == R.id.addImage) {
            LogMetricsUtils.reportMetric("post_pic");
            openImagePicker();
        } else if (id == R.id.ll_help) {
            LogMetricsUtils.reportMetric("post_wenda");
            openHelp();
        }
    }

    /**
     * The text-only body is saved to preferences before leaving. The configured help_link is
     * opened when set, otherwise the built-in help URL is opened in a web view without navigation.
     */
    private void openHelp() {
        String text = richEditor.buildOnlyTextData();
        AppPreferences.saveWendaDraft(this.getApplication(), text);
        TopicConfig topicConfig = MyApplication.getInstance().globalConfig.getTopic();
        String url = this.getString(R.string.api_wenda);
        if (topicConfig != null) {
            if (TextUtils.isEmpty(topicConfig.help_link)) {
                WebViewDispatcher.WebViewParam param = new WebViewDispatcher.WebViewParam();
                param.hasNavigation = false;
                param.url = url;
                WebViewDispatcher.open(this, param);
            } else {
                UrlCtrlUtil.startActivity(this, topicConfig.help_link);
            }
        } else {
            WebViewDispatcher.WebViewParam param = new WebViewDispatcher.WebViewParam();
            param.hasNavigation = false;
            param.url = url;
            WebViewDispatcher.open(this, param);
        }
    }

    /**
     * Does nothing while finishing or when there are no bangs. An existing hidden popup is shown
     * again with its wheel moved to the selected target. Otherwise a new popup is built, and its
     * first position is the selected target, else newBang located by title, else 0. Hospitals
     * match by circle_id and bangs by _id.
     */
    private void showBangPicker() {
        if (this.isFinishing() || bangList == null || bangList.size() <= 0){
            return;
        }
        if (bangPicker != null && !bangPicker.isShowing()){
            int newBangIndex = -1;
            int selectBangIndex = 0;
            int size = bangList.size();
            for (int i=0;i<size;i++) {
                BangItemVO bangItem = bangList.get(i);
                if (newBang != null && bangItem._id == newBang._id){
                    newBangIndex = i;
                }
                if(selectedBang != null) {
                    if ("hospital".equals(selectedBang.type)) {
                        if (selectedBang.circle_id != null && selectedBang.circle_id.equals(bangItem.circle_id)){
                            selectBangIndex = i;
                        }
                    }else{
                        if (selectedBang._id == bangItem._id){
                            selectBangIndex = i;
                        }
                    }
                }
                bangNames.add(bangItem.title);
            }
            if (selectBangIndex != -1){
                bangPicker.setPickerIndex(selectBangIndex);
            }else{
                bangPicker.setPickerIndex(newBangIndex);
            }
            // Shown at the bottom of the root layout; dimWindow dims again because the earlier
            // dismiss set the alpha back to 1.
            bangPicker.showAtLocation(resizeLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            bangPicker.dimWindow();
        }else{
            // Rebuild path. bangNames is cleared and refilled from the current bangList, so the
            // wheel lists the same entries as bangList.
            if (bangPicker != null){
                if (bangPicker.isShowing()){
                    bangPicker.dismiss();
                }
                bangPicker = null;
            }
            bangNames.clear();
            int newBangIndex = 0;
            int selectBangIndex = -1;
            int size = bangList.size();
            for (int i=0;i<size;i++) {
                BangItemVO bangItem = bangList.get(i);
                bangNames.add(bangItem.title);

                if(selectedBang != null) {
                    if ("hospital".equals(selectedBang.type)) {
                        if (selectedBang.circle_id != null && selectedBang.circle_id.equals(bangItem.circle_id)){
                            selectBangIndex = i;
                        }
                    }else{
                        if (selectedBang._id == bangItem._id){
                            selectBangIndex = i;
                        }
                    }
                }
            }
            // newBang is located by title instead of _id, once containsNewBang has confirmed it is
            // in the list.
            if (newBang != null) {
                boolean isContain = containsNewBang();
                if (isContain){
                    for (int i=0;i<bangList.size();i++){
                        if (bangList.get(i).title.equals(newBang.title)){
                            newBangIndex = i;
                            break;
                        }
                    }
                }
                if (selectBangIndex == -1){
                    selectBangIndex = newBangIndex;
                }
            }
            bangPicker = new BangPickerPopup(this, bangNames, selectBangIndex, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Object data = v.getTag();
                    if (data != null) {
                        // The tag is the wheel index, which is also an index into bangList because
                        // bangNames was filled in the same order.
                        int value = (Integer) v.getTag();
                        BangItemVO b = bangList.get(value);
                        if (canPostTo(b)) {
                            selectBang(b);
                        }
                    }
                }

            });
            bangPicker.showAtLocation(resizeLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * A bang the user may not post to shows the ban dialog with its tips and appeal link, and
     * stays unselected.
     */
    private boolean canPostTo(BangItemVO b) {
        if (!b.can_post) {
            BanDialog.showBanDialog(this, b.ban_tips, b.appeal_url);
            return false;
        }
        return true;
    }

    private void hideFacePanel() {
        facePanel.setVisibility(View.GONE);
        hideKeyboard();
    }

    /**
     * 在最后获得焦点的输入框光标处插入表情
     */
    @Override
    public void onEmojiSelected(String faceChar) {
        // The emoji replaces the current selection, or is appended at the end when there is no
        // cursor. The whole text is then set again with emoticon images, which moves the cursor,
        // so it is put back after the insert: an emoji of length 4 inserted at 2 leaves the cursor
        // at 6.
        EditText edittext = richEditor.getLastFocusEdit();
        if(edittext != null) {
            Editable editable = edittext.getText();
            int start = edittext.getSelectionStart();
            int end = edittext.getSelectionEnd();
            if(start < 0 || end < 0) {
                start = edittext.getText().length();
                end = start;
            }
            editable.replace(start, end, faceChar);
            setEditTextWithFaces(edittext, editable.toString());
            edittext.setSelection(faceChar.length() + start);
        }
    }

    /**
     * Also used as the editor's text interceptor; 32 is passed as the emoticon size for
     * replaceWithEmoticons.
     */
    private void setEditTextWithFaces(EditText editText, String text) {
        editText.setText(EmoticonTextUtil.replaceWithEmoticons(text, this, 32));
    }

    /**
     * The screen is marked as needing a logged-in user, whose id saveDraft stores with each draft.
     */
    @Override
    protected boolean requiresLogin() {
        return true;
    }
}
