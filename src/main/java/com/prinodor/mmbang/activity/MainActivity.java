/*
 * Runs the app's main tabbed screen. It builds the bottom tab bar from a stored list of HomeTab
 * entries and keeps one fragment per tab key, which it hides and shows. It marks tabs with red
 * dots and badges taken from the application's red point tree, and routes incoming intents and
 * their extras. The shared state is homeTabs, currentTabKey and currentFragment. loadHomeTabs has
 * to run before any switchTab call, because findTab reads homeTabs and createFragment reads the
 * application fields that loadHomeTabs fills in. It also handles the double-back exit and the
 * prompt shown when push notifications are off.
 */
package com.prinodor.mmbang.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseBDLocationActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.entity.HomeTab;
import com.prinodor.mmbang.entity.RedPointModule;
import com.prinodor.mmbang.entity.RedPointTree;
import com.prinodor.mmbang.push.pushdialog.PushDialogActivity;
import com.prinodor.mmbang.thirdpart.alibc.AlibcHomeActivity;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.utils.WebViewDispatcher;
import com.prinodor.mmbang.widget.BadgeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import unnamed.ActivityStack;
import unnamed.AddressLocation;
import unnamed.AlibcHomeTabFragment;
import unnamed.MetricsManager;
import unnamed.BangTabFragment;
import unnamed.BitmapTools;
import unnamed.EventCenter;
import unnamed.HomeFragment;
import unnamed.Logger;
import unnamed.LogLevel;
import unnamed.NetworkStatusHelper;
import unnamed.AppPreferences;
import unnamed.PushDialogController;
import unnamed.PushUtils;
import unnamed.RedPointUtil;
import unnamed.UpdateManager;
import unnamed.UserCentreFragment;
import unnamed.UserInfoHelper;
import unnamed.WebViewFragment2;

