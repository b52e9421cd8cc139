/*
 * Shows a paged, filterable list of nearby scenic items, opened in one of three modes chosen by
 * the intent's "type" extra: category, search or shortcut. initViews binds the views and reads
 * that mode's parameters, initData fires the first request, and requestScenicList sends every
 * current filter with the paging cursor and then fills or extends scenicItems. The first response
 * also builds the three filter tabs, whose drop-down list is driven by showCateList, onClick and
 * applyFilter through the shared tabIndex and expanded flags. In category mode a title-bar popup
 * built by showCatPopup switches category and reloads from the first page.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.o2o.vo.MoreParams;
import com.prinodor.mmbang.o2o.vo.ScenicVo;
import com.prinodor.mmbang.o2o.vo.WeekendVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.HttpCallback;
import unnamed.RequestInfo;
import unnamed.ScenicCateAdapter;
import unnamed.ScenicListAdapter;
import unnamed.LayoutListenerHelper;
import unnamed.AppUtil;
import unnamed.AppPreferences;
import unnamed.StatisticsUtil;

/**
 * Description:口袋周边列表页
 *
 */
public class ActivityO2OScenicList extends BaseO2OActivity implements OnClickListener, PullListView.IPullListViewListener {

    /**
     * Open/closed state of each filter tab's drop-down; after any onClick at most one of the three
     * is true, and resetTabs clears all of them.
     */
    protected boolean ageExpanded = false;
    protected boolean characterExpanded = false;
    protected boolean latitudeExpanded = false;

    /**
     * Filter groups from the first response; indexes 0, 1 and 2 feed the age, character and
     * latitude tabs in that order.
     */
    protected List<ScenicVo.ScenicSortVo> scenicSorts;
    protected List<ScenicVo.ScenicItemVo> scenicItems;

    /**
     * Paging cursor from the last response; cleared before a first load or refresh so the request
     * starts at the first page, and sent unchanged when loading the next page.
     */
    protected MoreParams moreParams;
    /**
     * Stays true until a response with sort data has filled the tab labels, so later pages and
     * refreshes leave the user's chosen labels alone.
     */
    protected boolean needInitCate = true;
    /**
     * Taken from the last response's is_more; when false, a load-more request returns early
     * without a network call.
     */
    protected boolean hasMore = true;

    private PullListView pullListView;
    private ScenicListAdapter scenicListAdapter;

    private LinearLayout containerLayout;

    private RelativeLayout listLayout;
    private RelativeLayout ageTab, characterTab, latitudeTab, dialogLayout;
    private View dialogMask;
    private ImageView ageArrow, characterArrow, latitudeArrow, ageIndicator,
            characterIndicator, latitudeIndicator;
    private TextView ageText, characterText, latitudeText;
    private ListView dialogListView;

    /**
     * Filter selection of each tab, set by applyFilter and sent with every later request; null
     * until that tab has been chosen.
     */
    private Map<String, String> ageParams;
    private Map<String, String> characterParams;
    private Map<String, String> latitudeParams;
    private ScenicCateAdapter ageCateAdapter;
    private ScenicCateAdapter characterCateAdapter;
    private ScenicCateAdapter latitudeCateAdapter;

    /**
     * Tab whose categories the drop-down currently shows; applyFilter uses it to decide which
     * tab's params and label to update.
     */
    public int tabIndex;

    private String cityName;
    // 分类列表页参数
    private List<WeekendVO.CatItem> sceneCats;
    private String catId;
    private String catTitle;
    private int catType;
    private int catPos;
    // 搜索列表页参数
    private String keyWord;
    // 快捷入口列表页参数
    private Map<String, String> shortcutParams;
    /**
     * Default selections from a shortcut entry, passed to loadDefaultScenicCate when the tabs are
     * first built.
     */
    private Map<Integer, Integer> defaultParams;
    private String shortcutTitle;

    private View rootView;

    @Override
    protected void initViews() {
        // Only one of the three intent modes below sets its parameters; with no matching type all
        // of them stay null, catType stays 0 and the request is built with just city and location.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_o2o_scenic_list,
                null);
        setContentView(rootView);

        containerLayout = (LinearLayout) findViewById(R.id.o2o_scenic_container);

        listLayout = (RelativeLayout) findViewById(R.id.o2o_scenic_list_rl);
        pullListView = (PullListView) findViewById(R.id.listView);
        pullListView.setPullLoadEnable(true);
        pullListView.supportAutoLoad(true);
        pullListView.setPullListViewListener(this);

