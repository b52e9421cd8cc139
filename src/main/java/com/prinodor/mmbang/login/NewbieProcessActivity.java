/*
 * Runs a first-use flow that hosts one fragment at a time in R.id.content, keyed by tab numbers 0
 * to 4, with either a register/login bar or a close button on tab 0. Fragments are cached in a map
 * and, when missing there, looked up by the tag "TAB" plus the key, so ones restored by the
 * FragmentManager are reused instead of added again. Switching through showTab pauses the old
 * fragment, shows or adds the new one and pushes any known location to it. A located address loads
 * the province and city lists from cities.json, and names are then matched against those lists
 * before being handed on. Login success, or RESULT_OK from register or login under request code
 * 10011, finishes with finishResultCode.
 */
package com.prinodor.mmbang.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.login.vo.UserVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BackInterceptable;
import unnamed.DatePickerFragments;
import unnamed.FirstPregnantPeriodFragment;
import unnamed.LocationAware;
import unnamed.AddressLocation;
import unnamed.LoginSuccessListener;
import unnamed.LoginNavigator;
import unnamed.PregnantInfoFragment;
import unnamed.ProfileInfoFragment;
import unnamed.SharedPrefsHelper;
import unnamed.StatisticsUtil;
import unnamed.StatusSelectFragment;

