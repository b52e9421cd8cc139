/*
 * Shows one group's topics (by bangId, optionally filtered by a tag) as a pull-to-refresh paged
 * list, with pinned topics drawn in a header above the rows. The first view creation fills the
 * list from first-page JSON passed in the arguments when position is 0; otherwise it requests page
 * 1. Network responses come back through updateUi with flag 0 and are turned into TopicItemVO
 * objects by parseTopics. updateUi and applyFirstPage store the paging state (nextPage, hasMore,
 * page time window, moreParams), and loadTopics sends it with the next request. Tapping a row goes
 * through openTopic, and the detail screen's result under request code 1519 is copied back into
 * the matching row.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.TopicDetailListActivity;
import com.prinodor.mmbang.activity.WebViewLinkActivity;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.parenting.ActivityParentingCase;
import com.prinodor.mmbang.parenting.ActivityParentingPhotosComments;
import com.prinodor.mmbang.parenting.vo.ParentingItemVO;
import com.prinodor.mmbang.topicdetail.TopicDetailActivity;
import com.prinodor.mmbang.vo.BangTagsVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.HomeInfoNew;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.o2o.vo.MoreParams;
import com.prinodor.mmbang.vo.TopicItemVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;
import com.prinodor.mmbang.widget.scrollablelayout.ScrollableHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the adapter's value callback for exposure tracking, as the list's pull/load-more
 * listener, and as a scrollable and header-aware container for its host.
 */
public class BangTopicListFragment extends BaseFragment2 implements ObjectValueCallback, PullListView.IPullListViewListener, ScrollableHelper.ScrollableContainer, HeaderAwareFragment {
	protected ParentingRequestFactory dataHelper;
	
	/**
	 * Kept across onCreateView calls so a re-created view hierarchy reuses the inflated layout and
	 * its loaded list instead of building and loading it again.
	 */
	protected WeakReference<View> rootView;
	
	/**
	 * Page number for the next load-more request. A first page (reset or preloaded) leaves it at
	 * 2, and each further successful page adds one.
	 */
	private int nextPage = 1;
	
	private PullListView listView;
	private ArrayList<TopicItemVO> topics;
	/**
	 * Pinned topics are not in the adapter. renderStickTopics draws them into stickContainer
	 * inside the list header.
	 */
	private ArrayList<TopicItemVO> stickTopics;
	private TopicListAdapter topicAdapter;
	
	private View headerView;
	private LinearLayout stickContainer;
	
	private String bangTitle;
	
	private String bangId;
	private boolean isFromHome;
	/**
	 * Server-supplied paging parameters from "more_params". They are added only to load-more
	 * requests (loadType 2) and are cleared by a pull refresh.
	 */
	private MoreParams moreParams;
	private boolean hasMore;
	/**
	 * With pageMaxTime, the time window from the last response, sent with every request for a page
	 * other than 1.
	 */
	private String pageMinTime;
	private String pageMaxTime;
	private int position;
	private BangTagsVO bangTags;
	/**
	 * First-page response body handed in by the caller. It is used only when position is 0, to
	 * skip the initial request.
	 */
	private String jsonData;
	
