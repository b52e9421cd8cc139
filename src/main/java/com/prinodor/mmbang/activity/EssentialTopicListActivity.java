/*
 * Shows a paged list of topics for one tag, loaded with GET requests and parsed from JSON into
 * HospitalRadierVO rows that are held in topics and drawn by the adapter. loadTopics sends the
 * current page and the intent's tag_id; onResult2 handles flag 0 replies by replacing or extending
 * the list, and flag 1 replies to a flower POST by bumping one row's count. Pull-to-refresh resets
 * page to 1, and load-more advances it while hasMore holds. A broadcast only marks needRefresh, so
 * the reload waits for the next onResume; returning from the reply editor also reloads.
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
import com.prinodor.mmbang.topicdetail.TopicDetailActivity;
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
import unnamed.HospitalRaidersAdapter;
import unnamed.LogUtil;
import unnamed.StringUtil;
import unnamed.UserInfoParser;

public class EssentialTopicListActivity extends BaseActivity implements PullListView.IPullListViewListener{

	private PullListView listView;
	private HospitalRaidersAdapter adapter;
	private ArrayList<HospitalRadierVO> topics;
	public HospitalVO hospital;
	private TextView noneTip;
	/**
	 * Set from the is_more field of each list reply, and left unchanged when a reply omits that
	 * field.
	 */
	private boolean hasMore;
	/**
	 * One-based page sent with each list request; reset to 1 on refresh and incremented by
	 * load-more.
	 */
	private int page = 1;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is registered in onCreate, so it is unregistered here to pair with that.
		if (refreshReceiver != null)
			unregisterReceiver(refreshReceiver);
	}

	@Override
	protected void refreshByManualLogin() {
		super.refreshByManualLogin();
		showListLoading();
		page = 1;
		loadTopics();
	}
	
	
	/**
	 * Set by refreshReceiver and consumed in onResume, so any number of broadcasts received while
	 * the screen is hidden lead to a single reload when it returns.
	 */
	private boolean needRefresh = false;
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			needRefresh = true;
		};
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		if(needRefresh){
			refreshByManualLogin();
			needRefresh = false;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.logInfo("","onCreate");
		setContentView(R.layout.activity_essentail_list);
		initViews();
		showListLoading();
		
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("REFRSH_TOPIC_LIST");
		registerReceiver(refreshReceiver, myIntentFilter);
		loadTopics();
	}

	public void initViews() {
		setLeftButtonResource(R.drawable.btn_navi_back);
		
		String tagName = (String)this.getIntent().getSerializableExtra("tag_name");
		showTitle(tagName);
		
		noneTip = (TextView)findViewById(R.id.noneTip);
		topics = new ArrayList<HospitalRadierVO>();
		listView = (PullListView) findViewById(R.id.listView);

		setListView(listView);
		hospital = (HospitalVO) getIntent().getSerializableExtra("hvo");
		adapter = new HospitalRaidersAdapter(this, 0, topics, 1,listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Adapter positions run one ahead of the topics list: position 0 matches no topic
				// and is skipped, while position 3 opens topics index 2. Deleted topics open
				// nothing.
				int p = position - 1;
				if (p >= 0 && topics != null && p < topics.size()) {
					HospitalRadierVO ti = topics.get(p);
					if (!ti.is_del) {
						Intent i = new Intent();
						i.setClass(EssentialTopicListActivity.this, TopicDetailActivity.class);
						i.putExtra("bangId", "" + ti.bang_id);
						i.putExtra("isFromBang", true);
						i.putExtra("fromType", 5);
						i.putExtra("topicId", String.valueOf(ti._id));
						i.putExtra("topicTitle", String.valueOf(ti.title));
						startActivity(i);
					}
				}

			}
		});
		listView.setPullListViewListener(this);
		listView.supportAutoLoad(true);
	
	}

	@Override
	public void onListViewRefresh() {
		
		page = 1;
		loadTopics();
	}

	@Override
	public void onListViewLoadMore(int type) {
		// With no more pages only the footer is stopped; otherwise the next page is requested and
		// appended in onResult2.
		if (!hasMore) {
			stopLoading();
		} else {
			
			page++;
			loadTopics();
		}
	}
	
	public void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		listView.notifyLoadMore(hasMore);
	}
	
	public void showListLoading() {
		listView.initLoading();
		noneTip.setVisibility(View.GONE);
	}
	
	/**
	 * The reply returns through the default handler into onResult2 with flag 0; tag_id is sent as
	 * 0 when the intent carries none.
	 */
	public void loadTopics() {

		BaseRequestProxy request = new BaseRequestProxy(this);
		BaseResult result = new BaseResult();

		Bundle bundle = new Bundle();
		bundle.putString("page", String.valueOf(page));
		int id = getIntent().getIntExtra("tag_id", 0);
		bundle.putString("tag_id", ""+id);

		String url = channel +ApiUrls.wonderfulTopicsUrl;
		Handler handler = getDefaultHandler();

		request.setAttachAuthId(false);
		request.requestGet(url, 0, bundle, result, handler);
	}
	
	
	/**
	 * Opens the reply editor for the topic at position, but only after checkLogin passes; request
	 * code 5 ties its result to onActivityResult, which reloads the list.
	 */
	public void replyToTopic(int position,TopicItemVO tio) {
		if(checkLogin()){
			Intent i = new Intent();
			HospitalRadierVO hrv = topics.get(position);
			i.setClass(this, CreateTopicInputActivity.class);
			i.putExtra("bangId", "" + hrv.bang_id);
			i.putExtra("bangTitle", hrv.bang_title);
			i.putExtra("fromType", 1);
			i.putExtra("postId", 0);
			i.putExtra("topicId", "" + hrv._id);
			i.putExtra("userName", hrv.user_name);
			startActivityForResult(i, 5);
		}
	}
	
	/**
	 * Posts a flower for the topic at position once checkLogin passes; the reply arrives in
	 * onResult2 with flag 1.
	 */
	public void sendFlower(int position) {
		
		if(checkLogin()){
			
			BaseRequestProxy request = new BaseRequestProxy(this);
			BaseResult result = new BaseResult();
			
			Bundle bundle = new Bundle();
			HospitalRadierVO hrv = topics.get(position);
			bundle.putString("bang_id", "" + hrv.bang_id);
			bundle.putString("topic_id", "" + hrv._id);
			
			
			bundle.putString("post_id", "0");
			
			showDefaultLoading();

			String url = channel +ApiUrls.flowerUrl;
			Handler handler = getDefaultHandler();

			request.setAttachAuthId(false);
			request.requestPost(url, 1, bundle, result, handler);
		}
		
	}

	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
		super.onResult2(baseResult, flag, url, jsonResult, fromCache);
		dismissProgressDialog();
		switch (flag) {
		case 0:
			try {
				
				JSONObject json = new JSONObject(jsonResult);
				boolean success = json.optBoolean("success");
				if (success) {
					
					JSONObject jsonData = json.optJSONObject("data");
					
					// Replaces the title taken from the intent with the tag name the server
					// returns.
					showTitle(jsonData.optString("name"));
					
					if(jsonData.has("is_more")){
						hasMore=jsonData.optBoolean("is_more");
					}
					
					JSONArray topicslistJson = jsonData.optJSONArray("topics_list");
					int size = topicslistJson.length();
					HospitalRadierVO ti = null;
					// Only a URL containing page=1& clears the list first, so a first-page reply
					// replaces the rows while later pages append to them.
					if(url.contains("page=1&")){
					    topics.clear();
					}
					for (int i = 0; i < size; i++) {
						JSONObject topicJson = topicslistJson.optJSONObject(i);
						ti = new HospitalRadierVO();
						ti.bang_id = topicJson.optInt("bang_id");
						ti._id = topicJson.optInt("_id");
						ti.title = topicJson.optString("title");
						ti.cat = topicJson.optInt("cat");
						ti.max_post_id = topicJson.optInt("max_post_id");
						ti.updated_time = topicJson.optString("updated_time");
						ti.time_str = topicJson.optString("updated_time_str");
						// Both time-string fields take the same updated_time_str value.
						ti.updated_time_str = topicJson.optString("updated_time_str");
						ti.user_id = topicJson.optInt("user_id");
						ti.user_name = topicJson.optString("user_name");
						
						if (topicJson.has("avatars")) {
							ti.avatar = UserInfoParser.pickAvatar100(topicJson.optJSONObject("avatars"));
						}
						if(topicJson.has("pics")){
							JSONArray pics = topicJson.optJSONArray("pics");
							int len = pics.length();
							for(int k=0;k<len;k++){
								JSONObject pic = pics.optJSONObject(k);
								// Each picture's url is appended in the order the server lists
								// them.
								ti.snapImgList.add(pic.optString("url"));
							}
						}
						
						topics.add(ti);
					}

					// The footer is updated before the adapter is notified, using the hasMore
					// value just read from this reply.
					stopLoading();

					adapter.notifyDataSetChanged();
					
					// The empty tip shows only when no rows remain after this reply has been
					// applied.
					if(topics.size()<=0){
						findViewById(R.id.noneTip).setVisibility(View.VISIBLE);
					}else{
						findViewById(R.id.noneTip).setVisibility(View.GONE);
					}
					
				} else {
					showToast(json.optString("message"));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 1:

			JSONObject json;
			try {
				json = new JSONObject(jsonResult);

				boolean success = json.getBoolean("success");
				if (success) {
					// The row to update is found from a position query parameter in the request
					// URL; a value outside the list changes nothing.
					int pos = StringUtil.getIntQueryParam(url, "position");
					if (pos >= 0 && pos < topics.size()) {
						topics.get(pos).flowers++;
						topics.get(pos).is_flowered = true;
						adapter.notifyDataSetChanged();
					}
				} else {
					showToast(json.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}
	}
	
	@Override
	protected void onListIdle() {
		super.onListIdle();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onRightNaviBtnClick(View v) {
		super.onRightNaviBtnClick(v);
		
		startActivity(new Intent(EssentialTopicListActivity.this, EssentialTagCustomActivity.class));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 5, from replyToTopic, with returned data triggers a reload, and that
		// reload uses the current page value.
		if (requestCode == 5 && data != null) {
			this.showListLoading();
			loadTopics();
		}
	}


}
