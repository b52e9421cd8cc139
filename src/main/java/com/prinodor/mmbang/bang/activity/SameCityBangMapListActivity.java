/*
 * Shows city groups in an expandable list, ordered by the reply's "citys" array, with the join and
 * detail flows of the age-based list plus event tracking. loadBangList requests all city groups
 * with flag 0, and joinBang sends a join with flag 2 after a login check. Both replies arrive in
 * onResult2, which branches on the flag. The "data" object holds a "citys" name array, a
 * "municipality" name array, and one array of groups for each city key. Placeholder slots are
 * created from "citys" first, so each city key fills the slot at its listed position whatever
 * order the keys arrive in. Broadcasts of "REFERSH_BANG_RECVER" queue a reload for the next
 * onResume.
 */
package com.prinodor.mmbang.bang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.BaseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BangProvinceAdapter;
import unnamed.BaseRequestProxy;

/**
 * 同城帮列表页面
 */
public class SameCityBangMapListActivity extends BaseActivity
{
	private ExpandableListView cityListView;
	
	private BangProvinceAdapter adapter;
	
	private ArrayList<String> cityNames;
	
	private ArrayList<ArrayList<BangItemVO>> cityBangs;
	
	/**
	 * Maps each name in "municipality" to its index in that array; it is never cleared here, so a
	 * later reply overwrites matching names and keeps the rest.
	 */
	public HashMap<String, Integer> cityIndexMap = new HashMap<String, Integer>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bang_map_same_city_list);
		initViews();
		loadBangList();
		
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("REFERSH_BANG_RECVER");
		registerReceiver(refreshReceiver, myIntentFilter);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if (this.refreshReceiver != null)
		{
			unregisterReceiver(this.refreshReceiver);
		}
	}
	
	/**
	 * Set by the receiver and cleared in onResume after the reload, so repeated broadcasts cause
	 * only one reload.
	 */
	boolean refreshNeeded;
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (refreshNeeded)
		{
			loadBangList();
			refreshNeeded = false;
		}
	}
	
	/**
	 * 刷新当前页面
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver()
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			refreshNeeded = true;
		}
	};
	
	/**
	 * 刷新当前页面
	 */
	@Override
	protected void refreshByManualLogin()
	{
		super.refreshByManualLogin();
		loadBangList();
	}
	
	/**
	 * 初始化界面组件
	 */
	public void initViews()
	{
		cityNames = new ArrayList<String>();
		cityBangs = new ArrayList<ArrayList<BangItemVO>>();
		cityListView = (ExpandableListView) findViewById(R.id.listView);
		rootView = (ViewGroup) findViewById(R.id.bang_content);
		
		// Naver bar
		setLeftButtonImages(R.drawable.navi_back, R.drawable.navi_back_pressed);
		showTitle("同城");
		
		adapter = new BangProvinceAdapter(this, cityNames, cityBangs, cityListView);
		cityListView.setAdapter(adapter);
		cityListView.setGroupIndicator(null);
	    
		cityListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, final long id)
			{
				// Returning false below keeps the default expand and collapse behaviour.
				adapter.notifyDataSetChanged();
				
				return false;
			}
		});
		
	}
	
	/**
	 * 加载_城市列表
	 */
	public void loadBangList()
	{
		showLoading();
		BaseRequestProxy request = new BaseRequestProxy(this);
		BaseResult result = new BaseResult();
		Bundle bundle = new Bundle();
		// The request has no parameters; flag 0 routes the reply to the default branch of
		// onResult2.
		String url = channel + ApiUrls.allCityBangsUrl;
		
		Handler handler = getDefaultHandler();
		request.setAttachAuthId(false);
		request.requestGet(url, 0, bundle, result, handler);
	}
	
	/**
	 * 加入同城帮
	 */
	public void joinBang(BangItemVO bi)
	{
		if (checkLogin())
		{
			showDefaultLoading();
			BaseRequestProxy request = new BaseRequestProxy(this);
			BaseResult result = new BaseResult();
			Bundle bundle = new Bundle();
			bundle.putString("bang_id", String.valueOf(bi._id));
			String url = channel + ApiUrls.joinBangUrl;
			Handler handler = getDefaultHandler();
			request.setAttachAuthId(false);
			request.requestGet(url, 2, bundle, result, handler);
			// Tracked once the request is issued, before its result is known.
			LogMetricsUtils.trackBangMapJoin(bi._id + "");
		}
	}
	
	/**
	 * 同城帮详情页面
	 */
	public void openBangDetail(BangItemVO bi)
	{
        Intent i = new Intent();
        i.setClass(SameCityBangMapListActivity.this, BangItemListActivityNew.class);
        i.putExtra("bangId", String.valueOf(bi._id));
        i.putExtra("bangTitle", bi.title);
        i.putExtra("bangIsJoined", bi.isJoined);
        i.putExtra("fromType", 0);
        SameCityBangMapListActivity.this.startActivity(i);
        LogMetricsUtils.trackBangMapDetail(bi._id + "");
	}
	
	@Override
	protected void onErrorCode(int requestCode, int errorCode)
	{
		super.onErrorCode(requestCode, errorCode);
		showErrorView(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				loadBangList();
			}
		});
	}
	
	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache)
	{
		super.onResult2(baseResult, flag, url, jsonResult, fromCache);
		
		dismissProgressDialog();
		hideAllStatusViews();
		
		switch (flag)
		{
			case 2 :
				try
				{
					JSONObject json = new JSONObject(jsonResult);
					if (json.getBoolean("success"))
					{
						showToast("已成功加入帮!");
						// 加入成功后重新刷新列表数据
						loadBangList();
						
						// 通知更新帮列表数据
						Intent i = new Intent("REFERSH_BANG_RECVER");
						sendBroadcast(i);
					}
					
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				
				break;
			
			default :
				try
				{
					JSONObject json = new JSONObject(jsonResult);
					
					cityNames.clear();
					cityBangs.clear();
					
					if (json.getBoolean("success"))
					{
						JSONObject jsonData = json.getJSONObject("data");
						int length;
						
						// Rebuilt for every reply; maps a city key to its slot in cityNames and
						// cityBangs.
						HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
						

						if (jsonData.has("citys"))
						{
							JSONArray jsonCitys = jsonData.getJSONArray("citys");
							length = jsonCitys.length();
							for (int i = 0; i < length; i++)
							{
								String s = jsonCitys.getString(i);
								indexMap.put(s, i);
								// Reserves an empty name and list for each listed city; with
								// "citys" ["B","A"] and keys arriving as A then B, A fills slot 1
								// and B fills slot 0.
								cityNames.add("");
								cityBangs.add(new ArrayList<BangItemVO>());
							}
						}
						
						if (jsonData.has("municipality"))
						{
							JSONArray jsonCitys = jsonData.getJSONArray("municipality");
							length = jsonCitys.length();
							
							for (int i = 0; i < length; i++)
							{
							    
								String s = jsonCitys.getString(i);
								cityIndexMap.put(s, i);
							}
						}
						
						// 按照城市信息字段依次取出
						Iterator iter = jsonData.keys();
						
						while(iter.hasNext())
						{
							String province = iter.next().toString();
							
							// These two keys hold name arrays, not group arrays, so they are not
							// treated as cities.
							if (province.equals("citys") || province.equals("municipality"))
							    continue;
							
							// A key not listed in "citys" is given a new group at the end of the
							// list.
							Integer listedPos = indexMap.get(province);
							if (listedPos == null)
							{
								// With two listed cities, the first unlisted key gets index 2, so
								// both lists grow together and stay aligned.
								listedPos = cityBangs.size();
								indexMap.put(province, listedPos);
								cityNames.add("");
								cityBangs.add(new ArrayList<BangItemVO>());
							}
							int pos = listedPos;
							// A city listed in "citys" that has no key of its own keeps an empty
							// name and an empty list.
							cityNames.set(pos, province);
							
							JSONArray jsonBangs = jsonData.getJSONArray(province);
							length = jsonBangs.length();
							
							// 转化每个分组下的同城帮列表
							ArrayList<BangItemVO> bangList = new ArrayList<BangItemVO>();
							
							for (int j = 0; j< length; j++)
							{
								JSONObject bang = jsonBangs.getJSONObject(j);
								BangItemVO bi = new BangItemVO();
								bi.topics = bang.getInt("topics");
								bi.title = bang.getString("title");
								bi._id = bang.getInt("_id");
								bi.members = bang.getInt("members");
								
								if (bang.has("online"))
								{
									bi.online = bang.getInt("online");
								}
								
								JSONObject jsonIcon = bang.getJSONObject("icons");
								if (jsonIcon.has("w100"))
								{
									bi.icons100 = jsonIcon.getString("w100");
								}
								
								if (jsonIcon.has("w64"))
								{
									bi.icons64 = jsonIcon.getString("w64");
								}
								
								if (bang.has("is_join"))
								{
									int joinFlag = bang.getInt("is_join");
									bi.isJoined = joinFlag == 1 ? true : false;
								}
								if (bang.has("can_join"))
								{
									int canJoinFlag = bang.getInt("can_join");
									bi.canJoin = canJoinFlag;
									
								}
								
								bi.desc = bang.getString("desc");
								bangList.add(bi);
							}
							
							// Replaces the placeholder list at the city's slot.
							cityBangs.set(pos, bangList);
							
						}
						// 更新数据
						adapter.notifyDataSetChanged();
						
					}
					else
					{
						// The server's message is shown when success is false; the lists were
						// already cleared above.
						showToast(json.getString("message"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				// A failed or broken reply has emptied or partly refilled the lists.
				adapter.notifyDataSetChanged();
		}
		
	}
	
}
