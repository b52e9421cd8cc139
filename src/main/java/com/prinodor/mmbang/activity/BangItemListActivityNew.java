/*
 * Shows one group's header and its tabbed topic lists, and handles joining, quitting, checking in
 * and starting a new topic. onCreate reads the group id from the intent and requests page 1 of the
 * topic list. handleResult parses the group info, fills the header and, once the header has been
 * measured, builds a ViewPager with one list fragment per tag. Fragments report list scrolls back
 * through HeaderOffsetListener, and the shared header slides up with them. Join and quit responses
 * arrive in handleSimpleResult, and a broadcast sets a flag that makes onResume refresh the first
 * page.
 */
package com.prinodor.mmbang.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.vo.BangExVO;
import com.prinodor.mmbang.vo.BangTagsVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.widget.pager.PagerSlidingTabStrip;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.ImageLoader;
import unnamed.BangTopicListFragment;
import unnamed.HttpRequest;
import unnamed.LayoutListenerHelper;
import unnamed.DensityUtils;
import unnamed.JsonUtils;
import unnamed.StatisticsUtil;
import unnamed.HeaderOffsetListener;
import unnamed.HeaderAwareFragment;

/**
 * Implements OnPageChangeListener so that a page swiped into view gets the header's current bottom
 * edge, and HeaderOffsetListener so that fragments can report list scrolls that move the header.
 */
public class BangItemListActivityNew extends NavagationActivity implements ViewPager.OnPageChangeListener, HeaderOffsetListener{
	
	private ImageView joinButton;
	private TextView tipText,userCountText,topicCountText;
	private RatioImageView bangIcon;
	private ImageLoader imageLoader;
	private ImageView postTopicEdit;
	/**
	 * joined comes from user_authority.is_joined and flips on each join or quit result. postBanned
	 * comes from can_post, and newPostAllowed from new_post == 1. joinPendingPost records that a
	 * join was started from the new-topic dialog, so the composer opens once the join succeeds.
	 */
	private boolean joined=false,postBanned=false,newPostAllowed,fromHome,joinPendingPost;
    private BangExVO bangInfo;
    /**
     * bangJson holds the raw "data" object from the last successful list response and is passed to
     * every fragment the adapter creates.
     */
    private String bangId,bangTitle,bangJson;
    
    private PagerSlidingTabStrip tabStrip;
	private TagPagerAdapter pagerAdapter;
	private ViewPager pager;
	private View headerView;
	/**
	 * scrollRange is the header height minus 50dp, and minTranslation is its negative. For
	 * example, a 400px header with 50dp = 100px gives scrollRange 300 and minTranslation -300, so
	 * 100px of header always stays on screen.
	 */
	private int scrollRange, headerHeight, minTranslation;
	
