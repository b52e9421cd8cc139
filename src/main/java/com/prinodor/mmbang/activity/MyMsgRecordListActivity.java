/*
 * Shows a private-message conversation with one user as a pull-to-refresh list and lets the
 * current user reply. Intent extras pick the peer. loadMessages fetches a page of history with
 * request id 0, and onResult2 parses it into the shared messages list. sendMessage posts a reply
 * with request id 2, and its success branch echoes the text locally. For the peer id checked in
 * onCreate, a numbered question list is kept in answerTexts: it is seeded from presetAnswers or
 * preferences and replaced by the server copy when that copy has a higher version. Typed numbers
 * are answered locally, and a help entry is appended after loads and network errors.
 */
package com.prinodor.mmbang.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.login.ActivitySetName;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.MyMsgItemVO;
import com.prinodor.mmbang.vo.TopicContentItemVO;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.ResizeDetectedRelativeLayout;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BaseRequestProxy;
import unnamed.MyMsgRecordAdapter;
import unnamed.PackageUtils;
import unnamed.AppPreferences;
import unnamed.ResponseChecker;

/**
 * Receives pull-to-refresh and load-more callbacks from the PullListView. Request results arrive
 * through the BaseActivity hooks onResult2 and onErrorCode.
 */
public class MyMsgRecordListActivity extends BaseActivity implements PullListView.IPullListViewListener {
    private PullListView listView;
    /**
     * Set only from the server's is_more flag. It starts false, so load-more does nothing until a
     * response says more pages exist.
     */
    private boolean hasMore;
    /**
     * One-based page index sent with each history request. A refresh resets it to 1, and a
     * load-more adds one.
     */
    private int page = 1;
    /**
     * Messages in display order, passed to the adapter when it is created. Every change here is
     * followed by notifyDataSetChanged so the list redraws.
     */
    private ArrayList<MyMsgItemVO> messages;
    private MyMsgRecordAdapter adapter;
    protected long userId;
    protected String userName;
    protected String avatarUrl;
    /**
     * Own avatar URL, taken from the last loaded page. Locally echoed messages use it and fall
     * back to the user info avatar100 while it is still null.
     */
    private String myAvatarUrl;
    /**
     * Read from the msg_can_reply extra, default true. When false, the input views are never
     * looked up and the bottom bar is hidden.
     */
    protected boolean canReply;
    protected boolean hasUnread;
    private Button sendButton;
    private EditText inputEditText;

