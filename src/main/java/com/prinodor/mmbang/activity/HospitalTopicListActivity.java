/*
 * Shows one hospital circle's topics in a pull-to-refresh list, paged from the server, with a
 * floating "new topic" button that slides away while the list scrolls. loadTopics and flowerTopic
 * send requests through the default handler, and onResult2 tells the answers apart by flag: 0 is a
 * page of topics, 1 is a flower (like). The shared page, hasMore and topics fields link the
 * refresh, load-more and response steps. A broadcast, login, or a return from the detail screen
 * can each trigger a reload of page 1 or a local update of the matching rows.
 */
package com.prinodor.mmbang.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.login.ActivitySetName;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.vo.TopicItemVO;
import com.prinodor.mmbang.widget.BitmapTouchChecker;
import com.prinodor.mmbang.widget.DispatchLayout;
import com.prinodor.mmbang.widget.IrregularReleativeLayout;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView.IPullListViewListener;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView.IPullListViewScrollingListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BaseRequestProxy;
import unnamed.CacheUtils;
import unnamed.DensityUtil2;
import unnamed.HospitalTopicAdapter;
import unnamed.LogUtil;
import unnamed.StringUtil;
import unnamed.UserInfoParser;
import unnamed.ViewMoveAnimation;

/**
 * 
 * 医院话题列表
 */
