/*
 * Lists a user's topics: the user passed in the intent, or the signed-in user when none is passed.
 * loadTopics posts that user's id with event id 1. The reply arrives through the base class's
 * default handler in onResult2, which parses it into the adapter and shows or hides the
 * empty-state tip. A manual login runs loadTopics again.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.topicdetail.TopicDetailActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.TopicItemVO;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.util.ArrayList;
import java.util.List;

import unnamed.BuildingListAdapter;
import unnamed.ApiUrls;
import unnamed.BaseRequestProxy;
import unnamed.CacheUtils;
import unnamed.UserInfoParser;
import unnamed.StringUtil;

public class BuildingListActivity extends BaseActivity
{
	protected UserInfoVO user;
	protected ListView listView;
	protected BuildingListAdapter adapter;
	private TextView noneTipView;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_list);
        
        user = (UserInfoVO) getIntent().getSerializableExtra("user");
        
        UserInfoVO curUser = app.getUserInfo();
      	// With no "user" extra the screen shows the signed-in user; the title then picks its
      	// own-list text by matching user ids.
      	if (user == null) {
      		user = curUser;
      	}
      	if (curUser != null && user.user_id == curUser.user_id) {
      		showTitle("我的小楼");
      	} else {
      		showTitle(user.user_name+"的小楼");
      	}
      	setLeftButtonResource(R.drawable.btn_navi_back);
      	
        initViews();
    }
	
	@Override
	protected void refreshByManualLogin() {
		super.refreshByManualLogin();
		// Reloads after a manual login, since the list may depend on who is signed in.
		loadTopics();
	}
	
    public void initViews() {
    	
    	noneTipView = (TextView) findViewById(R.id.noneTip);
    	
    	listView = (ListView)findViewById(R.id.listView);
    	adapter = new BuildingListAdapter(this,new ArrayList<TopicItemVO>(), 1);
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			TopicItemVO ti = adapter.getTopic(position);
    			Intent i = new Intent();
    			i.setClass(BuildingListActivity.this, TopicDetailActivity.class); //小楼
    			// A "bangId" extra on this screen's intent overrides each topic's own bang_id.
    			String bangId = getIntent().getStringExtra("bangId");
    			if (bangId == null) {
        			bangId = String.valueOf(ti.bang_id);
    			}
    			i.putExtra("bangId", bangId);
    			// Uses _id when positive, otherwise falls back to topic_id.
    			i.putExtra("topicId", String.valueOf(ti._id > 0 ? ti._id : ti.topic_id));
    			i.putExtra("topicTitle", String.valueOf(ti.title));
    			i.putExtra("fromType", 1);
            	// The cache is keyed by the topic's _id. Only a numeric value is passed on as
            	// post_id; a missing or non-numeric entry is skipped.
            	String  postId = CacheUtils.getString(BuildingListActivity.this,  String.valueOf(ti._id));
                 if(postId != null &&StringUtil.isNumeric(postId) ){
                 	i.putExtra("post_id",Integer.parseInt(postId));
                 }
    			startActivity(i);
    		}
    	});
    	
    	// The first decision uses the buildings count carried on the user object, before any
    	// request returns. The tip's text is replaced only when viewing another signed-in user's
    	// list or when signed out; otherwise the layout's own text stays.
    	if (user.buildings <= 0) {
    		noneTipView.setVisibility(View.VISIBLE);
    		if (isLogin()) {
				if (user != null && getApp().getUserInfo() != null 
						&& getApp().getUserInfo().user_id > 0 && user.user_id != getApp().getUserInfo().user_id) {
        			noneTipView.setText("TA还没有小楼哦~");
				}
			} else {
        		noneTipView.setText("TA还没有小楼哦~");
			}
    	} else {
    		noneTipView.setVisibility(View.GONE);
    	}
    	
    	loadTopics();
    }
    
    public void loadTopics() {
    	showDefaultLoading();
    	BaseRequestProxy request = new BaseRequestProxy(this);
    	BaseResult result = new BaseResult();
    	Bundle bundle = new Bundle();
    	// Sent as a string; the request is posted without the auth id attached.
    	bundle.putString("user_id", "" + user.user_id);
    	
    	String url = channel + ApiUrls.buildingsUrl;
    	Handler handler = getDefaultHandler();
    	request.setAttachAuthId(false);
    	// Event id 1 here is the value onResult2 checks to route the reply.
    	request.requestPost(url, 1, bundle, result, handler);
    }
    
    @Override
    protected void onResult2(BaseResult baseResult, int eventId, String url, String jsonResult, boolean fromCache) {
    	super.onResult2(baseResult, eventId, url, jsonResult, fromCache);
    	dismissProgressDialog();
    	if (eventId == 1) {
    		
    		// A null reply leaves the list and tip as they were. A parsed empty list shows the tip
    		// with the same text rules as in initViews.
    		if (jsonResult != null) {
    			List<TopicItemVO> list = UserInfoParser.parseTopicList(jsonResult);
    			adapter.setTopics(list);
    			if (list.size() <= 0) {
    	    		noneTipView.setVisibility(View.VISIBLE);
    	    		if (isLogin()) {
        				if (user != null && getApp().getUserInfo() != null 
        						&& getApp().getUserInfo().user_id > 0 && user.user_id != getApp().getUserInfo().user_id) {
            	    		noneTipView.setText("TA还没有小楼哦~");
        				}
        			} else {
                		noneTipView.setText("TA还没有小楼哦~");
        			}
    			} else {
    	    		noneTipView.setVisibility(View.GONE);
    			}
    		}
    	}
    }
    
}
