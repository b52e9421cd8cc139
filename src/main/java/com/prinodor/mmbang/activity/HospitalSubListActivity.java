/*
 * Lists hospitals in pages, sorted by the "data_type" extra, near the user's located position or
 * the current city. Location callbacks drive loading: the first fix with no known city takes the
 * branch that calls uploadLocation, and the flag 255 response sets the city code, broadcasts it
 * under "LBS" and loads the list. Later fixes, pull-to-refresh and load-more call loadHospitalList
 * with the shared page, city code and coordinates. A broadcast receiver resets paging when the
 * city changes or a refresh is requested, and onResult2 parses list pages (flag 0) and join or
 * quit results (flag 1). Location progress is broadcast as "LBS" states 0, 1 and -1.
 */
package com.prinodor.mmbang.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseBDLocationActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddressLocation;
import unnamed.ApiUrls;
import unnamed.BaseRequestProxy;
import unnamed.HospitalAdapter;
import unnamed.StringUtil;

public class HospitalSubListActivity extends BaseBDLocationActivity implements PullListView.IPullListViewListener{
	
	private HospitalAdapter adapter;
	private PullListView listView ;
	private ArrayList<HospitalVO> hospitalList ;
	private int page = 1;
	private boolean hasMore;//加载分页
	/**
	 * Replaced in initViews by the "data_type" extra and later sent as the sort parameter.
	 */
	public String sortType = "grade";
	
	/**
	 * Stay 0 until onAddressLocated records a fix, so earlier requests send "0.0".
	 */
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * Empty until a city is set by a broadcast or the flag 255 response.
	 */
	private String cityCode = "";
	/**
	 * Set by either broadcast; once true, the next location fix loads the list directly instead of
	 * taking the uploadLocation branch.
	 */
	private boolean cityChanged = false;
	
