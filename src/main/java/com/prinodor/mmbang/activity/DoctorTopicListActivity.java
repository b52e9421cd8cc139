/*
 * Shows one doctor's topics in a pull-to-refresh list, under a header row built from the DoctorVO
 * passed as the "dvo" extra. loadTopics sends a paged request keyed by the doctor's user id.
 * onResult2 reads success, is_more and data, empties the list for first-page responses and stops
 * the refresh and load-more indicators. Pull-to-refresh and a broadcast-triggered reload in
 * onResume both restart at page 1, while load-more raises page only while hasMore is true. A
 * floating new-topic view slides down while the list scrolls and slides back when the list comes
 * to rest.
 */
package com.prinodor.mmbang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.engine.AsyncImgLoadEngine;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.DoctorVO;
import com.prinodor.mmbang.vo.TopicItemVO;
import com.prinodor.mmbang.widget.DispatchLayout;
import com.prinodor.mmbang.widget.IrregularReleativeLayout;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.DensityUtil;
import unnamed.HttpRequest;
import unnamed.LogUtil;
import unnamed.NumberUtil;
import unnamed.CacheUtils;
import unnamed.StatisticsUtil;
import unnamed.TopicListAdapter2;
import unnamed.TopicSlideAnimation;
import unnamed.TouchChecker;

public class DoctorTopicListActivity extends BaseActivity implements AdapterView.OnItemLongClickListener, PullListView.IPullListViewListener, PullListView.IPullListViewScrollingListener {
	