public class NewbieProcessActivity extends LocationActivity implements
		View.OnClickListener, LoginSuccessListener {

	/**
	 * Starts for result with request code 1001, passing the flag that onCreate reads.
	 */
	public static void start(Activity c, boolean isShowLoginBtn) {
		Intent intent = new Intent(c, NewbieProcessActivity.class);
		intent.putExtra("isShowLoginBtn", isShowLoginBtn);
		c.startActivityForResult(intent, 1001);
	}

	private TextView registerBtn;
	private TextView loginBtn;
	private LinearLayout bottomBar;
	private ImageView closeBtn;
	private HashMap<Integer, Fragment> fragments;
	private int currentTab;
	private Fragment currentFragment;
	private boolean exitPending;
	private boolean showLoginBtn;
	private String[] provinces = null;
	private HashMap<String, String[]> citiesByProvince;
	private AddressLocation location;

	@Override
	protected boolean isLocationEnabled() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newbie_process);
		// Must be set before initFragments, because updateBottomBar reads it.
		showLoginBtn = getIntent().getBooleanExtra("isShowLoginBtn", true);
		initButtons();
		initFragments();
	}

	@Override
	protected void onResume() {
		super.onResume();
        SharedPrefsHelper sph = new SharedPrefsHelper(this);
        // Cleared on every resume; onLoginSuccess sets it back to true.
        sph.putBoolean("PKEY_BOOL_IS_SET_USER_INFO", false);

		// Re-shows the current tab's fragment and calls its onResume directly.
		Fragment fragment = fragments.get(currentTab);
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.show(fragment);
			ft.commitAllowingStateLoss();
			fragment.onResume();
		}
	}

	public void initButtons() {
		registerBtn = (TextView) findViewById(R.id.register);
		loginBtn = (TextView) findViewById(R.id.login);
		bottomBar = (LinearLayout) findViewById(R.id.bottom);
		closeBtn = (ImageView) findViewById(R.id.close);
		registerBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
	}

	protected void initFragments() {
		if (fragments == null)
			fragments = new HashMap<Integer, Fragment>();

		FragmentManager fm = getSupportFragmentManager();
		// On first creation currentTab is 0, so this looks for "TAB0"; after recreation a restored
		// fragment is found by tag.
		Fragment fragment = fragments.get(currentTab);
		if (fragment == null) {
			fragment = fm.findFragmentByTag("TAB" + currentTab);
			if (fragment != null)
				fragments.put(currentTab, fragment);
		}
		FragmentTransaction ft = fm.beginTransaction();
		// Nothing cached or restored, so a StatusSelectFragment is added under the current tab's
		// tag.
		if (fragment == null) {
			StatusSelectFragment ss_frag = new StatusSelectFragment();
			ft.add(R.id.content, ss_frag, "TAB" + currentTab);
			ft.commitAllowingStateLoss();
			fragments.put(currentTab, ss_frag);
		} else
			switchTab(ft, currentTab, true);

		updateBottomBar();
	}

	/**
	 * Hides every cached fragment except idx; idx is shown only when isShow is true, because a
	 * fragment just added in the same transaction is already visible. The updated currentTab is
	 * read later by updateBottomBar and by the next showTab.
	 */
	private void switchTab(FragmentTransaction ft, int idx, boolean isShow) {
		Set<Integer> keys = fragments.keySet();
		Iterator<Integer> iter = keys.iterator();
		while (iter.hasNext()) {
			Integer i = iter.next();
			Fragment fragment = fragments.get(i);
			if (idx == i) {
				if (isShow)
					ft.show(fragment);
			} else
				ft.hide(fragment);
		}
		currentTab = idx;
	}

	/**
	 * @param isBack
	 *            true，用左右滑动效果，false，用右左滑动效果
	 */
	public void showTab(int key, UserVO userVO, boolean isBack) {
		// Resolution order is the map, then the tag, then a new instance for keys 0 to 4.
		if (fragments.get(key) == null) {
			FragmentManager fm = getSupportFragmentManager();
			Fragment fragment = fm.findFragmentByTag("TAB" + key);
			if (fragment != null)
				fragments.put(key, fragment);
			else
				switch (key) {
				case 0:
					StatusSelectFragment ss_frag = new StatusSelectFragment();
					fragments.put(key, ss_frag);
					break;
				case 1:
					FirstPregnantPeriodFragment fpp_frag = new FirstPregnantPeriodFragment();
					fragments.put(key, fpp_frag);
					break;
				case 2:
					fragments.put(key,
							DatePickerFragments.newInstance(Calendar.getInstance()));
					break;
				case 3:
					ProfileInfoFragment ap_frag = new ProfileInfoFragment();
					fragments.put(key, ap_frag);
					break;
				case 4:
					PregnantInfoFragment p_frag = new PregnantInfoFragment();
					// Only a newly created PregnantInfoFragment receives userVO; a cached or
					// restored one keeps what it had.
					p_frag.setUserVO(userVO);
					fragments.put(key, p_frag);
					break;
				default:
					break;
				}
		}
		Fragment fragment = fragments.get(key);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Hiding does not pause a fragment, so the outgoing one is paused by hand.
		fragments.get(currentTab).onPause();

		if (isBack)
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
		else
			ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
		// An added fragment is resumed and shown; a new one is added, which makes it visible, and
		// the rest are hidden.
		if (fragment.isAdded()) {
			fragment.onResume();
			switchTab(ft, key, true);
		} else {
			ft.add(R.id.content, fragment, "TAB" + key);
			switchTab(ft, key, false);
		}
		ft.commitAllowingStateLoss();
		// Set before applyLocation so the incoming fragment is the one that gets the location.
		currentFragment = fragment;
		applyLocation();
		updateBottomBar();
	}

	/**
	 * Expects a JSON array of objects with "name" and a "cities" string array; provinces keep file
	 * order. Parsing stops at the first IOException or JSONException, which is only printed.
	 */
	private void loadCities() {
		citiesByProvince = new HashMap<String, String[]>();
		try {
			InputStream biIS;
			biIS = getAssets().open("cities.json");
			BufferedReader in = new BufferedReader(new InputStreamReader(biIS));
			String line;
			StringBuffer buffer = new StringBuffer();
			while ((line = in.readLine()) != null)
				buffer.append(line);
			String str = buffer.toString();

			JSONArray array = new JSONArray(str);
			int size = array.length();
			provinces = new String[size];
			for (int i = 0; i < size; i++) {
				JSONObject jsonItem = (JSONObject) array.get(i);
				String province = jsonItem.getString("name");
				JSONArray arrayCity = jsonItem.getJSONArray("cities");
				int len = arrayCity.length();
				String[] cities = new String[len];
				for (int j = 0; j < len; j++)
					cities[j] = (String) arrayCity.get(j);
				citiesByProvince.put(province, cities);
				provinces[i] = province;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onAddressLocated(AddressLocation poiLocation) {
		// Null results are ignored; the lists are loaded before location is stored, so
		// applyLocation sees a location only after the lists exist.
		if (poiLocation != null) {
			super.onAddressLocated(poiLocation);
			loadCities();
			location = poiLocation;
		}
	}

	private void applyLocation() {
		// Until an address arrives, nothing is pushed to fragments.
		if (location != null) {
			String province = location.getProvince();
			String city = location.getCity();
			if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(province)) {
				// municipalities report the same name for province and city
				if (city.equals(province))
					city = location.getDistrict();
				if (currentFragment instanceof LocationAware) {
					LocationAware locationSensitive = (LocationAware) currentFragment;

					// The matched province is the key matchCity uses.
					province = matchProvince(province);
					city = matchCity(province, city);
					locationSensitive.setLocation(province, city);
				}
			}
		}
	}

	/**
	 * Returns the first entry the input contains while being longer, or the first entry that
	 * contains the input; with "Hubei" in the list, both "Hubei Province" and "Hube" give "Hubei".
	 * No match returns the input unchanged.
	 */
	private String matchProvince(String province) {
		for (int i = 0; i < provinces.length; i++) {
			String s = provinces[i];

			if ((province.length() > s.length() && province.contains(s))
					|| s.contains(province))
				return s;
		}
		return province;
	}

	/**
	 * Uses the same containment rules against the province's city list; an unknown province or no
	 * match returns the input.
	 */
	private String matchCity(String province, String distict) {
		String[] disticts = citiesByProvince.get(province);
		if (disticts != null) {
			for (int i = 0; i < disticts.length; i++) {
				String currentDistict = disticts[i];
				if (distict.length() > currentDistict.length()
						&& distict.contains(currentDistict))
					return currentDistict;
				if (currentDistict.contains(distict))
					return currentDistict;
			}
		}
		return distict;
	}

	@Override
	public void onBackPressed() {
		// The fragment may consume back, for example to step back within the flow.
		if (currentFragment instanceof BackInterceptable) {
			BackInterceptable h = (BackInterceptable) currentFragment;
			if (h.handleBack())
				return;
		}
		// Same 1300 ms double-press exit as on the status-choice screen.
		if (showLoginBtn) {
			if (!exitPending) {
				exitPending = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						exitPending = false;
					}
				}, 1300);
				Toast.makeText(this, R.string.notify_exit_program,
						Toast.LENGTH_SHORT).show();
			} else {
				setResult(RESULT_OK);
				super.onBackPressed();
				return;
			}
		} else
			super.onBackPressed();
	}

	@Override
	public void onLoginSuccess() {
        SharedPrefsHelper sph = new SharedPrefsHelper(this);
        sph.putBoolean("PKEY_BOOL_IS_SET_USER_INFO", true);
		setResult(finishResultCode);
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.register:
			StatisticsUtil.onEvent(NewbieProcessActivity.this, "TrackingChseStateRegister");
			LoginNavigator.startRegister(this, null, null, 10011);
			break;
		case R.id.login:
			StatisticsUtil.onEvent(NewbieProcessActivity.this, "TrackingGuidePageBtnLogin");
			LoginNavigator.startLogin(this, 10011);
			break;
		case R.id.close:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10011 && resultCode == RESULT_OK) {
			setResult(finishResultCode);
			finish();
		}
	}

	public void updateBottomBar() {
		// The bar shows only on tab 0 in login mode and the close button only on tab 0 otherwise;
		// other tabs show neither.
		bottomBar.setVisibility(currentTab == 0 && showLoginBtn ? View.VISIBLE
				: View.GONE);
		closeBtn.setVisibility(currentTab == 0 && !showLoginBtn ? View.VISIBLE
				: View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops cached references so a later onCreate starts with an empty map.
		if (fragments != null)
			fragments.clear();
	}
}
