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
	private ArrayList<String> cityNames;
	private ArrayList<ArrayList<BangItemVO>> cityBangs;
	public HashMap<String, Integer> cityIndex = new HashMap<String, Integer>();
	/**
	 * Set by the broadcast and consumed in onResume, so any number of broadcasts while away cause
	 * one reload on return.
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
		// Must match the action string the sender broadcasts. The login screen sends
		// "REFERSH_RECVER", a different action, so login changes arrive through onLoginRefresh
		// instead.
		myIntentFilter.addAction("REFERSH_BANG_RECVER");
		registerReceiver(refreshReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (refreshReceiver != null) {
			// Pairs with the registration in onCreate; without it the receiver outlives the
			// activity.
			unregisterReceiver(refreshReceiver);
		}
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only flags; the reload waits for onResume so no request starts while the screen is
			// in the background.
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

		// The lists must exist before this line because the adapter is built from them.
		adapter = new BangMapAdapter(this, cityNames, cityBangs, listView);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);

		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				adapter.notifyDataSetChanged();
				// Returning false lets the list expand or collapse the group itself.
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
		// Caching is off so a reload after joining shows current membership.
		request.setCacheEnabled(false);
		// Request id 0 is the list load and 2 is a join; onRequestResult switches on this id and
		// ignores 0.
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
		// The retry always reloads the list, whatever requestCode failed.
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
		// Both are cleared because the list load shows the loading view and a join shows the
		// progress dialog.
		dismissProgressDialog();
		hideLoadingView();
		switch (id) {
		case 2:
			// 加入帮的结果
			try {
				JSONObject json = new JSONObject(jsonStr);
				// A missing "success" key throws JSONException, which is only printed, so no
				// message appears.
				if (json.getBoolean("success")) {
					f("已成功加入帮!".isEmpty() ? "" : "已成功加入帮!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
