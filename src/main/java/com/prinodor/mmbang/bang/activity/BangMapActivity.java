/*
 * Hosts a set of bang tabs: a ListView of tab titles, with one fragment per tab shown in
 * R.id.content. Each tab's fragment is created lazily and kept twice, in the fragments map under
 * its position and in the FragmentManager under the tag "TAB"+position. initTabs adds tab 0 at
 * start, and each row click goes through showTab, which creates or restores that tab's fragment,
 * hides the rest and records currentTab. Location callbacks store and upload the coordinates, and
 * the 0xff response fills cityCode; that response and the city chooser's result update the right
 * navigation button on tab 5 and refresh the hospital list there. The public methods let other
 * code route actions to whichever tab is current.
 */
package com.prinodor.mmbang.bang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.CityChooseListActivity;
import com.prinodor.mmbang.base.BaseBDLocationActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.sdk.location.MMBLocationFailType;
import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.BaseResult;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddressLocation;
import unnamed.BangListFragment;
import unnamed.BangProvinceFragment;
import unnamed.BangSameCityFragment;
import unnamed.BangTitleAdapter;
import unnamed.HospitalListTabFragment;
import unnamed.LocationCacheUtils;
import unnamed.LogUtil;

public class BangMapActivity extends BaseBDLocationActivity{
    /**
     * Maps tab position to its fragment and is filled on demand by initTabs and showTab, so a
     * missing key means the tab has not been shown in this instance yet.
     */
    private HashMap<Integer, Fragment> fragments;

