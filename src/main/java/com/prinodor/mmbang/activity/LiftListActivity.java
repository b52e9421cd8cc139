/*
 * Lists the floor entries ("buildings") of one topic in a pull-to-refresh list, one page per
 * request. loadLifts sends a GET with page, bang_id and topic_id under flag 0, and onResult2 case
 * 0 fills topics for the adapter. The page field is shared by the header listener, the footer
 * listener and the response handler. A header pull resets page to 1, which makes the response
 * replace the list, and a footer pull moves to the next page until totalPage. Tapping an entry
 * returns its post_id to the caller through setResult and closes the list.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.topicdetail.TopicDetailActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.TopicItemVO;
import com.calrevan.sdk.views.PullToRefreshView;
import com.calrevan.sdk.views.OnFooterRefreshListener;
import com.calrevan.sdk.views.OnHeaderRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BaseRequestProxy;
import unnamed.LiftListAdapter;

public class LiftListActivity extends BaseActivity {
	private ListView listView;
	private View emptyView;
	private LiftListAdapter adapter;
	private ArrayList<TopicItemVO> topics;
	/**
	 * Page numbers start at 1; totalPage holds the count last reported by the server.
	 */
	private int page = 1;
	private PullToRefreshView refreshView;
	private int totalPage;
	
	private String bangId;
	private String topicId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lift_list);
		
		bangId = getIntent().getStringExtra("bangId");
		topicId = getIntent().getStringExtra("topicId");
		
		initViews();
		loadLifts(bangId , topicId);
	}
	@Override
	protected void refreshByManualLogin() {
		super.refreshByManualLogin();
		loadLifts(bangId , topicId);
	}
	public void initViews() {
		topics = new ArrayList<TopicItemVO>();
		listView = (ListView) findViewById(R.id.listView);
		emptyView = findViewById(R.id.noneTip);
		setLeftButtonResource(R.drawable.btn_navi_back);
		showTitle("小楼电梯");
		adapter = new LiftListAdapter(LiftListActivity.this,topics);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new  OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Skips clicks while the list holds no data.
				if(topics.size()>0){
					TopicItemVO ti = topics.get(position);
					Intent intent = new Intent(LiftListActivity.this,TopicDetailActivity.class);
					intent.putExtra("post_id", ti.post_id);
					// The intent only carries post_id back to the activity that started this one;
					// finish delivers the result.
					setResult(RESULT_OK,intent);
					finish();
				}
			}
		});
		
		refreshView = (PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				page = 1;
				loadLifts(bangId , topicId);
			}
		});
      refreshView.setOnFooterRefreshListener(new OnFooterRefreshListener(){
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// On the last page the footer animation just ends. For example, with totalPage 3
				// and page 3, no request is sent.
				if(page == totalPage){
					refreshView.onFooterRefreshComplete();
				}else{
					page++;
					loadLifts(bangId , topicId);
				}
			}
		});
	}
	
	public void loadLifts(String bangId , String topicId) {
		// Sends nothing unless both ids are non-null and non-empty.
		if(bangId==null || bangId.equals("") || topicId == null || topicId.equals("")){
		}else{
			showDefaultLoading();
			BaseRequestProxy request = new BaseRequestProxy(this);
			BaseResult result = new BaseResult();
			Bundle bundle = new Bundle();
			bundle.putString("building_page", String.valueOf(page));
			bundle.putString("bang_id",bangId);//帮id
			bundle.putString("topic_id", topicId);//帖子id
			String url = channel+ApiUrls.buildingUrl;
			Handler handler = getDefaultHandler();
			request.setAttachAuthId(false);
			// Flag 0 routes the response to case 0 of onResult2.
			request.requestGet(url, 0, bundle, result, handler);
		}
	}
	
	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url,String jsonResult, boolean fromCache) {
		super.onResult2(baseResult, flag, url, jsonResult, fromCache);
		dismissProgressDialog();
		switch (flag) {
			case 0:{//获取楼层信息
				try {
					JSONObject json = new JSONObject(jsonResult);
					if(json.optBoolean("success")){
						// Page 1 replaces the list, and later pages are added after the rows
						// already shown.
						if(page == 1){
							topics.clear();
						}
						int size = 0;
						JSONObject jsonData = json.optJSONObject("data");
						if(jsonData != null){
							totalPage =jsonData.optInt("total_page");
							JSONArray liftlist = jsonData.optJSONArray("buildings");
							// If buildings is missing, liftlist is null and size stays 0.
							size = liftlist == null ? 0 : liftlist.length();
							for(int i=0;i<size;i++){
								JSONObject bang = liftlist.optJSONObject(i);
								TopicItemVO ti = new TopicItemVO();
								ti._id = bang.optInt("topic_id");
								ti.title = bang.optString("title");
								ti.post_id = bang.optInt("post_id");
								ti.bang_id = bang.optInt("bang_id");
								ti.page = bang.optInt("page");
								topics.add(ti);
							}
							totalPage =jsonData.optInt("total_page");
							// The time is passed to the header as last-refresh text; hh gives a
							// 12-hour clock.
							SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss");    
								String date = sDateFormat.format(new Date());    
							refreshView.onHeaderRefreshComplete(date);
							refreshView.onFooterRefreshComplete();
							adapter.notifyDataSetChanged();
						}
						// The empty tip shows when this response added no rows, including when
						// data or buildings is missing.
						if(size <=0 ){
							emptyView.setVisibility(View.VISIBLE);
						}
					}else{
						// On failure the server message is shown and the list stays as it was.
						showToast(json.optString("message"));
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
		  };
		  break;
		} 
	}
}
