/*
 * Shows one hospital's doctors in a paged pull-to-refresh list and opens a doctor's topic list on
 * tap. The hospital comes from the "hvo" intent extra in initViews, which must run before the
 * first loadDoctors call. Refresh and load-more set the shared page counter, loadDoctors sends a
 * GET for that page, and onResult2 parses the reply into the doctors list the adapter shows, then
 * stops the list's loading indicators. hasMore, read from each reply, decides whether the next
 * load-more fetches a page or only stops the footer.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.DoctorVO;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BaseRequestProxy;
import unnamed.DoctorAdapter;
import unnamed.UserInfoParser;

public class HospitalDoctorsListActivity extends BaseActivity implements PullListView.IPullListViewListener {
	public HospitalVO hospital;
	private ArrayList<DoctorVO> doctors;
	private DoctorAdapter adapter;
	private PullListView listView;
	private boolean hasMore;
	/**
	 * Page number sent with the next request; starts at 1, reset to 1 on refresh and raised by one
	 * on each load-more that has more pages.
	 */
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_sub_list);
		initViews();

		showListLoading();
		loadDoctors(hospital);
	}

	public void initViews() {
		hospital = (HospitalVO) getIntent().getSerializableExtra("hvo");
		doctors = new ArrayList<DoctorVO>();
		listView = (PullListView) findViewById(R.id.listView);
		setListView(listView);
		adapter = new DoctorAdapter(this, doctors, listView);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of the doctors list, so position 0 and any position
				// past the data map to no doctor and the tap is ignored.
				int i = position - 1;
				if (i >= 0 && i < doctors.size()) {
					DoctorVO dvo = doctors.get(i);
					Intent intent = new Intent();
					intent.setClass(HospitalDoctorsListActivity.this, TopicDetailListActivity.class);
					intent.putExtra("dvo", dvo);
					intent.putExtra("fromType", 2);
					intent.putExtra("isFromBang", true);
					startActivity(intent);
				}
			}
		});

		listView.setPullListViewListener(this);
		listView.supportAutoLoad(true);
	}

	@Override
	public void onListViewRefresh() {
		page = 1;
		loadDoctors(hospital);
	}

	@Override
	public void onListViewLoadMore(int type) {
		// When the last reply said no more pages exist, the footer is only stopped and page stays
		// where it is.
		if (!hasMore) {
			finishLoading();
		} else {
			page++;
			loadDoctors(hospital);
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

	/**
	 * Returns to an empty first-page state without sending a request.
	 */
	public void resetList() {
		page = 1;
		hasMore = false;
		finishLoading();

		doctors.clear();
		adapter.notifyDataSetChanged();
	}

	public void loadDoctors(HospitalVO ho) {
		this.hospital = ho;
		// With a null hospital no request is sent.
		if (hospital != null) {
			BaseRequestProxy request = new BaseRequestProxy(this);
			BaseResult result = new BaseResult();
			Bundle bundle = new Bundle();
			bundle.putString("id", hospital.circle_id);
			bundle.putString("page", String.valueOf(page));

			String url = this.channel + ApiUrls.hospitalDoctorsUrl;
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
				// 是否还有下一页
				hasMore = json.getBoolean("is_more");
				// Replies are told apart by URL: only a first-page request (URL containing
				// "page=1&") clears the list, so later pages append. For example, a refresh sets
				// page to 1 and its reply replaces the rows; a load-more moving page to 2 adds the
				// new rows below.
				if (url.contains("page=1&")) {
					doctors.clear();
				}

				JSONArray jsonData = json.getJSONArray("data");
				int size = jsonData.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonDoct = jsonData.getJSONObject(i);

					DoctorVO dvo = new DoctorVO();
					dvo.cmtCount = jsonDoct.getInt("comment");
					dvo.user_id = jsonDoct.getInt("id");
					dvo.user_name = jsonDoct.getString("name");
					dvo.skill = jsonDoct.getString("specialize");
					// faculty is optional and becomes an empty string when missing; comment, id,
					// name, specialize and title are read with getters that throw JSONException
					// when the key is missing.
					dvo.faculty = jsonDoct.optString("faculty");
					dvo.title = jsonDoct.getString("title");
					// The avatar is picked only when the key exists; otherwise avatar100 keeps its
					// default.
					if (jsonDoct.has("avatar"))
						dvo.avatar100 = UserInfoParser.pickAvatar100(jsonDoct.optJSONObject("avatar"));
					dvo.inHospital = hospital;

					doctors.add(dvo);
				}
				adapter.notifyDataSetChanged();
				// Stops the refresh header and the load-more footer.
				finishLoading();
			} else {
				showToast(json.optString("message"));
				finishLoading();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onListIdle() {
		super.onListIdle();
		// Re-binds the visible rows each time the base class reports the list idle.
		adapter.notifyDataSetChanged();
	}
}
