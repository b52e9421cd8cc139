/*
 * Hosts three hospital lists for one city, sorted by grade, distance and popularity, as tabbed
 * fragments of which one is shown at a time. initViews creates or reuses the fragments under tags
 * "0" to "2", matching the indexes of sortKeys and tabIds, and opens the tab named by the
 * "sort_name" extra. The city comes either from the city chooser or, when none is set yet, from a
 * successful flag-255 reply handled in onResult2; location fixes from the base class are passed on
 * through uploadLocation. Each reload resets a fragment's page and hasMore before calling
 * loadHospitalList with the current city code and coordinates.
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
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddressLocation;
import unnamed.HospitalListFragment;
import unnamed.LocationCacheUtils;
import unnamed.LogUtil;

public class HospitalListTabActivity extends BaseBDLocationActivity {
	/**
	 * Static reply cache shared by all instances; getCachedResult turns null or empty into "{}",
	 * and onCreate clears it.
	 */
	private static String cachedResult;
	/**
	 * Coordinates of the last fix received in onAddressLocated; 0 until then.
	 */
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * Empty until a city is picked or taken from a server reply; several methods treat the empty
	 * string as "no city yet".
	 */
	private String cityCode = "";
	/**
	 * Read from the intent only when it carries "current_mode"; 1 switches the title to the
	 * hospital-setting one, any other value shows the same-city title.
	 */
	public int currentMode;
	private boolean isFromJs;
	private View[] tabViews = new View[3];

	public static final String[] sortKeys = new String[] { "grade", "distance", "popularity" };
	private static final int[] tabIds = new int[] { R.id.tabitem1, R.id.tabitem2, R.id.tabitem3 };

	private HospitalListFragment gradeFragment, distanceFragment, popularityFragment;

	private String cityName = "";
	private String chooserCityCode = "";

	private boolean needRefresh = false;

	public static String getCachedResult() {
		if (TextUtils.isEmpty(cachedResult)) {
			cachedResult = "{}";
		}
		return cachedResult;
	}

	public static void setCachedResult(String result) {
		cachedResult = result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_list_tab);

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("RESERFERSH_HOSPITAL_LIST");
		// Registered here and unregistered in onDestroy.
		registerReceiver(refreshReceiver, myIntentFilter);

		if (getIntent() != null && getIntent().hasExtra("current_mode")) {
			currentMode = getIntent().getIntExtra("current_mode", 0);
			isFromJs = getIntent().getBooleanExtra("is_from_js", false);
		}
		initViews();

		// Drops any reply cached by an earlier instance, so getCachedResult returns "{}" until a
		// new value is set.
		cachedResult = null;

	}

	@Override
	protected void refreshByManualLogin() {
		super.refreshByManualLogin();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null)
			try {
				unregisterReceiver(refreshReceiver);
			} catch (Exception e) {
			}
	}

	/**
	 * Sets the right button's text, shows or hides its icon and makes the button visible; does
	 * nothing when the layout has no navigation bar.
	 */
	public void setRightButton(String title, boolean showIcon) {
		View navibar = findViewById(R.id.naviBar);
		if (navibar != null) {
			TextView tv = (TextView) navibar.findViewById(R.id.rightBtnText);
			tv.setText(title);

			View v = navibar.findViewById(R.id.rightBtnImg);
			v.setVisibility(showIcon ? View.VISIBLE : View.GONE);
			navibar.findViewById(R.id.rightBtn).setVisibility(View.VISIBLE);
		}
	}

	public void initViews() {
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i] = findViewById(tabIds[i]);
		}

		setLeftButtonResource(R.drawable.ic_cost_back);
		if (currentMode == 1) {
			showTitle("设置产检医院");
		} else {
			showTitle("同城医院");
		}

		if (TextUtils.isEmpty(app.cityName)) {
			setRightButton("选择城市", false);
		} else {
			setRightButton(app.cityName, true);
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// A fragment the manager already holds under its tag is reused rather than added again; a
		// new one starts with the current city code and coordinates, which on first creation are
		// empty and 0.
		if (fm.findFragmentByTag("0") == null) {
			gradeFragment = new HospitalListFragment();
			gradeFragment.putArguments(sortKeys[0], cityCode, latitude, longitude, currentMode, isFromJs, false);
			ft.add(R.id.layout, gradeFragment, "0");
		} else {
			gradeFragment = (HospitalListFragment) fm.findFragmentByTag("0");
		}

		if (fm.findFragmentByTag("1") == null) {
			distanceFragment = new HospitalListFragment();
			distanceFragment.putArguments(sortKeys[1], cityCode, latitude, longitude, currentMode, isFromJs, false);
			ft.add(R.id.layout, distanceFragment, "1");
		} else {
			distanceFragment = (HospitalListFragment) fm.findFragmentByTag("1");
		}

		if (fm.findFragmentByTag("2") == null) {
			popularityFragment = new HospitalListFragment();
			popularityFragment.putArguments(sortKeys[2], cityCode, latitude, longitude, currentMode, isFromJs, false);
			ft.add(R.id.layout, popularityFragment, "2");

		} else {
			popularityFragment = (HospitalListFragment) fm.findFragmentByTag("2");
		}
		ft.commit();
		gradeFragment.setRetainInstance(true);
		distanceFragment.setRetainInstance(true);
		popularityFragment.setRetainInstance(true);

		String sort = getIntent().getStringExtra("sort_name");
		if (!TextUtils.isEmpty(sort)) {
			// An unknown sort name leaves index 0, so the grade tab opens; for example
			// "popularity" gives index 2. Without a sort name the distance tab opens.
			int index = 0;
			for (int i = 0; i < sortKeys.length; i++) {
				if (sortKeys[i].equals(sort)) {
					index = i;
					break;
				}
			}
			if (index >= tabViews.length) {
				index = 0;
			}
			onSortBtnClicked(tabViews[index]);
		} else {
			onSortBtnClicked(tabViews[1]);
		}

	}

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

	public void onSortBtnClicked(View v) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// All three are hidden first so only the chosen tab ends up shown; a view id outside the
		// three tabs leaves all of them hidden.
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
		// A tab with no rows or a pending refresh is emptied and a new location fix is requested
		// with startLocation(false) instead of loading the list directly here.
		if (curFragment != null && (curFragment.isListEmpty() || curFragment.pendingRefresh)) {
			// Rows are cleared only once the fragment has built its list and adapter.
			if (curFragment.hospitals != null && curFragment.adapter != null) {
				curFragment.hasMore = false;
				curFragment.finishLoading();
				curFragment.listView.initLoading();
				curFragment.hospitals.clear();
				curFragment.adapter.notifyDataSetChanged();
			}

			startLocation(false);
		}
		ft.commit();

	}

	@Override
	public void onRightNaviBtnClick(View v) {
		super.onRightNaviBtnClick(v);
		Intent intent = new Intent(this, CityChooseListActivity.class);
		intent.putExtra("city_name", cityName);
		intent.putExtra("city_code", chooserCityCode);
		// The chooser's answer comes back in onActivityResult under request code 0.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 0 with data counts as a chosen city: the new code and name replace the
		// current ones, every built list is emptied and given the code, then the visible tab
		// reloads.
		if (resultCode == 0) {
			if (data != null) {
				cityCode = data.getStringExtra("city_code");
				cityName = data.getStringExtra("city_name");
				setRightButton(cityName, true);
				resetListsForCity();
				reloadVisibleList();
			}
		}
	}

	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean pIsResponseFromCache) {
		super.onResult2(baseResult, flag, url, jsonResult, pIsResponseFromCache);
		try {
			// Only flag-255 replies are handled here; other flags pass through to the base class
			// only.
			if (flag == 255) {

				JSONObject json = new JSONObject(jsonResult);
				if (json.getBoolean("success")) {
					JSONObject data = json.getJSONObject("data");
					// The reply's city is adopted only when no city is set yet, so a city picked
					// in the chooser is kept.
					if (cityCode.equals("")) {
						cityCode = data.optString("city_code");
						String cityname = data.optString("name");

						setRightButton(cityname, true);

						{
							// With no cached address a fresh fix is requested; a cached address
							// without a city gets the application's coordinates saved with this
							// city name.
							AddressLocation address = LocationCacheUtils.loadAddress();
							if (address == null) {
								startLocation(true);
							} else {
								if (TextUtils.isEmpty(address.city)) {
									LocationCacheUtils.saveCache(MyApplication.getInstance().longitude, MyApplication.getInstance().latitude, cityname);
								}
							}
						}
					}
					reloadVisibleList();

				} else {
					showToast(json.optString("message"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onAddressLocated(AddressLocation addressLocation) {
		super.onAddressLocated(addressLocation);
		// The fix is kept for later list loads and sent on with longitude before latitude.
		latitude = addressLocation.getLatitude();
		longitude = addressLocation.getLongitude();
		uploadLocation(longitude, latitude);
	}

	private void reloadVisibleList() {
		// Only the first visible fragment, checked in grade, distance, popularity order, is
		// reloaded; its arguments are read again before page and hasMore are reset.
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
		// Assumes all three fragments exist; they are created in initViews. The one that
		// just reloaded drops its pendingRefresh mark, and the others keep theirs.
		gradeFragment.pendingRefresh = gradeFragment.pendingRefresh && !gradeFragment.isVisible();
		distanceFragment.pendingRefresh = distanceFragment.pendingRefresh && !distanceFragment.isVisible();
		popularityFragment.pendingRefresh = popularityFragment.pendingRefresh && !popularityFragment.isVisible();
	}

	private void resetListsForCity() {
		// A fragment whose list is not built yet is skipped; the others lose their rows and take
		// the new city code.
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

	@Override
	protected void onLocationRequested() {
		super.onLocationRequested();
		// This placeholder shows only while no city code is set; once one is known the button
		// keeps its city name.
		if (cityCode.equals("")) {
			setRightButton("定位中...", false);
		}
	}

	@Override
	protected void onLocationTimeout() {
		super.onLocationTimeout();
		// On timeout the button goes back to the choose-city prompt, again only when no city code
		// is set.
		if (cityCode.equals("")) {
			setRightButton("选择城市", false);
		}
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The visible list reloads now; the hidden ones are marked to reload when their tab is
			// picked.
			if (intent != null && intent.getAction().equals("RESERFERSH_HOSPITAL_LIST")) { // 刷新列表数据
				// needRefresh is set true here and not cleared, so below each hidden fragment gets
				// pendingRefresh true and the visible one false, whatever they held before.
				needRefresh = true;
				if (gradeFragment != null && gradeFragment.isVisible()) {
					gradeFragment.hasMore = false;
					gradeFragment.page = 1;
					gradeFragment.loadHospitalList(cityCode, latitude, longitude);
				} else if (distanceFragment != null && distanceFragment.isVisible()) {
					distanceFragment.hasMore = false;
					distanceFragment.page = 1;
					distanceFragment.loadHospitalList(cityCode, latitude, longitude);
				} else if (popularityFragment != null && popularityFragment.isVisible()) {
					popularityFragment.hasMore = false;
					popularityFragment.page = 1;
					popularityFragment.loadHospitalList(cityCode, latitude, longitude);
				}
				gradeFragment.pendingRefresh = needRefresh && !gradeFragment.isVisible();
				distanceFragment.pendingRefresh = needRefresh && !distanceFragment.isVisible();
				popularityFragment.pendingRefresh = needRefresh && !popularityFragment.isVisible();

			}
		}
	};
}
