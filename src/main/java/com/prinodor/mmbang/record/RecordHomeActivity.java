/*
 * Shows one user's records in a pull-to-zoom list, with a header, an upload-status line and a
 * navigation bar that fades as the list scrolls. onCreate reads the intent first, builds the title
 * bar and list, then loads the first page through loadRecords, whose callbacks refill the shared
 * items list and call notifyDataSetChanged on the adapter. loadType 0 is the first load, 3 is a
 * refresh and 2 is the next page, and each takes a different path on success and failure. EventBus
 * events about uploads and the opened topic update the same items in place. When the viewer is
 * logged out, login results turn the page into the viewer's own home and reload it.
 */
package com.prinodor.mmbang.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.TopicDetailListActivity;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.record.model.GetRecordsRequest;
import com.prinodor.mmbang.business.record.model.GetRecordsResponse;
import com.prinodor.mmbang.business.record.model.model.GetRecordsData;
import com.prinodor.mmbang.business.record.model.model.RecordItem;
import com.prinodor.mmbang.business.record.model.model.RecordSource;
import com.prinodor.mmbang.login.ActivitySetName;
import com.prinodor.mmbang.record.views.RecordMainTipsView;
import com.prinodor.mmbang.sdk.share.ShareSDKParam;
import com.prinodor.mmbang.topicdetail.TopicDetailActivity;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.RecordEvent;
import com.prinodor.mmbang.vo.RequestRecordStatusEvent;
import com.prinodor.mmbang.vo.TopicDetailEvent;
import com.prinodor.mmbang.widget.pulltorefreshview.PullToZoomInListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.CollectionUtils;
import unnamed.DensityUtil2;
import unnamed.EmptyResultCallback;
import unnamed.HttpClient2;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import unnamed.JsonResultHandler;
import unnamed.LogUtil;
import unnamed.LoginLauncher;
import unnamed.PhotoPickerLauncher;
import unnamed.RecordApi;
import unnamed.RecordListAdapter;
import unnamed.RequestUrl;
import unnamed.SafeToast;
import unnamed.ShareHelper;
import unnamed.ShareMetrics;
import unnamed.StatusBarUtil;
import unnamed.ViewStateUtil;

/**
 * 时光印迹主页，用于展示某个用户发布的记录
 */
public class RecordHomeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToZoomInListView.IPullListViewListener {
    // 记录首页数据相关
    private RecordSource source = null;

    // 展示数据的listview
    private PullToZoomInListView lv_records;

    /**
     * The list the adapter is built with; every change to it below is followed by
     * notifyDataSetChanged. Besides server items it may hold a type-1 empty placeholder or a
     * trailing type-2 item added after the last page.
     */
    private List<RecordItem> items = new ArrayList<>();

    /**
     * Built in initViews with items and isOwnHome; onActivityResult updates its own-home flag
     * after a login.
     */
    private RecordListAdapter adapter;

    // 是否是本人主页
    private boolean isOwnHome;

    // 被查看人的用户id
    private long userId;

    // 导航栏标题颜色
    private int titleColor;

    // header的头部布局
    private ViewGroup headerLayout;

    // 加载及错误状态的容器布局
    private ViewGroup refreshLayout;

    // 列表头部的提示视图
    private RecordMainTipsView tipsView;

    // 发布按钮
    private ImageView postImageView;

    // 显示上传状态的视图
    private TextView statusText;

    // 是否正在加载数据
    private boolean isLoading = false;

    // 更多数据页请求参数
    private Map<String, String> morePageParams;

    // 是否还有更多
    private boolean hasMore;

    // 是否已经加载过数据
    private boolean hasData = false;

    // 是否已经登陆
    private boolean isLoggedIn = MyApplication.getInstance().isLoggedIn();

    /**
     * Created in initHandler after initViews; it only schedules hideTipsRunnable.
     */
    private Handler handler;

    /**
     * The item whose detail page was opened last, set in openTopicDetail. TopicDetailEvent
     * handling touches only events whose data_id matches this item's id.
     */
    private RecordItem selectedItem;

    /**
     * Used only for the flower request in sendFlower; loadRecords goes through RecordApi instead.
     */
    private HttpClient2 httpClient;

    /**
     * Read once in onCreate. Used both for the navigation bar's top margin and in the scroll range
     * that drives the title fade.
     */
    private int statusBarHeight;

