/*
 * Shows a user profile as a pull-to-refresh list: a header of counts, address and a baby notice
 * above a paged timeline of topics. initViews picks one of three modes from the intent's user_id
 * and the login state; onResume, onListViewRefresh and refreshByManualLogin then request user info
 * and timeline pages. Responses come back to onResult2 and are sorted by flag: 0 for user info, 1
 * for the avatar upload, 3 for the timeline. A new avatar goes from camera or gallery through the
 * system crop and PhotoScaleTask to UploadResultHandler, which starts the upload. pageMode,
 * userId, currentPage and the loading flags are shared by all these paths.
 */
package com.prinodor.mmbang.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.bang.activity.BangItemListActivity;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.BaseConst;
import com.prinodor.mmbang.engine.AsyncImgLoadEngine;
import com.prinodor.mmbang.utils.BitmapUtil;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.TopicItemVO;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.AvatarParser;
import unnamed.CallbackHandler;
import unnamed.DateUtils;
import unnamed.DensityUtil;
import unnamed.HttpRequest;
import unnamed.ImageDisplayer;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.NumberUtil;
import unnamed.PhotoScaleTask;
import unnamed.CacheUtils;
import unnamed.StatisticsUtil;
import unnamed.StorageUtil;
import unnamed.ToastUtil;
import unnamed.AppPreferences;

/**
 * 个人中心页
 * <p>
 * 带有头像编辑
 */
public class PersonalCenterTab extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, PullListView.IPullListViewListener {

    /**
     * 个人中心 SD卡根目录
     */
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * 当前用户基本信息
     */
    private UserInfoVO userInfo;
    /**
     * 异步消息处理 用于裁剪图片后上传
     */
    private CallbackHandler messageHandler;
    /**
     * 个人中心模式 1：默认个人中心 2：他人个人中心 0：我的个人中心（提示登录）
     */
    private int pageMode = 0;
    /**
     * 时间线数据适配器
     */
    private TimelineAdapter timelineAdapter;
    /**
     * 如果启动相机相册等操作有返回,则此值为true
     */
    private boolean waitingForResult;
    /**
     * 当前展示的用户ID
     */
    long userId;

    private TextView nickNameView;// 昵称
    private ImageView headImageView;// 头像
    private TextView addressView;// 地址
    private TextView beansView;// 萌萌帮豆
    private TextView flowersView;// 收到几朵鲜花
    private TextView buildingNumView;// 盖楼数
    private TextView favoriteNumView;// 收藏的帮 主题信息数量
    /**
     * Count shown on the badge entry, filled from userInfo.badgets by refreshHeader.
     */
    private TextView badgeNumView;
    private TextView babyNoticeView;// 宝宝信息
    private PullListView timelineListView;    // 时间列表
    private View headerView;// 头部控件
    private View footerView;// 底部控件
    private LinearLayout loginLayout; // 我的中心登录注册提示框
    /**
     * 异步图片下载对象(头像)
     */
    private AsyncImgLoadEngine imageLoader;

    /**
     * 异步图片下载对象(缩略图)
     */
    private ImageDisplayer imageDisplayer;
    /**
     * 相机照片存储路径
     */
    private String cameraPath = externalStorageDir + "/mmbang/carmer.jpg";
    /**
     * 相机照片文件对象
     */
    private File cameraFile;
    /**
     * 列表已滚动到底部，可以加载更多数据
     */
    private boolean shouldLoadMore;

    private boolean isLoading = false;// 是否正在加载更多数据

    private boolean hasMoreData = true;// 是否有更多数据可以加载

    /**
     * Holds the last page received, so every request asks for currentPage + 1. A value of 0 marks
     * a reload, and the first timeline result after it clears the list.
     */
    private int currentPage = 0;// 当前讨论时间线页号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPage = 0;
        imageLoader = new AsyncImgLoadEngine(this);
        imageDisplayer = new ImageDisplayer(this);
        // 图片缓存准备
        cameraFile = new File(cameraPath);
        // Creates the mmbang directory so the camera and the crop step have a folder to write
        // cameraFile into.
        if (!cameraFile.exists()) {
            cameraFile.getParentFile().mkdirs();
        }

