/*
 * Runs a bang's topic-list screen: a header with the bang's counts and a join button, optional
 * rank and quality-topic modules, and a ViewPager with one BangTopicListFragment per tag.
 * loadTopics sends request code 0 with a handler that carries allow_update_banglist.
 * onResultWithParams parses the reply and binds the header; it then builds the pager on the first
 * load or when a rebuild is allowed, and otherwise only re-notifies the adapter. Join and quit go
 * through postBangRequest with code 2 and are handled in onResult2, which updates joined and
 * canPost, posts a JoinEvent and re-saves the user's bang list. The "REFRSH_TOPIC_LIST" broadcast
 * only sets needRefresh; onResume then reloads the first tab.
 */
package com.prinodor.mmbang.bang.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.CreateTopicActivity;
import com.prinodor.mmbang.bang.view.BangJXView;
import com.prinodor.mmbang.bang.view.BangMMRank;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.bang.model.GetMyBangRequest;
import com.prinodor.mmbang.business.bang.model.GetMyBangResponse;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.BangExVO;
import com.prinodor.mmbang.vo.BangTagsVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.JoinEvent;
import com.prinodor.mmbang.vo.QualityTopicsVo;
import com.prinodor.mmbang.vo.RankVo;
import com.prinodor.mmbang.widget.CustomDialogTools;
import com.prinodor.mmbang.widget.pager.PagerSlidingTabStrip;
import com.prinodor.mmbang.widget.scrollablelayout.MyScrollableLayout;
import com.prinodor.mmbang.widget.scrollablelayout.ScrollableLayout;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import unnamed.ActionManager;
import unnamed.ApiUrls;
import unnamed.BangApi;
import unnamed.BangTopicListFragment;
import unnamed.BangTracker;
import unnamed.AppPreferences;
import unnamed.BanDialog;
import unnamed.BaseRequestProxy;
import unnamed.EmptyResultCallback;
import unnamed.ImageLoader;
import unnamed.JsonUtils;
import unnamed.LogUtil;

