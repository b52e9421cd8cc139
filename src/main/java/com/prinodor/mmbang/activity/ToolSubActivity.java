/*
 * Shows a paged, pull-to-refresh list of tools or recommended apps, picked by the "data_type"
 * intent extra, and for recommended apps (type 5) drives download, install and open through a
 * per-item status. onCreate builds the list and registers receivers, and onResume calls loadList.
 * loadList sends a GET request whose JSON reply arrives in onResult2, dispatched by flag: 0 tool
 * list, 5 recommend list, 1 favourite toggle, 6 download report, 7 basic info. Status 0 means not
 * downloaded, 1 is set when a download starts, 2 means downloaded and 3 means installed.
 * Broadcasts, onActivityResult and refreshInstallStatus move that status and store it through
 * RecommendAppUtils. installingApp and installPending carry state from the installer launch to the
 * package broadcasts and the next list reload.
 */
package com.prinodor.mmbang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.antenatal.ActivityIntroduction;
import com.prinodor.mmbang.antenatal.ActivityReportMain;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.business.AdWatch;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.db.module.RecommendApp;
import com.prinodor.mmbang.db.utils.RecommendAppUtils;
import com.prinodor.mmbang.service.RecommendAppService;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.AppInfoVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ToolListAdapter;
import unnamed.AntenatalBasicInfo;
import unnamed.ApiUrls;
import unnamed.PrefsHelper;
import unnamed.AppInstallUtils;
import unnamed.BaseRequestProxy;
import unnamed.TrackingUtil;
import unnamed.JsonUtils;
import unnamed.LogUtil;
import unnamed.NetworkUtils;

public class ToolSubActivity extends BaseActivity implements PullListView.IPullListViewListener {

    private PullListView listView;
    private ArrayList<AppInfoVO> appList;
    private ToolListAdapter adapter;
    /**
     * One-based page sent as the "page" parameter. It goes back to 1 for type 0 loads and pull
     * refresh, and goes up by one before each load-more request.
     */
    private int page = 1;
    /**
     * Copied from "is_more" in the last successful list reply; onListViewLoadMore asks for another
     * page only while this is true.
     */
    private boolean hasMore;

    /**
     * 数据类型：1~4 为各阶段工具，5 为推荐应用，6 为我的应用
     */
    public int dataType = 0;

    protected void onPause() {
        super.onPause();
    }

    /**
     * 记录当前安装应用信息
     */
    private AppInfoVO installingApp;

    protected void onStop() {
        super.onStop();
    }

