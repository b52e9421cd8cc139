/*
 * Collects the text of a reply, private message, comment or feedback and sends it to the matching
 * server endpoint, picked by the integer "fromType" intent extra. onCreate reads the intent extras
 * into fields, then initViews sets the title bar and hint for that mode, restores a saved reply
 * draft, and wires the emoticon pager and keyboard tracking. The right navigation button runs
 * submitContent, which checks the text and calls one request builder. Most of these post through
 * BaseRequestProxy and return in onResult2 with a flag. The outside-article comment uses its own
 * callback instead. Leaving through the back key or the left button stores a draft first.
 */
package com.prinodor.mmbang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.business.articledetail.model.PostOutsideArticleCommentRequest;
import com.prinodor.mmbang.business.articledetail.model.PostOutsideArticleCommentResponse;
import com.prinodor.mmbang.login.ActivitySetName;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.DoctorVO;
import com.prinodor.mmbang.vo.Draft;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.widget.ResizeDetectedRelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BaseRequestProxy;
import unnamed.CarrierInfo;
import unnamed.DensityUtil2;
import unnamed.EmojiSelectListener;
import unnamed.EmotionPagerAdapter;
import unnamed.EmptyResultCallback;
import unnamed.AppPreferences;
import unnamed.LogUtil;
import unnamed.OutsideArticleApi;
import unnamed.SafeToast;
import unnamed.EmoticonTextUtil;
import unnamed.StringUtil;

/**
 * Serves as both the click listener for the fold button and the receiver of emoticons chosen in
 * the emotion pager, so both callbacks act on the same content field.
 */
public class CreateTopicInputActivity extends BaseActivity implements View.OnClickListener, EmojiSelectListener {

    private ViewPager faceViewPager;
    private View facePanel;
    private EditText titleEdit;
    private EditText contentEdit;
    private ImageView hideBottomButton;
    private ImageView faceButton;
    private LinearLayout indicatorLayout;
    /**
     * Set by onFaceClick and cleared by the resize handler; when the keyboard next hides, the
     * handler shows the emoticon panel only if this is true.
     */
    private boolean isFaceRequested;
    /**
     * Despite its name, the resize handler sets this true when the layout shrinks, which is when
     * the keyboard comes up, and false when it grows again.
     */
    private boolean isFacePanelShown;
    private Draft draft;
    /**
     * True only when a stored reply draft was loaded in initViews; a successful reply then deletes
     * that draft.
     */
    private boolean hasDraft=false;
    /**
     * Chooses the mode: per the branches below, 2 is a private message, 3 is feedback, 5 is a
     * doctor comment, 6 is a circle reply, 8 is a comment by category and 9 is an outside article
     * comment. Any other value, the default 0 included, takes the topic-reply branch that loads
     * drafts.
     */
    private int fromType;
    private String bangId;
    private String topicId;
    /**
     * Read from the "postId" extra with a default of 0. A value of 0 gives the generic "回复话题"
     * title, and the value is also part of the draft key together with bangId and topicId.
     */
    private int postId;

    private String title;
    private String content;
    private View bottomBar;