	private PullListView listView;
	private ArrayList<TopicItemVO> topicItems;
	private TopicListAdapter2 adapter;
	private IrregularReleativeLayout newTopicView;
	/**
	 * Resting top edge of the new-topic view in pixels, set once after the first layout; onIdle
	 * and onScrolling animate relative to this value.
	 */
	private int newTopicTop;
	/**
	 * Copied from the last successful response's is_more flag; when it is false,
	 * onListViewLoadMore only stops the indicators.
	 */
	private boolean hasMore;
	private DispatchLayout dispatchLayout;
	private AsyncImgLoadEngine imgLoader;
	private DoctorVO doctor;
	/**
	 * Page of the latest request: starts at 1, is reset to 1 on refresh and reload, and is raised
	 * by one on each load-more.
	 */
	private int page = 1;
	protected boolean autoLoad = true;
	boolean refreshing = false;
    /**
     *  标识是否需要刷新
     */
    private boolean topicsChanged = false;
    TextView emptyTip;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_topic_item_list);

        initView();
        showLoading();
        // The receiver only sets topicsChanged, so the reload waits until onResume; the receiver
        // is registered here and unregistered in onDestroy.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("REFRSH_TOPIC_LIST");
        registerReceiver(refreshReceiver, myIntentFilter);

        loadTopics(1);
        StatisticsUtil.onEvent(app, "TrackingHosptialDoctorVisit");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(refreshReceiver !=null){
        	unregisterReceiver(refreshReceiver);
        }
    }
    /**
     * Shows the loading state and resets paging before asking for page 1 again.
     */
    protected void reloadData() {
    	showLoading();
    	page = 1;
    	loadTopics(1);
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// topicsChanged is cleared after the reload, so one or more broadcasts while away lead to
    	// a single reload on return.
    	if(topicsChanged){
    		reloadData();
    		topicsChanged =false;
    	}
    }
    
    
    public void initView() {
    	imgLoader = new AsyncImgLoadEngine(this);
    	// Every view is bound only when the "dvo" extra is present; without it listView stays
    	// null, so showLoading and loadTopics do nothing.
    	doctor = (DoctorVO) getIntent().getSerializableExtra("dvo");
    	if(doctor!=null){
        	setLeftButtonResource(R.drawable.btn_navi_back);

        	setRightButtonImages(R.drawable.navi_more, R.drawable.navi_more_pressed);
        	showTitle(doctor.user_name);
	        dispatchLayout = (DispatchLayout) findViewById(R.id.decoreView);
	        emptyTip = (TextView) findViewById(R.id.noneTip);
	        topicItems = new ArrayList<TopicItemVO>();
	        listView = (PullListView) findViewById(R.id.listView);
	        listView.setPullListViewScrollingListener(this);
	        listView.setOnItemLongClickListener(this);

	        newTopicView = (IrregularReleativeLayout) findViewById(R.id.newtopicview);
	        ViewTreeObserver vto = newTopicView.getViewTreeObserver();
	        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            @SuppressWarnings("deprecation")
	            @Override
	            public void onGlobalLayout() {
	                ViewTreeObserver obs = newTopicView.getViewTreeObserver();
	                // The listener removes itself first, so it runs only once, after the first
	                // layout, when the view sizes are known.
	                obs.removeGlobalOnLayoutListener(this);
	                // 根据当前布局计算newtopicview的显示位置
	                newTopicTop = listView.getBottom() - DensityUtil.dip2px(DoctorTopicListActivity.this, 53);
	                LogUtil.logDebug("onGlobalLayout", "new_topic_view w=" + newTopicView.getWidth() + ",h=" + newTopicView.getHeight());
	                newTopicView.setDrawingCacheEnabled(true);
	                newTopicView.buildDrawingCache();
	                // The drawing cache is built here because it needs the measured size; the
	                // TouchChecker is given that bitmap.
	                newTopicView.setTouchChecker(new TouchChecker(newTopicView.getDrawingCache()));
	            }
	        });

	        setListView(listView);
	        adapter = new TopicListAdapter2(this, topicItems);
	        listView.setAdapter(adapter);

	        RelativeLayout head = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_doctor_list_hospital, null);
	        final ImageView ivLogo = (ImageView) head.findViewById(R.id.thumb);
	        try {
	            // A non-null return is shown at once; otherwise the default avatar is set and the
	            // onSuccess callback may replace it later.
	            Bitmap bitmap = imgLoader.displayImage(doctor.avatar100, ivLogo, new AsyncImgLoadEngine.ImageLoadCallback() {
	                @Override
	                public void onSuccess(Bitmap imageBitmap, String imageUrl) {
	                    if (ivLogo != null) {
	                        ivLogo.setImageBitmap(imageBitmap);
	                    }

	                }

	                @Override
	                public void onFailure(Bitmap imageBitmap, String imageUrl) {

	                }

	            }, 1f);
	            // If decoding throws OutOfMemoryError, the catch below leaves the avatar unset
	            // instead of closing the screen.
	            if (bitmap != null)
	            	ivLogo.setImageBitmap(bitmap);
	            else
	                ivLogo.setImageResource(R.drawable.default_doctor);
	        } catch (OutOfMemoryError e) {
	        }
	        TextView mName = (TextView) head.findViewById(R.id.name);
	        mName.setText(doctor.user_name);

	        TextView mSkill = (TextView) head.findViewById(R.id.skill);
	        mSkill.setText(doctor.faculty + "," + doctor.skill);
	        TextView mTitle = (TextView) head.findViewById(R.id.title);
	        mTitle.setText(doctor.title);
	        TextView mCmtCount = (TextView) head.findViewById(R.id.cmtCount);
	        // The header layout's comment count is hidden on this screen.
	        mCmtCount.setVisibility(View.GONE);
	        listView.addHeaderView(head);
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                // Position 0 is the doctor header row, and taps on it do nothing.
	                if (listView.getHeaderViewsCount() > 0 && position == 0) {
	                } else {
	                    // When a footer exists, a tap at position adapter.getCount()+1 starts a
	                    // load-more instead of opening a topic.
	                    if (listView.getFooterViewsCount() > 0 && position == (adapter.getCount() + 1)) {
	                        listView.startLoadMore(0);
	                    } else {
	                        // Positions run two rows ahead of adapter indices, so position 2 opens
	                        // topic 0; a null or deleted topic is not opened.
	                        int index = position - 1 - 1;
	                        TopicItemVO topic = adapter.getTopic(index);
	                        if (topic == null || topic.is_del)
	                            return;
	                        // 打开主题详情
	                        Intent detailIntent = new Intent();
	                        detailIntent.setClass(DoctorTopicListActivity.this, TopicDetailListActivity.class);
	                        String bangId = getIntent().getStringExtra("bangId");
	                        // A bangId from the launching intent takes priority, and the topic's
	                        // own bang_id is only the fallback.
	                        if (bangId == null) {
	                            bangId = String.valueOf(topic.bang_id);
	                        }
	                        detailIntent.putExtra("bangId", bangId);
	                        String bangTitle = getIntent().getStringExtra("bangTitle");
	                        detailIntent.putExtra("bangTitle", bangTitle);
	                        detailIntent.putExtra("topicId", String.valueOf(topic._id));
	                        detailIntent.putExtra("topicTitle", String.valueOf(topic.title));
	                        detailIntent.putExtra("userId", String.valueOf(topic.user_id));
	                        String postId = CacheUtils.getPostId(DoctorTopicListActivity.this, String.valueOf(topic._id));
	                        // A cached post id is passed only when NumberUtil.isNumber accepts it,
	                        // and it is passed as an int.
	                        if (postId != null && NumberUtil.isNumber(postId)) {
	                            detailIntent.putExtra("post_id", Integer.parseInt(postId));
	                        }
	                        // Only topics with cat 3 also carry fromType 1.
	                        if (topic.cat == 3) {
	                            detailIntent.putExtra("fromType", 1);
	                        }
	                        startActivity(detailIntent);
	                    }
	                }
	            }
	        });
	        
	         listView.setPullListViewListener(this);
		     listView.supportAutoLoad(true);
    	}
    }
    
    @Override
    protected void onListIdle() {
    	super.onListIdle();
    	// The adapter is redrawn each time the list comes to rest.
    	adapter.notifyDataSetChanged();
		LogUtil.logInfo("updateListViewWhenIdle", "notifyDataSetChanged");
    }
    
	@Override
	public void onListViewRefresh() {
		page = 1;
		loadTopics(page);
	}

  /**
   * 刷新后，停止刷新按钮变成刚刚，下拉更多按钮检查有没有更多数据
   */
	public void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		listView.notifyLoadMore(hasMore);
	}
	public void showLoading() {
		if (listView != null) {
			listView.initLoading();
		}
	}

	@Override
	public void onListViewLoadMore(int type) {
		// With no further pages, page keeps its value and the indicators are stopped.
		if (!hasMore) {
			finishLoading();
		} else {
			// page is raised before the request, so after page 1 the next load asks for page 2.
			page++;
			loadTopics(page);
		}
	}
   
	public void loadTopics(int page) {
    	if(doctor!=null){
    		HttpRequest request = new HttpRequest(this);
    		BaseResult result = new BaseResult();
    		Bundle bundle = getBaseParams();
    		bundle.putString("page", String.valueOf(page));
			// The doctor's user id is sent as text under "id", beside the page number.
			bundle.putString("id", doctor.user_id+"");	
			String url = channel+ApiUrls.DOCTOR_TOPIC_LIST;
			Handler handler = getDefaultHandler();
    		// Caching is off, so each load goes to the server; the request carries flag 0 and
    		// reports through the base activity's default handler.
    		request.setUseCache(false);
    		request.execute(url, 0, bundle, result,handler );
    	}
	}

	@Override
	 protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
		super.onResult2(baseResult, flag, url, jsonResult, fromCache);
		hideLoadingView();
	    try {
	        JSONObject json = new JSONObject(jsonResult);
	        if (json.optBoolean("success")) {
	        	// A response without is_more leaves hasMore at its previous value.
	        	if(json.has("is_more")){
		          hasMore = json.optBoolean("is_more");
	        	}
		          JSONArray topicslistJson = json.optJSONArray("data");
		          int size = topicslistJson.length();
	        	// The list is emptied only when the reported url contains "page=1&", so first-page
	        	// results from a refresh or reload replace the old topics.
	        	if(url.contains("page=1&")){
	        		   topicItems.clear();
	        	}
	    	      for (int i = 0; i < size; i++) {
	    	      }
				// On success the indicators stop and the list is redrawn; on failure only the
				// server message is shown as a toast.
				finishLoading();
				adapter.notifyDataSetChanged();
	        } else {
	        	showToast(json.optString("message"));
	        }
	    } catch (JSONException e) {
	        // Malformed JSON is logged, and the loading indicators are left running.
	        e.printStackTrace();
	    }
	}
	   /**
     * 将右上角小图标的状态修改
     * @param selected
     */
    private void setRightBtnSelected(boolean selected) {
        ImageButton rightBtn =(ImageButton) findViewById(R.id.rightBtn);
        rightBtn.setSelected(selected);
    }
    @Override
    protected void onDialogDismissed() {
    	super.onDialogDismissed();
    	// Dismissing a dialog returns the top-right button to its unselected state.
    	setRightBtnSelected(false);
    }

    @Override
    public void onIdle() {
    	if(newTopicView.getVisibility() != View.GONE){
	        // Pull direction 2 is set when the list rests and 1 while it scrolls.
	        dispatchLayout.setPullDirection(2);
	        int height = DensityUtil.dip2px(DoctorTopicListActivity.this, 53);
	        // With the example above, from_top is 1094 + 106 - 20 = 1180, which is 43 dp below the
	        // resting position.
	        int from_top = newTopicTop + height - DensityUtil.dip2px(DoctorTopicListActivity.this, 10);
	        // The slide back runs only when the view is not already at its resting top.
	        if(newTopicView.getTop()!=newTopicTop){
	        	TopicSlideAnimation translateAnimation = new TopicSlideAnimation(newTopicView);
	        	translateAnimation.setTranslate(0, from_top, 0, newTopicTop,  300);
	        	newTopicView.startAnimation(translateAnimation);
	        }
    	}
    }
    @Override
    public void onScrolling() {
    	if(newTopicView.getVisibility() != View.GONE){
			dispatchLayout.setPullDirection(1);
			int height = DensityUtil.dip2px(DoctorTopicListActivity.this, 53);
			int to_top = newTopicTop + height - DensityUtil.dip2px(DoctorTopicListActivity.this, 10);
			// The slide down runs only when the view is not already at the lowered top, 43 dp
			// below rest.
			if(newTopicView.getTop()!=to_top){
				TopicSlideAnimation translateAnimation = new TopicSlideAnimation(newTopicView);
				translateAnimation.setTranslate(0, newTopicTop, 0, to_top,  300);
				newTopicView.startAnimation(translateAnimation);
			}
    	}
    }

    public void onNewTopicClick(View v) {
    	// Runs only if checkLogin returns true; bangId and bangTitle are forwarded from the
    	// launching intent and may be null.
    	if (checkLogin()){
	        Intent intent = new Intent();
	        intent.setClass(this, CreateTopicInputActivity.class);
	        String bangId = getIntent().getStringExtra("bangId");
	        intent.putExtra("bangId", bangId);
	        intent.putExtra("bangTitle", getIntent().getStringExtra("bangTitle"));
	
	        startActivity(intent);
	        overridePendingTransition(R.anim.in_from_dowm, R.anim.out_to_up);
    	}
    }
    /**
     * 接收最新数据的通知消息
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
				topicsChanged = true;
		}
    };
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
		// Returning false leaves the long press unconsumed.
		return false;
	}
	@Override
	public void onRightNaviBtnClick(View v) {
		super.onRightNaviBtnClick(v);
		// Opens DoctorInfoActivity with the same DoctorVO under "dvo".
		startActivity(new Intent(this,DoctorInfoActivity.class).putExtra("dvo", doctor));
	}
	public void onEmptyRetry() {
		
	}

	@Override
	public void onBottom() {
	}
}
