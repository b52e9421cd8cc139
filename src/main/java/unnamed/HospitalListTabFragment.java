/*
 * Hosts three hospital-list children inside the map activity, one for each sort order (grade,
 * distance, popularity), and switches between them with tab views. onAttach keeps the
 * BangMapActivity, and onCreateView builds the root view once and calls setupTabs. setupTabs reads
 * the location arguments, creates the children or finds them again by the tags "0" to "2", and
 * selects a starting tab. A "RESERFERSH_HOSPITAL_LIST" broadcast reloads the visible child and
 * marks the hidden ones pendingRefresh, so onSortBtnClicked empties them when they are next shown.
 * refreshList and clearLists let the activity act on the children using its current cityCode.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.bang.activity.BangMapActivity;

public class HospitalListTabFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Sort keys share their index with tabIds and the child tags: index 0 is "grade", tabitem1 and
     * tag "0". setupTabs matches the incoming "sort_name" extra against this array.
     */
    public static final String[] sortTypes = { "grade", "distance", "popularity" };
    private static final int[] tabIds = { R.id.tabitem1, R.id.tabitem2, R.id.tabitem3 };
    public int currentMode;
    private View rootView;
    private double latitude = 0.0d, longitude = 0.0d;
    private BangMapActivity mapActivity;
    /**
     * Filled by setupTabs in tabIds order and has the same length, so one index works for both
     * arrays.
     */
    private View tabViews[] = new View[tabIds.length];
    private boolean isFromJs;
    private boolean needRefresh = false;
    private boolean isInlay = false;
    private HospitalListFragment gradeFragment;
    private HospitalListFragment distanceFragment;
    private HospitalListFragment popularityFragment;

    /**
     * Replaces the whole argument bundle, so any "current_mode" or "is_from_js" set earlier is
     * dropped. This must run before the first onCreateView, because setupTabs reads these values
     * only when the root view is first built.
     */
    public void putLocationArgs(double latitude, double longitude, boolean inlay) {

        Bundle arguments = new Bundle();
        arguments.putDouble("dlat", latitude);
        arguments.putDouble("dlng", longitude);
        arguments.putBoolean("isInlay", inlay);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is kept for the fragment's lifetime. On a later view creation it is
        // detached from its old parent so it can be returned again. Tabs, children and the
        // receiver are set up only in the else branch, so they are not created twice.
        if (rootView != null) {
            ViewGroup parent = ((ViewGroup) rootView.getParent());
            if (parent != null) {
                parent.removeView(rootView);
            }

        } else {
            rootView = inflater.inflate(R.layout.activity_hospital_list_tab, null);
            RelativeLayout naviLayout = (RelativeLayout) rootView.findViewById(R.id.naviBar);
            naviLayout.setVisibility(View.GONE);

            // Mode and source flag are read only when "current_mode" is present. Otherwise
            // currentMode stays 0 and isFromJs stays false.
            Bundle arguments = getArguments();
            if (arguments != null && arguments.containsKey("current_mode")) {
                currentMode = arguments.getInt("current_mode", 0);
                isFromJs = arguments.getBoolean("is_from_js", false);
            }

            setupTabs();
            // cachedCityCode is static and shared by every instance, and it is reset each time a
            // new root view is built.
            cachedCityCode = null;// 清空cache
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("RESERFERSH_HOSPITAL_LIST");
            // Registered on the base activity rather than on the view, so it stays active across
            // view recreation until onDestroy unregisters it.
            mBaseActivity.registerReceiver(refreshReceiver, myIntentFilter);
        }
        return rootView;
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("RESERFERSH_HOSPITAL_LIST")) {
                    // The city is read when the broadcast arrives, so the reload uses the
                    // activity's current cityCode.
                    String city_code = mapActivity.cityCode;

                    needRefresh = true;
                    // Only the first visible child in grade, distance, popularity order is
                    // reloaded, starting from page 1 with hasMore cleared.
                    if (gradeFragment != null && gradeFragment.isVisible()) {
                        gradeFragment.hasMore = false;
                        gradeFragment.page = 1;
                        gradeFragment.loadHospitalList(city_code, HospitalListTabFragment.this.latitude, HospitalListTabFragment.this.longitude);
                    } else if (distanceFragment != null && distanceFragment.isVisible()) {
                        distanceFragment.hasMore = false;
                        distanceFragment.page = 1;
                        distanceFragment.loadHospitalList(city_code, HospitalListTabFragment.this.latitude, HospitalListTabFragment.this.longitude);
                    } else if (popularityFragment != null && popularityFragment.isVisible()) {
                        popularityFragment.hasMore = false;
                        popularityFragment.page = 1;
                        popularityFragment.loadHospitalList(city_code, HospitalListTabFragment.this.latitude, HospitalListTabFragment.this.longitude);
                    }

                    // needRefresh is already true here, so each hidden child gets pendingRefresh
                    // true and the visible one gets false. These lines dereference all three
                    // children without a null check, so setupTabs must have run first.
                    gradeFragment.pendingRefresh = needRefresh && !gradeFragment.isVisible();
                    distanceFragment.pendingRefresh = needRefresh && !distanceFragment.isVisible();
                    popularityFragment.pendingRefresh = needRefresh && !popularityFragment.isVisible();

                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BangMapActivity, or this cast throws ClassCastException. The
        // receiver, setupTabs and the list methods all reach the activity through this field.
        this.mapActivity = (BangMapActivity) activity;
    }

    @Override
    public void doRefershByMaualLogin() {
        super.doRefershByMaualLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver was never registered, for example when no view
        // was ever created. The empty catch absorbs that case.
        if (refreshReceiver != null) {
            try {
                mBaseActivity.unregisterReceiver(refreshReceiver);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Steps run in this order: read arguments, find tab views, set the title, add or reuse the
     * children, commit, then select the starting tab through a second transaction.
     */
    public void setupTabs() {
        Bundle bundle = getArguments();
        String city_code;

        // Missing keys leave the coordinates at 0.0 and isInlay at false.
        if (bundle != null) {
            latitude = bundle.getDouble("dlat");
            longitude = bundle.getDouble("dlng");
            isInlay = bundle.getBoolean("isInlay");
        }
        city_code = mapActivity.cityCode;

        for (int i = 0; i < tabIds.length; i++) {
            tabViews[i] = rootView.findViewById(tabIds[i]);
        }
        if (TextUtils.isEmpty(mBaseActivity.app.cityName)) {
            mapActivity.setNaviTitle("选择城市",false);
        } else {
            mapActivity.setNaviTitle(mBaseActivity.app.cityName,true);
        }

        FragmentManager fm = mapActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Looking each child up by tag reuses one the fragment manager still holds, instead of
        // adding a duplicate. A new child gets its sort key, city, coordinates, mode and flags as
        // arguments.
        if (fm.findFragmentByTag("0") == null) {
            gradeFragment = new HospitalListFragment();
            gradeFragment.putArguments(sortTypes[0], city_code, latitude, longitude, currentMode, isFromJs, isInlay);
            ft.add(R.id.layout, gradeFragment, "0");
        } else {
            gradeFragment = (HospitalListFragment) fm.findFragmentByTag("0");
        }
        if (fm.findFragmentByTag("1") == null) {
            distanceFragment = new HospitalListFragment();
            distanceFragment.putArguments(sortTypes[1], city_code, latitude, longitude, currentMode, isFromJs, isInlay);
            ft.add(R.id.layout, distanceFragment, "1");
        } else {
            distanceFragment = (HospitalListFragment) fm.findFragmentByTag("1");
        }
        if (fm.findFragmentByTag("2") == null) {
            popularityFragment = new HospitalListFragment();
            popularityFragment.putArguments(sortTypes[2], city_code, latitude, longitude, currentMode, isFromJs, isInlay);
            ft.add(R.id.layout, popularityFragment, "2");
        } else {
            popularityFragment = (HospitalListFragment) fm.findFragmentByTag("2");
        }
        ft.commit();

        // Retaining the children keeps the same instances across activity configuration changes,
        // so the tag lookups above find them again.
        gradeFragment.setRetainInstance(true);
        distanceFragment.setRetainInstance(true);
        popularityFragment.setRetainInstance(true);
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setOnClickListener(this);
        }

        // 按传入的排序方式选中对应的tab，默认选中最后一个
        String sort = mapActivity.getIntent().getStringExtra("sort_name");
        // Example: "distance" matches index 1 and opens tabitem2. An unrecognised non-empty value
        // leaves index 0, which is grade. A missing or empty extra opens popularity.
        if (!TextUtils.isEmpty(sort)) {
            int index = 0;
            for (int i = 0; i < sortTypes.length; i++) {
                if (sortTypes[i].equals(sort)) {
                    index = i;
                    break;
                }
            }

            // index comes from sortTypes, whose length equals tabViews.length, so this guard only
            // matters if the two arrays ever differ in size.
            if (index >= tabViews.length) {
                index = 0;
            }
            onSortBtnClicked(tabViews[index]);
        } else {
            onSortBtnClicked(tabViews[2]);
        }

    }

    private static String cachedCityCode;

    /**
     * Marks only tabViews[idx] as selected. An idx outside 0 to 2 deselects every tab.
     */
    private void selectTab(int idx) {
        LogUtil.logInfo("checkSelect", "checkSelect");
        for (int i = 0, len = tabIds.length; i < len; i++) {
            if (idx == i) {
                tabViews[i].setSelected(true);
            } else {
                tabViews[i].setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        onSortBtnClicked(v);
    }

    /**
     * All three children are hidden and only the clicked one is shown, all in one transaction. A
     * view id that is not one of the tab ids leaves every child hidden and curFragment null.
     */
    public void onSortBtnClicked(View v) {
        FragmentManager fm = mapActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(gradeFragment).hide(distanceFragment).hide(popularityFragment);
        HospitalListFragment curFragment = null;
        switch (v.getId()) {
        case R.id.tabitem1:
            selectTab(0);
            curFragment = gradeFragment;
            ft.show(gradeFragment);
            break;
        case R.id.tabitem2:
            selectTab(1);
            curFragment = distanceFragment;
            ft.show(distanceFragment);
            break;
        case R.id.tabitem3:
            selectTab(2);
            curFragment = popularityFragment;
            ft.show(popularityFragment);
            break;
        }
        // A child whose list is empty, or that the broadcast marked pendingRefresh, is emptied,
        // and the map activity is asked to restart location. pendingRefresh is not cleared here;
        // refreshList clears it for the visible child.
        if (curFragment != null && (curFragment.isListEmpty() || curFragment.pendingRefresh)) {
            // 直接清空list数据源
            if (curFragment.hospitals != null && curFragment.adapter != null) {
                curFragment.hasMore = false;
                curFragment.finishLoading();
                curFragment.listView.initLoading();
                curFragment.hospitals.clear();
                curFragment.adapter.notifyDataSetChanged();
            }

            mapActivity.restartLocation();
        }

        ft.commit();
    }

    /**
     * Same reload as the broadcast path, but the visible child first rereads its own arguments.
     */
    public void refreshList() {
        String city_code = mapActivity.cityCode;

        if (gradeFragment != null && gradeFragment.isVisible()) {
            gradeFragment.readArguments();
            gradeFragment.hasMore = false;
            gradeFragment.page = 1;
            gradeFragment.loadHospitalList(city_code, this.latitude, this.longitude);
        } else if (distanceFragment != null && distanceFragment.isVisible()) {
            distanceFragment.readArguments();
            distanceFragment.hasMore = false;
            distanceFragment.page = 1;
            distanceFragment.loadHospitalList(city_code, this.latitude, this.longitude);
        } else if (popularityFragment != null && popularityFragment.isVisible()) {
            popularityFragment.readArguments();
            popularityFragment.hasMore = false;
            popularityFragment.page = 1;
            popularityFragment.loadHospitalList(city_code, this.latitude, this.longitude);
        }

        // Unlike the checks above, these lines assume all three children exist. The child that
        // just reloaded drops its pendingRefresh mark, and the others keep theirs.
        gradeFragment.pendingRefresh = gradeFragment.pendingRefresh && !gradeFragment.isVisible();
        distanceFragment.pendingRefresh = distanceFragment.pendingRefresh && !distanceFragment.isVisible();
        popularityFragment.pendingRefresh = popularityFragment.pendingRefresh && !popularityFragment.isVisible();
    }

    /**
     * Empties every child that already has a list and points its cityCode at the activity's
     * current city. It only notifies the adapters and starts no request.
     */
    public void clearLists() {
        String city_code = mapActivity.cityCode;

        if (gradeFragment != null && gradeFragment.hospitals != null) {
            gradeFragment.hospitals.clear();
            gradeFragment.cityCode = city_code;
            gradeFragment.adapter.notifyDataSetChanged();
        }
        if (distanceFragment != null && distanceFragment.hospitals != null) {
            distanceFragment.hospitals.clear();
            distanceFragment.cityCode = city_code;
            distanceFragment.adapter.notifyDataSetChanged();
        }
        if (popularityFragment != null && popularityFragment.hospitals != null) {
            popularityFragment.hospitals.clear();
            popularityFragment.cityCode = city_code;
            popularityFragment.adapter.notifyDataSetChanged();
        }
    }

}
