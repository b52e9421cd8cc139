/*
 * Lists the user's favorited parenting items, reusing ActivityParentingList's screen but loading
 * through a favor-list request keyed by the yuer_id extra. Paging follows the more_url the server
 * returns: a first load or refresh sends none, later loads send the saved one. Items whose favor
 * state changed are dropped in refreshItem.
 */
package com.prinodor.mmbang.parenting;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.prinodor.mmbang.parenting.vo.ParentingItemVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonResultHandler;
import unnamed.RequestUrl;

public class ActivityParentingFavorList extends ActivityParentingList {
	private String	moreUrl;

	@Override
	protected void initData() {
		// Set before the parent's initData runs.
		yuerId = getIntent().getStringExtra("yuer_id");
		super.initData();
	}

	@Override
	protected void setupTitleBar() {
		setTitleText("我的收藏");
		emptyText = "亲，收藏夹里啥都没有哦～";
	}

	@Override
	public void onListViewRefresh() {
		loadData(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
	}

	/**
	 * Overridden empty, so no scroll handling from the parent runs on this screen.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected void loadData(final int loadType) {
		loadItems(loadType);
	}

	private void loadItems(final int loadType) {
		// Load type 0 passes null to fetch the first page; any other type continues from the saved
		// more_url.
		RequestUrl requestInfo = requestBuilder.getFavorListRequest(loadType == 0 ? null : moreUrl, yuerId);
		final ArrayList<ParentingItemVO> list = new ArrayList<ParentingItemVO>();
		httpHelper.get(requestInfo.url, requestInfo.params, new JsonResultHandler(ActivityParentingFavorList.this) {
			@Override
			public void onStart() {
				super.onStart();
				if (items == null || items.isEmpty()) {
					showLoading();
				}
			}

			@Override
			public void onJsonData(JSONObject jsonObject) {
				JSONArray topicArray = jsonObject.optJSONArray("topics");
				hasMore = jsonObject.optBoolean("is_more");
				moreUrl = jsonObject.optString("more_url");
				if (topicArray != null && topicArray.length() != 0) {
					int preDay = 0;
					for (int i = 0; i < topicArray.length(); i++) {
						JSONObject topic = topicArray.optJSONObject(i);
						if (topic != null) {
							ParentingItemVO itemVO = ParentingItemVO.buildFromJson(topic);
							if (itemVO != null) {
								// needShowDay marks where a new day starts: the first item always,
								// later ones when the day differs from the previous item and is
								// not 0. Days 3, 3, 4, 0, 4 give true, false, true, false, true.
								if (i == 0) {
									itemVO.needShowDay = true;
								} else {
									itemVO.needShowDay = (itemVO.day != preDay && itemVO.day != 0);
								}
								preDay = itemVO.day;
								list.add(itemVO);
							}
						}
					}
				}
				// Type 1 prepends, type 2 appends, and anything else replaces the whole list.
				if (loadType == 1) {
					items.addAll(0, list);
				} else if (loadType == 2) {
					items.addAll(list);
				} else {// 第一次加载或刷新
					items = list;
				}
				updateEmptyTip();
			}

			@Override
			public void onFinish() {
				// The error page with its retry appears only when the request failed and nothing
				// is on screen.
				if (!success && (items == null || items.isEmpty())) {
					showErrorView(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadData(0);
						}
					});
				}
				finishLoading();
			}
		});
	}

	@Override
	protected void refreshItem(ParentingItemVO itemVO, boolean hasFavorChanged) {
		// An item whose favor state changed is no longer a favorite, so it leaves the list.
		if (hasFavorChanged) {
			items.remove(itemVO);
		}
		adapter.setItems(items);
		updateEmptyTip();
	}
}