public class MainActivity extends BaseBDLocationActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * onActivityResult calls exitApp when a result with this request code comes back as RESULT_OK.
     */
    private static final int REQUEST_ALERT_PUSH = 1001;
    /**
     * Prefix for fragment tags. Each tab's fragment is tagged with this prefix plus the tab key,
     * for example the canonical class name followed by "bang". switchTab and refreshRedPoints look
     * fragments up by that tag.
     */
    private final String tagPrefix = getClass().getCanonicalName();
    /**
     * Loaded by loadHomeTabs from the stored "home_tab_data" list, and it may be null. Only keys
     * in this list, plus "home", can be switched to.
     */
    private List<HomeTab> homeTabs;
    private BitmapTools bitmapTools;


    /**
     * One cell per tab. The shopping cell serves both the "baichuan" and "discovery" keys, and its
     * view tag records which of the two is configured.
     */
    private RelativeLayout homeLayout, bangLayout, shoppingLayout, meLayout, localLifeLayout;
    private ImageView homeIcon, bangIcon, shoppingIcon, meIcon, localLifeIcon;
    private TextView homeText, bangText, shoppingText, meText, localLifeText;
    /**
     * Red dots and badges all start hidden in initViews. refreshRedPoints and the click handlers
     * change them later.
     */
    private ImageView bangRedDot, shoppingRedDot, localLifeRedDot;
    private BadgeView meBadge, bangBadge;
    /**
     * Saved under "tab_index" in onSaveInstanceState and read back in setupTab, so the same tab
     * comes back after the activity is recreated.
     */
    private String currentTabKey;
    private final String defaultTabKey = "home";
    /**
     * The fragment shown last. Back presses, activity results and location updates go to it, and
     * switchTab compares it with the new fragment to decide whether to refresh the bang tab.
     */
    private Fragment currentFragment;

    private View toTopGuideView;
    private PushDialogController pushHelper;

    /**
     * Maps each configured tab key to its umeng_event value. It is cleared and rebuilt whenever
     * loadHomeTabs finds a non-empty tab list.
     */
    private Map<String, String> umengEvents = new HashMap<>();

    /**
     * CLEAR_TOP together with SINGLE_TOP lets an instance that already exists get the intent
     * through onNewIntent instead of being recreated.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it rather than the one that
        // first launched the activity.
        setIntent(intent);
        Logger.logError(MainActivity.class.getSimpleName(), "onNewIntent ~~~");
        // 处理切换tab事件
        if (intent != null) {
            // Handled in this order: the tab switch, then the push payload, then the data URI. A
            // URI handler can therefore open a screen on top of a tab that was just selected.
            String tab_index = intent.getStringExtra("tab_index");
            if (!TextUtils.isEmpty(tab_index)) {
                switchTab(tab_index);
            }
        }
        // 处理push
        if (intent != null) {
            String notifyPayload = intent.getStringExtra("notify");
            if (!TextUtils.isEmpty(notifyPayload)) {
                PushUtils.handlePushPayload(this, notifyPayload);
            }
        }
        // 处理地址事件
        dealIntent(intent);
    }

    /**
     * Passes the intent's data URI to UrlCtrlUtil. Any exception is printed and dropped, so a URI
     * it cannot handle does not stop the activity. Intents without data do nothing.
     */
    private void dealIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        Logger.logError(MainActivity.class.getSimpleName(), "dealIntent, uri : " + uri.toString());
        try {
            UrlCtrlUtil.startActivity(this, uri.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmapTools = new BitmapTools(this);
        // Starts fetching red point data early. When the tree changes, the event 1441 observer and
        // the REFERSH_RECVER broadcast call refreshRedPoints again.
        RedPointUtil.fetchRedPointData();
        new UpdateManager(this).checkUpdate(false, false);
        pushHelper = new PushDialogController();
        // When the flag check returns false, the flag is only saved and no prompt is shown. On
        // later launches checkNotificationPush runs only while the stored count is below 2. Each
        // prompt raises the count by one (0 becomes 1, then 1 becomes 2), so the dialog appears at
        // most twice.
        if (AppPreferences.isFirstComeNotification(this)) {
            if (AppPreferences.getPushNotificationCount(this) < 2 && pushHelper.shouldShowDialog(this)) {
                checkNotificationPush();
            }
        } else {
            AppPreferences.saveFirstComeNotification(this, true);
        }
        // initViews must come first: it binds the views and loads homeTabs, and switchTab in
        // setupTab needs both.
        initViews();
        setupTab(savedInstanceState);
        EventCenter.getInstance().registerObserver(1441, dataObserver);

        // Launch extras are read after setupTab has chosen the default or restored tab, so a
        // "tab_index" extra wins over it.
        Intent intent = getIntent();
        if (intent != null) {
            String notifyPayload = intent.getStringExtra("notify");
            if (!TextUtils.isEmpty(notifyPayload)) {
                PushUtils.handlePushPayload(this, notifyPayload);
            }
            String target_url = intent.getStringExtra("target_url");
            if (!TextUtils.isEmpty(target_url)) {
                UrlCtrlUtil.startActivity(this, target_url);
            }
            String tab_index = intent.getStringExtra("tab_index");
            if (!TextUtils.isEmpty(tab_index)) {
                if (!TextUtils.isEmpty(tab_index)) {
                    switchTab(tab_index);
                }
            }
        }
        dealIntent(intent);
    }

    private void initViews() {
        setContentView(R.layout.activity_main);
        homeLayout = (RelativeLayout) findViewById(R.id.menu_main_ll_home);
        bangLayout = (RelativeLayout) findViewById(R.id.menu_main_ll_bang);
        shoppingLayout = (RelativeLayout) findViewById(R.id.menu_main_ll_shopping);
        // Hidden until loadHomeTabs finds a "baichuan" or "discovery" tab.
        shoppingLayout.setVisibility(View.GONE);
        meLayout = (RelativeLayout) findViewById(R.id.menu_main_ll_me);
        localLifeLayout = (RelativeLayout) findViewById(R.id.menu_main_ll_local_life);

        homeIcon = (ImageView) findViewById(R.id.menu_main_iv_home);
        bangIcon = (ImageView) findViewById(R.id.menu_main_iv_bang);
        shoppingIcon = (ImageView) findViewById(R.id.menu_main_iv_shopping);
        meIcon = (ImageView) findViewById(R.id.menu_main_iv_me);
        localLifeIcon = (ImageView) findViewById(R.id.menu_main_iv_local_life);

        homeText = (TextView) findViewById(R.id.menu_main_tv_home);
        bangText = (TextView) findViewById(R.id.menu_main_tv_bang);
        shoppingText = (TextView) findViewById(R.id.menu_main_tv_shopping);
        meText = (TextView) findViewById(R.id.menu_main_tv_me);
        localLifeText = (TextView) findViewById(R.id.menu_main_tv_local_life);

        bangBadge = (BadgeView) findViewById(R.id.menu_main_red_bang_count);
        bangBadge.setVisibility(View.GONE);
        bangRedDot = (ImageView) findViewById(R.id.menu_main_red_bang_circle);
        bangRedDot.setVisibility(View.GONE);
        meBadge = (BadgeView) findViewById(R.id.menu_main_red_me);
        meBadge.setVisibility(View.GONE);
        shoppingRedDot = (ImageView) findViewById(R.id.menu_main_red_shopping);
        shoppingRedDot.setVisibility(View.GONE);
        localLifeRedDot = (ImageView) findViewById(R.id.menu_main_red_local_life);
        localLifeRedDot.setVisibility(View.GONE);

        homeLayout.setOnClickListener(this);
        bangLayout.setOnClickListener(this);
        shoppingLayout.setOnClickListener(this);
        meLayout.setOnClickListener(this);
        localLifeLayout.setOnClickListener(this);
        // Tabs must be loaded before red points are refreshed, because refreshRedPoints walks
        // homeTabs and returns at once when it is null or empty.
        loadHomeTabs();
        refreshRedPoints("all");
    }

    /**
     * For each configured tab, takes the matching module from the application's red point tree and
     * applies it to that tab's badge or dot. The shopping and local-life dots are only applied
     * while they are not already visible, so this method never hides a dot that is showing.
     * Clicking the tab clears it through updateRedPoint. The refresh_part argument has to be "all"
     * for those dots to be updated at all.
     */
    private void refreshRedPoints(String refresh_part) {
        RedPointTree tree = getApp().redPointTree;
        // With no tree or no tabs, no view changes. This includes the forced bang dot below.
        if (tree == null || homeTabs == null || homeTabs.size() <= 0) {
            return;
        }
        for (HomeTab tab : homeTabs) {
            String key = tab.key;
            RedPointModule module = tree.getModule(key);
            if ("bang".equals(key)) {

            } else if ("usercenter".equals(key)) {
                RedPointUtil.applyRedPointViews(getApp(), module, meBadge, null);
            } else if ("discovery".equals(key)) {
                if (refresh_part.equals("all") && shoppingRedDot.getVisibility() != View.VISIBLE)
                    RedPointUtil.applyRedPointViews(getApp(), module, null, shoppingRedDot);
            } else if ("baichuan".equals(key)) {
                if (refresh_part.equals("all") && shoppingRedDot.getVisibility() != View.VISIBLE)
                    RedPointUtil.applyRedPointViews(getApp(), module, null, shoppingRedDot);
            } else if ("locallife".equals(key)) {
                if (refresh_part.equals("all") && localLifeRedDot.getVisibility() != View.VISIBLE)
                    RedPointUtil.applyRedPointViews(getApp(), module, null, localLifeRedDot);
            }
        }
        // The bang dot follows the "newsfeed" module only until the bang fragment has been
        // created. After that the fragment exists and this step is skipped.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tagPrefix + "bang");
        if (fragment == null) {
            RedPointModule newsfeedModel = tree.getModule("newsfeed");
            RedPointUtil.applyRedPointViews(MyApplication.getInstance(), newsfeedModel, null, bangRedDot);
        }

        // Until the bang tab has been clicked once, its dot is forced visible whatever the module
        // says. The flag is saved in onClick.
        boolean hasShownBangReadPoint = AppPreferences.isBangRedPointShown(MyApplication.getInstance());
        if (!hasShownBangReadPoint) {
            bangRedDot.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Besides filling homeTabs, copies each tab's target_url and name into application fields that
     * createFragment reads later. "baichuan" and "discovery" both write sessionToken and
     * sessionId, so if both are configured the one later in the list decides the fields and the
     * shopping tag. "locallife" writes loginName and address. With a null or empty list, tab
     * visibility is left as it was.
     */
    private void loadHomeTabs() {
        homeTabs = AppPreferences.loadVoList(getApplicationContext(), "home_tab_data", HomeTab.class);
        if (null != homeTabs && homeTabs.size() > 0) {
            umengEvents.clear();
            for (HomeTab homeTab : homeTabs) {
                umengEvents.put(homeTab.key, homeTab.umeng_event);
            }
        }
        if (homeTabs != null && homeTabs.size() > 0) {
            boolean isShoppingVis = false, isLocallifeVis = false;
            for (HomeTab homeTab : homeTabs) {
                if ("baichuan".equals(homeTab.key)) {
                    getApp().sessionToken = homeTab.target_url;
                    getApp().sessionId = homeTab.name;
                    isShoppingVis = true;
                    shoppingLayout.setTag(homeTab.key);
                } else if ("discovery".equals(homeTab.key)) {
                    getApp().sessionToken = homeTab.target_url;
                    getApp().sessionId = homeTab.name;
                    isShoppingVis = true;
                    shoppingLayout.setTag(homeTab.key);
                } else if ("locallife".equals(homeTab.key)) {
                    getApp().loginName = homeTab.target_url;
                    getApp().address = homeTab.name;
                    isLocallifeVis = true;
                }

            }
            shoppingLayout.setVisibility(isShoppingVis ? View.VISIBLE : View.GONE);
            localLifeLayout.setVisibility(isLocallifeVis ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The receiver registered here stays registered until onDestroy.
     */
    private void setupTab(Bundle savedInstanceState) {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("REFERSH_RECVER");
        myIntentFilter.addAction("SHOW_PUSH_DIALOG");
        registerReceiver(refreshReceiver, myIntentFilter);
        if (savedInstanceState == null) {
            currentTabKey = defaultTabKey;
        } else {
            // If the bundle has no "tab_index", this is null and switchTab returns without
            // changing anything.
            currentTabKey = savedInstanceState.getString("tab_index");
        }
        switchTab(currentTabKey);
    }

    /**
     * "REFERSH_RECVER" repaints every red point. "SHOW_PUSH_DIALOG" opens PushDialogActivity with
     * the push type from the intent, or -1 when the extra is absent.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("REFERSH_RECVER")) {
                refreshRedPoints("all");
            } else if (intent.getAction().equals("SHOW_PUSH_DIALOG")) {
                startActivity(PushDialogActivity.createIntent(context, intent.getIntExtra(PushDialogActivity.KEY_PUSH_TYPE, -1)));
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null)
            unregisterReceiver(refreshReceiver);
        // Clears EventCenter, which ends the event 1441 registration made in onCreate.
        EventCenter.getInstance().reset();
    }

    /**
     * Registered for event 1441 in onCreate. Each notification repaints all red points.
     */
    private Observer dataObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            refreshRedPoints("all");
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The key is put in before the super call, so it is part of the bundle the framework
        // keeps.
        outState.putString("tab_index", currentTabKey);
        super.onSaveInstanceState(outState);
    }

    /**
     * True for 1300 ms after the first back press. A second press within that window exits. For
     * example, presses at 0 ms and 900 ms exit, while presses at 0 ms and 1500 ms only show the
     * toast again.
     */
    private boolean exitPending;
    @Override
    public void onBackPressed() {
        // A web fragment gets the back press first. If its handleBackPressed returns true, nothing
        // else happens.
        if (currentFragment instanceof WebViewFragment2) {
            WebViewFragment2 faXianFragment = (WebViewFragment2) currentFragment;
            if (faXianFragment.handleBackPressed()) {
                return;
            }
        }
        if (!exitPending) {
            exitPending = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 1300);
            showToastResource(R.string.notify_exit_program);
            // Red point versions are saved on the first press, so they are stored even if the user
            // never presses back a second time.
            RedPointUtil.saveLocalVersions(getApp());
        } else {
            exitApp();
        }
    }

    /**
     * Cancels all notifications, records the exit, flushes metrics, tells MobclickAgent the
     * process is ending, and finishes every activity in ActivityStack. The process is killed 200
     * ms later from the main looper, which gives the work already queued on the main thread time
     * to run first.
     */
    private void exitApp() {
        try {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogMetricsUtils.trackAppExit();
        MetricsManager.getInstance().flush(false);
        MobclickAgent.onKillProcess(this);
        ActivityStack.finishAll();
        finish();

        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 200);
    }

    @Override
    public void onCheckedChanged(RadioGroup view, int id) {
    }

    /**
     * Only keys listed in homeTabs can be switched to, plus "home", which is allowed even when it
     * is not configured. An unconfigured "baichuan" opens AlibcHomeActivity instead, and any other
     * unconfigured key is ignored. The fragment for a key is created and added once under its tag,
     * and later switches show the same instance again after every other fragment has been hidden.
     */
    private void switchTab(String tabKey) {
        if (TextUtils.isEmpty(tabKey)) {
            return;
        }
        HomeTab tab = findTab(tabKey);
        if (!tabKey.equals("home") && tab == null) {
            if ("baichuan".equals(tabKey)) {
                AlibcHomeActivity.start(this);
            }
            return;
        }
        currentTabKey = tabKey;
        updateSelectedTab(tabKey);
        hideAllFragments();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tagPrefix + tabKey);
        if (fragment == null) {
            fragment = createFragment(tabKey);
            ft.add(R.id.home_content, fragment, tagPrefix + tabKey);
            ft.commitAllowingStateLoss();
        } else {
            ft.show(fragment);
            ft.commitAllowingStateLoss();
        }

        // Hiding a fragment does not pause it, so the previous one is paused here by hand.
        if (currentFragment != null) {
            currentFragment.onPause();
        }

        // Refresh the bang tab only when switching to it from another tab
        boolean lastBangTab = currentFragment != null && (currentFragment instanceof BangTabFragment);
        currentFragment = fragment;
        if (!lastBangTab && (currentFragment instanceof BangTabFragment)) {
            ((BangTabFragment) currentFragment).refreshIfStale();
        }
    }


    /**
     * Maps a tab key to a new fragment. "discovery" and "locallife" build web fragments from the
     * title and URL that loadHomeTabs stored in MyApplication. Any other key gives null.
     */
    private Fragment createFragment(String tagKey) {
        Fragment fragment = null;
        if (tagKey.equals("home")) {
            fragment = new HomeFragment();
        } else if (tagKey.equals("bang")) {
            fragment = new BangTabFragment();
        } else if (tagKey.equals("baichuan")) {
            fragment = AlibcHomeTabFragment.newInstance(false);
        } else if (tagKey.equals("discovery")) {
            fragment = createWebFragment(MyApplication.getInstance().sessionId, MyApplication.getInstance().sessionToken);
        } else if (tagKey.equals("locallife")) {
            fragment = createWebFragment(MyApplication.getInstance().address, MyApplication.getInstance().loginName);
        } else if (tagKey.equals("usercenter")) {
            fragment = UserCentreFragment.newInstance();
        }
        return fragment;
    }

    /**
     * UrlCtrlUtil turns the title and URL into a WebViewParam, and WebViewFragment2 is built from
     * that.
     */
    private Fragment createWebFragment(String title, String url) {
        WebViewDispatcher.WebViewParam webViewParam = UrlCtrlUtil.handleWebView(MainActivity.this, title, url);
        return WebViewFragment2.newInstance(MainActivity.this, webViewParam, title);
    }

    /**
     * Each fragment is hidden in its own transaction, committed while allowing state loss. The
     * list from the fragment manager can contain null slots, which are skipped.
     */
    private void hideAllFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment == null) {
                continue;
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void refreshByManualLogin() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (null != fragment && fragment instanceof WebViewFragment2) {
                WebViewFragment2 webViewFragment2 = (WebViewFragment2) fragment;
                webViewFragment2.refreshPage();
            } else if (null != fragment && fragment instanceof BangTabFragment) {
                BangTabFragment bangTabFragment = (BangTabFragment) fragment;
                bangTabFragment.doRefershByMaualLogin();
            } else if (null != fragment && fragment instanceof UserCentreFragment) {
                UserCentreFragment userFragment = (UserCentreFragment) fragment;
                userFragment.doRefershByMaualLogin();
            }
        }
    }

    /**
     * Re-reads the tab list, red points and tab styling without replacing the fragment on screen.
     * A tab that is no longer configured keeps its fragment until another switch.
     */
    public void reloadHomeTabs() {
        loadHomeTabs();
        refreshRedPoints("all");
        updateSelectedTab(currentTabKey);
    }

    @Override
    public void onClick(View view) {
        // Saves the red point version for the tab being left, before the click moves to another
        // tab.
        RedPointUtil.saveRedPointVersion(getApp(), currentTabKey);
        switch (view.getId()) {
            case R.id.menu_main_ll_home:
                LogMetricsUtils.trackTabClick("home");
                switchTab("home");
                break;
            case R.id.menu_main_ll_bang:
                LogMetricsUtils.trackTabClick("bang");
                RedPointUtil.updateRedPoint(getApp(), "newsfeed", null, bangRedDot);
                AppPreferences.saveBangRedPointShown(MyApplication.getInstance(), true); //曾经点击帮帮
                bangRedDot.setVisibility(View.GONE);
                // Tapping bang while it is already showing scrolls it to the top. The switchTab
                // call that follows does not refresh it, because the previous fragment was a bang
                // fragment too.
                boolean isBangTab = currentFragment != null && (currentFragment instanceof BangTabFragment);
                if (isBangTab) {
                    ((BangTabFragment) currentFragment).scrollToTop();
                }
                switchTab("bang");
                break;
            case R.id.menu_main_ll_shopping:
                // The shopping tag chooses which red point module is cleared. An empty tag falls
                // back to "discovery".
                if (shoppingRedDot.getVisibility() == View.VISIBLE) {
                    String shoppingTag = (String) shoppingLayout.getTag();
                    if (TextUtils.isEmpty(shoppingTag)) {
                        RedPointUtil.updateRedPoint(getApp(), "discovery", null, shoppingRedDot);
                    } else {
                        RedPointUtil.updateRedPoint(getApp(), shoppingTag, null, shoppingRedDot);
                    }
                }
                if (shoppingLayout != null) {
                    String shoppingTag = (String) shoppingLayout.getTag();
                    String shoppingTab = shoppingTag;
                    if (TextUtils.isEmpty(shoppingTag)) {
                        shoppingTab = "discovery";
                    } else {
                        if ("baichuan".equals(shoppingTag)) {
                            // The page view is counted only when the user arrives from another
                            // tab, not on a repeat tap.
                            boolean isBaiChuanFragment = currentFragment instanceof AlibcHomeTabFragment;
                            if (!isBaiChuanFragment) {
                                LogMetricsUtils.trackPageView("alibc_home");
                            }
                        }
                    }
                    LogMetricsUtils.trackTabClick(shoppingTab);
                    switchTab(shoppingTab);
                }
                break;
            case R.id.menu_main_ll_local_life:
                if (localLifeRedDot.getVisibility() == View.VISIBLE) {
                    RedPointUtil.updateRedPoint(getApp(), "locallife", null, localLifeRedDot);
                }
                LogMetricsUtils.trackTabClick("locallife");
                switchTab("locallife");
                break;
            case R.id.menu_main_ll_me:
                LogMetricsUtils.trackTabClick("usercenter");
                switchTab("usercenter");
                break;
            default:
                break;
        }
    }

    /**
     * Resets every other configured tab to its unchecked icon and normal color, then gives the
     * chosen tab its checked icon and highlight color. A key missing from homeTabs only gets the
     * reset.
     */
    private void updateSelectedTab(String tabKey) {
        resetUnselectedTabs(tabKey);
        HomeTab tab = findTab(tabKey);
        if (tab == null) {
            return;
        }
        if (tab.key.equals("home")) {
            setTabIcon(tab, homeIcon, true, R.drawable.ic_home_tab_home_check);
            setTabTitle(tab, homeText);
            homeText.setTextColor(getResources().getColor(R.color.c_text_main_13));
        } else if (tab.key.equals("bang")) {
            setTabIcon(tab, bangIcon, true, R.drawable.ic_home_tab_bang_check);
            setTabTitle(tab, bangText);
            bangText.setTextColor(getResources().getColor(R.color.c_text_main_13));
        } else if (tab.key.equals("baichuan")) {
            setTabIcon(tab, shoppingIcon, true, R.drawable.ic_sell_tab_home_check);
            setTabTitle(tab, shoppingText);
            shoppingText.setTextColor(getResources().getColor(R.color.c_text_main_13));
        } else if (tab.key.equals("discovery")) {
            setTabIcon(tab, shoppingIcon, true, R.drawable.ic_sell_tab_home_check);
            setTabTitle(tab, shoppingText);
            shoppingText.setTextColor(getResources().getColor(R.color.c_text_main_13));
        } else if (tab.key.equals("locallife")) {
            setTabIcon(tab, localLifeIcon, true, R.drawable.ic_home_tab_local_life_check);
            setTabTitle(tab, localLifeText);
            localLifeText.setTextColor(getResources().getColor(R.color.c_text_main_13));
        } else if (tab.key.equals("usercenter")) {
            setTabIcon(tab, meIcon, true, R.drawable.ic_home_tab_my_check);
            setTabTitle(tab, meText);
            meText.setTextColor(getResources().getColor(R.color.c_text_main_13));
        }
    }

    private void setTabTitle(HomeTab tab, TextView tabText) {
        if (tab == null) {
            return;
        }
        // A null or empty name leaves the text from the layout in place.
        final String name = tab.name == null ? "" : tab.name;
        if (!TextUtils.isEmpty(name)) {
            tabText.setText(name);
        }
    }

    /**
     * Loads the tab's remote checked or unchecked icon through BitmapTools, with defaultResId as
     * the fallback. Without a tab, only the default resource is set.
     */
    private void setTabIcon(HomeTab tab, ImageView tabIcon, boolean selected, int defaultResId) {
        if (tab != null) {
            String image = selected ? tab.icon_checked : tab.icon;
            bitmapTools.loadImage(tabIcon, image, defaultResId);
        } else {
            tabIcon.setImageResource(defaultResId);
        }
    }

    /**
     * Returns null when there is no match. The catch also turns a null homeTabs, or a tab with a
     * null key, into null.
     */
    private HomeTab findTab(String tabKey) {
        try {
            for (HomeTab tab : homeTabs) {
                if (tab.key.equals(tabKey)) {
                    return tab;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Walks only the configured tabs, so views of unconfigured tabs keep their layout defaults.
     */
    private void resetUnselectedTabs(String selectedTabKey) {
        if (homeTabs == null) {
            return;
        }
        for (HomeTab tab : homeTabs) {
            if (tab.key.equals(selectedTabKey)) {
                continue;
            }
            if (tab.key.equals("home")) {
                setTabIcon(tab, homeIcon, false, R.drawable.ic_home_tab_home_uncheck);
                setTabTitle(tab, homeText);
                homeText.setTextColor(getResources().getColor(R.color.c_text_main_1));
            } else if (tab.key.equals("bang")) {
                setTabIcon(tab, bangIcon, false, R.drawable.ic_home_tab_bang_uncheck);
                setTabTitle(tab, bangText);
                bangText.setTextColor(getResources().getColor(R.color.c_text_main_1));
            } else if (tab.key.equals("baichuan")) {
                setTabIcon(tab, shoppingIcon, false, R.drawable.ic_sell_tab_home_uncheck);
                setTabTitle(tab, shoppingText);
                shoppingText.setTextColor(getResources().getColor(R.color.c_text_main_1));
            } else if (tab.key.equals("discovery")) {
                setTabIcon(tab, shoppingIcon, false, R.drawable.ic_sell_tab_home_uncheck);
                setTabTitle(tab, shoppingText);
                shoppingText.setTextColor(getResources().getColor(R.color.c_text_main_1));
            } else if (tab.key.equals("locallife")) {
                setTabIcon(tab, localLifeIcon, false, R.drawable.ic_home_tab_local_life_uncheck);
                setTabTitle(tab, localLifeText);
                localLifeText.setTextColor(getResources().getColor(R.color.c_text_main_1));
            } else if (tab.key.equals("usercenter")) {
                setTabIcon(tab, meIcon, false, R.drawable.ic_home_tab_my_uncheck);
                setTabTitle(tab, meText);
                meText.setTextColor(getResources().getColor(R.color.c_text_main_1));
            }
        }
    }

    /**
     * A null context is ignored. A non-null fromTag is stored as the "fromtag" extra.
     */
    public static void startWithFromTag(Context context, String fromTag) {
        if (context != null) {
            Intent i = new Intent(context, MainActivity.class);
            if (fromTag != null) {
                i.putExtra("fromtag", fromTag);
            }
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        }
    }

    /**
     * onCreate or onNewIntent reads the "tab_index" extra and passes it to switchTab.
     */
    public static void startWithTabIndex(Context context, String tabIndex) {
        Intent i = new Intent(context, MainActivity.class);
        if (tabIndex != null) {
            i.putExtra("tab_index", tabIndex);
        }
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    /**
     * Any touch anywhere hides the scroll-to-top guide. The view is looked up on the first touch
     * and kept after that.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (toTopGuideView == null) {
            toTopGuideView = findViewById(R.id.click_toTop_guide_ll);
        }
        if (toTopGuideView != null && toTopGuideView.isShown()) {
            toTopGuideView.setVisibility(View.GONE);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Any exception from these calls is logged and not rethrown, so onResume still
            // completes.
            UserInfoHelper.redirectIfNotLoggedIn(this);
            pushHelper.reportOpenStatus(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                LogLevel.getInstance().setEnabled(true);
            }
        } catch (Exception e) {
            Logger.logException(MainActivity.class.getSimpleName(), e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only when the current fragment is a web, bang or home fragment.
        if (currentFragment instanceof WebViewFragment2) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        } else if (currentFragment instanceof BangTabFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        } else if (currentFragment instanceof HomeFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_ALERT_PUSH && resultCode == RESULT_OK) {
            exitApp();
        }
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Returns false, so the base class is told not to locate on create.
     */
    @Override
    protected boolean shouldLocateOnCreate() {
        return false;
    }

    @Override
    protected void onAddressLocated(AddressLocation addressLocation) {
        super.onAddressLocated(addressLocation);
        // A located address is passed on only when a web fragment is showing.
        if (currentFragment instanceof WebViewFragment2) {
            ((WebViewFragment2) currentFragment).setAddress(addressLocation);
        }
    }

    public boolean isCurrentFragment(Fragment f) {
        return f == currentFragment;
    }

    /**
     * Runs only when NetworkStatusHelper returns 0. It then logs the event, raises the stored
     * prompt count, records whether this is the first or second prompt, and shows push dialog type
     * 3. For example, a stored count of 0 becomes 1 and is recorded as "first".
     */
    public void checkNotificationPush() {
        Logger.logError(MainActivity.class.getSimpleName(), "checkNotificationPush");
        int status = NetworkStatusHelper.getStatus(this);
        // 0 means push notifications are closed
        if (status == 0) {
            Logger.logError(MainActivity.class.getSimpleName(), "checkNotificationPush closed...");
            LogMetricsUtils.reportNormalMetric("closedPushNotification");
            int pushCount = AppPreferences.getPushNotificationCount(this);
            pushCount++;
            Map<String, Object> metaInfo = new HashMap<>();
            // The time is in epoch milliseconds. Counts above 2 get no "times" entry.
            metaInfo.put("timespan", System.currentTimeMillis());
            if (pushCount == 1) {
                metaInfo.put("times", "first");
            } else if (pushCount == 2) {
                metaInfo.put("times", "second");
            }
            MetricsManager.getInstance().recordNormal("alertOpenPushNotification", metaInfo);
            AppPreferences.savePushNotificationCount(this, pushCount);
            pushHelper.showPushDialog(this, 3);
        }
    }
}
