/*
 * Shows a paged, pull-to-refresh list of raider topics for the hospital passed in the "hvo" intent
 * extra, and lets the user open, reply to or flower a topic. onCreate builds the views, registers
 * a broadcast receiver and requests page 1. Refresh, load-more, manual login and the receiver's
 * deferred refresh all funnel into loadRaiders with the shared page counter. Responses return
 * through onResult2, where flag 0 fills raidersList for the adapter and flag 1 applies a flower to
 * one row. raidersList, page and hasMore are shared by the list callbacks, the click handler and
 * the response parser.
 */
package com.prinodor.mmbang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.HospitalRadierVO;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.vo.TopicItemVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BaseRequestProxy;
import unnamed.CacheUtils;
import unnamed.HospitalRaidersAdapter;
import unnamed.LogUtil;
import unnamed.StringUtil;
import unnamed.UserInfoParser;

public class HospitalRaidersListActivity  extends BaseActivity implements PullListView.IPullListViewListener{
	
	private HospitalRaidersAdapter adapter;
	private PullListView listView ;
	private TextView noneTipView;
	
	/**
	 * Backing list shared with the adapter; the response parser mutates it in place and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<HospitalRadierVO> raidersList;
	public HospitalVO hospital = null;
	/**
	 * Page number sent with the next request; reset to 1 by refresh paths and incremented by
	 * load-more.
	 */
	private int page = 1;
	/**
	 * Whether the server reported more pages; load-more stops early when this is false.
	 */
	private boolean hasMore;
	
