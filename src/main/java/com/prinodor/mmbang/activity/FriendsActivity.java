/*
 * Shows one user list in three modes chosen by the type extra: 1 users that userId follows, 2 fans
 * of userId, 3 users who gave flowers to one topic. loadList builds the GET request for the mode
 * with request flag 11, 12 or 13; onResultWithParams parses the reply, stores the paging cursor
 * the server sends back and refreshes the adapter, while onResultWithParam handles failed
 * requests. The first load runs from onResume while the list is empty, pull-to-refresh and the
 * REFERSH_FRI_RECVER broadcast reload from the start, and load-more sends the saved cursor.
 */
package com.prinodor.mmbang.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.Friend;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BaseRequestProxy;
import unnamed.FriendsAdapter;
import unnamed.JsonUtils;
import unnamed.ViewStateUtil;

/**
 * 用户列表
 * 关注(1) / 粉丝(2) / 帖子的献花(3)
 */
public class FriendsActivity extends NavagationActivity implements AdapterView.OnItemClickListener,PullListView.IPullListViewListener {

	/**
	 * 1, 2 or 3; any other value gets the generic title.
	 */
	private int type = 1;
	private long userId;
	private LinearLayout contentLayout;
	private PullListView listView;
	private FriendsAdapter adapter;
	private List<Friend> friends;

	private boolean hasMore;
	
	private int bangId; // 帖子所属的帮id
	private int topicId; // 帖子的id
	
	/**
	 * page and nextToken form the cursor for flags 11 and 12, lastTime and excludeIds the cursor
	 * for flag 13; each is copied from more_params of a successful reply and sent only with
	 * load-more requests.
	 */
	private int page = -1;
	private String nextToken = null;

	private int lastTime = -1;
	private String excludeIds = null;

	/**
	 * For modes 1 and 2, which need the userId whose list is shown.
	 */
	public static void start(Activity activity,int type,long userId) {
		Intent intent = new Intent(activity,FriendsActivity.class);
		intent.putExtra("type",type);
		intent.putExtra("userId",userId);
		activity.startActivity(intent);
	}
	
	/**
	 * For mode 3, which needs the topic and its bang id; userId then keeps its default of -1.
	 */
	public static void start(final Activity activity,int type , int bang_id , int topic_id){
		Intent intent = new Intent(activity,FriendsActivity.class);
		intent.putExtra("type",type);
		intent.putExtra("bang_id",bang_id);
		intent.putExtra("topic_id",topic_id);
		activity.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends);
		applyDefaultStyle();
		// Missing extras default to type 1 and ids of -1.
		type = getIntent().getIntExtra("type",1);
		userId = getIntent().getLongExtra("userId",-1);
		bangId = getIntent().getIntExtra("bang_id", -1);
		topicId = getIntent().getIntExtra("topic_id", -1);
		initViews();
		initListListeners();
		// Must follow initViews, which finds the listView the adapter is set on.
		initAdapter();