public class BangItemListActivityNew extends BaseActivity implements MyScrollableLayout.OnDispatchTouchEventListener,
            ScrollableLayout.OnScrollListener {

    private MyScrollableLayout scrollLayout;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private TagPagerAdapter pagerAdapter;

    private ImageView joinButton;
    private TextView tipText, userCountText, topicCountText;
    private RatioImageView iconImage;
    private ImageLoader imageLoader;
    private RelativeLayout postTopicLayout;

    private android.view.View headerView;
    private LinearLayout moduleContainer;
    private ViewGroup rootLayout;

    private BangMMRank rankView;
    private BangJXView topicsView;

    /**
     * Set from user_authority.is_joined on each load and flipped by successful join or quit
     * replies; it picks the join button image and gates posting.
     */
    private boolean joined = false;
    /**
     * True only when the reply carries can_post false; a missing can_post leaves it false.
     */
    private boolean banned = false;
    /**
     * Set from user_authority.new_post == 1 on load and set to true after a successful join;
     * posting needs both this and joined.
     */
    private boolean canPost;
    /**
     * Set when the user picks "join and post", so that a successful join reply reopens
     * onNewTopicClick; cleared after any successful join or quit reply.
     */
    private boolean joinThenPost;
    /**
     * Written by refreshReceiver and consumed once in onResume.
     */
    private boolean needRefresh = false;
    private String bangId;
    /**
     * An optional intent extra, forwarded to the server as topic_id on every loadTopics call.
     */
    private String topicId;

    private String cachedJson; // 待传给Fragment用的缓存JSON
    private String document; // 新成员发帖时预填的内容

    /**
     * Also backs TagPagerAdapter, whose count, titles and fragments are read from bangInfo.tags,
     * so it must be non-null before setupPager runs.
     */
    private BangExVO bangInfo;
    private String bangTitle;
    private String banTips;
    private String appealUrl;

    private boolean fromHome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bang_item_list_new);

        imageLoader = new ImageLoader(this);

        showInfoButton();
        initViews();

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("REFRSH_TOPIC_LIST");
        // Registered here and unregistered in onDestroy; the action string must match the sender's
        // spelling exactly.
        registerReceiver(refreshReceiver, myIntentFilter);

        // Page 1, type 0 (full loading view, error view on failure), with a pager rebuild allowed.
        loadTopics(1, 0, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null)
            unregisterReceiver(refreshReceiver);
        // Removes the action view that onResume shows under the same key "3" in the same root
        // layout.
        ActionManager.getInstance().dismissActionView(this, "3", rootLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果需要更新，更新
        if (needRefresh) {
            if (pagerAdapter != null) {
                // FragmentPagerAdapter.instantiateItem returns the fragment the FragmentManager
                // already holds for position 0, or creates one through getItem. Only the first tab
                // is reloaded.
                BangTopicListFragment fragment = (BangTopicListFragment) pagerAdapter.instantiateItem(viewPager, 0);
                fragment.reload();
            }
            // Cleared even when the pager does not exist yet, so a broadcast received before the
            // first load is dropped.
            needRefresh = false;
        }
        showBangActionView();
    }

    private void showBangActionView() {
        ActionManager.getInstance().showActionView(this, "3", rootLayout);
    }

    @Override
    protected void refreshByManualLogin() {
        super.refreshByManualLogin();
        // Uses type 0 with allow_update_banglist false, so an existing pager is only re-notified,
        // while the header is bound again from the fresh reply.
        loadTopics(1, 0, false);
    }

    private void showInfoButton() {
        setRightButtonImageVisible(R.drawable.ic_bang_info);
    }

    @Override
    public void onRightNaviBtnClick(android.view.View v) {
        super.onRightNaviBtnClick(v);
        Intent i = new Intent();
        // BangInfoActivity reads the id from the "bangId" extra.
        i.setClass(this, BangInfoActivity.class);
        // 传入帮id bangId
        i.putExtra("bangId", bangId);
        i.putExtra("bangTitle", bangTitle);
        startActivity(i);
    }

    /**
     * The type is stored in the handler and comes back as the type argument of
     * onResultWithParam(s); type 0 shows the full loading view here and gets the retry view on
     * failure. The params map returns as savedParam.
     */
    public void loadTopics(int page, int type, boolean allow_update_banglist) {
        if (type == 0) {
            showLoading();
        }

        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();

        bundle.putString("bang_id", bangId);
        bundle.putString("page", String.valueOf(page));
        if (fromHome) {
            // Requests opened from home carry the extra _from_=home parameter.
            bundle.putString("_from_", "home");
        }
        if (topicId != null) {
            bundle.putString("topic_id", topicId);
        }

        String url = channel + ApiUrls.bangUrl;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("allow_update_banglist", allow_update_banglist);
        Handler handler = createHandler(type, -1, params);

        request.setAttachAuthId(false);
        request.requestGet(url, 0, bundle, result, handler);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            needRefresh = true;
        }
    };

    private void initViews() {
        Intent thisIntent = getIntent();
        // Both "bang_id" and "bangId" extras are accepted, with the snake_case one taking
        // precedence.
        bangId = thisIntent.getStringExtra("bang_id");
        if (bangId == null) {
            bangId = thisIntent.getStringExtra("bangId");
        }

        topicId = thisIntent.getStringExtra("topic_id");

        fromHome = thisIntent.getBooleanExtra("isFromHome", false);
        bangTitle = getIntent().getStringExtra("bangTitle");
        // The intent's title is shown until a reply supplies a non-empty bang title.
        showTitle(bangTitle);
        rootLayout = (ViewGroup) findViewById(R.id.layout);
        headerView = findViewById(R.id.header);
        moduleContainer = (LinearLayout) headerView.findViewById(R.id.ll_module_content);
        joinButton = (ImageView) findViewById(R.id.joinBtn);
        tipText = (TextView) findViewById(R.id.bangTip);
        userCountText = (TextView) findViewById(R.id.bangUserCount);
        topicCountText = (TextView) findViewById(R.id.bangTopicCount);
        iconImage = (RatioImageView) findViewById(R.id.bangIconImg);
        postTopicLayout = (RelativeLayout) findViewById(R.id.rl_post_topic_edit);
        // The post box is shown from the start; tapping it goes through the same login, ban and
        // membership checks as any other route to onNewTopicClick.
        postTopicLayout.setVisibility(android.view.View.VISIBLE);
        postTopicLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                onNewTopicClick(v);
            }
        });
    }

    private void bindBangInfo() {
        // An empty description leaves whatever text the tip view already has.
        if (!TextUtils.isEmpty(bangInfo.desc)) {
            tipText.setText(bangInfo.desc);
        }
        userCountText.setText("" + bangInfo.members);
        topicCountText.setText("" + bangInfo.topics);
        imageLoader.load(iconImage, bangInfo.icons.getW64(), R.drawable.ic_default_normal);
        joinButton.setImageResource(joined ? R.drawable.icon_joined3 : R.drawable.btn_joinbang);

        joinButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // One button toggles membership: it quits when joined and joins otherwise, and
                // either step happens only if checkLogin returns true.
                if (joined) {
                    if (checkLogin()) {
                        quitBang();
                    }
                }
                else {
                    if (checkLogin()) {
                        joinBang();
                    }
                }
            }
        });
    }

    private void setupPager() {
        scrollLayout = (MyScrollableLayout) findViewById(R.id.scrollableLayout);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        addAllTag();
        viewPager = (ViewPager) findViewById(R.id.mybang_viewpager);
        // Keeps one page on each side of the visible tab alive.
        viewPager.setOffscreenPageLimit(1);

        // Runs after addAllTag, so the adapter's count already includes the leading synthetic tag.
        bindPager(viewPager, tabStrip);

        scrollLayout.setOnScrollListener(this);
        scrollLayout.setDispatchTouchEventListener(this);

        if (!TextUtils.isEmpty(bangId) && bangInfo != null && bangInfo.tags != null && bangInfo.tags.size() > 0) {
            // After addAllTag, tag 0 is the inserted tag, so this records "全部" (or an empty title)
            // as the first selected tab.
            BangTracker.trackBangTagSwitch(bangId, "0", bangInfo.tags.get(0).title);
        }
    }

    private void bindPager(ViewPager viewPager, PagerSlidingTabStrip pagerSlidingTabStrip) {
        pagerAdapter = new TagPagerAdapter(getSupportFragmentManager());
        // Sets the adapter on the field rather than the parameter; they are the same object
        // because setupPager assigns the field and passes it in.
        this.viewPager.setAdapter(pagerAdapter);
        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int postion) {
                Log.e("onPageSelected", "page:" + postion);
                // The fragment for the selected page becomes MyScrollableLayout's current
                // scrollable container, so header scrolling follows the visible list.
                BangTopicListFragment fragment = (BangTopicListFragment) pagerAdapter.instantiateItem(
                            BangItemListActivityNew.this.viewPager, postion);
                if (fragment != null) {
                    scrollLayout.getHelper().setCurrentScrollableContainer(fragment);
                }

                reportTabStat(postion);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            private void reportTabStat(int postion) {
                // The bounds check skips positions without a tag. Positions are reported 1-based,
                // so the first tab is logged as 1.
                if (bangInfo != null && bangInfo.tags != null && postion < bangInfo.tags.size()) {
                    String title = bangInfo.tags.get(postion).title;
                    if (!TextUtils.isEmpty(title)) {
                        LogMetricsUtils.trackBangItemListTabClick(bangId, title, postion + 1);
                    }
                }
            }
        });
        viewPager.setCurrentItem(0);
        // Selecting page 0 while it is already current does not fire onPageSelected, so the first
        // fragment is made the scroll container here, in a runnable posted to run later on the UI
        // thread.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                BangTopicListFragment fragment = (BangTopicListFragment) pagerAdapter.instantiateItem(
                            BangItemListActivityNew.this.viewPager, 0);
                if (fragment != null) {
                    scrollLayout.getHelper().setCurrentScrollableContainer(fragment);
                }
            }
        });
    }

    /**
     * Inserts a synthetic first tag at index 0. Server tags [A, B] become [全部, A, B], giving three
     * pages with the strip visible, and [] becomes [""], giving one page with the strip hidden.
     * Each call inserts another tag, so it runs once per newly parsed bangInfo.
     */
    private void addAllTag() {
        BangTagsVO tag = new BangTagsVO();
        if (bangInfo != null) {
            if (bangInfo.tags.size() > 0) {
                tabStrip.setVisibility(android.view.View.VISIBLE);
                tag.title = "全部";
            }
            else {
                tag.title = "";
                tabStrip.setVisibility(android.view.View.GONE);
            }
            bangInfo.tags.add(0, tag);
        }
    }

    @Override
    protected void onResultWithParam(int requestCode, int errorCode, HashMap<String, Object> savedParam, int dataNum,
                int type) {
        super.onResultWithParam(requestCode, errorCode, savedParam, dataNum, type);
        // Only a failed initial load (request 0, type 0) replaces the screen with the retry view.
        if (requestCode == 0 && type == 0) {
            showErrorView(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    showLoading();
                    loadTopics(1, 0, true);
                }
            });
        }
    }

    @Override
    protected void onResultWithParams(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache,
                HashMap<String, Object> savedParam, int hintType, int type) {
        super.onResultWithParams(baseResult, flag, url, jsonResult, fromCache, savedParam, hintType, type);
        dismissProgressDialog();
        hideAllStatusViews();
        switch (flag) {
            // Request code 0 is the one loadTopics uses.
            case 0:
                try {
                    JSONObject json = new JSONObject(jsonResult);
                    // optBoolean treats a missing "success" as false, which leads to the toast
                    // branch.
                    if (json.optBoolean("success")) {
                        JSONObject jsonData = json.optJSONObject("data");

                        if (jsonData.has("bang")) {
                            bangInfo = JsonUtils.fromJson(jsonData.optString("bang"), BangExVO.class);
                            if (bangInfo != null) {
                                joined = bangInfo.user_authority.is_joined == 1;
                                if (!TextUtils.isEmpty(bangInfo.title)) {
                                    bangTitle = bangInfo.title;
                                    showTitle(bangTitle);
                                }

                                bindBangInfo();
                                // Read later by onNewTopicClick when the user tries to post.
                                canPost = bangInfo.user_authority.new_post == 1;
                            }
                        }

                        LogUtil.logDebug("BangItemListActivityNew", "canpost : " + jsonData.optBoolean("can_post"));
                        // Defaults to true, so a reply without can_post is treated as not banned;
                        // only an explicit false bans the user.
                        banned = !jsonData.optBoolean("can_post", true);
                        banTips = jsonData.optString("ban_tips");
                        appealUrl = jsonData.optString("appeal_url");

                        // isNull is true both for a missing key and for JSON null, so either one
                        // keeps the document from an earlier load.
                        if (!jsonData.isNull("document")) {
                            document = jsonData.optString("document");
                        }

                        RankVo rankVo = null;
                        if (!jsonData.isNull("rank")) {
                            rankVo = JsonUtils.fromJson(jsonData.optString("rank"), RankVo.class);
                        }

                        QualityTopicsVo topicsVo = null;
                        if (!jsonData.isNull("quality_topics")) {
                            topicsVo = JsonUtils.fromJson(jsonData.optString("quality_topics"), QualityTopicsVo.class);
                        }

                        if (savedParam != null) {
                            // savedParam is the map built in loadTopics, so the Boolean is present
                            // for every loadTopics reply.
                            boolean allow_update_banglist = (Boolean) savedParam.get("allow_update_banglist");
                            // Builds the pager on the first successful load, when pagerAdapter is
                            // null, or whenever the request allowed a rebuild; other replies only
                            // refresh the existing adapter below.
                            if (allow_update_banglist || pagerAdapter == null) {
                                // Passed to every fragment that getItem creates.
                                cachedJson = jsonData.toString();

                                if (rankVo != null) {
                                    LogMetricsUtils.trackBangMmRank(this, bangId, false);
                                    // Each module view is created and added to the header once and
                                    // then refreshed on later loads. When both arrive in the first
                                    // reply, the rank view sits above the topics view.
                                    if (rankView == null) {
                                        rankView = new BangMMRank(this, bangId);
                                        moduleContainer.addView(rankView);
                                    }
                                    rankView.refresh(rankVo);
                                }

                                if (topicsVo != null) {
                                    if (topicsView == null) {
                                        topicsView = new BangJXView(this, bangId);
                                        moduleContainer.addView(topicsView);
                                    }
                                    topicsView.refresh(topicsVo);
                                }

                                // Without the optional bang object the list still gets its one
                                // untitled tab.
                                if (bangInfo == null) {
                                    bangInfo = new BangExVO();
                                }
                                setupPager();
                            }
                            else {
                                // Reached only after setupPager has run, so pagerAdapter is set.
                                // A replaced bangInfo needs the "全部" tag inserted again.
                                if (jsonData.has("bang")) {
                                    addAllTag();
                                }
                                pagerAdapter.notifyDataSetChanged();
                            }
                        }

                        if (joined) {
                            // Also runs after a successful join, so a member can see the posting
                            // prompt after a load or after joining.
                            maybeShowHelloBang();
                        }
                    }
                    else {
                        showToast(json.optString("message"));
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * 发帖提示，满足条件则出弹窗
     */
    private void maybeShowHelloBang() {
        // Needs a non-empty document from the last load and a logged-in user; the username is
        // taken from the application's user info.
        if (!TextUtils.isEmpty(document) && isLogin()) {
            String username = MyApplication.getInstance().getUserInfo().user_name;
            boolean helloBang = AppPreferences.getShowHelloBang(this);

            // Both buttons clear the stored flag, so the dialog stops appearing once the user has
            // answered it with either button.
            if (helloBang) {
                LogMetricsUtils.logHelloBangDialogShow(this);
                CustomDialogTools.showHelloBangDialog(this,
                            username,
                            bangTitle,
                            new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(android.view.View view) {
                                    AppPreferences.saveShowHelloBang(BangItemListActivityNew.this, false);
                                    LogMetricsUtils.logHelloBangDialogConfirm(BangItemListActivityNew.this);

                                    Intent i = new Intent(BangItemListActivityNew.this, CreateTopicActivity.class);
                                    i.putExtra("bangId", bangId);
                                    i.putExtra("bangName", bangTitle);
                                    i.putExtra("content", document);
                                    // Request code 1658 returns to onActivityResult, which
                                    // refreshes the first tab if it is visible.
                                    startActivityForResult(i, 1658);
                                }
                            },
                            new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(android.view.View view) {
                                    AppPreferences.saveShowHelloBang(BangItemListActivityNew.this, false);
                                }
                            });
            }
        }
    }

    public class TagPagerAdapter extends FragmentPagerAdapter {

        public TagPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the tag list after addAllTag, so position 0 is the synthetic tag.
            return bangInfo.tags.get(position).title;
        }

        @Override
        public int getCount() {
            return bangInfo.tags.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page's fragment gets its position, its tag (the synthetic one for position 0),
            // the bang title and the JSON from the last pager build.
            return BangTopicListFragment.newInstance(bangId, fromHome, position,
                        bangInfo.tags.get(position), bangInfo.title, cachedJson);
        }
    }

    @Override
    public void beforeDispatch(MotionEvent ev) {
    }

    @Override
    public void onScroll(int currentY, int maxY) {
    }

    public void onNewTopicClick(android.view.View v) {
        LogMetricsUtils.reportMetric("bang_topiclist_post");
        if (checkLogin()) {
            // 如果banned了，无论你是否加入了小楼，都要先解除ban
            if (banned) {
                BanDialog.showBanDialog(this, banTips, appealUrl);
            }
            else if (canPost && joined) {
                Intent i = new Intent();
                i.setClass(this, CreateTopicActivity.class);
                i.putExtra("bangId", bangId);
                i.putExtra("bangName", bangTitle);
                startActivityForResult(i, 1658);
            }
            else {
                Log.i("Marlo", "onNewTopicClick...你必须先加入帮才能...");
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setCancelable(true);
                b.setTitle("提示").setMessage("本帮成员才可以发帖哦~").setPositiveButton("加入并发帖", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Makes the join reply call onNewTopicClick again, which then reaches the
                        // create-topic branch because a successful join sets both joined and
                        // canPost.
                        joinThenPost = true;
                        joinBang();
                    }
                }).create().show();
            }
        }
    }

    /**
     * 加入帮
     */
    public void joinBang() {
        // The local variable shadows the field with the same value.
        String bangId = this.bangId;
        String url = channel + ApiUrls.joinBangUrl;
        // 传入帮ID，加入帮
        postBangRequest(url, bangId);
    }

    /**
     * 退出帮
     */
    public void quitBang() {
        // 传入退出帮id
        String url = channel + ApiUrls.exitBangUrl;
        // String.valueOf of a null id yields the text "null".
        postBangRequest(url, String.valueOf(bangId));
    }

    /**
     * 加入或退出帮，提交帮id即可
     */
    public void postBangRequest(String url, String bangId) {
        showDefaultLoading();
        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();

        bundle.putString("bang_id", String.valueOf(bangId));

        Handler handler = getDefaultHandler();
        request.setAttachAuthId(false);
        // Request code 2 sends the reply to case 2 of onResult2.
        request.requestGet(url, 2, bundle, result, handler);
    }

    @Override
    protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
        super.onResult2(baseResult, flag, url, jsonResult, fromCache);
        hideAllStatusViews();
        dismissProgressDialog();
        switch (flag) {
            case 2:
                try {
                    JSONObject json = new JSONObject(jsonResult);
                    // The server message is shown for both success and failure.
                    showToast(json.getString("message"));
                    if (json.getBoolean("success")) {
                        // A URL containing "join_bang" is treated as a join, and any other URL as
                        // a quit.
                        if (url.contains("join_bang")) {
                            JoinEvent event = new JoinEvent();
                            try {
                                if (bangId != null) {
                                    // A non-numeric id throws NumberFormatException, which is
                                    // swallowed here, so no JoinEvent is posted and no posting
                                    // prompt appears; joined is still set below.
                                    int id = Integer.parseInt(bangId);
                                    event.id = id;
                                    event.joined = true;
                                    EventBus.getDefault().post(event);
                                    maybeShowHelloBang();
                                }
                            }
                            catch (Exception e) {

                            }

                            joined = true;
                            canPost = true;
                            if (joinThenPost) {
                                // The view argument is unused by onNewTopicClick; joinThenPost is
                                // still true during this call and is cleared only after it
                                // returns.
                                onNewTopicClick(null);
                            }
                        }
                        else {
                            // 退出之后刷新本地
                            JoinEvent event = new JoinEvent();
                            try {
                                if (bangId != null) {
                                    int id = Integer.parseInt(bangId);
                                    event.id = id;
                                    event.joined = false;
                                    EventBus.getDefault().post(event);
                                }
                            }
                            catch (Exception e) {

                            }
                            joined = false;
                        }

                        // The button image is updated here because bindBangInfo runs only when a
                        // load reply arrives.
                        joinButton.setImageResource(joined ? R.drawable.icon_joined3 : R.drawable.btn_joinbang);
                        joinThenPost = false;

                        // 更新本地保存的帮列表
                        GetMyBangRequest request = new GetMyBangRequest();
                        // The success callback is the only step handled here; it overwrites the
                        // locally saved bang list when the response has items.
                        BangApi.getMyBang(request, new EmptyResultCallback<GetMyBangResponse>() {

                            @Override
                            public void onSuccess(GetMyBangResponse response) {
                                if (response.data != null && response.data.items != null) {
                                    AppPreferences.saveBangList(BangItemListActivityNew.this, response.data.items);
                                }
                            }
                        });
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    JSONObject json = new JSONObject(jsonResult);
                    if (json.getBoolean("success")) {
                        showToast("小楼申请已提交，请等待管理员审核");
                    }
                    else {
                        showToast(json.getString("message"));
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 把返回结果转给第一页的Fragment
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1519:
                // Results for 1519 go to the first tab's fragment whichever page is visible.
                if (pagerAdapter != null && viewPager != null) {
                    BangTopicListFragment fragment = (BangTopicListFragment) pagerAdapter.instantiateItem(viewPager, 0);
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            case 1658:
                if (pagerAdapter != null && viewPager != null) {
                    // After a topic is created, the list is refreshed only when the first tab is
                    // the visible one.
                    if (viewPager.getCurrentItem() == 0) {
                        BangTopicListFragment fragment = (BangTopicListFragment) pagerAdapter.instantiateItem(viewPager,
                                    0);
                        if (fragment != null) {
                            fragment.onListViewRefresh();
                        }
                    }
                }
                break;
        }
    }
}
