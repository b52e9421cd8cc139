/*
 * Shows one topic with its paged replies. A PullListView holds up to three header views (optional
 * bang info, the topic body, the comment header) above a CommentAdapter2 backed by commentList,
 * with a bottom bar for replying, flowering, collecting and sharing. onCreate reads the intent and
 * builds the views, then loadFirstPage requests the topic through HttpClient2. A successful topic
 * response binds the headers and chains into loadComments, which pages using the server's
 * has_prev, has_next and more_params values. User actions go through the TopicDetailPresenter in
 * actionPresenter, whose results come back through the callback methods near the end to update
 * topicItem, commentList and the views.
 */
package com.prinodor.mmbang.topicdetail;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.MainActivity;
import com.prinodor.mmbang.activity.TopicDetailListActivity;
import com.prinodor.mmbang.activity.VerifyCodeActivity;
import com.prinodor.mmbang.bang.activity.BangItemListActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.AdWatch;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.sdk.share.ShareSDKParam;
import com.prinodor.mmbang.topicdetail.model.CommonComment;
import com.prinodor.mmbang.topicdetail.view.RecommendTopicView;
import com.prinodor.mmbang.topicdetail.view.TopicDetailBottomView;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.DeleteEvent;
import com.prinodor.mmbang.vo.FollowEvent;
import com.prinodor.mmbang.o2o.vo.MoreParams;
import com.prinodor.mmbang.vo.TopicDetailEvent;
import com.prinodor.mmbang.vo.TopicItemVO;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnimationHelper;
import unnamed.AdLoader;
import unnamed.ApiUrls;
import unnamed.AppPreferences;
import unnamed.BanDialog;
import unnamed.CacheUtils;
import unnamed.CommentAdapter2;
import unnamed.CommentActionListener;
import unnamed.CommentCallbacks;
import unnamed.CommentHeaderView;
import unnamed.DensityUtil2;
import unnamed.DeviceInfo;
import unnamed.DialogUtils;
import unnamed.ErrorViewCallback;
import unnamed.ExtraOpItem;
import unnamed.ExtraOpItems;
import unnamed.GuideHint;
import unnamed.HttpClient2;
import com.bumptech.glide.Glide;
import unnamed.JsonResultHandler;
import unnamed.JsonUtils;
import unnamed.LogUtil;
import unnamed.MetricsManager;
import unnamed.RequestUrl;
import unnamed.SafeToast;
import unnamed.ShareClickListener;
import unnamed.ShareHelper;
import unnamed.ShareMetrics;
import unnamed.StringResponseRequest;
import unnamed.StringUtil;
import unnamed.TopicItemBinder;
import unnamed.TopicJsonParser;
import unnamed.TopicDetailPresenter;
import unnamed.TopicUtils;
import unnamed.TopicBangInfoView;
import unnamed.TrackingUtil;
import unnamed.UiToast;
import unnamed.ViewPropertyUtils;

/**
 * One instance is the click, touch, pull-list, comment-header and presenter callback target at
 * once, so list gestures, header switches and presenter results all land in this class and share
 * its fields.
 */