	private BroadcastReceiver cityReceiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context,
				android.content.Intent intent) {
			// A CITY_CHANGE carrying the current city code is ignored; a new code clears the rows
			// at once.
			if(intent != null && intent.getAction().equals("CITY_CHANGE")){
			    if(!intent.getStringExtra("city_code").equals(cityCode)){
			    	cityCode = intent.getStringExtra("city_code");
				    hospitalList.clear();
				    adapter.notifyDataSetChanged();
					page=1;
					hasMore = false;
					cityChanged = true;
			    }
			}else if(intent != null && intent.getAction().equals("RESERFERSH_HOSPITAL_LIST")){
				page=1;
				hasMore = false;
				cityChanged = true;
			}
	 	};
	 };
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_sub_list);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("CITY_CHANGE");
		myIntentFilter.addAction("RESERFERSH_HOSPITAL_LIST");
		registerReceiver(cityReceiver, myIntentFilter);
		initViews();
		showListLoading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is swallowed so teardown continues.
		if(cityReceiver!=null){
			try{
				unregisterReceiver(cityReceiver);
			}catch(Exception e){
				
			}
		}
	}
	
	public void initViews(){
		hospitalList = new ArrayList<HospitalVO>();
		sortType = getIntent().getStringExtra("data_type");
		listView=(PullListView) this.findViewById(R.id.listView);
		setListView(listView);
		adapter = new HospitalAdapter(this,hospitalList,listView,null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 // position - 1 skips the pull-to-refresh header row; taps on the header or footer row
				 // are ignored.
				 int idx = position - 1;
				 // Header and footer rows map outside hospitalList and do nothing, e.g. position 0
				 // gives idx -1.
				 if(idx < 0 || idx >= hospitalList.size()){
					 return;
				 }
				 HospitalVO hv = hospitalList.get(idx);
				 Intent i = new Intent();
				 i.setClass(HospitalSubListActivity.this, HospitalDetailActivitGroup.class);
				 i.putExtra("hvo", hv);
				 HospitalSubListActivity.this.startActivity(i);
			}
		});

		listView.setPullListViewListener(this);
		listView.supportAutoLoad(true);
	}
	
	@Override
	public void onListViewRefresh() {
		page =1;
		loadHospitalList();
	}
	
	@Override
	public void onListViewLoadMore(int LoadType) {
		// Without more pages only the indicators stop; otherwise the next page is requested.
		if(!hasMore){
			finishListLoading();
		}else{
			page ++;
			loadHospitalList();
		}
	}
	
	public void finishListLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		listView.notifyLoadMore(hasMore);
	}
	
	public void showListLoading(){
		 listView.initLoading();
    }
	 
	/**
	 * Sends city, coordinates, sort and page; does not touch the list until the flag 0 response
	 * arrives.
	 */
	public void loadHospitalList() {
		BaseRequestProxy proxy = new BaseRequestProxy(this);
		BaseResult baseResult = new BaseResult();
		Bundle b = new Bundle();
		b.putString("city_code", cityCode);
		b.putString("lat", ""+latitude);
		b.putString("lng", ""+longitude);
		b.putString("sort", sortType);
		b.putString("page", String.valueOf(page));
		
		String url = channel + ApiUrls.hospitalListUrl;
		
		Handler handler = getDefaultHandler();				
		proxy.setAttachAuthId(false);
		proxy.requestGet(url, 0, b, baseResult, handler);
	}
	
	@Override
	protected void onResult2(BaseResult baseResult, int flag, String param,
			String jsonData, boolean isFromCache) {
		super.onResult2(baseResult, flag, param, jsonData, isFromCache);
		dismissProgressDialog();

		if(flag == 0){
			try {
				JSONObject jp = new JSONObject(jsonData);
				if (jp.getBoolean("success")) {
					// getBoolean and getJSONArray throw on a missing key, which jumps to the catch
					// and skips the rest of this branch.
					hasMore = jp.getBoolean("is_more");
					JSONArray arr = jp.getJSONArray("data");
					int sz = arr.length();
					
					// 0 = grade, 1 = distance, 2 = popularity
					int dataType = 0;
					if(sortType.equals("grade")){
						dataType = 0;
					}else if(sortType.equals("distance")){
						dataType = 1;
					}else if(sortType.equals("popularity")){
						dataType = 2;
					}
					
					// Only a first-page response clears existing rows; the '&' stops page 10 from
					// matching.
					if(param.contains("page=1&")){
						hospitalList.clear();
					}
					
					for (int i = 0; i < sz; i++) {
						JSONObject hos = arr.getJSONObject(i);;
						HospitalVO hv = new HospitalVO();
						hv.name = hos.getString("title");
						hv.city_code = hos.getString("city_code");
						hv.city_title = hos.getString("city_title");
						hv.distance = hos.getString("distance_desc");
						hv.level = hos.getString("level");
						hv.logoUrl = hos.getString("pics");
						// is_join is an integer flag: 1 means joined, anything else not.
						hv.is_joined = hos.getInt("is_join")==1;
						hv.id = hos.getInt("id");
						hv.circle_id = hos.getString("circle_id");
						hv.members = hos.getInt("members");
						
						hospitalList.add(hv);
					}
					adapter.setType(dataType);
					adapter.setHospitals(hospitalList);
					adapter.notifyDataSetChanged();
					finishListLoading();
				} else {
					showToast(jp.optString("message"));
					finishListLoading();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if(flag == 255){
			try {
				JSONObject jp = new JSONObject(jsonData);
				if(jp.getBoolean("success")){
					JSONObject data = jp.getJSONObject("data");
					
					cityCode = data.optString("city_code");
					
					sendBroadcast(new Intent("LBS").putExtra("lbs_state", 1)
							.putExtra("city_name", data.optString("name"))
							.putExtra("city_code", cityCode));
					
					loadHospitalList();
				}else{
					showToast(jp.optString("message"));
					finishListLoading();
				}	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(flag == 1){
			try {
				JSONObject jp = new JSONObject(jsonData);
				if(jp.getBoolean("success")){
					// Row index read back from the request parameters.
					int pos = StringUtil.getIntQueryParam(param, "position");;
					HospitalVO hv = hospitalList.get(pos);
					if(hv != null){
						// The parameters decide the direction: containing "join_circle" marks a
						// join, otherwise a quit.
						if(param.contains("join_circle")){
							showToast("加入成功!");
							hv.is_joined = true;
						}else{
							showToast("退出成功!");
							hv.is_joined = false;
						}
						adapter.notifyDataSetChanged();
					}
				}else{
					showToast(jp.optString("message"));
				}	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	protected void onListIdle() {
		super.onListIdle();	
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onAddressLocated(AddressLocation mMyLocation) {
		super.onAddressLocated(mMyLocation);
		
		this.latitude = mMyLocation.getLatitude();
		this.longitude = mMyLocation.getLongitude();
		// Only the first fix with no city and no broadcast-driven change calls uploadLocation;
		// every other fix reloads the current page.
		if(cityCode.equals("") && !cityChanged){
			uploadLocation(this.longitude, this.latitude);
		}else{
			loadHospitalList();
		}
	}

	@Override
	protected void onLocationRequested() {
		super.onLocationRequested();
		// lbs_state 0 announces a location request in progress; -1 below announces a timeout.
		sendBroadcast(new Intent("LBS").putExtra("lbs_state", 0));
	}

	@Override
	protected void onLocationTimeout() {
		super.onLocationTimeout();
		sendBroadcast(new Intent("LBS").putExtra("lbs_state", -1));
	}

}
