/*
 * Marked deprecated, this screen shows a grid of bang categories whose views carry their index as
 * a string tag. onMapItemClick maps the tag to a list screen, passing the bang id and title from
 * the parallel arrays. onRequestResult handles a hospital-circle reply: it rebuilds the app-wide
 * hospital list, then either picks one circle and opens its detail group, or opens the hospital
 * list when none came back.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.HospitalVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogUtil;
import unnamed.StatisticsUtil;
import unnamed.AppPreferences;

@Deprecated 
public class BangMapActivity extends BaseActivity {
	/**
	 * Indexed by tag: tag 0 gives id 60 and tag 2 gives 6. Tag 3 holds -1 and tag 8 has no entry,
	 * and both are handled by their own cases, which never read this array.
	 */
	private int[] bangIds = new int[] { 60, 1, 6, -1, 2, 3, 4, 5 };
	/**
	 * There is one title per tag from 0 to 8, one more than bangIds, and the last one matches the
	 * hospital case.
	 */
	public String[] mapTitles = new String[] { "备孕", "同预产期", "同龄宝宝", "同城", "妈妈兴趣",
			"宝宝兴趣", "特别关注", "非常有用", "同城医院" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bang_map_new);
		initViews();
		StatisticsUtil.track(appContext, "TrackingMyBangMap");
	}

	public void initViews() {
		setBackIcon(R.drawable.ic_cost_back);
		setNaviTitle("帮地图");
	}

	public void onMapItemClick(View v) {
		String index = (String) v.getTag();
		int pos = Integer.parseInt(index);

		switch (pos) {
		case 2:
			Intent i = new Intent();
			i.setClass(this, SameAgeBangMapListActivity.class);
			i.putExtra("bangId", String.valueOf(bangIds[pos]));
			i.putExtra("bangMapTitle", mapTitles[pos]);
			startActivity(i);
			break;

		case 3:
			Intent intent = new Intent();
			intent.setClass(this, SameCityBangMapListActivity.class);
			startActivity(intent);
			break;
		case 8:
			StatisticsUtil.track(appContext, "TrackingHomePageHospital");
			// CLEAR_TOP reuses an existing HospitalListTab in the task by closing the activities
			// above it, instead of stacking another copy.
			startActivity(new Intent(this, HospitalListTab.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		default:
			Intent intent2 = new Intent();
			intent2.setClass(this, BangMapListActivity.class);
			intent2.putExtra("bangId", String.valueOf(bangIds[pos]));
			intent2.putExtra("bangMapTitle", mapTitles[pos]);
			startActivity(intent2);
			break;
		}
	}

	@Override
	protected void onRequestResult(BaseResult baseResult, int result_type, String url,
			String json_string, boolean isCache) {
		super.onRequestResult(baseResult, result_type, url, json_string, isCache);

		hideLoading();
		try {
			JSONObject json = new JSONObject(json_string);

			if (json.getBoolean("success")) {
				JSONArray cities = json.getJSONArray("data");
				// The shared list is cleared before refilling, so it mirrors only this reply, and
				// every entry is marked joined.
				getApp().getHospitalList().clear();
				int count = cities.length();
				for (int i = 0; i < count; i++) {
					JSONObject city = cities.getJSONObject(i);
					HospitalVO hvo = new HospitalVO();
					hvo.name = city.getString("title");
					hvo.circle_id = city.getString("circle_id");
					hvo.type = city.getString("type");
					hvo.is_joined = true;
					getApp().getHospitalList().add(hvo);
				}

				// With one circle, that circle is used. With several, the saved preference wins if
				// its circle_id is still in the list, otherwise the first is used. With none, only
				// the hospital list opens.
				HospitalVO hv = null;
				if (count == 1) {
					hv = (HospitalVO) getApp().getHospitalList().get(0);
				} else if (count > 1) {
					String hospital = AppPreferences
							.getHospital(getApplication());
					if (hospital.length() > 0) {
						// When the saved circle matches, hv is the object decoded from
						// preferences, not the list entry with that id.
						hv = HospitalVO.toHospitalVO(hospital);
						ArrayList<HospitalVO> is = getApp()
								.getHospitalList();
						int size = is.size();
						boolean is_exist = false;
						for (int i = 0; i < size; i++) {
							HospitalVO hvo = is.get(i);
							if (hv.circle_id.equals(hvo.circle_id)) {
								is_exist = true;
								break;
							}
						}
						if (!is_exist) {
							hv = (HospitalVO) getApp().getHospitalList().get(0);
						}
					} else {
						hv = (HospitalVO) getApp().getHospitalList()
								.get(0);
					}
				} else {
					startActivity(new Intent(this, HospitalListTab.class));
				}

				if (hv != null) {
					Intent intent = new Intent();
					intent.setClass(this,
							HospitalDetailActivitGroup.class);
					intent.putExtra("hvo", hv);
					startActivity(intent);
					LogUtil.d("Alden",
							"startHopitalDetailActivityGroup....");
				}
			} else {
				showToast(json.getString("message"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