        // initViews resolves pageMode, userId and the layout, so the pageMode check below already
        // sees the final mode.
        initViews();
        // Receives the messages that PhotoScaleTask is given in onActivityResult, which is how a
        // processed photo reaches the upload step.
        messageHandler = new CallbackHandler(new UploadResultHandler());
        // 已登录时取当前用户
        if (pageMode == 1) {
            userInfo = getApp().getUserInfo();
            if (userInfo != null) {
                userId = userInfo.user_id;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.logDebug("BaseSpmActivity", "onResume ,cameraTag-" + waitingForResult);
        // waitingForResult is set when the camera, gallery or crop is launched and cleared in
        // onActivityResult. Android delivers onActivityResult before onResume, and a chained
        // launch (camera to crop) sets the flag again, so the list is not reloaded between those
        // steps.
        if (!waitingForResult) {
            if (pageMode == 0) {// 未登录
                if (!isLogin()) {
                    loginLayout.setVisibility(View.VISIBLE);
                }
            } else
            // 注册登录
            {
                if (pageMode == 1) // 如果是当前登录用户，则加载用户信息
                {
                    //判断是否为当前登录用户，
                    if (isLogin() && getApp().getUserInfo() != null && getApp().getUserInfo().user_id > 0) {
                        userInfo = getApp().getUserInfo();
                        refreshHeader();
                    }
                    // The response comes back to onResult2 with flag 0, where it replaces userInfo
                    // and redraws the header.
                    loadUserInfo(userId);
                    // 拉取讨论组时间线
                    currentPage = 0;
                    // Resetting currentPage to 0 before asking for page 1 makes the flag 3 branch
                    // of onResult2 clear the old items instead of appending to them.
                    loadTimeline(userId, currentPage + 1);
                    //其它用户
                } else if (pageMode == 2) {
                    // 暂存和显示用户信息
                    String user_name = getIntent().getStringExtra("user_name");
                    String user_avatar = getIntent().getStringExtra("user_avatar");
                    // Name and avatar come from the intent extras, so the header is filled at once
                    // and again later when the user info response arrives.
                    showUserHeader(user_name, user_avatar);
                    //判断网络是否连接
                    if (!NetworkUtils.isConnected(getBaseContext())) {
                        ToastUtil.show(getBaseContext(), "无网络连接");
                        // Another user's page cannot show anything without a network connection,
                        // so the activity is closed.
                        finish();
                    } else {
                        loadUserInfo(userId);
                        // 拉取讨论组时间线
                        currentPage = 0;
                        loadTimeline(userId, currentPage + 1);
                    }
                }
                // Reached in modes 1 and 2, so the login prompt overlay is hidden for them.
                loginLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A user_id extra means the page was opened for a specific user and keys go to
        // BaseActivity. Without it, false is returned, so the key is reported as unhandled and
        // BaseActivity's handling is skipped.
        if (getIntent().hasExtra("user_id")) { // 他人资料页，默认方式
            return super.onKeyDown(keyCode, event);
        } else { // 我的资料页，不处理按键
            return false;
        }
    }

    /**
     * 注册完成后、加载当前登录（已注册）用户
     *
     */
    @Override
    protected void refreshByManualLogin() {
        // Another user's page (mode 2) keeps its state; any other mode switches in place to mode 1
        // for the newly logged-in user.
        super.refreshByManualLogin();
        //判断是否是自己
        if (pageMode != 2) {
            pageMode = 1;
            loginLayout.setVisibility(View.GONE);
            userInfo = getApp().getUserInfo();
            if (userInfo != null) {// 登陆成功后，初始化用户ID
                userId = userInfo.user_id;
            }
            refreshHeader();
            // Removes the two fixed entries that mode 0 added through refreshHeader before loading
            // the real timeline.
            timelineAdapter.clearItems();
            if (userInfo != null) {
                currentPage = 0;
                // Like the other loaders, this call passes currentPage + 1.
                loadTimeline(userId, currentPage + 1);
            }
        }
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        // 获取上个界面传递过来的用户id
        userId = getIntent().getLongExtra("user_id", 0);

        showTitle("个人中心");
        // 根据用户id区分自己或他人的个人中心
        if (userId <= 0 && (userId <= 0 || !isLogin() || getApp().getUserInfo().user_id == userId)) {
            if (isLogin()) {// 自己个人中心风格，并且已经登录
                // Modes 1 and 0 share this layout, which lets refreshByManualLogin turn mode 0
                // into mode 1 without inflating a new layout.
                setContentView(R.layout.activity_personal_center_self);
                pageMode = 1;
                userId = getApp().getUserInfo().user_id;
                userInfo = getApp().getUserInfo();
            } else {// 默认情况，若未登录，则显示未登录页
                setContentView(R.layout.activity_personal_center_self);
                pageMode = 0;
                userInfo = new UserInfoVO();
            }
        } else {// 从用户名点击进入的个人中心
            setContentView(R.layout.activity_personal_center);
            pageMode = 2;
            userInfo = new UserInfoVO();
            //个人中心头中间文字的设置
            showTitle("个人主页");
            //左上角设置的图标
            setLeftButtonResource(R.drawable.btn_navi_back);
        }
        loginLayout = (LinearLayout) findViewById(R.id.personal_center_login_layout);
        // Consuming every touch keeps taps on the login prompt from reaching the list underneath
        // it.
        loginLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        timelineListView = (PullListView) findViewById(R.id.personal_center_timeline);
        timelineAdapter = new TimelineAdapter(this, new ArrayList<TopicItemVO>());
        headerView = getLayoutInflater().inflate(R.layout.activity_personal_center_head, null);
        footerView = getLayoutInflater().inflate(R.layout.activity_personal_center_footer, null);
        // Header and footer are added before setAdapter, which ListView required on older platform
        // versions.
        timelineListView.addHeaderView(headerView);
        timelineListView.addFooterView(footerView);
        timelineListView.setAdapter(timelineAdapter);
        timelineListView.setOnScrollListener(this);
        //开启下拉刷新
        timelineListView.setPullRefreshEnable(true);
        //关闭上拉加载更多
        timelineListView.setPullLoadEnable(false);
        timelineListView.setPullListViewListener(this);
        setListView(timelineListView);
        // The footer is shown by loadTimeline and hidden in onResult2, so it is visible only while
        // a request is running.
        footerView.setVisibility(View.GONE); // 默认隐藏底部加载视图

        // 所有列表头部控件的查找
        nickNameView = (TextView) headerView.findViewById(R.id.nickName);
        headImageView = (ImageView) headerView.findViewById(R.id.personal_center_head);
        flowersView = (TextView) headerView.findViewById(R.id.personal_center_flowers);
        beansView = (TextView) headerView.findViewById(R.id.personal_center_beans);
        buildingNumView = (TextView) headerView.findViewById(R.id.personal_center_building_num);
        favoriteNumView = (TextView) headerView.findViewById(R.id.personal_center_favorite_num);
        badgeNumView = (TextView) headerView.findViewById(R.id.personal_center_badge_num);
        addressView = (TextView) headerView.findViewById(R.id.personal_center_addres);
        babyNoticeView = (TextView) headerView.findViewById(R.id.personal_center_baby_notice_info);
        headerView.findViewById(R.id.personal_center_badge).setOnClickListener(this);
        headerView.findViewById(R.id.personal_center_building).setOnClickListener(this);
        headerView.findViewById(R.id.personal_center_favorite).setOnClickListener(this);
        headerView.findViewById(R.id.personal_center_level).setOnClickListener(this);
        //设置私信的可见性
        if (pageMode == 2) {
            headerView.findViewById(R.id.personal_center_message).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.personal_center_favorite).setVisibility(View.GONE);
        }
        // Draws the header for the mode chosen above; in mode 0 it also fills the list with two
        // fixed entries.
        refreshHeader();

    }

    /**
     * 加载时间线
     *
     * @param selectUserId 选择用户ID
     * @param page         页面
     */
    public void loadTimeline(long selectUserId, int page) {
        // An id of 0 or less sends nothing and leaves isLoading, the footer and currentPage
        // unchanged.
        if (selectUserId > 0) {
            // Blocks further page requests from the scroll listeners until the flag 3 result
            // clears it.
            isLoading = true;
            footerView.setVisibility(View.VISIBLE);

            HttpRequest http = new HttpRequest(this);
            BaseResult res = new BaseResult();
            Bundle bundle = getBaseParams();
            bundle.putString("user_id", String.valueOf(selectUserId));
            bundle.putString("page", String.valueOf(page));
            String url = channel + ApiUrls.URL_USER_TIMELINE;
            Handler handler = getDefaultHandler();
            http.setShowProgress(false);
            // Flag 3 selects the timeline branch of onResult2.
            http.sendRequest(url, 3, bundle, res, handler);
        }
    }

    /**
     * 执行拉取上传用户信息 里面包含宝宝信息
     *
     * @param selUserId 请求用户的user_id
     */
    public void loadUserInfo(Long selUserId) {
        if (selUserId > 0) {
            // Mode 1 already shows the cached user from getApp(), so the loading view is shown
            // only for the other modes.
            if (pageMode != 1) {
                showLoading();
            }
            HttpRequest http = new HttpRequest(this);
            BaseResult res = new BaseResult();
            Bundle bundle = getBaseParams();
            bundle.putString("user_id", String.valueOf(selUserId));
            String url = channel + ApiUrls.URL_USER_INFO;
            Handler handler = getDefaultHandler();
            http.setShowProgress(false);
            // Flag 0 selects the user info branch of onResult2.
            http.sendRequest(url, 0, bundle, res, handler);
        }
    }

    @Override
    protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
        super.onResult2(baseResult, flag, url, jsonResult, fromCache);
        // Runs for every flag, so the footer and loading view are hidden whichever request
        // finished.
        footerView.setVisibility(View.GONE);// 隐藏底部更多
        hideLoadingView();// 隐藏进度条
        if (flag == 0) {// 刷新用户信息
            if (jsonResult != null) {
                try {
                    JSONObject json = new JSONObject(jsonResult);
                    // A missing "success" key throws JSONException, which is caught below, so
                    // nothing on screen changes.
                    boolean success = json.getBoolean("success");
                    if (success) {
                        UserInfoVO user = AvatarParser.parseUserInfo(jsonResult);
                        // A parsed user without a positive user_id counts as a failed login and
                        // shows a toast instead of updating the header.
                        if (user != null && user.user_id > 0) {
                            userInfo = user;

                            refreshHeader();
                            // 个人自己的登录，则刷新全局登录信息，并且更新缓存中的头像信息
                            if (pageMode == 1) {
                                // sid and skey are saved only when the response carries a positive
                                // sid; otherwise the stored session values stay as they were.
                                if (json.optLong("sid") > 0) {// 新登录身份信息
                                    AppPreferences.saveSid(getApplication(), String.valueOf(json.optLong("sid")));
                                    AppPreferences.saveSkey(getApplication(), String.valueOf(json.optLong("skey")));
                                }

                                AppPreferences.saveUserId(getApplication(), user.user_id);

                                getApp().setUserInfo(user);
                                // The raw response is cached under "loginJsonInfo" so the
                                // logged-in user's data is kept with the new info.
                                CacheUtils.putString(this, "loginJsonInfo", jsonResult);
                            }

                            // The pull-to-refresh indicator is stopped only on this path, after a
                            // valid user was parsed.
                            stopRefreshing();// 停止下拉更新
                        } else {
                            showToast("登录失败");
                        }
                    } else {
                        showToast(json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (flag == 3) {// 加载时间线
            // currentPage is 0 only after a reload, so the list is emptied and paging turned back
            // on before the first page is added.
            if (currentPage == 0) {
                // 如果是重载则清空adapter
                timelineAdapter.clearItems();
                hasMoreData = true;
            }
            isLoading = false;
            List<TopicItemVO> list = AvatarParser.parseTopicList(jsonResult);
            // An empty or unparseable page ends paging. hasMoreData stays false until the next
            // reload sets it back to true.
            if (list == null || list.size() < 1) {// 已加载了所有数据
                // Example: currentPage is 1 and page 2 comes back empty, so hasMoreData turns
                // false and currentPage stays 1.
                hasMoreData = false;
            } else {
                // A one-item page is shown and advances currentPage like any other page.
                if (list != null && list.size() == 1) {
                    // Example trace: a reload sets currentPage to 0 and asks for page 1; that
                    // result clears the list, appends its items and moves currentPage to 1, so the
                    // next scroll request asks for page 2.
                    currentPage++;
                    // 当数组中就一个数据的时候也添加上
                    timelineAdapter.addItems(list);
                } else {
                    // currentPage advances on every non-empty page. With currentPage
                    // at 2, the next scroll request asks for page 3.
                    currentPage++;
                    timelineAdapter.addItems(list);
                }
            }
        } else if (flag == 1) {
            // Flag 1 is the avatar upload response. The new URLs are written into the shared user
            // info held by getApp(), which the avatar dialog in mode 1 relies on being set.
            String avatar = AvatarParser.parseAvatar100(jsonResult);
            getApp().getUserInfo().avatar100 = avatar;
            String avatar160 = AvatarParser.parseAvatar160(jsonResult);
            getApp().getUserInfo().avatar160 = avatar160;
            Bitmap bitmap = imageLoader.displayImage(AvatarParser.parseAvatar100(jsonResult), headImageView, new AsyncImgLoadEngine.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap imageBitmap, String imageUrl) {
                    headImageView.setImageBitmap(BitmapUtil.toRoundBitmap(imageBitmap));
                }

                @Override
                public void onFailure(Bitmap imageBitmap, String imageUrl) {

                }
            }, 1);
            // A cached bitmap is shown at once; otherwise the cropped photo in cameraFile stands
            // in until the download callback replaces it.
            if (bitmap != null) {
                headImageView.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
            } else {
                headImageView.setImageBitmap(BitmapUtil.toRoundBitmap(BitmapFactory.decodeFile(cameraFile.getAbsolutePath())));
            }
        }
    }

    /**
     * 执行加载用户头像 宝宝信息等
     *
     * @param user_name
     * @param avatar
     */
    public void showUserHeader(String user_name, String avatar) {
        // A returned bitmap is drawn at once; when it is null, the onSuccess callback draws the
        // download later.
        Bitmap bitmap = imageLoader.displayImage(avatar, headImageView, new AsyncImgLoadEngine.ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap imageBitmap, String imageUrl) {
                headImageView.setImageBitmap(BitmapUtil.toRoundBitmap(imageBitmap));
            }

            @Override
            public void onFailure(Bitmap imageBitmap, String imageUrl) {

            }
        }, 1);
        if (bitmap != null) {
            headImageView.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
        } else {
            // Until the download arrives, the default head image is shown in round form.
            headImageView.setImageBitmap(BitmapUtil.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_user_head)));
        }
        nickNameView.setText(user_name);
    }