        ageTab = (RelativeLayout) findViewById(R.id.o2o_scenic_list_title_ll1);
        characterTab = (RelativeLayout) findViewById(R.id.o2o_scenic_list_title_ll2);
        latitudeTab = (RelativeLayout) findViewById(R.id.o2o_scenic_list_title_ll3);
        ageArrow = (ImageView) findViewById(R.id.o2o_scenic_list_title_ll1_image);
        characterArrow = (ImageView) findViewById(R.id.o2o_scenic_list_title_ll2_image);
        latitudeArrow = (ImageView) findViewById(R.id.o2o_scenic_list_title_ll3_image);
        ageText = (TextView) findViewById(R.id.o2o_scenic_list_title_ll1_text);
        characterText = (TextView) findViewById(R.id.o2o_scenic_list_title_ll2_text);
        latitudeText = (TextView) findViewById(R.id.o2o_scenic_list_title_ll3_text);
        ageIndicator = (ImageView) findViewById(R.id.o2o_scenic_list_title_imageView1);
        characterIndicator = (ImageView) findViewById(R.id.o2o_scenic_list_title_imageView2);
        latitudeIndicator = (ImageView) findViewById(R.id.o2o_scenic_list_title_imageView3);
        LinearLayout titleBar = (LinearLayout) findViewById(R.id.title_bar);
        TextView titleEdit = (TextView) findViewById(R.id.title_edit);
        ImageView titleBack = (ImageView) findViewById(R.id.title_back);