public class HospitalTopicListActivity  extends BaseActivity implements  OnItemLongClickListener, 
															IPullListViewListener,
															IPullListViewScrollingListener{
	private PullListView listView;
	private ArrayList<TopicItemVO> topics;
	private HospitalTopicAdapter adapter;
	private IrregularReleativeLayout newTopicView;
	/**
	 * Resting top of the new-topic button in pixels: list bottom minus 53dp, computed once after
	 * the first layout.
	 */
	private int newTopicBaseTop;
	
	public HospitalVO hospital;
	
	/**
	 * Last page requested; 1 means the next response replaces the list instead of appending to it.
	 */
	private int page = 1;
	/**
	 * Set from the server's is_more flag and passed to the list footer; while false, load-more
	 * only ends the loading state.
	 */
	private boolean hasMore;
	private int mode =  0;
	protected boolean needsInit = true;

	boolean refreshing = false;
	
	private DispatchLayout decoreLayout;
	private TextView noneTipView;
	TextView noneTipText;
	
	/**
	 * Row whose flower request waits for login or a user name, so it can be retried from
	 * onActivityResult with request code 1002.
	 */
	private int pendingPosition;
	/**
	 * Set by the broadcast so that the next onResume reloads page 1 once and then clears it.
	 */
	private boolean needRefresh = false;
	
	private Bitmap touchBitmap = null;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_item_list);
		initViews();
		showListLoading();
		// Any sender of this action makes the list reload page 1, both now and again on the next
		// resume.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("REFRSH_TOPIC_LIST");
		registerReceiver(refreshReceiver, myIntentFilter);
		loadTopics(1, hospital);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the registration in onCreate, so the receiver does not
		// outlive the activity.
		if(refreshReceiver!=null)unregisterReceiver(refreshReceiver);;
	}
	
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver(){   

		@Override
		public void onReceive(Context context, Intent intent) {
			needRefresh = true;
			loadTopics(1, hospital);
		}
	};


	@Override
	protected void refreshByManualLogin() {
		super.refreshByManualLogin();
		showListLoading();
		loadTopics(1, hospital);
	}


	@Override
	protected void onResume() {
		super.onResume();
		if(needRefresh){
			refreshByManualLogin();
			needRefresh = false;
		}
	}


	/**
	 * Reads the hospital from the "hvo" extra before any load, because loadTopics sends nothing
	 * while it is null.
	 */
	public void initViews(){
		noneTipView = (TextView)findViewById(R.id.noneTip);
		hospital =(HospitalVO)getIntent().getSerializableExtra("hvo");
		decoreLayout  = (DispatchLayout)findViewById(R.id.decoreView);
		
		noneTipText = (TextView)findViewById(R.id.noneTip);
		
		topics = new ArrayList<TopicItemVO>();
		listView = (PullListView)findViewById(R.id.listView);
		listView.setPullListViewScrollingListener(this);
		listView.setOnItemLongClickListener(this);
		newTopicView = (IrregularReleativeLayout)findViewById(R.id.newtopicview);

        // The button's height and the list's bottom are only known after layout, so the base
        // position and the touch bitmap are taken on the first layout pass, and the listener then
        // removes itself.
        ViewTreeObserver vto = newTopicView.getViewTreeObserver(); 
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() { 
            public void onGlobalLayout() { 
            	try{
	               ViewTreeObserver obs = newTopicView.getViewTreeObserver(); 
	               obs.removeGlobalOnLayoutListener(this); 
	               newTopicBaseTop = listView.getBottom()- DensityUtil2.dip2px(HospitalTopicListActivity.this, 53);  
	               LogUtil.logInfo("onGlobalLayout", "new_topic_view w="+newTopicView.getWidth()+",h="+newTopicView.getHeight());
	               
	               newTopicView.setDrawingCacheEnabled(true);
	               newTopicView.buildDrawingCache();
	               // The view's drawing cache is copied into a bitmap for BitmapTouchChecker, so
	               // touches on its see-through pixels can be told apart. If memory runs out, the
	               // button keeps working without that check.
	               try{
	            	   touchBitmap = Bitmap.createBitmap(newTopicView.getDrawingCache());
	            	   newTopicView.setTouchChecker(new BitmapTouchChecker(touchBitmap));
	               }catch(OutOfMemoryError e){
	            	   e.printStackTrace();
	               }
            	}catch(Throwable e){
            		e.printStackTrace();
            	}
            } 
        }); 
		
		setListView(listView);

		// mode is set to 0 and not changed here, so the menu button and the "bangTitle" title are
		// always set.
		if(mode ==0){
			this.setRightButtonImages(R.drawable.navi_more, R.drawable.navi_more_pressed);
			this.showTitle(getIntent().getStringExtra("bangTitle"));
		}
		adapter = new HospitalTopicAdapter(this, topics, mode,listView);
		listView.setAdapter(adapter); 
		listView.setOnItemClickListener(new OnItemClickListener
        ( ) { 
			public void onItemClick( AdapterView<?> adapterview, View view, int position, long id )
            { 
				// With one header at index 0, the footer sits at adapter count + 1. Example: with
				// 20 topics, position 21 starts load-more and position 5 opens topic index 4.
				if(listView.getHeaderViewsCount()>0&&position==0){
					//头部不处理点击
				}else if(listView.getFooterViewsCount()>0&&position==adapter.getCount()+1 ){
					//点击加载更多
					listView.startLoadMore(0);
				}else{
				    int topic_pos = position-1;
				    TopicItemVO ti = adapter.getTopic(topic_pos);
				    //删除就不显示点击项目
				    if(ti!=null&&!ti.is_del){
					    Intent i = new Intent();
					    i.setClass(HospitalTopicListActivity.this,TopicDetailListActivity.class);
					    i.putExtra("topicId", String.valueOf(ti._id));
					    i.putExtra("hvo", hospital);
					    i.putExtra("isFromBang", true);
						
						// Cached post ids are stored under the topic id, and only numeric ones are
						// passed on, so the detail screen can open at that post.
						String postId = CacheUtils.getString(HospitalTopicListActivity.this, String.valueOf(ti._id));
						//缓存中有该话题对应的帖子id时一并传入
						if ( postId!=null && StringUtil.isNumeric(postId) ) {
							i.putExtra("post_id",Integer.parseInt(postId));
						}
						i.putExtra("fromType", 3);
					    // Request code 1519 lets onActivityResult copy the reply count and flower
					    // state back into the list.
					    startActivityForResult(i,1519);
				    }
				}
            }
        });
		listView.setPullListViewListener(this);
		listView.supportAutoLoad(true);
	}

	
	@Override
	protected void  onListIdle(){
		super.onListIdle();
		adapter.notifyDataSetChanged();
		LogUtil.logError("updateListViewWhenIdle", "notifyDataSetChanged");
	}
	


	public void onListViewRefresh(){
		page = 1;
		loadTopics(page, hospital);
	}
	

	/**
	 * Stops both the refresh and load-more indicators, and tells the footer whether another page
	 * exists, after each page response.
	 */
	public void finishRefreshing(){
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
	 * Load-more raises page before the request, so the response appends. A failed page still
	 * leaves page raised.
	 */
	public void onListViewLoadMore(int type) {
		//没有更多时直接结束加载
		if(!hasMore){
			finishRefreshing();
		}else{
			page++;
			loadTopics(page, hospital);
		}
	}


	public void onBottom(){
		
	}

	/**
	 * Puts paging back to its first state and empties the list, without sending a request.
	 */
	public void resetList(){
		page = 1;
		hasMore = false;
		finishRefreshing();
		topics.clear();
		adapter.notifyDataSetChanged();
	}


	/**
	 * Saves the hospital, then sends a GET with flag 0 for the given page of the circle's topics.
	 * If the hospital is null, nothing is sent and the loading state stays.
	 */
	public void loadTopics(int page, HospitalVO ho){
		this.hospital = ho;
		if(hospital!=null){
			this.page = page;
			BaseRequestProxy request = new BaseRequestProxy(HospitalTopicListActivity.this);
			BaseResult result = new BaseResult();
			Bundle bundle = new Bundle();
			bundle.putString("page", String.valueOf(this.page));
			bundle.putString("type","topic");
			bundle.putString("id", hospital.circle_id);
			String url = channel+ApiUrls.hospitalTopicsUrl;
			Handler handler = getDefaultHandler();
			request.setAttachAuthId(false);
			request.requestGet(url,0, bundle, result, handler);
		}
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		return false;	
	}


	/**
	 * Opens the reply screen with request code 5; the row position is sent under the "postId"
	 * extra.
	 */
	public void replyToPost(int position, TopicItemVO tio){
		if(checkLogin()){
			Intent i = new Intent();
			i.setClass(HospitalTopicListActivity.this, CreateTopicInputActivity.class);
			i.putExtra("hvo", hospital);
			i.putExtra("fromType",6);
			i.putExtra("postId", position);
			i.putExtra("topicId", ""+tio._id);
			i.putExtra("userName", tio.user_name);
			startActivityForResult(i, 5);
		}
		
	}

	/**
	 * The position is saved first, so that if login is needed, the same flower can be sent again
	 * after result 1002.
	 */
	public void flowerTopic(int position){
		pendingPosition = position;
		if(checkLoginWithDialog(1002)){
			this.showDefaultLoading();
			BaseRequestProxy request = new BaseRequestProxy(HospitalTopicListActivity.this);
			BaseResult result = new BaseResult();
			Bundle bundle = new Bundle();
			bundle.putString("topic_id", ""+topics.get(position)._id);
			bundle.putString("post_id", String.valueOf(0));
			bundle.putString("circle_id", hospital.circle_id);
			// The row index travels with the request, and onResult2 reads it back from the url to
			// know which row to update.
			bundle.putString("position", ""+position);
			String url = channel+ApiUrls.circleFlowersUrl+"";
			Handler handler = getDefaultHandler();
			request.setAttachAuthId(false);
			// Flag 1 sends this response to the flower branch of onResult2.
			request.requestPost(url,1, bundle, result, handler);
		}
	}

	@Override
	protected void onResult2(BaseResult  baseResult, int flag, String url, String jsonResult, boolean fromCache){
		super.onResult2(baseResult, flag, url, jsonResult, fromCache);
		
		dismissProgressDialog();
		switch(flag){
			case(1):{
				try {
					JSONObject json = new JSONObject(jsonResult);
					if(json.getBoolean("success")){
		                // A server reply with no user name set sends the user to set one. Its
		                // result (1002) then retries the flower.
		                boolean empty_username = json.optBoolean("empty_username",false);
		                if(empty_username){                   
		                	ActivitySetName.startForResult(this,1002);
		                }else{
		                	int pos = StringUtil.getIntQueryParamDecoded(url, "position");
		                	// The row index is checked against the current list size, since the
		                	// list may have been reloaded while the request was running.
		                	// Out-of-range or missing indexes are ignored.
		                	if(pos>=0&&pos<topics.size()){
		                		topics.get(pos).flowers++;
		                		topics.get(pos).is_flowered = true;
			                	 adapter.notifyDataSetChanged();
		                	}
		                	showToast(json.optString("message"));
		                }
					}else{
						showToast(json.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			default:{
				try {
					JSONObject json = new JSONObject(jsonResult);
					if(json.optBoolean("success")){
						// If is_more is missing, hasMore keeps its value from the previous page.
						if(json.has("is_more"))hasMore = json.optBoolean("is_more");
						JSONArray topicslistJson = json.optJSONArray("data");
						int size = topicslistJson.length();
						//刷新的时候清除列表
						if(url.contains("page=1&"))topics.clear();
						for(int i=0; i<size; i++){
							JSONObject topicJson = topicslistJson.optJSONObject(i);
							TopicItemVO ti = new TopicItemVO();
							ti._id = topicJson.optInt("id");
							ti.title = topicJson.optString("content_text");
							ti.max_post_id = topicJson.optInt("posts");
							ti.flowers = topicJson.optInt("flowers");
							ti.time_str = topicJson.optString("time_str");
							ti.user_id = topicJson.optInt("user_id");
							ti.user_name = topicJson.optString("user_name");
							ti.is_flowered = topicJson.optBoolean("is_flowered");
							ti.quote_user_name = topicJson.optString("quote_user_name");
							ti.quote_post_id = topicJson.optInt("quote_post_id");
							ti.quote_text = topicJson.optString("quote_text");
							
							if(topicJson.has("avatar")){
								ti.avatar = UserInfoParser.pickAvatar100(topicJson.optJSONObject("avatar"));
							}
							if(topicJson.has("pics")){
								JSONArray pics = topicJson.optJSONArray("pics");
								int len = pics.length();
								// At most three picture urls are kept per topic for the row's
								// thumbnails.
								for(int k=0; k<Math.min(len, 3); k++){
									JSONObject pic = pics.optJSONObject(k);
									ti.snapImgList.add(pic.optString("url"));
								}
							}
							topics.add(ti);
						}
						finishRefreshing();
						adapter.notifyDataSetChanged();
						//没有话题时显示提示
						if(topics.size()<=0){
							noneTipView.setVisibility(View.VISIBLE);
							noneTipView.setText("暂时还没有话题～");
						}else{
							noneTipView.setVisibility(View.GONE);
						}
					}else{
						showToast(json.optString("message"));
						finishRefreshing();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			// RESULT_OK means login or name setup worked, so the flower request for the saved row
			// is sent again.
			case(1002):{
				if(resultCode== Activity.RESULT_OK){
					flowerTopic(pendingPosition);
				}
				break;
			}
			//从话题详情返回时同步回复数和送花状态
			case(1519):{
				if(resultCode== Activity.RESULT_OK && data!=null){
					TopicItemVO ti = (TopicItemVO)data.getSerializableExtra("data");
					if(ti!=null){
						// Only the first topic with the returned id is updated. If none matches,
						// the list is only redrawn.
						for(TopicItemVO item:topics){
							if(ti._id==item._id){
								item.max_post_id = ti.max_post_id;
								item.is_flowered = ti.is_flowered;
								item.flowers = ti.flowers;
								break;
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	}

	@Override
	public void onIdle() {
		// When scrolling stops, the button slides back up over 300 ms to its base top, unless it
		// is already there.
		if(newTopicView.getVisibility()!=View.GONE){

			// Direction 2 on idle and 1 while scrolling is passed to DispatchLayout, matching the
			// button's state.
			decoreLayout.setPullDirection(2);
			
			int h = DensityUtil2.dip2px(HospitalTopicListActivity.this, 53);		//按钮本身的高度
			// The hidden top is base + 53dp − 10dp, i.e. 43dp below base. Example: at density 2
			// with base 1000px, it is 1000 + 106 − 20 = 1086px.
			int from_top = newTopicBaseTop + h - DensityUtil2.dip2px(HospitalTopicListActivity.this, 10);
		
			if(newTopicView.getTop()!=newTopicBaseTop){
				ViewMoveAnimation translateAnimation = new ViewMoveAnimation(newTopicView);
				translateAnimation.setAnimationBounds(0, from_top, 0, newTopicBaseTop, 300);
				newTopicView.startAnimation(translateAnimation);
			}					
		}
	}


	@Override
	public void onScrolling() {
		if(newTopicView.getVisibility()!=View.GONE){
			decoreLayout.setPullDirection(1);

			int h = DensityUtil2.dip2px(HospitalTopicListActivity.this, 53);		//按钮本身的高度
			int to_top = newTopicBaseTop + h - DensityUtil2.dip2px(HospitalTopicListActivity.this, 10);
		
			// While scrolling, the button slides down over 300 ms to that hidden top, unless it is
			// already there, so most of it goes below the list.
			if(newTopicView.getTop()!=to_top){
				ViewMoveAnimation translateAnimation = new ViewMoveAnimation(newTopicView);
				translateAnimation.setAnimationBounds(0, newTopicBaseTop,0, to_top, 300);
				newTopicView.startAnimation(translateAnimation);
			}	
		}
	}

	/**
	 * Opens topic creation for this hospital with fromType 7 after a login check, using a slide-in
	 * animation.
	 */
	public void onNewTopicClick(View v){
		if(checkLogin()){
			Intent i = new Intent();
			i.setClass(this, CreateTopicActivity.class);
			i.putExtra("hvo", hospital);
			i.putExtra("fromType", 7);
			startActivity(i);
			overridePendingTransition(R.anim.in_from_dowm, R.anim.out_to_up);
		}
	}
	
	private void setRightButtonSelected(boolean selected){
		ImageButton rightBtn = (ImageButton)this.findViewById(R.id.rightBtn);
		rightBtn.setSelected(selected);
	}
	
	@Override
	protected void onDialogDismissed(){
		super.onDialogDismissed();
		setRightButtonSelected(false);
	}
}
