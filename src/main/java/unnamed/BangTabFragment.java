/*
 * Runs the home tab that shows a pull-to-refresh feed of topics, a header of the user's groups, a
 * message badge and a floating "new topics" tip. onCreateView builds the views and the adapter,
 * loads the first feed page through loadDynamicList and registers a broadcast receiver. Later
 * reloads come from pull-down, load-more, login broadcasts, the stale check in refreshIfStale and
 * the retry view. All of these write into the shared newsFeed object, whose more_params paging
 * cursor and is_more flag decide the next request and the footer state. An optional
 * talent-recommendation row is spliced into the list after each successful parse.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.BangMessageActivity;
import com.prinodor.mmbang.activity.CreateTopicActivity;
import com.prinodor.mmbang.activity.MainActivity;
import com.prinodor.mmbang.activity.RecommendFollowActivity;
import com.prinodor.mmbang.bang.activity.BangItemListActivity;
import com.prinodor.mmbang.bang.activity.BangMapActivity;
import com.prinodor.mmbang.bang.activity.RecommendBangActivity;
import com.prinodor.mmbang.bang.view.BangHeadView;
import com.prinodor.mmbang.bang.view.BangHomeHeadView;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.bang.model.GetAllRecommendBangRequest;
import com.prinodor.mmbang.business.bang.model.GetRecommendBangResponse;
import com.prinodor.mmbang.business.bang.model.model.BangGuide;
import com.prinodor.mmbang.business.bang.model.model.GetDynamicData;
import com.prinodor.mmbang.business.bang.model.model.NewsFeed;
import com.prinodor.mmbang.business.bang.model.model.RecommendFollow;
import com.prinodor.mmbang.utils.Constants;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.TopicItemVO;
import com.prinodor.mmbang.widget.BadgeView;
import com.prinodor.mmbang.widget.CustomDialogTools;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * 帮Tab(动态+推荐达人)
 */
public class BangTabFragment extends BaseFragment2 {
    /**
     * Holds the feed list; used as the parent for the progress and retry views.
     */
    private ViewGroup listViewContainer;
    /**
     * Floating post-topic hint that fades in when scrolling stops and hides while the list moves.
     */
    private View postTopicEditView;
    // 话题列表
    private PullListView bangListView;

    /**
     * Added as the list's first header, so list position 0 is always this view and not a topic.
     */
    private BangHomeHeadView headView;
    private TopicListAdapter adapter;
    // 发表话题按钮
    private ImageView postTopicButton;

    // 动态列表
    private NewsFeed newsFeed = new NewsFeed();
    /**
     * Time the tab was last left, set on hide and on onStop; refreshIfStale compares it with the
     * current time to decide on a full reload.
     */
    private long leaveTime = System.currentTimeMillis();
    /**
     * Used only to post the new-topics tip 600 ms after a feed response is parsed.
     */
    private Handler handler;
    private HttpClient2 requestManager;

    /**
     * Container for the action view that registerRedPoint shows and onDestroy dismisses under the
     * key "2".
     */
    private ViewGroup rootLayout;   // 主界面root绘制layout, 用于角标放置

    //------------prompt api---------------
    private TextView newTopicsAmountText;
    private LinearLayout newTopicsAmountLayout;

    /**
     * "More talent" footer added once the feed has no further pages; removed again when a later
     * response says there are more pages.
     */
    private View moreDarenView;
    //----------------------------------------

    // 红点
    private BadgeView letterBadge;

    /**
     * Handed to the adapter in initAdapter; saveRecommendFollow refills this same object instead
     * of replacing it, and the retry view clears it.
     */
    private RecommendFollow recommendFollow = new RecommendFollow();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // handler and requestManager are created before loadData because loadDynamicList sends
        // through requestManager and posts through handler. initAdapter runs after initViews
        // because it needs bangListView.
        View view = inflater.inflate(R.layout.fragment_bang_tab_v2, container, false);
        handler = new Handler();
        requestManager = new HttpClient2(mBaseActivity);

        initViews(view);
        initAdapter();

        loadData();

        registerRefreshReceiver();

