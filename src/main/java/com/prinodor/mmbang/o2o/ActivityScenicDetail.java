/*
 * Shows one scenic place's detail screen: a single HTTP load fills a ViewPager of previews plus
 * sections for events, recommendations, a photo grid, guides, comments, a route and an intro web
 * page. Scrolling mFirstScroll drives everything else. onScrolled turns the offset into a 0..1
 * ratio that morphs the tab row toward the radio group, fades the top bar in, and picks the
 * selected tab from the section tops. A weak-reference Handler runs the 3000 ms carousel and the
 * delayed steps that follow the add-panel animations. One PopupWindow swaps between the
 * add-operation panel and the no-ticket view. initData creates mHandler and mDetailVo stays null
 * until the first successful load, so handler messages and detail-dependent clicks rely on both.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.CreateTopicInputActivity;
import com.prinodor.mmbang.activity.PhotoViewActivity;
import com.prinodor.mmbang.engine.AsyncImgLoadEngine;
import com.prinodor.mmbang.o2o.vo.BaseItemPicWall;
import com.prinodor.mmbang.o2o.vo.ImageBox;
import com.prinodor.mmbang.o2o.vo.ScenicDetailVO;
import com.prinodor.mmbang.o2o.vo.ScenicDetailVO.Comment.CommentItem;
import com.prinodor.mmbang.o2o.vo.ScenicDetailVO.LimitEvent;
import com.prinodor.mmbang.o2o.vo.ScenicDetailVO.Locations.LocationItem;
import com.prinodor.mmbang.o2o.vo.ScenicDetailVO.Raiders.GuideItem;
import com.prinodor.mmbang.o2o.vo.ScenicDetailVO.Recommend.RecommendItem;
import com.prinodor.mmbang.o2o.widget.ObservableScrollView;
import com.prinodor.mmbang.o2o.widget.ObservableScrollView.OnEndScrollListener;
import com.prinodor.mmbang.o2o.widget.ObservableScrollView.ScrollViewListener;
import com.prinodor.mmbang.o2o.widget.ScrollViewContainer;
import com.prinodor.mmbang.o2o.widget.ScrollViewContainer.ScrollStateListener;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import unnamed.ShareEngine;
import com.prinodor.mmbang.sdk.share.ShareSDKParam;
import com.prinodor.mmbang.trialcenter.widget.SmallRedRatingBar;
import com.prinodor.mmbang.utils.JSToolBoxHelps;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import unnamed.HttpCallback;
import unnamed.RequestInfo;
import unnamed.WebEngine;
import unnamed.ScenicPreviewPagerAdapter;
import unnamed.ImageBoxFragment;
import unnamed.ScrollViewUtil;
import unnamed.AppUtil;
import unnamed.LogUtil;
import unnamed.StatisticsUtil;
import unnamed.ViewTransforms;

/**
 * 景点详情activity
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ActivityScenicDetail extends BaseO2OActivity implements
        OnClickListener, OnEndScrollListener, ScrollViewListener,
        ScrollStateListener {

    /**
     * 第二屏悬停栏
     */
    private RadioGroup mTabRadioGroup;
    /**
     * Frame holding the four tab labels of the first screen; applyScrollDelta moves and scales it
     * toward mTabRadioGroup as the page scrolls.
     */
    private FrameLayout mTabFl;
    /**
     * Selector row under the tab labels; selectTab marks the child at the chosen index, so it
     * needs at least as many children as mTabFl.
     */
    private LinearLayout mTabSeletor;
    /**
     * The four tab labels, in index order 0..3 as used by selectTab, onClick and updateTabStyle.
     */
    private TextView mRecommendTv, mHappyTv, mRaidersTv, mCommentTv;

    /**
     * Main scroll view; its scroll offset feeds applyScrollDelta, the tab choice in onScrolled and
     * whether the carousel keeps running.
     */
    private ObservableScrollView mFirstScroll;
    /**
     * Scroll view of the second screen, only given the shared ScrollViewUtil setup here.
     */
    private ScrollView mSecondScreenSv;

    /**
     * Roots of the four sections; their getTop() values, minus 50dp, are both the scroll targets
     * of selectTab and the thresholds onScrolled uses to pick a tab.
     */
    private LinearLayout mRecommendLL, mHappyLL, mRaidersLL, mCommendLL;

    /**
     * 第一屏
     */
    private ViewPager mViewPager;
    /**
     * One dot per preview image, rebuilt by updateIndicators and kept in step with the pager by
     * onPageSelected.
     */
    private LinearLayout mPagerIndicator;
    /**
     * Holds one row per limit event, with separator lines only between rows.
     */
    private LinearLayout mLimitLL;
    /**
     * 第二屏3个模块
     */
    private LinearLayout mRecommendContainers;
    private TextView mRecommendBrief;// 第二屏推荐模块简述

    /**
     * 欢乐时光模块
     */
    private TextView mHappyBriefTv;
    /**
     * Grid of happy-time thumbnails laid out by absolute margins, three per row; its height is set
     * by hand after the children are added.
     */
    private FrameLayout mHappysLl;
    /**
     * Holds the expand-all row, shown only when the happy section reports more items.
     */
    private LinearLayout mHappyExpandLl;

    /**
     * 小帮攻略模块
     */
    private TextView mRaidersBriefTv;
    /**
     * Holds the guide photo card, guide rows, separators, the empty placeholder and the expand-all
     * row, all cleared on each refill.
     */
    private LinearLayout mGuidesContainers;

    /**
     * 路线方案
     */
    private ImageView mTravelIv;
    /**
     * Route image, first location address, route brief and the link that opens the outdoor plan.
     */
    private TextView mTravelAddress, mTravelBrief, mTravelScheme;

    /**
     * 评价
     */
    private LinearLayout mCommentContainers;

    /**
     * 滚动中间的view
     */
    private ScrollViewContainer mScrollContainer;

    /**
     * 漂浮悬停头部
     */
    private View mFixedHeader;
    /**
     * Tab row of the floating header; its children share indices 0..3 with
     * mRecommendTv..mCommentTv in onClick.
     */
    private FrameLayout mFixedTabFl;
    /**
     * Selector row of the floating header, kept selected in step with mTabSeletor by selectTab.
     */
    private LinearLayout mFixedSelectorLl;
    /**
     * Wrapper of the floating tab row; initViews gives it the radio group's width so the two rows
     * line up.
     */
    private FrameLayout mFixedTabContainers;
    /***
     * 随滑动变化的背景色
     */
    private FrameLayout mTopFl;

    /**
     * 随滑动变化的背景色
     */
    private View mTopTabBg;

    /**
     * 展示景点介绍-粘连悬停栏
     */
    private TextView mIntroductionTv, mTicketTv, mFixTicket;
    /**
     * Frame around the ticket label; it starts pushed right by the side offset and slides in as
     * the top bar grows.
     */
    private FrameLayout mTicketFl;
    /***
     * 通过webview展示景点介绍
     */
    private WebView mScenicWebView;
    /**
     * 添加操作
     */
    private ImageView mAddIv, mRotationIv;
    /**
     * Action buttons inside the add-operation panel; each one closes the panel before doing its
     * work.
     */
    private TextView mWantGoTv, mAddCommentsTv, mAddPicTv, mAddRaidersTv;
    /**
     * Root of the add-operation panel; a tap on it toggles the panel like the add icon does.
     */
    private RelativeLayout mAddOperationRl;
    /**
     * Frame holding the panel buttons; layoutGrid places them and toggleOperationPanel animates
     * them to and from the rotation icon.
     */
    private FrameLayout mBtnContainers;
    /**
     * Shade behind the panel, faded in when the panel opens and faded down when it closes.
     */
    private View mCoverBg;// 阴影背景

    /**
     * Adapter of the preview pager; it gets its data in fillDetailViews, so the count stays at
     * whatever the adapter starts with until the first load.
     */
    private ScenicPreviewPagerAdapter mViewPagerAdapter;
    /**
     * Scene id from the launching intent; -1 means no id was given, and initData then finishes the
     * screen.
     */
    private int mSceneId = -1;
    /**
     * Created in initData, so every path that posts a message assumes initData has already run.
     */
    private ScenicDetailHandler mHandler;

    /**
     * Null until the first successful load; later loads refresh the same object in place.
     */
    private ScenicDetailVO mDetailVo;
    private LayoutInflater mInflater;

    /**
     * Set in onCreate and cleared on the first window focus, so the status bar is measured only
     * once.
     */
    private boolean mNeedRecordStatusBar;
    /**
     * Top of the visible display frame, taken on first focus.
     */
    private int mStatusBarHeight;

    /**
     * Root layout; it stays INVISIBLE until onJsonData fills it, and the popup is anchored to it.
     */
    private FrameLayout mContentView;

    /**
     * Eases every scroll ratio before it reaches animateViewTransform.
     */
    private AccelerateDecelerateInterpolator mInterpolator;
    private AsyncImgLoadEngine mAsyncImgLoadEngine;

    private View mAddOperationView, mNoTicketView;
    private PopupWindow mPopupWindow;
    /**
     * Scroll distance in pixels (220dp) over which the header morph runs from ratio 0 to 1; past
     * it the fixed header shows.
     */
    private int mMaxDis;
    /**
     * Created in onCreate and passed to each share started from the title bar.
     */
    private ShareEngine mShareEngine;
    private String mScenicTitle; // 传递给添加评论页

    /**
     * Scratch rectangles reused by animateViewTransform and toggleOperationPanel, so per-scroll
     * animation allocates no new RectF.
     */
    private RectF mFromRect = new RectF();
    private RectF mToRect = new RectF();
    private RectF mAddRect = new RectF();
    private RectF mItemRect = new RectF();

    /**
     * Holds the activity through a WeakReference, so a delayed message does not keep a finished
     * activity alive; once it is gone, messages are dropped. Message codes: 0 carousel step, 1
     * reset after first focus, 2 close add panel, 3 close no-ticket popup, and 4 to 6 open the
     * comment, picture and guide input screens.
     */
    static class ScenicDetailHandler extends Handler {
        WeakReference<ActivityScenicDetail> mActivityRef;

        ScenicDetailHandler(ActivityScenicDetail activity) {
            mActivityRef = new WeakReference<ActivityScenicDetail>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            ActivityScenicDetail activity = mActivityRef.get();
            if (activity != null) {
                switch (msg.what) {
                case 0: // from auto scroll viewpager
                    if (activity.mViewPager != null) {
                        LogUtil.logDebug("ning","handleMessage");
                        // Wraps around: with 3 pages, going from index 2 gives nextIndex 3, which
                        // is above 2, so it goes back to 0. Rescheduling afterwards makes this a
                        // loop with one step every 3000 ms.
                        int allCount = activity.mViewPager.getAdapter()
                                .getCount();
                        int curIndex = activity.mViewPager.getCurrentItem();
                        int nextIndex = curIndex + 1;
                        if (nextIndex > allCount - 1)
                            nextIndex = 0;
                        activity.mViewPager.setCurrentItem(nextIndex, true);
                        activity.scheduleAutoScroll();
                    }
                    break;
                // Posted once from the first window focus: it scrolls to the top, marks tab 0
                // without scrolling, and sizes the popup to the scroll view height plus 48dp, now
                // that layout has measured it.
                case 1:
                    if (activity.mFirstScroll != null)
                        activity.mFirstScroll.scrollTo(0, 0);
                    activity.selectTab(0, false);
                    activity.mPopupWindow.setHeight(activity.mFirstScroll.getHeight()
                            + AppUtil.dip2px(activity, 48));
                    break;
                // Sent 250 ms after the closing animation starts, so the buttons finish flying
                // back before the popup goes; re-enabling restores the buttons that the opening
                // click disabled.
                case 2:
                    if (activity.mPopupWindow.isShowing())
                        activity.mPopupWindow.dismiss();

                    if (activity.mAddOperationRl != null) {
                        activity.enableOperationButtons();
                    }
                    break;
                case 3:
                    if (activity.mPopupWindow.isShowing())
                        activity.mPopupWindow.dismiss();
                    break;
                // Messages 4 to 6 arrive 250 ms after the panel was closed from onClick, so the
                // input screen opens once the close animation is done; the scene id is passed as a
                // string.
                case 4:
                    ActivityScenicCommentInput.start(activity, activity.mScenicTitle,
                            "" + activity.mSceneId);
                    break;
                case 5:
                    ActivityImgCommentInput.startWithSceneId(activity, "" + activity.mSceneId);
                    break;
                case 6:
                    // Guide input screen gets scene id and title; CLEAR_TOP reuses an existing
                    // instance of that screen on the back stack instead of stacking a new one.
                    Intent i = new Intent();
                    i.putExtra("scene_id", "" + activity.mSceneId);
                    i.putExtra("scene_title", activity.mScenicTitle);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.setClass(activity, ActivityRaidersCommentInput.class);
                    activity.startActivity(i);
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * Only arms the status-bar measurement and creates the share engine; views and data are set up
     * in initViews and initData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNeedRecordStatusBar = true;
        mShareEngine = new ShareEngine(this);
    };

    /**
     * Restarts the carousel that onPause stopped; scheduleAutoScroll does nothing until there are
     * at least two pages.
     */
    @Override
    protected void onResume() {
        super.onResume();
        scheduleAutoScroll();
    };


    /**
     * Sets the title from the intent extra before any data arrives; onJsonData later replaces it
     * with the loaded title. The favorite icon stays disabled until that first load succeeds.
     */
    @Override
    public void styleTitleBar() {
        super.styleTitleBar();
        mScenicTitle = getIntent().getStringExtra("scene_title");
        setTitle(mScenicTitle);
        titleContainer.setPadding(0, 0, 0, 0);

        navViews.rightIcon.setImageResource(R.drawable.o2o_scenicspot_detail_collect);
        LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) navViews.rightIcon
                .getLayoutParams();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        navViews.rightIcon.setLayoutParams(lp);

        navViews.rightText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_o2o_share, 0, 0, 0);
        navViews.rightText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing to share until the first load succeeds, nor when its answer has no share.
                if (mDetailVo == null || mDetailVo.mShare == null) {
                    return;
                }
                // Share text is the title and description on two lines; the title, description,
                // url and thumb are also passed on separately.
                String content = mDetailVo.mShare.title + "\n"
                        + mDetailVo.mShare.desc;

                ShareSDKParam param = new ShareSDKParam();
                param.startShare(content, mDetailVo.mShare.title,
                        mDetailVo.mShare.desc, mDetailVo.mShare.url,
                        mDetailVo.mShare.thumb, mShareEngine);

            }
        });
        // Asks for the opposite of the current state; the icon and mDetailVo change only when the
        // server answers with success, in setFavorite.
        navViews.rightIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDetailVo != null) {
                    setFavorite(navViews.rightIcon, !mDetailVo.is_favorited);
                }
            }
        });
        // Back arrow: gives the same result as onBackPressed when data has loaded. The "id" extra
        // is added only when the place is not favorited, while "scene_id" is always added.
        navViews.leftIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDetailVo != null) {
                    Intent i = new Intent();
                    if (!mDetailVo.is_favorited) {
                        i.putExtra("id", mSceneId);
                    }
                    i.putExtra("scene_id", mSceneId);
                    if (mDetailVo.mFootPrint != null) {
                        i.putExtra("foot_print_status", mDetailVo.mFootPrint.status);
                    }
                    setResult(Activity.RESULT_OK, i);
                }
                finish();
            }
        });
        // Kept disabled so a favorite request cannot be sent before mDetailVo exists; onJsonData
        // enables it.
        navViews.rightIcon.setEnabled(false);
    };

    /**
     * On the first focus the visible frame's top is the status bar height. Message 1 then resets
     * scroll and sizes the popup, which needs mHandler from initData.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && mNeedRecordStatusBar) {
            mNeedRecordStatusBar = false;
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            mStatusBarHeight = frame.top;
            mHandler.sendEmptyMessage(1);
            LogUtil.logDebug("ning", "onWindowFocusChanged mStatusBarHeight="
                    + mStatusBarHeight);
        }
    }

    /**
     * Builds the views and listeners. The content starts INVISIBLE, so no empty sections show
     * before the first load, and several widths are computed from the measured width of
     * mTabRadioGroup.
     */
    @Override
    protected void initViews() {
        mInflater = LayoutInflater.from(this);
        mContentView = (FrameLayout) mInflater.inflate(
                R.layout.activity_o2o_scenic__detail, null);
        setContentView(mContentView);
        mContentView.setVisibility(View.INVISIBLE);
        mScrollContainer = (ScrollViewContainer) findViewById(R.id.scroll_container);

        mTabRadioGroup = (RadioGroup) findViewById(R.id.radio_group_top);

        mTabFl = (FrameLayout) findViewById(R.id.tab_fl);
        mTabSeletor = (LinearLayout) findViewById(R.id.tab_selector);
        mRecommendTv = (TextView) findViewById(R.id.recommend_tv);
        mRecommendTv.setOnClickListener(this);
        mHappyTv = (TextView) findViewById(R.id.happy_tv);
        mHappyTv.setOnClickListener(this);
        mRaidersTv = (TextView) findViewById(R.id.raiders_tv);
        mRaidersTv.setOnClickListener(this);
        mCommentTv = (TextView) findViewById(R.id.comment_tv);
        mCommentTv.setOnClickListener(this);

        mRecommendLL = (LinearLayout) findViewById(R.id.recommend_ll);
        mHappyLL = (LinearLayout) findViewById(R.id.happy_ll);
        mRaidersLL = (LinearLayout) findViewById(R.id.raiders_ll);
        mCommendLL = (LinearLayout) findViewById(R.id.comment_ll);

        // 滚动模块代码
        mFirstScroll = (ObservableScrollView) findViewById(R.id.first_scroll);
        // Both scroll views get the same ScrollViewUtil setup; only the first one reports scroll
        // and end-of-scroll events back here.
        ScrollViewUtil.setup(mFirstScroll);
        mFirstScroll.setScrollViewListener(this);
        mFirstScroll.setOnEndScrollListener(this);

        mSecondScreenSv = (ScrollView) findViewById(R.id.second_scroll);
        ScrollViewUtil.setup(mSecondScreenSv);
        mLimitLL = (LinearLayout) findViewById(R.id.limit_container);
        mRecommendBrief = (TextView) findViewById(R.id.recommend_brief);
        mRecommendContainers = (LinearLayout) findViewById(R.id.recommend_container);

        mHappyBriefTv = (TextView) findViewById(R.id.happy_brief);
        mHappysLl = (FrameLayout) findViewById(R.id.happys);

        mTravelIv = (ImageView) findViewById(R.id.travel_iv);
        mTravelAddress = (TextView) findViewById(R.id.travel_address);
        mTravelBrief = (TextView) findViewById(R.id.travel_brief);
        mTravelScheme = (TextView) findViewById(R.id.travel_scheme);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTravelIv
                .getLayoutParams();
        // Route image height = (screen width − 20dp) × 19 / 29 in integer math; on a 1080 px
        // screen where 20dp is 60 px: 1020 × 19 / 29 = 668.
        lp.height = (AppUtil.getScreenWidth(this) - AppUtil.dip2px(this, 20)) * 19 / 29;

        mTopTabBg = findViewById(R.id.top_tab_bg);
        mTopFl = (FrameLayout) findViewById(R.id.top_fl);

        // 漂浮头部跟radio item保持
        mFixedHeader = findViewById(R.id.fixed_header);
        mFixedTabFl = (FrameLayout) findViewById(R.id.fixed_tab);
        for (int i = 0; i < mFixedTabFl.getChildCount(); i++) {
            mFixedTabFl.getChildAt(i).setOnClickListener(this);
        }

        mFixedSelectorLl = (LinearLayout) findViewById(R.id.fixed_seletor);
        mFixedTabContainers = (FrameLayout) findViewById(R.id.fixed_tab_containers);
        LinearLayout.LayoutParams tabLp = (LinearLayout.LayoutParams) mFixedTabContainers.getLayoutParams();
        // Width copied from the radio group so the floating tabs sit exactly where the morphing
        // tabs end up.
        tabLp.width = AppUtil.getViewWidth(mTabRadioGroup);
        mFixedTabContainers.setLayoutParams(tabLp);

        // 添加 pop操作选单
        mAddIv = (ImageView) findViewById(R.id.add_iv);
        mAddIv.setOnClickListener(this);
        // Half the width left beside the radio group; e.g. screen 1080 and group 720 give 180. The
        // intro and ticket views are each this wide and start moved off-screen by it, left and
        // right.
        int offset = (AppUtil.getScreenWidth(this) - AppUtil.getViewWidth(mTabRadioGroup)) / 2;

        // 此动画初始化的时候不可见

        mIntroductionTv = (TextView) findViewById(R.id.introduction);
        // Reuses the route image's params variable for the intro label: width = offset, translated
        // −offset so it starts fully off the left edge.
        lp = (FrameLayout.LayoutParams) mIntroductionTv.getLayoutParams();
        lp.width = offset;
        ViewTransforms.setTranslationX(mIntroductionTv, -offset);
        mIntroductionTv.setLayoutParams(lp);

        mTicketFl = (FrameLayout) findViewById(R.id.ticket_fl);
        mTicketTv = (TextView) findViewById(R.id.ticket);
        // Ticket frame mirrors the intro label: same width, translated +offset off the right edge
        // until applyScrollRatio slides it in.
        lp = (FrameLayout.LayoutParams) mTicketFl.getLayoutParams();
        lp.width = offset;
        ViewTransforms.setTranslationX(mTicketFl, offset);
        mTicketFl.setLayoutParams(lp);

        mFixTicket = (TextView) findViewById(R.id.fix_ticket);
        mFixTicket.setOnClickListener(this);

        findViewById(R.id.fix_introduction).setOnClickListener(this);

        findViewById(R.id.fix_ticket).setOnClickListener(this);


        mHappyExpandLl = (LinearLayout) findViewById(R.id.happy_expand_ll);
        mRaidersBriefTv = (TextView) findViewById(R.id.raiders_brief);
        mGuidesContainers = (LinearLayout) findViewById(R.id.guides_container);

        // The helper is built around the intro web view; no reference to it is kept here.
        mScenicWebView = (WebView) findViewById(R.id.scenic_webview);
        new JSToolBoxHelps(ActivityScenicDetail.this, mScenicWebView);
        mCommentContainers = (LinearLayout) findViewById(R.id.comment_container);

        // for viewpager
        mPagerIndicator = (LinearLayout) findViewById(R.id.pager_indictor);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setCurrentItem(0);
        // Keeps the dots in step with the page. Any drag removes the pending carousel message, and
        // every scroll-state change schedules it again, so the carousel resumes once paging stops.
        mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mPagerIndicator != null) {
                    for (int i = 0; i < mPagerIndicator.getChildCount(); i++) {
                        if (i == position)
                            mPagerIndicator.getChildAt(i).setSelected(true);
                        else
                            mPagerIndicator.getChildAt(i).setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
                mHandler.removeMessages(0); // 手动出发，取消自动轮播
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scheduleAutoScroll(); // 手动结束后继续自动轮播
            }
        });
        // Spreads the four tabs over the screen: gap = (screen − 4 × item) / 8 and left = item × i
        // + (2i + 1) × gap, which puts item i in the middle of its quarter. E.g. 1080 px and item
        // 180: gap 45, lefts 45, 315, 585, 855.
        int itemWidth = AppUtil.getViewWidth(mTabFl.getChildAt(0));
        int marginWidth = (AppUtil.getScreenWidth(this) - itemWidth * 4) / 8;
        for (int i = 0; i < mTabFl.getChildCount(); i++) {
            View v = mTabFl.getChildAt(i);
            lp = (FrameLayout.LayoutParams) v.getLayoutParams();
            lp.width = itemWidth;
            lp.leftMargin = itemWidth * i + (i * 2 + 1) * (marginWidth);
            v.setLayoutParams(lp);
        }
        // Same layout for the floating row, but across the radio group's width instead of the
        // screen.
        int marginWidth2 = (AppUtil.getViewWidth(mTabRadioGroup) - itemWidth * 4) / 8;
        for (int i = 0; i < mFixedTabFl.getChildCount(); i++) {
            View v = mFixedTabFl.getChildAt(i);
            lp = (FrameLayout.LayoutParams) v.getLayoutParams();
            lp.width = itemWidth;
            lp.leftMargin = itemWidth * i + (i * 2 + 1) * (marginWidth2);
            v.setLayoutParams(lp);
        }

        // Needs mInflater, set at the top of this method, to inflate the popup's views.
        initPopupWindow();
    }

    /**
     * One popup serves both the add panel and the no-ticket view, swapping content when shown. It
     * is full width, not focusable and ignores outside touches; its height is set just before each
     * show.
     */
    private void initPopupWindow() {
        mPopupWindow = new PopupWindow(this);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(AppUtil.getScreenWidth(this));
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(false);
        // 不已显示门票
        mNoTicketView = mInflater.inflate(R.layout.o2o_scenic_no_ticket, null);
        mNoTicketView.setOnClickListener(this);

        // 添加操作项panel
        initOperationView();
    }

    /**
     * Inflates the add panel. Every tappable part routes to onClick, and the panel becomes the
     * popup's first content, with its buttons placed four per row.
     */
    private void initOperationView() {
        mAddOperationView = mInflater.inflate(R.layout.o2o_add_operation,
                null);
        mAddOperationRl = (RelativeLayout) mAddOperationView
                .findViewById(R.id.add_operation_rl);
        mAddOperationRl.setOnClickListener(this);
        mRotationIv = (ImageView) mAddOperationView.findViewById(R.id.add_rotation_iv);
        mBtnContainers = (FrameLayout) mAddOperationView
                .findViewById(R.id.button_containers);
        mAddCommentsTv = (TextView) mAddOperationView.findViewById(R.id.add_comments);
        mAddPicTv = (TextView) mAddOperationView.findViewById(R.id.add_pic);
        mAddRaidersTv = (TextView) mAddOperationView.findViewById(R.id.add_raiders);
        mWantGoTv = (TextView) mAddOperationView.findViewById(R.id.want_go);
        mWantGoTv.setOnClickListener(this);
        mAddCommentsTv.setOnClickListener(this);
        mAddPicTv.setOnClickListener(this);
        mAddRaidersTv.setOnClickListener(this);
        mCoverBg = mAddOperationView.findViewById(R.id.cover_bg);

        mBtnContainers.setOnClickListener(this);
        mRotationIv.setOnClickListener(this);
        mPopupWindow.setContentView(mAddOperationView);
        layoutGrid(4, mBtnContainers);
    }
    /**
     * @param row 最大行孩子数
     * @param containers
     */
    private void layoutGrid(int row, FrameLayout containers) {
        int childCount = containers.getChildCount();
        int rawCount = row;
        int childWidth = AppUtil.getViewWidth(containers.getChildAt(0));
        int childHeight = AppUtil.getViewHeight(containers.getChildAt(0));
        int p = 0, q = 0, margin = 0;
        // With fewer children than row, the gaps are spread over just those children, so a short
        // row is still centred.
        if (childCount <= row) {
            rawCount = childCount;
            margin = (AppUtil.getScreenWidth(this) - childCount * childWidth)
                    / (childCount + 1);
        } else {
            margin = (AppUtil.getScreenWidth(this) - row * childWidth) / (row + 1);
        }
        for (int i = 0; i < childCount; i++) {
            View v = containers.getChildAt(i);
            p = i % rawCount;
            q = i / rawCount;
            FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) v
                    .getLayoutParams();
            lp.leftMargin = p * childWidth + (p + 1) * margin;
            // Rows are stacked with a 20dp gap plus one child height per row index.
            lp.topMargin = (q)
                    * (AppUtil.dip2px(ActivityScenicDetail.this, 20) + childHeight);
            lp.gravity = Gravity.LEFT;
            v.setLayoutParams(lp);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) containers
                .getLayoutParams();
        // q holds the last child's row index after the loop, so the height grows 50dp per extra
        // row from a 180dp base.
        lp.height = AppUtil.dip2px(this, 50 * q + 180);
        containers.setLayoutParams(lp);
        containers.invalidate();
        containers.requestLayout();
    }

    /**
     * Creates mHandler before anything can post to it. With no scene id it finishes; otherwise it
     * sets up the scroll range, the pager adapter and the image engine, then starts the first
     * load.
     */
    @Override
    protected void initData() {
        mHandler = new ScenicDetailHandler(this);
        Intent i = getIntent();
        if (i != null) {
            mSceneId = i.getIntExtra("scene_id", -1);
        }
        if (mSceneId == -1) {
            finish();
        } else {
            // Also the divisor applyScrollDelta uses to turn scroll into a 0..1 ratio.
            mMaxDis = AppUtil.dip2px(this, 220); // 透明度动画过渡距离为220DP
            mInterpolator = new AccelerateDecelerateInterpolator();
            mScrollContainer.setScrollStateListener(this);
            mViewPagerAdapter = new ScenicPreviewPagerAdapter(this, dialogHelper,
                    mSceneId);
            mViewPager.setAdapter(mViewPagerAdapter);
            mAsyncImgLoadEngine = new AsyncImgLoadEngine(this);

            // Type 1 marks the visible first load: it shows the loading view and offers the retry
            // view on error, while other types load silently.
            loadDetail(1);
        }
    }

    /**
     * Fetches the detail JSON for mSceneId. On success it reveals the content, enables the
     * favorite icon, fills every section and sets the title and ticket look. For type 1, a network
     * error shows a view whose click calls this again. The loading view is hidden in every case.
     */
    private void loadDetail(final int type) {
        RequestInfo info = adapterHelper.buildScenicDetail(this, mSceneId + "");
        o2oHelper.get(info.url,
                info.params, new HttpCallback(this) {
                    @Override
                    public void onStart() {
                        if (type == 1) {
                            showLoading();
                        }
                    }

                    @Override
                    protected void onJsonData(JSONObject obj) {
                        // Content becomes visible only with real data; a failed first load leaves
                        // it INVISIBLE behind the error view.
                        mContentView.setVisibility(View.VISIBLE);
                        navViews.rightIcon.setEnabled(true);
                        // The first answer builds the value object; later answers refresh it in
                        // place, so mDetailVo keeps the same object.
                        if (mDetailVo == null) {
                            mDetailVo = new ScenicDetailVO(obj,
                                    ActivityScenicDetail.this);
                        } else {
                            mDetailVo.loadJsonData(obj);
                        }
                        fillDetailViews();

                        navViews.rightIcon.setSelected(mDetailVo.is_favorited);
                        mScenicTitle = mDetailVo.title;
                        setTitle(mScenicTitle);
                        // can_book_ticket 0 and 1 pick the disabled and enabled ticket
                        // backgrounds; any other value leaves the backgrounds as they were.
                        // onClick uses the same two values for the ticket tap.
                        if (mDetailVo.can_book_ticket == 0) {
                            mFixTicket .setBackgroundResource(R.drawable.o2o_ic_unable_ticket);
                            mTicketTv.setBackgroundResource(R.drawable.o2o_ic_unable_ticket);
                        } else if (mDetailVo.can_book_ticket == 1) {
                            mFixTicket .setBackgroundResource(R.drawable.o2o_ic_enable_ticket);
                            mTicketTv.setBackgroundResource(R.drawable.o2o_ic_enable_ticket);
                        }

                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        if (type == 1) {
                            showErrorView(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    loadDetail(1);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFinish() {
                        hideLoadingView();
                    }
                });
    }

    /**
     * Rebuilds every section from mDetailVo. Each container is emptied first, so a repeat load
     * replaces its rows rather than adding to them. Sections with no items get a 100dp
     * placeholder, and those flagged isMore get an expand-all row.
     */
    private void fillDetailViews() {
        // Dots are built before the data so their count matches; scheduleAutoScroll then starts
        // only if the adapter now has more than one page.
        updateIndicators(mDetailVo.mPreviews.size());
        mViewPagerAdapter.setData(mDetailVo.mPreviews);
        mViewPagerAdapter.notifyDataSetChanged();
        scheduleAutoScroll();

        // 福利与活动
        mLimitLL.removeAllViews();
        for (int i = 0; i < mDetailVo.mLimits.size(); i++) {
            View v = mInflater.inflate(R.layout.o2o_scenic_limit_item, null);
            TextView title = (TextView) v.findViewById(R.id.limit_title);
            TextView catTitle = (TextView) v.findViewById(R.id.cat_title);
            final LimitEvent event = mDetailVo.mLimits.get(i);
            title.setText(event.title);
            catTitle.setText(event.catTitle);
            // Opens the event page with its share data, favorite flag and id; onActivityResult
            // flips the favorite flag when that page returns with request code 201.
            v.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    O2OWebViewActivity.launchActivityDetail(
                            ActivityScenicDetail.this, event.share,
                            event.is_favorited, "" + event.id);
                }
            });
            mLimitLL.addView(v);
            if (i != mDetailVo.mLimits.size() - 1) {
                View line = new View(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.XL);
                lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.XL);
                line.setBackgroundResource(R.drawable.bg_list_item_line);
                mLimitLL.addView(line, lp);
            }
        }

        // Recommended items, each followed by a line except the last one.
        mRecommendBrief.setText(mDetailVo.mRecommend.brief);
        mRecommendContainers.removeAllViews();
        int itemCount = mDetailVo.mRecommend.items.size();
        for (int i = 0; i < itemCount; i++) {
            final RecommendItem item = mDetailVo.mRecommend.items.get(i);
            LinearLayout itemView = (LinearLayout) mInflater.inflate(
                    R.layout.o2o_scenic_recommend_item, null);
            RatioImageView cover = (RatioImageView) itemView
                    .findViewById(R.id.recommend_cover);
            cover.setRatio(item.ratio);
            dialogHelper.displayImage(cover, item.cover,
                    R.drawable.ic_default_large);
            TextView title = (TextView) itemView.findViewById(R.id.recommend_title);
            title.setText(item.title);

            TextView subtitle = (TextView) itemView.findViewById(R.id.recommend_subtitle);
            subtitle.setText(item.subtitle);

            // The brief is found by position as the item's second child, and it is hidden when the
            // text is empty.
            TextView brief = (TextView) itemView.getChildAt(1);
            if (!TextUtils.isEmpty(item.brief)) {
                brief.setText(item.brief);
                brief.setVisibility(View.VISIBLE);
            } else {
                brief.setVisibility(View.GONE);
            }
            mRecommendContainers.addView(itemView);

            // Opens the spot detail with both the scene id and the item id.
            cover.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityScenicDetail.this,
                            ActivityScenicSpotDetail.class);
                    intent.putExtra("scene_id", mSceneId);
                    intent.putExtra("id", item.id);
                    intent.putExtra("from_scenic", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    StatisticsUtil.onEvent(
                            ActivityScenicDetail.this, "TrackingO2OArea_RecommendSpot");
                }
            });

            if (i != itemCount - 1) {
                View line = new View(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                line.setLayoutParams(lp);
                line.setBackgroundResource(R.drawable.bg_list_item_line);
                mRecommendContainers.addView(line);
            }

        }

        // With no items a placeholder is added; the expand-all row below can still follow it.
        if (itemCount == 0) {
            View emptyView = mInflater.inflate(R.layout.o2o_scenic_no_data, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    AppUtil.dip2px(this, 100));
            mRecommendContainers.addView(emptyView, lp);
        }

        if (mDetailVo.mRecommend.isMore) {
            View expendView = mInflater.inflate(
                    R.layout.o2o_scenic_expend_all, null);
            expendView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityScenicDetail.this,
                            ActivityO2ORecommendForYou.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("scene_id", mSceneId);
                    startActivity(intent);
                    StatisticsUtil.onEvent(
                            ActivityScenicDetail.this, "TrackingO2OArea_RecommendMore");
                }
            });
            mRecommendContainers.addView(expendView);
        }

        // Expand-all for happy time hands the loaded items to the preview screen.
        mHappyBriefTv.setText(mDetailVo.mHappy.brief);
        mHappyExpandLl.removeAllViews();
        if (mDetailVo.mHappy.isMore) {
            mHappyExpandLl.setVisibility(View.VISIBLE);
            View expandView = mInflater.inflate(R.layout.o2o_scenic_expend_all,
                    null);
            mHappyExpandLl.addView(expandView);
            expandView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHappyPreview.startWithScene(ActivityScenicDetail.this, ""
                            + mSceneId,
                            mDetailVo.mHappy.items);
                    StatisticsUtil.onEvent(
                            ActivityScenicDetail.this, "TrackingO2OArea_HappytimeMore");
                }
            });
        } else {
            mHappyExpandLl.setVisibility(View.GONE);
        }

        // Three-column thumbnail grid: width = (screen − 40dp) / 3, left = (p + 1) × margin + p ×
        // width. E.g. 1080 px with 40dp = 120 and 5dp = 15: width 320, column 2 at left 685. Top
        // uses the row index the same way.
        mHappysLl.removeAllViews();
        int childCount = mDetailVo.mHappy.items.size();
        int p = 0, q = 0;
        int childWidth = (AppUtil.getScreenWidth(this) - AppUtil.dip2px(this, 40)) / 3;
        int margin = AppUtil.dip2px(this, 5);
        for (int i = 0; i < childCount; i++) {
            final BaseItemPicWall item = mDetailVo.mHappy.items.get(i);
            p = i % 3;
            q = i / 3;
            final View child = mInflater.inflate(R.layout.o2o_ratio_imageview_item, null);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(childWidth, childWidth);
            lp.leftMargin = (p + 1) * margin + p * childWidth;
            lp.topMargin = (q + 1) * margin + q * childWidth;
            lp.gravity = Gravity.LEFT;
            dialogHelper.displayImage(child, item.thumb,
                    R.drawable.ic_default_small);
            // The index stored as the tag lets the image box open at this picture. The finder maps
            // any index back to the grid child, which holds because the grid contains only these
            // thumbnails when there are items.
            child.setTag(i);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageBox box = new ImageBox(child);
                    box.index = (Integer) child.getTag();
                    box.imgs = mDetailVo.mHappy.items;
                    ImageBoxFragment.show(ActivityScenicDetail.this, box,
                            new ImageBoxFragment.ViewFinder() {
                                @Override
                                public View findView(int index) {
                                    return mHappysLl.getChildAt(index);
                                }
                            });

                }
            });
            mHappysLl.addView(child, lp);
        }
        // q is the last item's row, so 7 items give q = 2 and height 3 × (margin + width); with no
        // items the placeholder is added instead.
        if (childCount > 0) {
            LinearLayout.LayoutParams lp2 = (android.widget.LinearLayout.LayoutParams) mHappysLl
                    .getLayoutParams();
            lp2.height = (margin + childWidth) * (q + 1);
            mHappysLl.setLayoutParams(lp2);
        } else {
            View emptyView = mInflater.inflate(R.layout.o2o_scenic_no_data, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    AppUtil.dip2px(this, 100));
            mHappysLl.addView(emptyView, lp);
        }

        mGuidesContainers.removeAllViews();
        mRaidersBriefTv.setText(mDetailVo.mRaiders.brief);
        // 第一个设置为可点击，且高度自适应图大小的宽高
        if (mDetailVo.mRaiders.items.size() > 0) {
            final GuideItem item = mDetailVo.mRaiders.items.get(0);
            RelativeLayout photoRl = (RelativeLayout) mInflater.inflate(
                    R.layout.o2o_scenic_guide_photo, null);
            RatioImageView cover = (RatioImageView) photoRl.getChildAt(0);
            cover.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    O2OWebViewActivity.launchStrategyDetailWithList(
                            ActivityScenicDetail.this, item.share,
                            item.is_favorited, true, "" + item.id);
                }
            });
            RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) cover
                    .getLayoutParams();
            lp.width = AppUtil.getScreenWidth(this) - AppUtil.dip2px(this, 15) * 2;
            lp.height = (int) (lp.width * 1.0f / item.ratio);
            cover.setLayoutParams(lp);
            dialogHelper.displayImage(cover, item.cover,
                    R.drawable.ic_default_large);

            // Card children are found by position: like count at 1, date at 2, title at 3.
            final TextView zanTv = (TextView) photoRl.getChildAt(1);
            zanTv.setSelected(item.isLiked);
            zanTv.setText("" + item.likes);
            zanTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for the opposite like state; likeGuide updates the text and
                    // item.isLiked only when the server answers with success.
                    likeGuide(zanTv, item, !item.isLiked);
                }
            });

            TextView date = (TextView) photoRl.getChildAt(2);
            date.setText(item.date);
            TextView strategyTitle = (TextView) photoRl.getChildAt(3);
            strategyTitle.setText(item.title);

            mGuidesContainers.addView(photoRl);
        }
        // The remaining guides become 60dp rows starting at index 1; there is no line between the
        // photo card and the first row.
        for (int i = 1; i < mDetailVo.mRaiders.items.size(); i++) {
            final GuideItem item = mDetailVo.mRaiders.items.get(i);
            LinearLayout itemView = (LinearLayout) mInflater.inflate(
                    R.layout.o2o_scenic_guide_item, null);
            itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    O2OWebViewActivity.launchStrategyDetailWithList(
                            ActivityScenicDetail.this, item.share,
                            item.is_favorited, true, "" + item.id);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    AppUtil.dip2px(this, 60));
            itemView.setLayoutParams(lp);

            RatioImageView avatar = (RatioImageView) itemView.getChildAt(0);
            dialogHelper.displayImage(
                    avatar, item.avatar,
                    R.drawable.ic_default_large);
            TextView brief = (TextView) itemView.getChildAt(1);
            brief.setText(item.title);

            TextView flag = (TextView) itemView.getChildAt(2);
            // flag 1 shows HOT, 2 shows NEW, and anything else hides the label with INVISIBLE, so
            // the row keeps its layout.
            switch (item.flag) {
            case 1:
                flag.setText("HOT");
                flag.setVisibility(View.VISIBLE);
                break;
            case 2:
                flag.setText("NEW");
                flag.setVisibility(View.VISIBLE);
                break;
            default:
                flag.setVisibility(View.INVISIBLE);
                break;
            }
            mGuidesContainers.addView(itemView);

            // 分割线
            if (i != mDetailVo.mRaiders.items.size() - 1) {
                View line = new View(this);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lp2.leftMargin = getResources().getDimensionPixelOffset(R.dimen.XL);
                lp2.rightMargin = getResources().getDimensionPixelOffset(R.dimen.XL);
                line.setLayoutParams(lp2);
                line.setBackgroundResource(R.drawable.bg_list_item_line);
                mGuidesContainers.addView(line);
            }
        }

        if (mDetailVo.mRaiders.items.size() == 0) {
            View emptyView = mInflater.inflate(R.layout.o2o_scenic_no_data, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    AppUtil.dip2px(this, 100));
            mGuidesContainers.addView(emptyView, lp);
        }

        if (mDetailVo.mRaiders.isMore) {
            View expendView = mInflater.inflate(
                    R.layout.o2o_scenic_expend_all, null);
            mGuidesContainers.addView(expendView);
            expendView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityO2ORaidersList.start(
                            ActivityScenicDetail.this, "" + mSceneId);
                    StatisticsUtil.onEvent(
                            ActivityScenicDetail.this, "TrackingO2OArea_InsiderMore");
                }
            });
        }

        // Each comment row links to the comment detail, its avatar to the user page, its like
        // count to likeComment and its reply count to the topic input screen.
        mCommentContainers.removeAllViews();
        for (int i = 0; i < mDetailVo.mComment.items.size(); i++) {
            final CommentItem item = mDetailVo.mComment.items.get(i);
            LinearLayout itemView = (LinearLayout) mInflater.inflate(
                    R.layout.o2o_scenic_comment_item, null);
            itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityScenicDetail.this.startActivity(new Intent(
                            ActivityScenicDetail.this,
                            ActivityO2OMyCommentsDetail.class).putExtra(
                            "comment_id", item.id).setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            });
            mCommentContainers.addView(itemView);
            ImageView avatar = (ImageView) itemView
                    .findViewById(R.id.scenic_comment_avatar);
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityScenicDetail.this.openUserPage(item.userId);
                }
            });
            dialogHelper.displayImage(
                    avatar, item.avatar,
                    R.drawable.default_user_head);

            TextView name = (TextView) itemView
                    .findViewById(R.id.scenic_comment_user_name);
            name.setText(item.userName);

            TextView date = (TextView) itemView
                    .findViewById(R.id.scenic_comment_time);
            date.setText(item.date);

            SmallRedRatingBar star = (SmallRedRatingBar) itemView
                    .findViewById(R.id.star_score);
            // The rating bar gets the score doubled, so 3.5 becomes progress 7; the touch listener
            // eats every event so the bar can't be changed, and the number beside it shows one
            // decimal.
            star.setProgress((int) (item.score * 2));
            star.setOnTouchListener(new OnTouchListener() { // RatingBar屏蔽点击操作

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });

            TextView numScore = (TextView) itemView
                    .findViewById(R.id.scenic_comment_num_score);
            numScore.setText(String.format("%.1f", item.score));

            TextView content = (TextView) itemView
                    .findViewById(R.id.scenic_comment_content);
            content.setText(item.content);

            TextView likeTv = (TextView) itemView
                    .findViewById(R.id.scenic_comment_likes);
            likeTv.setText("" + item.likes);
            likeTv.setSelected(item.isLiked);
            likeTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the opposite of the item's current like state; the view changes only
                    // after success.
                    likeComment((TextView) v, item, !item.isLiked);
                }
            });

            TextView replyTv = (TextView) itemView
                    .findViewById(R.id.scenic_comment_reply);
            replyTv.setText("" + item.replies);
            replyTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ActivityScenicDetail.this,
                            CreateTopicInputActivity.class);
                    intent.putExtra("fromType", 8);
                    intent.putExtra("cat", "o2o");
                    intent.putExtra("article_id", "" + item.id);
                    startActivity(intent);
                }
            });

            // 解析图片列表
            int thumbMargin = AppUtil.dip2px(this, 6);
            int columnCount = 4;
            int thumbWidth = (AppUtil.getScreenWidth(this) - thumbMargin * (columnCount - 1) - getResources()
                    .getDimensionPixelOffset(R.dimen.XL) * 2)
                    / columnCount;
            int bX = 0, bY = 0;
            int thumbCount = item.thumbs.size();
            FrameLayout thumbsFl = (FrameLayout) itemView
                    .findViewById(R.id.thumbs_contains);
            for (int j = 0; j < thumbCount; j++) {
                bX = j % columnCount;
                bY = j / columnCount;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(thumbWidth, thumbWidth);
                lp.leftMargin = bX * thumbMargin + bX * thumbWidth;
                lp.topMargin = (bY + 1) * thumbMargin + bY * thumbWidth;
                lp.gravity = Gravity.LEFT;

                final ImageView iv = (ImageView) mInflater.inflate(
                        R.layout.o2o_ratio_imageview_item, null);
                iv.setTag(j);
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag index opens the photo viewer at that picture within item.urls.
                        int index = (Integer) iv.getTag();
                        Intent intent = new Intent(ActivityScenicDetail.this,
                                PhotoViewActivity.class);
                        intent.putStringArrayListExtra("imgUrlList", item.urls);
                        intent.putExtra("selectIndex", index);
                        startActivity(intent);
                    }
                });
                dialogHelper.displayImage(
                        iv, item.thumbs.get(j),
                        R.drawable.ic_default_small);
                thumbsFl.addView(iv, lp);
            }
            // bY is the last thumbnail's row, so the frame height covers every row with its top
            // gap; with no thumbnails the frame keeps its layout height.
            if (thumbCount > 0) {
                LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) thumbsFl
                        .getLayoutParams();
                lp.height = (thumbMargin + thumbWidth) * (bY + 1);
                thumbsFl.setLayoutParams(lp);
            }

            // The last comment hides its divider so the list does not end with a line.
            if (i == mDetailVo.mComment.items.size() - 1) {
                itemView.findViewById(R.id.divider).setVisibility(View.GONE);
            }
        }

        if (mDetailVo.mComment.items.size() == 0) {
            View emptyView = mInflater.inflate(R.layout.o2o_scenic_no_data, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    AppUtil.dip2px(this, 100));
            mCommentContainers.addView(emptyView, lp);
        }

        if (mDetailVo.mComment.isMore) {
            View expendView = mInflater.inflate(
                    R.layout.o2o_scenic_expend_all, null);
            mCommentContainers.addView(expendView);
            OnClickListener onClick = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(ActivityScenicDetail.this,
                            ActivityO2OCommentsList.class);
                    intent.putExtra("scene_id", "" + mSceneId);
                    startActivity(intent);
                    StatisticsUtil.onEvent(
                            ActivityScenicDetail.this, "TrackingO2OArea_CommentMore");
                }
            };
            expendView.setOnClickListener(onClick);
        }

        // 路线方案
        dialogHelper.displayImage(mTravelIv, mDetailVo.mRoute.pic, R.drawable.ic_default_large);
        mTravelIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(ActivityScenicDetail.this,
                        ActivityO2OOutdoorPlan.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("scene_id", mSceneId);
                i.putExtra("scene_detail", mDetailVo);
                startActivity(i);
                StatisticsUtil.onEvent(
                        ActivityScenicDetail.this, "TrackingO2OArea_TripClick");
            }
        });
        // An empty brief hides the text view; nothing in this code shows it again on a later load.
        if (!TextUtils.isEmpty(mDetailVo.mRoute.brief))
            mTravelBrief.setText(mDetailVo.mRoute.brief);
        else
            mTravelBrief.setVisibility(View.GONE);
        // The first location's address; a place without locations leaves the address empty.
        LocationItem location = mDetailVo.mLocations.items.isEmpty() ? null : mDetailVo.mLocations.items.get(0);
        if (location != null) {
            mTravelAddress.setText(location.address);
        }
        mTravelScheme.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(ActivityScenicDetail.this,
                        ActivityO2OOutdoorPlan.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("scene_id", mSceneId);
                i.putExtra("scene_detail", mDetailVo);
                startActivity(i);
                StatisticsUtil.onEvent(
                        ActivityScenicDetail.this, "TrackingO2OArea_TripClick");
            }
        });

        // 景点介绍
        RequestInfo r = adapterHelper.buildScenicIntro("" + mSceneId);
        WebEngine o2oWebViewhelper = new WebEngine(this);
        String url = r.buildUrl(o2oWebViewhelper);
        mScenicWebView.loadUrl(url);

        // Footprint statuses 1 and 3 show "want go" as selected; onClick toggles between 0 and 1
        // and between 2 and 3.
        mWantGoTv.setSelected(mDetailVo.mFootPrint.status == 1
                || mDetailVo.mFootPrint.status == 3);
    }

    /**
     * Sends 0 to collect and 1 to cancel. Only a success answer changes is_favorited and the icon,
     * and shows a toast. The progress dialog is dismissed on error, on failure and on finish.
     */
    private void setFavorite(final ImageView iv, final boolean isCollect) {
        RequestInfo r = adapterHelper.buildFavorite(mSceneId, 0, 0, 0, 0,
                isCollect ? 0 : 1);
        o2oHelper.post(r.url, r.params,
                new HttpCallback(this) {
                    @Override
                    public void onStart() {
                        showDefaultLoading();
                    }

                    @Override
                    protected void onJsonData(JSONObject json) {
                        mDetailVo.is_favorited = isCollect;
                        navViews.rightIcon.setSelected(isCollect);
                        if (isCollect)
                            Toast.makeText(ActivityScenicDetail.this, "已收藏",
                                    Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(ActivityScenicDetail.this,
                                    "已取消", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Exception e) {
                        dismissProgressDialog();
                        super.onError(e);
                    }

                    @Override
                    protected void onFailed(JSONObject json) {
                        dismissProgressDialog();
                        super.onFailed(json);
                    };

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Comment like: the id goes in the first id slot of buildLike (likeGuide uses the second). 0
     * asks to like, 1 to unlike, and the count shown is the server's "likes", not a local +1.
     */
    private void likeComment(final TextView tv, final CommentItem item,
            final boolean isLiked) {
        RequestInfo r = adapterHelper.buildLike(item.id, 0, 0, isLiked ? 0 : 1);
        o2oHelper.post(r.url, r.params,
                new HttpCallback(this) {
                    @Override
                    public void onStart() {
                        showDefaultLoading();
                    }

                    @Override
                    protected void onJsonData(JSONObject json) {
                        int likes = json.optInt("likes");
                        tv.setText("" + likes);
                        tv.setSelected(isLiked);
                        // Storing the new state makes the next tap ask for the reverse.
                        item.isLiked = isLiked;
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Same like flow as likeComment, but for a guide item and its card's count label.
     */
    private void likeGuide(final TextView tv, final GuideItem item,
            final boolean isLiked) {
        RequestInfo r = adapterHelper.buildLike(0, item.id, 0, isLiked ? 0 : 1);
        o2oHelper.post(r.url, r.params,
                new HttpCallback(this) {
                    @Override
                    public void onStart() {
                        showDefaultLoading();
                    }

                    @Override
                    protected void onJsonData(JSONObject json) {
                        int likes = json.optInt("likes");
                        tv.setText("" + likes);
                        tv.setSelected(isLiked);
                        item.isLiked = isLiked;
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Posts the new footprint status. Only on success is the status stored and "want go" redrawn;
     * status 1 adds one to to_play, status 2 adds one to played, and other statuses leave the
     * counters alone.
     */
    private void requestFootprintUpdate(int sceneId, final int status) {
        RequestInfo r = adapterHelper.buildFootprint(sceneId, status);
        o2oHelper.post(r.url, r.params,
                new HttpCallback(this) {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    protected void onJsonData(JSONObject obj) {
                        mDetailVo.mFootPrint.status = status;
                        mWantGoTv.setSelected(status == 1 || status == 3);

                        if (status == 1) {
                            mDetailVo.mFootPrint.to_play++;
                        } else if (status == 2) {
                            mDetailVo.mFootPrint.played++;
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * One 12dp dot per preview with an 8dp right gap, the current page's dot selected; with 0 or 1
     * previews the row is hidden since there is nothing to page.
     */
    private void updateIndicators(int num) {
        mPagerIndicator.removeAllViews();
        for (int i = 0; i < num; i++) {
            View v = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    AppUtil.dip2px(this, 12), AppUtil.dip2px(this, 12));
            lp.setMargins(0, 0, AppUtil.dip2px(this, 8), 0);
            v.setBackgroundResource(R.drawable.ic_o2o_indictor);
            v.setLayoutParams(lp);
            if (i == mViewPager.getCurrentItem())
                v.setSelected(true);
            else
                v.setSelected(false);
            mPagerIndicator.addView(v);
        }
        if (num <= 1) {
            mPagerIndicator.setVisibility(View.GONE);
        } else {
            mPagerIndicator.setVisibility(View.VISIBLE);
        }
    }

    protected void initListeners() {
    }

    /**
     * dy is minus the scroll offset, from onScrolled. Past mMaxDis the fixed header shows and the
     * morph stops at its last state; a positive dy changes nothing. Within range the top bar is
     * moved down by the scroll so it stays put on screen, and the ratio = scroll / mMaxDis drives
     * the morph; e.g. mMaxDis 660 and scroll 330 give 0.5.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void applyScrollDelta(int dy) {
        LogUtil.logDebug("ning","mMaxDis="+mMaxDis+";delta="+dy);

        if (dy <= 0) {
            if (Math.abs(dy) >= mMaxDis) {
                mFixedHeader.setVisibility(View.VISIBLE);
            } else {
                mFixedHeader.setVisibility(View.INVISIBLE);
                ViewTransforms.setTranslationY(mTopFl, -dy);
                float ratio = clamp(dy * 1.0f / -mMaxDis, 0, 1);
                applyScrollRatio(ratio);

                if (dy >= -mMaxDis && dy <= 0) {
                    // The selector slides and scales in X toward the radio group, while the tab
                    // frame only moves in Y by the height it would lose, both eased by the
                    // interpolator.
                    animateViewTransform(mTabSeletor, mTabRadioGroup,
                            mInterpolator.getInterpolation(ratio), true, false, true,
                            false, 0);
                    animateViewTransform(mTabFl, mTabRadioGroup,
                            mInterpolator.getInterpolation(ratio), false, true, false, false,
                            0);

                    // Radio tab 动画
                    for (int i = 0; i < mTabFl.getChildCount(); i++) {
                        animateViewTransform(mTabFl.getChildAt(i),
                                mTabRadioGroup.getChildAt(i),
                                mInterpolator.getInterpolation(ratio), true, false, false,
                                false, mTabRadioGroup.getLeft());
                    }
                }
            }
        }
    }

    /**
     * Keeps v within [min, max]; the scroll ratio is held to 0..1.
     */
    private float clamp(float v, float min, float max) {
        return Math.max(Math.min(v, max), min);
    }

    /**
     * Tab text alpha dips to 0 at ratio 0.5: 1 − 2r below it and 2r − 1 above, so ratio 0.25 gives
     * alpha 127. The long labels switch to short ones at that invisible midpoint.
     */
    private void applyScrollRatio(float ratio) {
        LogUtil.logDebug("ning","before handleAlphaChange ratio="+ratio);
        float textColorRatio;
        if (ratio < 0.5) {
            textColorRatio = 1 - 2 * ratio;
            updateTabStyle(true, ratio);
        } else {
            textColorRatio = 2 * ratio - 1;
            updateTabStyle(false, ratio);
        }
        int offset = (AppUtil.getScreenWidth(this) - AppUtil.getViewWidth(mTabRadioGroup)) / 2;

        // From 0.4 to 0.6 the top bar fades in at (ratio − 0.4) × 5, so 0.5 gives alpha 0.5. Above
        // 0.6 it is opaque and its background morphs at (ratio − 0.6) × 2.5.
        if (ratio > 0.4) { // 跟radio开始接触才有操作
            if (ratio > 0.6) {
                float nRatio = (ratio - 0.6f) * 2.5f;
                ViewTransforms.setAlpha(mTopFl, 1);

                animateViewTransform(mTopTabBg, mTabRadioGroup, mInterpolator
                        .getInterpolation(nRatio), true, false, true, false, 0);
                // deltaX is half the width lost to scaling, so the intro and ticket views slide
                // inward with the shrinking background's edges; e.g. width 1080 at scale 0.8 gives
                // 108.
                float deltaX = mTopTabBg.getWidth() * (1 - ViewTransforms.getScaleX(mTopTabBg)) / 2;
                ViewTransforms.setTranslationX(mIntroductionTv, -offset + deltaX);
                ViewTransforms.setTranslationX(mTicketFl, offset - deltaX);
            } else {

                float temD = (ratio - 0.4f) * 5.0f;
                ViewTransforms.setAlpha(mTopFl, temD);
            }

            mTopFl.setVisibility(View.VISIBLE);

        } else {
            ViewTransforms.setAlpha(mTopFl, 0);
            ViewTransforms.setTranslationX(mIntroductionTv, -offset);
            ViewTransforms.setTranslationX(mTicketFl, offset);
            mTopFl.setVisibility(View.GONE);
        }

        // Selected labels get one RGB and the others a grey, both with the alpha computed above.
        for (int i = 0; i < mTabFl.getChildCount(); i++) {
            TextView child = (TextView) mTabFl.getChildAt(i);
            if (child.isSelected()) {
                child.setTextColor(Color.argb((int) (255 * textColorRatio), 0xff,
                        0x7d, 0x1d));
            } else {
                child.setTextColor(Color.argb((int) (255 * textColorRatio), 120, 120,
                        120));
            }
        }
    }

    /**
     * Reads both views' bounds into the scratch rects. Scale moves from 1 toward the width ratio,
     * so 1000 to 700 at interpolation 0.5 gives 0.85. Translation X is the interpolated distance
     * between the two centres, with pLeft moving the target out of its parent's coordinates.
     */
    private void animateViewTransform(View child, View targetView,
            float interpolation, boolean translationX, boolean translationY,
            boolean scaleX, boolean scaleY, int pLeft) {
        fillRect(mFromRect, child, 0);
        fillRect(mToRect, targetView, 0);
        final float scale = 1 + (mToRect.width() / mFromRect.width() - 1)
                * interpolation;
        final float scaleYValue = 1 + (mToRect.height() / mFromRect.height() - 1)
                * interpolation;
        final float translationScaledX = 0.5f
                * (interpolation * (mToRect.left + mToRect.right
                        - mFromRect.left - mFromRect.right + (pLeft * 2)));
        if (scaleY) {
            ViewTransforms.setScaleX(child, scaleYValue);
        }

        if (scaleX) {
            ViewTransforms.setScaleX(child, scale);
        }
        if (translationY) {
            // Y move = (1 − scaleYValue) × height / 2, half the height the view would lose,
            // keeping its top edge in place.
            ViewTransforms.setTranslationY(child, (1 - scaleYValue) * child.getHeight() / 2);
        }

        if (translationX) {
            ViewTransforms.setTranslationX(child, translationScaledX);
        }
    }

    /**
     * 将view转化为RectF
     *
     * @param yOffset
     *            距离顶部的偏移，须将每个转去比较的view的规范转化为同一标准
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private RectF fillRect(RectF rect, View child, int yOffset) {
        rect.set(child.getLeft(), child.getTop() - yOffset, child.getRight(),
                child.getBottom() - yOffset);
        return rect;
    }

    /**
     * Padding shrinks from 5dp by up to 3dp, and text size goes from 16 to 13 as the ratio goes 0
     * to 1; ratio 0.5 gives 14.5. scaleText picks the longer label set, false the shorter one.
     */
    private void updateTabStyle(boolean scaleText, float ratio) {
        int padding = (int) (AppUtil.dip2px(this, 5) - AppUtil.dip2px(this, 3) * ratio);
        float textSize = 16 - 3 * ratio;
        LogUtil.logDebug("ning", "refrashUi padding=" + padding
                + ";scale=" + ratio + ";size=" + textSize);
        if (scaleText) {
            mRecommendTv.setText("帮你推荐");
            mRecommendTv.setTextSize(textSize);
            mRecommendTv.setCompoundDrawablePadding(padding);

            mHappyTv.setText("欢乐时光");
            mHappyTv.setTextSize(textSize);
            mHappyTv.setCompoundDrawablePadding(padding);

            mRaidersTv.setText("小帮攻略");
            mRaidersTv.setTextSize(textSize);
            mRaidersTv.setCompoundDrawablePadding(padding);

            mCommentTv.setText("妈妈评价");
            mCommentTv.setTextSize(textSize);
            mCommentTv.setCompoundDrawablePadding(padding);
        } else {
            mRecommendTv.setText("推荐");
            mRecommendTv.setTextSize(textSize);
            mRecommendTv.setCompoundDrawablePadding(padding);

            mHappyTv.setText("欢乐");
            mHappyTv.setTextSize(textSize);
            mHappyTv.setCompoundDrawablePadding(padding);

            mRaidersTv.setText("攻略");
            mRaidersTv.setTextSize(textSize);
            mRaidersTv.setCompoundDrawablePadding(padding);

            mCommentTv.setText("评价");
            mCommentTv.setTextSize(textSize);
            mCommentTv.setCompoundDrawablePadding(padding);
        }

    }

    /**
     * Main and floating tabs with the same index log the same event and scroll to their section.
     * The add icon, panel root and rotation icon disable the tapped view and toggle the panel;
     * ticket and action buttons follow below.
     */
    @Override
    public void onClick(View v) {
        if (v == mRecommendTv
                || v == (mFixedTabFl.getChildAt(0))) {
            StatisticsUtil.onEvent(
                    this, "TrackingO2OArea_Recommend");
            selectTab(0, true);
        } else if (v == mHappyTv
                || v == (mFixedTabFl.getChildAt(1))) {

            StatisticsUtil.onEvent(
                    this, "TrackingO2OArea_Happytime");
            selectTab(1, true);
        } else if (v == mRaidersTv
                || v == (mFixedTabFl.getChildAt(2))) {
            StatisticsUtil.onEvent(
                    this, "TrackingO2OArea_Insider");
            selectTab(2, true);
        } else if (v == mCommentTv
                || v == (mFixedTabFl.getChildAt(3))) {
            StatisticsUtil.onEvent(
                    this, "TrackingO2OArea_Comment");
            selectTab(3, true);
        } else if (v == mAddOperationRl || mRotationIv == v || mAddIv == v) {
            v.setEnabled(false);
            mPopupWindow.setHeight(mFirstScroll.getHeight()
                    + AppUtil.dip2px(this, 48));
            // The direction comes from visibility: a shown panel gets 0 (close), a hidden one gets
            // 1 (open).
            toggleOperationPanel(mBtnContainers, mAddOperationView.isShown() ? 0
                    : 1);
        } else if (v == mFixTicket) {
            StatisticsUtil.onEvent(this, "TrackingO2OArea_Ticket");
            // With booking off (0) the full-screen no-ticket view replaces the popup content; with
            // booking on (1) the ticket web page opens as type 3.
            if (mDetailVo.can_book_ticket == 0) {
                if (mPopupWindow.getContentView() != mNoTicketView) {
                    mPopupWindow.setContentView(mNoTicketView);
                }
                LogUtil.logDebug("ning", "mStatusBarHeight=" + mStatusBarHeight);
                mPopupWindow.setHeight(AppUtil.getScreenHeight(this));

                mPopupWindow.showAtLocation(mContentView, Gravity.BOTTOM
                        | Gravity.LEFT, 0, 0);
            } else if (mDetailVo.can_book_ticket == 1) {
                Intent i = new Intent();
                i.setClass(ActivityScenicDetail.this, O2OWebViewActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("id", "" + mSceneId);
                i.putExtra("type", 3);
                i.putExtra("title", mScenicTitle);
                i.putExtra("is_need_to_list",  false);
                startActivity(i);
            }
        } else if (v == mNoTicketView) {
            if (mPopupWindow.isShowing())
                mPopupWindow.dismiss();
        } else if (v.getId() == R.id.fix_introduction) {
            LogUtil.logDebug("ning","onclick mSceneId="+mSceneId);
            O2OWebViewActivity.launchScenicIntro(ActivityScenicDetail.this,
                    null, "" + mSceneId);
        } else if (mAddCommentsTv == v) {
            StatisticsUtil.onEvent(
                    this, "TrackingO2OArea_AddWriteComment");
            toggleOperationPanel(mBtnContainers, mAddOperationView.isShown() ? 0
                    : 1);
            // The 250 ms delay matches the close animation, so the input screen opens after the
            // panel has gone.
            mHandler.sendEmptyMessageDelayed(4, 250);
        } else if (mAddPicTv == v) {
            StatisticsUtil.onEvent(this, "TrackingO2OArea_AddPhoto");
            toggleOperationPanel(mBtnContainers, mAddOperationView.isShown() ? 0
                    : 1);
            mHandler.sendEmptyMessageDelayed(5, 250);
        } else if (mWantGoTv == v) {
            StatisticsUtil.onEvent(
                    this, "TrackingO2OArea_AddWant");
            toggleOperationPanel(mBtnContainers, mAddOperationView.isShown() ? 0
                    : 1);
            // Footprint toggles in pairs: 0↔1 and 2↔3, so status 2 requests 3; any other value
            // sends nothing.
            switch (mDetailVo.mFootPrint.status) {
            case 0:
                requestFootprintUpdate(mSceneId, 1);
                break;
            case 1:
                requestFootprintUpdate(mSceneId, 0);
                break;
            case 2:
                requestFootprintUpdate(mSceneId, 3);
                break;
            case 3:
                requestFootprintUpdate(mSceneId, 2);
                break;
            default:
                break;
            }
        } else if (v == mAddRaidersTv) {
            StatisticsUtil.onEvent(
                    this, "TrackingO2OArea_AddWriteInsider");
            int show = (mAddOperationView.isShown() ? 0 : 1);
            toggleOperationPanel(mBtnContainers, show);
            mHandler.sendEmptyMessageDelayed(6, 250);
        }

    }

    /**
     * Re-enables the three panel toggles that onClick disabled, once an animation or message 2 has
     * finished.
     */
    private void enableOperationButtons() {
        if (mAddOperationRl != null) {
            mAddOperationRl.setEnabled(true);
            mRotationIv.setEnabled(true);
            mAddIv.setEnabled(true);
        }
    }

    /**
     * Opening (1) shows the popup with the panel and flies every button out from the rotation
     * icon's centre, fading from 0.2 to 1. Closing (0) flies them back into that centre while
     * fading out, then message 2 dismisses the popup 250 ms later. The icon rotates by 135° in
     * opposite directions.
     */
    private void toggleOperationPanel(FrameLayout containers, int show) {
        mBtnContainers.setVisibility(View.VISIBLE);
        if (show == 1) {
            if (mPopupWindow.getContentView() != mAddOperationView) {
                mPopupWindow.setContentView(mAddOperationView);
            }

            mPopupWindow.showAtLocation(mContentView, Gravity.BOTTOM
                    | Gravity.LEFT, 0, 0);
        }

        switch (show) {
        case 0: {
            // The icon's rect is shifted by the button frame's top so its centre and each button's
            // centre share one frame. An item centred at (300, 100) with the icon at (540, 400)
            // moves by (240, 300).
            fillRect(mAddRect, mRotationIv, containers.getTop());
            for (int i = 0; i < containers.getChildCount(); i++) {
                View v = containers.getChildAt(i);
                fillRect(mItemRect, v, 0);
                AnimationSet as = new AnimationSet(true);
                TranslateAnimation ta = new TranslateAnimation(0, getRectCenter(
                        mAddRect, true) - getRectCenter(mItemRect, true), 0,
                        getRectCenter(mAddRect, false)
                                - getRectCenter(mItemRect, false));
                ta.setDuration(250);
                as.addAnimation(ta);

                AlphaAnimation aa = new AlphaAnimation(1, 0);
                aa.setDuration(250);
                as.addAnimation(aa);
                as.setFillAfter(true);
                v.startAnimation(as);

                as.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Each closing button re-enables the toggles when its animation ends.
                        enableOperationButtons();
                    }
                });
            }

            Animation ra = new RotateAnimation(0f, -135f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setDuration(200);
            ra.setFillAfter(true);
            mRotationIv.startAnimation(ra);

            AlphaAnimation aa = new AlphaAnimation(1, 0.2f);
            aa.setDuration(250);
            mCoverBg.startAnimation(aa);

            if (mAddOperationView.isShown())
                mHandler.sendEmptyMessageDelayed(2, 250);
            break;
        }
        case 1: {

            fillRect(mAddRect, mRotationIv, containers.getTop());
            for (int i = 0; i < containers.getChildCount(); i++) {
                View v = containers.getChildAt(i);
                fillRect(mItemRect, v, 0);
                AnimationSet as = new AnimationSet(true);
                TranslateAnimation ta = new TranslateAnimation(
                        -(getRectCenter(mItemRect, true) - getRectCenter(
                                mAddRect, true)), 0,
                        -(getRectCenter(mItemRect, false) - getRectCenter(
                                mAddRect, false)), 0);
                ta.setDuration(250);
                as.addAnimation(ta);

                AlphaAnimation aa = new AlphaAnimation(0.2f, 1);
                aa.setDuration(250);
                as.addAnimation(aa);
                v.startAnimation(as);
            }
            Animation ra = new RotateAnimation(-135f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setDuration(200);
            ra.setFillAfter(true);
            mRotationIv.startAnimation(ra);

            AlphaAnimation aa = new AlphaAnimation(0, 1);
            aa.setDuration(250);
            mCoverBg.startAnimation(aa);
            break;
        }
        }

    }

    private float getRectCenter(RectF rect, boolean x) {
        float p = 0;
        if (x) {
            p = (rect.left + rect.right) / 2;
        } else {
            p = (rect.top + rect.bottom) / 2;
        }
        return p;
    }

    /**
     * With scroll set, moves the section top to 50dp below the view's top edge. Every row's child
     * at that index is then selected and the rest cleared, so all four rows need at least as many
     * children as mTabFl.
     */
    private void selectTab(int position, boolean scroll) {
        if (scroll) {
            switch (position) {
            case 0:
                mFirstScroll.scrollTo(0, mRecommendLL.getTop()
                        - AppUtil.dip2px(this, 50));
                break;
            case 1:
                mFirstScroll.scrollTo(0, mHappyLL.getTop()
                        - AppUtil.dip2px(this, 50));
                break;
            case 2:
                mFirstScroll.scrollTo(0, mRaidersLL.getTop()
                        - AppUtil.dip2px(this, 50));
                break;
            case 3:
                mFirstScroll.scrollTo(0, mCommendLL.getTop()
                        - AppUtil.dip2px(this, 50));
                break;
            default:
                break;
            }
        }
        mScrollContainer.scrollToFirst();
        for (int i = 0; i < mTabFl.getChildCount(); i++) {
            if (i == position) {
                mTabFl.getChildAt(position).setSelected(true);
                mTabSeletor.getChildAt(position).setSelected(true);
                mFixedTabFl.getChildAt(position).setSelected(true);
                mFixedSelectorLl.getChildAt(position).setSelected(true);
            } else {
                mTabFl.getChildAt(i).setSelected(false);
                mTabSeletor.getChildAt(i).setSelected(false);
                mFixedTabFl.getChildAt(i).setSelected(false);
                mFixedSelectorLl.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * 开始自动轮播
     */
    private void scheduleAutoScroll() {
        // Schedules only while the pager is still on screen (scrollY above its bottom, or not laid
        // out yet with bottom 0) and has more than one page. E.g. bottom 600 and scrollY 700
        // schedule nothing. Removing first keeps at most one message pending.
        if (mViewPager != null
                && mFirstScroll != null
                && (mFirstScroll.getScrollY() < mViewPager.getBottom() || mViewPager
                        .getBottom() == 0)
                && mViewPager.getAdapter().getCount() > 1) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * Reaching the end of the scroll view marks the last tab.
     */
    @Override
    public void onEndScroll() {
        selectTab(3, false);
    }

    /**
     * The tab is the last section whose top minus 50dp has been passed; e.g. raiders top 2000 with
     * 50dp = 150 means y 1900 selects tab 2. Above the first threshold the selection is left as it
     * is.
     */
    @Override
    public void onScrolled(ObservableScrollView scrollView, int x, int y,
            int oldx, int oldy) {
        LogUtil.logDebug("ning", "x=" + x + ";y=" + y+";oldx="+oldx+";oldy="+oldy+";mCommendLL.getTop()="+mCommendLL.getTop());
        applyScrollDelta(-y);
        if (y >= mCommendLL.getTop() - AppUtil.dip2px(this, 50)) {
            selectTab(3, false);
        } else if (y >= mRaidersLL.getTop() - AppUtil.dip2px(this, 50)) {
            selectTab(2, false);
        } else if (y >= mHappyLL.getTop() - AppUtil.dip2px(this, 50)) {
            selectTab(1, false);
        } else if (y >= mRecommendLL.getTop() - AppUtil.dip2px(this, 50)) {
            selectTab(0, false);
        }

        // Scrolling past the pager's bottom stops the carousel; scrolling back above it starts it
        // again.
        if (mViewPager != null && Math.abs(y) > mViewPager.getBottom()) {
            mHandler.removeMessages(0);
        } else {
            scheduleAutoScroll();
        }
    }

    /**
     * Back first closes an open add panel (message 2) or no-ticket view (message 3); only when
     * neither shows does it set the same result as the back arrow and leave.
     */
    @Override
    public void onBackPressed() {
        if (mAddOperationView.isShown())
            mHandler.sendEmptyMessage(2);
        else if (mNoTicketView.isShown())
            mHandler.sendEmptyMessage(3);
        else {
            if (mDetailVo != null) {
                Intent i = new Intent();
                if (!mDetailVo.is_favorited) {
                    i.putExtra("id", mSceneId);
                }
                i.putExtra("scene_id", mSceneId);
                if (mDetailVo.mFootPrint != null) {
                    i.putExtra("foot_print_status", mDetailVo.mFootPrint.status);
                }
                setResult(Activity.RESULT_OK, i);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bitmaps of the pager's children, each cast to ImageView, and detaches them.
        if (mViewPager != null) {
            LogUtil.logDebug("ning", "onDestroy mViewPager.getChildCount()=" + mViewPager.getChildCount());
            for (int i = 0; i < mViewPager.getChildCount(); i++) {
                ImageView iv = (ImageView) mViewPager.getChildAt(i);
                iv.setImageBitmap(null);
                mViewPager.removeView(iv);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also cancels the scroll view through setCancel, and stops the carousel until onResume.
        if (mFirstScroll != null) mFirstScroll.setCancel(true);
        mHandler.removeMessages(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 201 comes back from an event page with its id as a string; the matching limit event
        // flips its favorite flag, comparing ids as strings without regard to case.
        if (resultCode == RESULT_OK
                && requestCode == 201 && mDetailVo != null) {
            String id = data.getStringExtra("id");
            for (final LimitEvent event : mDetailVo.mLimits) {
                if (String.valueOf(event.id).equalsIgnoreCase(id)) {
                    event.is_favorited = !event.is_favorited;
                    break;
                }
            }
        }
    }
}
