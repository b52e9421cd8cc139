/*
 * Shows the bangs of one category, whose id comes from the launching intent, and lets the user
 * open a bang or join it. loadBangs sends a GET with request flag 0 and joinBang sends one with
 * flag 2. Both replies come back through handleResult, which switches on that flag. After a
 * successful join the screen reloads and broadcasts "REFERSH_BANG_RECVER". This screen also
 * listens for that action. Its receiver only sets needRefresh, and onResume then reloads once and
 * clears the flag.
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
import android.widget.AdapterView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.engine.AsyncImgLoadEngine;
import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BangListAdapter;
import unnamed.HttpRequest;

/**
 * 帮地图列表页面
 * 
 */
public class BangMapListActivity extends BaseActivity {
	private BangListAdapter adapter;
	private PullListView pullListView;
	private ArrayList<BangItemVO> bangItems;
	/**
	 * Set by refreshReceiver and cleared in onResume after a reload, so any number of broadcasts
	 * before the next resume cause a single reload. The screen's own broadcast after a join also
	 * sets it, so the next resume reloads again.
	 */
	private boolean needRefresh = false;
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			needRefresh = true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bang_map_list);
		initViews();
		loadBangs();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("REFERSH_BANG_RECVER");
		// The action string must match the one sent in handleResult character for character, or
		// the receiver never fires; the registration is undone in onDestroy.
		registerReceiver(refreshReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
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
	protected void reload() {
		super.reload();
		loadBangs();
	}

	/**
	 * 初始化界面
	 */
	public void initViews() {
		bangItems = new ArrayList<BangItemVO>();
		pullListView = (PullListView) findViewById(R.id.listView);
		contentLayout = (ViewGroup) findViewById(R.id.bang_content);

		setLeftNaviBackground(R.drawable.btn_navi_back);
		setNaviTitle(getIntent().getStringExtra("bangMapTitle"));
		adapter = new BangListAdapter(this, bangItems,
				new AsyncImgLoadEngine(this), pullListView);
		adapter.setJoinEnabled(true);
		adapter.setDescVisible(true);
		pullListView.setAdapter(adapter);
		
		// 列表项点击监听
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is shifted down by one before the adapter lookup, so position 3
				// reads item 2. The result is null-checked before anything is launched.
				BangItemVO bi = adapter.getBang(position - 1);
				if (bi != null) {
					Intent i = new Intent();
					i.setClass(BangMapListActivity.this, BangItemListActivity.class);
					// The id is passed as a string; the joined state and title go along so the
					// next screen can show them without another request.
					i.putExtra("bangId", String.valueOf(bi._id));
					i.putExtra("bangTitle", bi.title);
					i.putExtra("bangIsJoined", bi.isJoined);
					i.putExtra("fromType", 0);
					startActivity(i);
				}
			}
		});

		// Pull-to-refresh and load-more are off, so the list only changes through loadBangs: on
		// create, resume, reload, retry or after a join.
		pullListView.setPullLoadEnable(false);
		pullListView.setPullRefreshEnable(false);
		setPullListView(pullListView);
	}

	@Override
	protected void refreshList() {
		super.refreshList();
		adapter.notifyDataSetChanged();

	}

	/**
	 * 加载帮列表
	 */
	public void loadBangs() {
		showLoadingView();
		HttpRequest r = new HttpRequest(this);
		BaseResult br = new BaseResult();
		Bundle params = getBaseParams();
		// String.valueOf turns a missing "bangId" extra into the text "null" rather than throwing,
		// so the request is still sent.
		params.putString("catid",
				String.valueOf(getIntent().getStringExtra("bangId")));
		String url = hostUrl + ApiUrls.bangCategoryList;
		Handler handler = getHandler();
		r.setUseCache(false);
		// Flag 0 lands in the default branch of handleResult.
		r.doGet(url, 0, params, br, handler);
	}

	/**
	 * 加入帮
	 * 
	 * @param pos
	 */
	public void joinBang(int pos) {
		if (checkLogin()) {
			showProgressDialog();
			HttpRequest r = new HttpRequest(this);
			BaseResult br = new BaseResult();
			Bundle params = getBaseParams();
			// pos indexes bangItems directly, so it must already be a 0-based item index, not a
			// list row position as in onItemClick.
			params.putString("bang_id",
					String.valueOf(bangItems.get(pos)._id));
			String url = hostUrl + ApiUrls.joinBang;
			Handler handler = getHandler();
			r.setUseCache(false);
			// Flag 2 selects the join branch in handleResult.
			r.doGet(url, 2, params, br, handler);
		}
	}

	@Override
	protected void showRetryView(int requestCode, int errorCode) {
		super.showRetryView(requestCode, errorCode);
		setRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadBangs();
			}
		});
	}

	@Override
	protected void handleResult(BaseResult baseResult, int flag, String url,
			String jsonResult, boolean fromCache) {
		super.handleResult(baseResult, flag, url, jsonResult, fromCache);
		// Both the progress dialog (join) and the loading view (list load) are hidden for every
		// flag, whichever one was shown.
		dismissProgressDialog();
		hideLoadingView();
		switch (flag) {
		case 2:
			try {//加入帮
				JSONObject json = new JSONObject(jsonResult);
				if (json.getBoolean("success")) {
					showToast("已成功加入帮!");
					// Reloading refreshes each bang's joined state, and the broadcast tells other
					// registered screens to reload as well.
					loadBangs();
					sendBroadcast(new Intent("REFERSH_BANG_RECVER"));
				} else {
					showToast(json.getString("message"));
					JSONObject jsonData = json.optJSONObject("data");
					// A data.type of 1 on failure is handled as "no baby yet", and the dialog
					// offers to open BabyEditActivity.
					if (jsonData != null && jsonData.optInt("type") == 1) {
						// 没有宝宝
						new AlertDialog.Builder(this).setMessage("你还没有宝宝，不能加入该帮哦~")
								.setPositiveButton("添加宝宝", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent i = new Intent();
										i.setClass(BangMapListActivity.this,
												BabyEditActivity.class);
										i.putExtra("action", 1);
										startActivity(i);
										dialog.dismiss();
									}
								}).setNegativeButton("暂不添加", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default://加载帮
			try {
				JSONObject json = new JSONObject(jsonResult);
				if (json.getBoolean("success")) {
					// The list is cleared only on success, so a reply whose success is false keeps
					// the items already shown.
					bangItems.clear();
					JSONArray bangArray = json.getJSONArray("data");
					int size = bangArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject bang = bangArray.getJSONObject(i);
						BangItemVO bi = new BangItemVO();
						// topics, title, _id, members, icons and desc use get* and throw
						// JSONException if absent, which ends the loop. online, w100, w64, is_join
						// and can_join are optional and keep their defaults when missing.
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
						if (bang.has("is_join")) {
							// Only is_join equal to 1 means joined; 0 or any other number gives
							// false.
							bi.isJoined = bang.getInt("is_join") == 1 ? true : false;
						}
						if (bang.has("can_join")) {
							int canJoin = bang.getInt("can_join");
							bi.canJoin = canJoin;
						}
						bi.desc = bang.getString("desc");
						bangItems.add(bi);
					}
					adapter.notifyDataSetChanged();

				} else {
					showToast(json.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