public class TopicDetailActivity extends BaseTopicDetailActivity
        implements View.OnClickListener, View.OnTouchListener, CommentCallbacks.CommentViewCallback,
        CommentHeaderView.OnHeaderActionListener, PullListView.IPullListViewListener,
        PullListView.IPullListViewScrollingListener {

    /**
     * Topic id from the "topicId" extra, sent as a string in both the topic and the reply requests
     * and parsed with Integer.parseInt when the topic loads; a non-numeric value makes that parse
     * throw inside the try block of loadTopicInfo.
     */
    private String topicId;
    /**
     * Starts as the "bangId" extra and is replaced by the bang_id of the loaded topic, so
     * presenter calls made after loading use the server's value.
     */
    private String bangId;
    private String actionId;
    /**
     * Post id the reply input targets; showReplyInput stores it, and 0 is what onReplyButtonClick
     * passes for a reply to the topic itself.
     */
    private int replyPostId;
    private boolean isFromBang;
    /**
     * One-shot flag from the intent: the first reply load outside the sort and filter reloads
     * scrolls to the replies and clears it.
     */
    private boolean isMoveToReply;
    private boolean showInputWhenMoveToReply = true;
    /**
     * Floor to open at, set from the "post_id" extra by jumpToFloor; loadComments sends it as
     * post_id and that request's onFinish resets it to 0, so it shapes one request only.
     */
    private int jumpPostId = 0;
    /**
     * Index into commentList of the last flower request, or -1 for the topic; onActivityResult
     * reads it for request code 1002 to retry or roll back.
     */
    private int flowerPosition;
    /**
     * Mirrors topicItem.is_record; record topics get no collect button and no favorite info, and
     * only they open a reply to the first reply when arriving from the record_home source with a
     * matching floor.
     */
    private boolean isRecord = false;
    /**
     * Cleared and refilled on each showShareDialog call, so items never build up between dialogs.
     */
    private List<ExtraOpItem> shareOptions = new ArrayList<>();
    /**
     * Filled by the presenter through setShareImageUrl after fetchShareImage; if still empty when
     * sharing, the SDK default is stored here and kept.
     */
    private String shareImageUrl;
    /**
     * Reply filters sent by loadComments; the header callbacks set them before the request, and
     * handleLoadError flips them back if that request fails.
     */
    private boolean isBuildingOnly = false;
    private boolean isAuthorOnly = false;
    /**
     * Sort key sent as "sort"; only onOrderChanged changes it, and a failed reload restores
     * sortOrder but not this value.
     */
    private String sortType = "time";
    /**
     * Besides the "order" parameter, it picks the direction onReplySuccess loads in: "1" when it
     * is 1, "-1" otherwise.
     */
    private int sortOrder = 1;
    /**
     * Null until the first topic response arrives; many handlers test it before use.
     */
    private TopicItemVO topicItem = null;
    private View titleBarView;
    private FrameLayout frameLayout;
    private ImageView backButton;
    private TextView titleText;
    private ImageView moreButton;
    private RelativeLayout goLayout;
    private ImageView goTopButton;
    private TopicDetailBottomView bottomView;
    protected String topicTitle;
    private Dialog reportDialog;
    private Dialog banDialog;
    private Dialog deleteDialog;
    private View navBottomView;
    /**
     * Backing list handed to CommentAdapter2 in initList; code here only changes it in place and
     * then calls notifyDataSetChanged.
     */
    private LinkedList<CommonComment> commentList;
    private CommentAdapter2 commentAdapter;
    private TopicItemBinder topicHeaderManager;
    private PullListView listView;
    /**
     * True while commentHeaderLayout sits in floatHeaderContainer instead of the list header, so
     * each move between the two runs once per crossing.
     */
    private boolean floatHeaderShown;
    /**
     * Count of list headers added in initList: 3 normally, 2 when isFromBang skips the bang
     * header; list positions from this value on are replies.
     */
    private int headerCount;
    private boolean titleHidden;
    /**
     * Headers up to and including the topic body: 2 normally, 1 when opened from a bang; while
     * firstVisibleItem is at or below it the author's nick may still be on screen.
     */
    private int titleHideThreshold;
    private TopicBangInfoView topicHeaderView;
    private CommentHeaderView commentHeaderController;
    private RecommendTopicView recommendTopicView;
    private View headerView;
    private View commentHeaderLayout;
    private View commentEmptyView;
    private ViewGroup floatHeaderContainer;
    private TextView nickTextView;
    /**
     * Window y of the title bar's bottom edge, measured on the first scroll and cached; 0 means
     * not yet measured.
     */
    private int titleBarBottom;
    /**
     * True between showReplyInput and hideReplyInput; while set, a touch on the list, the back key
     * and the bottom bar's back event close the input instead of acting normally.
     */
    private boolean inputShowing;
    /**
     * Set when a touch-down only closed the reply input, so the item click from the same tap is
     * dropped once.
     */
    private boolean suppressClick;

    /**
     * Obtained on the first touch and reused; onTouch reads it on ACTION_UP to choose whether the
     * go-top button shows.
     */
    private VelocityTracker velocityTracker;
    /**
     * Reply count last reported by the server; updateNoReplyFooter shows the empty-replies footer
     * while it is 0 or less.
     */
    private int maxPostId;

    /**
     * Paging flags from the last reply response, cleared by resetPagingState before each
     * non-append load; hasPrev means replies exist before the loaded ones, hasNext after them.
     */
    private boolean hasPrev;
    private boolean hasNext;
    /**
     * Cursor parameters the server returned in more_params, merged into the next reply request and
     * cleared on a fresh load.
     */
    private HashMap<String, String> moreParams = new HashMap<>();
    /**
     * Start of the current reading span; onResume resets it and onPause reports the elapsed
     * milliseconds.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Set when a reply request fails, so a bottom load-more retries even though hasNext says
     * nothing is left; the next successful response clears it.
     */
    private boolean loadFailed = false;
    /**
     * False from a reply request's onStart until its onFinish, so onListViewLoadMore cannot start
     * a second page load meanwhile.
     */
    private boolean canLoadMore = true;
    /**
     * Registered in initList for connectivity changes and unregistered in onDestroy; each
     * broadcast is forwarded to the header binder.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (topicHeaderManager != null) {
                topicHeaderManager.onNetworkChanged();
            }
        }
    };

    /**
     * Visibility of goLayout saved when the reply input opens and restored when it closes.
     */
    private int bottomVisibilityBackup = 0;

    private HttpClient2 httpClient;
    private CommentCallbacks.CommentPostCallback actionPresenter;
    /**
     * When true, leaving the page also starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
     */
    private boolean isPush;
    private String fromParam;
    private boolean isFromHome;
    /**
     * Created while the activity is built on the main thread, so tasks posted to it run on the UI
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Entry source from the intent, replaced by an empty string when absent so the metrics and
     * adapter calls below get a non-null value.
     */
    private String source = "";

    /**
     * The order matters: initIntentData sets pageType, ids and source that initViews and initList
     * read, and logExposure starts the first network load, which touches listView and headerView
     * created by initList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        initIntentData();
        initViews();
        initList();
        logExposure();
        // Registered last, once topicHeaderManager exists for onEvent to use; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.logInfo("TopicDetailActivity", "onNewIntent");
        if (intent != null) {
            // Photos picked elsewhere arrive through a new intent under "select_photos_list";
            // getSerializableExtra returns null when the extra is missing, and that null is passed
            // to the bottom bar as is.
            ArrayList<String> list = (ArrayList<String>) intent.getSerializableExtra("select_photos_list");
            bottomView.setImages(list);
        }
    }

    /**
     * On success refreshes the bottom bar's flower count and, for a logged-in user (user_id above
     * 0), adds a new UserInfoVO holding only that user's id and avatar to the header's flower
     * list; on failure hands null to the header binder.
     */
    private void updateFlowerState(boolean success) {
        if (success) {
            // 刷新列表中的头像，插入自己的头像
            bottomView.showFlowerInfo(topicItem);
            UserInfoVO userInfoVO = new UserInfoVO();
            UserInfoVO login = MyApplication.getInstance().getUserInfo();
            if (login.user_id > 0) {
                userInfoVO.user_id = login.user_id;
                userInfoVO.avatar100 = login.avatar100;
                topicHeaderManager.addFlowerUser(userInfoVO);
            }
        } else {
            topicHeaderManager.addFlowerUser((UserInfoVO) null);
        }
    }

    /**
     * Runs on the main thread, including for the FollowEvent this activity posts itself in
     * onAuthorFollowed, so both sources update the header the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent followEvent) {
        topicHeaderManager.updateFollowState(followEvent.user_id, followEvent.is_followed);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting the clock here keeps time spent on other screens out of the duration onPause
        // reports.
        startTime = System.currentTimeMillis();
        if (topicHeaderManager != null)
            topicHeaderManager.restoreVideo();
        bottomView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        topicHeaderManager.pauseVideo();
        long currentTime = System.currentTimeMillis();
        // Example: resumed at 10,000 ms and paused at 70,000 ms reports 60,000 ms of reading for
        // this topic and source.
        LogMetricsUtils.trackTopicPathDuration(topicId, source, currentTime - startTime, "onRead");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch on the screen, even one a child consumes, first removes the try-share image
        // that showTryShareHint may have shown.
        hideTryShareHint();
        return super.dispatchTouchEvent(ev);
    }

    private void trackTouch(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Slides the title text in as the author's nick scrolls under the title bar. While the topic
     * body is on screen the offset is the title height times 1 - (titleBarBottom - nickTop) /
     * nickHeight, held within 0..1. Example: bar bottom 200, nick top 180, nick height 40 gives
     * 0.5, so the title sits half its height lower; nick top 160 gives 0 and the title rests in
     * place.
     */
    private void updateTitleAlpha(int firstVisibleItem) {
        if (nickTextView != null) {
            // Measured lazily because the bar's window position exists only after layout.
            if (titleBarBottom == 0) {
                int[] titleBarLocation = new int[2];
                titleBarView.getLocationInWindow(titleBarLocation);
                titleBarBottom = titleBarLocation[1] + titleBarView.getHeight();
            }
            if (firstVisibleItem <= titleHideThreshold) {
                int[] nickLocation = new int[2];
                int nickHeight = nickTextView.getHeight();
                nickTextView.getLocationInWindow(nickLocation);
                System.out.println("nickLocation, " + nickLocation[0] + ", " + nickLocation[1]);
                System.out.println("nickLocation, min" + titleBarBottom);
                if (nickLocation[1] <= titleBarBottom) {
                    if (titleText.getVisibility() == View.INVISIBLE) {
                        titleText.setVisibility(View.VISIBLE);
                    }
                    double showPercent = 1.0d - (titleBarBottom - nickLocation[1]) * 1.0d / nickHeight;
                    if (showPercent >= 1) {
                        showPercent = 1;
                        titleHidden = false;
                    } else {
                        if (showPercent <= 0) {
                            showPercent = 0;
                            titleHidden = true;
                        }
                        titleHidden = false;
                    }
                    System.out.println("nickLocation, showPercent=" + showPercent);
                    ViewPropertyUtils.setTranslationY(titleText, (float) (titleText.getHeight() * showPercent));
                } else {
                    // Nick still below the title bar, so the title stays invisible.
                    if (titleText.getVisibility() == View.VISIBLE) {
                        titleText.setVisibility(View.INVISIBLE);
                    }
                    titleHidden = false;
                }
            } else {
                // Once the topic body has scrolled past, the title is shown in place; titleHidden
                // limits the translation reset to a single call.
                if (titleText.getVisibility() == View.INVISIBLE) {
                    titleText.setVisibility(View.VISIBLE);
                }
                if (!titleHidden) {
                    titleHidden = true;
                    ViewPropertyUtils.setTranslationY(titleText, 0);
                }
            }
        }
    }

    // 滚过评论头部后，把评论头部移入悬浮容器
    private void updateFloatHeader(int firstVisibleItem) {
        // Example: with 3 headers, firstVisibleItem 3 means a reply is at the top, so the header
        // floats; scrolling back to 2 returns it to the list.
        if (commentHeaderController != null) {
            if (firstVisibleItem >= headerCount) {
                if (!floatHeaderShown) {
                    floatHeaderShown = true;
                    floatHeaderContainer.setVisibility(View.VISIBLE);
                    // A view can have only one parent at a time, so the layout leaves the list
                    // header before joining the floating container, and the branch below keeps the
                    // reverse order.
                    commentHeaderController.removeContentView(commentHeaderLayout);
                    floatHeaderContainer.addView(commentHeaderLayout);
                }
            } else {
                if (floatHeaderShown) {
                    floatHeaderShown = false;
                    floatHeaderContainer.setVisibility(View.GONE);
                    floatHeaderContainer.removeView(commentHeaderLayout);
                    commentHeaderController.addContentView(commentHeaderLayout);
                }
            }
        }
    }

    /**
     * Also starts the first load; the exposure metric is logged right after the request is issued.
     */
    private void logExposure() {
        loadFirstPage();
        LogMetricsUtils.trackTopicPath(topicId, source, "onExposure");
    }

    /**
     * Fetches one page of replies. loadType 2 appends and keeps the paging cursor; 0 and 3 start
     * over; 4096, 4097 and 4098 come from the sort, sub-floor and author-only switches and are the
     * values handleLoadError undoes. direction "-1" makes the new page go in front of the loaded
     * replies, any other value puts it after them.
     */
    private void loadComments(final int loadType, final String direction) {
        // A fresh load drops hasPrev, hasNext and moreParams so the old cursor is not sent with
        // the new query.
        if (loadType != 2) {
            resetPagingState();
        }
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = channel + ApiUrls.topicPostListUrl;
        requestInfo.params.put("topic_id", topicId);
        if (jumpPostId > 0) {
            requestInfo.params.put("post_id", "" + jumpPostId);
        }
        if (!TextUtils.isEmpty(direction)) {
            requestInfo.params.put("direction", direction);
        }
        // "0" when only the author's replies are wanted, "1" for all.
        requestInfo.params.put("all", isAuthorOnly ? "0" : "1");
        // pageType 5 is the only page that sends is_wonderful=1; the rest send 0.
        if (pageType == 5) {
            requestInfo.params.put("is_wonderful", "1");
        } else {
            requestInfo.params.put("is_wonderful", "0");
        }
        requestInfo.params.put("sort", sortType);
        requestInfo.params.put("order", "" + sortOrder);
        if (isBuildingOnly) {
            requestInfo.params.put("is_building", "1");
        }
        // Added last, so any key in the server's more_params overrides a value of the same name
        // set above, since putAll replaces existing entries.
        appendMoreParams(requestInfo.params);
        JsonResultHandler resultHandler = new JsonResultHandler(this, 0) {
            @Override
            public void onStart() {
                super.onStart();
                // Blocks further load-more calls until onFinish; types 0 and 3 also disable the
                // list's load-more footer while they load.
                canLoadMore = false;
                if (loadType == 3 || loadType == 0) {
                    listView.notifyLoadMore(false);
                }
            }

            @Override
            public void onJsonData(JSONObject jsonData) {
                super.onJsonData(jsonData);
                // Read first because the flags it sets steer every step below.
                parseMoreInfo(jsonData);

                // Captured before showTopicHead can change it, so the scroll choice below sees
                // whether the topic body was visible before this response.
                int oldMainHeadVisibility = getTopicHeadVisibility();
                if (!hasPrev) {
                    // 在之前的楼层，topic head肯定不显示
                    showTopicHead();
                }
                // Only an append keeps what is loaded; every other type replaces the list.
                if (loadType != 2) {
                    commentList.clear();
                }

                // max_post_id feeds both the reply count in the comment header and the
                // empty-replies footer via maxPostId.
                if (jsonData.has("max_post_id")) {
                    maxPostId = jsonData.optInt("max_post_id");
                    commentHeaderController.setReplyCount(maxPostId);
                }
                List<CommonComment> comments = TopicJsonParser.parsePostList(jsonData);
                // A page loaded before the current ones is inserted at the front in received
                // order; otherwise it goes at the end.
                if ("-1".equals(direction)) {
                    commentList.addAll(0, comments);
                } else {
                    commentList.addAll(comments);
                }
                commentAdapter.notifyDataSetChanged();
                // End-of-data footer text when the server reports no further page.
                if (!hasNext) {
                    listView.setFooterHintText("已是最新数据");
                }
                // Stops the refresh and load-more animations and updates the footers before any
                // scrolling below.
                finishListLoading();
                // After a sort or filter change: if the topic body was hidden, jump straight to
                // the replies; if it was visible, jump only when the list was already scrolled
                // past it. Example with 3 headers: first visible position 2 is past 3 - 2 = 1, so
                // it scrolls; 0 or 1 leave the view alone.
                if (loadType == 4096 || loadType == 4097 || loadType == 4098) {
                    if (oldMainHeadVisibility == View.VISIBLE) {
                        int firstVisiblePos = listView.getFirstVisiblePosition();
                        int headViewCount = listView.getHeaderViewsCount();
                        // 之前主楼不可见，直接滚动到评论区
                        if (firstVisiblePos > headViewCount - 2) {
                            scrollToComment();
                        }
                    } else {
                        scrollToComment();
                    }
                } else {
                    // Keeps the reading position steady after replies are prepended. Example:
                    // first visible 4, 20 new replies and 3 headers give index 27, placed at the
                    // old top row's offset plus 60 dp.
                    if ("-1".equals(direction)) {
                        int index = listView.getFirstVisiblePosition() + comments.size()
                                + listView.getHeaderViewsCount();
                        View v = listView.getChildAt(0);
                        int top = (v == null) ? 0 : v.getTop() + DensityUtil2.dpToPx(TopicDetailActivity.this, 60);
                        listView.setSelectionFromTop(index, top);
                    }
                    // Posted so it runs after the adapter change is laid out. With no replies it
                    // may open the input and then selects a fixed position; otherwise it scrolls
                    // to the replies and opens the input 20 ms later so the scroll happens first.
                    if (isMoveToReply) {
                        isMoveToReply = false;
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (commentAdapter.getCount() == 0) {
                                    if (showInputWhenMoveToReply) {
                                        onReplyButtonClick();
                                    }
                                    listView.setSelection(130);
                                } else {
                                    LogUtil.logError("TopicDetailActivity", "isMoveToReply toComment~");
                                    scrollToComment();
                                    if (showInputWhenMoveToReply) {
                                        listView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                onReplyButtonClick();
                                            }
                                        }, 20);
                                    }
                                }
                            }
                        });
                    }
                    // The posted scroll runs after layout and brings the replies loaded around the
                    // requested floor into view.
                    if (jumpPostId > 0) {
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.logError("TopicDetailActivity", "floorJumpTo > 0 toComment~");
                                scrollToComment();
                                // 来自记录首页时，直接弹出回复第一条回复的输入框
                                if (isRecord && "record_home".equals(source) && commentList.size() > 0) {
                                    CommonComment firstComment = commentList.get(0);
                                    // A reply to the first loaded reply opens only when that reply
                                    // is the floor the intent asked for.
                                    int floor = getIntent().getIntExtra("post_id", 0);
                                    if (floor == firstComment.postId) {
                                        showReplyInput(0, floor, "回复" + firstComment.userName);
                                    }
                                }
                            }
                        });
                    }
                }

                // The go layout is hidden when nothing is loaded or the last visible position
                // equals the reply count, and shown otherwise.
                if (commentList.size() == 0 || listView.getLastVisiblePosition() == commentList.size()) {
                    goLayout.setVisibility(View.GONE);
                } else {
                    goLayout.setVisibility(View.VISIBLE);
                }
                // Reads topicItem, which loadTopicInfo sets before it first calls loadComments.
                boolean isBuilding = topicItem.is_building == 1;
                commentHeaderController.setBuilding(isBuilding);
                // A success clears the flag so bottom load-more goes back to obeying hasNext.
                loadFailed = false;
            }

            @Override
            public void onFailed(JSONObject jsonObject, String messageFromServer) {
                super.onFailed(jsonObject, messageFromServer);
                // Marks the failure so the next bottom load-more retries, undoes the switch that
                // started this load, and stops every list animation with load-more turned off.
                loadFailed = true;
                handleLoadError(loadType,messageFromServer);
                listView.stopRefresh();
                listView.notifyLoadMore(false);
                listView.stopLoadMore();
            }

            @Override
            public void onError(Exception e) {
                // Same cleanup as onFailed, but loadFailed is left as it was.
                super.onError(e);
                handleLoadError(loadType,"");
                listView.stopRefresh();
                listView.notifyLoadMore(false);
                listView.stopLoadMore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Reopens load-more; a floor jump is spent after one request, and the loading view
                // that loadTopicInfo left up while jumping is hidden here.
                canLoadMore = true;
                if (jumpPostId > 0) {
                    jumpPostId = 0;
                    hideLoadingView();
                }
                dismissProgressDialog();
            }
        };
        httpClient.request(requestInfo, resultHandler);
    }

    /**
     * The first reply sits at position getHeaderViewsCount(); placing it one comment-header height
     * below the top leaves room for the floating header.
     */
    private void scrollToComment() {
        int commentHeaderHeight = commentHeaderController.getContentContainer().getHeight();
        listView.requestFocusFromTouch();
        listView.setSelectionFromTop(listView.getHeaderViewsCount(), commentHeaderHeight);
    }

    /**
     * The switch callbacks change a field before loading, so on failure the same field is flipped
     * back. Example: onAuthorOnlyChanged(true) sets isAuthorOnly, the 4098 request fails, and
     * isAuthorOnly returns to false. For 4096 only sortOrder swaps between 1 and -1; sortType
     * keeps its new value.
     */
    private void handleLoadError(int loadType, String message) {
        if (loadType == 4097) {
            isBuildingOnly = !isBuildingOnly;
        } else if (loadType == 4098) {
            isAuthorOnly = !isAuthorOnly;
        } else if (loadType == 4096) {
            if(sortOrder == 1) {
                sortOrder = -1;
            } else {
                sortOrder = 1;
            }
        }
    }

    /**
     * Also the retry target of each error view; a non-zero "post_id" extra opens at that floor
     * instead of the top.
     */
    public void loadFirstPage() {
        int floor = getIntent().getIntExtra("post_id", 0);
        if (floor != 0) {
            jumpToFloor(floor);
        } else {
            loadTopicInfo(0);
        }
    }

    /**
     * Hides the topic body and bang info because the list will start among the replies;
     * loadComments shows them again once has_prev is false.
     */
    public void jumpToFloor(int floor) {
        jumpPostId = floor;
        hideTopicHead();
        loadTopicInfo(0);
    }

    /**
     * Loads the topic itself (has_posts=0) and then chains into loadComments(3, null). loadType 0
     * is the first load, with loading and error views; 3 is a reload that scrolls back to the top.
     */
    private void loadTopicInfo(final int loadType) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = channel + ApiUrls.topicUrl;
        if (!TextUtils.isEmpty(actionId)) {
            requestInfo.params.put("action_id", actionId);
        }
        requestInfo.params.put("topic_id", topicId);
        if (!TextUtils.isEmpty(fromParam)) {
            requestInfo.params.put("_from_", fromParam);
        }
        // Putting the same key again replaces it, so "home" wins over the intent's _from_ value.
        if (isFromHome) {
            requestInfo.params.put("_from_", "home");
        }
        requestInfo.params.put("has_posts", "0");
        JsonResultHandler resultHandler = new JsonResultHandler(this, -1) {
            @Override
            public void onStart() {
                super.onStart();
                if (loadType == 0) {
                    showLoading();
                }
            }

            @Override
            public void onJsonData(JSONObject jsonData, String messageFromServer) {
                super.onJsonData(jsonData);
                // The server's message is shown as a toast before the data is bound.
                SafeToast.showToast(TopicDetailActivity.this, messageFromServer);

                try {

                    // The video position is saved and the player released before the header is
                    // rebound with fresh data.
                    topicHeaderManager.saveVideoPosition();
                    topicHeaderManager.releaseVideo();
                    // A tracking object, when present, is mapped to AdWatch and reported through
                    // TrackingUtil.
                    if (jsonData.has("tracking")) {
                        JSONObject adWatchObject = jsonData.optJSONObject("tracking");

                        if (adWatchObject != null) {
                            AdWatch adWatch = JsonUtils.fromJson(adWatchObject.toString(), AdWatch.class);

                            TrackingUtil.track(adWatch);
                        }
                    }
                    topicItem = new TopicItemVO();
                    topicItem.is_del = jsonData.optBoolean("is_del");
                    // Deleted topic: shows the not-exist layout, hides the more button and posts a
                    // DeleteEvent; no replies are requested.
                    if (topicItem.is_del) {
                        hideLoadingView();
                        findViewById(R.id.topic_not_exist_layout).setVisibility(View.VISIBLE);
                        moreButton.setVisibility(View.GONE);
                        DeleteEvent event = new DeleteEvent();
                        event.isDeleted = true;
                        EventBus.getDefault().post(event);
                    } else {
                        findViewById(R.id.topic_not_exist_layout).setVisibility(View.GONE);
                        // Integer.parseInt throws on a non-numeric topicId, which lands in the
                        // catch below and, on a first load, shows the error view.
                        topicItem.topic_id = Integer.parseInt(topicId);
                        TopicJsonParser.fillTopicDetail(jsonData, topicItem);
                        // The server's bang id replaces the intent value, and the bottom bar is
                        // initialized again with it.
                        bangId = "" + topicItem.bang_id;
                        bottomView.initParams(bangId, topicId, replyPostId);
                        isRecord = topicItem.is_record == 1;
                        if (isRecord) {
                            bottomView.disableCollect();
                        }
                        if (!isFromBang) {
                            topicHeaderView.bindBangInfo(topicItem, jsonData);
                        }
                        if (!isRecord) {
                            bottomView.showFavInfo(topicItem);
                        }
                        bottomView.showFlowerInfo(topicItem);

                        showTryShareHint();
                        bottomView.setEnabled(true);
                        // For pageTypes 0 and 1 the title becomes the author's name, cut to 8
                        // characters by ellipsizeNoPoint, with a user icon on its right; tapping
                        // it calls openAuthorProfile.
                        if (pageType == 0 || pageType == 1) {
                            Drawable drawable = getResources().getDrawable(R.drawable.topic_icon_title_user);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            titleText.setCompoundDrawables(null, null, drawable, null);
                            titleText.setCompoundDrawablePadding(DensityUtil2.dpToPx(5));
                            titleText.setText(StringUtil.ellipsizeNoPoint(topicItem.user_name, 8));
                            titleText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openAuthorProfile(topicItem);
                                }
                            });
                        }
                        // Binds the topic body; the reply count from max_post_id seeds maxPostId
                        // before any reply page arrives.
                        topicHeaderManager.bindTopicItem(topicItem, headerView);
                        boolean isBuilding = topicItem.is_building == 1;
                        if (topicItem != null) {
                            commentHeaderController.setReplyCountAndBuilding(topicItem.max_post_id, isBuilding);
                            maxPostId = topicItem.max_post_id;
                        } else {
                            commentHeaderController.setReplyCountAndBuilding(0, isBuilding);
                        }
                        // A reload from go-top or request code 4 jumps back to position 0 before
                        // the replies are refetched.
                        if (loadType == 3) {
                            listView.setSelection(0);
                        }
                        // Replies always load fresh after the topic, dropping whatever page was
                        // loaded before.
                        loadComments(3, null);
                        // The share image is fetched with the topic's last_time and comes back
                        // through setShareImageUrl.
                        actionPresenter.fetchShareImage(topicId, topicItem.last_time);
                        boolean enable_related_topic_recommended = AppPreferences.isRelatedTopicRecommended(TopicDetailActivity.this);
                        // Recommended topics load only when the preference is on and the page was
                        // not opened from a bang.
                        if (enable_related_topic_recommended && !isFromBang) {
                            recommendTopicView.requestData(topicItem, source);
                        }
                        // When jumping to a floor, the loading view stays up until loadComments'
                        // onFinish hides it.
                        if (jumpPostId <= 0) {
                            hideLoadingView();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while binding is printed; only a first load swaps in an error
                    // view whose tap retries loadFirstPage.
                    e.printStackTrace();
                    if (loadType == 0) {
                        showErrorViewIn(frameLayout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadFirstPage();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(JSONObject jsonObject, String messageFromServer) {
                super.onFailed(jsonObject, messageFromServer);
                listView.showHeadRefersh();
                listView.hideHeadRefersh();
                finishListLoading();
                // Users arriving from home get no failure toast; a first load still shows the
                // error view either way.
                if(!isFromHome) {
                    showToast(messageFromServer);
                }
                if (loadType == 0) {
                    showErrorViewIn(frameLayout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadFirstPage();
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                if (loadType == 0) {
                    showErrorViewIn(frameLayout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadFirstPage();
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        };
        httpClient.request(requestInfo, resultHandler);
    }

    /**
     * Routes title-bar and go-top clicks; the iv_flower, iv_collect and iv_share cases repeat the
     * actions the bottom bar's listener in initViews performs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_more:
                showMoreMenu(1, true);
                LogMetricsUtils.trackTopicDetailMore(this, pageName);
                break;
            case R.id.iv_topic_detail_gotop:
                // Without earlier replies the top is already in the list; otherwise the topic
                // reloads with type 3, which scrolls to 0 and refetches replies from the start.
                if (!hasPrev) {
                    listView.setSelection(0);
                } else {
                    showDefaultLoading();
                    loadTopicInfo(3);
                }
                goTopButton.setVisibility(View.GONE);
                break;
            case R.id.iv_flower:
                // Skipped when rejectSelfFlower returns true.
                if (!rejectSelfFlower()) {
                    flowerTopic(true);
                }
                break;
            case R.id.iv_collect:
                if (topicItem != null) {
                    // is_fav 1 means favorited, so the tap toggles; the presenter answers through
                    // onTopicFavorited or onTopicUnfavorited.
                    if (topicItem.is_fav == 1) {
                        actionPresenter.unfavoriteTopic(pageName, source, bangId, topicId);
                    } else {
                        actionPresenter.favoriteTopic(pageName, source, bangId, topicId);
                    }
                }
                break;
            case R.id.iv_share:
                showMoreMenu(3, false);
                LogMetricsUtils.trackTopicDetailBottomShare(this, pageName);
                break;
            default:
                break;
        }
    }

    /**
     * Returns false so the list still gets every touch for scrolling and item clicks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        trackTouch(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A tap that closes the reply input sets suppressClick so the item click it
                // produces is dropped.
                if (inputShowing) {
                    hideReplyInput();
                    suppressClick = true;
                } else {
                    suppressClick = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!inputShowing) {
                    // Velocity is in pixels per second; a negative y value means the finger moved
                    // up, which hides the go-top button, and any other value shows it.
                    // velocityTracker is non-null because trackTouch ran first.
                    velocityTracker.computeCurrentVelocity(1000);
                    if (velocityTracker.getYVelocity() < 0) {
                        goTopButton.setVisibility(View.GONE);
                    } else {
                        goTopButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onListViewRefresh() {
        // Pull-to-refresh reloads replies from the start only when no earlier page exists;
        // otherwise it does nothing.
        if (!hasPrev) {
            loadComments(3, null);
        }
    }

    /**
     * Ignored while a reply request runs. Type 0 is the bottom: load the next page if one exists
     * or the last load failed, else show the end hint. Any other type is the top: load the
     * previous page with direction "-1", reload fresh while a floor jump is pending, or just stop
     * the animation.
     */
    @Override
    public void onListViewLoadMore(int type) {
        if (canLoadMore) {
            if (type == 0) {
                if (loadFailed) {
                    loadComments(2, "1");
                } else if (hasNext) {
                    loadComments(2, "1");
                } else {
                    listView.setFooterHintText("已是最新数据");
                    finishListLoading();
                }
            } else {
                if (hasPrev || jumpPostId > 0) {
                    if (hasPrev) {
                        listView.initLoading();
                        loadComments(2, "-1");
                    } else {
                        loadComments(3, null);
                    }
                } else {
                    finishListLoading();
                }
            }
        }
    }

    @Override
    public void onAuthorOnlyChanged(boolean authorOnly) {
        // The field is set before the request so the new filter is sent; the distinct loadType
        // lets handleLoadError undo only this change on failure, and the same holds for the two
        // callbacks below.
        isAuthorOnly = authorOnly;
        showDefaultLoading();
        loadComments(4098, null);
    }

    @Override
    public void onSubFloorChanged(boolean buildingOnly) {
        isBuildingOnly = buildingOnly;
        showDefaultLoading();
        loadComments(4097, null);
    }

    @Override
    public void onOrderChanged(String sort, int order) {
        sortType = sort;
        sortOrder = order;
        showDefaultLoading();
        loadComments(4096, null);
        LogMetricsUtils.trackTopicDetailCommentOrder(this, topicItem.topic_id, order);
    }

    /**
     * Gives the base class the loaded topic; null before the first topic response.
     */
    @Override
    protected TopicItemVO getTopicItem() {
        return topicItem;
    }

    /**
     * Saves the reply draft and stops the video first; the result's "data" extra carries
     * topicItem, which is null if the topic never loaded.
     */
    @Override
    public void onBackPressed() {
        bottomView.saveDraft();
        topicHeaderManager.stopVideo();

        if (isPush) {
            // Pages opened from a push start MainActivity, clearing the activities above it, so
            // leaving lands on the main screen.
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        Intent i = new Intent();
        i.putExtra("data", topicItem);
        setResult(RESULT_OK, i);

        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key code is checked without the action, so while the input is open the back key
        // closes it and is consumed instead of finishing the page.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && inputShowing) {
            hideReplyInput();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the saved flowerPosition is retried; on any other result only a topic flower
        // (-1) is rolled back.
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                flowerComment(flowerPosition, true);
            } else {
                if (flowerPosition == -1) {
                    topicItem.is_flowered = false;
                    updateFlowerState(false);
                }
            }
        } else if (requestCode == 6 && data != null) {
            // 无需处理
        } else if (requestCode == 4 && data != null) {
            // Request code 4 with data reloads the topic as type 3, back at the top.
            showDefaultLoading();
            loadTopicInfo(3);
        } else if (requestCode == 3001 && data != null) {
            // Codes 3001 and 203 both deliver chosen photos, but under different extra keys.
            ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("select_photos_list");
            bottomView.setImages(list);
        } else if (requestCode == 200) {
            switch (resultCode) {
                case RESULT_OK:
                    // An OK result adds an image only when external storage is mounted; a cancel
                    // just dismisses the progress dialog.
                    if (DeviceInfo.isSdCardMounted()) {
                        bottomView.addImage();
                    } else {
                        showToast("存储卡不可用,请检查存储卡！");
                    }
                    break;
                case RESULT_CANCELED:
                    dismissProgressDialog();
                    break;
            }
        } else if (requestCode == 256 && data != null) {
            // Returns from the VerifyCodeActivity that handleReplyResult starts with code 256; a
            // positive post_id finishes the reply as if it had posted directly.
            int postId = data.getIntExtra("post_id", 0);
            if (postId > 0) {
                onReplySuccess(postId);
            }
        } else if(requestCode == 1551){
            // Code 1551 resumes the header video.
            if(topicHeaderManager != null) {
                topicHeaderManager.restoreVideo();
            }
        } else if (requestCode == 1799 && resultCode == RESULT_OK) {
            // An OK result for 1799 follows the topic's author through openUserProfile.
            openUserProfile(topicItem.user_id);
        }
        else if (requestCode == 203 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("selectedList");
            bottomView.setImages(list);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Remembers the last viewed reply for this topic: first visible position minus 2 indexes
        // commentList. Example: first visible 6 stores the postId of commentList[4]; a value below
        // 0 or past the list stores "0". The key concatenates the extra with "", so a missing
        // topicId extra gives the key "null".
        int position = listView.getFirstVisiblePosition() - 2;
        if (position >= 0 && position < commentList.size()) {
            CacheUtils.putString("" + getIntent().getStringExtra("topicId"), "" + commentList.get(position).postId);
        } else {
            CacheUtils.putString("" + getIntent().getStringExtra("topicId"), "0");
        }
        // Showing dialogs are dismissed so their windows do not outlive the activity, and the
        // receiver registered in initList is unregistered here.
        dismissIfShowing(reportDialog);
        dismissIfShowing(banDialog);
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        bottomView.onDestroy();
    }

    private void initIntentData() {
        // Reads the launch options; the rest of setup depends on these fields, so this runs before
        // any view work.
        isPush = getIntent().getBooleanExtra("isPush", false);
        isFromHome = getIntent().getBooleanExtra("isFromHome", false);
        if (getIntent().hasExtra("_from_")) {
            fromParam = getIntent().getStringExtra("_from_");
        }

        topicTitle = getIntent().getStringExtra("topicTitle");
        topicId = getIntent().getStringExtra("topicId");
        bangId = getIntent().getStringExtra("bangId");
        actionId = getIntent().getStringExtra("action_id");
        isMoveToReply = getIntent().getBooleanExtra(TopicDetailListActivity.moveReplyKey, false);
        showInputWhenMoveToReply = getIntent().getBooleanExtra("is_show_input_when_move_to_reply", true);
        LogUtil.logError("TopicDetailActivity", "isMoveToReply : " + isMoveToReply);
        isFromBang = getIntent().getBooleanExtra("isFromBang", false);
        // pageType from "fromType", default 0, steers the title, menu items, bottom bar visibility
        // and comment header controls.
        pageType = getIntent().getIntExtra("fromType", 0);
        initPageName(pageType);
        source = getIntent().getStringExtra("source");
        if (source == null) {
            source = "";
        }
        LogUtil.logError("TopicDetailActivity", "source : " + source);
    }

    private void initViews() {
        // The presenter gets this activity both as its context and as the callback for its
        // results.
        httpClient = new HttpClient2();
        actionPresenter = new TopicDetailPresenter(this, this);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        titleBarView = findViewById(R.id.rl_tab_nav);
        bottomView = (TopicDetailBottomView) findViewById(R.id.layoutBottom);
        // The first setup uses the intent's bangId and a replyPostId of 0; loadTopicInfo sets it
        // up again with the server's bang id.
        bottomView.initParams(bangId, topicId, replyPostId);
        bottomView.setOnReplyEventListener(new TopicDetailBottomView.OnReplyEventListener() {
            @Override
            public void onReplyStart() {
                Map<String, Object> tags = new HashMap<>();
                tags.put("page_name", pageName);
                tags.put("source", source);
                tags.put("topic_id", topicId);
                tags.put("timespan", System.currentTimeMillis());
                MetricsManager.getInstance().recordClick("topic_reply", tags);
            }

            @Override
            public void onReplyResult(String jsonResult) {
                // The video position is saved before the reply result is handled, since a success
                // reloads replies.
                topicHeaderManager.saveVideoPosition();
                handleReplyResult(jsonResult);
            }
        });
        bottomView.setOnItemClickListener(new TopicDetailBottomView.OnItemClickListener() {
            @Override
            public void onFlowerClick() {
                if (!rejectSelfFlower()) {
                    flowerTopic(true);
                }
            }

            @Override
            public void onCollectClick() {
                if (topicItem != null) {
                    if (topicItem.is_fav == 1) {
                        actionPresenter.unfavoriteTopic(pageName, source, bangId, topicId);
                    } else {
                        actionPresenter.favoriteTopic(pageName, source, bangId, topicId);
                    }
                }
            }

            @Override
            public void onShareClick() {
                showMoreMenu(3, false);
                LogMetricsUtils.trackTopicDetailBottomShare(TopicDetailActivity.this, pageName);
            }

            @Override
            public void onReplyClick() {
                onReplyButtonClick();
                if (topicItem != null) {
                    LogMetricsUtils.trackTopicDetailBottomComment(TopicDetailActivity.this, topicItem.topic_id);
                }
            }
        });
        bottomView.setOnBackPressedEventListener(new TopicDetailBottomView.OnBackPressedEventListener() {
            @Override
            public void onBackPressed() {
                if (inputShowing) {
                    hideReplyInput();
                }
            }
        });
        navBottomView = findViewById(R.id.navBottom);
        // The bottom bar stays disabled until loadTopicInfo enables it for a loaded topic.
        bottomView.setEnabled(false);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        moreButton = (ImageView) findViewById(R.id.iv_more);

        goLayout = (RelativeLayout) findViewById(R.id.iv_topic_detail_go_layout);
        goTopButton = (ImageView) findViewById(R.id.iv_topic_detail_gotop);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // setTitleByType calls bottomView.refreshHint, so it must come after bottomView is looked
        // up.
        setTitleByType(pageType);
        goTopButton.setOnClickListener(this);
        goLayout.setVisibility(View.GONE);
        // pageType 5 hides both the bottom bar and the navigation bar below it.
        if (pageType == 5) {
            bottomView.setVisibility(View.GONE);
            navBottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the list with headers in a fixed order, optional bang info, topic body, comment
     * header, counting them into headerCount and titleHideThreshold for the scroll handlers.
     * Example: not from a bang gives headerCount 3 and threshold 2; from a bang gives 2 and 1.
     */
    private void initList() {
        commentList = new LinkedList<>();
        commentAdapter = new CommentAdapter2(this, commentList, source);
        // On pageType 5 the adapter offers neither reply nor flower on replies.
        if (pageType == 5) {
            commentAdapter.setSupportReply(false);
            commentAdapter.setSupportFlower(false);
        }
        // Header taps map to activity actions: the author opens a profile, comment opens the reply
        // input, flower flowers the topic without a progress dialog, and follow goes to
        // openUserProfile, which follows.
        topicHeaderManager = new TopicItemBinder(this, pageType, topicId, source);
        topicHeaderManager.setOnItemClickListener(new TopicItemBinder.OnItemClickListener() {
            @Override
            public void onHeaderClick(TopicItemVO topicItem) {
                openAuthorProfile(topicItem);
            }

            @Override
            public void onCommentClick(View view) {
                onReplyButtonClick();
            }

            @Override
            public void onFlowerClick() {
                flowerTopic(false);
            }

            @Override
            public void onFollowClick(long user_id) {
                openUserProfile(user_id);
            }
        });
        // Reply-row actions go straight to the presenter; its results return through onUserBanned,
        // onEssenceMarked, onEssenceUnmarked and removeComment.
        commentAdapter.setListener(new CommentActionListener() {


            @Override
            public void onFlowerClicked(View view, int position, CommonComment comment) {
                flowerComment(position, true);
            }

            @Override
            public void onReplyClicked(View view, int position, CommonComment comment) {
                replyToComment(position, comment);
            }

            @Override
            public void onBanUser(View view, CommonComment comment, String days) {
                actionPresenter.banUser(comment, comment.userId, bangId, days);
            }

            @Override
            public void reportComment(String name, CommonComment comment, int report_type) {
                actionPresenter.report(name, comment.contentId, comment.postId, report_type);
            }

            @Override
            public void markEssence(CommonComment comment) {
                actionPresenter.markEssence(comment, MyApplication.getInstance().getUserInfo().user_id);
            }

            @Override
            public void unmarkEssence(CommonComment comment) {
                actionPresenter.unmarkEssence(comment, MyApplication.getInstance().getUserInfo().user_id);
            }

            @Override
            public void deleteComment(CommonComment comment, int postId, String reason) {
                actionPresenter.deleteComment(comment, bangId, topicId, postId, reason);
            }
        });
        listView = (PullListView) findViewById(R.id.list);
        listView.setOnTouchListener(this);
        // Any touch dispatched to the list closes the reply input, before onTouch sees it.
        listView.setOnDispatchTouchEventListener(new PullListView.OnDispatchTouchEventListener() {
            @Override
            public void dispatchTouchEvent(MotionEvent event) {
                if (inputShowing) {
                    hideReplyInput();
                }
            }
        });
        // Counters start at 0 and grow by one for each header added below.
        headerCount = 0;
        titleHideThreshold = 0;
        if (!isFromBang) {
            topicHeaderView = new TopicBangInfoView(this);
            topicHeaderView.setBangClickSource(source);
            headerCount++;
            titleHideThreshold++;
            listView.addHeaderView(topicHeaderView.getView());
        }
        headerView = getLayoutInflater().inflate(R.layout.item_topic_head, null);
        recommendTopicView = (RecommendTopicView) headerView.findViewById(R.id.ll_recommend_topic);
        nickTextView = (TextView) headerView.findViewById(R.id.tv_nick);
        floatHeaderContainer = (ViewGroup) findViewById(R.id.ll_header_float);
        headerCount++;
        titleHideThreshold++;
        listView.addHeaderView(headerView);
        // Only pageTypes 0 and 1 build the comment header with both flags true and this activity
        // as its listener, so the author-only, sub-floor and order callbacks come only from those
        // pages.
        if (pageType == 0 || pageType == 1) {
            commentHeaderController = new CommentHeaderView(this, true, true);
            commentHeaderController.setListener(this);
        } else {
            commentHeaderController = new CommentHeaderView(this, false, false);
        }
        View view = commentHeaderController.getHeaderView();
        // commentHeaderLayout is the part that moves into the floating container; commentEmptyView
        // stays in the list header.
        commentHeaderLayout = view.findViewById(R.id.ll_header_comment);
        commentEmptyView = view.findViewById(R.id.view_header_comment_empty);
        headerCount++;
        listView.addHeaderView(view);
        listView.setAdapter(commentAdapter);
        listView.clearFocus();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Drops the click from a tap that only closed the reply input, then clears the
                // flag.
                if (suppressClick) {
                    suppressClick = false;
                    return;
                }
                // Position 0 is the first header and does nothing.
                if (listView.getHeaderViewsCount() > 0 && position == 0) {
                } else if (listView.getFooterViewsCount() > 0
                        && position > commentAdapter.getCount() + listView.getHeaderViewsCount() - 1) {
                    // Positions past the last reply belong to footers: with 10 replies and 3
                    // headers, any position above 12 starts a bottom load.
                    listView.startLoadMore(0);
                } else {
                    // The parent's adapter wraps the headers, so the raw position maps back to the
                    // reply.
                    CommonComment comment = (CommonComment) parent.getAdapter().getItem(position);
                    if (comment != null) {

                        handleCommentAdClick(comment);

                    }
                }
            }
        });
        listView.setPullListViewListener(this);
        // Auto-load at both ends is enabled here; the top end reaches onListViewLoadMore with a
        // non-zero type.
        listView.supportAutoLoad(true);
        listView.setIsLoadScrolling(false);
        listView.supportAutoLoadPrePage(true);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                System.out.println("onScroll, firstVisibleItem=" + firstVisibleItem);
                // Both run on every scroll callback, reading the same firstVisibleItem.
                updateTitleAlpha(firstVisibleItem);
                updateFloatHeader(firstVisibleItem);
            }
        });
        listView.supportFootHitRefersh(true);
        // Connectivity broadcasts reach refreshReceiver until onDestroy unregisters it.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(refreshReceiver, filter);
        // Posted because the comment header's content has no height until the first layout; the
        // spacer then takes that height.
        listView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = commentEmptyView.getLayoutParams();
                lp.height = commentHeaderController.getContentContainer().getHeight();
                commentEmptyView.setLayoutParams(lp);
            }
        });
    }

    /**
     * Only ad replies with an adVO target act on tap: the target opens, then each click-tracking
     * URL is sent as a request with no listeners, so responses are ignored.
     */
    private void handleCommentAdClick(CommonComment comment) {
        if (AdLoader.isAdUrl(comment.target_url) && comment.adVO != null && !TextUtils.isEmpty(comment.adVO.target_url)) {

            UrlCtrlUtil.startActivity(this, comment.adVO.target_url);
            if (!comment.adVO.click.isEmpty()) {

                for (String url : comment.adVO.click) {
                    StringResponseRequest request = new StringResponseRequest(url, null, null);
                    HttpClient2.getInstance().send(request);
                }
            }
        }
    }

    /**
     * Every fromType except 5 ends up as "topicdetail"; the page view is logged once here when a
     * name is set.
     */
    private void initPageName(int fromType) {
        if (isBasicType()) {
            pageName = "topicdetail";
        } else if (fromType == 5) {
            pageName = "cangjinggedetail";
        } else {
            pageName = "topicdetail";
        }
        if (!TextUtils.isEmpty(pageName)) {
            LogMetricsUtils.trackPageView(pageName);
        }
    }


    /**
     * Shared end step for each load: shows the header view, stops both animations, keeps load-more
     * on only while hasNext, and updates the no-reply footer.
     */
    public void finishListLoading() {
        headerView.setVisibility(View.VISIBLE);
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
        listView.notifyLoadMore(hasNext);
        updateNoReplyFooter();
    }

    private void showTryShareHint() {
        if (TopicUtils.shouldShowTopicGuide(topicItem)) {
            ImageView ivTryShare = (ImageView) findViewById(R.id.try_share);
            ivTryShare.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.try_share_bottom).into(ivTryShare);
            AppPreferences.saveLastEnterTopicDetailDatetime(this, "" + System.currentTimeMillis());
            // The stored favorite count is taken modulo 5, so 7 is saved as 2.
            AppPreferences.saveTopicDetailsFavTimes(this, AppPreferences.getTopicDetailsFavTimes(this) % 5);
        }
    }

    private void hideTryShareHint() {
        ImageView ivTryShare = (ImageView) findViewById(R.id.try_share);
        if (ivTryShare.getVisibility() == View.VISIBLE) {
            ivTryShare.setVisibility(View.GONE);
        }
    }

    /**
     * mainlayout is the topic body inside headerView; the bang info header hides along with it.
     */
    private void hideTopicHead() {
        headerView.findViewById(R.id.mainlayout).setVisibility(View.GONE);
        if (topicHeaderView != null) {
            topicHeaderView.hideBangInfo();
        }
    }

    private void showTopicHead() {
        headerView.findViewById(R.id.mainlayout).setVisibility(View.VISIBLE);
        if (topicHeaderView != null) {
            topicHeaderView.showBangInfo();
        }
    }

    /**
     * Visibility of the topic body, read by loadComments before a response can change it.
     */
    private int getTopicHeadVisibility() {
        return headerView.findViewById(R.id.mainlayout).getVisibility();
    }

    /**
     * Missing keys leave the flags untouched; since non-append loads clear them first, a fresh
     * response without has_next leaves hasNext false. An empty more_params keeps the previous map.
     */
    private void parseMoreInfo(JSONObject jsonData) {
        if (jsonData.has("has_prev")) {
            hasPrev = jsonData.optBoolean("has_prev", false);
        }
        if (jsonData.has("has_next")) {
            hasNext = jsonData.optBoolean("has_next", false);
        }
        if (jsonData.has("more_params")) {
            String moreParams = jsonData.optString("more_params");
            if (!TextUtils.isEmpty(moreParams)) {
                MoreParams params = new MoreParams(moreParams);
                this.moreParams = params.getMapParams();
            }
        }
    }

    /**
     * Copies the saved cursor into a request's parameters, skipping the copy when either map is
     * null.
     */
    private void appendMoreParams(Map<String, String> params) {
        if (params != null && moreParams != null) {
            params.putAll(moreParams);
        }
    }

    private void resetPagingState() {
        hasPrev = false;
        hasNext = false;
        if (moreParams != null) {
            moreParams.clear();
        }
    }

    /**
     * Shown at most once: the flag is saved before the hint appears. GuideHint receives 3500 and a
     * callback that plays the exit animation and removes the view when it ends; tapping the hint
     * opens the favorites list.
     */
    private void showFavGuide() {
        boolean hadGuide = AppPreferences.isFavGuided(this);
        if (!hadGuide) {
            AppPreferences.saveFavGuide(this, true);
            View content = LayoutInflater.from(this).inflate(R.layout.fav_guide, null);
            TextView textView = (TextView) content.findViewById(R.id.text1);
            textView
                    .setText(Html
                            .fromHtml("已收藏至<b>“我的收藏”</b>，可在"));
            View view = GuideHint.showGuideHint(this, null, content, 3500, new ErrorViewCallback() {
                @Override
                public void showErrorView(final ViewGroup parent, final View contentView) {
                    new AnimationHelper(getApplicationContext(), R.anim.guide_from_top_out).prepare().setEndListener(
                            new AnimationHelper.AnimationEndListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    parent.removeView(contentView);
                                }
                            }).start(contentView);
                }
            });
            new AnimationHelper(getApplicationContext(), R.anim.guide_from_top_in).prepare().start(view);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BangItemListActivity.startFavoriteList(v.getContext());
                }
            });
        }
    }

    /**
     * Needs login and the nickname check. A loaded topic that disallows posting shows the ban
     * dialog with its tips and appeal URL; otherwise the input opens for a reply to the topic.
     * With topicItem still null the ban branch is skipped and the input opens.
     */
    private void onReplyButtonClick() {
        if (checkLogin() && checkNicknameWithDialog()) {
            if (isReplyBlocked() && topicItem != null) {
                BanDialog.showBanDialog(this, topicItem.ban_tips, topicItem.appeal_url);
                return;
            } else {
                showReplyInput(0, 0, "回复楼主");
            }
        }
    }

    /**
     * A missing topic counts as blocked, as does can_post being false.
     */
    private boolean isReplyBlocked() {
        return topicItem == null || !topicItem.can_post;
    }

    /**
     * Logs a topic_flower click, then flowers the topic through position -1.
     */
    public void flowerTopic(boolean showProgress) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("page_name", pageName);
        tags.put("source", source);
        tags.put("topic_id", topicId);
        tags.put("action", "add");
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("topic_flower", tags);
        flowerComment(-1, showProgress);
    }

    /**
     * position indexes commentList; -1 sends post id "0" and no comment, which onFlowered reads as
     * the topic. The saved position lets request code 1002 retry the same target.
     */
    public void flowerComment(int position, boolean showProgress) {
        flowerPosition = position;
        String postId = "0";
        CommonComment commonComment = null;
        if (position != -1) {
            commonComment = commentList.get(position);
            postId = "" + commonComment.postId;
        }
        actionPresenter.sendFlower(bangId, topicId, postId, commonComment, showProgress);
    }


    /**
     * Does nothing before the topic loads. On pageType 5 the extra operations are built here: 2
     * when favorited, else 1, then 3; other pages use the server's can_do list. showExtraItems
     * false shares with no operations.
     */
    private void showMoreMenu(int position, boolean showExtraItems) {
        if (pageType == 5) {
            if (topicItem != null) {
                if (showExtraItems) {
                    List<Integer> operations = new ArrayList<>();
                    if (topicItem.is_fav == 1) {
                        operations.add(2);
                    } else {
                        operations.add(1);
                    }
                    operations.add(3);
                    showShareDialog(operations, position);
                } else {
                    showShareDialog((List<Integer>) null, position);
                }

            }
        } else {
            if (topicItem != null) {
                if (showExtraItems) {
                    showShareDialog(topicItem.can_do, position);
                } else {
                    showShareDialog((List<Integer>) null, position);
                }
            }
        }
    }

    /**
     * With replies, the tagged no-reply footer is removed and the regular footer shown; without,
     * the no-reply footer is added only if its tag is not found, and the regular footer is hidden.
     */
    public void updateNoReplyFooter() {
        if (maxPostId > 0) {
            View view = listView.findViewWithTag("no_reply");
            if (view != null) {
                view.findViewById(R.id.ll_no_reply).setVisibility(View.GONE);
                listView.removeFooterView(view);
            }
            listView.mFooterView.show();
        } else {
            View view = listView.findViewWithTag("no_reply");
            if (view == null) {
                // 没有回复时在底部显示空提示
                View noReplyView = LayoutInflater.from(this).inflate(R.layout.topic_detail_no_reply, null);
                noReplyView.setTag("no_reply");
                listView.addFooterView(noReplyView);
            }
            listView.mFooterView.hide();
        }
    }


    /**
     * Builds the share sheet: copy-link first when share_url exists, then one item per operation
     * code. A click passes the item's tag as an Integer type, handled by the switch below.
     */
    private void showShareDialog(List<Integer> operations, int position) {
        if (topicItem != null) {
            if (shareOptions == null) {
                shareOptions = new ArrayList<>();
            } else {
                shareOptions.clear();
            }
            if (!TextUtils.isEmpty(topicItem.share_url)) {
                shareOptions.add(0, ExtraOpItems.createCopyLinkItem());
            }

            if (operations != null && operations != null && operations.size() > 0) {
                for (Integer op : operations) {
                    shareOptions.add(ExtraOpItems.createOperationItem(op));
                }
            }

            if (topicItem != null) {
                String share_title = topicItem.title;
                String share_subtitle = TopicUtils.getSummary(topicItem);
                // The default image is stored back into the field, so later shares reuse it.
                if (TextUtils.isEmpty(shareImageUrl)) {
                    shareImageUrl = ShareSDKParam.DEFAULT_SHARE_IMAGE_URL;
                }
                ShareHelper.shareRaw(this, String.format("【%s 分享自 @示例社区 】", topicItem.title) + topicItem.share_url,
                        share_title, share_subtitle, topicItem.share_url, shareImageUrl,
                        ShareMetrics.createShareListener(pageName, "" + topicItem._id, position),
                        shareOptions,
                        new ShareClickListener() {
                            @Override
                            public void onClick(View v, Object tag) {
                                int dialogItemType = (Integer) tag;
                                switch (dialogItemType) {
                                    // Each confirm dialog calls the presenter only when confirmed;
                                    // the metric is logged as the dialog opens, confirmed or not.
                                    // "1" pins and "0" unpins, here and in the next case.
                                    case 4098:
                                        // 置顶话题
                                        DialogUtils.showConfirmDialog(TopicDetailActivity.this, "你确定要置顶该话题吗？", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                actionPresenter.pinTopic(topicId, "1");
                                            }
                                        });
                                        LogMetricsUtils.trackTopicDetailMoreBangtop(TopicDetailActivity.this, topicItem.topic_id);
                                        break;
                                    case 4099:
                                        // 取消置顶话题
                                        DialogUtils.showConfirmDialog(TopicDetailActivity.this, "你确定要取消置顶该话题吗？", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                actionPresenter.pinTopic(topicId, "0");
                                            }
                                        });
                                        LogMetricsUtils.trackTopicDetailMoreCancelBangtop(TopicDetailActivity.this, topicItem.topic_id);
                                        break;
                                    // Whether this deletes or asks for a reason depends on the
                                    // viewer being the author, decided in
                                    // showDeleteOrReportDialog.
                                    case 4100:
                                        showDeleteOrReportDialog();
                                        LogMetricsUtils.trackTopicDetailMoreDelete(TopicDetailActivity.this, topicItem.topic_id);
                                        break;
                                    // The clicked view's tag holds the reason text; the report
                                    // goes out for the topic's _id with post 0 and type 1. The
                                    // dialog is kept in reportDialog so onDestroy can dismiss it.
                                    case 4101:
                                        // 举报楼主
                                        reportDialog = DialogUtils.showReportDialog(TopicDetailActivity.this, "举报楼主-" + topicItem.user_name, new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                reportDialog.dismiss();
                                                actionPresenter.report((String) v.getTag(), topicItem._id, 0, 1);
                                            }
                                        });
                                        LogMetricsUtils.trackTopicDetailMoreReport(TopicDetailActivity.this, topicItem.topic_id);
                                        break;
                                    // The day count comes from the clicked view's tag; the comment
                                    // is null because the target is the author, not a reply.
                                    case 4102:
                                        // 禁言楼主
                                        banDialog = DialogUtils.showBanDialog(TopicDetailActivity.this, "请选择对" + topicItem.user_name + "禁言的天数",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        banDialog.dismiss();
                                                        actionPresenter.banUser(null, topicItem.user_id, bangId, (String) v.getTag());
                                                    }
                                                });
                                        LogMetricsUtils.trackTopicDetailMoreBan(TopicDetailActivity.this, topicItem.topic_id);
                                        break;
                                    // Pins by the author: the presenter also gets the author's
                                    // user_id, with "1" to pin and "0" in the next case to unpin.
                                    case 4103:
                                        // 置顶话题（按楼主）
                                        DialogUtils.showConfirmDialog(TopicDetailActivity.this, "你确定要置顶该话题吗？", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                actionPresenter.pinTalentTopic(topicId, topicItem.user_id, "1");
                                            }
                                        });
                                        LogMetricsUtils.trackTopicDetailMoreTalenttop(TopicDetailActivity.this, topicItem.topic_id);
                                        break;
                                    case 4104:
                                        // 取消置顶话题（按楼主）
                                        DialogUtils.showConfirmDialog(TopicDetailActivity.this, "你确定要取消置顶该话题吗？", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                actionPresenter.pinTalentTopic(topicId, topicItem.user_id, "0");
                                            }
                                        });
                                        LogMetricsUtils.trackTopicDetailMoreCancelTalenttop(TopicDetailActivity.this, topicItem.topic_id);
                                        break;
                                    case 4105:
                                        actionPresenter.favoriteTopic(pageName, source, bangId, topicId);
                                        break;
                                    case 4106:
                                        actionPresenter.unfavoriteTopic(pageName, source, bangId, topicId);
                                        break;
                                    // Starts another instance of this activity with only bangId,
                                    // topicId and topicTitle, so it opens at the top with pageType
                                    // 0.
                                    case 4107:
                                        Intent i = new Intent();
                                        i.setClass(TopicDetailActivity.this, TopicDetailActivity.class);
                                        i.putExtra("bangId", bangId);
                                        i.putExtra("topicId", topicId);
                                        i.putExtra("topicTitle", topicTitle);
                                        startActivity(i);
                                        break;
                                }
                            }
                        });
            }
        }
    }

    /**
     * Null-safe, and only dismisses a dialog that is showing.
     */
    private void dismissIfShowing(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The author deletes after a confirmation with an empty reason; anyone else picks a reason,
     * read from the clicked view's tag.
     */
    private void showDeleteOrReportDialog() {
        if (getApp().getUserInfo().user_id == topicItem.user_id) {
            DialogUtils.showConfirmDialog(this, "删除话题之后无法找回了哦~确定要删除吗？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    actionPresenter.deleteTopic(bangId, topicId, "");
                }
            });
        } else {
            deleteDialog = DialogUtils.showDeleteReasonDialog(this, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                    actionPresenter.deleteTopic(bangId, topicId, (String) v.getTag());
                }
            });
        }
    }

    /**
     * Opens the bottom input aimed at postId. For a reply above position 0 the list selects
     * position + 2 after 200 ms, so position 5 selects 7; position 0 does not scroll. goLayout's
     * visibility is saved and it stays hidden until hideReplyInput.
     */
    private void showReplyInput(final int position, int postId, String hint) {
        bottomView.showInputView(position, postId, hint);
        replyPostId = postId;
        if (position > 0) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    listView.setSelection(position + 2);
                }
            }, 200);
        }
        showKeyboard();
        inputShowing = true;
        if (goLayout != null) {
            bottomVisibilityBackup = goLayout.getVisibility();
            goLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes showReplyInput: closes the input and keyboard and restores goLayout's saved
     * visibility.
     */
    private void hideReplyInput() {
        bottomView.hideInputView();
        hideKeyboard();
        inputShowing = false;
        if (goLayout != null) {
            goLayout.setVisibility(bottomVisibilityBackup);
        }
    }

    /**
     * Same ban check as onReplyButtonClick but without the nickname dialog; the hint names the
     * user being answered.
     */
    private void replyToComment(final int position, CommonComment comment) {
        if (checkLogin()) {
            if (isReplyBlocked() && topicItem != null) {
                BanDialog.showBanDialog(TopicDetailActivity.this, topicItem.ban_tips, topicItem.appeal_url);
                return;
            } else {
                showReplyInput(position, comment.postId, "回复" + comment.userName);
            }
        }
    }

    /**
     * Handles the bottom bar's reply response. A failure with code 501 opens VerifyCodeActivity
     * with cache_id, id and img from data, and its result returns as request 256; other failures
     * toast the message. A success toasts and finishes with post_id, 0 when absent. Unparsable
     * JSON is printed and dropped.
     */
    private void handleReplyResult(String jsonResult) {
        try {
            JSONObject jsonReply = new JSONObject(jsonResult);
            boolean success = jsonReply.optBoolean("success");
            if (!success) {
                int retCode = jsonReply.optInt("code");
                if (retCode == 501) {
                    // 进入验证码界面
                    JSONObject jsonObjData = jsonReply.optJSONObject("data");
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
                    String message = jsonReply.optString("message");
                    if (!TextUtils.isEmpty(message)) {
                        UiToast.showToast(message);
                    }
                }
            } else {
                String message = jsonReply.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    UiToast.showToast(message);
                }
                int postId = jsonReply.optInt("post_id");
                onReplySuccess(postId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears and closes the input, then appends replies in the direction that matches sortOrder;
     * loadType 2 keeps the loaded list. Other screens hear of it through a comment_success event.
     */
    private void onReplySuccess(int postId) {
        bottomView.clear();
        hideReplyInput();
        if (sortOrder == 1) {
            loadComments(2, "1");
        } else {
            loadComments(2, "-1");
        }
        TopicDetailEvent event = new TopicDetailEvent();
        event.action = "comment_success";
        event.data_id = topicId;
        EventBus.getDefault().post(event);
    }

    /**
     * Logs a follow metric for the topic's author, then asks the presenter to follow userId;
     * success returns through onAuthorFollowed.
     */
    public void openUserProfile(long userId) {
        if (topicItem != null) {
            LogMetricsUtils.trackTopicDetailFollowAuthor(this, "" + topicItem.topic_id, topicItem.user_id);
        }
        actionPresenter.followUser(userId);
    }

    /**
     * Passes the progress-bar choice on to the bottom bar's check.
     */
    public void checkBottomState(boolean showProgressBar) {
        bottomView.checkAndRequest(showProgressBar);
    }

    /**
     * Both essence results go through refreshCommentDetail2, which rebuilds the reply's operations
     * and categories from the response.
     */
    @Override
    public void onEssenceMarked(CommonComment comment, JSONObject jsonData) {
        refreshCommentDetail2(comment, jsonData);
    }

    @Override
    public void onEssenceUnmarked(CommonComment comment, JSONObject jsonData) {
        refreshCommentDetail2(comment, jsonData);
    }

    @Override
    public void onTopicPinned() {
        // Broadcasts REFRSH_TOPIC_LIST before updating the menu state.
        sendBroadcast(new Intent("REFRSH_TOPIC_LIST"));
        // 101 and 102 act as a state pair in can_do: a successful action swaps 101 for 102 so the
        // menu offers the opposite operation next time. 401 and 402 are handled the same way in
        // onTalentTopicPinned.
        if (topicItem.can_do.contains(101)) {
            // Integer.valueOf selects remove(Object); a plain int would pick remove(int) and
            // remove by index.
            topicItem.can_do.remove(Integer.valueOf(101));
            topicItem.can_do.add(Integer.valueOf(102));
        }
    }

    @Override
    public void onTalentTopicPinned() {
        // Unlike onTopicPinned, no broadcast is sent here.
        if(topicItem.can_do.contains(401)) {
            topicItem.can_do.remove(Integer.valueOf(401));
            topicItem.can_do.add(Integer.valueOf(402));
        }
    }

    @Override
    public void onUserBanned(CommonComment comment, JSONObject jsonData) {
        int postId = jsonData.optInt("post_id");
        if (postId != 0) {
            // Only when the response carries a non-zero post_id; new Integer(301) selects
            // remove(Object), so the value 301 goes, not the element at index 301.
            if (comment.more.contains(301)) {
                comment.more.remove(new Integer(301));
            }
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * No local state changes after a report.
     */
    @Override
    public void onReported(JSONObject jsonData) {
    }

    @Override
    public void onTopicFavorited() {
        // Counts change locally without refetching, and the one-time favorite guide may show.
        topicItem.is_fav = 1;
        topicItem.favs++;
        bottomView.showFavInfo(topicItem);
        showFavGuide();
    }

    @Override
    public void onTopicUnfavorited() {
        // Broadcasts REFRSH_TOPIC_LIST, then lowers the local count and refreshes the bottom bar.
        sendBroadcast(new Intent("REFRSH_TOPIC_LIST"));
        topicItem.is_fav = 0;
        topicItem.favs--;
        bottomView.showFavInfo(topicItem);
    }

    @Override
    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    /**
     * After deletion, broadcasts REFRSH_TOPIC_LIST, posts a delete_topic_success event and closes
     * the page.
     */
    @Override
    public void onTopicDeleted() {
        sendBroadcast(new Intent("REFRSH_TOPIC_LIST"));
        TopicDetailEvent event = new TopicDetailEvent();
        event.action = "delete_topic_success";
        event.data_id = topicId;
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * Removes the reply object itself, then reruns the footer and loading cleanup as after a load.
     */
    @Override
    public void removeComment(CommonComment comment) {
        commentList.remove(comment);
        commentAdapter.notifyDataSetChanged();
        if (!hasNext) {
            listView.setFooterHintText("已是最新数据");
        }
        finishListLoading();
    }

    @Override
    public void onFlowered(CommonComment comment, int postId) {
        // Post id 0 means the topic was flowered: it is marked, counted and a flower_success event
        // posted. Otherwise the given reply is updated in place.
        if (postId == 0) {
            topicItem.is_flowered = true;
            topicItem.flowers++;
            updateFlowerState(true);
            TopicDetailEvent event = new TopicDetailEvent();
            event.action = "flower_success";
            event.data_id = topicId;
            EventBus.getDefault().post(event);
        } else if (comment != null) {
            comment.is_flowered = true;
            comment.flowers++;
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes false, so the header binder receives null.
     */
    @Override
    public void onFlowerFailed() {
        updateFlowerState(false);
    }

    @Override
    public void onAuthorFollowed() {
        // The posted FollowEvent also reaches this activity's onEvent, which updates the header's
        // follow state.
        topicItem.is_followed = true;
        if (topicItem != null) {
            FollowEvent followEvent = new FollowEvent();
            followEvent.user_id = topicItem.user_id;
            followEvent.is_followed = topicItem.is_followed;
            EventBus.getDefault().post(followEvent);
        }
    }

    /**
     * When the response carries a non-zero post_id, the reply's operation codes and categories are
     * replaced with the parsed values and the list redraws.
     */
    private void refreshCommentDetail2(CommonComment comment, JSONObject jsonData) {
        if (jsonData != null) {
            int postId = jsonData.optInt("post_id");
            if (postId != 0) {
                comment.more.clear();
                comment.more.addAll(TopicJsonParser.parseCanDo(jsonData));
                comment.cats.clear();
                comment.cats.addAll(TopicJsonParser.parseCats(jsonData));
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Type 5 gets its own title and skips refreshHint. Type 0 starts blank and invisible until
     * updateTitleAlpha reveals the author name on scroll.
     */
    private void setTitleByType(int type) {
        String title = "话题正文";
        if (type == 5) {
            title = "精华话题";
        } else {
            bottomView.refreshHint();
        }
        if (type == 0) {
            titleText.setText("");
            titleText.setVisibility(View.INVISIBLE);
        } else {
            titleText.setText(title);
        }
    }

    /**
     * Scroll-state callbacks from PullListView need no action here.
     */
    @Override
    public void onScrolling() {

    }

    @Override
    public void onIdle() {
    }

    /**
     * Reaching the bottom hides the go-top button.
     */
    @Override
    public void onBottom() {
        goTopButton.setVisibility(View.GONE);
    }
}