    // 日志来源
    private String sourceTag = "";
    /**
     * The navigation bar view; its background alpha is changed directly while the list scrolls.
     */
    private View navHeader;

    /**
     * 系统版本是否不低于Android 5.0（API 21）
     */
    private boolean isAndroidL = false;

    /**
     * 隐藏上传状态提示
     */
    private Runnable hideTipsRunnable = new Runnable() {

        // Posted 3 seconds after each upload tip. onEvent removes any pending copy first, so a
        // newer tip stays up for the full delay.
        @Override
        public void run() {
            // INVISIBLE rather than GONE, so the status line keeps its space in the layout.
            statusText.setVisibility(View.INVISIBLE);
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the translucent status bar is set, because initTitleBar and the scroll
        // listener use this height.
        statusBarHeight = DensityUtil2.getStatusBarHeight();
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_record_main_layout);
        isAndroidL = Build.VERSION.SDK_INT >= 21;
        // The order matters: readIntent decides isOwnHome and userId, which initTitleBar,
        // initViews and loadInitialData all branch on.
        httpClient = new HttpClient2(this);
        // readIntent has to run before the layout setup, because initTitleBar and
        // initViews branch on isOwnHome and userId.
        readIntent();
        initTitleBar();
        initViews();
        initHandler();
        loadInitialData();
        // Registering before the post below means this activity is already subscribed when the
        // status request goes out.
        EventBus.getDefault().register(this);
        RequestRecordStatusEvent event = new RequestRecordStatusEvent();
        event.event_id = 0;
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tipsView != null) {
            // Stops the tips view's own work; the call name is kept as the view defines it.
            tipsView.destory();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * The extras "uid" and "source" written here are the ones readIntent reads back. A uid of 0 or
     * less means no target user is given.
     */
    public static void start(Context context, long user_id,String source) {
        Intent intent = new Intent(context, RecordHomeActivity.class);
        intent.putExtra("uid", user_id);
        intent.putExtra("source",source);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordEvent eventVo) {
        if (eventVo != null) {
            int postStatus = eventVo.post_status;
            // Any pending hide is dropped first, so a tip that arrives right after another is not
            // cleared early.
            handler.removeCallbacks(hideTipsRunnable);
            // Only statuses 11, 12 and 13 give text; any other status leaves the status line as it
            // is.
            String tips = getPostStatusTips(postStatus);
            if(!TextUtils.isEmpty(tips)){
                statusText.setText(tips);
                statusText.setVisibility(View.VISIBLE);
                handler.postDelayed(hideTipsRunnable, 3 * 1000);
            }
            // Status 13 has the "upload succeeded" tip, so it also refreshes the list (loadType 3)
            // to show the new record.
            if (postStatus == 13) {
                loadRecords(3);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TopicDetailEvent event) {
        if (event != null) {
            // 只处理当前id
            if (selectedItem != null && event.data_id.equals("" + selectedItem.info.id)) {
                if ("flower_success".equals(event.action)) {
                    // Updates the cached item directly, so the list shows the flower without a
                    // reload.
                    selectedItem.flowers.is_flowered = true;
                    selectedItem.flowers.quantity += 1;
                } else if ("comment_success".equals(event.action)) {
                    selectedItem.comments.quantity += 1;
                } else if ("delete_topic_success".equals(event.action)) {
                    // If removing the item leaves nothing while more pages exist, the list is
                    // refreshed. If only the trailing type-2 item remains, the empty state
                    // replaces it.
                    items.remove(selectedItem);
                    selectedItem = null;
                    if(CollectionUtils.isEmpty(items) && hasMore) {
                        loadRecords(3);
                    }else if(items.size() == 1 && items.get(0).type == 2) {
                        items.clear();
                        showEmptyState();
                    }
                }
                // Runs for every matching event, including ones whose action matches none of the
                // three branches.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * listView的点击处理事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 刷新数据
     */
    @Override
    public void onListViewRefresh() {
        loadRecords(3);
    }

    /**
     * 加载更多
     */
    @Override
    public void onListViewLoadMore(int type) {
        // With no more pages the pull-up state is only released, and no request is sent.
        if (!hasMore) {
            finishListLoading();
        } else {
            loadRecords(2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from editHomeName. The new name updates the title and source.name, so a
        // later edit starts from it.
        if (requestCode == 1) {// 修改主页名称
            // 返回修改结果
            if (resultCode == RESULT_OK && data != null) {
                String homeName = data.getStringExtra("record_home_name");
                if (!TextUtils.isEmpty(homeName)) {
                    showTitle(homeName);
                    if (source != null) {
                        source.name = homeName;
                    }
                }
            }
        } else if(requestCode == 2 || requestCode == 3){//登录成功
            // Codes 2 and 3 are the login launches from the edit icon and from publishPost. After
            // login the page becomes the user's own home, takes the logged-in user id and reloads
            // as a first load (loadType 0).
            if(resultCode == RESULT_OK){
                isLoggedIn = true;
                isOwnHome = true;
                userId = MyApplication.getInstance().getUserInfo().user_id;
                adapter.setMySelf(isOwnHome);
                setSolidTitle();
                findViewById(R.id.icon_ind).setVisibility(View.VISIBLE);
                loadRecords(0);
            }
        } else if (requestCode == 3004) {// 选择图集
            if (resultCode == RESULT_OK) {
                PhotoPickerLauncher.handleSelectedPhotos(this, data);
            }
        }
    }

    /**
     * 导航栏右侧按钮点击处理
     */
    @Override
    public void onRightNaviBtnClick(View v) {
        // Reads source directly; initTitleBar keeps this button hidden, and onRecordsLoaded shows
        // it only after a successful first load or refresh.
        String title = source.user_name + "的时光印迹 | 美好记忆与你共享";
        String content = "小树屋，定格宝宝的精彩瞬间。";
        ShareHelper.shareWithCopyLink(this, title, title, content,//
                source.share_url, ShareSDKParam.DEFAULT_SHARE_IMAGE_URL, //
                ShareMetrics.createShareListener(pageName, "" + userId, 1));
        LogMetricsUtils.trackRecordHomeShare(RecordHomeActivity.this, userId);
    }

    /**
     * 初始化导航栏
     */
    private void initTitleBar() {
        // Stored so setWhiteStyle(false) can restore this title color after the white style.
        titleColor = Color.parseColor("#333333");
        navHeader = getNaviBarView();
        if (isOwnHome) {
            showTitle("我的时光印迹");
        } else {
            showTitle("时光印迹");
        }
        // Hidden until onRecordsLoaded handles a first load or refresh with data.
        getRightButton().setVisibility(View.GONE);
        setWhiteStyle(false);
        StatusBarUtil.setColor(this, "#FF5F5F5F");
        if(isAndroidL) {
            // 为导航栏留出状态栏的高度
            LinearLayout.LayoutParams rlParams = (LinearLayout.LayoutParams) navHeader.getLayoutParams();
            // On API 21 and above the status bar is translucent and drawn over the layout, so the
            // bar is pushed down by its height.
            rlParams.topMargin = statusBarHeight;
        }
        findViewById(R.id.icon_ind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs source, because editHomeName reads source.name; before data arrives the
                // click only logs the metric.
                if (source != null) {
                    if (isLogin()) {
                        editHomeName();
                    } else {
                        // Request code 2 is handled in onActivityResult as a login that turns this
                        // into the user's own home.
                        LoginLauncher.launchLoginForResult(RecordHomeActivity.this, 2);
                    }
                }
                LogMetricsUtils.reportMetric(RecordHomeActivity.this.getString(R.string.mt_record_home_edit_nickname));
            }
        });
    }

    /**
     * 创建用于延时隐藏状态提示的Handler
     */
    private void initHandler() {
        handler = new Handler();
    }

    /**
     * 初始化列表及各控件
     */
    private void initViews() {
        headerLayout = (ViewGroup) findViewById(R.id.ll_header);
        refreshLayout = (ViewGroup) findViewById(R.id.ll_refresh);
        lv_records = (PullToZoomInListView) findViewById(R.id.lv_records);
        // Pull-down refresh and pull-up load both call back into this activity through
        // setPullListViewListener.
        lv_records.supportAutoLoad(true);
        lv_records.setPullRefreshEnable(true);
        lv_records.setPullLoadEnable(true);
        lv_records.supportFootHitRefersh(true);
        lv_records.setPullListViewListener(this);
        postImageView = (ImageView) findViewById(R.id.iv_post);
        // The publish button exists only on the viewer's own home.
        if (!isOwnHome) {
            postImageView.setVisibility(View.GONE);
        } else {
            postImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    publishPost();
                }
            });
        }
        statusText = (TextView) findViewById(R.id.tv_status);
        adapter = new RecordListAdapter(this, items, isOwnHome);
        adapter.setOnItemClickListener(new RecordListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, RecordItem recordItem) {
                // A plain tap opens the detail without jumping to the replies (post_id 0, toReply
                // false).
                openTopicDetail(recordItem, 0, false);
            }

            @Override
            public void onShareClick(int position, RecordItem recordItem) {
                shareItem(position, recordItem);
            }

            @Override
            public void onFlowerClick(View v, int position, RecordItem recordItem) {
                sendFlower(position, recordItem);
            }

            @Override
            public void onCommentClick(View v, int position, RecordItem recordItem) {
                openTopicDetail(recordItem, 0, true);
            }

            @Override
            public void onCommentContentClick(View v, int position, RecordItem recordItem, int post_id) {
                // A tap on one comment passes its post_id, so the detail page opens at that post.
                openTopicDetail(recordItem, post_id, false);
            }

            @Override
            public void onMoreCommentClick(View v, int position, RecordItem recordItem) {
                // The same as a comment click, except the detail page does not show the input box
                // when it moves to the replies.
                openTopicDetail(recordItem, 0, true, false);
            }
        });
        lv_records.setAdapter(adapter);
        // Built for every home, because it is always added as a header below, but init and its
        // click listener apply only to the own home.
        tipsView = new RecordMainTipsView(this, userId);
        tipsView.setOnSizeChangedEventListener(new RecordMainTipsView.OnSizeChangedListener() {
            @Override
            public void onSizeChanged() {
                // A size change moves the space left for the empty-state item, so its height is
                // recomputed and the list redrawn.
                updateEmptyHeight();
                adapter.notifyDataSetChanged();
                LogUtil.logError("RecordHomeActivity","RecordMainTipsView.onSizeChanged");
            }
        });
        if (isOwnHome) {
            tipsView.init();
            tipsView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    publishPost();
                    LogMetricsUtils.trackRecordHomeGallery(RecordHomeActivity.this, userId);
                }
            });
            // The name-edit icon shows only on the own home of a logged-in user; onActivityResult
            // shows it after a later login.
            if (isLoggedIn) {
                findViewById(R.id.icon_ind).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.icon_ind).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.icon_ind).setVisibility(View.GONE);
        }

        // Added after setAdapter, as the list's header above the records.
        lv_records.addHeaderView(tipsView);
        lv_records.setOnItemClickListener(this);
        lv_records.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Until data has loaded, the title keeps the style set by initTitleBar or the
                // error path.
                if (hasData) {
                    // The navigation bar is pushed down by the status bar height on 5.0 and later
                    // (see initTitleBar), so that height is removed from the scroll range.
                    int maxScrollHeight = lv_records.mHeaderViewHeight;
                    if(isAndroidL)
                    {
                        maxScrollHeight -= statusBarHeight;
                    }
                    // The first argument is the fade range before updateTitleAlpha takes off the
                    // bar's own height.
                    updateTitleAlpha(maxScrollHeight, navHeader, lv_records.mHeaderView, firstVisibleItem);
                }
            }
        });
    }

    /**
     * 读取intent
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            userId = getIntent().getLongExtra("uid", 0);
            // A missing uid from a logged-in user means the user's own home.
            if(userId <= 0 && isLoggedIn) {
                userId = MyApplication.getInstance().getUserInfo().user_id;
            }
            // Own home holds when logged out with no uid (userId stays 0, so loadInitialData shows
            // the empty state), or when logged in and the uid is the user's own. A logged-out
            // visit with a uid is never the own home.
            isOwnHome = (!isLoggedIn && userId <= 0) //未登陆，无uid
                    || (isLoggedIn && userId == MyApplication.getInstance().getUserInfo().user_id);//登录，有uid，看自己
            // A missing source becomes an empty string, so the page-view tags never hold null.
            sourceTag = getIntent().getStringExtra("source");
            if (sourceTag == null) {
                sourceTag = "";
            }
        }
        // Runs even without an intent, using the default userId 0 and the empty source tag.
        trackPageView();
    }

    private void trackPageView() {
        // 统计
        pageName = "record_home";
        Map<String, Object> tags = new HashMap<>();
        tags.put("login_user_id", MyApplication.getInstance().getUserInfo().user_id);
        tags.put("target_user_id", userId);
        tags.put("source", sourceTag);
        LogMetricsUtils.trackPageViewWithExtras(pageName, tags);
    }

    /**
     * 加载初始化数据
     */
    private void loadInitialData() {
        // Without a user there is nothing to fetch. The empty state is posted to the list rather
        // than run now, so it runs after onCreate returns and the list may have a measured height
        // for updateEmptyHeight.
        if (userId > 0) {
            loadRecords(0);
        } else {
            lv_records.post(new Runnable() {
                @Override
                public void run() {
                    showEmptyState();
                }
            });
        }

    }

    /**
     * 编辑主页名称
     */
    private void editHomeName() {
        Intent intent = new Intent(this, EditRecordHomeNameActivity.class);
        // The current name is passed in; code 1 brings the edited name back in onActivityResult.
        intent.putExtra("home_name", source.name);
        startActivityForResult(intent, 1);
    }

    private void publishPost() {
        // Checks the login state live rather than the isLoggedIn field. Logged-out users go to
        // login with code 3, which onActivityResult handles like code 2.
        if (MyApplication.getInstance().isLoggedIn()) {
            PhotoPickerLauncher.openPhotoGrid(this);
        } else {
            LoginLauncher.launchLoginForResult(RecordHomeActivity.this,3);
        }
        LogMetricsUtils.reportMetric(getString(R.string.mt_record_home_publish));
    }

    /**
     * item被点击，打开详情
     */
    private void openTopicDetail(RecordItem recordItem, int post_id, boolean toReply) {
        // The short form always asks the detail page to show the input box when it moves to the
        // replies.
        openTopicDetail(recordItem,post_id,toReply,true);
    }

    private void openTopicDetail(RecordItem recordItem, int post_id, boolean toReply, boolean isShowInputWhenMoveToReply) {
        Intent intent = new Intent(this, TopicDetailActivity.class);
        intent.putExtra("bangId", String.valueOf(recordItem.info.bang_id));
        intent.putExtra("topicId", String.valueOf(recordItem.info.id));
        intent.putExtra("isRecord", true);
        // post_id is only sent when it is positive; 0 means no comment is targeted.
        if (post_id > 0) {
            intent.putExtra("post_id", post_id);
        }
        intent.putExtra(TopicDetailListActivity.moveReplyKey, toReply);
        intent.putExtra("is_show_input_when_move_to_reply",isShowInputWhenMoveToReply);
        intent.putExtra("fromType", 0);
        intent.putExtra("source","record_home");
        startActivity(intent);
        // Stored after the launch, so events coming back from the detail page can be matched to
        // this item.
        selectedItem = recordItem;
        LogMetricsUtils.trackRecordHomeItemComment(this, recordItem.info.id, userId);
    }

    @NonNull
    private String getPostStatusTips(int postStatus) {
        // The empty string for unknown codes is what makes onEvent skip showing a tip.
        String tips = "";
        switch (postStatus){
            case 11:
                tips = "正在上传中...";
                break;
            case 12:
                tips = "上传失败...";
                break;
            case 13:
                tips = "上传成功...";
                break;
        }
        return tips;
    }

    private void sendFlower(int position, final RecordItem recordItem) {
        LogMetricsUtils.trackRecordHomeItemFlower(this, recordItem.info.id, userId);
        // Nothing is sent unless checkLogin passes.
        if (checkLogin()) {
            RequestUrl requestInfo = new RequestUrl();
            // The URL is channel followed by the flower path; bang_id is sent as text and topic_id
            // as the item id.
            requestInfo.url = channel + ApiUrls.flowerUrl;
            requestInfo.params.put("bang_id", "" + recordItem.info.bang_id);
            requestInfo.params.put("topic_id", recordItem.info.id);
            httpClient.request(requestInfo, new JsonResultHandler(this, 0) {
                @Override
                public void onStart() {
                    showDefaultLoading();
                }

                @Override
                public void onResult(String jsonResult) {
                    super.onResult(jsonResult);
                    try {
                        JSONObject json = new JSONObject(jsonResult);
                        boolean success = json.getBoolean("success");
                        if (success) {
                            boolean empty_username = json.optBoolean("empty_username", false);
                            // An empty user name sends the user to name setup with code 1002 and
                            // leaves the item unchanged.
                            if (empty_username) {// 返回空用户名
                                ActivitySetName.startForResult(RecordHomeActivity.this, 1002);
                                return;
                            } else {
                                showToast(json.getString("message"));
                                // The message toast is shown in every case, but the item is marked
                                // as flowered only when send_success is true. The count is not
                                // raised here, unlike the flower_success event.
                                boolean sendSuccess = json.optBoolean("send_success");
                                if (sendSuccess) {
                                    recordItem.flowers.is_flowered = true;
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            showToast(json.getString("message"));
                        }
                    } catch (JSONException e) {
                        // Any missing required field (success or message) or malformed JSON ends
                        // here with a generic "flower failed" toast.
                        showToast("献花失败");
                        LogUtil.logException("TopicDetailPresenter", e);
                    }
                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Closes the loading shown in onStart, whatever the result.
                    dismissProgressDialog();
                }
            });
        }

    }

    /**
     * 显示空状态
     */
    private void showEmptyState() {
        getRightButton().setVisibility(View.GONE);
        setTransparentTitle();
        // Replaces every item with a single type-1 placeholder, whose height updateEmptyHeight
        // sets just before.
        items.clear();
        updateEmptyHeight();
        RecordItem recordItem = new RecordItem();
        recordItem.type = 1;
        items.add(recordItem);
        adapter.notifyDataSetChanged();
    }

    private void setTransparentTitle() {
        setTitleDividerVisibility(View.GONE);
        setWhiteStyle(true);
        getLeftButton().setAlpha(1f);
        getNaviTitleView().setAlpha(1f);
        // mutate keeps the alpha change on this bar's drawable rather than on a shared copy.
        getNaviBarView().getBackground().mutate().setAlpha(0);
        StatusBarUtil.setColor(this, "#4D5F5F5F");
    }

    private void setSolidTitle() {
        setWhiteStyle(false);
        getLeftButton().setAlpha(1f);
        getNaviTitleView().setAlpha(1f);
        getNaviBarView().getBackground().mutate().setAlpha(255);
        setTitleDividerVisibility(View.VISIBLE);
        StatusBarUtil.setColor(this, "#FF5F5F5F");
    }

    /**
     * 设置导航栏为白色风格或正常风格
     *
     * @param white true：白色风格；false正常风格
     */
    private void setWhiteStyle(boolean white) {
        // White icons go over the header image when the bar is transparent; the normal set goes
        // over the solid bar.
        if (white) {
            setNaviTitleColor(Color.WHITE);
            setLeftButtonResource(R.drawable.c_back_white);
            setIconIndicator(R.drawable.ic_common_edit_white);
            setRightButtonImage(R.drawable.ic_common_share_white);
        } else {
            setNaviTitleColor(titleColor);
            setLeftButtonResource(R.drawable.c_back);
            setIconIndicator(R.drawable.ic_common_edit);
            setRightButtonImage(R.drawable.ic_common_share_pink);
        }
    }
    // 根据headerView的高度设置空状态下的填充高度
    private void updateEmptyHeight() {
        // The placeholder fills what the list has left below its header and, on the own home,
        // below the tips view. For example a 1800px list with a 600px header and a 200px tips view
        // gives 800px.
        int emptyItemViewHeight = lv_records.getMeasuredHeight() - lv_records.mHeaderViewHeight;
        if (isOwnHome) {
            emptyItemViewHeight -= tipsView.getMeasuredHeight();
        }
        adapter.setEmptyItemHeight(emptyItemViewHeight);
    }

    private void updateTitleAlpha(int maxHeight, View navHeader, View firstViewOfListView, int firstVisibleItem) {
        // 计算ItemView绝对Y坐标
        int location[] = new int[2];
        firstViewOfListView.getLocationOnScreen(location);
        int currentScrollY = location[1];
        // With a 600px header, a 60px status bar and a 120px bar, the fade range is 600 - 60 - 120
        // = 420px on either API path, since each path takes the status bar off once.
        maxHeight -= navHeader.getHeight();
        if(!isAndroidL) {
            maxHeight-= statusBarHeight;
        }
        // Inside the fade range the icons stay white until the header has moved 30px up, then
        // switch to the normal style.
        if (currentScrollY < 0 && currentScrollY >= -maxHeight) {
            if(currentScrollY > -30){
                setWhiteStyle(true);
            }else {
                setWhiteStyle(false);
            }
            // At -210 in a 420px range the percent is 0.5, which gives a bar alpha of 127. Percent
            // never goes above 1 here, because the range check bounds currentScrollY.
            float percent = (float) Math.abs(currentScrollY) / maxHeight;
            // The floor of 0.2 keeps the back button and title partly visible at the very top of
            // the range.
            if (percent < 0.2) {
                percent = 0.2f;
            }
            int alpha = (int) (255f * percent);
            getLeftButton().setAlpha(percent);
            getNaviTitleView().setAlpha(percent);
            navHeader.getBackground().mutate().setAlpha(alpha);
            setTitleDividerVisibility(View.GONE);
            // 背景颜色从透明到不透明
            int statusBarAlpha = (int) (178 * percent + 77);
            if (statusBarAlpha > 255) {
                statusBarAlpha = 255;
            }
            String colorString = "#" + Integer.toHexString(statusBarAlpha) + "5F5F5F";
            StatusBarUtil.setColor(this, colorString);
        } else if ((isAndroidL && (currentScrollY == 0 && firstVisibleItem == 0))||
            ((!isAndroidL && (currentScrollY > 0 && currentScrollY <= statusBarHeight)))) {
            setTransparentTitle();
        } else if (currentScrollY < -maxHeight) {// 已滚过头部
            setSolidTitle();
        }

    }

    /**
     * 加载记录数据
     */
    private void loadRecords(int loadType) {
        // A second request while one runs, or a page with no user, only releases the pull state so
        // the list does not stay in its loading look.
        if (isLoading || userId <= 0) {
            finishListLoading();
            return;
        }
        GetRecordsRequest request = new GetRecordsRequest();
        request.uid = userId;
        // Only a load-more sends the paging parameters from the last response. A first load or
        // refresh sends just the uid.
        if (loadType == 2) {// 更多数据
            request.more_params = morePageParams;
        }
        RecordApi.getRecords(request, new EmptyResultCallback<GetRecordsResponse>() {
            @Override
            public void onStart() {
                isLoading = true;
                hideErrorView();
                // A first load clears the paging state and fills the screen with the header and
                // the loading view; shrinkHeader undoes this in onRecordsLoaded.
                if (loadType == 0) {
                    morePageParams = null;
                    expandHeader();
                }
            }

            @Override
            public void onSuccess(GetRecordsResponse data) {
                onRecordsLoaded(loadType, data);
            }

            @Override
            public void onFailed(GetRecordsResponse response, Exception e) {
                onRecordsLoadFailed(response, e, loadType);
            }

            @Override
            public void onFinish() {
                // Cleared for success and failure alike, so later pulls can send new requests.
                isLoading = false;
                hideLoadingView();
                finishListLoading();
            }
        });
    }

    /**
     * 数据加载完成
     *  @param loadType 加载类型
     * @param getRecordsResponse 加载的数据
     */
    private void onRecordsLoaded(int loadType, GetRecordsResponse getRecordsResponse) {
        hideAllStatusViews();
        if (getRecordsResponse.data != null) {
            hasData = true;
            // A first load or refresh replaces the items; a load-more (2) appends to them.
            if (loadType == 0 || loadType == 3) {// 首次加载或刷新
                setTitleDividerVisibility(View.GONE);
                getRightButton().setVisibility(View.VISIBLE);
                items.clear();
            }
            GetRecordsData data = getRecordsResponse.data;
            hasMore = data.is_more;
            // Saved for the next load-more; loadType 0 clears it again in onStart.
            morePageParams = data.more_params;
            if (data.source != null) {
                source = data.source;
                // The title uses the custom home name, then the default own-home title, then the
                // owner's user name, then the generic title.
                if (!TextUtils.isEmpty(source.name)) {
                    showTitle(source.name);
                } else if (isOwnHome) {
                    showTitle("我的时光印迹");
                } else {
                    if (!TextUtils.isEmpty(source.user_name)) {
                        showTitle(source.user_name + "的时光印迹");
                    } else {
                        showTitle("时光印迹");
                    }

                }
                // Loads the source picture as a bitmap and puts it into the list's zoomable header
                // image.
                Glide.with(this).load(source.pic).asBitmap().into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation animation) {
                        onBitmapReady((Bitmap) resource, animation);
                    }

                    public void onBitmapReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        lv_records.getHeaderImageView().setImageBitmap(resource);
                    }
                });
            }
            if (!CollectionUtils.isEmpty(data.items)) {
                items.addAll(data.items);
                // The last page gets a trailing type-2 item after the records; the delete handling
                // in onEvent checks for it.
                if (!hasMore) {
                    RecordItem recordItem = new RecordItem();
                    recordItem.type = 2;
                    items.add(recordItem);
                }
            } else {
                // An empty page on a load-more changes nothing, because handleEmptyLoad acts only
                // for types 0 and 3.
                handleEmptyLoad(loadType);
            }
        } else {
            handleEmptyLoad(loadType);
        }
        adapter.notifyDataSetChanged();
        // Only a first load expanded the header in onStart, so only it shrinks it here.
        if (loadType == 0) {
            shrinkHeader();
        }
    }

    /**
     * 加载失败
     *
     * @param getRecordsResponse 加载结果
     * @param e                  异常
     * @param loadType 加载类型
     */
    private void onRecordsLoadFailed(GetRecordsResponse getRecordsResponse, Exception e, int loadType) {
        hideAllStatusViews();
        // A failed first load sets the solid title and shows an error view with a retry that runs
        // a new first load. A failed load-more shows a bottom hint, and a failed refresh shows the
        // server's message if there is one.
        if (loadType == 0) {
            setSolidTitle();
            showErrorViewIn(refreshLayout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideErrorView();
                    loadRecords(0);
                }
            });
        } else if (loadType == 2) {
            lv_records.setBottomHintText(ViewStateUtil.getListBottomTip(this));
        } else {
            if (getRecordsResponse != null && !TextUtils.isEmpty(getRecordsResponse.message)) {
                SafeToast.showToast(this, getRecordsResponse.message);
            }
        }
    }

    /**
     * 加载数据为空时显示空状态
     *
     * @param loadType 加载类型
     */
    private void handleEmptyLoad(int loadType) {
        // Types 0 and 3 are the first load and refresh; a load-more with no data keeps the current
        // list.
        if (loadType == 0 || loadType == 3) {
            showEmptyState();
        }
    }

    /**
     * 加载数据时，header显现
     */
    private void expandHeader() {
        // MATCH_PARENT lets the header area cover the screen while the loading view is shown in
        // refreshLayout.
        ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        headerLayout.setLayoutParams(lp);
        showLoadingIn(refreshLayout);
    }

    /**
     * 加载结束，还原header
     */
    private void shrinkHeader() {
        ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
        // Only a height set by expandHeader is reset to WRAP_CONTENT, and any other height is left
        // unchanged.
        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        headerLayout.setLayoutParams(lp);
    }

    /**
     * 释放加载状态
     */
    public void finishListLoading() {
        // Public and called after every request and guard exit, so both pull directions always end
        // their loading state.
        lv_records.stopRefresh();
        lv_records.stopLoadMore();
        // The footer is shown and load-more re-armed while pages remain; otherwise it is hidden.
        if (hasMore) {
            lv_records.mFooterView.show();
            lv_records.notifyLoadMore(hasMore);
        } else {
            lv_records.mFooterView.hide();
        }
    }

    /**
     * 分享
     */
    private void shareItem(int position, RecordItem recordItem) {
        // RecordItem的info内有分享信息
        String title = source.user_name + "的时光印迹 | 美好记忆与你共享";
        String content = "小树屋，定格宝宝的精彩瞬间。";
        // The item's text replaces the default share content when it is not empty.
        if (!TextUtils.isEmpty(recordItem.info.content)) {
            content = recordItem.info.content;
        }
        ShareHelper.shareWithCopyLink(this, title, title, content,recordItem.info.share.url,
                recordItem.info.share.large_pic,
                ShareMetrics.createShareListener(pageName, recordItem.info.id, position));
        LogMetricsUtils.trackRecordHomeItemShare(RecordHomeActivity.this, recordItem.info.id, userId);
    }
}
