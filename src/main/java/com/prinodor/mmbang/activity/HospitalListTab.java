/*
 * Lists the hospitals of one city in three tabbed HospitalListFragment instances, sorted by grade,
 * distance or popularity, with one shown at a time. Choosing a tab that is empty or marked
 * pendingRefresh clears its list and requests a location. onAddressLocated stores the coordinates
 * and passes them to uploadLocation. Responses with flag 0xFF may set the city, then
 * refreshFragments reloads only the visible fragment from page 1. A city picked in
 * CityChooseListActivity sets cityCode, clears all three lists and reloads. A
 * "RESERFERSH_HOSPITAL_LIST" broadcast reloads the visible fragment and marks the hidden ones so
 * they reload when their tab is next chosen.
 */
package com.prinodor.mmbang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseBDLocationActivity;
import com.prinodor.mmbang.vo.BaseResult;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HospitalListFragment;
import unnamed.AddressLocation;
import unnamed.LogUtil;
import unnamed.StatisticsUtil;
import unnamed.AppPreferences;

/**
 * 同城医院列表页
 */
public class HospitalListTab extends BaseBDLocationActivity {

    /**
     * Taken from the "current_mode" extra, else 0, and passed into each new fragment's arguments
     * together with isFromJs.
     */
    public int currentMode;
    private boolean isFromJs;

    // 定位信息初始化
    private double longitude = 0.0;
    /**
     * Latitude and longitude stay 0.0 until onAddressLocated delivers a fix, and fragments built
     * before then receive these zeros.
     */
    private double latitude = 0.0;
    /**
     * An empty string means no city is known yet; onResult2, onLocationRequested and
     * onLocationTimeout each test for "".
     */
    private String cityCode = "";

    private HospitalListFragment gradeFragment;
    private HospitalListFragment distanceFragment;
    private HospitalListFragment popularityFragment;
    /**
     * The field is static, so all instances in the process share it; onCreate resets it to null.
     */
    private static String cachedJson;

    public static final String[] sortNames = {"grade", "distance", "popularity"};
    /**
     * initFragments fills this in the same order as tabItemIds and sortNames, so index 0, 1, 2
     * means grade, distance, popularity.
     */
    private View[] tabViews = new View[3];
    private static final int[] tabItemIds = new int[]{R.id.tabitem1, R.id.tabitem2, R.id.tabitem3};

    // 选择的城市名称
    private String cityName = "";
    // 选择的城市Code
    private String selectedCityCode = "";

    private boolean needsRefresh = false;

    public static String getCachedJson() {
        // Never returns null or empty: either value is replaced by "{}", which is also stored.
        if (TextUtils.isEmpty(cachedJson)) {
            cachedJson = "{}";
        }
        return cachedJson;
    }

