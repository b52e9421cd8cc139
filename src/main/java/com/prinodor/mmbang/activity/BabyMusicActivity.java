/*
 * Shows a paged, category-filtered music list with an optional ad banner and connects it to a
 * background music service. onCreate sends the first list request and starts the service, and it
 * binds only after a CONNECT broadcast is received. Once bound, the binder goes to the adapter and
 * this activity receives player events. moreParams and hasMore carry paging state between replies,
 * and choosing a category resets them and reloads page one.
 */
package com.prinodor.mmbang.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.service.BabyMusicService;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.o2o.vo.MoreParams;
import com.prinodor.mmbang.vo.MusicAdv;
import com.prinodor.mmbang.vo.MusicItem;
import com.prinodor.mmbang.vo.MusicTitleVo;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BabyMusicAdapter;
import unnamed.ViewStateUtil;
import unnamed.ApiUrls;
import unnamed.JsonResultHandler;
import unnamed.RequestUrl;
import unnamed.ImageLoader;
import unnamed.BaseRequestProxy;
import unnamed.DensityUtil2;
import unnamed.LogUtil;
import unnamed.AppPreferences;

public class BabyMusicActivity extends NavagationActivity implements AdapterView.OnItemLongClickListener,BabyMusicService.OnPlayerCompletionListener,PullListView.IPullListViewListener{
	/**
	 * Taken from is_newbie_activated in each successful list reply; checkNewbieActivated also sets
	 * it on a success reply.
	 */
	public boolean newbieActivated = false;
	private ImageLoader imageLoader;
	private RelativeLayout advLayout;
	private RatioImageView advIcon;
	private TextView advTitle;
	private TextView advDownload;
	private ImageView advClose;	
	// list view
	private PullListView listView;
	// category list view
    private ListView popupListView;
	private BabyMusicAdapter adapter;
	/**
	 * The category popup's adapter holds this same list, so the active flags set here are what its
	 * rows read.
	 */
	public ArrayList<MusicTitleVo> titleList = new ArrayList<MusicTitleVo>();
	public ArrayList<MusicItem> itemList = new ArrayList<MusicItem>();
	// music service
	private BabyMusicService.MusicBinder musicService;
	// popup window
	private PopupWindow popupWindow;
	
