/*
 * Hosts a list of bang categories beside a content area in which each row index gets its own
 * fragment. The fragment is created on first selection, cached in fragments by index and tagged
 * "TAB"+index so it can be found again after recreation. Selecting a row switches tabs by hiding
 * every other cached fragment; tab 4 holds the hospital fragment and alone shows a city button in
 * the navigation bar. Location callbacks from the base class record and upload coordinates, city
 * picks come back through onActivityResult, and replies of type 255 fill in the city and refresh
 * the hospital fragment.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseBDLocationActivity;
import com.prinodor.mmbang.sdk.location.MMBLocationFailType;
import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.BaseResult;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HospitalListTabFragment;
import unnamed.BangTitleAdapter;
import unnamed.BangListFragment;
import unnamed.BangProvinceFragment;
import unnamed.BangSameCityFragment;
import unnamed.AddressLocation;
import unnamed.AppPreferences;

public class BangMapActivityNew extends BaseBDLocationActivity {
	
	private ListView listView;
    private BangTitleAdapter listAdapter;
    private HashMap<Integer, Fragment> fragments;
    /**
     * Index of the visible tab. switchTab still reads the old value to pause that fragment before
     * showTab overwrites it.
     */
    private int currentTab;

	/**
	 * Rows 0 to 2 read their own slot (60, 1, 6), and rows 3 and 4 read none. Rows 5 to 8 read one
	 * slot back, so row 5 gets id 2 and row 8 gets id 5.
	 */
	private int[] bangIds = new int[] { 60, 1, 6, -1, 2, 3, 4, 5 };
	
	public double latitude = 0;
	public double longitude = 0;
	/**
	 * Stays empty until the user picks a city or a type 255 reply supplies one; the location
	 * callbacks change the button text only while it is empty.
	 */
	public String cityCode = "";
	public String cityName = "";
	public String pendingCityCode = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bang_map);
		initViews();
		showFirstTab();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Re-shows the current tab's fragment and calls its onResume by hand.
		Fragment frag = fragments.get(currentTab);
		if(frag != null){
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.show(frag);
			ft.commitAllowingStateLoss();
			frag.onResume();
		}
	}

	public void initViews() {
		setLeftButtonResource(R.drawable.ic_cost_back);
		showTitle("全部帮");
		
		listView = (ListView)findViewById(R.id.listView);
		listAdapter = new BangTitleAdapter(this);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				listAdapter.setSelectedPosition(position);
				switchTab(position);
				currentTab = position;
			}
		});
	}
	
	protected void showFirstTab() {
    	currentTab = 0;
    	if (fragments == null) {
            fragments = new HashMap<Integer, Fragment>();
        }
    	
    	FragmentManager fm = getSupportFragmentManager();
    	// Tabs restored under their tags after recreation are taken back, as in switchTab.
    	for (int i = 0; i <= 8; i++) {
    		Fragment restored = fm.findFragmentByTag("TAB" + i);
    		if (restored != null) {
    			fragments.put(i, restored);
    		}
    	}
        Fragment frag = fragments.get(currentTab);
        FragmentTransaction ft = fm.beginTransaction();
        // Without a restored tab 0, a new list fragment for id 60 is added; otherwise the restored
        // one is shown and every other restored tab is hidden.
        if (frag == null) {
        	BangListFragment f = new BangListFragment();
            f.setBangArguments(String.valueOf(bangIds[0]), true);
            ft.add(R.id.content, f, "TAB" + currentTab);
            ft.commitAllowingStateLoss();
            fragments.put(currentTab, f);
        } else {
        	showTab(ft, currentTab, true);
        	ft.commitAllowingStateLoss();
        }
	 }

	private void switchTab(int index) {
		// Lookup order is the cache, then the fragment manager by tag, then a new fragment for the
		// index; indices above 8 create nothing.
		if(fragments.get(index) == null){
			FragmentManager fm = getSupportFragmentManager();
			Fragment fragment = fm.findFragmentByTag("TAB" + index);
			if(fragment != null){
				fragments.put(index, fragment);
			}else{
				switch (index) {
				case 0:
				case 1:{
					BangListFragment f = new BangListFragment();
					f.setBangArguments(String.valueOf(bangIds[index]), true);
					fragments.put(index, f);
				}
				break;
				case 2:{
					BangSameCityFragment bangTopicFragment = new BangSameCityFragment();
					bangTopicFragment.setBangId(String.valueOf(bangIds[index]));
					fragments.put(index, bangTopicFragment);
				}
				break;
				case 3:{
					BangProvinceFragment bangMemberFragment = new BangProvinceFragment();
					fragments.put(index, bangMemberFragment);
				}
				break;
				case 4:{
					HospitalListTabFragment f = new HospitalListTabFragment();
					// Passes the last recorded coordinates, which are still 0,0 if no location has
					// arrived yet.
					f.putLocationArgs(latitude, longitude, true);
					fragments.put(index, f);
				}
				break;
				case 5:
				case 6:
				case 7:
				case 8:{
					// the city tab at index 4 shifts the remaining bang ids by one
					BangListFragment f = new BangListFragment();
					f.setBangArguments(String.valueOf(bangIds[index - 1]), true);
					fragments.put(index, f);
				}
				break;
				default:
					break;
				}
			}
		}

		Fragment frag = fragments.get(index);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        
        // The outgoing fragment is paused by hand; choosing the same row again pauses and then
        // resumes that fragment.
        fragments.get(currentTab).onPause();
        
        // An already added fragment is resumed and shown. A new one is added under its tag and
        // only the others are hidden, since an added fragment is visible by default.
        if (frag.isAdded()) {
        	frag.onResume();
            showTab(ft, index, true);
        } else {
            ft.add(R.id.content, frag, "TAB" + index);
            showTab(ft, index, false);
        }

        ft.commitAllowingStateLoss();  
        updateRightButton(index);
	}
	
	private void updateRightButton(int index){
		// Tab 4 shows the app-wide city name with its icon, or a prompt without the icon when none
		// is set; every other tab hides the button.
		if(index == 4){
			if(TextUtils.isEmpty(getApp().cityName))
				setRightButton("选择城市", false);
			else
				setRightButton(getApp().cityName,true);
		}else
			hideRightButton();
	}

    private void showTab(FragmentTransaction ft, int showIndex, boolean show) {
    	Set<Integer> keys = fragments.keySet();
        // Hides every cached fragment except showIndex; show=false leaves the target untouched for
        // callers that have just added it.
        for (Integer i : keys) {
            Fragment f = fragments.get(i);
            if (showIndex == i) {
                if (show) {
                    ft.show(f);
                }
            } else {
                ft.hide(f);
            }
        }
        currentTab = showIndex;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragments != null) {
            fragments.clear();
        }
    }

	@Override
	protected void onLocationRequested() {
		super.onLocationRequested();
		// The status text appears only while no city is chosen and the hospital tab is visible, so
		// a chosen city name is never overwritten.
		if(cityCode.equals("") && currentTab == 4)setRightButton("定位中...",false);
	}

	@Override
	protected void onAddressLocated(AddressLocation positionLocation) {
		super.onAddressLocated(positionLocation);
		latitude = positionLocation.getLatitude();
		longitude = positionLocation.getLongitude();
		// The coordinates are kept for the hospital fragment's creation and then uploaded.
		uploadLocation(longitude, latitude);
	}

	@Override
	protected void onLocationFailed(MMBLocationFailType failedType) {
		super.onLocationFailed(failedType);
		if(cityCode.equals("") && currentTab == 4)setRightButton("选择城市", false);
	}

	public void setRightButton(String title, boolean show) {
		View navibar = findViewById(R.id.naviBar);
		if (navibar != null) {
			TextView tv = (TextView) navibar.findViewById(R.id.rightBtnText);
			tv.setVisibility(View.VISIBLE);
			tv.setText(title);
			// show toggles only the icon; the text and the button are always made visible.
			navibar.findViewById(R.id.rightBtnImg).setVisibility(show ? View.VISIBLE : View.GONE);
			navibar.findViewById(R.id.rightBtn).setVisibility(View.VISIBLE);
		}
	}

	public void hideRightButton() {
		View navibar = findViewById(R.id.naviBar);
		if (navibar != null) {
			navibar.findViewById(R.id.rightBtnText).setVisibility(View.INVISIBLE);
			navibar.findViewById(R.id.rightBtnImg).setVisibility(View.INVISIBLE);
			navibar.findViewById(R.id.rightBtn).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onRightNaviBtnClick(View v) {
		super.onRightNaviBtnClick(v);
		startActivityForResult(new Intent(this, CityChooseListActivity.class).putExtra("city_name", cityName).putExtra("city_code", pendingCityCode), 0);
	}

	public void refreshLocation(){
		startLocation(false);
	}
	
	public void dispatchBangInfo(BangItemVO bi) {
		// Routes the call to the current tab only when it is a same-city or province fragment; any
		// other tab ignores it.
		Fragment frag = fragments.get(currentTab);
		if (frag instanceof BangSameCityFragment) {
			BangSameCityFragment f = (BangSameCityFragment) frag;
			f.openBangList(bi);
		} else if (frag instanceof BangProvinceFragment) {
			BangProvinceFragment f = (BangProvinceFragment) frag;
			f.openBangList(bi);
		}
	}
	
	public void selectListItem(int pos) {
		Fragment frag = fragments.get(currentTab);
		if (frag instanceof BangListFragment) {
			BangListFragment f = (BangListFragment) frag;
			f.joinBang(pos);
		}
	}
	
	public void dispatchBangItemClick(BangItemVO bi) {
		// Uses the same routing as dispatchBangInfo but calls joinBang.
		Fragment frag = fragments.get(currentTab);
		if (frag instanceof BangSameCityFragment) {
			BangSameCityFragment f = (BangSameCityFragment) frag;
			f.joinBang(bi);
		} else if (frag instanceof BangProvinceFragment) {
			BangProvinceFragment f = (BangProvinceFragment) frag;
			f.joinBang(bi);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 0 with data counts. The chosen city replaces cityCode, and if the
		// hospital tab is current its lists are cleared and reloaded.
		if(resultCode == 0 && data != null){
			cityCode = data.getStringExtra("city_code");
			cityName = data.getStringExtra("city_name");
			if(currentTab == 4)setRightButton(cityName,true);
			if(fragments.get(currentTab) instanceof HospitalListTabFragment){
				HospitalListTabFragment f = (HospitalListTabFragment) fragments.get(currentTab);
				f.clearLists();
				f.refreshList();
			}
		}
	}
	
	@Override
	protected void onResult2(BaseResult baseResult, int result_type, String url,
            String data, boolean cache) {
		super.onResult2(baseResult, result_type, url, data, cache);
		
		switch(result_type){
		case 255:{
			try {
				JSONObject json = new JSONObject(data);
				if (json.getBoolean("success")) {
					JSONObject json_city = json.getJSONObject("data");
					// City data is applied only while no city is chosen; a reply after the user
					// picked one changes neither cityCode nor the button.
					if(cityCode.equals("")){
						cityCode = json_city.optString("city_code");
						if(currentTab == 4)setRightButton(json_city.optString("name"),true);
						String info = AppPreferences.getString(getApplicationContext(),"BD_Location_Info");
						// With no stored location info, a new location request starts. Otherwise,
						// stored info with an empty city is rewritten with the app's coordinates,
						// this city name and the current time in milliseconds.
						if(TextUtils.isEmpty(info)){
							refreshLocation();
						}else{
							try {
								JSONObject json_info = new JSONObject(info);
								// getString throws when bd_city is absent, so such info goes to
								// the catch below and is left unchanged.
								if(TextUtils.isEmpty(json_info.getString("bd_city"))){
									JSONObject object = new JSONObject();
									try {
										object.put("bd_longitude", getApp().longitude);
										object.put("bd_latitude", getApp().latitude);
										object.put("bd_city", json_city.optString("name"));
										object.put("save_time", new Date().getTime());
										AppPreferences.putString(getApplicationContext(), "BD_Location_Info", object.toString());
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					}
					// The hospital tab refreshes on every successful reply, whether or not the
					// city was just set.
					if(fragments.get(currentTab) instanceof HospitalListTabFragment){
						HospitalListTabFragment f = (HospitalListTabFragment) fragments.get(currentTab);
						f.refreshList();
					}
				} else {
					showToast(json.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		break;
		default:
			break;
		}
		
		
	}

}