	/**
	 * Set by refreshReceiver and cleared in onResume, so broadcasts that arrive while paused lead
	 * to a single refresh.
	 */
	private boolean refreshPending=false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bang_item_list_new);
		imageLoader=new ImageLoader(this);
		// initHeader must run before loadPage, because it stores the bangId and fromHome values
		// that loadPage sends.
		initViews();
		initHeader();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("REFRSH_TOPIC_LIST");
		// This registration is paired with the unregisterReceiver call in onDestroy.
		registerReceiver(refreshReceiver, myIntentFilter);
		loadPage(1,0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(refreshReceiver !=null){
			unregisterReceiver(refreshReceiver);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(refreshPending){
			// The refresh waits until the screen is visible again instead of running in the
			// receiver.
			reload();
			refreshPending=false;
		}
	}
	
	@Override
	protected void reload() {
		super.reload();
		if(pagerAdapter !=null){
			// On a FragmentPagerAdapter, instantiateItem returns the fragment already attached at
			// that position, or creates it. Only the first tab's list is refreshed.
			BangTopicListFragment fragment=(BangTopicListFragment) pagerAdapter.instantiateItem(pager,0);
			fragment.refresh();
		}
	}
	
	

	private void initViews(){
		rootLayout.setBackgroundColor(Color.WHITE);
		contentLayout.setBackgroundColor(getResources().getColor(R.color.gray));
		titleBar.titleText.setTextSize(20);
		titleBar.titleText.setTextColor(getResources().getColor(R.color.font_text_button_title));
		titleBar.backButton.setImageResource(R.drawable.an_back);
		titleBar.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.rightButton.setImageResource(R.drawable.ic_bang_info);
		// Opens the group info screen with the id and title as they stand now, so the title from
		// the response is passed once it has loaded.
		infoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(BangItemListActivityNew.this, BangInfoActivity.class);
				intent.putExtra("bangId", bangId);
				intent.putExtra("bangTitle", bangTitle);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Type 0 shows the full-screen loading view. The type goes into createHandler and comes back
	 * as loadType, and request flag 0 routes the response to case 0 of handleResult.
	 */
	public void loadPage(int page,int type){
		if (type == 0)
            showLoadingView();
		HttpRequest request=new HttpRequest(this);
		BaseResult result=new BaseResult();
		Bundle bundle=createParams();
		bundle.putString("bang_id",bangId);
		bundle.putString("page", String.valueOf(page));
		if(fromHome){
			bundle.putString("_from_", "home");
		}
		String url=baseUrl+ApiUrls.BANG_TOPIC_LIST;
		Handler handler=createHandler(type,-1,new HashMap<String, Object>());
		// Caching is turned off, so member and topic counts come from the server each time.
		request.setUseCache(false);
		request.sendRequest(url, 0, bundle, result, handler);
	}
	
	private void initHeader(){
		StatisticsUtil.trackEvent(this, "TrackingBangDetail");
		Intent thisIntent = getIntent();
        bangId = thisIntent.getStringExtra("bangId");
        fromHome = thisIntent.getBooleanExtra("isFromHome", false);
        // The title from the intent is shown until a response provides a non-empty bangInfo.title.
        bangTitle=getIntent().getStringExtra("bangTitle");
        
        setLeftIcon(R.drawable.btn_navi_back);
		setRightIcon(R.drawable.navi_more, R.drawable.navi_more_pressed);
		titleBar.titleText.setText(bangTitle);
		
		headerView=findViewById(R.id.ll_header);
		joinButton=(ImageView)findViewById(R.id.joinBtn);
		tipText=(TextView)findViewById(R.id.bangTip);
		userCountText=(TextView)findViewById(R.id.bangUserCount);
		topicCountText=(TextView)findViewById(R.id.bangTopicCount);
		bangIcon=(RatioImageView)findViewById(R.id.bangIconImg);
		postTopicEdit=(ImageView)findViewById(R.id.post_topic_edit);
   		postTopicEdit.setVisibility(View.VISIBLE);
   		postTopicEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNewTopicClick(v);
			}
		});
	}
	
	private void bindBangInfo(){
		// When the description is empty, the layout's own tip text is kept.
		if(!TextUtils.isEmpty(bangInfo.desc)){
			tipText.setText(bangInfo.desc);
		}
		userCountText.setText(""+bangInfo.members);
		topicCountText.setText(""+bangInfo.topics);
		imageLoader.displayImage(bangIcon,bangInfo.icons.getW64(),R.drawable.ic_default_normal);
		joinButton.setImageResource(joined?R.drawable.icon_joined3 : R.drawable.btn_joinbang);
		joinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// joined is read at click time, so the same button quits after a successful join
				// and joins after a quit. Both paths need checkLogin to pass.
				if (joined) {
				      if (checkLogin()) {
				    	  quitBang();
				      }
				} else if (checkLogin()) {
				     joinBang();
				}
			}
		});
	}
	
	private void setupHeaderLayout() {
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Global layout can fire before the header has a size, so the listener waits for a
				// non-zero height before using it.
				if (headerView.getHeight() == 0)
					return;

				headerHeight = headerView.getHeight();
				scrollRange = headerHeight - DensityUtils.dpToPx(BangItemListActivityNew.this, 50);
				minTranslation = -scrollRange;

				// The listener removes itself so it measures only once. The pager is built
				// afterwards because getTopOffset and computeScrollOffset rely on headerHeight.
				LayoutListenerHelper.removeOnGlobalLayoutListener(headerView.getViewTreeObserver(), this);

				setupViewPager();
			}
		});
	}
	
	
	private void setupViewPager() {
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		setupTabs();

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setOffscreenPageLimit(1);
		pagerAdapter = new TagPagerAdapter(getSupportFragmentManager());
		// Each fragment created by the adapter gets this activity as its listener, which is how
		// onListScrolled is reached.
		pagerAdapter.setListener(this);
		pager.setAdapter(pagerAdapter);

		tabStrip.setViewPager(pager);
		// Page changes are registered through the tab strip, not directly on the pager.
		tabStrip.setOnPageChangeListener(this);
	}
	
	/**
	 * Puts a leading tag at index 0 for the first page. With three server tags the pager shows
	 * four pages under a visible strip; with none, a single page with a blank title is shown and
	 * the strip is hidden.
	 */
	private void setupTabs() {
		BangTagsVO tag = new BangTagsVO();
		if (bangInfo != null) {
			if (bangInfo.tags.size() > 0) {
				tabStrip.setVisibility(View.VISIBLE);
				
				tag.title= "全部";
			} else {
				tag.title= "";
				tabStrip.setVisibility(View.GONE);
			}
		}
		bangInfo.tags.add(0,tag);
		
	}
	
	
	
	@Override
	protected void handleResult(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache, HashMap<String, Object> savedParam, int hintType,int loadType){
		super.handleResult(baseResult, flag, url, jsonResult, fromCache, savedParam, hintType,loadType);
		// Both indicators are hidden because list loads use the loading view while other requests
		// use the progress dialog.
		hideLoadingView();
		hideProgressDialog();
		switch (flag) {
			case 0:
			   try {
				   JSONObject json =new JSONObject(jsonResult);
		           if (json.optBoolean("success")) {
		               JSONObject jsonData=json.optJSONObject("data");
		               if(jsonData.has("bang")){
		            	   // The group object arrives as a JSON string under data.bang and is
		            	   // mapped into BangExVO.
		            	   bangInfo =JsonUtils.fromJson(jsonData.optString("bang"), BangExVO.class);
		            	    joined = bangInfo.user_authority.is_joined == 1;
		            	  if(!TextUtils.isEmpty(bangInfo.title)){
		            		  bangTitle=bangInfo.title;
		            		  setTitle(bangTitle);
		            	  }
		            	  bindBangInfo();
		               }
		               // Stored before setupHeaderLayout, so the fragments built afterwards
		               // receive this response.
		               bangJson=jsonData.toString();
		               // A fresh listener is added on each successful page load once bangInfo is set.
		               // Every one of them removes itself after its first measured layout and builds
		               // a new adapter.
		               if(bangInfo != null){
		            	   setupHeaderLayout();
		               }
		               Log.e("BangItemListActivityNew","canpost : "+jsonData.optBoolean("can_post"));
		               // can_post defaults to true, so a missing key does not ban posting.
		               postBanned=!jsonData.optBoolean("can_post", true);
		               newPostAllowed=(bangInfo.user_authority.new_post==1);
	               } else {
	            	   // When success is false, the server's message is shown and no other state
	            	   // changes.
	            	   showToast(json.optString("message"));
	               }
			   }catch (Exception e) {
					e.printStackTrace();
			   }
		}
	}
	
	/**
	 * Checks run in order: banned users get a toast, members allowed to post open the composer,
	 * and everyone else gets a dialog that joins and then resumes this flow through
	 * joinPendingPost.
	 */
	public void onNewTopicClick(View v) {
	        if (checkLogin()) {
	            if (postBanned) {
	                showToast("管理员禁止你在本帮发表任何言论");
	            } else if (newPostAllowed && joined) {
	                Intent intent = new Intent();
	                intent.setClass(BangItemListActivityNew.this,CreateTopicInputActivity.class);
	                intent.putExtra("bangId", bangId);
	                intent.putExtra("bangTitle", bangTitle);
	                // Request code 1658 is matched in onActivityResult to tell the first tab that
	                // a topic was created.
	                startActivityForResult(intent,1658);
	            } else {
	            	Log.i("Alden", "onNewTopicClick...你必须先加入帮才能...");
	              	AlertDialog.Builder builder=new AlertDialog.Builder(BangItemListActivityNew.this);
			  		builder.setCancelable(true);
			  		builder.setTitle("提示").setMessage("本帮成员才可以发帖哦~").setPositiveButton("加入并发帖", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							joinPendingPost=true;
							joinBang();
						}
					}).create().show();
	            }
	        }
	    }
	
	/**
	 * Non-members are offered a join dialog instead. Members send a check-in request with flag 1
	 * through the simple handler.
	 */
	public void onBtnCheckIn(View v){
		if(checkLogin()){
			if(!joined){
				new AlertDialog.Builder(this)
		        .setMessage("本帮成员才可以打卡哦~")
		        .setPositiveButton("加入本帮", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		                joinBang();
		                dialog.dismiss();
		            }
		        })
		        .setNegativeButton("暂不加入", new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
                	dialog.dismiss();
	            }
		        })
		        .create()
		        .show();
			}else {
				showProgressDialog();
				HttpRequest request=new HttpRequest(this);
				BaseResult result=new BaseResult();
				Bundle bundle=createParams();
				bundle.putString("bang_id",bangId);
				bundle.putString("by_checkin", "1");
				String url=baseUrl+ApiUrls.CHECK_IN;
				Handler handler=createSimpleHandler();
				request.setUseCache(false);
				request.sendRequest(url, 1, bundle, result, handler);
			}
		}
	}
	
	public void joinBang() {
        // Reads the same "bangId" intent extra that initHeader stored in the field.
        String bangId = getIntent().getStringExtra("bangId");
        String url = baseUrl + ApiUrls.JOIN_BANG;
        requestBang(url, bangId);
    }

    public void quitBang() {
        String url = baseUrl + ApiUrls.QUIT_BANG;
        requestBang(url, String.valueOf(bangId));
    }
    
    /**
     * Join and quit both use flag 2, and handleSimpleResult tells them apart by whether the URL
     * contains "join_bang".
     */
    public void requestBang(String url,String bangId){
       showProgressDialog();
	   HttpRequest request=new HttpRequest(this);
       BaseResult result=new BaseResult();
	   Bundle bundle=createParams();
	   bundle.putString("bang_id",String.valueOf(bangId));
	   Handler handler=createSimpleHandler();
	   request.setUseCache(false);
	   request.sendRequest(url, 2, bundle, result, handler);
    }
    
    @Override
    protected void handleSimpleResult(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
        super.handleSimpleResult(baseResult, flag, url, jsonResult, fromCache);
        hideProgressDialog();
        hideLoadingView();
        switch (flag) {
            case 2:
                try {
                    JSONObject json = new JSONObject(jsonResult);
                    // The server message is shown whether the request succeeded or failed.
                    showToast(json.getString("message"));
                    if (json.getBoolean("success")) {
                        if(url.contains("join_bang")){
                            joined=true;
                            if(getIntent().hasExtra("picked")){
                                StatisticsUtil.trackEvent(this, "TrackingMainJoinRecommendBang");
                            }
                            if(url.contains("by_checkin=1")){
                                onBtnCheckIn(null);
                            }
                            // Forcing newPostAllowed here lets the onNewTopicClick call below
                            // reach the composer, unless postBanned is set.
                            newPostAllowed=true;
                            if(joinPendingPost) {
                                 onNewTopicClick(null);
                            }
                        }else{
                            joined=false;
                        }
                        // The icon is updated after both join and quit so it matches joined.
                        joinButton.setImageResource(joined ? R.drawable.icon_joined3 : R.drawable.btn_joinbang);
                        joinPendingPost = false;
                        // Tells other screens that membership of this group has changed.
                        sendBroadcast(new Intent("REFERSH_BANG_RECVER"));
                    }else {
                        JSONObject jsonData=json.optJSONObject("data");
                        if(jsonData!=null){
                            // Only a failure with data.type 1 gets a dialog, which offers to open
                            // BabyEditActivity with action 1. Other failure types rely on the
                            // toast shown above.
                            int type=jsonData.optInt("type");
                            if(type==1){
                                new AlertDialog.Builder(this).setMessage("你还没有宝宝，不能加入该帮哦~").setPositiveButton("添加宝宝", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                       Intent intent=new Intent();
                                       intent.setClass(BangItemListActivityNew.this, BabyEditActivity.class);
                                       intent.putExtra("action",1);
                                       startActivity(intent);
                                       dialog.dismiss();
                                    }
                                 })
                                 .setNegativeButton("暂不添加", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                      dialog.dismiss();
                                    }
                                 })
                                 .create()
                                 .show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
               break;
            // Shows a fixed confirmation toast on success, or the server's message otherwise.
            case 6:
                try {
                    JSONObject json = new JSONObject(jsonResult);
                    if (json.getBoolean("success")) {
                        showToast("小楼申请已提交，请等待管理员审核");
                    }else {
                        showToast(json.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		   switch (requestCode) {
		     case 1658:
		          // The created topic is reported only while the first tab is showing.
		          if(pagerAdapter!=null&&pager!=null&&pager.getCurrentItem()==0){
		        	  BangTopicListFragment fragment=(BangTopicListFragment) pagerAdapter.instantiateItem(pager, 0);
		              if(fragment!=null){
		            	  fragment.onTopicCreated();
		              }
		          }
		          break ;
		     case 1519:
		          // Result code 1519 is always forwarded to the first tab's fragment, whichever
		          // tab is showing.
		          if(pagerAdapter!=null&&pager!=null){
		        	  BangTopicListFragment fragment=(BangTopicListFragment) pagerAdapter.instantiateItem(pager, 0);
		              if(fragment!=null){
		            	  fragment.onActivityResult(requestCode, resultCode, data);
		              }
		          }
		          break ;
		   }
	  }
	
	
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver only sets a flag; onResume does the reload.
			refreshPending = true;
		}
	};
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// positionOffsetPixels is positive only during a swipe, and position is the left page of
		// the pair. If position is less than the current item, the left page is coming into view;
		// otherwise the right one (position + 1) is.
		if (positionOffsetPixels > 0) {

			HeaderOffsetListener currentHolder;
			int currentItem = pager.getCurrentItem();

			if (position < currentItem) {
				currentHolder = (HeaderOffsetListener) pagerAdapter.instantiateItem(pager, position);
			} else {
				currentHolder = (HeaderOffsetListener) pagerAdapter.instantiateItem(pager, position + 1);
			}
			
			if (currentHolder != null) {
				// The value passed is the header's visible bottom edge. A 400px header translated
				// by -300 gives 100.
				currentHolder.setHeaderOffset((int) (headerView.getHeight() + headerView.getTranslationY()));
			}
		}
	}
	
	@Override
	public void onPageSelected(int position) {
		// The newly selected page gets the same offset, so its list lines up with the header as it
		// stands now.
		HeaderOffsetListener currentHolder = (HeaderOffsetListener) pagerAdapter.instantiateItem(pager, position);
		if (currentHolder != null) {
			currentHolder.setHeaderOffset((int) (headerView.getHeight() + headerView.getTranslationY()));
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	/**
	 * Pages come straight from bangInfo.tags, so the page count includes the leading tag that
	 * setupTabs inserts.
	 */
	public class TagPagerAdapter extends FragmentPagerAdapter {
		private HeaderOffsetListener listener;
		public TagPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public void setListener(HeaderOffsetListener listener) {
			this.listener = listener;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return bangInfo.tags.get(position).title;
		}

		@Override
		public int getCount() {
			return bangInfo.tags.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each fragment receives its page position and tag. The position comes back in
			// onListScrolled, which compares it with the current pager item.
			HeaderAwareFragment fragment = (HeaderAwareFragment) BangTopicListFragment.newInstance(
					bangId,
					fromHome,
					position,
					bangInfo.tags.get(position),
					bangInfo.title,
					bangJson);
			if (listener != null)
				fragment.setListener(listener);
			return fragment;
		}
	}
	
	@Override
	public void setHeaderOffset(int scrollHeight) {
		
	}
	
	@Override
	public void onListScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,int pagePosition) {
		// Only scrolls from the page on screen move the header; scrolls from off-screen pages are
		// ignored.
		if (pager.getCurrentItem() == pagePosition) {
			int scrollY = computeScrollOffset(view);
			// The header moves up by the scroll distance, clamped at minTranslation. With
			// minTranslation -300, a scroll of 120 gives -120 and a scroll of 500 gives -300.
			headerView.setTranslationY(Math.max(-scrollY, minTranslation));
		}
	}
	
	// Estimates the list's scroll distance from its first visible child, counting the header once it has scrolled past.
	public int computeScrollOffset(AbsListView view) {
		View c = view.getChildAt(0);
		int scrollY = 0;
		if (c != null) {
			int firstVisiblePosition = view.getFirstVisiblePosition();
			// For example, with firstVisiblePosition 3, child height 100, top -40 and headerHeight
			// 400, the result is 40 + 300 + 400 = 740. At position 0 the result is just -top.
			scrollY = firstVisiblePosition >= 1 ? headerHeight : 0;
			int top = c.getTop();

			// Every row is assumed to be as tall as the first visible child, so rows of different
			// heights make this an estimate.
			scrollY = -top + c.getHeight() * firstVisiblePosition + scrollY;
		}
		return scrollY;
	}

	
	@Override
	public int getTopOffset() {
		// With tabs shown, the full header height is returned; without them, the height minus
		// 50dp, so 400px becomes 300px when 50dp is 100px. Before the header is measured, the
		// values fall back to 120dp and 80dp.
		if (tabStrip.getVisibility() == View.VISIBLE) {
			return headerHeight == 0 ? DensityUtils.dpToPxDefault(120) : headerHeight;
		} else {
			return headerHeight == 0 ? DensityUtils.dpToPxDefault(80) : headerHeight - DensityUtils.dpToPx(this, 50);
		}
	}
}
