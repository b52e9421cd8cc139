/*
 * Shows the user's joined bangs and recommended bangs as two sections of one pull-to-refresh list
 * loaded from the server. With no stored sid it first logs in anonymously with request tag 101,
 * stores the returned sid and skey, and only then requests the list with tag 0; onResult2 routes
 * each response by its tag. A pull refresh, onReload, and onResume after a REFERSH_BANG_RECVER
 * broadcast all load again, each falling back to login while no sid exists. Tapping a row opens
 * BangItemListActivity or HospitalDetailActivitGroup by item type. The right navigation button and
 * the footer open the map screen.
 */
package com.prinodor.mmbang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.bang.activity.BangItemListActivity;
import com.prinodor.mmbang.bang.activity.BangMapActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.common.NavagationActivity;
import com.prinodor.mmbang.engine.AsyncImgLoadEngine;
import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.vo.ViewPagerTopicVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdDialog;
import unnamed.ApiUrls;
import unnamed.BangListAdapter;
import unnamed.ColorUtil;
import unnamed.DensityUtil;
import unnamed.HttpRequest;
import unnamed.LogUtil;
import unnamed.CompositeAdapter;
import unnamed.StatisticsUtil;
import unnamed.AppPreferences;

@Deprecated
public class MyMMBangTab extends NavagationActivity implements PullListView.IPullListViewListener{
	
	private static final int[] tabIds = { R.id.tabitem1, R.id.tabitem2, R.id.tabitem3 };
	/**
	 * Set after the first failed anonymous login, so only one extra login is sent.
	 */
	boolean retried;
	String fromTag;
	private PullListView listView;
	/**
	 * These lists go to the section adapters by reference in initListView, so clearing and
	 * refilling them before notifyDataSetChanged updates the rows.
	 */
	private ArrayList<BangItemVO> joinedBangs;
	private ArrayList<BangItemVO> pickedBangs;
	private ArrayList<ViewPagerTopicVO> pickedTopics;
	private CompositeAdapter adapter;
	/**
	 * From the isFromHome extra; when true, loadBangs adds _from_=home.
	 */
	private boolean fromHome;
	private View addMoreView;

