/*
 * Shows the same-city bangs as an expandable list grouped by province and loads them from the
 * server. loadBangList sends request id 0. onRequestResult then clears and refills cityNames and
 * cityBangs in place, since these are the same list instances handed to the adapter in initViews,
 * and notifies the adapter. joinBang posts request id 2, and openBangDetail opens
 * BangItemListActivity. The broadcast receiver only sets needsRefresh, so the list reloads once,
 * on the next onResume.
 */
package com.prinodor.mmbang.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.BaseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BangMapAdapter;
import unnamed.ApiUrls;
import unnamed.HttpRequest;

/**
 * 同城帮列表
 */
public class SameCityBangMapListActivity extends BaseActivity {

	private ExpandableListView listView;
	private BangMapAdapter adapter;
	/**
	 * Parallel to cityBangs: group i is titled cityNames.get(i) and its children are
	 * cityBangs.get(i). Both lists are cleared and refilled, never replaced, so the adapter keeps
	 * seeing them.
	 */
	private ArrayList<String> cityNames;
	private ArrayList<ArrayList<BangItemVO>> cityBangs;
	/**
	 * Maps each name in the response's "municipality" array to its position in that array. It is
	 * never cleared here, so names from earlier loads stay, and repeated names are overwritten.
	 */
	public HashMap<String, Integer> cityIndex = new HashMap<String, Integer>();
	/**
	 * Set from the broadcast and read in onResume, so any number of broadcasts while the screen is
	 * hidden cause one reload on return.
	 */
	boolean needsRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bang_map_same_city_list);
		initViews();
		loadBangList();

		// 监听加入帮的广播
		IntentFilter myIntentFilter = new IntentFilter();
		// The action string must match the sender's exactly. Registration here is paired with
		// unregisterReceiver in onDestroy.
		myIntentFilter.addAction("REFERSH_BANG_RECVER");
		registerReceiver(refreshReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			needsRefresh = true;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// 加入新的帮后的返回刷新列表
		if (needsRefresh) {
			loadBangList();
			needsRefresh = false;
		}
	}

	@Override
	protected void onLoginRefresh() {
		super.onLoginRefresh();
		loadBangList();
	}

	public void initViews() {
		cityNames = new ArrayList<String>();
		cityBangs = new ArrayList<ArrayList<BangItemVO>>();

		listView = (ExpandableListView) findViewById(R.id.listView);
		contentLayout = (ViewGroup) findViewById(R.id.bang_content);

		// 设置头部
		setLeftButton(R.drawable.navi_back, R.drawable.navi_back_pressed);
		setTitleText("同城");

		adapter = new BangMapAdapter(this, cityNames, cityBangs, listView);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);

		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false lets the list expand or collapse the group itself; the notify
				// redraws the group views.
				adapter.notifyDataSetChanged();
				return false;
			}
		});

	}

	/**
	 * 获取同城帮列表
	 */
	public void loadBangList() {
		showLoadingView();
		HttpRequest request = new HttpRequest(this);
		BaseResult result = new BaseResult();
		Bundle bundle = getBaseParams();
		String url = baseUrl + ApiUrls.SAME_CITY_BANGS;
		
		Handler handler = getHandler();
		// With caching off, every reload goes to the server.
		request.setCacheEnabled(false);
		// Request id 0 is the list load and 2 is a join; onRequestResult switches on this id.
		request.sendRequest(url, 0, bundle, result, handler);
	}

	/**
	 * 加入帮
	 */
	public void joinBang(BangItemVO bi) {
		if (checkLogin()) {
			showProgressDialog();
			HttpRequest request = new HttpRequest(this);
			BaseResult result = new BaseResult();
			Bundle bundle = getBaseParams();
			bundle.putString("bang_id", String.valueOf(bi._id));
			String url = baseUrl + ApiUrls.JOIN_BANG;
			Handler handler = getHandler();
			request.setCacheEnabled(false);
			request.sendRequest(url, 2, bundle, result, handler);
		}
	}

	/**
	 * 进入帮详细
	 */
	public void openBangDetail(BangItemVO bi) {
		Intent i = new Intent();
		i.setClass(this, BangItemListActivity.class);
		i.putExtra("bangId", String.valueOf(bi._id));
		i.putExtra("bangTitle", bi.title);
		i.putExtra("bangIsJoined", bi.isJoined);
		i.putExtra("fromType", 0);
		startActivity(i);
	}

	@Override
	protected void onRequestError(int requestCode, int errorCode) {
		super.onRequestError(requestCode, errorCode);
		// The retry listener reloads the list for either request code, including a failed join.
		setRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadBangList();
			}
		});
	}

	@Override
	protected void onRequestResult(BaseResult baseResult, int id, String transVo, String jsonStr, boolean quaryCache) {
		super.onRequestResult(baseResult, id, transVo, jsonStr, quaryCache);
		// Both indicators are dismissed for every id, because only one of them may be showing.
		dismissProgressDialog();
		hideLoadingView();
		switch (id) {
		case 2:
			// 加入帮的结果
			try {
				JSONObject json = new JSONObject(jsonStr);
				if (json.getBoolean("success")) {
					// Only a success message is shown. The list and isJoined are not updated here,
					// so they change only on a later reload.
					f("已成功加入帮!".isEmpty() ? "" : "已成功加入帮!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			// 同城帮列表: "citys" fixes each province's place, "municipality" fills cityIndex, and
			// every other key is a province with its bangs.
			try {
				JSONObject json = new JSONObject(jsonStr);
				// Cleared before the success check, so a failed response leaves an empty list
				// after the notify below.
				cityNames.clear();
				cityBangs.clear();
				if (json.getBoolean("success")) {
					JSONObject jsonData = json.getJSONObject("data");
					// Example: citys ["A","B"] gives indexMap {A:0, B:1} and two empty placeholder
					// slots, which fixes the group order before the data keys are read.
					HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
					JSONArray jsonCitys = jsonData.optJSONArray("citys");
					for (int i = 0; jsonCitys != null && i < jsonCitys.length(); i++) {
						indexMap.put(jsonCitys.getString(i), i);
						cityNames.add("");
						cityBangs.add(new ArrayList<BangItemVO>());
					}
					JSONArray jsonMunicipality = jsonData.optJSONArray("municipality");
					for (int i = 0; jsonMunicipality != null && i < jsonMunicipality.length(); i++) {
						cityIndex.put(jsonMunicipality.getString(i), i);
					}
					Iterator iter = jsonData.keys();
					while (iter.hasNext()) {
						String province = iter.next().toString();
						if (province.equals("citys") || province.equals("municipality"))
							continue;
						Integer pos = indexMap.get(province);
						if (pos == null) {
							// A province missing from "citys" is appended after the placeholders.
							// For example, key "C" gets pos 2. Such provinces follow the order
							// returned by keys().
							pos = cityBangs.size();
							indexMap.put(province, pos);
							cityNames.add("");
							cityBangs.add(new ArrayList<BangItemVO>());
						}
						// A "citys" entry with no matching key keeps an empty name and an empty
						// bang list.
						cityNames.set(pos, province);
						JSONArray jsonBangs = jsonData.getJSONArray(province);
						ArrayList<BangItemVO> bangList = new ArrayList<BangItemVO>();
						for (int j = 0; j < jsonBangs.length(); j++) {
							JSONObject bang = jsonBangs.getJSONObject(j);
							BangItemVO bi = new BangItemVO();
							bi.topics = bang.getInt("topics");
							bi.title = bang.getString("title");
							bi._id = bang.getInt("_id");
							bi.members = bang.getInt("members");
							// Optional fields fall back to the BangItemVO defaults. A missing
							// required field throws JSONException, which is caught below, so
							// parsing stops and the groups filled so far stay.
							bi.online = bang.optInt("online", bi.online);
							JSONObject jsonIcon = bang.getJSONObject("icons");
							bi.icons100 = jsonIcon.optString("w100", bi.icons100);
							bi.icons64 = jsonIcon.optString("w64", bi.icons64);
							if (bang.has("is_join")) {
								// Only the value 1 counts as joined; if the key is absent, the
								// default is kept.
								bi.isJoined = bang.getInt("is_join") == 1;
							}
							bi.canJoin = bang.optInt("can_join", bi.canJoin);
							bi.desc = bang.getString("desc");
							bangList.add(bi);
						}
						cityBangs.set(pos, bangList);
					}
				} else {
					showToast(json.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after success, failure and parse errors alike, so the list always shows the
			// current contents.
			adapter.notifyDataSetChanged();
			break;
		}
	}
}