    private ResizeDetectedRelativeLayout resizeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_topic);
        fromType = getIntent().getIntExtra("fromType", 0);
        // 1为回复，2为私信、
        topicId = getIntent().getStringExtra("topicId");
        bangId = getIntent().getStringExtra("bangId");
        postId = getIntent().getIntExtra("postId", 0);
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        // initViews must run after the extras are read, because its branches depend on fromType,
        // postId and the title and content fields.
        initViews();
    }

    /**
     * Fills the edit fields from the "title" and "content" intent extras. It runs at the end of
     * initViews, so these texts replace any draft restored there.
     */
    private void applyIntentText() {
        try{
            // When both extras are empty nothing is touched, so a loaded draft survives. When only
            // one is given, the other field is cleared.
            if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)){
                if (!TextUtils.isEmpty(title)) {
                    titleEdit.setText(title);
                } else {
                    titleEdit.setText("");
                }
                if (!TextUtils.isEmpty(content)){
                    contentEdit.setText(content);
                    // The cursor goes to the end of the content. If there is no content, it goes
                    // to the end of the title instead.
                    contentEdit.setSelection(content.length());
                }else{
                    contentEdit.setText("");
                    if (!TextUtils.isEmpty(title)){
                        titleEdit.setSelection(title.length());
                    }
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * Builds every view for the current fromType. The order matters: the focus listeners must
     * exist before requestFocus, and the intent text is applied last so that it wins over a draft.
     */
    @SuppressLint("HandlerLeak")
    public void initViews() {
        setRightButtonText("发表",this.rootView.getResources().getColor(R.color.btn_orange));
        bottomBar = findViewById(R.id.bottomBar);
        titleEdit = (EditText) findViewById(R.id.etTitle);
        contentEdit = (EditText) findViewById(R.id.etContent);
        hideBottomButton = (ImageView) findViewById(R.id.img_hide_bottom);
        hideBottomButton.setOnClickListener(this);
        facePanel = findViewById(R.id.facePanel);
        faceButton = (ImageView) findViewById(R.id.faceBtn);

        // The emoticon button is only offered while the content field has focus. Focusing the
        // title hides it, and the resize handler only opens the panel while the button is visible.
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    faceButton.setVisibility(View.GONE);
                }
            }
        });

        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    faceButton.setVisibility(View.VISIBLE);
                }
            }
        });


        // In feedback mode there is no title field and no bottom bar, so the emoticon and fold
        // controls are not reachable.
        if (fromType == 3) {
            showTitle("建议反馈");
            contentEdit.setHint(R.string.hint_createtopicinput_activity);
            this.findViewById(R.id.etTitle).setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else if (fromType == 5 || fromType == 6) {// 5 表示从医生 评论来的 6表示从 圈子
            String name = getIntent().getStringExtra("userName");
            if (name.length() > 4) {
                name = name.substring(0, 4) + "...";
            }
            int postId = getIntent().getIntExtra("postId", 0);
            showTitle(String.format("回复%s", name));
            // A postId of 0 means the reply targets the topic itself, so the name-based title is
            // overwritten with a generic one.
            if (postId == 0) {
                showTitle("回复话题");
            }
            contentEdit.setHint("写回复");
            this.findViewById(R.id.etTitle).setVisibility(View.GONE);
        } else if (fromType == 8) {
            if (getIntent().getBooleanExtra("isReply", false)) {
                showTitle("回复"+ getIntent().getStringExtra("username"));
            } else {
                showTitle("发表评论");
            }
            contentEdit.setHint("写回复");
            this.findViewById(R.id.etTitle).setVisibility(View.GONE);
        } else if (fromType == 9) {
            if (getIntent().getBooleanExtra("isReply", false)) {
                showTitle("回复"+ getIntent().getStringExtra("username"));
            } else {
                showTitle("发表评论");
            }
            contentEdit.setHint("写回复");
            this.findViewById(R.id.etTitle).setVisibility(View.GONE);
        } else {
            // This is the default topic-reply branch, used when fromType is none of 3, 5, 6, 8 or
            // 9. Here the name is checked before it is shortened.
            String name = getIntent().getStringExtra("userName");
            if (!TextUtils.isEmpty(name) && name.length() > 4) {
                name = name.substring(0, 4) + "...";
            }
            showTitle(String.format("回复%s", name));
            if (postId == 0) {
                showTitle("回复话题");
            }
            contentEdit.setHint("写回复");
            this.findViewById(R.id.etTitle).setVisibility(View.GONE);

            // The lift guide tip appears only for a top-level reply whose caller asked for it, and
            // only until onHaveKonwClick has stored the check flag.
            if (postId == 0 && getIntent().getBooleanExtra("checkShowLiftTip", false)) {
                if (!AppPreferences.getLiftCheck(getApplication())) {
                    this.findViewById(R.id.liftGuideTip).setVisibility(View.VISIBLE);
                } else {
                    this.findViewById(R.id.liftGuideTip).setVisibility(View.GONE);
                }
            }

            // The draft is looked up by the bangId, topicId and postId triple, the same key that
            // saveDraft and the success paths use.
            this.draft = AppPreferences.getReplyDraft(getApplication(), bangId, topicId, postId);
            if (draft != null) {
                titleEdit.setText(draft.getTitle());
                // The cursor is placed using the length of the raw draft text, while the field
                // shows that text after emoticon replacement with size 32.
                if(draft.getTitle().length()>0)titleEdit.setSelection(draft.getTitle().length());
                contentEdit.setText(EmoticonTextUtil.replaceWithEmoticons(draft.getContent(), this, 32));
                if(draft.getContent().length()>0)contentEdit.setSelection(draft.getContent().length());
                hasDraft=true;
            }else{
                 titleEdit.setText("");
                 contentEdit.setText("");
            }
        }
        setLeftButtonResource(R.drawable.an_back);
        facePanel.setVisibility(View.GONE);
        // The field that stays visible gets focus. Tapping it closes the emoticon panel so that
        // the keyboard and the panel are not shown together.
        if (titleEdit.getVisibility() == View.VISIBLE) {
            titleEdit.setFocusable(true);
            titleEdit.setFocusableInTouchMode(true);
            titleEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    facePanel.setVisibility(View.GONE);
                }
            });
            titleEdit.requestFocus();
        } else {
            contentEdit.setFocusable(true);
            contentEdit.setFocusableInTouchMode(true);
            contentEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    facePanel.setVisibility(View.GONE);
                }
            });
            contentEdit.requestFocus();
        }

        faceViewPager = (ViewPager) findViewById(R.id.faceViewPager);

        // The pager takes its pages from the application's smile map. The indicator below adds one
        // dot per adapter page.
        final EmotionPagerAdapter fpa = new EmotionPagerAdapter(this, app.smileMap);
        faceViewPager.setAdapter(fpa);

        indicatorLayout = (LinearLayout) findViewById(R.id.facePagerIndictor);

        // Each dot is a plain view sized and spaced with dip2px values of 6 and 5. The selector
        // drawable shows its state, and only the first dot starts selected.
        for (int i = 0; i < fpa.getCount(); i++) {
            View v = new View(CreateTopicInputActivity.this);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil2.dip2px(CreateTopicInputActivity.this, 6),
                    DensityUtil2.dip2px(CreateTopicInputActivity.this, 6));
            lp.setMargins(0, 0, DensityUtil2.dip2px(CreateTopicInputActivity.this, 5), 0);
            v.setBackgroundResource(R.drawable.state_ball_selector);
            v.setLayoutParams(lp);

            if (i == 0) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
            indicatorLayout.addView(v);
        }

        // Keeps exactly one indicator dot selected, the one at the new page index. The scroll
        // callbacks are not needed, so they do nothing.
        faceViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicatorLayout != null) {
                    for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                        if (i == position) {
                            indicatorLayout.getChildAt(i).setSelected(true);
                        } else {
                            indicatorLayout.getChildAt(i).setSelected(false);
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

        faceViewPager.setCurrentItem(0);

        // Handles message what 1 from the resize listener, where arg1 is 1 when the layout grew
        // (keyboard hidden) and 0 when it shrank (keyboard shown). The no-argument Handler is
        // bound to the looper of the thread that runs initViews.
        class FacePanelHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // When the keyboard goes away after the emoticon button was pressed, the
                        // panel takes its place and the button shows the keyboard icon. Feedback
                        // mode skips this because it has no panel.
                        if (msg.arg1 == 1) {
                            if (fromType != 3) {
                                if (isFaceRequested && faceButton.getVisibility() == View.VISIBLE) {
                                    faceButton.setImageResource(R.drawable.icon_keyboard0);
                                    facePanel.setVisibility(View.VISIBLE);
                                }
                                isFacePanelShown = false;
                            }

                            LogUtil.logError("Orlin", "setVisibility visible！！！");
                        } else {
                            // When the keyboard comes up, the panel is hidden so the two do not
                            // stack, and the button goes back to the emoticon icon.
                            facePanel.setVisibility(View.GONE);
                            faceButton.setImageResource(R.drawable.icon_emotion0);
                            LogUtil.logError("Orlin", "setVisibility gone！！！");
                            isFacePanelShown = true;
                        }
                        // The request is used up by one resize. A later keyboard hide without a
                        // new button press therefore does not reopen the panel.
                        isFaceRequested = false;
                        // The fold button shows "unfold" while either the keyboard or the panel is
                        // up, and "fold" when both are down.
                        if (isFacePanelShown || facePanel.getVisibility() == View.VISIBLE) {
                            hideBottomButton.setImageResource(R.drawable.icon_unfold);
                        } else {
                            hideBottomButton.setImageResource(R.drawable.icon_fold);
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
        ;

        final Handler mHandler = new FacePanelHandler();


        resizeLayout = (ResizeDetectedRelativeLayout) findViewById(R.id.resizeLayout);
        // A resize counts as the keyboard moving only when both heights are positive and they
        // differ by more than dip2px of 100. For example, with h=1100 and oldh=1800 the difference
        // is 700; if that is above the threshold, arg1 is 0 because the layout shrank.
        resizeLayout.setOnResizeListener(new ResizeDetectedRelativeLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // 布局高度变化较大时视为软键盘弹出或收起
                if (h > 0 && oldh > 0) {
                    if (Math.abs(h - oldh) > DensityUtil2.dip2px(getApplication(), 100)) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = h < oldh ? 0 : 1;
                        mHandler.sendMessage(msg);
                    }
                }

            }
        });

        // Any touch on the root collapses the keyboard and the panel. Returning false lets the
        // touch still reach the views underneath.
        resizeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                collapseInputPanels();
                return false;
            }
        });

        applyIntentText();


    }
    /**
     * The draft is saved before the base class handles the button, while the edit fields still
     * hold the text.
     */
    @Override
    public void onLeftNaviBtnClick(View v) {
        this.saveDraft();
        super.onLeftNaviBtnClick(v);
    }

    /**
     * Stores or clears a reply draft, and only when fromType is 1. If both the trimmed title and
     * the content are empty, the stored draft under the bangId, topicId and postId key is removed;
     * otherwise a Draft with those values is written. The JSON object built here is not passed
     * anywhere.
     */
    private void saveDraft() {
        if (this.titleEdit != null){
            String title=titleEdit.getText().toString().trim();
            String content=contentEdit.getText().toString().trim();
            JSONObject json = new JSONObject();
            try {
                json.put("title", titleEdit.getText().toString().trim());
                json.put("content", contentEdit.getText().toString().trim());
                if (this.fromType == 1){
                    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                        AppPreferences.removeReplyDraft(getApplication(), bangId, topicId, postId);
                    }else {
                        Draft draft = new Draft();
                        draft.setBangId(bangId);
                        draft.setTopicId(topicId);
                        draft.setPostId(postId);
                        draft.setTitle(title);
                        draft.setContent(content);
                        AppPreferences.saveReplyDraft(getApplication(), draft);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the responses of requests sent through BaseRequestProxy. Flag 100 comes from
     * sendFeedback; the default branch covers flag 2 from sendPrivateMessage and flag 0 from the
     * comment and reply builders.
     */
    @Override
    protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean isCache) {
        super.onResult2(baseResult, flag, url, jsonResult, isCache);
        dismissProgressDialog();
        switch (flag) {
            // For feedback, success shows the server message, or "反馈成功" when it is empty, and
            // closes the screen. Failure shows the message, or "反馈失败~", and keeps the text so the
            // user can try again.
            case 100:
                try {
                    JSONObject json = new JSONObject(jsonResult);
                    if (json.getBoolean("success")) {
                        String message=json.optString("message");
                        message=TextUtils.isEmpty(message)?"反馈成功" :message;
                        SafeToast.showToast(this, message);
                        this.finish();
                    } else {
                        String message=json.optString("message");
                        message=TextUtils.isEmpty(message)?"反馈失败~" :message;
                        SafeToast.showToast(this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                // The button is enabled again before parsing, so a failed or unparsable response
                // still lets the user resubmit.
                setRightButtonEnabled(true);
                try {
                    JSONObject json = new JSONObject(jsonResult);
                    if (json.getBoolean("success")) {
                        boolean empty_username = json.optBoolean("empty_username", false);
                        // A success flagged "empty_username" sends the user to set a nickname,
                        // with request code 1000, and leaves this screen open.
                        if (empty_username) {// 要填写昵称
                            ActivitySetName.startForResult(this, 1000);
                        } else {
                            if (fromType == 2) {
                                // 发私信成功
                                showToast("成功发送私信");
                            } else if (fromType == 3) {
                                // 反馈成功
                                showToast("反馈成功");
                            } else if (fromType == 8) {
                                // Comment mode returns RESULT_OK and echoes the "isReply" extra so
                                // the caller can tell a reply from a new comment.
                                Intent intent = new Intent();
                                intent.putExtra("isReply", getIntent().getBooleanExtra("isReply", false));
                                setResult(RESULT_OK, intent);
                            } else {
                                //话题详情
                                Intent i = new Intent();
                                i.setClass(this, TopicDetailListActivity.class);
                                i.putExtra("post_id", json.optInt("post_id"));
                                // Topic-style replies return result code 5 with the new "post_id"
                                // from the response. Modes 5, 6 and 1 also broadcast
                                // "REFRSH_TOPIC_LIST" so that topic lists reload, and a draft
                                // loaded at start is deleted.
                                setResult(5, i);
                                if (!TextUtils.isEmpty(json.optString("message"))) {
                                    showToast(json.optString("message"));
                                }
                                if (fromType == 5 || fromType == 6 || fromType == 1) {
                                    this.sendBroadcast(new Intent("REFRSH_TOPIC_LIST"));
                                }
                                if (hasDraft){
                                    AppPreferences.removeReplyDraft(getApplication(), bangId, topicId, postId);
                                }
                            }
                            super.finish();
                        }
                    } else {
                        // A failure with code 501 in mode 1 means the server wants a verification
                        // code. The cache id, id and image string from "data" go to
                        // VerifyCodeActivity with request code 256, and onActivityResult completes
                        // the reply.
                        int code = json.optInt("code");
                        if (fromType == 1 && code == 501) {
                            JSONObject jsonObjData = json.optJSONObject("data");
                            String chacheId = jsonObjData.optString("cache_id");
                            String verifyCodeId = jsonObjData.optString("id");
                            String base64ImgStr = jsonObjData.optString("img");
                            Intent intent = new Intent(this, VerifyCodeActivity.class);
                            intent.putExtra("veify_code_cache_id", chacheId);
                            intent.putExtra("verify_code_id_key", verifyCodeId);
                            intent.putExtra("base_64_image_key", base64ImgStr);
                            intent.putExtra("from", "reply");
                            startActivityForResult(intent, 256);
                        } else {
                            // Code 406 is shown without a toast. For other codes getString throws
                            // JSONException when "message" is missing, and the catch below absorbs
                            // it.
                            if (code != 406) {
                                showToast(json.getString("message"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Any request error closes the progress dialog and shows a generic failure toast. The right
     * button is re-enabled by onLoadError and onNetworkError, not here.
     */
    @Override
    protected void onErrorCode(int flag, int errorCode) {
        super.onErrorCode(flag, errorCode);
        dismissProgressDialog();
        showToast("请求失败");
    }

    /**
     * Finishes without calling saveDraft itself; the back-key draft save happens in onKeyDown.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Toggles between the keyboard and the emoticon panel. If the keyboard is up and the panel
     * hidden, it only hides the keyboard, and the resize handler then shows the panel because
     * isFaceRequested is set.
     */
    public void onFaceClick(View v) {
        isFaceRequested = true;
        if (isFacePanelShown && facePanel.getVisibility() != View.VISIBLE) {
            hideKeyboard();
        } else {
            facePanel.setVisibility(View.GONE);
            faceButton.setImageResource(R.drawable.icon_emotion0);
            // Otherwise the panel is closed and the keyboard is shown 50 ms later, after the panel
            // has been hidden.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            }, 50);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Verification passed; this finishes the reply the same way as a direct success, but only
        // when fromType is 1.
        if (requestCode == 256 && resultCode == RESULT_OK) {
            if (fromType == 1) {
                int postId = data.getIntExtra("post_id", 0);
                Intent i = new Intent();
                i.setClass(this, TopicDetailListActivity.class);
                i.putExtra("post_id", postId);
                setResult(5, i);

                this.sendBroadcast(new Intent("REFRSH_TOPIC_LIST"));
                if (hasDraft){
                    // The local postId holds the new post id returned by verification. The draft
                    // key uses the field this.postId, the id the screen was opened with, so it
                    // matches the key used when the draft was loaded.
                    AppPreferences.removeReplyDraft(getApplication(), bangId, topicId, this.postId);
                }
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the untrimmed content to the recipient given by "user_id" and "user_name". Flag 2
     * routes the answer to the default branch of onResult2.
     */
    public void sendPrivateMessage() {
        showDefaultLoading();
        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        String userid = getIntent().getStringExtra("user_id");
        bundle.putString("user_id", userid);
        bundle.putString("content", contentEdit.getEditableText().toString());
        String userName = getIntent().getStringExtra("user_name");
        bundle.putString("user_name", userName);
        // Every request builder prefixes its endpoint with the inherited channel value and
        // disables setAttachAuthId.
        String url = channel + ApiUrls.sendMessageUrl;
        Handler handler = this.getDefaultHandler();
        request.setAttachAuthId(false);
        request.requestPost(url, 2, bundle, result, handler);
    }

    /**
     * The doctor's user_id is sent as "article_id". The "postId" extra becomes "quote_comment_id",
     * which is "0" when the extra is absent.
     */
    public void submitDoctorComment() {
        showDefaultLoading();
        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        DoctorVO dvo = (DoctorVO) getIntent().getSerializableExtra("dvo");
        bundle.putString("article_id", dvo.user_id + "");
        bundle.putString("content", contentEdit.getEditableText().toString());
        int quote_comment_id = getIntent().getIntExtra("postId", 0);
        bundle.putString("quote_comment_id", quote_comment_id + "");
        bundle.putString("cat", "doctor");
        String url = channel + ApiUrls.circlePostCommentUrl;
        Handler handler = this.getDefaultHandler();
        request.setAttachAuthId(false);
        request.requestPost(url, 0, bundle, result, handler);
    }
    
    /**
     * Builds a comment request whose endpoint and fields depend on cat. "article_id" and
     * "quote_comment_id" are added only when non-empty, and "submenu" only when the intent has it.
     */
    private void postComment(String article_id, String cat, String quote_comment_id, String content) {
        
        showDefaultLoading();
        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        if (!StringUtil.isEmpty(article_id))
            bundle.putString("article_id", article_id);
        bundle.putString("cat", cat);
        if (getIntent().hasExtra("submenu"))
            bundle.putString("submenu", getIntent().getStringExtra("submenu"));
        if (!StringUtil.isEmpty(quote_comment_id))
            bundle.putString("quote_comment_id", quote_comment_id);
        bundle.putString("content", content);
        String url;
        // For "parenting" the endpoint URL comes from the "post_comment_url" extra. "quote_id" and
        // "week" are added only when present.
        if (cat.equalsIgnoreCase("parenting")) {
        	String quote_id = getIntent().getStringExtra("quote_id");
        	if (!TextUtils.isEmpty(quote_id)) {
        	    bundle.putString("quote_id", quote_id);
        	}
        	String week = getIntent().getStringExtra("week");
            if (!TextUtils.isEmpty(week)) {
                bundle.putString("week", week);
            }
        	url = getIntent().getStringExtra("post_comment_url");
        } else if (cat.equalsIgnoreCase("bangnews")) {
        	// For "bangnews" the "cat" and "article_id" values set above are overwritten with the
        	// "cat_id" and "article_id" extras. The integer quote_id is sent only when it is not
        	// 0.
        	url = channel + ApiUrls.articlePostCommentUrl;
        	bundle.putString("cat", getIntent().getStringExtra("cat_id"));
        	bundle.putString("article_id", getIntent().getStringExtra("article_id"));
        	int quote_id = getIntent().getIntExtra("quote_id", 0);
            if (quote_id != 0) {
                bundle.putString("quote_id", quote_id + "");
            }
        } else {
            // Every other category uses the general post-comment endpoint with the fields set
            // above.
            url = channel + ApiUrls.postCommentUrl;
        }
        LogUtil.logDebug("tavi1", "postComment url=" + url);
        Handler handler = this.getDefaultHandler();
        request.setAttachAuthId(false);
        request.requestPost(url, 0, bundle, result, handler);
    }

    /**
     * Replies inside a circle. The circle id comes from the serialized HospitalVO extra, and the
     * "postId" extra is sent as "quote_post_id", "0" for a top-level reply.
     */
    public void postCircleReply() {
        showDefaultLoading();
        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        HospitalVO hvo = (HospitalVO) getIntent().getSerializableExtra("hvo");
        bundle.putString("circle_id", hvo.circle_id);
        bundle.putString("content", contentEdit.getEditableText().toString());
        int quote_comment_id = getIntent().getIntExtra("postId", 0);
        bundle.putString("quote_post_id", quote_comment_id + "");
        bundle.putString("topic_id", getIntent().getStringExtra("topicId"));

        String url = channel + ApiUrls.circleTopicsPostUrl;
        Handler handler = this.getDefaultHandler();
        request.setAttachAuthId(false);
        request.requestPost(url, 0, bundle, result, handler);
    }

    /**
     * Any exception while reading the field or building the request is logged instead of thrown.
     */
    public void submitFeedback() {
        showDefaultLoading();
        try{
            String content = contentEdit.getEditableText().toString().trim();
            sendFeedback(content);
        }catch (Exception e){
            LogUtil.logException(CreateTopicInputActivity.class.getSimpleName(),e);
        }
    }

    /**
     * The keyboard is hidden before the content is checked and sent.
     */
    @Override
    public void onRightNaviBtnClick(View v) {
        hideKeyboard();
        submitContent();
    }

    /**
     * Adds the device brand, and the carrier name only when it is non-empty, to the trimmed
     * feedback. Flag 100 routes the reply to the feedback branch of onResult2.
     */
    private void sendFeedback(String content){
        showDefaultLoading();
        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        bundle.putString("term", Build.BRAND); //手机品牌
        if (!TextUtils.isEmpty(new CarrierInfo(this).getCarrierName())) {
            bundle.putString("service_operator", new CarrierInfo(this).getCarrierName()); // 服务商
        }
        bundle.putString("content", content); // 反馈内容

        String mUrl = channel + ApiUrls.userFeedbackUrl;// 建议反馈
        request.setAttachAuthId(false);
        request.requestPost(mUrl, 100, bundle, result,
                getDefaultHandler());
    }
    /**
     * Checks that the trimmed content has at least one character, then calls the sender for the
     * current fromType. Modes 2, 5, 6 and 8 disable the right button to stop double posts;
     * feedback and mode 9 leave it enabled. No sender runs for other fromType values.
     */
    private void submitContent() {
        String title = titleEdit.getEditableText().toString().trim();
        String content = contentEdit.getEditableText().toString().trim();
        if (fromType == 2) {//私信
            if (content.length() < 1) {
                showToastResource(R.string.topic_content_short);
            } else {
                setRightButtonEnabled(false);
                sendPrivateMessage();
            }
        } else if (fromType == 3) {//建议反馈
            if (content.length() < 1) {
                showToastResource(R.string.topic_content_short);
            } else {
                submitFeedback();
            }
        }else if (fromType == 5) {// 医生评论
            if (content.length() < 1) {
                showToastResource(R.string.topic_content_short);
            } else {
                setRightButtonEnabled(false);
                submitDoctorComment();
            }
        }else if(fromType == 6){//圈子
            if (content.length() < 1) {
                showToastResource(R.string.topic_content_short);
            } else {
                setRightButtonEnabled(false);
                postCircleReply();
            }
        }else if(fromType == 8){
            if (content.length() < 1) {
                showToastResource(R.string.topic_content_short);
            } else {
				// Article id, category and quoted comment id come from string extras. The request
				// sends the untrimmed content, while the check above used the trimmed text.
				String article_id = getIntent().getStringExtra("article_id");
				String cat = getIntent().getStringExtra("cat");
				String quote_comment_id = getIntent().getStringExtra("quote_comment_id");
            	setRightButtonEnabled(false);
                postComment(article_id, cat, quote_comment_id, contentEdit.getEditableText().toString());
            }
        }else if(fromType == 9){
            if (content.length() < 1) {
                showToastResource(R.string.topic_content_short);
            } else {

                // This mode reads article_id and quote_id as integer extras, defaulting to 0, and
                // sends the trimmed content.
                int article_id = getIntent().getIntExtra("article_id", 0);
                int quote_id = getIntent().getIntExtra("quote_id", 0);
                postOutsideArticleComment(article_id, quote_id, content);
            }
        }
    }

    /**
     * 外放的文章评论
     * @param content
     */
    private void postOutsideArticleComment(int article_id,int quote_id,String content){

        // Posts an outside article comment through OutsideArticleApi instead of BaseRequestProxy,
        // so onResult2 never sees it. The callback shows loading in onStart and removes it in
        // onFinish.
        PostOutsideArticleCommentRequest request = new PostOutsideArticleCommentRequest();
        request.article_id = article_id;
        request.content = content;
        request.quote_id = quote_id;

        OutsideArticleApi.postOutsideArticleComment(request,new EmptyResultCallback<PostOutsideArticleCommentResponse>(){

            @Override
            public void onStart() {
                super.onStart();
                showDefaultLoading();
            }
            @Override
            public void onSuccess(PostOutsideArticleCommentResponse response) {

                if(response != null && !TextUtils.isEmpty(response.message)){
                    SafeToast.showToast(CreateTopicInputActivity.this,response.message);
                }else{
                    SafeToast.showToast(CreateTopicInputActivity.this,"评论成功~");
                }
                // On success the server message, or "评论成功~", is shown, and the caller gets
                // RESULT_OK. On failure the screen stays open with its text.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(PostOutsideArticleCommentResponse response, Exception ex) {
                if(response != null && !TextUtils.isEmpty(response.message)){
                    SafeToast.showToast(CreateTopicInputActivity.this,response.message);
                }else{
                    SafeToast.showToast(CreateTopicInputActivity.this,"评论失败，请重试~");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }




    /**
     * Re-enables the button that submitContent disabled, so the user can resend after a load
     * error.
     */
    @Override
    public void onLoadError(int modelCode, int errorCode) {
        super.onLoadError(modelCode, errorCode);
        setRightButtonEnabled(true);
    }

    /**
     * Same as onLoadError, for network failures.
     */
    @Override
    protected void onNetworkError(Message msg, int flag) {
        super.onNetworkError(msg, flag);
        setRightButtonEnabled(true);
    }

    /**
     * Stores the lift check flag, so the tip shown in initViews stays hidden on later visits.
     */
    public void onHaveKonwClick(View v) {
        AppPreferences.saveLiftCheck(getApplication(), true);
        this.findViewById(R.id.liftGuideTip).setVisibility(View.GONE);
    }


    /**
     * Emoticons are refused while the title has focus. Otherwise the code replaces the current
     * selection in the content.
     */
    @Override
    public void onEmojiSelected(String face) {
        if (titleEdit.isFocused()) {
            showToast("话题标题不支持表情输入~");
        }else{
            EditText edittext = contentEdit;
            Editable editable = contentEdit.getEditableText();
            int start = edittext.getSelectionStart();
            int end = edittext.getSelectionEnd();
            // A negative selection start or end means there is no cursor, so the emoticon code is
            // appended at the end.
            if (start < 0 || end < 0) {
                start = edittext.getText().length();
                end = start;
            }
            editable.replace(start, end, face);
            // The whole text is built again with emoticon images of size 32, and two spaces are
            // appended to it on each insert.
            edittext.setText(EmoticonTextUtil.replaceWithEmoticons(editable.toString()+"  ", this, 32));
            // The cursor goes just past the inserted code. For example, with start 5 and a
            // 7-character face code it lands at 12.
            edittext.setSelection(face.length() + start);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_hide_bottom:
                // If neither the keyboard (tracked by isFacePanelShown) nor the panel is up, this
                // opens the keyboard; otherwise it closes both.
                if (!isFacePanelShown && facePanel.getVisibility() != View.VISIBLE){
                    showKeyboard();
                }else{
                    collapseInputPanels();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets the fold icon at once rather than waiting for the resize handler, because hiding only
     * the panel causes no large resize.
     */
    private void collapseInputPanels(){
        hideBottomButton.setImageResource(R.drawable.icon_fold);
        facePanel.setVisibility(View.GONE);
        hideKeyboard();
    }

    /**
     * Tells the base class that this screen may only be used while logged in.
     */
    @Override
    protected boolean requiresLogin() {
        return true;
    }

    /**
     * Saves the draft when the back key goes down, before the base handling that leads to
     * onBackPressed and finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.saveDraft();
        }
        return super.onKeyDown(keyCode, event);
    }
}