	/**
	 * Set by the receiver and consumed in onResume, so a broadcast received while in the
	 * background reloads once on return.
	 */
	private boolean needRefresh = false;
	
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			HospitalRaidersListActivity.this.needRefresh = true;
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The receiver is registered unconditionally in onCreate, so it is released here to match.
		if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
	}
	
	@Override
	protected void refreshByManualLogin() {
		super.refreshByManualLogin();
		showListLoading();
		page = 1;
		loadRaiders(hospital);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		 // The flag is cleared after the reload starts, so several broadcasts before resuming
		 // still cause a single reload.
		 if(needRefresh){
			refreshByManualLogin();
			needRefresh = false;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LogUtil.logInfo("", "onCreate");
		
		setContentView(R.layout.activity_hospital_sub_list);
		
		initViews();
		// initViews must run first because showListLoading uses listView and noneTipView.
		showListLoading();
		
		IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("REFRSH_TOPIC_LIST");
        registerReceiver(refreshReceiver, myIntentFilter);
		
		// hospital was filled from the intent by initViews; if it is null, loadRaiders sends
		// nothing and the loading state stays.
		loadRaiders(hospital);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.logInfo("", "onNewIntent");
		
	}
	
	public void initViews(){
		noneTipView = (TextView)findViewById(R.id.noneTip);
		
		raidersList = new ArrayList<HospitalRadierVO>(); 
		 
		listView=(PullListView)findViewById(R.id.listView);
		setListView(listView);
		
		// The hospital supplies circle_id for every request; it must be read before the first
		// loadRaiders call.
		hospital = (HospitalVO)getIntent().getSerializableExtra("hvo");
		adapter = new HospitalRaidersAdapter(this, 1, raidersList, 0,listView);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the first row is the pull-to-refresh header
				int idx = position -1;
				// Header and footer rows yield indexes outside the list and are ignored, e.g.
				// position 0 gives idx -1.
				if(idx >= 0 && idx < raidersList.size()){
					HospitalRadierVO hrv = raidersList.get(idx);
					// Deleted topics are listed but do not open.
					if(!hrv.is_del){
						Intent intent = new Intent();
						intent.setClass(HospitalRaidersListActivity.this, TopicDetailListActivity.class);
						intent.putExtra("topicId", String.valueOf(hrv._id));
						intent.putExtra("hvo", hospital);
						intent.putExtra("isFromBang", true);
						// The cache is keyed by topic id; a numeric value is passed as post_id,
						// otherwise no post_id extra is added.
						String eps = CacheUtils.getString(HospitalRaidersListActivity.this, String.valueOf(hrv._id));
						
						if(eps != null && StringUtil.isNumeric(eps)){
							intent.putExtra("post_id", Integer.parseInt(eps));
						}
						intent.putExtra("fromType", 4);
						HospitalRaidersListActivity.this.startActivity(intent);
					}
				}
			}
		});
		
		listView.setPullListViewListener(this);
		// Lets the list trigger onListViewLoadMore by itself near the end.
		listView.supportAutoLoad(true);
	}
	@Override
	public void onListViewRefresh() {
		page = 1;
		loadRaiders(hospital);
	}
	
	@Override
	public void onListViewLoadMore(int LoadType) {
		if(!hasMore){
			finishLoading();
		}else{
			page++;
			loadRaiders(hospital);
		}
	}
	
	/**
	 * Ends both refresh and load-more indicators and tells the list whether to keep offering
	 * load-more.
	 */
	public void finishLoading(){
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		listView.notifyLoadMore(hasMore);
	}
	
	public void showListLoading(){
		listView.initLoading();
		noneTipView.setVisibility(View.GONE);
	}
	
	/**
	 * Returns to an empty first-page state without issuing a request.
	 */
	public void resetList() {
		page = 1;
		hasMore = false;
		finishLoading();
		raidersList.clear();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Stores the argument as the current hospital, so passing null clears it and later calls do
	 * nothing.
	 */
	public void loadRaiders(HospitalVO hospital){
		this.hospital = hospital;
		 
		if(this.hospital != null){
			BaseRequestProxy proxy = new BaseRequestProxy(this);
			BaseResult baseResult = new BaseResult();
			Bundle b = new Bundle();
			b.putString("page",String.valueOf(page));
			b.putString("type", "raiders");
			b.putString("id", hospital.circle_id);
			
			String url = channel + ApiUrls.hospitalTopicsUrl;
			
			Handler handler = getDefaultHandler();				
			proxy.setAttachAuthId(false);
			// Tagged with flag 0, the branch in onResult2 that parses topic pages.
			proxy.requestGet(url, 0, b, baseResult, handler);
		}
			
	}
	
	
	/**
	 * Requires login; starts the reply screen for the given topic with request code 5.
	 */
	public void replyToTopic(int position,TopicItemVO viewPointItem){
		if(checkLogin()){
			Intent intent = new Intent();
			intent.setClass(this, CreateTopicInputActivity.class);
			intent.putExtra("hvo", hospital);
			intent.putExtra("fromType", 6);
			intent.putExtra("postId", 0);
			intent.putExtra("topicId",  ""+viewPointItem._id);
			intent.putExtra("userName", viewPointItem.user_name);
			startActivityForResult(intent, 5);
		}
	}
	
	public void flowerTopic(int position){
		if(checkLogin()){
			showDefaultLoading();
			BaseRequestProxy proxy = new BaseRequestProxy(this);
			BaseResult baseResult = new BaseResult();
			Bundle b = new Bundle();
			// position is sent along so the flag 1 response can locate the row to update.
			b.putString("topic_id",""+ raidersList.get(position)._id);
			b.putString("post_id",String.valueOf(0));
			b.putString("circle_id",hospital.circle_id);
			b.putString("position",""+position);
			
			String url = channel + ApiUrls.circleFlowersUrl;
			
			Handler handler = getDefaultHandler();				
			proxy.setAttachAuthId(false);
			proxy.requestPost(url, 1, b, baseResult, handler);
		}
	}
	
	@Override
	protected void onResult2(BaseResult baseResult, int flag, String param,
			String jsonData, boolean isFromCache) {
		super.onResult2(baseResult, flag, param, jsonData, isFromCache);
		dismissProgressDialog();
		
		switch (flag) {
		case 0:
			try {
				JSONObject jp = new JSONObject(jsonData);
				if (jp.optBoolean("success")) {
					// is_more is only read when present; otherwise the previous hasMore value
					// stays.
					if(jp.has("is_more")){
						hasMore = jp.optBoolean("is_more");
					}
					JSONArray arr = jp.optJSONArray("data");
					int sz = arr.length();
					
					// A first-page response replaces the list instead of appending; the trailing
					// '&' keeps page 10 or 12 from matching "page=1".
					if(param.contains("page=1&")){
						raidersList.clear();
					}
					for (int i = 0; i < sz; i++) {
						JSONObject obj = arr.optJSONObject(i);
						HospitalRadierVO hrv = new HospitalRadierVO();
						hrv._id = obj.optInt("id");
						hrv.title = obj.optString("content_text");
						hrv.max_post_id = obj.optInt("posts");
						hrv.flowers = obj.optInt("flowers");
						hrv.time_str = obj.optString("time_str");
						hrv.user_id = obj.optInt("user_id");
						hrv.user_name = obj.optString("user_name");
						hrv.is_flowered = obj.optBoolean("is_flowered");
						// Avatar and pictures are optional; without "pics" the row keeps its
						// snapImgList as built by HospitalRadierVO.
						if(obj.has("avatars")){
							hrv.avatar = UserInfoParser.pickAvatar100(obj.optJSONObject("avatars"));
						}
						
						if(obj.has("pics")){
							JSONArray arrJ = obj.optJSONArray("pics");
							int lsz = arrJ.length();
							for(int a=0; a<lsz; a++){
								JSONObject pic = arrJ.optJSONObject(a);
								hrv.snapImgList.add(pic.optString("url"));
							}
						}
						raidersList.add(hrv);
					}
					
					finishLoading();
					adapter.notifyDataSetChanged();
					
					// The empty tip is shown only after a successful response leaves no rows.
					if(raidersList.size()<=0){
						noneTipView.setVisibility(View.VISIBLE);
					}else{
						noneTipView.setVisibility(View.GONE);
					}
				} else {
					showToast(jp.optString("message"));
					finishLoading();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		case 1:
			JSONObject jp;
			try {
				jp = new JSONObject(jsonData);
				if(jp.getBoolean("success")){
				 
					// Row index recovered from the request parameters; out-of-range values update
					// nothing but the toast still appears.
					int pos = StringUtil.getIntQueryParam(param, "position");
					if(pos >=0 && pos < raidersList.size()){
						raidersList.get(pos).flowers +=1;
						raidersList.get(pos).is_flowered=true;
						adapter.notifyDataSetChanged();
					}
					showToast(jp.optString("message"));
				}else{
					showToast(jp.optString("message"));
				}  
			} catch (JSONException e1) {
				e1.printStackTrace();
			}		 
			break;
		}
	}
	
	@Override
	protected void onListIdle() {
		super.onListIdle();	
		// Redraws rows once scrolling settles.
		adapter.notifyDataSetChanged();
	}

}