	/**
	 * Packs every argument into a Bundle under fixed keys. onCreate reads the same keys back, so
	 * renaming one side breaks the other.
	 */
	public static Fragment newInstance(String bangId, boolean isFromHome, int position, BangTagsVO bangTagsVO, String bangTitle, String jsonData) {
		BangTopicListFragment fragment = new BangTopicListFragment();
		Bundle args = new Bundle();
		args.putString("bangId", bangId);
		args.putBoolean("isFromHome", isFromHome);
		args.putInt("position", position);
		args.putSerializable("BangTagsVO", bangTagsVO);
		args.putString("bangTitle", bangTitle);
		args.putString("jsonData", jsonData);
		
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments, every field keeps its default, including a null bangTags.
		if (bundle!=null) {
			bangId = bundle.getString("bangId");
			isFromHome = bundle.getBoolean("isFromHome", false);
			position = bundle.getInt("position");
			bangTags = (BangTagsVO) bundle.getSerializable("BangTagsVO");
			bangTitle = bundle.getString("bangTitle"); 
			jsonData = bundle.getString("jsonData");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuse path: a View can have only one parent, so the cached root is detached from its old
		// container before being returned again. Nothing is reloaded here.
		if (rootView!=null && rootView.get()!=null) {
			ViewGroup parent = (ViewGroup) rootView.get().getParent();
			if (parent != null)
				parent.removeView(rootView.get());
		}else {
			View view = inflater.inflate(R.layout.activity_bang_item_list, null);
			rootView = new WeakReference<View>(view);
			
			mBitmapTools = new ImageLoader(mBaseActivity);
			dataHelper = new ParentingRequestFactory(mBaseActivity);
			
			initViews();
			
			// Position 0 is filled from the preloaded JSON without a network call. If that string
			// is empty, the list stays empty until a refresh.
			if(position == 0){
				try {
					if(!TextUtils.isEmpty(jsonData)){
						applyFirstPage(new JSONObject(jsonData));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				loadTopics(1, 0);
			}
		}
		return rootView.get();
	}
	
	public void initViews(){
		// Header inflated once per root view. Its stick_topics container receives the pinned rows.
		this.headerView = LayoutInflater.from(mBaseActivity).inflate(R.layout.item_bang_list_stick_header, null);
		this.stickContainer = (LinearLayout) headerView.findViewById(R.id.stick_topics);
		
		topics = new ArrayList<TopicItemVO>();
		stickTopics = new ArrayList<TopicItemVO>();
		
		listView = (PullListView) rootView.get().findViewById(R.id.listView);
		listView.setPullListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.supportFootHitRefersh(true);
		listView.supportAutoLoad(true);
		// Two headers are added (the list's own plus headerView), so adapter positions in click
		// events are offset by the header count.
		listView.addHeader();
		listView.addHeaderView(headerView);
		topicAdapter = new TopicListAdapter(mBaseActivity, topics, 0, listView);
		topicAdapter.setAdapterLog(this);
		listView.setAdapter(topicAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Row 0 is a header when headers exist. Other header rows yield a null item from
				// getItemAtPosition (headerView is added without data) and are skipped by the null
				// check below.
				if(listView.getHeaderViewsCount()>0 && 
						position == 0){
					return;
				}else{
					TopicItemVO ti = (TopicItemVO) parent.getItemAtPosition(position);
					if (ti!=null) {
						// Passing this fragment makes the detail screen report back to this
						// fragment's onActivityResult, where flower and reply counts are
						// refreshed.
						openTopic(getActivity(), BangTopicListFragment.this, ti, false);
	                	trackTopic(ti, true);
					}
				}
			}
		});
	}
	
	@Override
	public View getScrollableView() {
		return listView;
	}
	
	/**
	 * Rebuilds the pinned-topic views from scratch on every call, one inflated row per entry, so
	 * it must run after stickTopics holds its final contents.
	 */
	private void renderStickTopics(){
		stickContainer.setVisibility(View.VISIBLE);
		stickContainer.removeAllViews();
		for(int i = 0; i < stickTopics.size() ; i ++){
			TopicItemVO tvo = stickTopics.get(i);
			View view = LayoutInflater.from(mBaseActivity).inflate(R.layout.item_stick_list, null);
			TextView content = (TextView) view.findViewById(R.id.content);
			// Row text is the tag prefix built from the topic's cats followed by its title, with
			// emoticon codes replaced at size 13.
			content.setText(EmoticonTextUtil.replaceWithEmoticons(PostTagFormatter.buildTagText(mBaseActivity, tvo.cats) + tvo.title, mBaseActivity, 13));
			stickContainer.addView(view);
			final TopicItemVO ti = tvo;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ti.is_del) {
						Intent i = new Intent();
						i.setClass(mBaseActivity,
								TopicDetailActivity.class);
						// The fragment's own bangId wins. The topic's bang_id is used only when
						// the fragment was created without one.
						i.putExtra("bangId", bangId == null ? String.valueOf(ti.bang_id) : bangId);
						i.putExtra("bangTitle", bangTitle);
						i.putExtra("topicId", String.valueOf(ti._id));
						i.putExtra("topicTitle", String.valueOf(ti.title));
						i.putExtra("userId", String.valueOf(ti.user_id));
						i.putExtra("isFromBang", true);
						// A cached value stored under the topic id is forwarded as post_id only if
						// numeric, e.g. "57" becomes 57 while a non-numeric value is dropped.
						String postId = CacheUtils.getString(mBaseActivity,
								String.valueOf(ti._id));
						if (postId != null && StringUtil.isNumeric(postId)) {
							i.putExtra("post_id", Integer.parseInt(postId));
						}
						if (ti.cat == 3) {
							i.putExtra("fromType", 1);
						}
						// Started without a request code, so a pinned topic's changes are not
						// copied back through onActivityResult.
						startActivity(i);
					}
				}
			});
		}
	}
	
	/**
	 * Overload for callers without a fragment. The result is then delivered to the activity, not
	 * to this fragment.
	 */
	public static void openTopic(Activity activity,TopicItemVO ti, boolean isJumpToReply){
		openTopic(activity, null, ti, isJumpToReply);
	}
	
	/**
	 * Ad items (target_url recognised by AdLoader) open the ad's own target_url and queue one
	 * request per click-tracking URL, with no response handling. Their is_del flag is not checked.
	 * Non-ad items are ignored when deleted.
	 */
	private static void openTopic(Activity activity, Fragment fragment, TopicItemVO ti, boolean isJumpToReply){
		if(ti!=null && AdLoader.isAdUrl(ti.target_url)){
			if(ti.adVO != null && !TextUtils.isEmpty(ti.adVO.target_url)){
				UrlCtrlUtil.startActivity(activity, ti.adVO.target_url);
				if(!ti.adVO.click.isEmpty()){
					for(String url: ti.adVO.click){
						StringResponseRequest request = new StringResponseRequest(url, null, null);
						HttpClient2.getInstance().addRequest(request);
					}
				}
			}
		}else if (ti!=null && !ti.is_del) {
			// fav_cat 4 opens a parenting item and fav_cat 5 opens target_url directly. Any other
			// value falls through to the normal topic screen.
			if(ti.fav_cat > 0){
				switch (ti.fav_cat) {
				case 4:
					openParentingItem(activity, ti.parentingItemVO);
					return;
				case 5:
					UrlCtrlUtil.startActivity(activity, ti.target_url);
					return;
				}
			}
			Intent i = new Intent();
			i.putExtra("bangId", String.valueOf(ti.bang_id));
			i.putExtra("bangTitle", ti.bang_title);
			i.putExtra("topicId", String.valueOf(ti._id));
			i.putExtra("topicTitle", String.valueOf(ti.title));
			i.putExtra("userId", String.valueOf(ti.user_id));
			
			i.putExtra("isFromBang", true);
			if (isJumpToReply) {
				i.putExtra(TopicDetailListActivity.moveReplyKey, true);
			}
			if (ti.is_circle == 1) {//是小楼帖子进入帖子列表
				i.setClass(activity,
						TopicDetailListActivity.class);
				HospitalVO hvo = new HospitalVO();
				hvo.circle_id = ti.circle_id;
				i.putExtra("hvo", hvo);
				i.putExtra("isFromBang", true);
				i.putExtra("fromType", 3);
			} else {
				i.setClass(activity,
						TopicDetailActivity.class);
				i.putExtra("fromType", 0);
				i.putExtra("source", "bang_list");
			}
			String postId = CacheUtils.getString(activity,
					String.valueOf(ti._id));
			if (postId != null && StringUtil.isNumeric(postId)) {
				i.putExtra("post_id", Integer.parseInt(postId));
			}
			// This runs after the circle/normal branch, so a topic with cat 3 has fromType 0 or 3
			// overwritten with 1.
			if (ti.cat == 3) {
				i.putExtra("fromType", 1);
			}
			// Both paths use request code 1519, the code onActivityResult matches to apply
			// returned topic state.
			if (fragment != null) {
				fragment.startActivityForResult(i, 1519);
			} else {
				activity.startActivityForResult(i, 1519);
			}
		}
	}
	
	/**
	 * Routes by dataType; types not listed do nothing. For types 12 and 13 the item is cast to
	 * GiftItemVO or PhotoItemVO, so its runtime class must match its dataType.
	 */
	private static void openParentingItem(Context context, ParentingItemVO itemVO){
		if (!itemVO.isDelItem()) {
			Intent intent = null;
			switch (itemVO.dataType) {
			case 1:
			case 4:
			case 6:
			case 7:
			case 8:
			case 10:
			case 11:
				intent = new Intent(context, ActivityParentingPhotosComments.class);
				intent.putExtra("parenting_item_vo", itemVO);
				context.startActivity(intent);
				break;
			case 12:
				// Type 12 assumes the context is a BaseActivity. Logged-out users are sent to
				// login instead of the web page.
				BaseActivity act = (BaseActivity) context;
				if(act.isLogin()){
					ParentingItemVO.GiftItemVO giftItemVO = (ParentingItemVO.GiftItemVO) itemVO;
					intent = new Intent(context, WebViewLinkActivity.class);
					intent.putExtra("has_titlebar", false);
					intent.putExtra("url", giftItemVO.viewUrl);
					context.startActivity(intent);
				}else{
					act.goLogin();
				}
				break;
			case 13:
				ParentingItemVO.PhotoItemVO photoItemVO = (ParentingItemVO.PhotoItemVO) itemVO;
				intent = new Intent();
				intent.setClass(context, WebViewLinkActivity.class);
				intent.putExtra("url", photoItemVO.viewUrl);
				intent.putExtra("bangTitle", itemVO.catTitle);
				intent.putExtra("has_titlebar", itemVO.hasNav);
				context.startActivity(intent);
				break;
			case 16:
				intent = new Intent();
				intent.setClass(context, ActivityParentingCase.class);
				intent.putExtra("parenting_item_vo", itemVO);
				context.startActivity(intent);
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1519:
			if (resultCode == Activity.RESULT_OK&&data!=null) {
				// The returned topic updates only the first row with the same _id (max_post_id,
				// flower state and count). The adapter is notified even when no row matched.
				TopicItemVO ti = (TopicItemVO) data.getSerializableExtra("data");
				if(ti!=null && topics != null && topicAdapter != null){
					for(TopicItemVO item: topics){
						if(ti._id == item._id){
							item.max_post_id = ti.max_post_id;
							item.is_flowered = ti.is_flowered;
							item.flowers = ti.flowers;
							break;
						}
					}
					topicAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}
	
	@Override
	public void onListViewRefresh() {
		moreParams = null;
		loadTopics(1, 3);
	}
	
	/**
	 * Called after every outcome, success or failure, so the header and footer indicators stop.
	 * hasMore decides whether the footer keeps offering more pages.
	 */
	public void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		listView.notifyLoadMore(hasMore);
	}
	
	@Override
	public void onListViewLoadMore(int type) {
		// With no further pages, the footer is only reset and no request is made.
		if (!hasMore) {
			finishLoading();
		}else {
			loadTopics(nextPage, 2);
		}
	}
	
	/**
	 * loadType 0 is the initial load (progress overlay, full-screen retry on error), 2 is
	 * load-more, and 3 is refresh. The handler carries loadType back, and request id 0 routes the
	 * response to updateUi's flag 0 branch.
	 */
	public void loadTopics(int page, int loadType){
		if(loadType == 0 && rootView.get()!=null){
			showProgressView((ViewGroup) rootView.get());
		}
		BaseRequestProxy request = new BaseRequestProxy(mBaseActivity);
		BaseResult result = new BaseResult();
		
		Bundle bundle = new Bundle();
		bundle.putString("bang_id", bangId);
		bundle.putString("page", String.valueOf(page));
		// The tag filter is sent only when the tag has a non-empty title_url. Both tag name and
		// key go together.
		if(!TextUtils.isEmpty(bangTags.title_url)){
			bundle.putString("tag_name", bangTags.title);
			bundle.putString("tag_key", bangTags.title_url);
		}
		if(page != 1){
			bundle.putString("page_min_time", pageMinTime);
			bundle.putString("page_max_time", pageMaxTime);
		}
		if(loadType == 2 && moreParams != null){
        	moreParams.fillBundle(bundle);
        }
        if(isFromHome){
			bundle.putString("_from_", "home");
		}
		
		String url = mBaseActivity.channel + ApiUrls.bangUrl;
		
		// Passes loadType into the handler so updateUi and onDataError can decide whether to reset
		// the lists and which error view to show.
		Handler handler = getDefaultNetworkHandler(loadType, -1,
				new HashMap<String, Object>());
		
		request.setAttachAuthId(false);
		request.requestGet(url, 0, bundle, result, handler);
	}
	
	@Override
	public void onDestroy() {
		if(topicAdapter != null){
			// Releases the adapter's event registrations before the fragment is torn down.
			topicAdapter.unregisterEvents();
		}
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Set when the initial load failed, so returning to the screen retries page 1 without a
		// tap.
		if(needRetry){
			retryLoad();
		}
	}
	
	protected boolean needRetry = false;
	/**
	 * Only a failed initial load replaces the content with a tap-to-retry view. Failed refreshes
	 * or load-more keep the current rows and show a hint in the list footer.
	 */
	@Override
	protected void onDataError(int flag, int errorCode, HashMap<String, Object> savedParam, int hintType,
			int loadType) {
		super.onDataError(flag, errorCode, savedParam, hintType, loadType);
		hideProgressView();
		finishLoading();
		if(loadType == 0 && rootView.get()!=null){
			needRetry = true;
			showRefreshView((ViewGroup)rootView.get(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					retryLoad();
				}
			});
		}else{
			listView.setBottomHintText(ViewStateUtil.getListBottomTip(mBaseActivity));	
		}
	}
	
	private void retryLoad(){
		hideRefreshView();
		loadTopics(1, 0);
		// Cleared after the request is issued. A new failure of that request sets it again in
		// onDataError.
		needRetry = false;
	}
	
	/**
	 * Handles the flag 0 topic-list response. Initial and refresh loads (0, 3) reset nextPage to 1
	 * and clear both lists before the increment, so nextPage becomes 2. A load-more appends, e.g.
	 * nextPage 2 becomes 3.
	 */
	@Override
	protected void updateUi(BaseResult baseResult, int flag, String url,
			String jsonResult, boolean fromCache, HashMap<String, Object> savedParam,
			int hintType, int loadType) {
		super.updateUi(baseResult, flag, url, jsonResult, fromCache, savedParam,
				hintType, loadType);
		hideProgressView();
		switch (flag) {
		case 0:
			try {
				JSONObject json = new JSONObject(jsonResult);
				if(json.optBoolean("success")){
					JSONObject jsonData = json.optJSONObject("data");
					pageMinTime = jsonData.optString("page_min_time");
            		pageMaxTime = jsonData.optString("page_max_time");
            		// When "is_more" is absent, the previous hasMore value is kept.
            		if(jsonData.has("is_more")){
            			hasMore = jsonData.optBoolean("is_more");
            		}
            		// An empty "more_params" keeps the previous MoreParams rather than clearing
            		// it.
            		String moreParams = jsonData.optString("more_params");
            		if(!TextUtils.isEmpty(moreParams)){
            			this.moreParams = new MoreParams(moreParams);
					}
            		listView.isLoadScrolling = true;
        			if(loadType == 0 || loadType == 3){
        				nextPage = 1;
        				topics.clear();
        				stickTopics.clear();
        			}
        			nextPage ++;
					
					// "topics_list" is required: getJSONArray throws when it is absent, and the
					// catch below only stops the loading indicators.
					JSONArray topicslistJson = jsonData.getJSONArray("topics_list");
					topics.addAll(parseTopics(topicslistJson));
					
					// Pinned topics are cleared only on reset, so a load-more response appends its
					// pinned list and the header is redrawn with all of them.
					JSONArray sticktopicslistJson = jsonData.optJSONArray("stick_topics_list");
					if(sticktopicslistJson != null){
						stickTopics.addAll(parseTopics(sticktopicslistJson));
					}
					if(stickTopics.size()>0){
						renderStickTopics();
					}
					finishLoading();
					topicAdapter.notifyDataSetChanged();
				}else{
					this.showToast(json.optString("message"));
					finishLoading();
				}
			} catch (Exception e) {
				e.printStackTrace();
				finishLoading();
			}
			break;
		}
	}
	
	@Override
	protected void updateUi(BaseResult baseResult, int flag, String url,
			String jsonResult, boolean fromCache) {
		// Runs for every flag: status views and the progress dialog are hidden first. Only flag 6
		// gets a toast, either the submission notice or the server's message.
		super.updateUi(baseResult, flag, url, jsonResult, fromCache);
		this.mBaseActivity.hideAllStatusViews();
		this.mBaseActivity.dismissProgressDialog();
		switch (flag) {
		case 6:
			try {
				JSONObject json = new JSONObject(jsonResult);
				if(json.getBoolean("success")){
					this.showToast("小楼申请已提交，请等待管理员审核");
				}else{
					this.showToast(json.getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * Entries carrying "target_url" become link items holding only that URL. Others are fully
	 * parsed, with opt getters supplying 0, "" or false for absent keys. Optional blocks are read
	 * only when their key is present.
	 */
	public ArrayList<TopicItemVO> parseTopics(JSONArray topicslistJson) throws Exception{
		ArrayList<TopicItemVO> dataList = new ArrayList<TopicItemVO>();
		
		int size = topicslistJson.length();
		for (int i = 0; i < size; i++) {
			JSONObject topicJson = topicslistJson.getJSONObject(i);
			TopicItemVO ti = new TopicItemVO();
			
			if(topicJson.has("target_url")){
				ti.target_url = topicJson.optString("target_url");
			}else{
				ti._id = topicJson.optInt("_id");
				ti.title = topicJson.optString("title");
				ti.cat = topicJson.optInt("cat");
				ti.max_post_id = topicJson.optInt("max_post_id");
				ti.manager_info = topicJson.optString("manager_info");
				ti.updated_time = topicJson.optString("updated_time");
				ti.time_str = topicJson.optString("time_str");
				ti.updated_time_str = topicJson.optString("updated_time_str");
				ti.user_id = topicJson.optInt("user_id");
				ti.user_name = topicJson.optString("user_name");
				if (topicJson.has("bang_id")) {
					ti.bang_id = topicJson.optInt("bang_id");
				}
				if(topicJson.has("avatars")){
					ti.avatar = UserInfoParser.pickAvatar100(topicJson.optJSONObject("avatars"));
				}
				if(topicJson.has("pics")){
					JSONArray pics = topicJson.optJSONArray("pics");
					int len = pics.length();
					// url and src_url are added in pairs, so snapImgList and srcImgList stay
					// index-aligned.
					for (int j = 0; j < len; j++) {
						JSONObject pic = pics.optJSONObject(j);
						ti.snapImgList.add(pic.optString("url"));
						ti.srcImgList.add(pic.optString("src_url"));
					}
				}
				if(topicJson.has("baby_info")){
					ti.baby_info=topicJson.optString("baby_info");
				}
				if(topicJson.has("flowers")){
					ti.flowers=topicJson.optInt("flowers");
				}
				if(topicJson.has("is_flowered")){
					ti.is_flowered=topicJson.optBoolean("is_flowered");
				}
				if(topicJson.has("digest")){
					ti.digest = topicJson.optString("digest");
				}
				if(topicJson.has("cats")){
					// The model's default cats list is cleared before the server's category ids
					// are added in order.
					ti.cats.clear();
					JSONArray cats = topicJson.optJSONArray("cats");
					int len = cats.length();
					for(int k = 0 ; k < len ; k ++){
						int cat = cats.optInt(k);
						ti.cats.add(cat);
					}
				}
				JSONArray videos = topicJson.optJSONArray("videos");
				if (videos!=null) {
					int len = videos.length();
					// The videos list, and the gifs list below, are created only when the array is
					// non-empty. Otherwise the field keeps its default.
					if (len>0) {
						ti.videos = new ArrayList<HomeInfoNew.HotContent.HotItem.VideoItem>();
						for (int j = 0; j < len; j++) {
							JSONObject jo = videos.optJSONObject(j);
							HomeInfoNew.HotContent.HotItem.VideoItem item = new HomeInfoNew.HotContent.HotItem.VideoItem();
							item.url = jo.optString("url");
							item.thumb = jo.optString("thumb");
							ti.videos.add(item);
						}
					}
				}
				
				JSONArray gifs = topicJson.optJSONArray("gifs");
				if (gifs!=null) {
					int len = gifs.length();
					if (len>0) {
						ti.gifs = new ArrayList<HomeInfoNew.HotContent.HotItem.GifItem>();
						for (int j = 0; j < len; j++) {
							JSONObject jo = gifs.optJSONObject(j);
							HomeInfoNew.HotContent.HotItem.GifItem item = new HomeInfoNew.HotContent.HotItem.GifItem();
							item.url = jo.optString("url");
							item.thumb = jo.optString("thumb");
							ti.gifs.add(item);
						}
					}
				}
				if(topicJson.has("talent_label")){
					JSONObject object = topicJson.optJSONObject("talent_label");
					TopicItemVO.TalentLabel label = new TopicItemVO.TalentLabel();
					label.id = object.optInt("id");
					label.title = object.optString("title");
					label.cover = object.optString("cover");
					ti.talent_label = label;
				}
				ti.is_show_title = topicJson.optBoolean("is_show_title", false);
				ti.bang_title = topicJson.optString("bang_title", "");
			}
			dataList.add(ti);
		}
		return dataList;
	}
	
	/**
	 * Applies preloaded first-page JSON the same way updateUi applies a reset response, but sets
	 * nextPage to 2 directly. If parsing throws, the exception is swallowed, the lists stay as far
	 * as they got, and the loading indicators are not stopped.
	 */
	public void applyFirstPage(JSONObject jsonData){
		try {
			pageMinTime = jsonData.optString("page_min_time");
    		pageMaxTime = jsonData.optString("page_max_time");
    		if(jsonData.has("is_more")){
    			hasMore = jsonData.optBoolean("is_more");
    		}
    		String moreParams = jsonData.optString("more_params");
    		if(!TextUtils.isEmpty(moreParams)){
    			this.moreParams = new MoreParams(moreParams);
			}
    		listView.isLoadScrolling = true;
			nextPage = 2;
			
			JSONArray topicslistJson = jsonData.getJSONArray("topics_list");
			topics.clear();
			topics.addAll(parseTopics(topicslistJson));
			stickTopics.clear();
			JSONArray sticktopicslistJson = jsonData.optJSONArray("stick_topics_list");
			if(sticktopicslistJson != null){
				stickTopics.addAll(parseTopics(sticktopicslistJson));
			}
			if(stickTopics.size()>0){
				renderStickTopics();
			}
			topicAdapter.notifyDataSetChanged();
			finishLoading();
		} catch (Exception e) {
	    }
	}
	
	/**
	 * Same request as a pull refresh (page 1, loadType 3), but moreParams is not cleared. It only
	 * affects load-more requests.
	 */
	public void reload(){
		loadTopics(1, 3);
	}

	private HeaderOffsetListener headerListener;

	@Override
	public void setListener(HeaderOffsetListener listener) {
		this.headerListener = listener;
	}

	/**
	 * Pushes rows below the host's overlapping header by using top padding. With clipToPadding
	 * off, rows can still scroll into the padded area.
	 */
	@Override
	public void setHeaderOffset(int offset) {
		if (listView != null) {
			listView.setClipToPadding(false);
			listView.setPadding(listView.getPaddingLeft(), offset, listView.getPaddingRight(), listView.getPaddingBottom());
		}
	}

	@Override
	public void refresh() {
		reload();
	}

	@Override
	public void onTopicCreated() {
		reload();
	}

	/**
	 * Exposure callback from the adapter, registered by setAdapterLog(this). Values that are not
	 * TopicItemVO are ignored.
	 */
	@Override
	public void onValue(Object value) {
		if(value != null && value instanceof TopicItemVO){
			TopicItemVO tvo = (TopicItemVO)value;
			trackTopic(tvo, false);
		}
	}
	
	/**
	 * The tag key and name default to empty strings when the fragment has no tag. clickOrExposure
	 * is true for taps and false for row exposure.
	 */
	private void trackTopic(TopicItemVO tvo, boolean clickOrExposure) {
		String tag_key = "";
		String tag_name = "";
		if(bangTags != null){
			tag_key = bangTags.title_url;
			tag_name = bangTags.title;
		}
		BangTracker.trackTopicTagClick(mBaseActivity, bangId, String.valueOf(tvo._id), tag_key, tag_name, clickOrExposure);
	}
	
}