    /**
     * 保存屏幕旋转时Activity销毁重建时基础数据
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps installingApp across recreation, so onActivityResult and packageReceiver still
        // know which stat_id the installer was opened for.
        outState.putSerializable("installAppInfo", installingApp);
    }

    /**
     * 恢复屏幕旋转时Activity销毁重建时基础数据
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Yields null when nothing was saved under this key.
        installingApp = (AppInfoVO) savedInstanceState.getSerializable("installAppInfo");
    }

    /**
     * Linear search by stat_id that changes only the first match. A null filePath keeps the stored
     * path, and an unknown stat_id changes nothing. Callers must call notifyDataSetChanged
     * themselves.
     */
    private void updateAppStatus(int statId, int status, String filePath) {
        for (AppInfoVO appInfoVO : appList) {
            if (statId == appInfoVO.stat_id) {
                appInfoVO.status = status;
                if (filePath != null) {
                    appInfoVO.filePath = filePath;
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_sub_list);

        // initListView reads dataType from the intent, so it must run before the dataType checks
        // below; otherwise both would see 0.
        initListView();
        // The download service lives as long as this activity; onDestroy stops it.
        startRecommendAppService();

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("refersh_tool_list");
        myIntentFilter.addAction("action.download.over");
        // Registered for every data type. It reloads the list or marks a finished download.
        registerReceiver(refreshReceiver, myIntentFilter);

        // Install broadcasts matter only for recommended apps. onDestroy's try absorbs the error
        // from unregistering this receiver when it was never registered.
        if (dataType == 5) {
            IntentFilter myIntentFilter1 = new IntentFilter();
            myIntentFilter1.addAction(Intent.ACTION_PACKAGE_ADDED);
            myIntentFilter1.addAction(Intent.ACTION_PACKAGE_REPLACED);
            myIntentFilter1.addAction(Intent.ACTION_PACKAGE_INSTALL);
            // Package broadcasts carry a "package:" data URI, and an IntentFilter with actions but
            // no data scheme would match none of them.
            myIntentFilter1.addDataScheme("package");
            registerReceiver(packageReceiver, myIntentFilter1);
        }

        // The login prompt covers only "my apps" while logged out; onResume hides it again once
        // the user has logged in.
        if (dataType == 6 && !isLogin()) {
            findViewById(R.id.unloginView).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.unloginView).setVisibility(View.GONE);
        }
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("refersh_tool_list".equals(intent.getAction())) {
                showDefaultLoading();
                // Reloads from page 1 with the loading indicator shown.
                loadList(0);
            } else if (intent.getAction().equals("action.download.over")) {
                // 下载文件完成广播
                int statId = intent.getIntExtra("statId", 0);
                // Status 2 marks the item downloaded and records where the file was saved.
                updateAppStatus(statId, 2, intent.getStringExtra("filePath"));
                adapter.notifyDataSetChanged();

                // The row was stored with status 1 by onAppActionClick before the download
                // started; its file path is read here.
                RecommendApp recommendApp = RecommendAppUtils.selectApp(statId);
                // 如果安装中app为空则置为当前下载app，用户提示安装用
                if (installingApp == null) {
                    installingApp = new AppInfoVO();
                }
                // The package name is read from the downloaded archive so packageReceiver can
                // later match the package that was actually installed.
                installingApp.packageName = getPackageNameFromApk(recommendApp.getFile_path());
                installingApp.stat_id = statId;
            }
        }

    };

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) ||
                    intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED) ||
                    intent.getAction().equals(Intent.ACTION_PACKAGE_INSTALL)) {
                // Any install clears installPending, so the next refreshInstallStatus will not
                // drop an item back to 0.
                installPending = false;
                if (installingApp != null) {
                    // The on-screen status turns 3 before the package names are compared; only the
                    // stored record waits for a match.
                    updateAppStatus(installingApp.stat_id, 3, null);
                    adapter.notifyDataSetChanged();
                    // The data string looks like "package:com.example.app", and the text after the
                    // last colon is the package name.
                    String packageName = intent.getDataString().substring(intent.getDataString().lastIndexOf(":") + 1);
                    if (packageName.equals(installingApp.packageName)) {
                        RecommendAppUtils.saveRecommendApp(installingApp.stat_id, 3, null);
                    }
                }
            }
        }
    };

    protected void onDestroy() {
        // Both unregisters are wrapped because unregistering a receiver that was not registered
        // throws.
        LogUtil.logInfo(this.getClass().getName(), "onDestroy");
        if (refreshReceiver != null) {
            try {
                unregisterReceiver(refreshReceiver);
            } catch (Exception e) {
            }

        }
        if (packageReceiver != null) {
            try {
                unregisterReceiver(packageReceiver);
            } catch (Exception e) {
            }
        }
        stopRecommendAppService();
        super.onDestroy();
    }

    /**
     * A failure to start the service is logged, not rethrown, so the list still loads.
     */
    private void startRecommendAppService() {
        try {
            Intent intent = new Intent(this, RecommendAppService.class);
            startService(intent);
        } catch (Exception e) {
            LogUtil.logException("ToolSubActivity", e);
        }
    }

    private void stopRecommendAppService() {
        try {
            Intent intent = new Intent(this, RecommendAppService.class);
            stopService(intent);
        } catch (Exception e) {
            LogUtil.logException("ToolSubActivity", e);
        }
    }


    /**
     * Handles the flag 7 reply by reading its "data" object into AntenatalBasicInfo.
     */
    private void parseBasicInfoResponse(JSONObject jsonObject) {
        dismissProgressDialog();

        AntenatalBasicInfo basicInfo = new AntenatalBasicInfo(
                jsonObject.optJSONObject("data"));
        saveBasicInfo(basicInfo);

    }

    private void saveBasicInfo(AntenatalBasicInfo mBasicInfo) {
        LogUtil.logDebug("ning", "afterRequest mBasicInfo.id="
                + mBasicInfo.recordId);

        // A recordId of 0 or less means no record exists. Otherwise the expected date and the user
        // id (0 without user info) are stored before the report screen opens.
        if (mBasicInfo.recordId <= 0) {
            // 如果没有记录，直接到引导界面
            ActivityIntroduction.start(this);
        } else {
            PrefsHelper prefsHelper = new PrefsHelper(this);

            // 跟新预产期
            prefsHelper.putString("PKEY_ANTENATAL_USER_SETTED_EXPRECTED_DATE",
                    mBasicInfo.childBirthday);

            UserInfoVO userInfo = app.getUserInfo();
            prefsHelper.putLong("PKEY_LONG_ANTENATAL_USER_ID", userInfo == null ? 0 : userInfo.user_id);

            ActivityReportMain.start(this, false);
        }
    }

    /**
     * Creates the backing list and adapter, wires row clicks and enables pull refresh with
     * automatic load-more.
     */
    public void initListView() {
        appList = new ArrayList<AppInfoVO>();
        dataType = getIntent().getIntExtra("data_type", 0);
        listView = (PullListView) findViewById(R.id.listView);
        setListView(listView);
        adapter = new ToolListAdapter(this, appList, dataType);
        listView.setAdapter(adapter);
        // 处理列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recommended rows are not opened by row click; their buttons go through
                // onAppActionClick.
                if (dataType != 5) {
                    // List positions are one ahead of appList indexes, so position 1 maps to index
                    // 0. Clicks outside appList, such as position 0, are ignored.
                    int pos = position - 1;
                    if (pos >= 0 && pos < appList.size()) {
                        AppInfoVO aio = appList.get(pos);
                        if (aio != null) {
                            // 我的应用
                            if (dataType == 6) {
                                // "My apps" clicks are tracked without a tab name; types 1 to 4
                                // pass the tab name from getTabName.
                                LogMetricsUtils.trackMyToolClick(aio._id, aio.name, aio.__log_extra__);
                            } else {
                                String tabName = getTabName(dataType);
                                LogMetricsUtils.trackToolItemClick(tabName, aio._id, aio.name, aio.__log_extra__);
                            }

                            UrlCtrlUtil.startActivity(ToolSubActivity.this, aio.target_url, aio.name);

                            // The item's tracking data, parsed in onResult2, is reported after
                            // navigation starts.
                            TrackingUtil.reportAdWatch(aio.tracking);


                        }
                    }

                }
            }

        });
        setListView(listView);
        listView.setPullListViewListener(this);
        // With auto load enabled, reaching the footer triggers onListViewLoadMore.
        listView.supportAutoLoad(true);
        listView.setPullLoadEnable(true);
    }

    /**
     * Maps types 1 to 4 to tracking tab names. Any other value, such as 6, gives an empty string.
     */
    public static String getTabName(int current_sort) {
        String s = "";
        switch (current_sort) {
            case 1:
                s = "beiyun";
                break;
            case 2:
                s = "huaiyun";
                break;
            case 3:
                s = "littlebaby";
                break;
            case 4:
                s = "child";
                break;
            default:
                break;
        }
        return s;
    }

    protected void onListIdle() {
        super.onListIdle();
        // Redraws rows once scrolling stops.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onListViewRefresh() {
        page = 1;
        // Type 3 is a pull refresh: page 1 without resetting the visible list until the reply
        // arrives.
        loadList(3);
    }

    @Override
    public void onListViewLoadMore(int type) {
        if (!hasMore) {
            // With no further pages, only the footer indicator is stopped.
            finishLoading();
        } else {
            // The page is raised before the request, so the first load-more asks for page 2.
            page++;
            loadList(2);
        }
    }

    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen becomes visible. This also reapplies install state
        // through refreshInstallStatus, for example after returning from the installer.
        loadList(0);

        if (isLogin()) {
            findViewById(R.id.unloginView).setVisibility(View.GONE);
        }

    }

    /**
     * Stops both indicators and tells the list whether a further page exists.
     */
    public void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
        listView.notifyLoadMore(hasMore);
    }

    /**
     * 查看列表
     */
    public void loadList(int type) {

        hideAllStatusViews();

        // 列表为空时显示加载中
        if (appList == null || appList.isEmpty()) {
            showLoading();
        }

        if (type == 0) {
            page = 1;
        }

        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();

        // Full reloads get a different handler hint (-1) from refresh and load-more (0).
        Handler handler = getHandlerWithHint(type == 0 ? -1 : 0);

        request.setAttachAuthId(false);

        // Recommended apps come from their own endpoint with flag 5 and a "type" taken from the
        // "babyType" extra. No page is sent, and onResult2 clears the list for flag 5.
        if (dataType == 5) {
            String url = channel + ApiUrls.getRecommendAppUrl;
            bundle.putString("type", String.valueOf(getIntent()
                    .getIntExtra("babyType", 0)));
            request.requestGet(url, 5, bundle, result,
                    handler);
        } else {


            // "My apps" asks only for favourites; stage lists send fav=0 with their dataType as
            // "type".
            if (dataType == 6) { // 我的应用
                bundle.putString("fav", "1");
            } else {
                bundle.putString("fav", "0");
                bundle.putString("type", "" + dataType);
            }

            bundle.putString("page", String.valueOf(page));

            // 网络请求
            String url = channel
                    + ApiUrls.appListUrl;
            // Flag 0 routes the reply to the list-parsing branch of onResult2.
            request.requestGet(url, 0, bundle, result,
                    handler);
        }

    }

    /**
     * Index of the last item whose action button was pressed; resetSelectedApp reads it.
     */
    private int selectedPosition;

    /**
     * For recommended apps this advances the download, install or open step by the item's status.
     * For other lists it toggles the favourite on the server.
     */
    public void onAppActionClick(int type, int pos) {
        selectedPosition = pos;
        // 此栏下的为宝宝推荐每条下载按钮的状态
        if (dataType == 5) {
            // 下载或打开应用状态（宝宝推荐）
            AppInfoVO avo = appList.get(pos);
            // Nothing happens while the service already holds a download for this stat_id, since
            // indexOfKey returns -1 only when none exists.
            if (RecommendAppService.downloadingApps.indexOfKey(avo.stat_id) == -1) {
                if (avo.status == 0) {
                    // 上报
                    LogMetricsUtils.trackToolRecommendClick(avo.stat_id, avo.name, "download");
                    // Status 1 is shown and stored before the download starts, and the start is
                    // reported through a flag 6 request.
                    avo.status = 1;
                    adapter.notifyDataSetChanged();
                    RecommendAppUtils.saveRecommendApp(avo.stat_id, avo.status, null);
                    RecommendAppService.startDownload(this, avo.link, avo.stat_id, avo.name);
                    reportDownload(avo.stat_id);
                } else if (avo.status == 2) {
                    // Installing needs the stored record's file path. installingApp is set first
                    // so onActivityResult and packageReceiver know which item the installer
                    // belongs to.
                    RecommendApp recommendApp = RecommendAppUtils.selectApp(avo.stat_id);
                    if (recommendApp != null) {
                        installingApp = new AppInfoVO();
                        installingApp.packageName = getPackageNameFromApk(recommendApp.getFile_path());
                        installingApp.stat_id = avo.stat_id;
                        installApk(new File(recommendApp.getFile_path()), this);
                    }
                } else if (avo.status == 3) {
                    // 上报
                    LogMetricsUtils.trackToolRecommendClick(avo.stat_id, avo.name, "open");
                    AppInstallUtils.openApp(this, avo.package_name);
                }
            }
            // 此栏下的为各工具的赞Icon状态（除了宝宝推荐）
        } else {
            if (isLogin() || isFinishing()) {
                AppInfoVO avo = appList.get(pos);
                if (avo != null) {
                    showDefaultLoading();
                    BaseRequestProxy request = new BaseRequestProxy(this);
                    BaseResult result = new BaseResult();
                    Bundle bundle = new Bundle();
                    bundle.putString("_id", "" + avo._id);

                    String url;
                    String action;
                    // is_fav 0 selects the add endpoint and anything else the cancel endpoint.
                    // Both replies use flag 1, and onResult2 tells them apart by the url.
                    if (avo.is_fav == 0) {
                        url = channel + ApiUrls.addUserAppUrl;
                        action = "add";
                    } else {
                        url = channel
                                + ApiUrls.cancelUserAppUrl;
                        action = "remove";
                    }
                    Handler handler = getDefaultHandler();

                    request.setAttachAuthId(false);
                    request.requestPost(url, 1, bundle,
                            result, handler);
                    // Tracking follows the type argument: 6 is "my tools", 5 is not tracked, and
                    // other values use the tab name.
                    if (type == 6) {
                        LogMetricsUtils.trackMyToolFavClick(avo._id, avo.name, action);
                    } else if (type != 5) {
                        LogMetricsUtils.trackToolFavClick(getTabName(type), avo._id, avo.name, action);
                    }
                }
            } else {
                // 没有登录提示登录
                new AlertDialog.Builder(getParent())
                        .setMessage("登录后才能使用这个功能哦~")
                        .setPositiveButton("登录",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        goLogin();
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
            }
        }
    }


    /**
     * Opens the system package installer for the downloaded file. Request code 1 is what
     * onActivityResult checks on return.
     */
    private void installApk(File file, Activity context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivityForResult(intent, 1);
    }

    /**
     * Reads the package name from an archive without installing it. Returns null when the file
     * cannot be parsed, for example when it is missing.
     */
    private String getPackageNameFromApk(String path) {
        String result = null;
        PackageManager pm = getPackageManager();

        PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            result = info.applicationInfo.packageName;
        }
        return result;
    }




    /**
     * Reports a started download with flag 6; onResult2 ignores its reply.
     */
    private void reportDownload(int stat_id) {

        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        bundle.putString("stat_id", String.valueOf(stat_id));
        Handler handler = getDefaultHandler();
        request.setAttachAuthId(false);
        String url = channel + ApiUrls.curveStatUrl;

        request.requestPost(url, 6, bundle, result, handler);
    }

    protected void onResult2(BaseResult baseResult, int flag, String url,
                             String jsonResult, boolean fromCache) {
        super.onResult2(baseResult, flag, url, jsonResult, fromCache);

        // Progress and status views are cleared for every reply before dispatching by flag.
        dismissProgressDialog();
        hideAllStatusViews();

        if (flag == 6) {
            // 上报成功不做任何处理
        } else if (flag == 7) {
            // 请求获得了孕期基本信息
            try {
                JSONObject jsonobj = new JSONObject(jsonResult);
                parseBasicInfoResponse(jsonobj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            try {
                if (flag == 5) {
                    // The recommend list is not paged, so each flag 5 reply replaces the whole
                    // list.
                    appList.clear();
                }

                if (flag == 1) {
                    JSONObject json = new JSONObject(jsonResult);
                    if (json.getBoolean("success")) {
                        // The toggled item is found by the "_id" query parameter of the reply's
                        // url, compared as a string. With duplicate ids the last match wins.
                        String id = Uri.parse(url).getQueryParameter("_id");
                        int size = appList.size();
                        AppInfoVO avo = null;
                        for (int i = 0; i < size; i++) {
                            if (id.equals(appList.get(i)._id + "")) {
                                avo = appList.get(i);
                            }
                        }

                        // The url text decides whether the item was added (is_fav 1) or removed
                        // (is_fav 0). A missing item still gets the toast.
                        if (url.contains("api3_add_user_app")) {
                            if (avo != null) {
                                avo.is_fav = 1;
                            }
                            showToast("已添加到您的应用喽~");
                        } else {
                            if (avo != null) {
                                avo.is_fav = 0;
                            }
                            showToast("已从您的应用里删除喽~");
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(json.getString("message"));
                    }
                } else {
                    // 解析列表数据
                    JSONObject json = new JSONObject(jsonResult);
                    if (json.getBoolean("success")) {

                        // A first-page url replaces the list, and later pages append. For example,
                        // a url with "page=2" adds to the rows already shown.
                        if (url.contains("page=1")) {
                            appList.clear();
                        }

                        JSONObject jsonData = json.getJSONObject("data");

                        hasMore = jsonData.optBoolean("is_more");

                        JSONArray jsonList = jsonData.getJSONArray("list");

                        int len = jsonList.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject jsonApp = jsonList.getJSONObject(i);
                            AppInfoVO aio = new AppInfoVO();
                            // hot, new, name, desc, logo, _id and link are required. A missing key
                            // throws JSONException, which ends parsing of the rest of the reply at
                            // the outer catch.
                            aio.is_hot = jsonApp.getInt("hot");
                            aio.is_fav = jsonApp.optInt("fav");
                            aio.is_new = jsonApp.getInt("new");
                            aio.clicks = jsonApp.optInt("clicks");
                            aio.name = jsonApp.getString("name");
                            aio.desc = jsonApp.getString("desc");
                            aio.logo = jsonApp.getString("logo");
                            aio._id = jsonApp.getInt("_id");
                            aio.link = jsonApp.getString("link");

                            if (jsonApp.has("has_nav")) {
                                aio.has_nav = jsonApp.getInt("has_nav");
                            }
                            if (jsonApp.has("new")) {
                                aio.is_new = jsonApp.getInt("new");
                            }
                            aio.stat_id = jsonApp.optInt("stat_id");
                            aio.package_name = jsonApp.optString("package_name");

                            aio.target_url = jsonApp.optString("target_url");
                            // Errors while converting __log_extra__ are swallowed, so the item is
                            // still added without it.
                            try {
                                JSONObject jsonObject = jsonApp.optJSONObject("__log_extra__");
                                com.alibaba.fastjson.JSONObject fastJsonObject = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString());
                                if (jsonObject != null) {

                                    aio.__log_extra__ =  com.alibaba.fastjson.JSONObject.toJavaObject(fastJsonObject, Map.class);
                                }
                            } catch (Exception ex) {
                            }

                            aio.native_app = jsonApp.optInt("native_app", 0);

                            // Tracking data becomes an AdWatch that the row click reports.
                            if (jsonApp.has("tracking")) {
                                JSONObject object = jsonApp.optJSONObject("tracking");
                                if (object != null) {
                                    AdWatch adWatch = JsonUtils.fromJson(object.toString(), AdWatch.class);
                                    aio.tracking = adWatch;
                                }
                            }

                            appList.add(aio);

                            // For recommended apps, the stored status and file path are applied
                            // before refreshInstallStatus checks them.
                            if (dataType == 5) {
                                RecommendApp recommendApp = RecommendAppUtils.selectApp(aio.stat_id);
                                if (recommendApp != null) {
                                    aio.status = recommendApp.getStatus();
                                    aio.filePath = recommendApp.getFile_path();
                                }
                            }
                            // 刷新安装状态
                            refreshInstallStatus(aio);
                        }
                        adapter.notifyDataSetChanged();
                        finishLoading();
                        // The empty-list tip shows only for a logged-in user's empty "my apps".
                        if (appList.size() <= 0 && dataType == 6 && isLogin()) {
                            findViewById(R.id.noneTip).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.noneTip).setVisibility(View.GONE);
                        }
                    } else {
                        showToast(json.getString("message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void onErrorCode(int requestCode, int errorCode) {

        super.onErrorCode(requestCode, errorCode);

        // Only a failed favourite toggle (request code 1) without a network gets the offline
        // toast.
        if (requestCode == 1 && !NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
        }
        // The error view with retry replaces the list only when nothing is shown; existing rows
        // stay after a failed refresh or load-more.
        if (appList == null || appList.isEmpty()) {
            showErrorView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadList(0);
                }
            });
        }
    }

    /**
     * An empty package name leaves the status unchanged. An installed package gives 3. Otherwise 2
     * is kept only if installPending is off and the file at filePath still exists. For example,
     * status 2 with a deleted file becomes 0.
     */
    private void refreshInstallStatus(AppInfoVO appInfo) {

        if (appInfo == null || appInfo.package_name == null || "".equals(appInfo.package_name)) {
            return;
        }

        if (AppInstallUtils.isInstalled(this, appInfo.package_name)) {
            appInfo.status = 3; // 已安装
        } else {
            if (appInfo.status != 2) {
                appInfo.status = 2; // 未安装
            }

            // 当前状态时安装暂缓，下载完成但是未安装
            if (installPending) {
                appInfo.status = 0; // 未下载
                installPending = false;
            } else {
                // 检查文件是否存在
                if (appInfo.filePath != null) {
                    File file = new File(appInfo.filePath);
                    if (!file.exists()) {
                        appInfo.status = 0; // 未下载
                    }
                } else {
                    appInfo.status = 0; // 未下载
                }
            }
        }
    }

    /**
     * Set when the installer returns, and cleared by an install broadcast or by
     * refreshInstallStatus.
     */
    private boolean installPending;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return from the installer resets the item to 0 and stores that. If the install
        // went through, packageReceiver sets 3.
        if (requestCode == 1) {
            // 从安装界面返回，重置为未下载状态
            installPending = true;
            // installingApp is set in onAppActionClick before installApk and restored from saved
            // state after recreation.
            updateAppStatus(installingApp.stat_id, 0, null);
            adapter.notifyDataSetChanged();
            RecommendAppUtils.saveRecommendApp(installingApp.stat_id, 0, null);
        }
    }

    /**
     * Resets the item chosen by the last onAppActionClick to 0, both on screen and in the stored
     * record.
     */
    public void resetSelectedApp() {
        AppInfoVO appInfoVO = appList.get(selectedPosition);
        updateAppStatus(appInfoVO.stat_id, 0, null);
        adapter.notifyDataSetChanged();
        RecommendAppUtils.saveRecommendApp(appInfoVO.stat_id, 0, null);
    }
}
