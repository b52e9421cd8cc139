/*
 * Lists guide items for one scene, with pull-to-refresh, paged loading and automatic loading at
 * the end of the list. The scene id arrives in the "_id" extra. loadData runs every fetch, and its
 * type argument tells a reload, a refresh and a load-more apart. hasMore and moreParams from each
 * response carry the paging state into the next call. Tapping an item opens its detail web page,
 * and a result from that page flips the item's favorite flag locally.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.o2o.vo.MoreParams;
import com.prinodor.mmbang.o2o.vo.O2ORaidersItem;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.HttpCallback;
import unnamed.RequestInfo;
import unnamed.RaidersListAdapter;
import unnamed.JsonParser;

public class ActivityO2ORaidersList extends BaseO2OActivity implements AdapterView.OnItemClickListener, PullListView.IPullListViewListener{
	private PullListView listView;
	private RaidersListAdapter adapter;
	private ArrayList<O2ORaidersItem> items;
	private String sceneId;
	private MoreParams moreParams;
	private boolean hasMore;
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP reuses an instance already on the back stack and closes the
	 * activities above it.
	 */
	public static void start(Context context, String sceneId){
		Intent it_raider = new Intent(context, ActivityO2ORaidersList.class);
		it_raider.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it_raider.putExtra("_id", sceneId);
		context.startActivity(it_raider);
	}
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_o2o_raiders_list);
		listView = (PullListView) findViewById(R.id.listView);		
		listView.setPullLoadEnable(true);
		listView.supportAutoLoad(true);
		listView.setHeaderBackgroundRes(R.drawable.state_bang_map);
		listView.setFooterBackgroundRes(R.drawable.state_bang_map);
		listView.setOnItemClickListener(this);
		listView.setPullListViewListener(this);
	}

	@Override
	protected void initData() {
		sceneId = getIntent().getStringExtra("_id");
		loadData(0);
	}
	@Override
	public void styleTitleBar() {
		super.styleTitleBar();
		setTitle("小帮攻略");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 201 with RESULT_OK is handled, and items is null before the first
		// successful load. The matching item's is_favorited is inverted rather than set, and the
		// loop stops at the first item whose id matches.
		if(requestCode == 201 && resultCode == Activity.RESULT_OK && items != null){
			String id = data.getStringExtra("id");
			for(O2ORaidersItem item : items){
				if(item.id.equals(id)){
					item.is_favorited = !item.is_favorited;
					break;
				}
			}
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		O2ORaidersItem item = (O2ORaidersItem) parent.getItemAtPosition(position);
		if(item != null){
			O2OWebViewActivity.launchStrategyDetail(this, item.share, item.is_favorited, item.id);
		}
		
	}
	
	// type: 0 重新加载, 1 下拉刷新, 2 加载更多
	private void loadData(final int type){
		// Reload and refresh drop moreParams, so their request carries no paging parameters. A
		// load-more when hasMore is false skips the request and only resets the list indicators
		// and footer.
		if(type == 1 || type == 0){
			moreParams = null;
		}else if(!hasMore){ //表示没有更多数据， 防止loadmore 提示没有更多数据的时候请求没有条件
			updateLoadState();
			return;
		}
		RequestInfo requestInfo = adapterHelper.getRaidersListRequest(sceneId, moreParams);
		o2oHelper.request(requestInfo, new HttpCallback(this){

			@Override
			public void onStart() {
				if(type == 0){
					showLoading();
				}
			}

			@Override
			protected void onJsonData(JSONObject json) {
				// The response's is_more and more_params are stored for the next load-more; for
				// example, is_more false makes a later loadData(2) return early.
				hasMore = json.optBoolean("is_more");
				moreParams = new MoreParams(json.optString("more_params"));
				ArrayList<O2ORaidersItem> list = (ArrayList<O2ORaidersItem>) JsonParser.parseArray(json.optString("items"), O2ORaidersItem.class);
				// A load-more appends the new page to the existing list; a reload or refresh
				// replaces the list with the new page.
				if(type == 2){
					items.addAll(list);
				}else{
					items = list;
				}
				if (adapter == null) {
					adapter = new RaidersListAdapter(ActivityO2ORaidersList.this, items);
					listView.setAdapter(adapter);
				} else {
					adapter.setData(items);
				}
			}

			@Override
			protected void onFailed(JSONObject json) {
				// Only the initial load shows the retry error view; a failed refresh or load-more
				// is not reported here.
				if(type == 0){
					showErrorView(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							loadData(0);
						}
					});
				}
			}

			@Override
			public void onError(Exception e) {
				if(type == 0){
					showErrorView(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							loadData(0);
						}
					});
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Stops the refresh and load-more indicators and sets the footer to match the
				// current hasMore.
				hideLoadingView();
				updateLoadState();
			}
		});
	}

	@Override
	public void onListViewRefresh() {
		loadData(1);
	}

	@Override
	public void onListViewLoadMore(int tag_loadmore) {
		loadData(2);
	}
	
	public void updateLoadState() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.notifyLoadMore(hasMore);
	}
	

}