        // Paired with the unregisterReceiver call in onDestroy.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("REFERSH_FRI_RECVER");
        registerReceiver(refreshReceiver, myIntentFilter);

	}

	private void initViews() {

		switch (type){
			case 1:{
				showTitle("关注");
				break;
			}
			case 2:{
				showTitle("粉丝");
				break;
			}
			case 3:{
				showTitle("献花");
				break;
			}
			default:{
				showTitle("列表");
				break;
			}
		}
		setLeftButtonResource(R.drawable.ic_cost_back);
		contentLayout = (LinearLayout) findViewById(R.id.activity_friends_ll_content);
		listView = (PullListView) findViewById(R.id.activity_friends_my_listView);

		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.supportAutoLoad(true);
		listView.supportFootHitRefersh(true);

	}

	private void initListListeners() {
		listView.setPullListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	private void initAdapter() {
		adapter = new FriendsAdapter(this);
		if(friends==null){
			friends=new ArrayList<Friend>();
		}
		adapter.setFriends(friends);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads only when nothing is shown yet, so coming back to the screen keeps the current
		// list and its cursor.
		if (friends == null || friends.size() == 0) {
			loadList(type , 0);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		friends.clear();
		if (refreshReceiver != null)
			unregisterReceiver(refreshReceiver);
	}

	// load_type: 0 初次加载, 2 加载更多, 3 下拉刷新
	private void loadList(int type,int load_type) {
		// Only the first load shows the full-screen loading view; refresh and load-more use the
		// list's own indicators.
		if(load_type == 0){
			showLoading();
		}
		
		String url = null ;
		int flag = 11; 
		Bundle bundle = new Bundle();
		switch (type){
			case 1:{ // 关注列表
				url = channel + ApiUrls.followingUrl;
				flag = 11;
				
				bundle.putString("who", String.valueOf(userId));
				// load_type 0 or 3 sends no cursor, so the server returns the first page; page=3
				// and next=abc would be added only for load_type 2.
				if(load_type != 3 && load_type != 0){ // 如果参数里面有下一页标志,并且不是初始化加载,那么就带参数
					if(page > 0){
						bundle.putString("page", String.valueOf(page));
					}
					if(!TextUtils.isEmpty(nextToken)){
						bundle.putString("next", nextToken);
					}
				}
				break;
			}
			case 2:{ // 粉丝列表
				url = channel + ApiUrls.fansUrl;
				flag = 12;
				
				bundle.putString("who", String.valueOf(userId));
				if(load_type != 3 && load_type != 0){
					if(page > 0){
						bundle.putString("page", String.valueOf(page));
					}
					if(!TextUtils.isEmpty(nextToken)){
						bundle.putString("next", nextToken);
					}
				}
				break;
			}
			case 3:{ // 帖子的献花列表
				url = channel + ApiUrls.flowedUsersUrl;
				flag = 13;
				
				bundle.putString("bang_id", bangId+"");
				bundle.putString("topic_id", topicId+"");
				if(load_type != 3 && load_type != 0){
					// A lastTime of 0 or below, such as the initial -1, is never sent.
					if(lastTime > 0){
						bundle.putString("last_time", lastTime+"");
					}
					if(!TextUtils.isEmpty(excludeIds)){
						bundle.putString("exclude_record_ids", excludeIds);
					}
				}
				
				break;
			}

		}

		BaseRequestProxy request = new BaseRequestProxy(this);
		BaseResult result = new BaseResult();
		// The load type goes into the handler so the result callbacks get it back as loadType and
		// know whether to clear or append.
		Handler handler = createHandler(load_type,-1,new HashMap<String,Object>());
		request.setAttachAuthId(false);
		request.requestGet(url, flag, bundle, result, handler);
	}

	public void finishRefresh(){
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		listView.notifyLoadMore(hasMore);
	}

	@Override
	protected void onResultWithParams(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache,HashMap<String, Object> savedParam, int hintType,int loadType) {
		super.onResultWithParams(baseResult, flag, url, jsonResult, fromCache, savedParam,hintType, loadType);
		hideAllStatusViews();
		try{
			JSONObject json = new JSONObject(jsonResult);
			if(json.getBoolean("success")) {
				JSONObject jsonData = json.getJSONObject("data");
				
				// A missing is_more reads as false, which stops further load-more requests.
				hasMore = jsonData.optBoolean("is_more");
				
				JSONObject jsonMore = null;
				switch(flag){  //  保存分页参数
					case 11:
					case 12:{
						jsonMore = jsonData.getJSONObject("more_params");
						page = jsonMore.getInt("page");
						nextToken = jsonMore.getString("next");
						break;
					}
					case 13:{
						jsonMore = jsonData.getJSONObject("more_params");
						lastTime = jsonMore.getInt("last_time");
						excludeIds = jsonMore.getString("exclude_record_ids");
						break;
					}
				}

				// Initial loads and pull refreshes replace the list, while load-more replies
				// append to it.
				if(loadType==0||loadType==3){
					if(friends!=null){
						friends.clear();
					}
				}
				// parseFriends appends into the same list object, so clearing above is what
				// prevents duplicates. An empty items string leaves the list as it is.
				friends = parseFriends(jsonData.getString("items"));

				// When the list is empty the empty view is shown and the list indicators are not
				// stopped here; otherwise the adapter gets the list and finishRefresh stops them.
				if(friends.size() <= 0){
					showEmptyView(contentLayout, getEmptyHint(flag));
				}else{
					hideEmptyView();
					adapter.setFriends(friends);
					finishRefresh();
				}
			}else{

				showToast(json.getString("message"));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	

	@Override
	protected void onResultWithParam(int flag, int errorCode,HashMap<String, Object> savedParam, int hintType, int loadType) {
		super.onResultWithParam(flag, errorCode, savedParam,hintType, loadType);
		finishRefresh();
		// A failed first load resets page and offers a retry view that repeats the first load; a
		// failed load-more shows the list's bottom hint instead, and other load types only stop
		// the indicators.
		if(loadType==0){
			page=-1;
			showErrorView(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoading();
					loadList(type,0);
				}
			});
			
		}else if(loadType == 2){
			listView.setBottomHintText(ViewStateUtil.getListBottomTip(this));
		}
	}
	
	/**
	 * Appends parsed items to friends and returns that same list object; an empty string returns
	 * it unchanged.
	 */
	private List<Friend> parseFriends(String json){
		if(TextUtils.isEmpty(json)){
			return friends;
		}else{
			List<Friend> ls = new ArrayList<Friend>();
			ls = JsonUtils.listFromJson(json,Friend.class);
			friends.addAll(ls);
			return friends;
		}
	}

	/**
	 * Picks the empty message by request flag, using the own-profile wording when userId equals
	 * the logged-in user's id and the third-person wording otherwise; unknown flags keep the
	 * generic text.
	 */
	private String getEmptyHint(int flg){
		String noDateMsg = "暂无数据";

		UserInfoVO vo = getApp().getUserInfo();

		switch(flg){
			case 11: {
				if(vo!=null&&userId==vo.user_id){
					noDateMsg="你还没有关注哦";
				}else {
					noDateMsg="TA还没有关注哦";
				}
				break;
			}
			case 12: {
				if(vo!=null&&userId==vo.user_id){
					noDateMsg="没人捧场？和大家多多互动，攒点人气吧";
				}else {
					noDateMsg="TA还没有粉丝哦";
				}
				break;
			}
			case 13: {
				if(vo!=null&&userId==vo.user_id){
					noDateMsg="你还没有获得鲜花，多去献花才能获得更多的鲜花哦";
				}else {
					noDateMsg="TA还没有获得鲜花哦";
				}
				break;
			}
		}
		return noDateMsg;
	}

    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// A null item opens nothing; otherwise the tapped user's profile opens.
		Friend f = (Friend) parent.getAdapter().getItem(position);
		if(f!=null){
			PersonalActivityNew.start(FriendsActivity.this,f.getUser_id());
		}
    }

    @Override
    public void onListViewRefresh() {
		loadList(type,3);
    }

    @Override
    public void onListViewLoadMore(int tp) {

		// Without more pages only the list indicators are stopped and no request is sent.
		if(!hasMore){
			finishRefresh();
		}else {
			loadList(type,2);
		}
    }

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Treated as a pull-to-refresh: the list reloads from the first page and is replaced.
			if(intent.getAction().equals("REFERSH_FRI_RECVER")){
				onListViewRefresh();
			}
		}
	};
}