    public static void setCachedJson(String _result) {
        HospitalListTab.cachedJson = _result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hospital_list_tab);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("RESERFERSH_HOSPITAL_LIST");
        // 注册广播
        registerReceiver(refreshReceiver, myIntentFilter);
        // Both extras are read only when "current_mode" is present; otherwise isFromJs stays
        // false.
        if (getIntent() != null && getIntent().hasExtra("current_mode")) {
            currentMode = getIntent().getIntExtra("current_mode", 0);
            isFromJs = getIntent().getBooleanExtra("is_from_js", false);
        }
        initFragments();
        // The shared cached JSON is cleared for each new creation of this screen.
        setCachedJson(null);
    }

    protected void reloadData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            // Any exception thrown while unregistering is ignored.
            try {
                unregisterReceiver(refreshReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置右上按钮标题
     * 
     * @param title
     */
    public void setRightTitle(String title, boolean show) {
        View navibar = findViewById(R.id.naviBar);
        if (navibar != null) {
            TextView tv = (TextView) navibar.findViewById(R.id.rightBtnText);
            tv.setText(title);
            // The icon is shown only when show is true, and the right button is always made
            // visible.
            navibar.findViewById(R.id.rightBtnImg).setVisibility(
                    show ? View.VISIBLE : View.GONE);
            navibar.findViewById(R.id.rightBtn).setVisibility(View.VISIBLE);
        }
    }

    public void initFragments() {
        for (int i = 0; i < 3; i++) {
            tabViews[i] = findViewById(tabItemIds[i]);
        }

        setLeftButtonResource(R.drawable.ic_cost_back);
        showTitle("同城医院");
        if (TextUtils.isEmpty(app.cityName)) {
            setRightTitle("选择城市", false);
        } else {
            setRightTitle(app.cityName, true);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Each fragment is first looked up by its tag, so an instance already in the
        // FragmentManager is reused and no duplicate is added; a new instance gets its sort name,
        // the current city code and the coordinates.
        if (fm.findFragmentByTag("0") == null) {
            gradeFragment = new HospitalListFragment();
            gradeFragment.putArguments("grade", cityCode, latitude, longitude, currentMode, isFromJs,
                    false);
            ft.add(R.id.layout, gradeFragment, "0");
        } else {
            gradeFragment = (HospitalListFragment) fm.findFragmentByTag("0");
        }
        if (fm.findFragmentByTag("1") == null) {
            distanceFragment = new HospitalListFragment();
            distanceFragment.putArguments("distance", cityCode, latitude, longitude, currentMode,
                    isFromJs, false);
            ft.add(R.id.layout, distanceFragment, "1");
        } else {
            distanceFragment = (HospitalListFragment) fm.findFragmentByTag("1");
        }
        if (fm.findFragmentByTag("2") == null) {
            popularityFragment = new HospitalListFragment();
            popularityFragment.putArguments("popularity", cityCode, latitude, longitude, currentMode,
                    isFromJs, false);
            ft.add(R.id.layout, popularityFragment, "2");
        } else {
            popularityFragment = (HospitalListFragment) fm.findFragmentByTag("2");
        }

        // A single commit adds all the fragments that were missing.
        ft.commit();

        gradeFragment.setRetainInstance(true);
        distanceFragment.setRetainInstance(true);
        popularityFragment.setRetainInstance(true);

        String sort = getIntent().getStringExtra("sort_name");
        if (!TextUtils.isEmpty(sort)) {
            // Example: "distance" matches index 1 and selects tabitem2; an unknown name leaves
            // index 0 and selects the grade tab.
            int index = 0;
            for (int i = 0; i < sortNames.length; i++) {
                if (sortNames[i].equals(sort)) {
                    index = i;
                    break;
                }
            }
            if (index >= tabViews.length) {
                index = 0;
            }
            onSortBtnClicked(tabViews[index]);
        } else {
            // 默认排序为“热门”
            onSortBtnClicked(tabViews[2]);
        }
    }

    /**
     * Selects only the tab at idx; an idx outside 0 to 2 leaves every tab deselected.
     */
    private void checkTab(int idx) {
        LogUtil.logDebug("checkSelect", "checkSelect");
        int len = tabItemIds.length;
        for (int i = 0; i < len; i++) {
            if (idx == i) {
                tabViews[i].setSelected(true);
            } else {
                tabViews[i].setSelected(false);
            }
        }
    }

    public void onSortBtnClicked(View v) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // All three are hidden first, so after the commit only the fragment shown below is
        // visible.
        ft.hide(gradeFragment).hide(distanceFragment).hide(popularityFragment);

        HospitalListFragment curFragment = null;

        // A view with any other id shows nothing, and the commit then leaves all three fragments
        // hidden.
        switch (v.getId()) {

            case R.id.tabitem1:
                checkTab(0);
                curFragment = gradeFragment;
                ft.show(gradeFragment);
                StatisticsUtil.onEvent(app, "TrackingHosptialSortLevel");
                break;
            case R.id.tabitem2:
                checkTab(1);
                curFragment = distanceFragment;
                ft.show(distanceFragment);
                StatisticsUtil.onEvent(app, "TrackingHosptialSortDistance");
                break;
            case R.id.tabitem3:
                checkTab(2);
                curFragment = popularityFragment;
                ft.show(popularityFragment);
                StatisticsUtil.onEvent(app, "TrackingHosptialSortHot");
                break;
            default:
                break;
        }
        if (curFragment != null) {
            // A fragment that needs data, or was marked by a refresh broadcast, has its list
            // cleared and loading reset before a location is requested. The location arrives in
            // onAddressLocated, which then looks up the city.
            if (curFragment.isListEmpty() || curFragment.pendingRefresh) {
                // The list is reset only when the fragment's list and adapter exist, but the
                // location request below is made either way.
                if (curFragment.hospitals != null && curFragment.adapter != null) {
                    curFragment.hasMore = false;
                    curFragment.finishLoading();
                    curFragment.listView.initLoading();
                    curFragment.hospitals.clear();
                    curFragment.adapter.notifyDataSetChanged();
                }
                startLocation(false);
            }

        }

        // The hide, the show and the list reset all take effect with this one commit.
        ft.commit();
    }

    @Override
    public void onRightNaviBtnClick(View v) {
        super.onRightNaviBtnClick(v);
        // Request code 0 is used; the current city name and selectedCityCode go to the chooser.
        startActivityForResult(new Intent(this, CityChooseListActivity.class).putExtra("city_name",
                cityName).putExtra("city_code", selectedCityCode), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回
        if (resultCode == 0 && data != null) {
            cityCode = data.getStringExtra("city_code");
            cityName = data.getStringExtra("city_name");
            setRightTitle(cityName, true);
            clearFragmentLists();
            refreshFragments();
        }
    }

    @Override
    protected void onResult2(BaseResult baseResult, int flag, String url,
            String jsonResult, boolean fromCache) {
        super.onResult2(baseResult, flag, url, jsonResult, fromCache);
        // Only responses with flag 0xFF are handled here, and all others stop at the base class.
        if (flag == 0xFF) {
            try {
                JSONObject json = new JSONObject(jsonResult);
                // getBoolean and getJSONObject throw if the key is missing, and the catch below
                // just logs the error.
                if (json.getBoolean("success")) {
                    JSONObject data = json.getJSONObject("data");
                    // 尚未确定城市时，使用返回的城市
                    if (cityCode.equals("")) {
                        cityCode = data.optString("city_code");
                        setRightTitle(data.optString("name"), true);
                        String BD_location_info = AppPreferences.getString(
                                getApplicationContext(), "BD_Location_Info");
                        // With no saved location record, a new location request is started with
                        // true.
                        if (TextUtils.isEmpty(BD_location_info)) {
                            startLocation(true);
                        } else {
                            try {
                                JSONObject bd_city_json = new JSONObject(BD_location_info);
                                // A saved record with an empty bd_city is rewritten with the
                                // current coordinates, the returned city name and the save time in
                                // milliseconds.
                                if (TextUtils.isEmpty(bd_city_json.getString("bd_city"))) {
                                    JSONObject obj = new JSONObject();

                                    try {
                                        obj.put("bd_longitude", longitude);
                                        obj.put("bd_latitude", latitude);
                                        obj.put("bd_city", data.optString("name"));
                                        obj.put("save_time", new Date().getTime());
                                        AppPreferences.putString(getApplicationContext(),
                                                "BD_Location_Info", obj.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    // The reload runs even when a city was already known and nothing above
                    // changed.
                    refreshFragments();
                } else {
                    showToast(json.optString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onAddressLocated(AddressLocation positionLocation) {
        super.onAddressLocated(positionLocation);
        longitude = positionLocation.getLongitude();
        latitude = positionLocation.getLatitude();

        // Stores the new coordinates before passing them to uploadLocation, so later reloads use
        // them.
        uploadLocation(longitude, latitude);
    }

    /**
     * Only the visible fragment reloads, starting at page 1. The other two keep their
     * pendingRefresh mark, which onSortBtnClicked checks when their tab is picked.
     */
    private void refreshFragments() {
        // Before reloading from page 1 with no more pages assumed, the visible fragment re-reads
        // its arguments; if no fragment is visible, nothing reloads.
        if (gradeFragment != null && gradeFragment.isVisible()) {
            gradeFragment.readArguments();
            gradeFragment.hasMore = false;
            gradeFragment.page = 1;
            gradeFragment.loadHospitalList(cityCode, latitude, longitude);
        } else if (distanceFragment != null && distanceFragment.isVisible()) {
            distanceFragment.readArguments();
            distanceFragment.hasMore = false;
            distanceFragment.page = 1;
            distanceFragment.loadHospitalList(cityCode, latitude, longitude);
        } else if (popularityFragment != null && popularityFragment.isVisible()) {
            popularityFragment.readArguments();
            popularityFragment.hasMore = false;
            popularityFragment.page = 1;
            popularityFragment.loadHospitalList(cityCode, latitude, longitude);
        }
        // The fragment that just reloaded drops its pendingRefresh mark, and the others keep
        // theirs.
        gradeFragment.pendingRefresh = gradeFragment.pendingRefresh && !gradeFragment.isVisible();
        // Example: if grade is visible and distance was pending, grade becomes false and distance
        // stays true.
        distanceFragment.pendingRefresh = distanceFragment.pendingRefresh
                && !distanceFragment.isVisible();
        popularityFragment.pendingRefresh = popularityFragment.pendingRefresh
                && !popularityFragment.isVisible();
    }

    private void clearFragmentLists() {
        // Only fragments whose list exists are cleared and given the new cityCode, and the adapter
        // is then redrawn.
        if (gradeFragment != null && gradeFragment.hospitals != null) {
            gradeFragment.hospitals.clear();
            gradeFragment.cityCode = cityCode;
            gradeFragment.adapter.notifyDataSetChanged();
        }
        if (distanceFragment != null && distanceFragment.hospitals != null) {
            distanceFragment.hospitals.clear();
            distanceFragment.cityCode = cityCode;
            distanceFragment.adapter.notifyDataSetChanged();
        }
        if (popularityFragment != null && popularityFragment.hospitals != null) {
            popularityFragment.hospitals.clear();
            popularityFragment.cityCode = cityCode;

            popularityFragment.adapter.notifyDataSetChanged();
        }
    }

    /**
     * 接收最新数据的通知消息
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the registered action is acted on, and a null intent is ignored.
            if (intent != null && intent.getAction().equals("RESERFERSH_HOSPITAL_LIST")) {
                // needsRefresh is set here and is not reset by any code shown.
                needsRefresh = true;
                // Unlike refreshFragments, this reload does not re-read the fragment arguments
                // before loading page 1.
                if (gradeFragment != null && gradeFragment.isVisible()) {
                    gradeFragment.hasMore = false;
                    gradeFragment.page = 1;
                    gradeFragment.loadHospitalList(cityCode, latitude, longitude);

                } else if (distanceFragment != null && distanceFragment.isVisible()) {
                    distanceFragment.hasMore = false;
                    distanceFragment.page = 1;

                    distanceFragment.loadHospitalList(cityCode, latitude, longitude);
                } else if (popularityFragment != null && popularityFragment.isVisible()) {
                    // 热门
                    popularityFragment.hasMore = false;
                    popularityFragment.page = 1;

                    popularityFragment.loadHospitalList(cityCode, latitude, longitude);
                }
                // Example: with popularity visible, grade and distance become pending and
                // popularity does not.
                gradeFragment.pendingRefresh = needsRefresh && !gradeFragment.isVisible();
                distanceFragment.pendingRefresh = needsRefresh && !distanceFragment.isVisible();
                popularityFragment.pendingRefresh = needsRefresh && !popularityFragment.isVisible();
            }
        }
    };

    /**
     * 尚未确定城市时，右上角显示定位中
     */
    @Override
    protected void onLocationRequested() {
        super.onLocationRequested();
        if (cityCode.equals("")) {
            setRightTitle("定位中...", false);
        }
    }

    @Override
    protected void onLocationTimeout() {
        super.onLocationTimeout();
        // If no city is known when the location times out, the prompt to choose a city returns.
        if (cityCode.equals("")) {
            setRightTitle("选择城市", false);
        }
    }

}