        dialogLayout = (RelativeLayout) findViewById(R.id.o2o_scenic_list_dialog_rl);
        dialogMask = findViewById(R.id.o2o_scenic_list_dialog_rl_view);
        dialogListView = (ListView) findViewById(R.id.o2o_scenic_list_dialog_rl_listview);
        // Picks whichever category adapter showCateList last attached, so a single listener serves
        // all three tabs.
        dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ScenicCateAdapter adapter = (ScenicCateAdapter) dialogListView.getAdapter();
                adapter.onItemClick(view, position);
            }
        });

        dialogMask.setOnClickListener(this);
        ageTab.setOnClickListener(this);
        characterTab.setOnClickListener(this);
        latitudeTab.setOnClickListener(this);

        pullListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item i of scenicItems sits at list position i + 1, so position 0 is ignored;
                // e.g. position 3 opens scenicItems.get(2).
                if (scenicItems != null && position >= 1) {
                    ScenicVo.ScenicItemVo scenicItemVo =
                            scenicItems.get(position - 1);
                    if (scenicItemVo != null) {
                        // Type 1 opens the scenic detail screen, type 2 the spot detail screen and
                        // type 3 a web page; any other type does nothing on tap.
                        if (scenicItemVo.type == 1) {
                            Intent intent = new Intent(ActivityO2OScenicList.this,
                                    ActivityScenicDetail.class);
                            intent.putExtra("scene_id", scenicItemVo._id);
                            intent.putExtra("scene_title", scenicItemVo.title);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else if (scenicItemVo.type == 2) {
                            Intent intent = new Intent(ActivityO2OScenicList.this,
                                    ActivityScenicSpotDetail.class);
                            intent.putExtra("id", scenicItemVo._id);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else if (scenicItemVo.type == 3) {
                            O2OWebViewActivity.launchActivityDetail(ActivityO2OScenicList.this,
                                    scenicItemVo.share,
                                    scenicItemVo.is_favorited,
                                    scenicItemVo._id + "");
                        }
                    }
                }
            }
        });

        cityName = AppPreferences.getCityName(this);

        // 分类入口是没有搜索框的查看全部结果
        if ("TYPE_CATE".equals(getIntent().getStringExtra("type"))) {
            // catId is set only for catType 1 or 3; for other types it stays null and no category
            // id goes into the request.
            catType = getIntent().getIntExtra("catType", 0);
            WeekendVO wvo = (WeekendVO) getIntent().getSerializableExtra("cat");
            if (wvo != null) {
                sceneCats = wvo.mSceneCats;
            }
            if (catType == 1 || catType == 3) {
                catId = "" + getIntent().getIntExtra("cat_id", 0);
            }
            // Category mode hides the custom title bar; its title and category button are set up
            // in styleTitleBar instead.
            titleBar.setVisibility(View.GONE);
            // 搜索入口入口没有父分类下拉框
        } else if ("TYPE_SEARCH".equals(getIntent().getStringExtra("type"))) {
            keyWord = getIntent().getStringExtra("key_word");
            // Search mode shows the custom title bar holding the keyword; tapping it reopens the
            // search screen prefilled with the same keyword.
            titleBar.setVisibility(View.VISIBLE);
            titleEdit.setText(keyWord);
            titleEdit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ActivityO2OScenicList.this,
                            ActivityO2OSearch.class).putExtra("text", keyWord).setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            });

            titleBack.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } else if ("TYPE_TITLE".equals(getIntent().getStringExtra("type"))) {
            WeekendVO.Shortcuts.ShortcutItem item =
                    (WeekendVO.Shortcuts.ShortcutItem) getIntent().getSerializableExtra(
                            "shortcutItem");
            if (item != null) {
                // Shortcut mode takes its fixed request params, default tab selections and screen
                // title from the serialized shortcut item; if the extra is absent all three stay
                // null.
                defaultParams = item.defaultMap;
                shortcutParams = item.params;
                shortcutTitle = item.title;
                setTitle(shortcutTitle);
            }
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        requestScenicList(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // type: 0 首次加载，1 刷新，2 加载下一页
    private void requestScenicList(final int type) {
        // Type 0 is the first load, 1 a refresh and 2 the next page; only type 2 checks hasMore,
        // and on early return stopRefreshing still clears the pull indicators.
        if (type == 1
                || type == 0) {
            moreParams = null;
        } else if (!hasMore) {
            stopRefreshing();
            return;
        }

        // 发送带参数的请求
        RequestInfo reqInfo = adapterHelper.buildScenicListRequest(
                AppUtil.getDeviceId(this),
                cityName,
                app.longitude,
                app.latitude, catId, shortcutParams, ageParams, characterParams,
                latitudeParams, keyWord, catType, moreParams);

        o2oHelper.execute(reqInfo, new HttpCallback(this) {
            @Override
            public void onStart() {
                // A loading view appears only on the first load; refresh and load-more rely on the
                // list's own pull indicators. Search mode shows it inside containerLayout, which
                // leaves the visible search title bar in place.
                if (type == 0) {
                    if ("TYPE_SEARCH".equals(getIntent().getStringExtra("type"))) {
                        showLoadingIn(containerLayout);
                    } else {
                        showDefaultLoading();
                    }
                }
            }

            @Override
            protected void onJsonData(JSONObject jsonData) {
                ScenicVo scenicVo = new ScenicVo(ActivityO2OScenicList.this,
                        jsonData, cityName);
                if (scenicVo != null) {
                    // Reads sorts 0, 1 and 2 directly, so the first response carrying sort data
                    // must have at least three entries. loadDefaultScenicCate runs first so each
                    // label shows that sort's default choice, and showCateList(0) prepares the
                    // drop-down for the first tab.
                    if (needInitCate && scenicVo.scenicSortList != null) {
                        scenicSorts = scenicVo.scenicSortList;
                        scenicVo.loadDefaultScenicCate(defaultParams);
                        ageText.setText(scenicSorts.get(0).getDefaultScenicCate());
                        characterText.setText(scenicSorts.get(1).getDefaultScenicCate());
                        latitudeText.setText(scenicSorts.get(2).getDefaultScenicCate());
                        showCateList(0);
                        needInitCate = false;
                    }

                    hasMore = scenicVo.is_more;
                    moreParams = scenicVo.mMoreParams;
                    // Load-more appends to the existing list; first load and refresh replace it,
                    // and a later setupAdapter call hands the result to the list view.
                    if (type == 2 && scenicItems != null) {
                        scenicItems.addAll(scenicVo.scenicItemList);
                    } else {
                        scenicItems = scenicVo.scenicItemList;
                    }
                    setupAdapter(type);
                    pullListView.setEnabled(true);
                    dismissProgressDialog();
                    // The empty view is shown after the adapter is set, so a refresh returning no
                    // items still ends with the empty message over the list area.
                    if (scenicItems == null || scenicItems.isEmpty()) {
                        showEmptyView(listLayout, "亲，没有搜索到任何结果哦~");
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // Only a failed first load replaces the screen with an error view whose retry
                // repeats the first load; a failed refresh or load-more keeps the current list on
                // screen.
                if (type == 0) {
                    if ("TYPE_SEARCH".equals(getIntent().getStringExtra("type"))) {
                        showErrorViewIn(containerLayout, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestScenicList(0);
                            }
                        });
                    } else {
                        showErrorView(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestScenicList(0);
                            }
                        });
                    }
                }
            }

            @Override
            protected void onFailed(JSONObject response) {
                super.onFailed(response);
                // Same handling as onError for a response the server reports as failed: only the
                // first load shows the retry error view.
                if (type == 0) {
                    if ("TYPE_SEARCH".equals(getIntent().getStringExtra("type"))) {
                        showErrorViewIn(containerLayout, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestScenicList(0);
                            }
                        });
                    } else {
                        showErrorView(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestScenicList(0);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFinish() {
                // Runs as the request's closing callback to clear the progress dialog and pull
                // indicators; stopRefreshing also updates the load-more footer from hasMore.
                dismissProgressDialog();
                stopRefreshing();
            }
        });
    }

    private void setupAdapter(int type) {
        // First load and refresh build a new adapter on the replaced list; load-more reuses the
        // adapter and passes it the list that already has the new page appended.
        if (type == 0 || 1 == type) {
            scenicListAdapter = new ScenicListAdapter(this, scenicItems);
            pullListView.setAdapter(scenicListAdapter);
        } else {
            if (scenicListAdapter == null) {
                scenicListAdapter = new ScenicListAdapter(this, scenicItems);
                pullListView.setAdapter(scenicListAdapter);
            } else {
                scenicListAdapter.setData(scenicItems);
            }
        }
    }

    /**
     * Hides the drop-down and returns all three tabs to closed: down arrow, clear background and
     * hidden indicator. Each closing animation calls it in onAnimationEnd, so the panel disappears
     * only after the slide-out ends.
     */
    private void resetTabs() {
        dialogLayout.setVisibility(View.GONE);
        ageExpanded = false;
        ageArrow.setImageResource(R.drawable.ic_down_tab);
        ageTab.setBackgroundColor(Color.TRANSPARENT);
        characterExpanded = false;
        characterArrow.setImageResource(R.drawable.ic_down_tab);
        characterTab.setBackgroundColor(Color.TRANSPARENT);
        latitudeExpanded = false;
        latitudeArrow.setImageResource(R.drawable.ic_down_tab);
        latitudeTab.setBackgroundColor(Color.TRANSPARENT);
        ageIndicator.setVisibility(View.GONE);
        characterIndicator.setVisibility(View.GONE);
        latitudeIndicator.setVisibility(View.GONE);
    }

    /**
     * 更新显示分类数据
     *
     * @param tab 分类标签页序号（0、1、2）
     */
    protected void showCateList(int tab) {
        // tabIndex is set even when there is no sort data, so applyFilter always targets the last
        // requested tab.
        tabIndex = tab;
        if (scenicSorts != null && scenicSorts.size() > 0) {
            List<ScenicVo.ScenicCateVo> cates = scenicSorts.get(tab).scenicCateList;
            // 分类超过5项时列表高度限制为5.5行
            if (cates != null && cates.size() > 5) {
                // More than five categories caps the list at five and a half rows of 60dp; e.g. at
                // density 2, 120px * 11 / 2 = 660px, so a half row hints that it scrolls.
                dialogListView.getLayoutParams().height = AppUtil.dip2px(this, 60) * 11 / 2;
            } else {
                dialogListView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // Each tab keeps its own adapter, created on first use; later calls attach it again
            // and refresh it with the current categories.
            if (tab == 0) {
                if (ageCateAdapter == null) {
                    ageCateAdapter = new ScenicCateAdapter(this, cates, tab);
                    dialogListView.setAdapter(ageCateAdapter);
                } else {
                    dialogListView.setAdapter(ageCateAdapter);
                    ageCateAdapter.setData(cates);
                }
            } else if (tab == 1) {
                if (characterCateAdapter == null) {
                    characterCateAdapter = new ScenicCateAdapter(this, cates, tab);
                    dialogListView.setAdapter(characterCateAdapter);
                } else {
                    dialogListView.setAdapter(characterCateAdapter);
                    characterCateAdapter.setData(cates);
                }
            } else if (tab == 2) {
                if (latitudeCateAdapter == null) {
                    latitudeCateAdapter = new ScenicCateAdapter(this, cates, tab);
                    dialogListView.setAdapter(latitudeCateAdapter);
                } else {
                    dialogListView.setAdapter(latitudeCateAdapter);
                    latitudeCateAdapter.setData(cates);
                }
            }
        }
    }

    @Override
    public void styleTitleBar() {
        super.styleTitleBar();
        // catPos and catTitle are read here rather than in initViews; showCatPopup uses catPos to
        // highlight and scroll to the current category.
        if ("TYPE_CATE".equals(getIntent().getStringExtra("type"))) {
            catPos = getIntent().getIntExtra("catPos", 0);
            catTitle = getIntent().getStringExtra("cat_title");
            setTitle(catTitle);
            setupCatButton();
            // Removes the title container background in category mode.
            titleContainer.setBackgroundResource(0);
        }
    }

    protected boolean isSwipeBackEnabled() {
        // Category and shortcut entries always allow swipe-back, search entries never do, and any
        // other entry allows it too (no base class has a setting).
        boolean enabled = true;
        if (!"TYPE_CATE".equals(getIntent().getStringExtra("type"))) {
            if ("TYPE_SEARCH".equals(getIntent().getStringExtra("type"))) {
                enabled = false;
            } else if (!"TYPE_TITLE".equals(getIntent().getStringExtra("type"))) {
                enabled = true;
            }
        }
        return enabled;
    }

    protected void setupCatButton() {
        // Styles the title bar's right button as a drop-down arrow that opens the category popup.
        navViews.rightIcon.setImageResource(R.drawable.ic_down_tab);
        navViews.rightText.setTextSize(17);
        int padding = AppUtil.dip2px(this, 5);
        navViews.rightIcon.setPadding(padding, padding, padding, padding);
        navViews.rightContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(ActivityO2OScenicList.this, "TrackingO2OList_Gallery");
                // Without category data from the intent the tap is only recorded and nothing
                // opens. Otherwise any open filter drop-down is animated closed and reset before
                // the popup shows.
                if (sceneCats != null) {
                    Animation animMax = AnimationUtils.loadAnimation(ActivityO2OScenicList.this,
                            R.anim.pull_from_bottom_out);
                    dialogListView.startAnimation(animMax);
                    animMax.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            resetTabs();
                        }

                    });
                    // 显示分类列表
                    navViews.rightIcon.setImageResource(R.drawable.ic_up_tab);
                    showCatPopup(navViews.rightIcon, titleContainer,
                            R.style.AnimationFade_Center_Top,
                            getResources().getDisplayMetrics().widthPixels / 2, sceneCats);
                }

            }
        });
    }

    private void showCatPopup(final ImageView imageView, View view, int style, int width,
            List<WeekendVO.CatItem> cats) {
        // Builds a new popup each time it is opened, stored in popupWindow.
        popupWindow = new PopupWindow(this);
        View v = getLayoutInflater().inflate(R.layout.item_o2o_scenic_popup, null);
        final ScrollView popupScrollView = (ScrollView) v.findViewById(R.id.o2o_scenic_popup_scrollview);
        final LinearLayout contentView = (LinearLayout) v.findViewById(R.id.o2o_scenic_popup_ll);
        // From the fourth category on (catPos 3 or more), scrolls so the selected row lands near
        // the top: e.g. catPos 5 scrolls (5 - 2) * 56 = 168dp. The listener removes itself, so the
        // scroll runs only after the first layout.
        if (catPos - 2 > 0) {
            final View popupView = v;
            v.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            popupScrollView.smoothScrollTo(0,
                                    AppUtil.dip2px(ActivityO2OScenicList.this,
                                            (catPos - 2) * 56));
                            LayoutListenerHelper.removeOnGlobalLayoutListener(popupView.getViewTreeObserver(), this);
                        }
                    });
        }
        // One row per category; the row at catPos gets the highlight colours, the others a clear
        // background.
        for (int i = 0, len = cats.size(); i < len; ++i) {
            View layout = getLayoutInflater().inflate(R.layout.item_o2o_scenic_popup_menu,
                    null);

            TextView tv = (TextView) layout.findViewById(R.id.title);
            tv.setText(cats.get(i).title);
            if (catPos == i) {
                layout.setBackgroundColor(getResources().getColor(
                        R.color.o2o_red_20));
                tv.setTextColor(getResources().getColor(R.color.o2o_red));
            } else {
                layout.setBackgroundColor(0);
                tv.setTextColor(getResources().getColor(
                        R.color.o2o_second_title_color));
            }

            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < contentView.getChildCount(); i++) {
                        // Marks only the tapped row as selected before the popup closes.
                        if (layout.equals(contentView.getChildAt(i))) {
                            contentView.getChildAt(i).setSelected(true);
                        } else {
                            contentView.getChildAt(i).setSelected(false);
                        }
                    }
                    dismissPopupMenu();
                    // Reads back the category and index stored on the row below, makes that
                    // category current and reloads from the first page with a refresh (type 1)
                    // request.
                    WeekendVO.CatItem catItem = (WeekendVO.CatItem) v.getTag(R.id.tag_first);
                    setTitle(catItem.title);
                    catPos = (Integer) v.getTag();
                    catType = catItem.type;
                    catId = catItem.id + "";
                    requestScenicList(1);
                }
            });
            // Each row carries its CatItem under tag_first and its index as the plain tag; the
            // click handler above depends on both.
            layout.setTag(R.id.tag_first, cats.get(i));
            layout.setTag(i);

            contentView.addView(layout);
        }

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(style);
        popupWindow.setWidth(width);
        // Height is 308dp converted to pixels plus 12 raw pixels.
        popupWindow.setHeight(AppUtil.dip2px(this, 308) + 12);
        popupWindow.setContentView(v);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        if (!popupWindow.isShowing()) {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // Shifts the popup right by half of the unused width; e.g. screen 1080px and width
            // 540px give an offset of 270px.
            popupWindow.showAsDropDown(view,
                    (AppUtil.getScreenWidth(this) - width) / 2, 0);
        }

        popupWindow.update();
        // Restores full window opacity and the down arrow whenever the popup closes, undoing the
        // 0.7 dimming applied below.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                imageView.setImageResource(R.drawable.ic_down_tab);
            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Each tab tap opens that tab's drop-down if it was closed, clearing the other tabs'
        // highlight and flags at once without animation. A second tap on the open tab slides it
        // out, then resetTabs.
        switch (v.getId()) {
            case R.id.o2o_scenic_list_title_ll1:
                StatisticsUtil.onEvent(this, "TrackingO2OList_Age");
                if (!ageExpanded) {
                    ageArrow.setImageResource(R.drawable.ic_up_tab);
                    ageTab.setBackgroundResource(R.drawable.scenic_list_tab_select);
                    characterArrow.setImageResource(R.drawable.ic_down_tab);
                    characterTab.setBackgroundColor(Color.TRANSPARENT);
                    latitudeArrow.setImageResource(R.drawable.ic_down_tab);
                    latitudeTab.setBackgroundColor(Color.TRANSPARENT);
                    dialogLayout.setVisibility(View.VISIBLE);
                    ageIndicator.setVisibility(View.VISIBLE);
                    characterIndicator.setVisibility(View.GONE);
                    latitudeIndicator.setVisibility(View.GONE);
                    // Fills the drop-down with this tab's categories before the slide-in animation
                    // starts.
                    showCateList(0);
                    Animation animTop = AnimationUtils.loadAnimation(this,
                            R.anim.pull_from_top_in);
                    dialogListView.startAnimation(animTop);
                    ageExpanded = true;
                    characterExpanded = false;
                    latitudeExpanded = false;
                } else {
                    Animation animMax = AnimationUtils.loadAnimation(this,
                            R.anim.pull_from_bottom_out);
                    dialogListView.startAnimation(animMax);
                    // The listener is set after startAnimation, but the end callback still runs
                    // because the animation plays on later frames.
                    animMax.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            resetTabs();
                        }

                    });
                }
                break;
            case R.id.o2o_scenic_list_title_ll2:
                StatisticsUtil.onEvent(this, "TrackingO2OList_Character");
                if (!characterExpanded) {
                    ageArrow.setImageResource(R.drawable.ic_down_tab);
                    ageTab.setBackgroundColor(Color.TRANSPARENT);
                    characterArrow.setImageResource(R.drawable.ic_up_tab);
                    characterTab
                            .setBackgroundResource(R.drawable.scenic_list_tab_select);
                    latitudeArrow.setImageResource(R.drawable.ic_down_tab);
                    latitudeTab.setBackgroundColor(Color.TRANSPARENT);
                    dialogLayout.setVisibility(View.VISIBLE);
                    ageIndicator.setVisibility(View.GONE);
                    characterIndicator.setVisibility(View.VISIBLE);
                    latitudeIndicator.setVisibility(View.GONE);
                    showCateList(1);
                    Animation animTop = AnimationUtils.loadAnimation(this,
                            R.anim.pull_from_top_in);
                    dialogListView.startAnimation(animTop);
                    ageExpanded = false;
                    characterExpanded = true;
                    latitudeExpanded = false;
                } else {
                    Animation animMax = AnimationUtils.loadAnimation(this,
                            R.anim.pull_from_bottom_out);
                    dialogListView.startAnimation(animMax);
                    animMax.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            resetTabs();
                        }

                    });
                }
                break;
            case R.id.o2o_scenic_list_title_ll3:
                StatisticsUtil.onEvent(this, "TrackingO2OList_Latitude");
                if (!latitudeExpanded) {
                    ageArrow.setImageResource(R.drawable.ic_down_tab);
                    ageTab.setBackgroundColor(Color.TRANSPARENT);
                    characterArrow.setImageResource(R.drawable.ic_down_tab);
                    characterTab.setBackgroundColor(Color.TRANSPARENT);
                    latitudeArrow.setImageResource(R.drawable.ic_up_tab);
                    latitudeTab.setBackgroundResource(R.drawable.scenic_list_tab_select);
                    dialogLayout.setVisibility(View.VISIBLE);
                    ageIndicator.setVisibility(View.GONE);
                    characterIndicator.setVisibility(View.GONE);
                    latitudeIndicator.setVisibility(View.VISIBLE);
                    showCateList(2);
                    Animation animTop = AnimationUtils.loadAnimation(this,
                            R.anim.pull_from_top_in);
                    dialogListView.startAnimation(animTop);
                    ageExpanded = false;
                    characterExpanded = false;
                    latitudeExpanded = true;
                } else {
                    Animation animMax = AnimationUtils.loadAnimation(this,
                            R.anim.pull_from_bottom_out);
                    dialogListView.startAnimation(animMax);
                    animMax.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            resetTabs();
                        }

                    });
                }
                break;
            // Tapping the dim mask behind the drop-down closes it the same way as tapping the open
            // tab again.
            case R.id.o2o_scenic_list_dialog_rl_view:
                Animation animMax = AnimationUtils.loadAnimation(this,
                        R.anim.pull_from_bottom_out);
                dialogListView.startAnimation(animMax);
                animMax.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        resetTabs();
                    }

                });
                break;
            default:
                break;
        }
    }

    public void applyFilter(int _id, String title, Map<String, String> params) {
        // An _id of 0 ignores the given title and shows the tab's own sort title, so choosing that
        // entry puts the group name back on the tab.
        if (_id == 0) {
            title = scenicSorts.get(tabIndex).title;
        }
        // Stores the selection for the tab in tabIndex; if tabIndex is outside 0..2 only the panel
        // closes and the list reloads.
        if (tabIndex == 0) {
            ageParams = params;
            ageText.setText(title);
        } else if (tabIndex == 1) {
            characterParams = params;
            characterText.setText(title);
        } else if (tabIndex == 2) {
            latitudeParams = params;
            latitudeText.setText(title);
        }

        Animation animMax = AnimationUtils.loadAnimation(this, R.anim.pull_from_bottom_out);
        dialogListView.startAnimation(animMax);
        animMax.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resetTabs();
            }

        });
        // Reloads from the first page with every tab's current params while the drop-down is still
        // sliding out.
        requestScenicList(1);
    }

    @Override
    public void onListViewRefresh() {
        requestScenicList(1);
    }

    @Override
    public void onListViewLoadMore(int type) {
        // Always asks for the next page, whatever type the list passes in.
        requestScenicList(2);
    }

    public void stopRefreshing() {
        pullListView.stopRefresh();
        pullListView.stopLoadMore();
        // Lets the list enable or disable its load-more footer from the latest hasMore.
        pullListView.notifyLoadMore(hasMore);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a successful result, every loaded item whose id matches the returned "id" has its
        // favourite flag flipped; the string form of _id is compared so the numeric id matches the
        // string extra.
        if (resultCode == Activity.RESULT_OK && scenicItems != null) {
            String id = data.getStringExtra("id");
            for (ScenicVo.ScenicItemVo sviVo : scenicItems) {
                if ((sviVo._id + "").equals(id)) {
                    if (sviVo.is_favorited) {
                        sviVo.is_favorited = false;
                    } else {
                        sviVo.is_favorited = true;
                    }
                }
            }
        }
    }

}