    /**
     * 更新用户基本信息
     */
    public void refreshHeader() {
        // 中间信息模式
        if (pageMode == 1 || pageMode == 2) {
            // Modes 1 and 2 draw the real user; the else branch below covers mode 0.
            if (userInfo != null) {
                babyNoticeView.setVisibility(View.VISIBLE);
                // 平稳过度用默认图片
                Bitmap bitmap = imageLoader.displayImage(userInfo.avatar100, headImageView, new AsyncImgLoadEngine.ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap imageBitmap, String imageUrl) {
                        headImageView.setImageBitmap(BitmapUtil.toRoundBitmap(imageBitmap));
                    }

                    @Override
                    public void onFailure(Bitmap imageBitmap, String imageUrl) {

                    }
                }, 1);
                // Same pattern as showUserHeader: a cached bitmap right away, the default head
                // image otherwise, and the callback replaces either one later.
                if (bitmap != null) {
                    headImageView.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
                } else {
                    try {

                        // Decoding the default image can run out of memory; the error is only
                        // reported to statistics and the old image stays.
                        headImageView.setImageBitmap(BitmapUtil.toRoundBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.default_user_head)));
                    } catch (OutOfMemoryError e) {
                        StatisticsUtil.onEvent(this, "oom_catch_header_img_default");
                    }
                }
                nickNameView.setText(userInfo.user_name);
                // score is text; an empty or null value shows "0".
                beansView.setText(TextUtils.isEmpty(userInfo.score) ? "0" : "" + userInfo.score);// 设置萌萌帮分数
                // Counts of 0 or less all show "0".
                flowersView.setText((userInfo != null && userInfo.flowers > 0) ? "" + userInfo.flowers : "0");
                buildingNumView.setText((userInfo != null && userInfo.buildings > 0) ? "" + userInfo.buildings : "0");
                favoriteNumView.setText((userInfo != null && userInfo.favs > 0) ? "" + userInfo.favs : "0");
                badgeNumView.setText((userInfo != null && userInfo.badgets > 0) ? "" + userInfo.badgets : "0");

                // 地址信息
                String address = (userInfo != null && userInfo.province != null && !userInfo.province.equals("")) ? (userInfo.province + "," + userInfo.city + (TextUtils.isEmpty(userInfo.area) ? "" : ("," + userInfo.area))) : "";
                // Built above as province, city and, when area is not empty, area, joined by
                // commas, e.g. "P,C" or "P,C,A". A null or empty province gives an empty address.
                addressView.setText(address);
                // 宝宝信息
                StringBuffer info = new StringBuffer();
                if (pageMode == 1) {
                    if (userInfo.babies != null && userInfo.babies.size() > 0) {
                        // Math.round(size * random) ranges from 0 to size inclusive, so it needs
                        // clamping. Example: 2 babies and random 0.8 give round(1.6) = 2, which
                        // the check below lowers to index 1.
                        int i = (int) Math.round(userInfo.babies.size() * Math.random());
                        if (i < 0) {
                            i = 0;
                        }
                        if (i > userInfo.babies.size() - 1) {
                            i = userInfo.babies.size() - 1;
                        }
                        info.append(userInfo.babies.get(i).baby_info);// 随机第i个宝宝信息
                        if (userInfo.babies.get(i).yuer != null && userInfo.babies.get(i).yuer.size() > 0) {// 宝宝育儿信息块
                            try {
                                // Any missing yuer section or title is swallowed, leaving only the
                                // baby info text.
                                info.append("~" + userInfo.babies.get(i).yuer.get(0).sections.get(0).section_title);
                            } catch (Exception e) {

                            }
                        }
                    } else if (userInfo.babies == null || userInfo.babies.size() <= 0) {
                        // With no babies the notice shows a pregnancy-preparation prompt, which
                        // the click handler answers by opening YuerInfoActivity.
                        info.append("备孕期间，这些方面要注意哦~");
                    }
                    babyNoticeView.setText(info.toString());
                    babyNoticeView.setClickable(true);
                } else {
                    // On another user's page the notice is the first baby plus any greeting. It is
                    // not clickable and its compound drawables are removed.
                    if (userInfo.babies != null && userInfo.babies.size() > 0) {
                        info.append(userInfo.babies.get(0).baby_info);// 第一个宝宝信息
                        if (userInfo.greetings != null && userInfo.greetings.length() > 0) {
                            info.append("~" + userInfo.greetings);
                        }
                        babyNoticeView.setText(info.toString());
                        babyNoticeView.setClickable(false);
                        babyNoticeView.setCompoundDrawables(null, null, null, null);
                    } else {
                        info.append("备孕中~");
                        if (userInfo.greetings != null && userInfo.greetings.length() > 0) {
                            info.append("~" + userInfo.greetings);
                        }
                        babyNoticeView.setText(info.toString());
                        babyNoticeView.setClickable(false);
                        babyNoticeView.setCompoundDrawables(null, null, null, null);
                    }
                }
            }
        } else {
            // Mode 0: the header gets fixed counts and the default head image, and the list gets
            // two hard-coded topics.
            babyNoticeView.setVisibility(View.INVISIBLE);
            try {
                headImageView.setImageBitmap(BitmapUtil.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_user_head)));
            } catch (OutOfMemoryError e) {
                StatisticsUtil.onEvent(this, "oom_catch_header_img_default");
            }
            // 未登录时显示示例数据
            babyNoticeView.setVisibility(View.VISIBLE);
            babyNoticeView.setClickable(false);
            babyNoticeView.setText("沐沐9个月14天啦～会叫妈妈了！");
            buildingNumView.setText("2");
            favoriteNumView.setText("186");
            badgeNumView.setText("8");
            beansView.setText("31587");
            flowersView.setText("2540");

            // Added straight to the adapter; refreshByManualLogin clears them when a login turns
            // the page into mode 1.
            List<TopicItemVO> list = new ArrayList<TopicItemVO>();

            TopicItemVO ti1 = new TopicItemVO();
            // A negative _id makes getView show no reply count and ignore taps on this row.
            ti1._id = -1;
            ti1.title = "宝宝哭的时候大家是怎么哄的？";
            ti1.cat = 0;
            ti1.max_post_id = 256;
            ti1.time_str = "";
            ti1.time = "19:40";
            ti1.date = "2013-4-29";
            ti1.user_id = 0;
            ti1.bang_title = "2012年10月帮";
            ti1.bang_id = 0;
            ti1.posts = 256;
            list.add(ti1);

            TopicItemVO ti2 = new TopicItemVO();
            // A positive _id makes this row show its reply count and open TopicDetailListActivity
            // with topicId 2 when tapped.
            ti2._id = 2;
            ti2.title = "我家宝宝的百变表情！";
            ti2.cat = 0;
            ti2.max_post_id = 0;
            ti2.time_str = "";
            ti2.time = "10:25";
            ti2.date = "2013-5-31";
            ti2.user_id = 0;
            ti2.bang_title = "宝宝秀场";
            ti2.bang_id = 0;
            ti2.posts = 358;
            // Drawable ids in snapImgResourceList make getView draw thumbnails from local
            // resources instead of loading URLs.
            ti2.snapImgResourceList.add(R.drawable.bb1);
            ti2.snapImgResourceList.add(R.drawable.bb2);
            ti2.snapImgResourceList.add(R.drawable.bb3);
            list.add(ti2);

            timelineAdapter.addItems(list);
        }
    }

    @Override
    public void onClick(View v) {
        // personal_center_level also routes here but has no case, so taps on it fall through to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.personal_center_building:// 我成功盖的楼
                if (pageMode == 1 || pageMode == 2) {
                    StatisticsUtil.onEvent(this, "TrackingProfileBuilding");
                    // userInfo is passed whole in the intent so the building list can read this
                    // user's data.
                    startActivity(new Intent(this, BuildingListActivity.class).putExtra("user", userInfo));
                }
                break;
            case R.id.personal_center_favorite:// 我对帮的收藏
                if (pageMode == 1) {
                    StatisticsUtil.onEvent(this, "TrackingProfileFavorite");
                    // fromType 2 is what this screen passes to open BangItemListActivity for
                    // favorites.
                    startActivity(new Intent(this, BangItemListActivity.class).putExtra("fromType", 2));
                }
                break;
            // userId + "" always has at least one character, so in practice only the mode check
            // gates the badge list.
            case R.id.personal_center_badge:// 我的徽章
                // 自己和他人的个人中心均可查看
                if ((pageMode == 1 || pageMode == 2) && !TextUtils.isEmpty(userId + "")) {
                    StatisticsUtil.onEvent(this, "TrackingProfileBadge");
                    startActivity(new Intent(this, BadgetListActivity.class).putExtra("user_id", userId + "").putExtra("user_name",
                            userInfo.user_name));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开启一个发送或接受私信页面
     *
     * @param view
     */
    public void personalCenterMessageClicked(View view) {
        // Only another user's page offers private messages, and only once userId and userInfo are
        // set.
        if (pageMode == 2) {
            if (userId > 0 && userInfo != null) {
                // 需要登陆
                if (checkLogin()) {
                    // The activity is opened only when checkLogin() returns true.
                    startActivity(new Intent(this, MyMsgRecordListActivity.class).putExtra("msg_user_id", userId).putExtra("msg_user_name",
                            userInfo.user_name));
                }
            }
        }

    }

    /**
     * 修改头像
     *
     * @param v 控件itemviews
     */
    public void onHeadImgClick(View v) {
        // Only the logged-in user's own page can change its avatar.
        if (pageMode == 1) {
            new AlertDialog.Builder(this).setTitle(R.string.choose_photo).setItems(R.array.photoSelectList,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index in R.array.photoSelectList: 0 opens the camera, 1
                            // the gallery, and any other index does nothing.
                            switch (which) {
                                case 0:// 打开相机
                                    openCamera();
                                    break;
                                case 1:// 相册选择
                                    openGallery();
                                    break;
                                default:
                                    break;
                            }

                        }
                    }).create().show();
        }
    }

    /**
     * 宝宝信息管理
     *
     * @param v
     */
    public void personalCenterBabyBoticeInfoClicked(View v) {
        if (userInfo != null) {
            if (pageMode == 1) {
                // Users with babies open the baby list; users without any open YuerInfoActivity.
                if (userInfo.babies != null && userInfo.babies.size() > 0) {
                    // 宝宝信息
                    startActivity(new Intent(this, BabyListActivity.class).putExtra("user", userInfo));
                } else if (userInfo.babies == null || userInfo.babies.size() <= 0) {
                    // 宝宝信息
                    startActivity(new Intent(this, YuerInfoActivity.class));
                }
                // Logged for mode 1 taps whichever activity was opened.
                StatisticsUtil.onEvent(this, "TrackingProfileBaby");
            }
        }
    }

    /**
     * 上传用户的头像
     *
     * @param path
     */
    public void uploadAvatar(String path) {
        // The loading view stays up until onResult2 hides it when the flag 1 response arrives.
        showLoading();
        HttpRequest http = new HttpRequest(this);
        BaseResult res = new BaseResult();
        Bundle bundle = getBaseParams();
        // The path is stored under a key made of BaseConst.filePrefix and "file", alongside the
        // base params.
        bundle.putString(BaseConst.filePrefix + "file", path);
        String url = channel + ApiUrls.URL_UPLOAD_AVATAR;
        Handler handler = getDefaultHandler();
        http.setShowProgress(false);
        // Flag 1 routes the response to the avatar branch of onResult2.
        http.uploadFile(url, 1, bundle, res, handler);
    }

    /**
     * 打开系统拍照
     */
    private void openCamera() {
        // The photo goes to cameraFile on external storage, so nothing is launched without an SD
        // card.
        if (StorageUtil.hasSdCard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full-size photo into cameraFile, which the
            // crop step then reads.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            // Request code 200 is the camera branch in onActivityResult.
            startActivityForResult(intent, 200);
            waitingForResult = true;
        } else {
            ToastUtil.show(this, "SD卡已卸载或不存在");
        }
    }

    /**
     * 打开系统图库
     */
    private void openGallery() {
        if (StorageUtil.hasSdCard()) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Request code 201 is the gallery branch in onActivityResult, which reads the chosen
            // image from the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            intent.putExtra("return-data", true);
            intent.putExtra("noFaceDetection", true);
            startActivityForResult(intent, 201);
            waitingForResult = true;
        } else {
            ToastUtil.show(this, "SD卡已卸载或不存在");
        }
    }

    /**
     * 裁剪图片
     *
     * @param uri
     * @param path
     * @param h
     * @param w
     */
    protected void cropImage(Uri uri, Uri path, int h, int w) {
        if (StorageUtil.hasSdCard()) {
            // Launches the system crop action. On devices without it, startActivityForResult
            // throws, and the callers in onActivityResult catch that and scale the uncropped image
            // instead.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // h goes to outputX and w to outputY; every caller passes 600 for both, so the order
            // does not matter there.
            intent.putExtra("outputX", h);
            intent.putExtra("outputY", w);
            intent.putExtra("scale", true);
            // return-data false means the crop result is written to path, not returned in the
            // intent.
            intent.putExtra("return-data", false);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, path);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // Request code 300 is the crop branch in onActivityResult.
            startActivityForResult(intent, 300);
            waitingForResult = true;
        } else {
            ToastUtil.show(this, "SD卡已卸载或不存在");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared before the checks below; cropImage sets it again when this result starts a crop,
        // which keeps onResume from reloading in between.
        waitingForResult = false;
        LogUtil.logDebug(PersonalCenterTab.class.getSimpleName(), "requestCode : " + requestCode + " ,  resultCode :" + resultCode);
        hideLoadingView();
        // 相机返回
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // 拍照
            try {
                Uri uri = Uri.fromFile(cameraFile);
                // The same Uri is input and output, so the crop overwrites the camera photo in
                // cameraFile.
                cropImage(uri, uri, 600, 600);
            } catch (Exception e) {
                showLoading();
                if (StorageUtil.hasSdCard()) {
                    // Fallback when no crop activity can be started: the uncropped photo is scaled
                    // and handed to messageHandler for upload.
                    new PhotoScaleTask(this, Uri.fromFile(cameraFile), 1, messageHandler).execute();
                } else {
                    showTip("存储卡不可用,请检查存储卡！");
                }
            }
            // 相册图库
        } else if (requestCode == 201 && resultCode == RESULT_OK) {
            // Some galleries return the image Uri in getData, and others only as the intent's
            // action string, handled in the next branch.
            if (data.getData() != null) { // 部分手机适配
                try {
                    cropImage(data.getData(), Uri.fromFile(cameraFile), 600, 600);
                } catch (Exception e) {
                    showLoading();
                    if (StorageUtil.hasSdCard()) {
                        new PhotoScaleTask(this, data.getData(), 1, messageHandler).execute();
                    } else {
                        showTip("存储卡不可用,请检查存储卡！");
                    }

                }
            } else if (data.getAction() != null) { // 部分手机无bundle
                try {

                    // The action string is parsed as a Uri; the crop result still goes to
                    // cameraFile.
                    cropImage(Uri.parse(data.getAction()), Uri.fromFile(cameraFile), 600, 600);
                } catch (Exception e) {
                    showLoading();
                    if (StorageUtil.hasSdCard()) {
                        new PhotoScaleTask(this, Uri.parse(data.getAction()), 1, messageHandler).execute();
                    } else {
                        showTip("存储卡不可用,请检查存储卡！");
                    }
                }
            } else {
                ToastUtil.show(getBaseContext(), "");
            }
            // 图片裁剪返回
        } else if (requestCode == 300 && resultCode == RESULT_OK) {
            showLoading();
            if (StorageUtil.hasSdCard()) {
                // The crop wrote to cameraFile, so that file is scaled; the result goes through
                // messageHandler to UploadResultHandler and then to the upload.
                new PhotoScaleTask(this, Uri.fromFile(cameraFile), 1, messageHandler).execute();
            } else {
                showTip("存储卡不可用,请检查存储卡！");
            }
        } else {
            // Cancelled or unknown results reload userInfo from getApp() unless this is another
            // user's page.
            hideLoadingView();
            if (pageMode != 2) {
                userInfo = getApp().getUserInfo();
            }
        }
    }

    /**
     * 时间线适配器
     */
    public class TimelineAdapter extends BaseAdapter {

        /**
         * Replaced, not cleared, by clearItems; addItems may adopt a caller's list directly when
         * this is null.
         */
        private List<TopicItemVO> items;
        private PersonalCenterTab owner;

        public TimelineAdapter(Context context, List<TopicItemVO> list) {
            items = list;
            owner = (PersonalCenterTab) context;
        }

        @Override
        public int getCount() {
            return (items == null && items.size() <= 0) ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        /**
         * 获取当前position项的数据
         *
         * @param position
         * @return
         */
        public TopicItemVO getItemAt(int position) {
            return (items == null && items.size() <= 0) ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (items == null && items.size() <= 0) ? 0 : position;
        }

        /**
         * 更新数组 添加集合
         *
         * @param list
         */
        public void addItems(List<TopicItemVO> list) {
            if (list != null && list.size() > 0) {
                if (items == null) {
                    // The caller's list becomes the backing list itself, so later additions change
                    // that list too.
                    items = list;
                } else {
                    items.addAll(list);

                }
                notifyDataSetChanged();
            }
        }

        /**
         * 清除列表项
         */
        public void clearItems() {
            // A new list is set, so a list previously passed in is left untouched.
            items = new ArrayList<TopicItemVO>();
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row's item is final because the click listener below captures it.
            final TopicItemVO item = items.get(position);
            if (item != null) {
                // New rows get a holder of their views once; recycled rows reuse it through
                // getTag.
                if (convertView == null) {
                    TimelineViewHolder holder = new TimelineViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.item_personal_center_timeline, null);

                    // 标题
                    TextView bangTitle = (TextView) convertView.findViewById(R.id.item_personal_center_timeline_bang_title);

                    // 盖楼数
                    TextView buildingNum = (TextView) convertView.findViewById(R.id.item_personal_center_timeline_building_num);

                    // 主题标题
                    TextView topicTitle = (TextView) convertView.findViewById(R.id.item_personal_center_timeline_topic_title);

                    // 时间描述
                    TextView timeStr = (TextView) convertView.findViewById(R.id.item_personal_center_timeline_time_str);

                    // 小时
                    TextView time = (TextView) convertView.findViewById(R.id.item_personal_center_timeline_time);

                    // 年份
                    TextView year = (TextView) convertView.findViewById(R.id.item_personal_center_timeline_year);

                    // 左侧线条
                    View layoutView = convertView.findViewById(R.id.item_personal_center_timeline_layout);

                    // 快照列表
                    LinearLayout imgContainer = (LinearLayout) convertView.findViewById(R.id.item_personal_center_timeline_img_container);

                    holder.bangTitleView = bangTitle;
                    holder.buildingNumView = buildingNum;
                    holder.topicTitleView = topicTitle;
                    holder.timeStrView = timeStr;
                    holder.timeView = time;
                    holder.yearView = year;
                    holder.layoutView = layoutView;
                    holder.imgContainer = imgContainer;
                    convertView.setTag(holder);
                }

                TimelineViewHolder holder = (TimelineViewHolder) convertView.getTag();
                // The text is set before the checks so the today comparison below reads it.
                // Example: two rows in a row with the same time_str hide the second one's label.
                holder.timeStrView.setText(item.time_str);
                // 与上一条时间描述相同，或时间描述为空时，不显示时间描述
                if ((position > 0 && item.time_str != null && items.get(position - 1) != null && item.time_str.equals(items.get(position - 1).time_str))
                        || item.time_str.equals("")) {
                    holder.timeStrView.setVisibility(View.INVISIBLE);
                } else {
                    // The year comes from the first four characters of date and is set only when
                    // the time label is shown.
                    holder.yearView.setText(item.date.substring(0, 4));// 显示当前日期
                    holder.timeStrView.setVisibility(View.VISIBLE);
                }
                // 如果当前时间描述等于今天的日期，则显示“今天”
                if (holder.timeStrView.getText().toString().equals(DateUtils.format(new Date()).substring(5, 10))) {
                    // 今天
                    holder.timeStrView.setText("今天");
                }
                // Two checks above: a label equal to characters 5 to 9 of DateUtils.format(now) is
                // replaced by "今天".
                holder.bangTitleView.setText(item.bang_title);
                // Positive ids are real topics with a reply count and an ellipsized title; others
                // get neither.
                if (item._id > 0) {
                    holder.buildingNumView.setText(item.posts + "回复");
                    holder.topicTitleView.setMinLines(1);
                    holder.topicTitleView.setEllipsize(TextUtils.TruncateAt.END);
                } else {// 自定义主题
                    holder.buildingNumView.setText("");
                    holder.topicTitleView.setMinLines(1);
                    holder.topicTitleView.setEllipsize(null);
                }
                holder.timeView.setText(item.time);
                holder.topicTitleView.setText(item.title);
                // 年份分割线显示
                if (item.date != null && (position > 0)) {
                    // The divider shows only when this row's year differs from the previous row's;
                    // row 0 keeps whatever visibility its view had.
                    String year = item.date.substring(0, 4);
                    String previousYear = items.get(position - 1).date.substring(0, 4);
                    if (year.equals(previousYear)) {
                        holder.layoutView.setVisibility(View.GONE);
                    } else {
                        holder.layoutView.setVisibility(View.VISIBLE);
                    }
                }

                if (holder.imgContainer != null) {
                    // Recycled rows still hold the previous item's thumbnails, so the container is
                    // emptied before refilling.
                    holder.imgContainer.removeAllViews();
                    // 假数据显示快照
                    if (item.snapImgResourceList != null && item.snapImgResourceList.size() > 0) {
                        holder.imgContainer.setVisibility(View.VISIBLE);
                        int n = item.snapImgResourceList.size();
                        // Each thumbnail is 55dp square with a 6dp left margin and 5dp on the
                        // other sides.
                        int margin = DensityUtil.dip2px(getBaseContext(), 5);
                        for (int j = 0; j < n; j++) {
                            int imgUrl = item.snapImgResourceList.get(j);
                            ImageView iv = new ImageView(getBaseContext());
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getBaseContext(),
                                    55), DensityUtil.dip2px(getBaseContext(), 55));
                            lp.setMargins(DensityUtil.dip2px(getBaseContext(), 6), margin, margin, margin);
                            iv.setLayoutParams(lp);
                            // The tag is the drawable id here and the URL in the next branch.
                            iv.setTag(imgUrl);
                            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);// 缩放到短边
                            iv.setImageResource(imgUrl);
                            holder.imgContainer.addView(iv);
                        }
                    } else if (item.snapImgList != null && item.snapImgList.size() > 0) {
                        holder.imgContainer.setVisibility(View.VISIBLE);
                        int n = item.snapImgList.size();
                        int margin = DensityUtil.dip2px(getBaseContext(), 5);
                        for (int j = 0; j < n; j++) {
                            String imgUrl = item.snapImgList.get(j);
                            ImageView iv = new ImageView(getBaseContext());
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getBaseContext(),
                                    55), DensityUtil.dip2px(getBaseContext(), 55));
                            lp.setMargins(DensityUtil.dip2px(getBaseContext(), 6), margin, margin, margin);
                            iv.setLayoutParams(lp);
                            iv.setTag(imgUrl);
                            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);// 缩放到短边
                            // ImageDisplayer loads the URL into the view, showing
                            // ic_default_normal until then.
                            imageDisplayer.display(iv, imgUrl, R.drawable.ic_default_normal);
                            holder.imgContainer.addView(iv);
                        }
                    } else {
                        holder.imgContainer.setVisibility(View.GONE);
                    }
                }

                // The listener is set on every bind, so a recycled row always opens the item it
                // currently shows.
                convertView.findViewById(R.id.item_personal_center_timeline_right_panel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item._id > 0) {
                            Intent i = new Intent(PersonalCenterTab.this, TopicDetailListActivity.class);
                            i.putExtra("bangId", String.valueOf(item.bang_id));
                            i.putExtra("topicId", String.valueOf(item._id));
                            i.putExtra("topicTitle", String.valueOf(item.title));
                            // is_building is passed on as fromType unchanged.
                            i.putExtra("fromType", item.is_building);
                            // 带上该主题记录的帖子位置
                            String postId = CacheUtils.getString(PersonalCenterTab.this, String.valueOf(item._id));
                            // Reopens the topic at the post position cached under the topic id,
                            // but only when that cached value is numeric.
                            if (postId != null && NumberUtil.isNumber(postId)) {
                                i.putExtra("post_id", Integer.parseInt(postId));
                            }
                            startActivity(i);
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * 复用缓存
         */
        class TimelineViewHolder {
            public TextView bangTitleView;
            public TextView buildingNumView;
            public TextView topicTitleView;
            public TextView yearView;
            public TextView timeView;
            public TextView timeStrView;
            public View layoutView;
            public LinearLayout imgContainer;
        }
    }

    /**
     * 上传头像：handler
     */
    class UploadResultHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 事务处理完成后，执行上传
                case 1:
                    // arg1 1 signals that scaling failed; the tip tells the user the photo must be
                    // at least 160 pixels high and wide.
                    if (msg.arg1 == 1) {// 图片处理出错
                        hideLoadingView();
                        showTip("头像照片高宽不得小于160像素，请重新上传～");
                    } else {
                        // On success obj carries the scaled bitmap and the file path that
                        // uploadAvatar sends.
                        PhotoScaleTask.PhotoScaleResult bi = (PhotoScaleTask.PhotoScaleResult) msg.obj;
                        if (bi.bitmap != null) {
                            Bitmap bitmap = bi.bitmap;
                            headImageView.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
                        }
                        // The upload runs even when no bitmap came back, as long as a path is
                        // present.
                        uploadAvatar(bi.path);
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 加载更多数据需要同时满足：
        // 1.监听器检测到底部了
        // 2.当前停止滚动了
        // 3.当前不是正在加载
        // 4.还有更多数据需要加载
        if (scrollState == SCROLL_STATE_IDLE && timelineAdapter.getCount() > 0) {
            // 5.非登陆模式
            if (pageMode != 0) {
                // shouldLoadMore is set by onScroll; more than 5 adapter rows are needed, so a
                // short first page never triggers paging.
                if (shouldLoadMore && !isLoading && hasMoreData && timelineAdapter.getCount() > 5) {
                    // 加载更多数据
                    loadTimeline(userId, currentPage + 1);
                    // Reset after one request so a single idle event cannot ask for the same page
                    // twice.
                    shouldLoadMore = false;
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 如果需要翻页必须满足：非登陆模式、列表底部、当前数据List不是正在加载、有更多数据需要加载
        if (pageMode != 0 && (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= (totalItemCount - 1)) && !isLoading && hasMoreData && timelineAdapter.getCount() > 5) {
            // Example: 12 rows in total, first visible 3, 8 visible: 3 + 8 = 11 is at least 12 -
            // 1, so the flag is set if the other checks pass.
            shouldLoadMore = true;
        } else {
            shouldLoadMore = false;
        }
    }

    /**
     * 结束下拉刷新和上拉加载更多
     */
    public void stopRefreshing() {
        // Called after a valid user info response and after a mode 0 refresh, so the pull
        // indicator does not spin forever in those cases.
        timelineListView.stopRefresh();
        timelineListView.stopLoadMore();
        timelineListView.setRefreshTime("刚刚");
        timelineListView.notifyLoadMore(false);
    }

    @Override
    public void onListViewRefresh() {
        // Same steps as onResume, so a pull while the camera, gallery or crop is pending does
        // nothing.
        if (!waitingForResult) {
            if (pageMode == 0) {// 未登录
                if (!isLogin()) {
                    loginLayout.setVisibility(View.VISIBLE);
                    // Mode 0 sends no request, so the indicator is stopped here instead of in
                    // onResult2.
                    stopRefreshing();
                }
            } else
            // 注册登录
            {
                // Mode 1 draws the cached user at once, then reloads user info and page 1 of the
                // timeline.
                if (pageMode == 1) // 如果是当前登录用户，则加载用户信息
                {
                    //判断是否为当前登录用户，
                    if (isLogin() && getApp().getUserInfo() != null && getApp().getUserInfo().user_id > 0) {
                        userInfo = getApp().getUserInfo();
                        refreshHeader();
                    }
                    loadUserInfo(userId);
                    // 拉取讨论组时间线
                    currentPage = 0;
                    loadTimeline(userId, currentPage + 1);
                } else if (pageMode == 2)// 其它用户
                {
                    // 暂存和显示用户信息
                    String user_name = getIntent().getStringExtra("user_name");
                    String user_avatar = getIntent().getStringExtra("user_avatar");
                    showUserHeader(user_name, user_avatar);
                    // 判断网络是否连接
                    if (!NetworkUtils.isConnected(getBaseContext())) {
                        ToastUtil.show(getBaseContext(), "无网络连接");
                        finish();
                    } else {
                        loadUserInfo(userId);
                        // 拉取讨论组时间线
                        currentPage = 0;
                        loadTimeline(userId, currentPage + 1);
                    }
                }

                loginLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onListViewLoadMore(int type) {
    }

    @Override
    protected void onListIdle() {
        // 刷新
        super.onListIdle();
        // Rebinding the visible rows when the list goes idle reapplies the time labels and images.
        timelineAdapter.notifyDataSetChanged();
    }

}
