/*
 * Shows the signed-in user's cached topic drafts in a list, or an empty-state view when there are
 * none or no user is signed in. Drafts are read from the topic cache on a worker thread on every
 * resume and on every DraftEventVo, and the result is applied to the views through a main-looper
 * Handler. A second subscriber keeps the latest post status from RecordEvent, which isNotUploading
 * reads. Both subscribers are registered in onCreate, before a RequestRecordStatusEvent is posted,
 * and are unregistered in onDestroy.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.db.module.CacheTopic;
import com.prinodor.mmbang.db.utils.TopicCacheUtils;
import com.prinodor.mmbang.vo.DraftEventVo;
import com.prinodor.mmbang.vo.RecordEvent;
import com.prinodor.mmbang.vo.RequestRecordStatusEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.TopicDraftAdapter;

public class TopicDraftActivity extends BaseActivity{

	private ListView listView;
	private View emptyView;
	private TopicDraftAdapter draftAdapter;
	private Handler handler;
	private View createTopicButton;
	private DraftEventListener draftListener;
	private RecordStatusListener recordListener;
	/**
	 * Latest post_status from a RecordEvent; it starts at 0, so isNotUploading returns true until
	 * an event sets it to 11.
	 */
	private int postStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_draft);
		showTitle("草稿箱");
		listView = (ListView) findViewById(R.id.list);
		emptyView = findViewById(R.id.no_draft);
		createTopicButton = findViewById(R.id.goto_create_topic);
		createTopicButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//跳转到发帖页面
				Intent intent = new Intent(TopicDraftActivity.this , CreateTopicActivity.class);
				intent.putExtra("bangId", "-1");
				intent.putExtra("fromType", 0);
				intent.putExtra("topicType", 1);
				startActivity(intent);
			}
		});	
		// Posts to the main looper, so that results loaded on the background thread in
		// loadDrafts can touch the views.
		handler = new Handler(getMainLooper());
		
		//注册Event监听事件
		draftListener = new DraftEventListener();
		// Each listener is its own inner class with its own @Subscribe method; both must be
		// registered before the request event is posted below, or a RecordEvent sent in reply
		// would reach no subscriber.
		EventBus.getDefault().register(draftListener);
		
		//注册获取发布话题状态
		recordListener = new RecordStatusListener();
		EventBus.getDefault().register(recordListener);
		
		RequestRecordStatusEvent event = new RequestRecordStatusEvent();
		event.event_id = 0;
		EventBus.getDefault().post(event);//抛出事件
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means drafts saved or removed on other screens show up as soon
		// as this screen returns to the front.
		loadDrafts();
	}

	private void loadDrafts() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// With no signed-in user the cache is not read at all, and the empty view is
				// posted instead.
				if(MyApplication.getInstance().getUserInfo() != null){
					final long userId = MyApplication.getInstance().getUserInfo().user_id;
					// The cache read runs on the worker thread; the final list is captured by the
					// runnable posted to the main looper.
					final List<CacheTopic> list = TopicCacheUtils.getCacheTopicByUserId(userId);
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							if(list != null && list.size() > 0){
								listView.setVisibility(View.VISIBLE);
								emptyView.setVisibility(View.GONE);
								// The adapter is built on the first non-empty load only; later
								// loads pass the new list to setData, so the ListView keeps the
								// same adapter.
								if(draftAdapter == null){
									draftAdapter = new TopicDraftAdapter(TopicDraftActivity.this, list);
									listView.setAdapter(draftAdapter);
								}else{
									draftAdapter.setData(list);	
								}
							}else{
								// A null list and an empty list both end here: the list is hidden
								// and the empty hint shown.
								emptyView.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
						}
					});
				}else{
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							emptyView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);							
						}
					});
				}
			}
		}).start();
		
	}
	
	/**显示空草稿提示*/
	public void showEmptyView(){
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);	
	};
	
	/**监听事件**/
	public class DraftEventListener{
        /**
         * MAIN delivery means loadDrafts always starts its worker from the main thread; the
         * event's fields are ignored, and any non-null DraftEventVo causes a full reload.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(DraftEventVo eventVo) {
		    if(eventVo != null){
		    	loadDrafts();
		    }
        }
	}
	
	/**监听事件**/
	public class RecordStatusListener{
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(RecordEvent eventVo) {
		    if(eventVo != null){
		    	TopicDraftActivity.this.postStatus = eventVo.post_status;
		    }
        }
	}
	
	//发布状态为11时返回false
	public boolean isNotUploading(){
		// Returns false only when the last recorded status equals 11; any other value, including
		// the initial 0, gives true.
		if( postStatus == 11){
			return false;
		}	
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both listeners must be unregistered, because the bus keeps references to them and each
		// inner listener holds this activity.
		EventBus.getDefault().unregister(draftListener);
		EventBus.getDefault().unregister(recordListener);
	}
	
}