    /**
     * Runs loadQuestions before loadMessages. That way answersVersion is already set when it goes
     * out as a request parameter, and answerTexts is filled before getFallbackItem reads index 0
     * from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_chat_list);
        initViews();
        // Shows the list's loading state until the first response calls finishRefreshing.
        showListLoading();
        // the help account answers numbered questions from a local list
        if (9836427l == userId) {
            loadQuestions();
        }
        loadMessages();
    }

    /**
     * Reads the peer from the intent, then binds the list, adapter and listeners. If the bar is
     * hidden, sendButton and inputEditText stay unassigned, so the send path relies on canReply
     * being true.
     */
    public void initViews() {
        // A missing msg_user_id extra gives 0, and 0 is then sent as the peer id.
        userId = getIntent().getLongExtra("msg_user_id", 0);
        userName = getIntent().getStringExtra("msg_user_name");
        canReply = getIntent().getBooleanExtra("msg_can_reply", true);
        hasUnread = getIntent().getBooleanExtra("isHasUnread", false);
        messages = new ArrayList<MyMsgItemVO>();
        listView = (PullListView) findViewById(R.id.listView);
        setListView(listView);
        setLeftButtonResource(R.drawable.ic_cost_back);
        showTitle(getIntent().getStringExtra("msg_user_name"));
        adapter = new MyMsgRecordAdapter(this, messages, listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list header, and the last position is the footer: adapter
                // count plus one for the header. Tapping the footer starts a load-more just as
                // scrolling to it would.
                if (listView.getHeaderViewsCount() > 0 && position == 0) {// header
                } else if (listView.getFooterViewsCount() > 0 && position == adapter.getCount() + 1) {// footer view
                    listView.startLoadMore(0);
                } else {
                    int r = position - 1;
                    if (messages.size() > 0) {
                    }
                }
            }
        });
        listView.setPullListViewListener(this);
        listView.supportAutoLoad(true);

        // Hides the soft keyboard while the user drags or flings the list, so the keyboard does
        // not cover the history while it is being browsed.
        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case SCROLL_STATE_FLING:// 快速滚动
                    if (getCurrentFocus() != null) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:// 滚动
                    if (getCurrentFocus() != null) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    break;
                case SCROLL_STATE_IDLE:// 停止

                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };
        listView.setOnScrollListener(onScrollListener);

        // Without reply rights, the whole input bar is removed from the layout instead of just
        // being disabled.
        if (canReply) {
            initInputViews();
        } else {
            findViewById(R.id.bottombar).setVisibility(View.GONE);
        }

        ResizeDetectedRelativeLayout resizeLayout = (ResizeDetectedRelativeLayout) findViewById(R.id.resizeLayout);
        resizeLayout.setOnResizeListener(new ResizeDetectedRelativeLayout.OnResizeListener() {

            @Override
            public void onResize(int w, int h, int oldw, int oldh) {

            }
        });
    }

    /**
     * Looks up the input views and ties the send button's enabled state to the text. For example,
     * "  " leaves the button disabled, while " a" enables it.
     */
    private void initInputViews() {
        sendButton = (Button) findViewById(R.id.sendBtn);

        inputEditText = (EditText) findViewById(R.id.inputEdit);

        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String currentText = s.toString();
                // The length is checked after trimming, so whitespace alone counts as empty.
                // sendMessage applies the same rule.
                if (currentText.trim().length() <= 0) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Click handler for the send button, presumably wired by the layout's onClick attribute since
     * nothing here registers it. It is also re-run from onActivityResult after the user sets a
     * nickname.
     */
    public void onSendMsgClicked(View v) {
        sendMessage();
    }

    /**
     * For the special peer, a whole number in range is answered locally with the matching
     * question-list entry and nothing is sent. Any other text, an out-of-range number or a parse
     * failure falls through to a POST with request id 2. The input text is cleared only after
     * success, because the success branch of onResult2 reads the box again to build the echo.
     */
    private void sendMessage() {
        String currentText = inputEditText.getEditableText().toString();
        currentText = currentText.trim();
        // Rejects empty or whitespace-only input with a toast before any request is made.
        if (currentText.length() <= 0) {
            showToast("内容长度不能为空");
        } else {
            boolean isRequest = true;
            if (9836427l == userId) {
                try {
                    // Integer.parseInt throws on text such as "hi" or "3a". The catch below then
                    // leaves isRequest true, so that text is sent to the server.
                    int answerIndex = Integer.parseInt(currentText);
                    // Accepts 0 through maxAnswerIndex. With the 11 preset entries that is 0..10,
                    // so "3" shows answerTexts.get(3) and "11" is sent as a normal message.
                    if (answerIndex >= 0 && answerIndex <= maxAnswerIndex) {
                        // Builds the reply as an incoming message from the peer, with msg_id -1
                        // because it never came from the server.
                        MyMsgItemVO mvio = new MyMsgItemVO();
                        mvio.msg_id = -1;
                        mvio.user_name = userName;
                        mvio.user_id = userId;
                        TopicContentItemVO tvio = new TopicContentItemVO();
                        tvio.type = "text";
                        tvio.data = answerTexts.get(answerIndex);
                        mvio.content_list.add(tvio);
                        mvio.is_new = 0;
                        // Builds the user's own question as an outgoing message, with direction 1
                        // and the user's own id and avatar.
                        MyMsgItemVO myMvio = new MyMsgItemVO();
                        UserInfoVO userInfo = getApp().getUserInfo();
                        if (userInfo != null) {
                            myMvio.user_id = (int) userInfo.user_id;
                        }
                        myMvio.msg_id = -1;
                        myMvio.direction = 1;
                        myMvio.user_name = getApp().getUserInfo().user_name;
                        TopicContentItemVO myTvio = new TopicContentItemVO();
                        myTvio.type = "text";
                        myTvio.data = currentText;
                        myMvio.content_list.add(myTvio);
                        myMvio.my_avatar = myAvatarUrl == null ? getApp().getUserInfo().avatar100 : myAvatarUrl;
                        myMvio.is_new = 0;

                        // The question is added before the answer so they read in order. Both go
                        // at the end, where the list scrolls next.
                        messages.add(myMvio);
                        messages.add(mvio);
                        adapter.notifyDataSetChanged();
                        // Selection is posted so that it runs after the list has taken in the data
                        // change.
                        listView.post(new Runnable() {
                            public void run() {
                                listView.setSelection(messages.size() - 1);
                            }
                        });
                        inputEditText.setText("");
                        isRequest = false;
                    }
                } catch (Exception e) {
                    isRequest = true;
                }
            }

            if (isRequest) {
                showDefaultLoading();

                BaseRequestProxy request = new BaseRequestProxy(this);
                BaseResult result = new BaseResult();
                Bundle param = new Bundle();
                param.putString("user_id", userId + "");
                // For the special peer, the device model, OS release and app version name are
                // added on separate lines after the text. This puts the device details in the
                // message.
                if (9836427l == userId) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(inputEditText.getText().toString()).append("\n");
                    sb.append("手机型号：").append(Build.MODEL).append("\n");
                    sb.append("Android版本：").append(Build.VERSION.RELEASE).append("\n");
                    sb.append("妈妈帮版本：").append(PackageUtils.getVersionName(this));

                    param.putString("content", sb.toString());
                } else {
                    param.putString("content", inputEditText.getText().toString());
                }
                param.putString("user_name", userName);
                String rUrl = channel + ApiUrls.sendMessageUrl;

                Handler handler = getDefaultHandler();
                // Passes false to setAttachAuthId for this request, the same as the history
                // request in loadMessages.
                request.setAttachAuthId(false);
                // Request id 2 routes the response to the send branch of onResult2.
                request.requestPost(rUrl, 2, param, result, handler);
            }
        }
    }

    /**
     * Pull-to-refresh goes back to page 1. In onResult2, that page number makes the list clear
     * before the new messages go in.
     */
    @Override
    public void onListViewRefresh() {
        page = 1;
        loadMessages();
    }

    /**
     * When no more pages are known, this only closes the load-more indicator. Otherwise it asks
     * for the next page, for example moving from page 1 to 2.
     */
    @Override
    public void onListViewLoadMore(int position) {
        if (!hasMore) {
            finishRefreshing();
        } else {
            page++;
            loadMessages();
        }
    }

    /**
     * Ends both the refresh and the load-more animations, sets the refresh time label, and tells
     * the list whether a further load-more is possible.
     */
    public void finishRefreshing() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
        listView.notifyLoadMore(hasMore);
    }

    public void showListLoading() {
        listView.initLoading();
    }

    /**
     * Opens the profile of the sender of the message at the given index in messages, passing that
     * message's user id, name and avatar.
     */
    public void openPersonalPage(int position) {
        MyMsgItemVO ti = messages.get(position);
        PersonalActivityNew.start(this, ti.user_id, ti.user_name, ti.avatar);
    }

    /**
     * Requests one page of history for the current peer with request id 0. Any id other than 1 or
     * 2 is handled by the default branch of onResult2.
     */
    private void loadMessages() {
        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle param = new Bundle();
        param.putString("msg_user_id", String.valueOf(userId));
        param.putString("page", String.valueOf(page));
        param.putString("enable_link", "1");
        // Sends the local question-list version, against which the response's answers_version is
        // compared to decide whether to replace the list.
        param.putString("answers_version", "" + answersVersion);
        String rUrl = channel + ApiUrls.messageReadUrl;

        Handler handler = getDefaultHandler();
        request.setAttachAuthId(false);
        request.requestGet(rUrl, 0, param, result, handler);
    }

    /**
     * Called when a request fails. For the special peer, it still shows the help list by appending
     * the fallback entry, unless that entry is already last.
     */
    @Override
    protected void onErrorCode(int aid, int flag) {
        Log.v("mmb", "not network");
        if (9836427l == userId) {
            if (messages.size() < 1) {
                messages.add(getFallbackItem());
            } else {
                // getFallbackItem returns the same cached instance each time. This check therefore
                // keeps repeated failures from stacking the help entry at the bottom of the list.
                if (!messages.get(messages.size() - 1).equals(getFallbackItem())) {
                    messages.add(getFallbackItem());
                }
            }
            adapter.notifyDataSetChanged();
            listView.post(new Runnable() {
                public void run() {
                    listView.setSelection(messages.size() - 1);
                }
            });
        }
    }

    /**
     * Highest number a user may type to get a local answer. It is recomputed whenever answerTexts
     * is rebuilt.
     */
    private int maxAnswerIndex;
    /**
     * Default question list. Index 0 is the menu of questions, and index n answers menu item n. It
     * is used only when preferences hold no saved list.
     */
    private final String[] presetAnswers = {
            "输入数字表示你的问题。\n常见问题如下：\n0---本帮助列表\n"
                    + "1---请问如何修改昵称啊?\n2---话题、回帖消失或无法发布?\n3---如何发表话题啊？\n4---我被禁言了或怎么办？\n" + "5---怎样建小楼啊？\n6---怎样加入或退出一个帮？\n7---怎样修改宝宝的出生日期以及把备孕状态改成孕育中？\n"
                    + "8---寻求广告合作方面（广告投放、申请团购、商务合作）\n9---试用产品和幸福豆子乐园相关问题\n"
                    + "10---值得买购物售后方面(退换货、产品质量、订单、退款等方面)",
            "答：妈妈帮版本高于3.6.4，请在个人中心用户昵称旁点击更改妈妈帮昵称。目前只能修改一次",
            "答：您好，如果无法发帖的理由是权限被禁止，就是账号被管管禁言了。如果账号状态是正常的，可能是帖子进入了待审，等管管审核通过后帖子就恢复正常了。"
                    + "如果是广告等违反帮规的帖子肯定是会被删除的，您可以仔细阅读一下妈妈帮帮规：http://www.forum.example/bang/498/3148692",
            "答：打开妈妈帮APP，点进一个你加入的帮，在手机的右上角有一个红色的“发帖”按钮，点进去就进入编辑框，编辑好后，点击右上角的“发表”按钮就发表出去了。",
            "答：被禁言的原因：1.被人举报的不良广告用户；2.交流内容有严重违反帮规现象，具体帮规可以看： http://www.forum.example/bang/498/3148692\n"
                    + "短期禁言到期会自动自动解禁，永久禁言不予解禁！",
            "答：亲爱的MM，同城帮不能建小楼哦~想建宝宝成长小楼请去同龄帮发表一个话题，然后标题写上管管我要建楼，"
                    + "这样管管看到后就会给你建楼了呢！（兴趣楼请去同趣相应的帮发建楼帖）",
            "答：\n1、加入帮：点击右上角“更多帮”，选择一个兴趣帮，点击帮标题右边的下拉箭头，加入帮就可以了。\n"
                    + "2、退出帮：打开我的帮，然后自己想要退出哪个帮就点进去，在最上面（***帮右边）有一个红色的“V”型下拉箭头，点击一下就可以看到“退出帮”指示了，快去试试吧！",
            "答： 登录妈妈帮以后，进入“个人中心 ”修改个人资料的宝宝信息即可。",
            "答：\n"
                    + "1、淘宝商家申请加入团购帮：\n"
                    + "你好，团购帮负责人每周一至周二9:00~18:00在线，其余时间请留言，会统一回复。QQ: 100000001  祝你在妈妈帮愉快哦！\n"
                    + "2、商家广告合作投放或者商务BD合作：\n" + "如果需要，请联系负责人，电话：10000000000 ，QQ：100000002  祝你在妈妈帮愉快哦!",
            "答：\n" + "1、提交试用报告：\n"
                    + "直接进入到福利社-试用-我的试用，然后提交报告，如果找不到请私信示例管理员管管。示例管理员个人中心地址：http://www.forum.example/user/1000001\n"
                    + "2、试用品是否申请成功：\n" + "你好，如果试用品申请成功，管管会私信通知你的。\n" + "3、豆子乐园礼品兑换审核：\n"
                    + "妈妈帮的礼品每周三统一寄送一批，请MM耐心等待，不要着急哦~只要兑换了，礼品会顺利送到您的手上呢！",
            "答：详细查看http://www.forum.example/bang/498/11226890" };

    /**
     * Version of the question list in use. It starts at 1, is replaced by the stored versioncode,
     * and is raised when the server sends a newer list.
     */
    private int answersVersion = 1;
    /**
     * Question-list entries in index order. Typed numbers and getFallbackItem both index into it.
     */
    private List<String> answerTexts = new ArrayList<String>();

    /**
     * Loads the question list from preferences. On first use, it builds the list from
     * presetAnswers and saves it as JSON: versioncode plus answers keyed "0", "1", and so on.
     * Later runs restore it from the same preference key.
     */
    private void loadQuestions() {

        String questionInfo = AppPreferences.getQuestionInfo(getApplicationContext(),
                "feedback_to_banggg_normal_questions");
        // An empty or missing preference means nothing has been saved yet.
        if (TextUtils.isEmpty(questionInfo)) {

            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectAnswers = new JSONObject();
            for (int i = 0; i < presetAnswers.length; i++) {
                answerTexts.add(presetAnswers[i]);

                try {
                    // Keys are the string form of the index, matching how the saved and server
                    // answer objects are read back.
                    jsonObjectAnswers.put(i + "", presetAnswers[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // With the 11 preset entries this is 10.
            maxAnswerIndex = presetAnswers.length - 1;

            try {
                jsonObject.put("versioncode", answersVersion);
                jsonObject.put("answers", jsonObjectAnswers);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppPreferences.saveQuestionInfo(getApplicationContext(), "feedback_to_banggg_normal_questions",
                    jsonObject.toString());
        } else {
            try {

                JSONObject json = new JSONObject(questionInfo);
                // versioncode is read as a string and then parsed. A stored value that is not
                // numeric would throw NumberFormatException, which the JSONException catch does
                // not handle.
                answersVersion = Integer.parseInt(json.getString("versioncode"));
                answerTexts.clear();
                JSONObject jsonObj = (JSONObject) json.opt("answers");
                // The answers are turned into a map keyed by integer, and its entries are appended
                // in iteration order. Each entry's list position then becomes the number a user
                // types for it.
                Map<Integer, Object> treemap = ResponseChecker.toSortedMap(jsonObj.toString());
                Iterator<Map.Entry<Integer, Object>> titer = treemap.entrySet().iterator();
                while (titer.hasNext()) {
                    Map.Entry entry = titer.next();
                    String value = entry.getValue().toString();

                    answerTexts.add(value);
                }
                maxAnswerIndex = answerTexts.size() - 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The fallback message and its content are cached and reused. The duplicate checks compare
     * against this one instance.
     */
    private TopicContentItemVO fallbackContent;
    private MyMsgItemVO fallbackItem;

    /**
     * Rebuilds the cached help entry as an incoming message from the peer, holding
     * answerTexts.get(0), the question menu. It needs a non-empty answerTexts, so it is only used
     * for the special peer after loadQuestions.
     */
    public MyMsgItemVO getFallbackItem() {
        if (fallbackItem == null) {
            fallbackItem = new MyMsgItemVO();
        }
        fallbackItem.msg_id = -1;
        fallbackItem.user_name = userName;
        fallbackItem.user_id = userId;
        if (fallbackContent == null) {
            fallbackContent = new TopicContentItemVO();
        }
        fallbackContent.type = "text";
        fallbackContent.data = answerTexts.get(0);
        // The content list is cleared before the single text part is re-added, so repeated calls
        // do not grow it.
        fallbackItem.content_list.clear();
        fallbackItem.content_list.add(fallbackContent);
        fallbackItem.is_new = 0;
        return fallbackItem;
    }

    /**
     * Handles responses by request id: 1 removes a message, 2 confirms a sent message, and any
     * other id is a history page. The progress dialog is dismissed first for every id.
     */
    @Override
    protected void onResult2(BaseResult aBaseResult, int aid, String rUrl, String content, boolean isLocalData) {
        super.onResult2(aBaseResult, aid, rUrl, content, isLocalData);
        dismissProgressDialog();
        JSONObject json;
        switch (aid) {
        case 1:// 删除消息
            try {
                json = new JSONObject(content);
                if (json.getBoolean("success")) {
                    // The list index to remove is carried as the list_position query parameter of
                    // the request URL. If it is absent, nothing is removed.
                    Uri uri = Uri.parse(rUrl);
                    String pos = uri.getQueryParameter("list_position");
                    if (!TextUtils.isEmpty(pos)) {
                        int position = Integer.parseInt(pos);
                        messages.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(json.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        case 2:// 发送私信
            try {
                json = new JSONObject(content);
                if (json.getBoolean("success")) {

                    // Even on success, the server may report that the user has no nickname. In
                    // that case the nickname screen opens, and the message is re-sent from
                    // onActivityResult.
                    boolean empty_username = json.optBoolean("empty_username", false);
                    if (empty_username) {
                        ActivitySetName.startForResult(this, 1003);
                    } else {
                        // Echoes the sent text as an outgoing message, since the server response
                        // is not parsed for it. It uses the same content rules as the request,
                        // including the device lines for the special peer.
                        MyMsgItemVO mvio = new MyMsgItemVO();
                        UserInfoVO userInfo = getApp().getUserInfo();
                        if (userInfo != null) {
                            mvio.user_id = (int) userInfo.user_id;
                        }
                        mvio.msg_id = -1;
                        mvio.direction = 1;
                        mvio.user_name = getApp().getUserInfo().user_name;
                        TopicContentItemVO tvio = new TopicContentItemVO();
                        tvio.type = "text";
                        if (9836427l == userId) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(inputEditText.getText().toString()).append("\n");
                            sb.append("手机型号：").append(Build.MODEL).append("\n");
                            sb.append("Android版本：").append(Build.VERSION.RELEASE).append("\n");
                            sb.append("妈妈帮版本：").append(PackageUtils.getVersionName(this));
                            tvio.data = sb.toString();
                        } else {
                            tvio.data = inputEditText.getText().toString();
                        }
                        mvio.content_list.add(tvio);

                        mvio.time_str = "刚刚";
                        mvio.my_avatar = myAvatarUrl == null ? getApp().getUserInfo().avatar100 : myAvatarUrl;
                        mvio.is_new = 0;
                        messages.add(mvio);
                        adapter.notifyDataSetChanged();
                        listView.post(new Runnable() {
                            public void run() {
                                listView.setSelection(messages.size() - 1);
                            }
                        });
                        // Clearing happens only here. On the nickname path the text stays in the
                        // box, so the retry in onActivityResult can send it again.
                        inputEditText.setText("");
                    }
                } else {
                    showToast(json.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        // Parses a history page. On success, page 1 replaces the list and later pages are
        // prepended. Question-list updates, the title and the paging flag are handled before the
        // list redraws.
        default:
            try {
                json = new JSONObject(content);
                if (json.getBoolean("success")) {
                    if (hasUnread) {
                    }

                    // Page 1 comes from the first load or a refresh, so it replaces whatever the
                    // list held.
                    if (page == 1) {
                        messages.clear();
                    }

                    JSONObject jsonData = json.optJSONObject("data");
                    if (jsonData != null && jsonData.length() > 0) {

                        if (9836427l == userId) {
                            int version = jsonData.optInt("answers_version");
                            // The server list is taken only when its version is strictly higher.
                            // For example, a server version of 2 against a local version of 1
                            // replaces the list, while 1 against 1 keeps it.
                            if (version > answersVersion) {
                                answersVersion = version;
                                JSONObject answers = jsonData.optJSONObject("answers");
                                if (answers != null && answers.length() > 0) {
                                    answerTexts.clear();
                                    Map<Integer, Object> treemap = ResponseChecker.toSortedMap(answers.toString());
                                    Iterator<Map.Entry<Integer, Object>> titer = treemap.entrySet().iterator();
                                    while (titer.hasNext()) {
                                        Map.Entry entry = titer.next();
                                        String value = entry.getValue().toString();

                                        answerTexts.add(value);
                                    }
                                    maxAnswerIndex = answerTexts.size() - 1;

                                    // The new list is stored in the same shape loadQuestions
                                    // reads, so the next launch starts from it.
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("versioncode", answersVersion);
                                        jsonObject.put("answers", answers);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    AppPreferences.saveQuestionInfo(getApplicationContext(),
                                            "feedback_to_banggg_normal_questions", jsonObject.toString());
                                }
                            }
                        }

                        // The title falls back to the response's user_name when the intent did not
                        // supply one.
                        if (TextUtils.isEmpty(userName)) {
                            showTitle(jsonData.optString("user_name"));
                        }
                        JSONArray flowerlist = jsonData.optJSONArray("messages");
                        if (flowerlist != null) {
                            int size = flowerlist.length();
                            ArrayList<MyMsgItemVO> list = new ArrayList<MyMsgItemVO>();
                            for (int i = 0; i < size; i++) {
                                JSONObject bang = flowerlist.getJSONObject(i);
                                MyMsgItemVO item = new MyMsgItemVO();
                                item.msg_id = bang.getInt("msg_id");
                                item.direction = bang.getInt("direction");
                                item.user_name = jsonData.getString("user_name");
                                // Direction 0 marks a message from the peer and 1 marks one from
                                // the current user. The sender id is chosen to match, while
                                // user_name is always the peer's.
                                if (item.direction == 0) {
                                    item.user_id = jsonData.getInt("user_id");
                                } else if (item.direction == 1) {
                                    item.user_id = getApp().getUserInfo().user_id;
                                }

                                JSONArray contents = bang.getJSONArray("content");
                                int len = contents.length();
                                for (int k = 0; k < len; k++) {
                                    TopicContentItemVO tvio = new TopicContentItemVO();
                                    JSONObject contentItem = contents.getJSONObject(k);
                                    tvio.type = contentItem.getString("type");
                                    tvio.data = contentItem.getString("data");
                                    item.content_list.add(tvio);
                                }

                                item.time_str = bang.getString("time_str");
                                // Avatars are per conversation, not per message. Each item gets
                                // the same w64 URLs, which are also kept in avatarUrl and
                                // myAvatarUrl for later local echoes.
                                JSONObject jsonAvatar = jsonData.getJSONObject("avatar");
                                item.avatar = jsonAvatar.getString("w64");
                                avatarUrl = jsonAvatar.getString("w64");
                                JSONObject jsonAvatarMy = jsonData.getJSONObject("my_avatar");
                                item.my_avatar = jsonAvatarMy.getString("w64");
                                myAvatarUrl = jsonAvatarMy.getString("w64");
                                item.is_new = bang.getInt("is_new");
                                list.add(item);
                            }
                            // Each page is inserted at the front, so a later page is treated as
                            // older history and shown above what is already loaded.
                            messages.addAll(0, list);
                        }

                        // For the special peer, the help entry is kept at the bottom, after the
                        // history, unless it is already last.
                        if (9836427l == userId) {
                            if (messages.size() < 1) {
                                messages.add(getFallbackItem());
                            } else {
                                if (!messages.get(messages.size() - 1).equals(getFallbackItem())) {
                                    messages.add(getFallbackItem());
                                }
                            }
                        }

                        // If is_more is absent, hasMore keeps its previous value.
                        if (jsonData.has("is_more")) {
                            hasMore = jsonData.getBoolean("is_more");
                        }
                        adapter.notifyDataSetChanged();

                        finishRefreshing();
                        listView.post(new Runnable() {
                            public void run() {
                                listView.setSelection(messages.size());
                            }
                        });
                    } else {
                        // An empty data object still shows the help entry for the special peer, so
                        // that conversation never appears blank.
                        if (9836427l == userId) {
                            if (messages.size() < 1) {
                                messages.add(getFallbackItem());
                            } else {
                                if (!messages.get(messages.size() - 1).equals(getFallbackItem())) {
                                    messages.add(getFallbackItem());
                                }
                            }
                            adapter.notifyDataSetChanged();
                            finishRefreshing();
                            listView.post(new Runnable() {
                                public void run() {
                                    listView.setSelection(messages.size() - 1);
                                }
                            });
                        }

                        finishRefreshing();
                    }
                } else {
                    // On a failed response, the server message is shown and the indicators are
                    // closed, leaving the list as it was.
                    showToast(json.getString("message"));
                    finishRefreshing();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        // Request code 1003 belongs to the nickname screen opened from the send branch. A
        // successful result re-sends the text still in the input box.
        case 1003:
            if (resultCode == RESULT_OK) {
                sendMessage();
            }

        default:
            break;
        }

    }
}
