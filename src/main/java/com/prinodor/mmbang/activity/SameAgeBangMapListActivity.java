/*
 * Shows same-age bangs as an expandable list grouped under titles from the server reply, and lets
 * the user join a bang or open it. loadBangs fetches the list with request code 0, and joinBang
 * sends a join with code 2. onRequestFinished branches on that code: it rebuilds the two parallel
 * lists for the list reply and reloads after a successful join. A REFERSH_BANG_RECVER broadcast
 * only sets needRefresh, and the reload happens at the next onResume.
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
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BangMapListAdapter;
import unnamed.ApiUrls;
import unnamed.HttpRequest;

public class SameAgeBangMapListActivity extends BaseActivity {

	private ExpandableListView listView;
	private BangMapListAdapter adapter;

	/**
	 * Parallel lists in which groupTitles.get(k) heads bangGroups.get(k). Both are cleared and
	 * refilled in place, never replaced, before notifyDataSetChanged.
	 */
	private ArrayList<String> groupTitles;
	private ArrayList<ArrayList<BangItemVO>> bangGroups;

	/**
	 * Set by the broadcast receiver and cleared by onResume after it reloads.
	 */
	boolean needRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_bang_map_same_city_list);
		initViews();
		loadBangs();
		
		// Registered here and unregistered in onDestroy, so the receiver lasts as long as the
		// activity.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("REFERSH_BANG_RECVER");
		registerReceiver(refreshReceiver, myIntentFilter);
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			needRefresh = true;
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) {
			this.unregisterReceiver(refreshReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) {
			loadBangs();
			needRefresh = false;
		}
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		loadBangs();
	}

	public void initViews() {
		groupTitles = new ArrayList<String>();
		bangGroups = new ArrayList<ArrayList<BangItemVO>>();

		listView = (ExpandableListView) findViewById(R.id.listView);
		contentLayout = (ViewGroup) findViewById(R.id.bang_content);
		setLeftNaviButton(R.drawable.navi_back, R.drawable.navi_back_pressed);
		setNaviTitle("同龄宝宝");

		adapter = new BangMapListAdapter(this, groupTitles, bangGroups, listView);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
		// Refreshes the adapter and returns false, so the default expand or collapse still
		// happens.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				adapter.notifyDataSetChanged();
				return false;
			}
		});
	}

	public void loadBangs() {
		showLoadingView();
		HttpRequest request = new HttpRequest(this);
		BaseResult result = new BaseResult();
		Bundle bundle = getBaseParams();
		// The bangId extra selects the category, which is sent as catid.
		bundle.putString("catid", String.valueOf(getIntent().getStringExtra("bangId")));
		String url = serverUrl + ApiUrls.SAME_AGE_BANG_LIST;
		Handler handler = getHandler();
		request.setCacheEnabled(false); //不缓存
		// Request code 0 falls into the default branch of onRequestFinished.
		request.get(url, 0, bundle, result, handler);
	}
	
	public void joinBang(BangItemVO bi) {
		// Does nothing unless checkLogin passes. Code 2 marks the reply as a join result.
		if(checkLogin()) {
			showLoadingDialog();
			HttpRequest request = new HttpRequest(this);
			BaseResult result = new BaseResult();
			Bundle bundle = getBaseParams();
			bundle.putString("bang_id", String.valueOf(bi._id));
			String url = serverUrl + ApiUrls.JOIN_BANG;
			Handler handler = getHandler();
			request.setCacheEnabled(false); //不缓存
			request.get(url, 2, bundle, result, handler);
		}
	}

	/**
	 * Opens BangItemListActivity for the bang, passing its id as a string along with its title and
	 * joined flag.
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
		// Any failed request, whether list or join, replaces the content with a retry view that
		// reloads the list.
		showRetryView(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadBangs();
			}
		});
	}

	@Override
	protected void onRequestFinished(BaseResult baseResult, int resultCode, String url, String jsonText, boolean fromCache) {
		super.onRequestFinished(baseResult, resultCode, url, jsonText, fromCache);
		
		dismissLoadingDialog();
		hideLoadingView();
		
		switch (resultCode) {
		case 2:
			try {
				JSONObject json = new JSONObject(jsonText);
				if (json.getBoolean("success")) {
					showToast("已成功加入帮!");
					// Reloads at once and also broadcasts REFERSH_BANG_RECVER. This activity's own
					// receiver hears it too, so the next onResume reloads once more.
					loadBangs();
					Intent intent = new Intent("REFERSH_BANG_RECVER");
					sendBroadcast(intent);
				} else {
					showToast(json.getString("message"));
					JSONObject jsonData = json.optJSONObject("data");
					if (jsonData != null) {
						// A data.type of 1 means the user has no baby, and the dialog offers
						// BabyEditActivity with action 1.
						int type = jsonData.optInt("type");
						if (type == 1) {
							new AlertDialog.Builder(this)
							.setMessage("你还没有宝宝，不能加入该帮哦~")
							.setPositiveButton("添加宝宝", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent i = new Intent();
									i.setClass(SameAgeBangMapListActivity.this, BabyEditActivity.class);
									i.putExtra("action", 1);
									startActivity(i);
									dialog.dismiss();
								}
							})
							.setNegativeButton("暂不添加", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			try {
				JSONObject json = new JSONObject(jsonText);
				// Cleared before the success check, so an unsuccessful reply leaves the list
				// empty.
				groupTitles.clear();
				bangGroups.clear();
				if (json.getBoolean("success")) {
					JSONArray jsonData = json.getJSONArray("data");
					int size = jsonData.length();
					for (int i = 0; i < size; i++) {
						JSONObject jsonObj = jsonData.getJSONObject(i);
						// Each element of data is an object whose keys are group titles, each
						// mapped to an array of bangs. For example, [{A:[b1,b2]},{B:[b3]}] yields
						// titles A and B with groups of two and one.
						Iterator iter = jsonObj.keys();
						while (iter.hasNext()) {
							String groupTitle = iter.next().toString();
							groupTitles.add(groupTitle);
							JSONArray jsonBangs = jsonObj.getJSONArray(groupTitle);
							int size_ = jsonBangs.length();
							ArrayList<BangItemVO> bangList = new ArrayList<BangItemVO>();
							for (int j = 0; j < size_; j++) {
								JSONObject bang = jsonBangs.getJSONObject(j);
								BangItemVO bi = new BangItemVO();
								// topics, title, _id, members, icons and desc are required. A
								// missing one throws JSONException and ends parsing with the
								// groups added so far.
								bi.topics = bang.getInt("topics");
								bi.title = bang.getString("title");
								bi._id = bang.getInt("_id");
								bi.members = bang.getInt("members");
								if (bang.has("online")) {
									bi.online = bang.getInt("online");
								}
								JSONObject jsonIcon = bang.getJSONObject("icons");
								if (jsonIcon.has("w100")) {
									bi.icons100 = jsonIcon.getString("w100");
								}

								if (jsonIcon.has("w64")) {
									bi.icons64 = jsonIcon.getString("w64");
								}

								// is_join 1 marks the bang as joined, while can_join is kept as
								// the raw number.
								if (bang.has("is_join")) {
									int isJoinValue = bang.getInt("is_join");
									bi.isJoined = (isJoinValue == 1);
								}

								if (bang.has("can_join")) {
									int canJoinValue = bang.getInt("can_join");
									bi.canJoin = canJoinValue;
								}

								bi.desc = bang.getString("desc");
								bangList.add(bi);
							}
							bangGroups.add(bangList);
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					showToast(json.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after the catch as well, so a parse failure still redraws whatever was built.
			adapter.notifyDataSetChanged();
			break;
		}
	}
}
