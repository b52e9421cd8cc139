/*
 * Lists tags in an expandable list in two modes chosen by the "data_type" extra. In mode "3", the
 * device location or a city the user picks decides the city, and that city's guide categories fill
 * a single group. In modes "1" and "2", tags come from the tag list URL grouped by name, and the
 * list scrolls to the current group. Both modes report through one onResult2, which branches on
 * dataType rather than on the request flag. groups is shared with the adapter and keeps insertion
 * order.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseBDLocationActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.BaseVO;
import com.prinodor.mmbang.vo.WorkGuideCategoryVO;
import com.prinodor.mmbang.vo.WorkGuideVO;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddressLocation;
import unnamed.ApiUrls;
import unnamed.HttpRequest;
import unnamed.GuideApi;
import unnamed.NetworkUtils;
import unnamed.TagExpandableAdapter;

/**
 * 攻略 列表页
 */
public class EssentialTagCustomActivity extends BaseBDLocationActivity {

	private ExpandableListView listView;
	private TagExpandableAdapter adapter;

	/**
	 * Group name to tags; insertion order is the order the groups are shown in.
	 */
	private LinkedHashMap<String, ArrayList<TagVO>> groups;

	private TextView emptyText;

	/**
	 * Replaced by the extra in readIntentParams; it becomes null when the extra is absent, and
	 * then loadTags runs.
	 */
	private String dataType = "1";

	private int pageSize = 1000;
	private int startPage = 1;
	private boolean isLocating = false;
	private boolean isLocationTimedOut = false;

	private GuideApi cityRequest;

	private WorkGuideVO workGuide;
	
	private RelativeLayout locationLayout;
	private TextView locationText;
	/**
	 * Set from the located city or the city picker and mirrored into the application object.
	 */
	private String cityName = "";//城市名称
	private String cityCode = ""; //城市code
	private String savedCity = null;
	private MyApplication application;
	
	private boolean fromHome;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras are read and auto-locate is turned off before super.onCreate runs. Only mode
		// "3" keeps locating.
		setContentView(R.layout.activity_essential_tag_list);
		application = (MyApplication) getApplicationContext();
		readIntentParams();
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void readIntentParams() {
		dataType = getIntent().getStringExtra("data_type");
		fromHome=getIntent().getBooleanExtra("isFromHome", false);
		if (!"3".equals(dataType)) {
			disableAutoLocate();
		}
	}

