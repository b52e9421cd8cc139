/*
 * Shows recommended scenic spots for one scene in a pull list with refresh and paged loading, and
 * opens a spot's detail screen on tap. The scene id comes from the integer "scene_id" extra, and
 * the screen closes if it is missing or negative. loadData builds each request with
 * ScenicSpotsRequestBuilder from the scene id, the previous response's paging map and the load
 * type. It sends the request through BitmapCache and merges the parsed page into items, the single
 * list the adapter shows. hasMore, set from each response, decides whether a load-more sends a
 * request or only resets the footer.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.o2o.vo.ItemScenicSpotsVo;
import com.prinodor.mmbang.o2o.vo.ScenicSpotsVo;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpCallback;
import unnamed.RequestInfo;
import unnamed.BitmapCache;
import unnamed.ScenicSpotsRequestBuilder;
import unnamed.ScenicSpotsAdapter;
import unnamed.JsonParser;
import unnamed.StatisticsUtil;

/**
 * 推荐景点列表
 */
public class ActivityO2ORecommendForYou extends BaseO2OActivity implements
		AdapterView.OnItemClickListener, PullListView.IPullListViewListener {
	private PullListView listView;
	private ScenicSpotsAdapter adapter;
	private List<ItemScenicSpotsVo> items;
	private boolean hasMore = false;
	private ScenicSpotsRequestBuilder infoRequest;
	private ScenicSpotsVo spotsVo;
	private Map<String, Object> moreParams;
	private List<ItemScenicSpotsVo> pageItems;
	private int sceneId;
	protected BitmapCache presenter;


	@Override
	protected void initViews() {
		setContentView(R.layout.activity_recommendforyou);
		presenter = new BitmapCache(this);
		infoRequest = new ScenicSpotsRequestBuilder(this);
		initTitleText();
		initListView();
	}

	private void initListView() {
		listView = (PullListView) findViewById(R.id.plv_scenicspots_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.initLoading();
		listView.setPullListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.supportAutoLoad(true);

		setListView(listView);

		// items is created once and given to the adapter; later pages are written into this same
		// list instance.
		items = new ArrayList<ItemScenicSpotsVo>();
		adapter = new ScenicSpotsAdapter(this, items);
		listView.setAdapter(adapter);
	}

	private void initTitleText() {
		navViews.titleText.setText("帮你推荐");
	}

	@Override
	protected void initData() {
		// The default of -1 stands for a missing extra, so the check below rejects both an absent
		// id and a negative id.
		sceneId = getIntent().getIntExtra("scene_id", -1);
		if (sceneId < 0) {// 没有sceneId，关闭页面
			finish();
			return;
		}
		loadData(0);
	}

	// typeReload: 0 重新加载, 1 加载更多, 2 下拉刷新
	private void loadData(final int typeReload) {
		// The stored moreParams is passed for every load type together with typeReload; it is null
		// only until the first response is parsed.
		RequestInfo info = infoRequest.buildRequest(this, sceneId, moreParams, typeReload);
		presenter.request(info.url, info.params, new HttpCallback(this) {
			@Override
			public void onStart() {
				if (typeReload == 0) {
					// 点击refresh显示progerssbar
					showLoading();
				}
			}

			@Override
			protected void onJsonData(JSONObject json) {
				if (typeReload == 0) {
					hideAllStatusViews();
				}
				try {
					
					// more_params is copied key by key into a new map. If that key is missing, get
					// throws, the exception is caught, and the previous map stays in place.
					JSONObject moreparams = (JSONObject) json.get("more_params");
					Iterator<String> keys = moreparams.keys();
					moreParams = new HashMap<String, Object>();
					while(keys.hasNext()){
						String json_key = keys.next();
						Object json_value = moreparams.get(json_key);
						if(json_value == null){
							json_value = "";
						}
						moreParams.put(json_key, json_value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String jsString = json.toString();

				spotsVo = JsonParser.parseObject(jsString, ScenicSpotsVo.class);
				hasMore = spotsVo.isIs_more();
				pageItems = spotsVo.getItems();

				// Reload (0) and refresh (2) clear items and fill it with the new page; load-more
				// (1) appends the page. A null page leaves items unchanged.
				switch (typeReload) {
				case 0:
				case 2:
					if (pageItems != null) {
						items.clear();
						items.addAll(pageItems);
						updateList();
					}
					break;
				case 1:
					if (pageItems != null) {
						items.addAll(pageItems);
						updateList();
					}
					break;
				}
			}

			@Override
			public void onError(Exception e) {
				super.onError(e);
				// Only a failed initial load shows the retry view; a failed refresh or load-more
				// just stops the list indicators.
				if (typeReload == 0) {
					showErrorView(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadData(0);
						}
					});
				} else {
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}

			@Override
			public void onFailed(JSONObject json) {
				if (typeReload == 0) {
					showErrorView(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							loadData(0);
						}
					});
				} else {
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}

			@Override
			public void onFinish() {
				if (typeReload == 0) {
					hideLoadingView();
				}
			}
		});
	}

	/**
	 * Called only after a page has been merged, so the footer reflects hasMore from that same
	 * response.
	 */
	public void updateList() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		listView.notifyLoadMore(hasMore);
		adapter.setData(items);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		StatisticsUtil.onEvent(getApplicationContext(),
				"TrackingO2OSpotlistClick");
		if (parent != null) {
			Intent intent = new Intent(this,
					ActivityScenicSpotDetail.class);
			ItemScenicSpotsVo item = (ItemScenicSpotsVo) parent
					.getItemAtPosition(position);
			if (item != null) {
				intent.putExtra("id", item.getId());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onListViewRefresh() {
		loadData(2);
	}

	@Override
	public void onListViewLoadMore(int tag_loadmore) {
		// When there are no more pages, no request is sent; the indicators are stopped and the
		// footer is set to its no-more state.
		if (hasMore) {
			loadData(1);
		} else {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime("刚刚");
			listView.notifyLoadMore(hasMore);
		}
	}
}