	/**
	 * Set by refreshReceiver; onResume reloads once and clears it, so a broadcast received while
	 * the screen is hidden takes effect on return.
	 */
	private boolean needRefresh = false;
	private View[] tabViews = new View[3];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymmbang);
		setupNaviViews();
		
		fromTag = getIntent().getStringExtra("fromtag"); 
		fromHome = getIntent().getBooleanExtra("isFromHome", false);
		
		this.app = (MyApplication) getApplication();
		
		initListView();
		
		// Without a sid the list can't be requested; the tag-101 branch of onResult2 stores the
		// sid and then calls loadBangs.
		if (TextUtils.isEmpty(AppPreferences.getSid((Context)getApplication())))
		{
			loginAnonymously();
		}
		else
		{
			loadBangs();
			
		}
		
		StatisticsUtil.track(this.app, "TrackingHomePageBang"); //统计
		 
		LogUtil.logDebug("NotifyictionTab", "onCreate");
	
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        IntentFilter myIntentFilter = new IntentFilter();   
        myIntentFilter.addAction("REFERSH_BANG_RECVER");   
        //注册广播   
        registerReceiver(refreshReceiver, myIntentFilter);
	}
	
	
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver()   
	{   
		@Override
        public void onReceive(Context context, Intent intent)
        {   
                  needRefresh = true;
        }   
	};
	
	/**
	 * 自定义导航栏
	 */
	private void setupNaviViews() 
	{
		// Hides naviBar and styles the title, divider and side views from NavagationActivity;
		// right goes to the map and left finishes.
		findViewById(R.id.naviBar).setVisibility(View.GONE);
		titleContainer.setBackgroundColor(Color.WHITE);
		dividerView.setBackgroundColor(this.getResources().getColor(R.color.gray));
		navViews.titleText.setText("我的帮");
		navViews.titleText.setTextSize(20);
		navViews.titleText.setTextColor(0xff909090);
		navViews.rightText.setText("更多帮");
		navViews.rightText.setTextSize(17);
		navViews.rightText.setTextColor(ColorUtil.createSelector(0xfffe87a5, 0xff888888));
		navViews.leftIcon.setImageResource(R.drawable.navi_back);
		
		navViews.rightContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onRightNaviBtnClick(v);
			}
		});
		navViews.leftContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * GET with tag 101 and caching off; the response lands in the first branch of onResult2.
	 */
	public void loginAnonymously()
	{
    	LogUtil.logDebug(SplashActivity.class.getSimpleName(), "匿名用户进入");
        HttpRequest miniRequest = new HttpRequest(this);
        BaseResult r = new BaseResult();
        Bundle postData = getBaseParams();
        String url = channel + ApiUrls.ANONYMOUS_LOGIN;
        Handler handler = getDefaultHandler();
        miniRequest.setCacheEnabled(false);
        miniRequest.get(url, 101, postData, r, handler);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) 
		{
			if (TextUtils.isEmpty(AppPreferences.getSid((Context) getApplication()))) {
				loginAnonymously();
			} else {
				loadBangs();
			}
			
			needRefresh = false;
		}
		
	}
	protected void onReload() {
		if (TextUtils.isEmpty(AppPreferences.getSid((Context)getApplication())))
		{
			loginAnonymously();
		}
		else
		{
			loadBangs();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(refreshReceiver != null)
			unregisterReceiver(refreshReceiver);
	}
	@Override
	protected void onListIdle() {
		super.onListIdle();
		adapter.notifyDataSetChanged();
	}

	public void initListView()
	{
		joinedBangs = new ArrayList<BangItemVO>();
		pickedBangs = new ArrayList<BangItemVO>();
		pickedTopics = new ArrayList<ViewPagerTopicVO>();

		listView = (PullListView)findViewById(R.id.listView);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 0);
		listView.setLayoutParams(layoutParams);
		
		View footView = LayoutInflater.from(this).inflate(R.layout.layout_mymmbang_footer, null);
		listView.addFooterView(footView, null, true);
		TextView txtAddMore = ((TextView)listView.findViewById(R.id.txtAddMore));
		txtAddMore.setTextColor(ColorUtil.createSelector(0xfffe87a5, 0xff888888));
		
		listView.setPullListViewListener(this);
		// Only pull to refresh is on, which calls onListViewRefresh; load more is off, so
		// onListViewLoadMore is left empty.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.enableInterceptTouch(true);
		
		setListView(listView);
				
		addMoreView = findViewById(R.id.layoutAddMore);
		addMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightNaviBtnClick(v);
			}
		});
		
		showTitle("我的帮");
		setLeftButtonResource(R.drawable.btn_navi_back);
		setRightButtonImages(R.drawable.navi_map, R.drawable.navi_map_pressed);
		
		// Rows come from two sections in this order: joined bangs, then recommended bangs; both
		// hide counts and show descriptions.
		adapter = new CompositeAdapter(this);

		BangListAdapter joinedAdapter = new BangListAdapter(this, joinedBangs);
		joinedAdapter.setShowCounts(false);
		joinedAdapter.setShowDesc(true);
		
		adapter.addSection("我加入的帮", joinedAdapter);

		BangListAdapter pickedAdapter = new BangListAdapter(this, pickedBangs);
		pickedAdapter.setShowCounts(false);
		pickedAdapter.setShowDesc(true);
		adapter.addSection("猜你喜欢", pickedAdapter);

		View head = getLayoutInflater().inflate(R.layout.item_list_searcher, null);
		listView.addHeaderView(head);
		
		listView.setAdapter(adapter);
		// Position 0 is ignored and position 1 opens search, so the adapter index is pos - 2; e.g.
		// pos 2 is adapter item 0. Adapter items that are not BangItemVO are ignored.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,View v, int pos, long id) {
				//headView, make position shift
				if(pos==0){ //headview clicked
					return;
				}
				if (pos==1) { //search
					Intent it = new Intent();
					it.setClass(MyMMBangTab.this, SearchActivity.class);
					startActivity(it);
					
				}else {
					int realPos = pos-2;
					if (adapter.getItem(realPos) instanceof BangItemVO) {
						BangItemVO bi = (BangItemVO) adapter.getItem(realPos);
						if(bi!=null){
							// Type bang passes join state, title and id; from 1 marks a
							// recommended item with picked=true and a different tracking event.
							// Type hospital passes only the circle id, and any other type does
							// nothing.
							if("bang".equals(bi.type)){
							Intent it = new Intent();
							it.setClass(MyMMBangTab.this, BangItemListActivity.class);
							it.putExtra("bangIsJoined", bi.isJoined);
							it.putExtra("bangTitle", bi.title);
							it.putExtra("bangId", String.valueOf(bi._id));
							if (bi.from == 1){
								it.putExtra("picked", true);
								StatisticsUtil.track(MyMMBangTab.this, "TrackingMainRecommendTap");
							}
							else{
								//帮列表页推荐点击
								StatisticsUtil.track(MyMMBangTab.this, "TrackingMyBangRecommendVisit");
							}
								
							startActivity(it);
							}else if("hospital".equals(bi.type)){
								HospitalVO hvo = new HospitalVO();
								hvo.circle_id = bi.circle_id;
								HospitalDetailActivitGroup.launch(MyMMBangTab.this, hvo, 1);
							}
						}
					}
				}

			}
		});

	}

	@Override
	public void onRightNaviBtnClick(View v) 
	{
		Intent it = new Intent();
		it.setClass(this, BangMapActivity.class);
		startActivity(it);
	}
	
	@Override
	public void onLeftNaviBtnClick(View v) {
		finish();
	}

	/**
	 * Re-checks the sid because refresh, onResume and the login response also call it; with a sid
	 * it sends a GET with tag 0, fixed=1 and caching off, handled in the last branch of onResult2.
	 */
	public void loadBangs() 
	{
		if(TextUtils.isEmpty(AppPreferences.getSid((Context)getApplication())))
		{
			loginAnonymously();
		}
		else
		{
			showLoading();
			HttpRequest miniRequest = new HttpRequest(this);
			BaseResult r = new BaseResult();
			Bundle postData = getBaseParams();
			if (fromHome) 
				postData.putString("_from_", "home");
			String url = channel + ApiUrls.MY_BANGS;
			postData.putString("fixed", "1");
			
			Handler handler = getDefaultHandler();
			miniRequest.setCacheEnabled(false);
			miniRequest.get(url, 0, postData, r, handler);
		}
		
	}

	@Override
	protected void onResult2(BaseResult item, int reqTag, String url, String result, boolean fromCache) {
		super.onResult2(item, reqTag, url, result, fromCache);
		
		hideLoadingView();
		
		// Any exception while parsing the login also allows one retry; retried is set on both
		// paths, so a second failure stops there.
		if(reqTag ==101)
		{
			try
			{
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject != null)
				{
					// optLong gives 0 for a missing or non-numeric sid, so only a positive sid is
					// stored and triggers the list load. Otherwise login is requested again once.
					if(jsonObject.optLong("sid")>0) {
						AppPreferences.setSid((Context)getApplication(),String.valueOf(jsonObject.optLong("sid")));
						// skey is read with optLong as well, so a missing or non-numeric skey is
						// stored as "0".
						AppPreferences.setSkey((Context)getApplication(),String.valueOf(jsonObject.optLong("skey")));
						loadBangs();
					} else if (!retried) {
						 retried = true;
						 loginAnonymously();
				     }
				}
			}
			catch (Exception e)
			{
				if (!retried) {
					loginAnonymously();
				}
				retried = true;
			}

        }else if(reqTag==1){
	        	try {
					JSONObject jsonObject = new JSONObject(result);
					String uri2go = jsonObject.optString("url");
					if (uri2go!=null && uri2go.length()>0) {
						showAdDialog(uri2go);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
        }
		else
		{
			// Every other tag is treated as the list response. A success body needs data holding
			// both joined_bangs and picked_bangs arrays, and each bang needs an icons object. If
			// any of these is missing, the JSONException is only logged.
			try 
			{
				hideLoadingView();
				JSONObject jsonObject = new JSONObject(result);
				boolean success = jsonObject.getBoolean("success");
				if (success)
				{
					// Cleared before parsing, so a reload replaces the rows rather than appending
					// to them.
					joinedBangs.clear();
					pickedBangs.clear();
					
					JSONObject jsonData = jsonObject.getJSONObject("data");
					JSONArray jsonArray = jsonData.getJSONArray("joined_bangs");
					int arrSize = jsonArray.length();
					
					for (int i = 0; i < arrSize; i++)
					{
						JSONObject obj = jsonArray.getJSONObject(i);
						BangItemVO bi = new BangItemVO();
						bi.topics = obj.optInt("topics");
						bi.title = obj.optString("title");
						bi._id = obj.optInt("_id");
						bi.members = obj.optInt("members");
						bi.online = obj.optInt("online");
						// from 0 marks joined bangs and 1 recommended ones; the click handler uses
						// it to choose extras and tracking.
						bi.from = 0;
						bi.circle_id = obj.optString("circle_id");
						bi.type = obj.optString("type");
						// An empty or missing type defaults to bang, so such rows open
						// BangItemListActivity.
						if (TextUtils.isEmpty(bi.type))
							bi.type = "bang";
						
						JSONObject icons = obj.getJSONObject("icons");
						if (icons.has("w100"))
							bi.icons100 = icons.optString("w100");
						if (icons.has("w64"))
							bi.icons64 = icons.optString("w64");
						
						bi.isJoined = true;
						if (obj.has("desc"))
						{
							bi.desc = obj.optString("desc");
						}
							
						this.joinedBangs.add(bi);
					}
					
					jsonArray = jsonData.getJSONArray("picked_bangs");
					arrSize = jsonArray.length();
					for (int i = 0; i < arrSize; i++)
					{
						JSONObject obj = jsonArray.getJSONObject(i);
						BangItemVO bi = new BangItemVO();
						bi.topics = obj.optInt("topics");
						bi.title = obj.optString("title");
						
						LogUtil.logDebug("updateUI","topic_title="+bi.title);
						
						bi._id = obj.optInt("_id");
						bi.members = obj.optInt("members");
						bi.online = obj.optInt("online");
						JSONObject icons = obj.getJSONObject("icons");
						if (icons.has("w100"))
							bi.icons100 = icons.optString("w100");
						if (icons.has("w64"))
							bi.icons64 = icons.optString("w64");
						bi.isJoined = false;
						bi.from = 1;
						bi.circle_id = obj.optString("circle_id");
						bi.type = obj.optString("type");
						if (TextUtils.isEmpty(bi.type))
							bi.type = "bang";
						
						if (obj.has("desc"))
						{
							bi.desc = obj.optString("desc");
						}
						
						this.pickedBangs.add(bi);
					}
					
					// picked_topics is optional; pickedTopics is only replaced when the key is
					// present, otherwise the previous topics stay.
					if (jsonData.has("picked_topics")) 
					{
						pickedTopics.clear();
						
						jsonArray = jsonData.getJSONArray("picked_topics");
						arrSize=jsonArray.length();
						for (int i = 0; i < arrSize; i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							ViewPagerTopicVO vpto=new ViewPagerTopicVO();
							vpto.bangId=obj.optInt("bang_id");
							vpto.topicId=obj.optInt("_id");
							vpto.title=obj.optString("title");
							vpto.imgUrl=obj.optString("image");
							
							pickedTopics.add(vpto);
						}
					}
					
					adapter.notifyDataSetChanged();
					
					this.stopListRefreshing();
					
					// Clears the application-wide bangsChanged flag now that fresh data is shown.
					if (app.bangsChanged) {
						app.bangsChanged = false;
					}
				}
				else
				{
					showToast(jsonObject.optString("message"));
				}
			} 
			catch (JSONException e)  
			{
				e.printStackTrace();
			}
		}
	}
    /**
     * Shows the given url in an AdDialog sized to the screen width minus 60dp and the screen
     * height minus 120dp, applied after show.
     */
    public void showAdDialog(String uri2go){
        AdDialog dlg = new AdDialog(this,R.style.AppTheme_Dialog_NoTitleBar_Transparent);
        dlg.show();
        dlg.loadUrl(uri2go);
        WindowManager.LayoutParams p = dlg.getWindow().getAttributes();  //获取对话框当前的参数值
        WindowManager wm = this.getWindowManager();
        Display d = wm.getDefaultDisplay();
        p.width = d.getWidth()-DensityUtil.dip2px(this,60);    //宽度
        p.height = d.getHeight()-DensityUtil.dip2px(this,120);    //高度
        dlg.getWindow().setAttributes(p);     //设置生效

        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if(dlg.adClicked){
                }
            }
        });
    }

	/**
	 * Called after a successful list load to end any refresh in progress and set the refresh time
	 * label.
	 */
	public void stopListRefreshing()
	{
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		listView.notifyLoadMore(false);
	}

	@Override
	public void onListViewLoadMore(int level) {
	}

	@Override
	public void onListViewRefresh() {
		loadBangs();
	}


	

}
