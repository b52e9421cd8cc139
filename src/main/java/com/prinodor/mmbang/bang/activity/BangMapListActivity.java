/*
 * Lists the bangs of one category, whose id and screen title come from the intent extras bangId
 * and bangMapTitle. loadBangs sends a GET with flag 0 and joinBang sends one with flag 2. Both
 * answers arrive in onResult2, which rebuilds bangItems from the data array or, after a join,
 * reloads the list and broadcasts REFERSH_BANG_RECVER. An activity holding refreshReceiver, this
 * one included, marks itself stale on that broadcast and reloads on its next onResume. Tapping a
 * row opens that bang's item list.
 */
package com.prinodor.mmbang.bang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BangListAdapter;
import unnamed.BaseRequestProxy;

public class BangMapListActivity extends BaseActivity {
	private PullListView pullListView;
	private ArrayList<BangItemVO> bangItems;
	private BangListAdapter bangAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bang_map_list);
		
		initViews();
		loadBangs();
		
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("REFERSH_BANG_RECVER");
        registerReceiver(refreshReceiver, myIntentFilter);
	}
	
	/**
	 * Set by the receiver and consumed in onResume, so broadcasts received while in the background
	 * cost one reload when the screen returns rather than one per broadcast.
	 */
	private boolean needsRefresh = false;
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
    	
		@Override
		public void onReceive(Context context, Intent intent) {
	        // 加入广播发送消息处理
			needsRefresh = true;
		}
	};

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        if (refreshReceiver != null) {
        	unregisterReceiver(refreshReceiver);
        }
    }

	@Override
    protected void onResume() {
        super.onResume();
        if(needsRefresh) {
        	loadBangs();
        	needsRefresh = false;
        }
    }
	
	@Override
	protected void refreshByManualLogin() {
		super.refreshByManualLogin();
		loadBangs();
	}
	
	/** 初始化列表和导航栏. */
    public void initViews() {
    	// The list is created before the adapter, which is given this same list, so onResult2 can
    	// refill it in place and only notify the adapter.
    	bangItems = new ArrayList<BangItemVO>();
		pullListView = (PullListView) findViewById(R.id.listView);
		rootView = (ViewGroup) findViewById(R.id.bang_content);
		
		setLeftButtonResource(R.drawable.btn_navi_back);
		showTitle(getIntent().getStringExtra("bangMapTitle"));
		
		bangAdapter = new BangListAdapter(this,bangItems);
		bangAdapter.setShowCounts(true);
		bangAdapter.setShowJoin(true);
		pullListView.setAdapter(bangAdapter);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are one ahead of the adapter's index, hence position-1; a null
				// item opens nothing. The detail screen gets the id, title, joined state and
				// fromType 0.
				BangItemVO bi = bangAdapter.getBangItem(position-1);
				if (bi != null) {
					Intent i = new Intent();
					i.setClass(BangMapListActivity.this, BangItemListActivityNew.class);
					i.putExtra("bangId",String.valueOf(bi._id));
					i.putExtra("bangTitle", bi.title);
					i.putExtra("bangIsJoined", bi.isJoined);
					i.putExtra("fromType",0);
					startActivity(i);
				}
			}
		});
		
		// Pull-to-refresh and load-more are both off, so the list reloads only through loadBangs.
		pullListView.setPullLoadEnable(false);
		pullListView.setPullRefreshEnable(false);
		setListView(pullListView);
    }

	@Override
	protected void onListIdle() {
		super.onListIdle();
		bangAdapter.notifyDataSetChanged();
	}
	
	public void loadBangs() {
		showLoading();

		BaseRequestProxy request = new BaseRequestProxy(this);
		BaseResult result = new BaseResult();

		Bundle bundle = new Bundle();
		// String.valueOf turns a missing bangId extra into the text "null" instead of failing.
		bundle.putString("catid", String.valueOf(getIntent().getStringExtra("bangId")));

		String url = channel + ApiUrls.allBangsUrl;
		Handler handler = getDefaultHandler();
		request.setAttachAuthId(false);
		// Flag 0 reaches the default branch of onResult2.
		request.requestGet(url, 0, bundle, result, handler);
	}

	public void joinBang(int pos) {
		if (checkLogin()) {
			showDefaultLoading();
			BaseRequestProxy request = new BaseRequestProxy(this);
			BaseResult result = new BaseResult();

			Bundle bundle = new Bundle();
			// pos indexes bangItems directly, unlike the click listener's position-1; a value
			// outside the list throws IndexOutOfBoundsException. Nothing is sent when checkLogin
			// returns false.
			bundle.putString("bang_id", String.valueOf(bangItems.get(pos)._id));

			String url = channel + ApiUrls.joinBangUrl;
			Handler handler = getDefaultHandler();
			request.setAttachAuthId(false);
			request.requestGet(url, 2, bundle, result, handler);
		}
	}
    
    @Override
    protected void onErrorCode(int requestCode, int errorCode) {
    	super.onErrorCode(requestCode, errorCode);
    	// Every failed request, load or join, shows the error view, whose click reloads the list.
    	showErrorView(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadBangs();
			}
		});
    }
    
    @Override
    protected void onResult2(BaseResult baseResult, int flag, String url,
    		String jsonResult, boolean fromCache) {
    	super.onResult2(baseResult, flag, url, jsonResult, fromCache);
    	dismissProgressDialog();
    	hideAllStatusViews();
    	switch (flag) {
    	// Every flag other than 2 is parsed as a bang list; the list is cleared only after success
    	// is confirmed, so a failure response keeps the old rows and shows its message.
    	default: {
    		try {
    			JSONObject json = new JSONObject(jsonResult);
    			if(json.getBoolean("success")){
    				bangItems.clear();
    				
    				JSONArray bangArray = json.getJSONArray("data");
    				for (int i = 0, size = bangArray.length(); i < size; i++) {
    					JSONObject bang = bangArray.getJSONObject(i);
    					BangItemVO bi = new BangItemVO();
    					bi.topics = bang.getInt("topics");
    					bi.title = bang.getString("title");
    					bi._id = bang.getInt("_id");
    					bi.members = bang.getInt("members");
    					// online, is_join and can_join are optional and leave the BangItemVO
    					// defaults when absent; of the icons, only w100 and w64 are read, each
    					// only if present.
    					if(bang.has("online")){
    						bi.online = bang.getInt("online");
    					}
    					JSONObject jsonIcon = bang.getJSONObject("icons");
    					if(jsonIcon.has("w100")){
    						bi.icons100 = jsonIcon.getString("w100");
    					}
    					if(jsonIcon.has("w64")){
    						bi.icons64 = jsonIcon.getString("w64");
    					}
    					if(bang.has("is_join")){
    						bi.isJoined = bang.getInt("is_join") == 1;
    					}
    					if(bang.has("can_join")){
    						int canJoin = bang.getInt("can_join");
    						bi.canJoin = canJoin;
    					}
    					// "topics", "title", "_id", "members", "icons" and "desc" are required. If
    					// any is missing, a JSONException stops the loop, and because the list was
    					// already cleared the rows parsed so far are shown by the refresh in the catch.
    					bi.desc = bang.getString("desc");
    					
    					bangItems.add(bi);
    				}

					bangAdapter.notifyDataSetChanged();
    			}else{
    				showToast(json.getString("message"));
    			}
    		} catch (JSONException e) {
    			e.printStackTrace();
    			bangAdapter.notifyDataSetChanged();
    		}



    	}
    	break;
		case 2:
    		try {
    			JSONObject json = new JSONObject(jsonResult);
    			// A response without success shows nothing; on success the list reloads, and the
    			// broadcast also marks this activity to reload on its next resume.
    			if(json.getBoolean("success")){
    				showToast("已成功加入帮!");
    				loadBangs();
    				sendBroadcast(new Intent("REFERSH_BANG_RECVER"));
    			}
    		}catch (JSONException e) {
    			e.printStackTrace();
    		}
    	break;
    	}
    }
}
