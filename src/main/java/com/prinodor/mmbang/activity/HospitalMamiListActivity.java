/*
 * Lists the users attached to one hospital in a paged pull-to-refresh list and opens a user's
 * personal page on tap. initViews reads the hospital from the "hvo" extra and binds the users list
 * to the adapter; onCreate then shows the loading state and requests the first page. Refresh
 * resets page to 1, load-more raises it only while the last reply reported more pages, and
 * onResult2 parses each reply into users and stops the loading indicators.
 */
package com.prinodor.mmbang.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BaseRequestProxy;
import unnamed.MamiListAdapter;
import unnamed.UserInfoParser;

public class HospitalMamiListActivity extends BaseActivity implements PullListView.IPullListViewListener {
	public HospitalVO hospital;
	private ArrayList<UserInfoVO> users;
	private PullListView listView;
	private MamiListAdapter adapter;
	private boolean hasMore;
	/**
	 * Page number sent with the next request; starts at 1.
	 */
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so it applies to this window.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_sub_list);

		initViews();

		showListLoading();
		loadUsers(hospital);
	}

	public void initViews() {
		hospital = (HospitalVO) getIntent().getSerializableExtra("hvo");
		users = new ArrayList<UserInfoVO>();
		listView = (PullListView) findViewById(R.id.listView);
		setListView(listView);
		adapter = new MamiListAdapter(this, users, listView);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of the users list, so position 0 and positions past
				// the data are ignored; null entries are skipped too.
				int i = position - 1;
				if (i >= 0 && i < users.size()) {
					UserInfoVO uio = users.get(i);
					if (uio != null) {
						PersonalActivityNew.start(HospitalMamiListActivity.this, uio.user_id, uio.user_name, uio.avatar100);
					}
				}
			}
		});

		listView.setPullListViewListener(this);
		listView.supportAutoLoad(true);
	}

	@Override
	public void onListViewRefresh() {
		page = 1;
		loadUsers(hospital);
	}

	@Override
	public void onListViewLoadMore(int type) {
		// Without more pages the footer is only stopped and page stays unchanged.
		if (!hasMore) {
			finishLoading();
		} else {
			page++;
			loadUsers(hospital);
		}
	}

	public void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		listView.notifyLoadMore(hasMore);
	}

	public void showListLoading() {
		listView.initLoading();
	}

	public void resetList() {
		page = 1;
		hasMore = false;
		finishLoading();

		users.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Stores the given hospital and, when it is not null, requests the current page with its
	 * circle id; a null hospital sends nothing.
	 */
	public void loadUsers(HospitalVO ho) {
		this.hospital = ho;
		if (hospital != null) {
			BaseRequestProxy request = new BaseRequestProxy(this);
			BaseResult result = new BaseResult();
			Bundle bundle = new Bundle();
			bundle.putString("page", String.valueOf(page));
			bundle.putString("id", hospital.circle_id);

			String url = this.channel + ApiUrls.hospitalUsersUrl;
			Handler handler = getDefaultHandler();
			request.setAttachAuthId(false);

			request.requestGet(url, 0, bundle, result, handler);
		}
	}

	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean pIsResponseFromCache) {
		super.onResult2(baseResult, flag, url, jsonResult, pIsResponseFromCache);
		dismissProgressDialog();

		try {
			JSONObject json = new JSONObject(jsonResult);
			if (json.getBoolean("success")) {
				// optBoolean yields false when is_more is missing, so the next load-more stops
				// instead of failing.
				hasMore = json.optBoolean("is_more");

				JSONArray jsonData = json.getJSONArray("data");
				// Only a first-page URL (containing "page=1&") clears the rows; later pages are
				// appended. For example, a load-more after page 1 requests page 2 and its users
				// are added at the end.
				if (url.contains("page=1&")) {
					users.clear();
				}

				int len = jsonData.length();
				for (int i = 0; i < len; i++) {
					JSONObject jsonUser = jsonData.getJSONObject(i);

					UserInfoVO uio = new UserInfoVO();
					// All five fields, the avatar object included, are read with throwing getters;
					// a missing one ends the loop and the catch below only prints the trace.
					uio.user_name = jsonUser.getString("user_name");
					uio.user_id = jsonUser.getLong("user_id");
					uio.babyInfo = jsonUser.getString("baby_info");
					uio.avatar100 = UserInfoParser.pickAvatar100(jsonUser.getJSONObject("avatar"));
					uio.show_topic_title = jsonUser.getString("title");
					users.add(uio);
				}
				adapter.notifyDataSetChanged();
				// Stops the refresh header and the load-more footer.
				finishLoading();
			} else {
				showToast(json.optString("message"));
				finishLoading();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void onListIdle() {
		super.onListIdle();
		// Re-binds the visible rows each time the base class reports the list idle.
		adapter.notifyDataSetChanged();
	}

}