    private ListView listView;
    private BangTitleAdapter adapter;
    /**
     * Position of the visible tab, kept in step by setTabVisibility; several callbacks compare it
     * with 5 to decide whether the hospital tab's navigation button must change.
     */
    private int currentTab;
    /**
     * Bang id for each tab position, passed as a string to the list and same-city fragments;
     * positions 4 and 5 hold -1 and are not read, because the province and hospital tabs take no
     * bang id.
     */
    private int[] tabIds = new int[] { 61, 60, 1, 6, -1, -1, 2, 3, 4, 5 };
    /**
     * Last located position; stays 0 until onAddressLocated runs, and is copied into the hospital
     * fragment only when that fragment is first created.
     */
    public double latitude = 0, longitude = 0;
    /**
     * Chosen or resolved city code; the empty string means no city yet, which lets the 0xff
     * response fill it and lets the location callbacks change the button text.
     */
    public String cityCode =   "";
    public String cityName = "";
    public String cityId = "";
    private LocalBroadcastManager localBroadcastManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it is already set if a location callback reaches
        // handleLocationFailure, which sends through it, during the base class's setup.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bang_map);
        initViews();
        // Runs after setContentView because the first tab is added into R.id.content.
        initTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current tab's fragment is shown again and its onResume is called by hand, matching
        // the manual onPause and onResume calls that showTab makes for tabs that stay added but
        // hidden.
        Fragment fragment = fragments.get(currentTab);
        if (fragment!=null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.show(fragment);
            ft.commitAllowingStateLoss();
            fragment.onResume();
        }
    }

    private void initViews() {
        setLeftButtonResource(R.drawable.ic_cost_back);
        showTitle("全部帮");
        listView = (ListView) findViewById(R.id.listView);
        adapter = new BangTitleAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // setSelectedPosition marks the row; showTab already sets currentTab through
                // setTabVisibility, so the assignment after it only repeats the same value.
                adapter.setSelectedPosition(position);
                showTab(position);
                currentTab = position;
            }
        });
    }

    private void initTabs() {
        // Every launch, recreation included, starts on tab 0 whatever tab was open before.
        currentTab = 0;
        if (fragments == null) {
            fragments = new HashMap<Integer, Fragment>();
        }
        FragmentManager fm = getSupportFragmentManager();
        // Tabs that the FragmentManager restored under their tags after recreation are taken
        // back, so tab 0 is not added again and the others are hidden below.
        for (int i = 0; i < tabIds.length; i++) {
            Fragment restored = fm.findFragmentByTag("TAB" + i);
            if (restored != null) {
                fragments.put(i, restored);
            }
        }
        Fragment fragment = fragments.get(currentTab);
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment==null) {
            BangListFragment listFragment = new BangListFragment();
            // Tab 0 is a list fragment for bang id tabIds[0]; every list tab gets true as the
            // second argument.
            listFragment.setBangArguments(String.valueOf(tabIds[0]),true);
            ft.add(R.id.content, listFragment, "TAB"+ currentTab);
            ft.commitAllowingStateLoss();
            fragments.put(currentTab, listFragment);
        }else{
            // Reached when the FragmentManager restored tab 0 under its tag after recreation.
            setTabVisibility(ft, currentTab, true);
            ft.commitAllowingStateLoss();
        }
    }

    private void showTab(int index) {
        // Lookup order: the map first, then a fragment the FragmentManager still holds under
        // "TAB"+index, and only then a new fragment chosen by position.
        if (fragments.get(index) == null) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag("TAB" + index);
            if (fragment != null) {
                fragments.put(index, fragment);
            } else {
                switch (index) {
                case 0:
                case 1:
                case 2:
                    BangListFragment listFragment = new BangListFragment();
                    listFragment.setBangArguments(String.valueOf(tabIds[index]),true);
                    fragments.put(index, listFragment);
                    break;
                case 3:
                    BangSameCityFragment sameCityFragment = new BangSameCityFragment();
                    sameCityFragment.setBangId(String.valueOf(tabIds[index]));
                    fragments.put(index, sameCityFragment);
                    break;
                case 4:
                    BangProvinceFragment provinceFragment = new BangProvinceFragment();
                    fragments.put(index, provinceFragment);
                    break;
                case 5:
                    HospitalListTabFragment hospitalFragment = new HospitalListTabFragment();
                    // The hospital tab gets the coordinates known at this moment, which are 0,0 if
                    // no location has arrived yet; later fixes are not passed to an existing
                    // fragment here.
                    hospitalFragment.putLocationArgs(latitude, longitude, true);
                    fragments.put(index, hospitalFragment);
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                    BangListFragment otherFragment = new BangListFragment();
                    otherFragment.setBangArguments(String.valueOf(tabIds[index]),true);
                    fragments.put(index, otherFragment);
                    break;
                }
            }
        }

        // Example: on tab 0, tapping row 5 creates the hospital fragment, pauses tab 0, adds the
        // new fragment as "TAB5" and hides all others in one transaction, sets currentTab to 5,
        // and then updates the city button.
        Fragment fragment = fragments.get(index);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Pauses the outgoing tab by hand. currentTab still holds the previous index here, so this
        // call reaches the outgoing fragment.
        fragments.get(currentTab).onPause();
        // An added fragment is only unhidden and resumed by hand; a new one is added, which makes
        // it visible, and the false flag makes setTabVisibility hide every other tab without
        // touching it.
        if (fragment.isAdded()) {
            fragment.onResume();
            setTabVisibility(ft, index, true);
        } else {
            ft.add(R.id.content, fragment, "TAB" + index);
            setTabVisibility(ft, index, false);
        }
        ft.commitAllowingStateLoss();

        // Runs after the commit so the button matches the tab just selected.
        updateNaviBar(index);
    }

    /** 根据不同的Tab, 来动态更新NaviBar */
    private void updateNaviBar(int index) {
        //第6个tabIndex上  多了请选择城市文字
        if (index == 5) {
            // On the hospital tab (5) the right button shows app.cityName as the chosen city, or a
            // "choose city" prompt when it is empty. Every other tab hides the button.
            if (TextUtils.isEmpty(app.cityName)) {
                setNaviTitle("选择城市", false);
            } else {
                setNaviTitle(app.cityName, true);
            }
        } else {
            hideRightButtons();
        }

    }

    /**
     * Hides every mapped fragment except idx and shows idx only when isShow is true; in both cases
     * currentTab becomes idx, so callers switching tabs need not set it themselves.
     */
    private void setTabVisibility(FragmentTransaction ft, int idx,
            boolean isShow) {
        Set<Integer> keys = fragments.keySet();
        for (Integer i : keys) {
            Fragment fragment = fragments.get(i);
            if (idx == i) {
                if (isShow) {
                    ft.show(fragment);
                } else {
                	LogUtil.logError("BangMapActivity", "showTab.isShow : false~~~");
                }
            } else {
                ft.hide(fragment);
            }
        }
        currentTab = idx;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragments != null) {
            // Drops the references so the map does not hold the fragments once the activity is
            // gone.
            fragments.clear();
        }
    }

    @Override
    protected void onLocationRequested() {
        super.onLocationRequested();
        // The locating text appears only when no city is set and the hospital tab is visible;
        // otherwise the button keeps its text.
        if (cityCode.equals("") && currentTab == 5)  {
            setNaviTitle("定位中...", false);
        }
    }

    @Override
    protected void onAddressLocated(AddressLocation addressLocation) {
        super.onAddressLocated(addressLocation);
        latitude = addressLocation.getLatitude();
        longitude = addressLocation.getLongitude();
        // The fix is stored for hospital tabs created later, then uploaded.
        uploadLocation(longitude, latitude);
    }
    @Override
    protected void onLocationTimeout() {
        super.onLocationTimeout();
        // Timeout and failure share one path.
        handleLocationFailure();
    }
    @Override
    protected void onLocationFailed(MMBLocationFailType failedType) {
        super.onLocationFailed(failedType);
        handleLocationFailure();
    }

    private void handleLocationFailure() {
        if (cityCode.equals("") && currentTab == 5) {//设置失败以后 就是选择城市
            setNaviTitle("选择城市", false);
        }
        // Sent through the local broadcast manager, so only receivers registered inside this app
        // hear of the failure, whatever the current tab.
        localBroadcastManager.sendBroadcast(new Intent("com.iyaya.mmbang.bangmap.location.failed"));
    }
    /**
     * Shows the right button with title as its text; show toggles only the rightBtnImg view, using
     * GONE so it takes no space when hidden. Nothing happens if the layout has no naviBar.
     */
    public void setNaviTitle(String title, boolean show) {
        View navibar = findViewById(R.id.naviBar);
        if (navibar != null) {
        	TextView tv = (TextView) navibar.findViewById(R.id.rightBtnText);
            tv.setVisibility(View.VISIBLE);
            tv.setText(title);
            navibar.findViewById(R.id.rightBtnImg).setVisibility(show?View.VISIBLE:View.GONE);
            navibar.findViewById(R.id.rightBtn).setVisibility(View.VISIBLE);
        }
    }

    /** 隐藏导航栏右侧按钮. */
    public void hideRightButtons() {
        View navibar = findViewById(R.id.naviBar);
        if (navibar != null) {
            // INVISIBLE keeps each view's space in the bar, unlike the GONE used for the image in
            // setNaviTitle; each view is checked for null in case the bar lacks it.
            if (navibar.findViewById(R.id.rightBtnText) != null) {
                navibar.findViewById(R.id.rightBtnText).setVisibility(View.INVISIBLE);
            }
            if (navibar.findViewById(R.id.rightBtnImg) != null) {
                navibar.findViewById(R.id.rightBtnImg).setVisibility(View.INVISIBLE);
            }
            if (navibar.findViewById(R.id.rightBtn) != null) {
                navibar.findViewById(R.id.rightBtn).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onRightNaviBtnClick(View v) {
        super.onRightNaviBtnClick(v);
        // Request code 0; onActivityResult looks only at resultCode and data, and reads the chosen
        // city from the keys city_code and city_name.
        startActivityForResult(new Intent(this, CityChooseListActivity.class)
        .putExtra("city_name", this.cityName)
        .putExtra("city_code", cityId), 0);
    }

    public void restartLocation() {
        startLocation(false);
    }

    public void updateCurrentBang(BangItemVO bi) {
        // updateCurrentBang, selectItem and addBang forward to the current tab's fragment by its
        // type; a tab of any other type ignores the call.
        Fragment frag = fragments.get(currentTab);
        if (frag instanceof BangSameCityFragment) {
            ((BangSameCityFragment) frag).openBangList(bi);
        } else if (frag instanceof BangProvinceFragment) {
            ((BangProvinceFragment) frag).openBangList(bi);
        }
    }

    public void selectItem(int pos) {
    	Fragment frag = fragments.get(currentTab);
        if (frag instanceof BangListFragment) {
            ((BangListFragment) frag).joinBang(pos);
        }
    }

    public void addBang(BangItemVO bi) {
        Fragment frag = fragments.get(currentTab);
        if (frag instanceof BangSameCityFragment) {
            ((BangSameCityFragment) frag).joinBang(bi);
        } else if (frag instanceof BangProvinceFragment) {
            ((BangProvinceFragment) frag).joinBang(bi);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is applied only when resultCode is 0 and an intent came back; requestCode is
        // not checked.
        if (resultCode == 0) {
            if (data != null) {
                cityCode = data.getStringExtra("city_code");
                cityName = data.getStringExtra("city_name");
                if (currentTab == 5) {
                    setNaviTitle(cityName, true);
                }

                Fragment fragment = fragments.get(currentTab);
                if (fragment instanceof HospitalListTabFragment) {// Hopitallist
                    HospitalListTabFragment f = ((HospitalListTabFragment) fragment);
                    // Clears before refreshing so rows for the previous city are not left in the
                    // hospital list.
                    f.clearLists();
                    f.refreshList();
                }
            }
        }
    }

    @Override
    protected void onResult2(BaseResult baseResult, int flag, String url,
            String jsonResult, boolean fromCache) {
        super.onResult2(baseResult, flag, url, jsonResult, fromCache);
        try {
            switch (flag) {
            // Response whose data holds a city_code and name; the city is taken from it only while
            // cityCode is still empty, so a city picked by hand is not overwritten.
            case 0xff:
                JSONObject json = new JSONObject(jsonResult);
                if (json.getBoolean("success")) {
                    JSONObject data = json.getJSONObject("data");
                    if (cityCode.equals("")) {
                        cityCode = data.optString("city_code");
                        String cityname = data.optString("name", "");
                        if (currentTab == 5) {
                            setNaviTitle(cityname, true);
                        }
                        // With no cached address, location starts again; with a cached address
                        // that lacks a city, the app-wide coordinates are saved with the resolved
                        // name.
                        AddressLocation address = LocationCacheUtils.loadAddress();
                        if (address==null) {
                            restartLocation();
                        } else if(TextUtils.isEmpty(address.city)) {
                            LocationCacheUtils.saveCache(MyApplication.getInstance().longitude,
                                    MyApplication.getInstance().latitude, cityname);
                        }
                    }

                    // The hospital list refreshes on every successful response, whether or not the
                    // city changed.
                    Fragment fragment = fragments.get(currentTab);
                    if (fragment instanceof HospitalListTabFragment) {// Hopitallist
                        HospitalListTabFragment f = ((HospitalListTabFragment) fragment);
                        f.refreshList();
                    }

                } else {
                    showToast(json.optString("message"));
                }
                break;

            default:
                break;
            }
        } catch (JSONException e) {
            // Malformed or incomplete JSON is only logged.
            e.printStackTrace();
        }
    }
}