        return view;
    }

    /**
     * Hiding the tab records the leave time for refreshIfStale; showing it again repeats the
     * resume refresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            leaveTime = System.currentTimeMillis();
        } else {
            refreshOnResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume refresh errors are logged rather than thrown, so a failure in the header or badge
        // code does not crash the host activity.
        try {
            refreshOnResume();
        } catch (Exception e) {
            LogUtil.logException("FragmentBangTabV2", e);
        }
    }

    /**
     * Inside MainActivity, the header refresh and the recommended-groups check run only while this
     * fragment is the selected one. Under any other host the header is always refreshed. The
     * recommendations are fetched only for a logged-in user whose preference still asks for them.
     */
    private void refreshOnResume() {
        if (mBaseActivity instanceof MainActivity) {
            if (((MainActivity) mBaseActivity).isCurrentFragment(BangTabFragment.this)) {
                headView.refresh();
                if (MyApplication.getInstance().isLoggedIn() && AppPreferences.getNeedShowRecommendBangs(mBaseActivity)) {
                    loadRecommendBangs();
                }
            }
        } else {
            headView.refresh();
        }

        // Runs on every resume, whichever host, and shows the action view only when MainActivity
        // reports this fragment as current.
        registerRedPoint();
        if (headView != null) {
            headView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing hides the new-topics tip so it is not still shown when the user returns.
        hideNewTopicsAmount();
        if (headView != null) {
            headView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        leaveTime = System.currentTimeMillis();
    }

    /**
     * Request code 2008 is the one the message button passes to startLoginForResult. When the user
     * is logged in on return, the message screen opens as if the button had been pressed after
     * login.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mBaseActivity.isLogin()) {
            switch (requestCode) {
                case 2008:
                    openMessages();
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Undoes what onCreateView and initViews set up: the refresh receiver, the adapter's events,
     * the action view under key "2" and the observer on event 1441.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterRefreshReceiver();
        adapter.unregisterEvents();

        ActionViewManager.getInstance().dismissActionView(mBaseActivity, "2", rootLayout);
        EventCenter.getInstance().unregisterObserver(1441, mObserver);
    }

    // 总初始化接口
    private void initViews(View parent) {
        //红点 Badge 显示
        rootLayout = (ViewGroup) parent.findViewById(R.id.layout);

        listViewContainer = (ViewGroup) parent.findViewById(R.id.list_view_container);
        postTopicEditView = listViewContainer.findViewById(R.id.rl_post_topic_edit);

        // The badge starts hidden; refreshRedPoint and openMessages decide when RedPointUtil shows
        // it again.
        letterBadge = (BadgeView) parent.findViewById(R.id.letter_red_number);
        letterBadge.setVisibility(View.GONE);
        ImageView rightIv = (ImageView) parent.findViewById(R.id.btn_letter);
        rightIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged-out users go to login with code 2008, and onActivityResult opens messages
                // once they return logged in.
                if (!mBaseActivity.isLogin()) {
                    startLoginForResult(2008);
                } else {
                    openMessages();
                }

            }
        });
        postTopicButton = (ImageView) parent.findViewById(R.id.post_topic);
        postTopicButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The exposure is tracked on every tap, before the login and group checks.
                BangTracker.trackBangPostExposure();

                // 判断是否登陆，如果没有登陆转到登陆页面
                if (!MyApplication.getInstance().isLoggedIn() && !mBaseActivity.isFinishing()) {
                    mBaseActivity.goLogin();
                } else {
                    // Posting needs at least one joined group. With none (null or empty list), a
                    // dialog offers to open the group map instead, and the create screen is not
                    // started.
                    if (headView.getMyBangs() == null || headView.getMyBangs().size() <= 0) {
                        new AlertDialog.Builder(mBaseActivity).setMessage("发帖至少需要加入一个帮，前去加入").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(mBaseActivity, BangMapActivity.class);
                                mBaseActivity.startActivity(intent);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(true).create().show();
                        return;
                    }
                    // bangId "-1" and fromType 0 start the create screen without a preselected
                    // group; the user's groups are passed so one can be chosen there.
                    Intent i = new Intent();
                    i.setClass(mBaseActivity, CreateTopicActivity.class);
                    i.putExtra("bangId", "-1");
                    i.putExtra("fromType", 0);
                    i.putExtra("topicType", 1);
                    i.putExtra("my_bangs", headView.getMyBangs());
                    startActivity(i);
                }
            }
        });
        bangListView = (PullListView) parent.findViewById(R.id.mybang_list_view);
        bangListView.setPullListViewListener(new PullRefreshListener());
        // 允许下拉 和 允许加载更多
        bangListView.setPullLoadEnable(true);
        bangListView.setPullRefreshEnable(true);

        // The scroll listener shows the post hint only when scrolling goes idle. Both fling and
        // touch scroll hide it, so the hint never covers the list while it moves.
        bangListView.supportAutoLoad(true);
        bangListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        showPostTopicEdit();
                        break;

                    case OnScrollListener.SCROLL_STATE_FLING:
                        hidePostTopicEdit();
                        break;

                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        hidePostTopicEdit();
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        bangListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, so a tap on it does nothing.
                if (bangListView.getHeaderViewsCount() > 0 && position == 0) {
                } else if (bangListView.getFooterViewsCount() > 0 && position == adapter.getCount() + 2) {
                    bangListView.startLoadMore(0);
                } else {
                    // The position is passed to the list's own adapter, which includes header
                    // positions. The tracked index subtracts the header count, so with one header
                    // a tap at position 3 is logged as index 2.
                    TopicItemVO ti = (TopicItemVO) parent.getAdapter().getItem(position);
                    if (ti != null) {
                        //| 点击当前话题全文按钮 | 是否关注 | 话题在列表中的位置 | 话题ID
                        BangTracker.trackTopicContentClick(mBaseActivity, ti.is_followed,
                                position - bangListView.getHeaderViewsCount(), ti._id);

                        BangItemListActivity.openTopicDetail(mBaseActivity, ti, false, Constants.FROM_TYPE.DYNAMIC.toInt());
                    }
                }
            }
        });

        headView = new BangHomeHeadView(mBaseActivity);
        // Tapping a header item jumps the list back to its first position.
        headView.setOnBangHeadItemClickEventListener(new BangHeadView.OnBangHeadItemClickListener() {
            @Override
            public void onItemClick() {
                bangListView.setSelection(0);
            }
        });
        headView.setOnShowBangGuideListener(new BangHomeHeadView.OnShowBangGuideListener() {
            @Override
            public void onGuideReceived(BangGuide guide) {
                //显示帮引导提示
                if (!AppPreferences.getShowedBangGuide(mBaseActivity, guide._id) && isResumed() && !isHidden() && guide.on_off) {
                    AppPreferences.saveShowedBangGuide(mBaseActivity, guide._id, true);
                    CustomDialogTools.createBangSceneDialog(mBaseActivity, guide);
                }
            }
        });
        bangListView.addHeaderView(headView);

        // Any touch on the list dismisses the tip. Returning false lets the list still handle the
        // touch for scrolling and clicks.
        bangListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideNewTopicsAmount();
                return false;
            }
        });

        newTopicsAmountText = (TextView) parent.findViewById(R.id.tv_home_newtopics_amount);
        newTopicsAmountLayout = (LinearLayout) parent.findViewById(R.id.ll_home_newtopics_amount);
        newTopicsAmountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideNewTopicsAmount();
            }
        });

        // Event 1441 is answered by mObserver, which refreshes the message badge. onDestroy
        // unregisters it.
        initBackButton(parent);

        // 注册消息红点刷新
        EventCenter.getInstance().registerObserver(1441, mObserver);
    }

    /**
     * The back button appears only when the arguments contain an "is_back" key; otherwise the tab
     * is treated as a root screen.
     */
    private void initBackButton(View parent) {
        ImageView back = (ImageView) parent.findViewById(R.id.back);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("is_back")) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
        }
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mBaseActivity.finish();
            }
        });
    }


    // 数据加载
    private void loadData() {
        // Full reload path used at creation, by the logged-out broadcast, by the stale check and
        // by the retry view. finishLoading resets the list's refresh state before the progress
        // view is shown. The first page is then requested with httpAction 0 and loadType 0 using
        // whatever more_params the feed currently holds.
        if (MyApplication.getInstance().isLoggedIn()) {
            refreshRedPoint(); // update messages count
        }

        headView.refresh();
        finishLoading();
        if (listViewContainer != null) {
            showProgressView(listViewContainer);
        }
        loadDynamicList(0, 0, newsFeed.more_params);
        // 获取红点数据
        RedPointUtil.fetchRedPointData();
    }

    /**
     * Does nothing until the application has built its red-point tree. The badge is hidden first,
     * and RedPointUtil then sets it from the "bang" node.
     */
    private void refreshRedPoint() {
        MyApplication application = getMyApplication();
        if (application != null && application.redPointTree != null) {
            letterBadge.setVisibility(View.GONE);
            RedPointUtil.updateRedPoint(application, "bang", letterBadge, null);
        }
    }

    /**
     * Created on first use and reused, so repeated idle events restart the same fade instead of
     * stacking animators.
     */
    private ObjectAnimator hintAni;

    private void showPostTopicEdit() {
        if (postTopicEditView == null) {
            return;
        }
        // Alpha is reset to 0 before the view becomes visible, so it stays invisible during the
        // 1000 ms start delay and then fades in over 300 ms.
        postTopicEditView.setAlpha(0);
        postTopicEditView.setVisibility(View.VISIBLE);
        if (hintAni == null) {
            hintAni = ObjectAnimator.ofFloat(postTopicEditView, "alpha", 0f, 1f);
            hintAni.setDuration(300);
            hintAni.setStartDelay(1000);
        } else {
            hintAni.cancel();
        }
        hintAni.start();
    }

    /**
     * Cancelling the animator first stops a pending fade-in from making the hint reappear after it
     * is hidden.
     */
    private void hidePostTopicEdit() {
        if (hintAni != null) {
            hintAni.cancel();
        }
        postTopicEditView.setVisibility(View.GONE);
    }

    /**
     * 隐藏提示 - 逐渐消失隐藏
     */
    private void hideNewTopicsAmount() {
        // Returns early unless the tip is visible, so repeated touches on the list do not restart
        // the fade-out.
        if (newTopicsAmountLayout == null || newTopicsAmountLayout.getVisibility() != View.VISIBLE)
            return;
        newTopicsAmountLayout.setVisibility(View.GONE);
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(mBaseActivity, R.anim.home_jingcai_fade_out);
        newTopicsAmountLayout.startAnimation(fadeOutAnimation);
        fadeOutAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                newTopicsAmountLayout.setVisibility(View.GONE);
            }
        });
    }

    private void startLoginForResult(int requestCode) {
        mBaseActivity.goLoginForResult(requestCode);
    }

    /**
     * Clears the badge and asks RedPointUtil to recompute it for the "bang" node before opening
     * the message screen.
     */
    private void openMessages() {
        ArrayList<String> keys = new ArrayList<String>();
        keys.add("flowers");
        keys.add("replies");
        keys.add("messages");
        letterBadge.setVisibility(View.GONE);
        RedPointUtil.updateRedPoint(getMyApplication(), "bang", letterBadge, null);
        Intent i = new Intent();
        i.setClass(mBaseActivity, BangMessageActivity.class);
        startActivity(i);
    }

    /**
     * The preference is set to false only after a response with data and items, so a failed or
     * empty fetch leaves the recommendation check active on the next resume.
     */
    private void loadRecommendBangs() {
        GetAllRecommendBangRequest request = new GetAllRecommendBangRequest();
        BangApi.getAllRecommendBang(request, new EmptyResultCallback<GetRecommendBangResponse>() {
            @Override
            public void onSuccess(GetRecommendBangResponse response) {
                if (response.data == null || response.data.items == null) {
                    return;
                }

                try
                {
                    AppPreferences.saveNeedShowRecommendBangs(mBaseActivity, false);
                    openRecommendBangs(response.data.items);
                }catch(Exception ex)
                {
                    LogUtil.logException("FragmentBangTabV2", ex);
                }
            }

            @Override
            public void onFailed(GetRecommendBangResponse response, Exception ex) {
                super.onFailed(response, ex);
            }

        });
    }

    /**
     * Both actions reset the paging cursor to null before requesting page one. On
     * "login_status_change" the header is refreshed and the list scrolls to top. On
     * "REFERSH_RECVER" a logged-in user gets only a feed reload; a logged-out user's feed is
     * emptied and loadData runs the full reload.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("login_status_change")) {
                headView.refresh();
                bangListView.smoothScrollToPosition(0, 0);
                if (listViewContainer != null) {
                    showProgressView(listViewContainer);
                }
                newsFeed.more_params = null;
                loadDynamicList(0, 0, newsFeed.more_params);

            } else if (intent.getAction().equals("REFERSH_RECVER")) {
                if (MyApplication.getInstance().isLoggedIn()) { // 已登录
                    if (listViewContainer != null) {
                        showProgressView(listViewContainer);
                    }
                    newsFeed.more_params = null;
                    loadDynamicList(0, 0, newsFeed.more_params);
                } else {
                    newsFeed.more_params = null;
                    newsFeed.is_more = false;
                    newsFeed.items.clear();
                    loadData();
                }
            }
        }
    };

    /**
     * 登录状态变化或需要刷新时接收
     */
    private void registerRefreshReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("login_status_change");
        myIntentFilter.addAction("REFERSH_RECVER");
        mBaseActivity.registerReceiver(refreshReceiver, myIntentFilter);
    }

    private void unregisterRefreshReceiver() {
        mBaseActivity.unregisterReceiver(refreshReceiver);
    }


    /**
     * An empty or null list opens nothing. The list is cast to ArrayList for the intent extra, so
     * callers must pass an ArrayList.
     */
    private void openRecommendBangs(List<BangItemVO> bangs) {
        if (bangs == null || bangs.size() <= 0) {
            return;
        }
        Intent intent = new Intent(mBaseActivity, RecommendBangActivity.class);
        intent.putExtra("recommend_bangs", (ArrayList<BangItemVO>) bangs);
        mBaseActivity.startActivity(intent);
        mBaseActivity.overridePendingTransition(R.anim.pull_from_top_v2, R.anim.pull_from_top_v2);
    }


    /**
     * The adapter is built from newsFeed.items and the recommendFollow field. The code around it
     * mutates these objects in place, and reassigning either field would break that link.
     */
    private void initAdapter() {
        adapter = new TopicListAdapter(mBaseActivity, newsFeed.items, Constants.FROM_TYPE.DYNAMIC.toInt(), bangListView, recommendFollow);
        bangListView.setAdapter(adapter);
    }


    /**
     * 离开当前界面，如果超过十分钟执行全局刷新
     */
    public void refreshIfStale() {
        // 600000 ms is ten minutes. Leaving at 12:00:00 and calling this at 12:11:00 gives 660000
        // ms, which is at least the limit, so the header and feed fully reload. Five minutes gives
        // 300000 ms and nothing happens.
        long currentTimeMillisSeconds = System.currentTimeMillis();
        if (currentTimeMillisSeconds - leaveTime >= 600000L) {
            LogUtil.logError("FragmentBangTabV2", "离开帮页面超过十分钟，开始全局刷新数据~~~~~");
            headView.refresh();
            loadData();
        }
    }

    class PullRefreshListener implements PullListView.IPullListViewListener {

        /**
         * Pull-down requests page one with no paging params, using loadType 3. This load type
         * clears the items but not more_params before parsing.
         */
        @Override
        public void onListViewRefresh() {
            // report metrics
            LogMetricsUtils.reportMetric(getString(R.string.mt_bang_home_pulldown_refresh));
            // fetch red point
            RedPointUtil.fetchRedPointData();
            loadDynamicList(0, 3, null);
            // 下拉刷新的时候也进行刷新
            BangTabFragment.this.headView.refresh();
        }

        @Override
        public void onListViewLoadMore(int type) {
            // With no further pages only the list's loading state is reset. Otherwise
            // page-two-onward requests use the cursor saved from the last response.
            if (!newsFeed.is_more) {
                finishLoading();

            } else {
                // 加载更多
                loadDynamicList(1, 2, newsFeed.more_params);
            }
        }
    }

    /**
     * @param httpAction, 0:获取数据　1:加载更多
     * @param loadType,   0:首次加载　加载失败显示重试画面　2:加载更多 3:下拉刷新
     */
    private void loadDynamicList(final int httpAction, final int loadType, final Map<String, String> params) {
        // The paging params from the server are sent unchanged as request params. The only value
        // read from them is the page number, used for tracking.
        RequestInfo info = new RequestInfo();
        info.url = mBaseActivity.channel + ApiUrls.newsfeedUrl;

        if (params != null)
            info.params.putAll(params);

        // Page defaults to 1. Any key equal to "page", ignoring case, overrides it, so
        // {"Page":"4"} tracks page 4.
        int page = 1;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if ("page".equalsIgnoreCase("" + entry.getKey())) {
                    page = Integer.parseInt("" + entry.getValue());
                }
            }
        }

        //| 帮-动态-翻页 | 页码
        BangTracker.trackDynamicPaging(page);

        requestManager.send(info, new JsonResultHandler(mBaseActivity, 0, "getDynamicList") {
            @Override
            public void onJsonData(JSONObject jsonObject, String messageFromServer) {
                super.onJsonData(jsonObject, messageFromServer);

                // 因为第0页也是和下拉刷新同一逻辑，因此同等处理
                if (httpAction == 0) {
                    newsFeed.items.clear();
                    if (loadType == 0 || loadType == 2)
                        newsFeed.more_params = null;
                }

                switch (httpAction) {
                    case 0: // 第一页
                    case 1: // 加载更多
                        try {
                            GetDynamicData data = JSON.parseObject(jsonObject.toString(), GetDynamicData.class);
                            if (data != null && data.newsfeed != null) {
                                // This local shadows the field, so the explicit
                                // BangTabFragment.this prefix is what writes into the shared feed.
                                // Items are appended, and the other fields are overwritten.
                                NewsFeed newsFeed = data.newsfeed;
                                BangTabFragment.this.newsFeed.is_more = newsFeed.is_more;
                                BangTabFragment.this.newsFeed.more_params = newsFeed.more_params;
                                BangTabFragment.this.newsFeed.tips = newsFeed.tips;
                                BangTabFragment.this.newsFeed.items.addAll(newsFeed.items);
                                BangTabFragment.this.newsFeed.title = newsFeed.title;
                                // The tip is posted 600 ms later and reads the field's tips at run
                                // time, not the value seen here.
                                if (!TextUtils.isEmpty(BangTabFragment.this.newsFeed.tips)) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showNewTopicsTip(BangTabFragment.this.newsFeed.tips);
                                        }
                                    }, 600);
                                }

                                // 解析完列表后拿到推荐达人
                                RecommendFollow recommendFollow = data.talent_recommended;
                                // The talent row is inserted only when the feed has items and the
                                // recommendation has items. When the list has at least position
                                // items it goes in at index position - 1: with position 3 and 10
                                // items it becomes the third row. Otherwise it is appended: with
                                // position 5 and 2 items it becomes the third row.
                                if (recommendFollow != null) {
                                    if (BangTabFragment.this.newsFeed.items.size() > 0 &&
                                            recommendFollow != null && recommendFollow.items != null && recommendFollow.items.size() > 0) {
                                        TopicItemVO topicItemVO = new TopicItemVO();
                                        topicItemVO.talent_recommend = recommendFollow.items;
                                        if (BangTabFragment.this.newsFeed.items.size() >= recommendFollow.position) {
                                            BangTabFragment.this.newsFeed.items.add(recommendFollow.position - 1, topicItemVO);
                                        } else {
                                            BangTabFragment.this.newsFeed.items.add(BangTabFragment.this.newsFeed.items.size(), topicItemVO);
                                        }
                                    }
                                    // 保存RecommendFollow数据
                                    saveRecommendFollow(recommendFollow);
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure is logged and reported as a network error. The
                            // adapter update below still runs with whatever the feed holds.
                            LogUtil.logException("FragmentBangTabV2", e);
                            NetworkErrorHandler.handleError(mBaseActivity);
                        }
                        // newsFeed here is the field again, as the shadowing local ended with its
                        // block.
                        headView.setDynamicTitle(newsFeed.title);
                        adapter.setItems(newsFeed.items);
                        // finishLoading runs here only when more pages exist; with no more pages,
                        // updateFooter stops refresh and load-more itself.
                        if (newsFeed.is_more)
                            finishLoading();
                        updateFooter(newsFeed.is_more);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onFailed(JSONObject jsonObject, String messageFromServer) {
                super.onFailed(jsonObject, messageFromServer);
                finishLoading();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                finishLoading();

                // Only a first load (loadType 0) replaces the list with a retry view. Its click
                // empties the feed and the recommendations, then reloads everything. A failed
                // load-more (2) just sets the footer hint, and a failed pull-down only stops
                // loading.
                if (loadType == 0) { //首次加载
                    showRefreshView(listViewContainer, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (newsFeed != null) {
                                newsFeed.more_params = null;
                                newsFeed.is_more = false;
                                if (newsFeed.items != null)
                                    newsFeed.items.clear();
                            }

                            if (recommendFollow != null) {
                                if (recommendFollow.items != null)
                                    recommendFollow.items.clear();
                                recommendFollow.more_params = null;
                            }
                            loadData(); // load new data
                            headView.refresh();
                        }
                    });
                } else if (loadType == 2) { //加载更多
                    bangListView.setBottomHintText(ViewStateUtil.getListBottomTip(mBaseActivity));
                }
            }

            // Runs after success, failure or error, so the progress view from loadData or the
            // receiver is always removed.
            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressView();
            }

        });

    }

    /**
     * With more pages the "more talent" footer is removed and the loading footer shown. At the end
     * of the feed, refresh and load-more stop. If the list has at most one footer, the loading
     * footer is hidden and the "more talent" footer is added.
     */
    private void updateFooter(boolean is_more) {
        if (is_more) {
            if (moreDarenView != null) {
                bangListView.removeFooterView(moreDarenView);
            }
            bangListView.mFooterView.show();
        } else {
            bangListView.stopRefresh();
            bangListView.stopLoadMore();
            if (bangListView.getFooterViewsCount() <= 1) {
                bangListView.mFooterView.hide();

                // The footer is looked up by its id, so it is added only once even if several
                // end-of-feed responses arrive.
                if (bangListView.findViewById(R.id.tag_more_daren) == null) {
                    moreDarenView = LayoutInflater.from(mBaseActivity).inflate(R.layout.more_daren, null);
                    moreDarenView.setId(R.id.tag_more_daren);
                    bangListView.addFooterView(moreDarenView, null, true);
                    moreDarenView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(mBaseActivity,
                                    RecommendFollowActivity.class);
                            mBaseActivity.startActivity(i);
                        }
                    });
                }
            }
        }
    }


    private void registerRedPoint() {
        if (mBaseActivity instanceof MainActivity
                && ((MainActivity) mBaseActivity).isCurrentFragment(BangTabFragment.this)) {
            ActionViewManager.getInstance().showActionView(mBaseActivity, "2", rootLayout);
        }
    }

    /**
     * Copies into the existing object rather than replacing it, and creates it only if the field
     * is null. Items are cleared and refilled, so repeated saves never duplicate entries.
     */
    private void saveRecommendFollow(RecommendFollow recommendFollow) {
        if (recommendFollow != null) {
            if (this.recommendFollow == null)
                this.recommendFollow = new RecommendFollow();
            this.recommendFollow.position = recommendFollow.position;
            this.recommendFollow.more_params = recommendFollow.more_params;
            if (this.recommendFollow.items == null) {
                this.recommendFollow.items = new ArrayList<>();
            } else {
                this.recommendFollow.items.clear();
            }
            this.recommendFollow.items.addAll(recommendFollow.items);
        }
    }

    /**
     * Tap-to-refresh on the footer is enabled only when the feed has items. notifyLoadMore
     * receives is_more so the list knows whether another page exists.
     */
    private void finishLoading() {
        bangListView.supportFootHitRefersh(newsFeed.items.size() > 0);

        bangListView.stopRefresh();
        bangListView.stopLoadMore();
        bangListView.setRefreshTime("刚刚");
        bangListView.notifyLoadMore(newsFeed.is_more);
    }

    /**
     * 更新Tips
     *
     * @param amountStr
     */
    private void showNewTopicsTip(String amountStr) {
        // An empty string shows nothing. Otherwise the layout slides up from 42 dp below while
        // fading in over 1200 ms with deceleration. It becomes visible when the animation starts
        // and stays until hideNewTopicsAmount runs.
        if (!TextUtils.isEmpty(amountStr)) {
            newTopicsAmountText.setText(amountStr);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            TranslateAnimation translateAnimation
                    = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, DensityUtil2.dpToPx(42), Animation.ABSOLUTE, 0);
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(alphaAnimation);
            set.addAnimation(translateAnimation);
            set.setDuration(1200);
            set.setInterpolator(new DecelerateInterpolator());
            newTopicsAmountLayout.startAnimation(set);
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    newTopicsAmountLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
        }
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        // Scroll errors are logged so a call from the host activity cannot crash it.
        try {
            bangListView.smoothScrollToPosition(0);
        } catch (Exception e) {
            LogUtil.logException("FragmentBangTabV2", e);
        }
    }

    // 消息界面红点刷新
    private Observer mObserver = new Observer() {
        // Registered for event 1441 in initViews; each notification recomputes the message badge.
        @Override
        public void update(Observable observable, Object data) {
            refreshRedPoint();
        }
    };
}
