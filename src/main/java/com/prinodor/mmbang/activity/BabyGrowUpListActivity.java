/*
 * Shows a scrollable list of per-day items for a given week and day, fetched from the server and
 * extended in both directions. The first load (type 0) replaces the list and records two cursors
 * from the reply: lessParams for items inserted at the top by pulling down, and moreParams for
 * items appended at the bottom by pulling up. Each later request sends one of these cursors, and
 * its reply adds items and replaces only that cursor. After a first load the list jumps to the
 * reply's tip item, and scrolling keeps the title bar in step with the top visible item.
 */
package com.prinodor.mmbang.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.entity.PerDayBabyVO;
import com.prinodor.mmbang.parenting.BaseParentingActivity;
import com.prinodor.mmbang.o2o.vo.MoreParams;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ErrorHintHelper;
import unnamed.JsonUtils;
import unnamed.PerDayBabyAdapter;
import unnamed.AppPreferences;
import unnamed.RequestUrl;

public class BabyGrowUpListActivity extends BaseParentingActivity implements
		AbsListView.OnScrollListener, PullListView.IPullListViewListener {

	private String title;
	private String week;
	private String day;
	private PullListView pullListView;
	private String tipId;
	private PerDayBabyAdapter adapter;
	private List<PerDayBabyVO> perDayList;
	/**
	 * Cursor for the next pull-up page; it is sent only while hasMore is true.
	 */
	private MoreParams moreParams;
	/**
	 * Set from is_more by first-load and pull-up replies; finishLoading also uses it to tell the
	 * footer whether loading more is still possible.
	 */
	private boolean hasMore;
	private boolean hasLess;
	private MoreParams lessParams;
	/**
	 * Cursor actually sent with the request; only types 1 and 2 assign it, and a first load leaves
	 * it as it was.
	 */
	private MoreParams requestParams;

	@Override
	protected void initViews2() {
		setContentView(R.layout.activity_baby_grow_up);
		pullListView = (PullListView) findViewById(R.id.pullListView);
		pullListView.setPullLoadEnable(true);
		pullListView.supportAutoLoad(true);
		pullListView.supportFootHitRefersh(true);
		pullListView.setHeaderBackgroundRes(R.drawable.state_bang_map);
		pullListView.setFooterBackgroundRes(R.drawable.state_bang_map);
		pullListView.setPullListViewListener(this);
		pullListView.setOnScrollListener(this);
	}

	@Override
	protected void initData() {
		week = getIntent().getStringExtra("week");
		day = getIntent().getStringExtra("day");
		perDayList = new ArrayList<PerDayBabyVO>();

		// On the very first entry tipId starts null and the flag is cleared; later entries start
		// with the requested day. A first load replaces tipId with the reply's tip_id before
		// scrollToTip reads it.
		boolean isFirstIn = AppPreferences.isFirstPregnantIn(this,
				"first_pregnent_in", true);

		if (isFirstIn) {
			tipId = null;
			AppPreferences.saveFirstPregnantIn(this,
					"first_pregnent_in", false);
		} else {
			tipId = day;
		}

		requestData(0, week, day);
	}

	/**
	 * 请求数据
	 * 
	 * @param type
	 *            0代表第一次加载，1代表下拉加载，2代表上拉加载
	 * @param week
	 * @param day
	 */
	private void requestData(int type, String week, String day) {

		// Type 0 drops both cursors; types 1 and 2 go ahead only when the matching has-flag from
		// the last reply is true, otherwise they just stop the pull spinner.
		if (type == 0) {
			moreParams = null;
			lessParams = null;
		} else if (type == 1) {
			if (hasLess) {
				requestParams = lessParams;
			} else {
				finishLoading();
				return;
			}
		} else {
			if (hasMore) {
				requestParams = moreParams;
			} else {
				finishLoading();
				return;
			}
		}

		RequestUrl params = requestBuilder.createWeekDayRequest(week, day, requestParams);

		httpHelper.send(params, new ErrorHintHelper(this) {

			@Override
			public void onStart() {
				if (type == 0) {
					showLoading();
				}
			};

			@Override
			public void onJsonData(JSONObject json) {
				// Week and day are blanked after any success, so a retry from the error view then
				// sends empty strings.
				BabyGrowUpListActivity.this.week = "";
				BabyGrowUpListActivity.this.day = "";
				title = json.optString("title");
				setTitleText(title);

				ArrayList<PerDayBabyVO> items = (ArrayList<PerDayBabyVO>) JsonUtils
						.listFromJson(json.optString("items"),
								PerDayBabyVO.class);

				// Type 0 replaces the whole list and both cursors, type 1 inserts at index 0 and
				// refreshes only the less cursor, and type 2 appends and refreshes only the more
				// cursor. Example: with 7 items, a pull-down returning 7 gives 14, with the new
				// ones at positions 0 to 6.
				if (type == 0) {
					hasMore = json.optBoolean("is_more");
					moreParams = new MoreParams(json.optString("more_params"));
					hasLess = json.optBoolean("is_less");
					tipId = json.optString("tip_id");
					lessParams = new MoreParams(json.optString("less_params"));

					perDayList = items;
				}
				if (type == 1) {
					hasLess = json.optBoolean("is_less");
					lessParams = new MoreParams(json.optString("less_params"));
					perDayList.addAll(0, items);
				}
				if (type == 2) {
					hasMore = json.optBoolean("is_more");
					moreParams = new MoreParams(json.optString("more_params"));
					perDayList.addAll(items);
				}
				// The adapter is built once, on the first reply, and is later handed the current
				// list.
				if (adapter == null) {
					adapter = new PerDayBabyAdapter(BabyGrowUpListActivity.this, perDayList);
					pullListView.setAdapter(adapter);
				} else {
					adapter.setItems(perDayList);
				}
				if (type == 0) {
					scrollToTip(tipId);
				}
			}

			@Override
			public void onFailed(JSONObject json) {
				// Only a failed first load shows the error view; a failed pull just ends through
				// onFinish.
				if (type == 0) {
					showErrorView(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							requestData(0, BabyGrowUpListActivity.this.week,
									BabyGrowUpListActivity.this.day);
						}
					});
				}
			}

			@Override
			public void onError(Exception e) {
				if (type == 0) {
					showErrorView(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							requestData(0, BabyGrowUpListActivity.this.week,
									BabyGrowUpListActivity.this.day);
						}
					});
				}
			}

			// Runs for every outcome, so both the full-screen loader and the pull header and
			// footer are cleared.
			public void onFinish() {
				super.onFinish();
				hideLoadingView();
				finishLoading();
			};
		});
	}

	/**
	 * 滚动到日期
	 */
	private void scrollToTip(String tip_ip) {
		// The found index is shifted by one, the same offset onScroll removes; an id that is not
		// found leaves position 0, giving selection 1. Example: tip at index 3 calls
		// setSelection(4).
		if (perDayList == null || tip_ip == null) {
			return;
		}
		int position = 0;
		int size = perDayList.size();
		for (int i = 0; i < size; i++) {
			PerDayBabyVO perDayBabyVO = perDayList.get(i);
			if (tip_ip.equals(perDayBabyVO._id)) {
				position = i;
				break;
			}
		}
		pullListView.setSelection(position + 1);
	}

	/**
	 * 加载完成
	 */
	public void finishLoading() {
		pullListView.stopRefresh();
		pullListView.stopLoadMore();
		pullListView.notifyLoadMore(hasMore);
	}

	@Override
	public void onListViewRefresh() {
		requestData(1, "", "");
	}

	@Override
	public void onListViewLoadMore(int page) {
		requestData(2, "", "");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int postion;
		// Maps the first visible row to a data index by dropping one row, so rows 0 and 1 both map
		// to index 0.
		if (firstVisibleItem == 0) {
			postion = 0;
		} else {
			postion = firstVisibleItem - 1;
		}
		if (perDayList != null && perDayList.size() > postion) {
			PerDayBabyVO perDayBabyVO = perDayList.get(postion);
			if (!TextUtils.isEmpty(perDayBabyVO.day)) {
				// Items whose day ends with 天 leave the title unchanged; other items replace it
				// only when the text differs.
				if (perDayBabyVO.day.endsWith("天")) {
					return;
				}
				if (!perDayBabyVO.day.equals(navViews.titleText.getText().toString())) {
					navViews.titleText.setText(perDayBabyVO.day);
				}
			}
		}
	}
}