	public void initViews() {
		groups = new LinkedHashMap<String, ArrayList<TagVO>>();
		listView = (ExpandableListView) findViewById(R.id.listView);
		locationLayout = (RelativeLayout) findViewById(R.id.rl_location);
		locationText = (TextView) findViewById(R.id.tv_location);

		emptyText = (TextView) findViewById(R.id.noneTipText);
		
		locationText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Request code 0; the picker gets the current city and the source "work_guide".
				startActivityForResult(new Intent(EssentialTagCustomActivity.this,CityChooseListActivity.class).putExtra("city_name", cityName).putExtra("city_code", cityCode).putExtra("from", "work_guide"),0);
			}
			
		});

		adapter = new TagExpandableAdapter(this, groups, listView);
		listView.setAdapter(adapter);

		findViewById(R.id.naviBar).setVisibility(View.GONE);

		// Mode "3" waits for a location before any request; the other modes load tags at once.
		if("3".equals(dataType))
		{
			showLoading();
			initCityLocation();
		}
		else
			loadTags();
	}

	public void initCityLocation()
	{
		// cityRequest is only created here, and both city paths that fetch guide lists use it.
		// Those paths are reached only in mode "3", which calls this method first.
		cityRequest = new GuideApi(channel);
		
		if (NetworkUtils.isNetworkAvailable(this)) {
			locationLayout.setVisibility(View.VISIBLE);
			//自动定位城市名称
			if (application.latitude == 0.0)
				locationText.setText("选择城市");
			else
				locationText.setText(application.cityName);
		}
	}
	
	public void loadTags()
	{
		locationLayout.setVisibility(View.GONE);
		
		showLoading();
		HttpRequest request = new HttpRequest(this);
		BaseResult result = new BaseResult();
		
		Bundle bundle = new Bundle();
		// The mode value doubles as the column id; "_from_" is sent only when opened from home.
		bundle.putString("column_id", dataType);
		if(fromHome)
			bundle.putString("_from_", "home");

		String url = channel + ApiUrls.tagListUrl;
		Handler handler = this.getDefaultHandler();
		request.setCacheEnabled(false);
		request.requestGet(url, 0, bundle, result, handler);
	}
	
	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
		super.onResult2(baseResult, flag, url, jsonResult, fromCache);
		hideAllStatusViews();

		if ("3".equals(dataType)) {
			try {
				workGuide = WorkGuideVO.buildFromJson(jsonResult);
				if (workGuide != null) {
					if (workGuide.success) {
						// Guide categories become tags. Each tag's id is its index in data, so the
						// adapter can map it back through workGuide.
						ArrayList<WorkGuideCategoryVO> data = workGuide.data;
						ArrayList<TagVO> list = new ArrayList<TagVO>();

						if (data.size() == 0) {
							emptyText.setVisibility(View.VISIBLE);
						} else {
							emptyText.setVisibility(View.GONE);
						}

						for (int i = 0; i < data.size(); i++) {
							WorkGuideCategoryVO vo = data.get(i);
							TagVO tvo = new TagVO();
							tvo.name = vo.cat;
							tvo.id = i;
							// Categories with an empty name are skipped but still use up an index,
							// e.g. ["A","","B"] gives ids 0 and 2.
							if(!"".equals(tvo.name))
								list.add(tvo);
						}

						// All categories go into one group keyed "", so each answer replaces the
						// previous group.
						groups.put("", list);
						adapter.setWorkGuide(workGuide);
						adapter.notifyDataSetChanged();
						for (int i = 0; i < groups.size(); i++) {
							listView.expandGroup(i);
						}
					} else {
						showToast(workGuide.message);
					}
				}
			} catch (Exception e) {
				// a response that is not a guide list carries the located city
				try {
					JSONObject json = new JSONObject(jsonResult);
					JSONObject jsonData = json.getJSONObject("data");
					cityCode = jsonData.getString("city_code");
					cityName = jsonData.getString("name");
					application.cityName = cityName;
		    		application.deviceId = cityCode;
					locationText.setText(cityName);
				
					showLoading();
					// Flag 1 fetches the guide list, whose answer comes back into the try block
					// above.
					cityRequest.fetchGuideList(this, cityCode, getDefaultHandler(), 1);
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				e.printStackTrace();
			}
		} else if ("1".equals(dataType) || "2".equals(dataType)) {
			int position = 0;
			boolean end = false;
			
			try {
				JSONObject json = new JSONObject(jsonResult);
				if (json.getBoolean("success")) {
					groups.clear();
					JSONObject jsonObj = json.getJSONObject("data");
					JSONArray items = jsonObj.getJSONArray("items");
					// current_id names the group the list should open on.
					int current_id = jsonObj.getInt("current_id");
					
					int len = items.length();
					for (int i = 0; i < len; i++) {
						JSONObject jsonItem = items.getJSONObject(i);
						String groupKey = jsonItem.getString("name");
						int id = jsonItem.getInt("id");
						JSONArray jsonList = jsonItem.getJSONArray("data");
						int l = jsonList.length();
						
						// end is set on the current group itself, so only the groups before it add
						// to position.
						if (current_id == id) {
							end = true;
						}
						
						if (!end) {
							int row;
							// Each earlier group counts one header row plus its tags three to a
							// row, rounded up. Groups of 4 and 3 tags before the current one give
							// (1+2)+(1+1)=5.
							if (l % 3 == 0) {
								row = l / 3;
							} else {
								row = l / 3 + 1;
							}
							
							position = position + row + 1;
						}
						
						ArrayList<TagVO> list = new ArrayList<TagVO>();
						for (int k = 0; k < l; k++) {
							JSONObject jsonI = jsonList.getJSONObject(k);
							TagVO tvo = new TagVO();
							tvo.id = jsonI.optInt("id");
							tvo.name = jsonI.optString("name");
							list.add(tvo);
						}
						groups.put(groupKey, list);
					}
				}
				// Also runs when success is false; groups is then left as it was.
				adapter.notifyDataSetChanged();
				for (int i = 0; i < groups.size(); i++) {
					listView.expandGroup(i);
				}
				
				listView.setSelection(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onErrorCode(int requestCode, int errorCode) {
		// The retry button repeats the mode's first step: the location path for "3", otherwise the
		// tag request.
		super.onErrorCode(requestCode, errorCode);
		Log.v("outtime", "网络异常");
		showErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("3".equals(dataType)) {
					showLoading();
					initCityLocation();
					// A retry after a network error needs an earlier location fix; addressLocation
					// is null until one arrives, so locating starts again instead.
					if (addressLocation != null) {
						uploadLocation(addressLocation.getLatitude(), addressLocation.getLongitude());
					} else {
						startLocation(shouldLocateOnCreate());
					}
				} else {
					loadTags();
				}
			}
		});
	}

	/**
	 * Latest fix from the base class, kept so a retry can resend it without locating again.
	 */
	private AddressLocation addressLocation;

	/**
	 * A non-static inner class, so each instance holds a reference to this activity.
	 */
	public class TagVO extends BaseVO {
		private static final long serialVersionUID = 1L;
		public int id;
		public String name;
	}

	@Override
	public void onAddressLocated(AddressLocation location) {
		super.onAddressLocated(location);
		// The fix is stored in every mode, but only mode "3" sends it on.
		addressLocation = location;
		if ("3".equals(dataType)) {
			uploadLocation(location.getLatitude(), location.getLongitude());
		}
	}

	@Override
	protected void onLocationRequested() {
		super.onLocationRequested();
		
	}

	@Override
	protected void onLocationTimeout() {
		super.onLocationTimeout();
		Log.v("outtime", "定位超过30秒");
		// After a timeout, the label falls back to the choose-city prompt and the retry starts
		// locating again.
		locationText.setText("选择城市");
		showErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLocation(shouldLocateOnCreate());
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 is the value of RESULT_CANCELED. Any request code is accepted as long as
		// data carries a city.
		if (resultCode == 0 && data != null){
			cityCode = data.getStringExtra("city_code");
			cityName = data.getStringExtra("city_name");
			application.cityName = cityName;
			application.deviceId = cityCode;
			locationText.setText(cityName);
			showLoading();
			// Loads the chosen city's guide list with flag 1, just as after a located city.
			cityRequest.fetchGuideList(this, cityCode, getDefaultHandler(), 1);
		}
	}
	
	@Override
	    public void onBackPressed() {
	        super.onBackPressed();  
	        finish();
	    }
}