	/**
	 * Paging params from the last reply that carried more_params; sent with load-more and cleared
	 * when a category is picked.
	 */
	private MoreParams moreParams;
	private boolean hasMore;
	/**
	 * True once the item the service is playing has been marked; reset by each first-page request
	 * so marking can happen again after a reload.
	 */
	private boolean autoPlayed = false;
	// request params
	private String category = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bang_item_list);
		applyDefaultStyle();
		initViews();

		if(getIntent().hasExtra("cat")){
			category = getIntent().getStringExtra("cat");
		}
		
		// Flag 0 shows the full-screen loading view; the service starts alongside and is bound
		// later.
		requestMusicList(null, 0);
		startMusicService();
	}

	private void initViews() {
		imageLoader = new ImageLoader(this);
		leftContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		navViews.titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (titleList.size() > 0) {
					showCategoryPopup(v);
				}
			}
		});
		
		listView = (PullListView) findViewById(R.id.listView);
		listView.setPullRefreshEnable(true);
		listView.setPullListViewListener(this);
		listView.supportAutoLoad(true);
		listView.setPullLoadEnable(true);
		listView.supportFootHitRefersh(true);
		setListView(listView);
		adapter = new BabyMusicAdapter(this);
		listView.setAdapter(adapter);
		// adv layout
		advLayout = (RelativeLayout) findViewById(R.id.rl_adv);
		advIcon = (RatioImageView) findViewById(R.id.advIconImg);
		advTitle = (TextView) findViewById(R.id.adv_title);
		advDownload = (TextView) findViewById(R.id.adv_download);
		advClose = (ImageView) findViewById(R.id.advClose);
	}

	public void showTitle2(String title) {
		showTitle(title);
	}
	
	@Override
	protected void initNavigation() {
		super.initNavigation();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}
	
	@Override
	public void onListViewRefresh() {
		// Flag 3 reloads page one without the loading view; a load type of 3 clears the lists
		// before the new page is added.
		requestMusicList(null, 3);
	}

	@Override
	public void onListViewLoadMore(int count) {
		// With no more pages the footer is just reset and no request is sent.
		if(!hasMore){
			stopListLoading();
		}else{
			requestMusicList(moreParams, 2);
		}
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
		// Stop callbacks and detach the adapter from the binder so neither touches the service
		// after this screen is gone.
		if (musicService != null) {
			musicService.release();
			musicService.removeListener(this);
		}
		if (adapter != null) {
			adapter.setMediaBinder(null);
			adapter.releaseVisualizer();
		}
		// unbindService throws if no bind happened, for example when the CONNECT broadcast never
		// arrived, so the error is swallowed.
		unbindMusicService();
		// if playing or preparing then do not stop service
		if (musicService != null && !musicService.isPlaying() && !musicService.isPreparing()) {
			// Only reached when nothing is playing or preparing, so running playback outlives this
			// screen.
			Intent i = new Intent(this, BabyMusicService.class);
			stopService(i);
		}
    }
	
	private void showAdv(final MusicAdv ad){
		advLayout.setVisibility(View.VISIBLE);
		imageLoader.displayImage(advIcon, ad.getIcon_url(), R.drawable.ic_default_music_adv);
		// Title and button text change only when the ad supplies them; otherwise the layout's text
		// stays.
		if(!TextUtils.isEmpty(ad.getTitle())){
			advTitle.setText(ad.getTitle());
		}
		if(!TextUtils.isEmpty(ad.getAction_button_title())){
			advDownload.setText(ad.getAction_button_title());
		}
		advDownload.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UrlCtrlUtil.startActivity(BabyMusicActivity.this, ad.getTarget_url());
			}
		});
		
		advClose.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clearing musicAdvEnabled makes later list replies skip showAdv while the flag
				// stays false.
				advLayout.setVisibility(View.GONE);
				getApp().musicAdvEnabled = false;
			}
		});
	}
	
	/**
	 * Flag 0 is a first load with the loading view, 2 a load-more and 3 a pull refresh; the flag
	 * is passed to createHandler with the request.
	 */
	private void requestMusicList(MoreParams mMoreParams, int flag) {
		if (flag == 0) {
			showLoading();
		}
		BaseRequestProxy request = new BaseRequestProxy(this);
		BaseResult result = new BaseResult();
		Bundle bundle = new Bundle();
		// more params
		if(mMoreParams != null) {
			// Load-more sends only the string entries of more_params; category is not added on
			// this path.
			HashMap<String, String> map = mMoreParams.getMapParams();
			for (Map.Entry<String, String> entry : map.entrySet()) {			
				if (entry.getValue() instanceof String) {
					bundle.putString(entry.getKey(), entry.getValue());
				}
			}			
		} else {
			// First page: let the playing item be marked again once this page arrives.
			autoPlayed = false;
			// first request params
			if(!TextUtils.isEmpty(category)){
				bundle.putString("cat", category);
			}			
		}
		String url = channel + ApiUrls.yuerMusicUrl;
		Handler handler = createHandler(flag, -1, new HashMap<String, Object>());
		request.setAttachAuthId(false);
		request.requestGet(url, 0, bundle, result, handler);
	}
	
	@Override
	protected void onResultWithParam(int flag, int errorCode, HashMap<String, Object> savedParam, int hintType, int loadType) {
		super.onResultWithParam(flag, errorCode, savedParam, hintType, loadType);
		stopListLoading();
		if(loadType == 0) {
			showErrorView(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestMusicList(null, 0);
				}
			});
		} else if(loadType == 2) {
			listView.setBottomHintText(ViewStateUtil.getListBottomTip(this));
		}
	}
	
	/**
	 * Sends the newbie task activation for task key music_and_story and sets newbieActivated on a
	 * success reply; unparsable replies are ignored.
	 */
	public void checkNewbieActivated() {
		RequestUrl info = new RequestUrl();
		info.url = channel + ApiUrls.newbieTaskActiveUrl;
		info.params.put("task_key", "music_and_story");
		httpHelper.send(info, new JsonResultHandler(this, -1) {
			
			@Override
			public void onResult(String string) {
				super.onResult(string);
				try {
					boolean success = new JSONObject(string).optBoolean("success");
					if (success) {
						newbieActivated = true;
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * A reply without success, or any exception while parsing (a missing data object leaves json
	 * null and the next line throws), only stops the loading indicators.
	 */
	@Override
	protected void onResultWithParams(BaseResult baseResult, int flag, String url, String jsonResult, 
			boolean fromCache, HashMap<String, Object> savedParam, int hintType, int loadType) {
		super.onResultWithParams(baseResult, flag, url, jsonResult, fromCache, savedParam, hintType, loadType);
		hideAllStatusViews();
		try {
			JSONObject jsonObj = new JSONObject(jsonResult);
			if (jsonObj.getBoolean("success")) {
				JSONObject json = jsonObj.optJSONObject("data");
				newbieActivated = json.optBoolean("is_newbie_activated");
				// adv
				if (json.has("ad") && this.getApp().musicAdvEnabled) {
					MusicAdv ad = MusicAdv.deserialize(json.optString("ad"));
					showAdv(ad);
				}
				// Load types 0 and 3 replace the content; other types, such as load-more, append
				// to it.
				if (loadType == 0 || loadType == 3) {
					titleList.clear();
					itemList.clear();
				}
				
				if(json.has("contents")){
					JSONArray contents = json.optJSONArray("contents");
					for(int i=0 ;i<contents.length();i++){
						JSONObject obj = (JSONObject)contents.opt(i);
						MusicTitleVo music_title = MusicTitleVo.deserialize(obj.toString());
						this.titleList.add(music_title);
					}
					// Exactly one category becomes the title: the first active entry wins, else
					// the first entry is marked active. Flags [false, true, true] pick the second
					// title; [false, false] pick and activate the first.
					boolean isHasActive = false;
					for(MusicTitleVo vo:titleList){
						if(vo.isActive()){
						    isHasActive=true;
							setCategoryTitle(vo.getTitle());
							break;
						}
					}
					if(!isHasActive&&titleList.size()>0){
						setCategoryTitle(titleList.get(0).getTitle());
						titleList.get(0).setActive(true);
					}
				}
				if (json.has("items")) {
					JSONArray items = json.optJSONArray("items");
					for (int i = 0; i < items.length(); i++) {
						JSONObject obj = (JSONObject) items.opt(i);
						this.itemList.add(MusicItem.deserialize(obj.toString()));
					}
				}
				// Paging fields change only when present, so a reply without them keeps the
				// earlier values.
				if(json.has("is_more")){
					hasMore = json.optBoolean("is_more");
				}
				if(json.has("more_params")){
					this.moreParams = new MoreParams(json.optString("more_params"));
				}
				adapter.setMusicList(itemList);
				stopListLoading();
				// mark the item the service is already playing
				if (!autoPlayed && musicService != null && musicService.isPlaying()) {
					this.markCurrentPlaying();
				}
			} else {
				stopListLoading();
			}
		} catch (Exception e) {
			stopListLoading();
		}
	}
	
	/**
	 * Adds a down arrow 6dp to the right of the title to hint at the category popup; setBounds is
	 * required because setCompoundDrawables uses the drawable's bounds as given.
	 */
	private void setCategoryTitle(String title) {
		showTitle(title);
		Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_down1);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		navViews.titleText.setCompoundDrawables(null, null, drawable, null);
		navViews.titleText.setCompoundDrawablePadding(DensityUtil2.dpToPx(6));
	}

	/**
	 * Ends both refresh and load-more animations, sets a fixed refresh-time label rather than a
	 * clock time, and tells the footer whether more pages exist.
	 */
	public void stopListLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		listView.notifyLoadMore(hasMore);
	}

	@Override
	public void onPlayerStopped() {			
			adapter.resetAllStates();
			adapter.releaseVisualizer();
	}

	@Override
	public void onPlayerCompletion() {	
		adapter.playNext();			
	}

	@Override
	public void onPlayerPrepared() {
		// Also called from onServiceConnected when music is already playing, so the visualizer
		// starts in both cases.
		adapter.startVisualizer((LinearLayout) null);
	}

    /**
     * Marks the item whose id matches the music id saved in preferences with state 9; if no loaded
     * item matches, autoPlayed stays false so a later page is checked again.
     */
    public void markCurrentPlaying() {
		int id = AppPreferences.getMusicId(this);
		int state = 9;
		for (MusicItem item : itemList) {
			if (item.get_id() == id) {
				item.setState(state);
				autoPlayed = true;
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPlayerStarted() {
		adapter.notifyDataSetChanged();
	}
	
	// connect receiver
	BroadcastReceiver connectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregister first so the receiver fires only once, then bind.
			unregisterConnectReceiver();
			bindMusicService();
		}
	};
	
	/**
	 * The receiver is registered before startService so a CONNECT broadcast sent during startup is
	 * not missed. A start failure is only logged; musicService then stays null and the null checks
	 * in this class skip service work.
	 */
	private void startMusicService() {
		IntentFilter filter = new IntentFilter("com.babymusic.action.CONNECT");
		registerReceiver(connectReceiver, filter);
		
		try {
			Intent i = new Intent(this, BabyMusicService.class);
			i.setAction("com.babymusic.action.CONNECT");
			startService(i);
		} catch (Exception e) {
			LogUtil.logException("BabyMusicActivity",  e);
		}
	}
	
	private void unregisterConnectReceiver() {
		try {
			// Throws if the receiver is not registered; that case is swallowed.
			unregisterReceiver(connectReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void bindMusicService() {
		Intent i = new Intent(this, BabyMusicService.class);
		bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private void unbindMusicService() {
		try {
			unbindService(serviceConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d("babyMusic", "<-----onServiceDisconnected---->");
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d("babyMusic", "onServiceConnected---->");
			musicService = (BabyMusicService.MusicBinder) service;
			musicService.addListener(BabyMusicActivity.this);
			adapter.setMediaBinder(musicService);
			// If music was playing before this bind, start the visualizer and mark the item when
			// the list has already loaded; otherwise onResultWithParams marks it on arrival.
			if (musicService != null && musicService.isPlaying()) {
				onPlayerPrepared(); // start music visualizer
				if (!autoPlayed && itemList.size() > 0) {
					markCurrentPlaying();
				}
			}
		}
	};
	
	/**
	 * The popup is built once and reused; more than 4 categories cap its height at 220dp, fewer
	 * let it wrap its content.
	 */
	private void showCategoryPopup(View parent) {
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.popup_window_baby_music, null);
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			popupListView = (ListView) view.findViewById(R.id.listview);
			CategoryAdapter adapter = new CategoryAdapter(titleList);
			popupListView.setAdapter(adapter);
			if (titleList.size() > 4) {
				popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil2.dpToPx(220));
			} else {
				popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}			
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		int popWidth = popupWindow.getContentView().getMeasuredWidth();
		// Centers the popup under the title: a 600px title and a 200px popup give (600 - 200) / 2
		// = 200.
		int xPos = (int) ((parent.getMeasuredWidth() - popWidth) / 2.0f);
		popupWindow.showAsDropDown(parent, xPos, 0);
		
		popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				MusicTitleVo titleVO = (MusicTitleVo) parent.getAdapter().getItem(position);
				// A new category restarts paging: clear moreParams, send its cat, move the active
				// flag to just this entry and reload page one with the loading view.
				moreParams = null;
				category = String.valueOf(titleVO.getCat());
				setCategoryTitle(titleVO.getTitle());
				for(MusicTitleVo vo : titleList){
					vo.setActive(vo.getCat() == titleVO.getCat());
				}
				requestMusicList(null, 0);
			}
		});
	}
	
	public class CategoryViewHolder {
		TextView titleView;
	}
	
	/**
	 * Popup rows; the active category uses the light_orange color, others c_text_main_2.
	 */
	class CategoryAdapter extends BaseAdapter{
		ArrayList<MusicTitleVo> titles;
		
		public CategoryAdapter(ArrayList<MusicTitleVo> list){
			this.titles=list;
		}
		
		@Override
		public int getCount() {
			return titles.size();
		}
		@Override
		public Object getItem(int position) {
			return titles.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CategoryViewHolder holder;
			if(convertView==null){
				holder=new CategoryViewHolder();
				convertView=LayoutInflater.from(BabyMusicActivity.this).inflate(R.layout.item_popup_menu3, null);
				holder.titleView=(TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			}else{
				holder=(CategoryViewHolder) convertView.getTag();
			}
			MusicTitleVo vo = titles.get(position);
			holder.titleView.setText(vo.getTitle());
			if(vo.isActive()){
				holder.titleView.setTextColor(getResources().getColor(R.color.light_orange));
			} else {
				holder.titleView.setTextColor(getResources().getColor(R.color.c_text_main_2));
			}
			return convertView;
		}
		
	}
}
