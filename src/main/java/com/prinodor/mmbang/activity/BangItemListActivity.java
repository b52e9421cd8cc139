/*
 * Shows a list of topics in one of three modes picked by the intent's fromType extra: the topics
 * of one bang (listType 0, with a header of bang details and pinned topics), one user's topics
 * (1), or the user's favorites (2). Each mode has its own request method, and the methods differ
 * by flag (0, 3 or 4); the load type is 0 for a first load, 2 for load more and 3 for pull
 * refresh. onLoadSuccess switches on the flag to the matching parser, which fills the shared
 * topicList that TopicListAdapter displays. Paging state (currentPage, hasMore, the time cursor)
 * is reset when page 1 or a refresh returns and advanced on every success. Joining, quitting,
 * check-in and favorite removal use further flags, handled in onRequestSuccess or onLoadSuccess.
 */
package com.prinodor.mmbang.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.common.NavagationActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.parenting.ActivityParentingCase;
import com.prinodor.mmbang.parenting.ActivityParentingPhotosComments;
import com.prinodor.mmbang.parenting.vo.ParentingItemVO;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.utils.Constants;
import com.prinodor.mmbang.vo.BangVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.vo.TopicItemVO;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.DispatchLayout;
import com.prinodor.mmbang.widget.IrregularReleativeLayout;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.ClickTrackRequest;
import unnamed.DensityUtil;
import unnamed.FavoriteRequestFactory;
import unnamed.HintTextProvider;
import unnamed.HttpRequest;
import unnamed.ImageDisplayer;
import unnamed.JsonParser;
import unnamed.JsonRequestCallback;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.NumberUtil;
import unnamed.CacheUtils;
import unnamed.RequestInfo;
import unnamed.HttpClient2;
import unnamed.StatisticsUtil;
import unnamed.TopicListAdapter;
import unnamed.TopicSlideAnimation;
import unnamed.TouchChecker;
import unnamed.UrlTypeChecker;
import unnamed.AvatarParser;
import unnamed.ColoredTextBuilder;

/**
 * Also acts as the long-click, pull-refresh and scroll-direction listener of its own PullListView.
 * The refresh and scroll callbacks are registered in initViews.
 */
public class BangItemListActivity extends NavagationActivity implements
		AdapterView.OnItemLongClickListener, PullListView.RefreshListener, PullListView.ScrollListener {

	private IrregularReleativeLayout newTopicView;
	private LinearLayout stickTopicsLayout;
	private LinearLayout noneTipLayout;
	/**
	 * Time cursor from the last topic-list response. requestTopicList sends it back for every page
	 * after the first.
	 */
	private String pageMinTime;
	private String pageMaxTime;
	protected FavoriteRequestFactory favoriteRequestFactory;
	private PullListView listView;
	private TopicListAdapter topicListAdapter;
	private ArrayList<TopicItemVO> topicList;
	private ArrayList<TopicItemVO> stickTopicList;
	private View headerView;
	/**
	 * Whether the server reported another page. Read by onLoadMore and passed to the list footer
	 * in stopListLoading.
	 */
	private boolean hasMore;
	/**
	 * Number of the next page to request. Each successful list response sets it to 1 on a reset
	 * and then increments it, so after page 1 it is 2.
	 */
	private int currentPage = 1;
	private TextView memberCountText;
	private TextView topicCountText;
	private ImageDisplayer imageDisplayer;
	private RatioImageView bangIconImg;
	private String bangId;
	private String bangTitle;
	private boolean fromHome;
	protected int totalPage;
	/**
	 * 0 = one bang's topics, 1 = a user's topics, 2 = favorites. Set once in initViews from the
	 * fromType extra and used by every request, refresh and retry branch.
	 */
	private int listType = 0;
	protected boolean autoLoadEnabled = true;
	private TextView bangTipText;
	/**
	 * Membership in the shown bang. It comes from user_authority.is_joined in the topic-list
	 * response and is flipped by join or quit results.
	 */
	private boolean joined = false;
	private ImageView joinBtn;
	private BangVO bangVO;
	/**
	 * Set from user_authority.new_post or after a join; onNewTopicClick opens the editor only when
	 * this and joined are both true.
	 */
	private boolean canPostTopic;
	/**
	 * Set when the user picks "join and post" in onNewTopicClick. After a successful join,
	 * onRequestSuccess reopens the editor; the flag is cleared on every successful join or quit.
	 */
	private boolean pendingPostAfterJoin;
	boolean closedWithoutLogin = false;

	private DispatchLayout dispatchLayout;
	/**
	 * Resting top of the floating new-topic view: list bottom minus the pixel value for 53.
	 * Computed once after the first layout.
	 */
	private int newTopicBottomY;
	private ImageView postTopicEditBtn;
	private boolean topicsChanged = false;
	/**
	 * Only marks the list stale when a "REFRSH_TOPIC_LIST" broadcast arrives. The reload itself
	 * waits for onResume, so it does not run while another screen is in front.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			topicsChanged = true;
		}

	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initViews must run before initTopBar and before the request choice below, because both
		// read listType, and listType is only read from the intent inside initViews.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bang_item_list);
		imageDisplayer = new ImageDisplayer(BangItemListActivity.this);
		favoriteRequestFactory = new FavoriteRequestFactory(this);
		initViews();
		initTopBar();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("REFRSH_TOPIC_LIST");
		registerReceiver(refreshReceiver, myIntentFilter);
		if (listType == 0) {// 来自帮列表
			// Page 1 with load type 0, so the full-screen loading view shows until the first
			// response.
			requestTopicList(1, 0);
		} else if (listType == 1) {// 来自我的话题列表
			requestMyTopicList(1, 0);
		} else if (listType == 2) {
			requestFavoriteList(1, 0);
		}
		String title = null;
		String content = null;
		// When the caller asks for the editor, it opens on top right away, pre-filled with the
		// passed title and content, while the list still loads underneath.
		if (getIntent().hasExtra("gotoTopicEditor")
				&& getIntent().getBooleanExtra("gotoTopicEditor", false)) {
			title = getIntent().getStringExtra("title");
			content = getIntent().getStringExtra("content");
			openCreateTopic(bangId, title, content);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) {
			// The receiver is registered in onCreate, so unregistering it here pairs each
			// registration with one removal.
			unregisterReceiver(refreshReceiver);
		}
	}
	@Override
	protected void reload(){
		super.reload();
		// The page counter is reset before requesting page 1. A load-more that fires before the
		// response then asks for page 1 rather than a stale later page.
		currentPage = 1;
		if (listType == 0) {// 来自帮列表
			requestTopicList(1, 0);
		} else if (listType == 1) {// 来自我的话题列表
			requestMyTopicList(1, 0);
		} else if (listType == 2) {
			requestFavoriteList(1, 0);
		}
	}
	
	/**
	 * Opens the topic editor for a bang with optional pre-filled title and content. A null title
	 * or content is passed on as is.
	 */
	private void openCreateTopic(String bangId, String title, String content) {
		Intent i = new Intent();
		i.setClass(BangItemListActivity.this, CreateTopicInputActivity.class);
		i.putExtra("bangId", bangId);
		i.putExtra("title", title);
		i.putExtra("content", content);
		startActivity(i);
	}


	
	/**
	 * Fills the list header from bangVO and rebuilds the pinned-topic rows. It expects bangVO to
	 * have been parsed already, and it is called from onLoadSuccess only when the response carries
	 * a bang or pinned topics.
	 */
	private void fillHeaderViews() {
		if (!TextUtils.isEmpty(bangVO.desc)) {
			bangTipText.setText(bangVO.desc);
		}
		memberCountText.setText("" + bangVO.members);
		topicCountText.setText("" + bangVO.topics);
		imageDisplayer.display(bangIconImg, bangVO.icons.getW64(),
				R.drawable.ic_default_normal);
		// The join button is looked up and given a new listener on every call. Its icon reflects
		// the current joined state, and a tap runs quitBang or joinBang after a login check.
		joinBtn = (ImageView) headerView.findViewById(R.id.joinBtn);
		joinBtn.setImageResource(joined ? R.drawable.icon_joined3
				: R.drawable.btn_joinbang);
		joinBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (joined) {// 退出帮
					if (checkLogin()) {
						quitBang();
					}
				} else {// 加入帮
					if (checkLogin()) {
						joinBang();
					}
				}
			}
		});
		// Existing rows are cleared first so that repeated responses do not stack duplicate pinned
		// rows.
		stickTopicsLayout.removeAllViews();
		if (stickTopicList.size() > 0) {
			stickTopicsLayout.setVisibility(View.VISIBLE);
		} else {
			stickTopicsLayout.setVisibility(View.GONE);
		}
		for (int i=0;i< stickTopicList.size (); i++) {
			final TopicItemVO tvo = stickTopicList.get (i);
			View view = LayoutInflater.from(this).inflate(R.layout.item_stick_list, null);
			TextView content = (TextView) view.findViewById(R.id.content);
			View line = view.findViewById(R.id.line);
			// The last row hides its divider line, so two pinned topics give one visible line.
			if (i == stickTopicList.size() - 1) {
				line.setVisibility(View.GONE);
			} else {
				line.setVisibility(View.VISIBLE);
			}
			// The title is prefixed with category markers, e.g. cats [2, 4] gives "[!top]
			// [!essence] " before the title, and then passed with size 12 to ColoredTextBuilder.
			content.setText(ColoredTextBuilder.build(buildCatPrefix(this, tvo.cats) + tvo.title,this, 12));
			stickTopicsLayout.addView(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tvo.is_del == false) {//话题删除不能点击
						Intent i = new Intent();
						i.setClass(BangItemListActivity.this,
								TopicDetailListActivity.class);
						i.putExtra(
								"bangId",
								bangId == null ? String.valueOf(tvo.bang_id)
										: bangId);
						i.putExtra("bangTitle", bangTitle);
						i.putExtra("topicId", String.valueOf(tvo._id));
						i.putExtra("topicTitle", String.valueOf(tvo.title));
						i.putExtra("userId", String.valueOf(tvo.user_id));
						i.putExtra("isFromBang", true);
						// A cached value for this topic id is passed on as post_id, but only when
						// it is numeric; otherwise the extra is left out.
						String postId = CacheUtils.resolve(BangItemListActivity.this, String.valueOf(tvo._id));
						if (postId != null && NumberUtil.isNumeric(postId)) {
							i.putExtra("post_id", Integer.parseInt(postId));
						}
						// Category 3 topics set fromType to 1 for the detail screen.
						if (tvo.cat == 3) {
							i.putExtra("fromType", 1);
						}
						startActivity(i);
					}
				}
			});
		}
	}


	/**
	 * Builds a prefix of bracketed markers, one per known category value in order. Values other
	 * than 1 to 4 are skipped, and an empty list gives an empty string. For example, [1, 3] gives
	 * "[!question] [!building] ".
	 */
	public static String buildCatPrefix(Context context, ArrayList<Integer> cats) {
		StringBuffer buffer = new StringBuffer();
		for (int cat : cats) {
			switch (cat) {
			case 1:
				buffer.append("[!question] ");
				break;
			case 2:
				buffer.append("[!top] ");
				break;
			case 3:
				buffer.append("[!building] ");
				break;
			case 4:
				buffer.append("[!essence] ");
				break;
			default:
			}
		}
		return buffer.toString();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared after reload starts, so one broadcast triggers exactly one reload.
		if(topicsChanged){
			reload();
			topicsChanged = false;
		}
	}
	/**
	 * Enables or disables all top-bar controls together. For the bang list, initTopBar disables
	 * them until the first successful topic-list response enables them again.
	 */
	private void setTopBarEnabled(boolean isActivit) {
		rightNaviBtn.setEnabled(isActivit);
		infoNaviBtn.setEnabled(isActivit);
		naviViews.rightIcon.setEnabled(isActivit);// 若listType !=0 都不可操作右按钮
		naviViews.leftText.setEnabled(isActivit);
		naviViews.rightText.setEnabled(isActivit);
		naviViews.titleText.setEnabled(isActivit);
		if (isActivit) {
			rightNaviBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

		}
	}

	private void initTopBar() {
		naviBar.setBackgroundColor(0xffffffff);
		naviDivider.setBackgroundColor(getResources().getColor(R.color.gray));
		// Title and colors are set here, while the title text itself comes from initViews or the
		// bang title in the response.
		naviViews.titleText.setTextSize(20);
		naviViews.titleText.setTextColor(getResources().getColor(
				R.color.font_text_button_title));
		naviViews.backIcon.setImageResource(R.drawable.an_back);
		naviViews.backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		naviViews.rightIcon.setImageResource(R.drawable.ic_bang_info);
		infoNaviBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(BangItemListActivity.this, BangInfoActivity.class);
				i.putExtra("bangId", bangId);
				i.putExtra("bangTitle", bangTitle);
				startActivity(i);
			}
		});
		// for case: 我的话题/ 我的收藏
		if (listType != 1 && listType != 2) {
			setTopBarEnabled(false);
		} else {
			naviViews.titleText.setTextColor(0xff909090);
		}
	}

	@Override
	public void setNaviTitle(String title) {
		naviViews.titleText.setText(title);
	}

	@Override
	public void hideRightNavi() {
		// Hides the info button and, through setRightNaviVisible(false), the right icon and text,
		// and removes the click listener.
		infoNaviBtn.setVisibility(View.GONE);
		setRightNaviVisible(false);
	}

	private void setRightNaviVisible(boolean isClickeAble) {
		// With true, only the right icon is shown again and the button opens the popup menu via
		// onRightNaviBtnClick. The right text stays as it was.
		if (isClickeAble) {
			naviViews.rightIcon.setVisibility(View.VISIBLE);
			rightNaviBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRightNaviBtnClick(v);
				}
			});
		} else {// for my topic & my favorite
			naviViews.rightText.setVisibility(View.GONE);
			naviViews.rightIcon.setVisibility(View.GONE);
			rightNaviBtn.setOnClickListener(null);
			rightNaviBtn.setClickable(false);
		}
	}

	public void initViews() {
		dispatchLayout = (DispatchLayout) findViewById(R.id.decoreView);
		Intent thisIntent = getIntent();
		// Reads all launch extras up front; bangId may be null for the user-topic and favorite
		// modes.
		bangId = thisIntent.getStringExtra("bangId");
		fromHome = thisIntent.getBooleanExtra("isFromHome", false);
		bangTitle = getIntent().getStringExtra("bangTitle");
		noneTipLayout = (LinearLayout) findViewById(R.id.ll_noneTip);
		// Without a fromType extra, listType stays 0 (bang list).
		if (thisIntent.hasExtra("fromType")) {
			listType = thisIntent.getIntExtra("fromType", 0);
		}
		if (listType == 1) {
			long user_id = thisIntent.getLongExtra("user_id", 0);
			String user_name = thisIntent.getStringExtra("user_name");
			UserInfoVO vo = getUserManager().getUserInfo();
			String titleText;
			// When the requested user is the logged-in user, the title reads "我的话题"; otherwise it
			// reads the passed user name followed by "的话题".
			if ((vo != null) && (user_id == vo.user_id)) {
				titleText = "我的";
			} else {
				titleText = user_name + "的";
			}
			titleText += "话题";
			setNaviTitle(titleText);
			// The right navigation is first hidden fully, then its icon and menu click are turned
			// back on.
			hideRightNavi();
			setRightNaviVisible(true);
		} else if (listType == 2) {
			setNaviTitle("我的收藏");
			hideRightNavi();
			setRightNaviVisible(true);
		}
		topicList = new ArrayList<TopicItemVO>();
		stickTopicList = new ArrayList<TopicItemVO>();
		listView = (PullListView) findViewById(R.id.listView);

		listView.setPullListViewScrollingListener(this);

		listView.setPullLoadEnable(true);
		// Load-more is enabled both by pull and by a footer tap.
		listView.supportFootHitRefersh(true);

		headerView = LayoutInflater.from(this).inflate(
				R.layout.item_bang_list_header, null);

		bangTipText = (TextView) headerView.findViewById(R.id.bangTip);
		memberCountText = (TextView) headerView
				.findViewById(R.id.bangUserCount);
		topicCountText = (TextView) headerView
				.findViewById(R.id.bangTopicCount);
		bangIconImg = (RatioImageView) headerView
				.findViewById(R.id.bangIconImg);
		stickTopicsLayout = (LinearLayout) headerView
				.findViewById(R.id.stick_topics);
		listView.setOnItemLongClickListener(this);

		// 新话题按钮
		newTopicView = (IrregularReleativeLayout) findViewById(R.id.newtopicview);
		postTopicEditBtn = (ImageView) findViewById(R.id.post_topic_edit);
		// Only the bang list gets the header view and the visible post button, so list positions
		// are shifted by one header only in that mode.
		if (listType == 0) {
			listView.addHeaderView(headerView, null, true);
			postTopicEditBtn.setVisibility(View.VISIBLE);
		}
		postTopicEditBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNewTopicClick(v);
			}
		});
		if (listType == 1) {
			newTopicView.setVisibility(View.GONE);
		}
		// One-shot layout listener: it removes itself on its first call, then stores
		// newTopicBottomY and hands the view's drawing cache to a TouchChecker. Both need real
		// sizes, which exist only after layout.
		ViewTreeObserver vto = newTopicView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ViewTreeObserver obs = newTopicView.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
				newTopicBottomY = listView.getBottom()
						- DensityUtil.dip2px(BangItemListActivity.this, 53);
				LogUtil.debug("onGlobalLayout",
						"new_topic_view w=" + newTopicView.getWidth() + ",h="
								+ newTopicView.getHeight());
				newTopicView.setDrawingCacheEnabled(true);
				newTopicView.buildDrawingCache();
				newTopicView.setTouchChecker(new TouchChecker(newTopicView
						.getDrawingCache()));
			}
		});
		registerIdleListView(listView);
		setLeftNaviIcon(R.drawable.btn_navi_back);
		if (listType == 0) {
			setRightNaviIcon(R.drawable.navi_more, R.drawable.navi_more_pressed);
			setNaviTitle(bangTitle);
		}
		// The adapter holds the same topicList instance that the parsers fill, so
		// notifyDataSetChanged is enough to show new rows.
		topicListAdapter = new TopicListAdapter(this, topicList, listType,listView);
		listView.setAdapter(topicListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView< ? > parent, View view,
					int position, long id) {
				// Position 0 is the header when one exists and is ignored. With one header, the
				// footer sits at adapter count + 1, and tapping it starts a load-more; any other
				// position opens the topic.
				if (listView.getHeaderViewsCount() > 0 && position == 0) {
				} else if (listView.getFooterViewsCount() > 0
						&& position == topicListAdapter.getCount() + 1) {
					listView.startLoadMore(0);
				} else {
					TopicItemVO ti = (TopicItemVO) parent.getAdapter().getItem(
							position);
					openTopicDetail(BangItemListActivity.this, ti, false, listType);
				}
			}
		});
		listView.setPullListViewListener(this);
		// 自动加载更多
		listView.supportAutoLoad(true);
		StatisticsUtil.track(this, "TrackingBangDetail");
	}
	/**
	 * Opens the screen for one list item. Link entries (target_url passes isJumpUrl) open only
	 * when they carry an ad with a non-empty target, and then send one click-tracking request per
	 * URL in the ad's click list. Otherwise a non-deleted item is routed by fav_cat: 4 to the
	 * parenting screens, 5 to its URL, anything else to the topic detail. A null item does
	 * nothing.
	 */
	public static void openTopicDetail(Context context,TopicItemVO ti,boolean isJumpToReply,int type){
		if (ti != null && UrlTypeChecker.isJumpUrl(ti.target_url)) {
			if(ti.adVO != null && !TextUtils.isEmpty(ti.adVO.target_url)){
				UrlCtrlUtil.startActivity(context, ti.adVO.target_url);
				if(!ti.adVO.click.isEmpty()){
					for(String url:ti.adVO.click){
						ClickTrackRequest request = new ClickTrackRequest(url, null, null);
						HttpClient2.getInstance().add(request);
					}
				}
			}
		}else if(ti != null && !ti.is_del){
			if(ti.fav_cat > 0){
				switch (ti.fav_cat) {
				case 4:
					openParentingItem(context, ti.parentingItemVO);
					return;
				case 5:
					UrlCtrlUtil.startActivity(context, ti.target_url);
					return;
				default:
					break;
				}
			}
			Intent i = new Intent();
			i.setClass(context, TopicDetailListActivity.class);
			i.putExtra("bangId", String.valueOf(ti.bang_id));
			i.putExtra("bangTitle", ti.bang_title);
			i.putExtra("topicId", String.valueOf(ti._id));
			i.putExtra("topicTitle", String.valueOf(ti.title));
			i.putExtra("userId", String.valueOf(ti.user_id));
			i.putExtra("isFromBang", true);
			// isFromBang starts true; the favorite and topic source types turn it off, while the
			// dynamic type adds the "moments" source field instead.
			if(type == Constants.FROM_TYPE.DYNAMIC.toInt()){
				i.putExtra("_from_", "moments");//设置统计字段
			}else if(type == Constants.FROM_TYPE.FAV.toInt() || type == Constants.FROM_TYPE.TOPIC.toInt()){
				i.putExtra("isFromBang", false);
			}
			if(isJumpToReply){
				i.putExtra(TopicDetailListActivity.EXTRA_JUMP_TO_REPLY, true);
			}

			// Extras are written in order, and later writes win. A circle item sets isFromBang
			// back to true and fromType to 3, and a cat 3 item then overrides fromType to 1. For
			// example, a circle topic of cat 3 ends with fromType 1.
			if (ti.is_circle == 1){
				HospitalVO hvo = new HospitalVO();
				hvo.circle_id = ti.circle_id;
				i.putExtra("hvo",hvo);
				i.putExtra("isFromBang",true);
				i.putExtra("fromType", 3);
			}else{
				i.putExtra("fromType", 0);
			}

			String postId = CacheUtils.resolve(context,
					String.valueOf(ti._id));
			if (postId != null && NumberUtil.isNumeric(postId)) {
				i.putExtra("post_id", Integer.parseInt(postId));
			}

			if (ti.cat == 3) {
				i.putExtra("fromType", 1);
			}
			context.startActivity(i);
		}
	}

	/**
	 * Opens a parenting item by its dataType unless it is marked deleted. Types 1, 4, 6, 7, 8, 10
	 * and 11 share the photo/comment screen; 12 and 13 open the item's viewUrl in a web view; 16
	 * opens the case screen. Other types do nothing.
	 */
	private static void openParentingItem(final Context context,final ParentingItemVO itemVO){
		if(!itemVO.isDelItem()){
			switch (itemVO.dataType) {
			case 1:
			case 4:
			case 6:
			case 7:
			case 8:
			case 10:
			case 11:
				Intent intent = new Intent(context,ActivityParentingPhotosComments.class);
				intent.putExtra("parenting_item_vo", itemVO);
				context.startActivity(intent);
				break;
			case 12:
				// This branch requires the context to be a BaseActivity and the item to be a
				// GiftItemVO. Without login it only sends the user to log in.
				BaseActivity act = (BaseActivity) context;
				if(!act.isLogin()){
					act.gotoLogin();
				}else{
					intent = new Intent(context,WebViewLinkActivity.class);
					intent.putExtra("has_titlebar", false);
					intent.putExtra("url", ((ParentingItemVO.GiftItemVO)itemVO).viewUrl);
					context.startActivity(intent);
				}
				break;
			case 13:
				intent = new Intent();
				intent.setClass(context,WebViewLinkActivity.class);// 查看图集详情
				// Type 13 expects a PhotoItemVO; the title bar follows the item's hasNav value.
				intent.putExtra("url", ((ParentingItemVO.PhotoItemVO) itemVO).viewUrl);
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
	protected void updateListViewWhenIdle() {
		super.updateListViewWhenIdle();
		// Runs when the base class reports the list idle, so deferred adapter refreshes land while
		// the list is not scrolling.
		topicListAdapter.notifyDataSetChanged();
		LogUtil.info("updateListViewWhenIdle", "notifyDataSetChanged");
	}

	@Override
	public void onRefresh() {
		if (listType == 0) {// 来自帮列表
			// Load type 3 makes onLoadSuccess clear the existing rows before adding page 1,
			// whatever page the list had reached.
			requestTopicList(1, 3);
		} else if (listType == 1) {// 来自我的话题列表
			requestMyTopicList(1, 3);
		}else if(listType == 2){
			requestFavoriteList(1, 3);
		}
	}

	public void stopListLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		// Tells the footer whether more pages exist, so it stops offering load-more once hasMore
		// is false.
		listView.notifyLoadMore(hasMore);
	}

	@Override
	public void onLoadMore(int type) {
		// With no more pages, only the loading indicators are stopped and no request is sent.
		if (!hasMore) {
			stopListLoading();
		} else {
			if (listType == 0) {
				// Requests currentPage, which onLoadSuccess already advanced past the last page
				// received.
				requestTopicList(currentPage, 2);
			} else if (listType == 1) {
				requestMyTopicList(currentPage, 2);
			}else if(listType == 2){
				requestFavoriteList(currentPage, 2);
			}
		}
	}

	/**
	 * Requests one page of a bang's topics under flag 0. Only load type 0 shows the full-screen
	 * loading view.
	 */
	public void requestTopicList(int page, int type) {
		if (type == 0) {
			showLoadingView();
		}
		HttpRequest request = new HttpRequest(this);
		BaseResult result = new BaseResult();
		Bundle bundle = getBaseParams();
		bundle.putString("bang_id", bangId);
		bundle.putString("page", String.valueOf(page));
		// Pages after the first carry the time cursor from the previous response, so the server
		// pages against the same window.
		if (page != 1) {
			bundle.putString("page_min_time", pageMinTime);
			bundle.putString("page_max_time", pageMaxTime);
		}
		// Marks requests that came from the home screen with the "home" source field.
		if (fromHome) {
			bundle.putString("_from_", "home");
		}
		String url = host + ApiUrls.TOPIC_LIST;
		Handler handler = createLoadHandler(type, -1, new HashMap<String, Object>());
		request.setCacheable(false);
		request.get(url, 0, bundle, result, handler);
	}

	/**
	 * Requests one page of a user's topics under flag 3; the user id comes from the launch intent,
	 * defaulting to 0.
	 */
	public void requestMyTopicList(int page, int type) {
		if (type == 0) {
			showLoadingView();
		}
		HttpRequest request = new HttpRequest(this);
		BaseResult result = new BaseResult();
		Bundle bundle = getBaseParams();
		bundle.putString("user_id",
				String.valueOf(getIntent().getLongExtra("user_id", 0)));
		bundle.putString("page", String.valueOf(page));
		String url = host + ApiUrls.USER_TOPICS;
		Handler handler = createLoadHandler(type, -1, new HashMap<String, Object>());
		request.setCacheable(false);
		request.get(url, 3, bundle, result, handler);
	}

	/**
	 * Requests one page of the logged-in user's favorites under flag 4.
	 */
	public void requestFavoriteList(int page, int type) {
		if (type == 0) {
			showLoadingView();
		}
		HttpRequest request = new HttpRequest(this);
		BaseResult result = new BaseResult();
		Bundle bundle = getBaseParams();
		bundle.putString("page", String.valueOf(page));
		String url = host + ApiUrls.FAVORITES;
		Handler handler = createLoadHandler(type, -1, new HashMap<String, Object>());
		request.setCacheable(false);
		request.get(url, 4, bundle, result, handler);
	}

	/**
	 * Posts a favorite removal under flag 5 with load type 0; the result is handled in
	 * onLoadSuccess or onLoadFailed.
	 */
	public void removeTopicFromList(int bangId, int topicId, int is_circle) {// 从收藏列表中移除话题
		showProgressDialog();
		HttpRequest request = new HttpRequest(this);
		BaseResult result = new BaseResult();
		Bundle bundle = getBaseParams();
		// Circle items send is_circle in place of bang_id; topic_id is always sent.
		if (is_circle == 1) {
			bundle.putString("is_circle", "" + is_circle);
		} else {
			bundle.putString("bang_id", "" + bangId);
		}
		bundle.putString("topic_id", "" + topicId);
		String host = this.host;
		String url = host + ApiUrls.REMOVE_FAVORITE;
		Handler handler = createLoadHandler(0, -1, new HashMap<String, Object>());
		request.setCacheable(false);
		request.post(url, 5, bundle, result,
				handler);
	}
	
	/**
	 * 公共处理收藏取消
	 */
	private void executeFavoriteRequest(RequestInfo requestInfo){
		// Without login the request is dropped and the login screen opens instead.
		if (!isLogin()) {
			gotoLogin();	
		} else {
		   requestSender.send(requestInfo, new JsonRequestCallback(this) {
			@Override
			public void onStart() {
				BangItemListActivity.this.showProgressDialog();
			}

			@Override
			public void onFinish() {
				BangItemListActivity.this.dismissProgressDialog();
			}

			@Override
			protected void onJsonData(JSONObject json) {
				// A successful change is followed by a pull-style refresh, which replaces the
				// whole list with page 1.
				BangItemListActivity.this.onRefresh();// 重新刷新
			}

			@Override
			protected void onFailed(JSONObject json) {
			}
		});
	   }
	}

	@Override
	protected void onLoadFailed(final int flag, int errorCode, HashMap<String, Object> savedParam, int hintType, int loadType){
		super.onLoadFailed(flag, errorCode, savedParam, hintType, loadType);
		// Indicators are stopped first, so a failed load never leaves the list spinning.
		stopListLoading();
		if (loadType == 0) {
			// For a first load with flag 5 and no network, only a toast is shown. Every other
			// first-load failure gets a retry view.
			if(flag == 5 && !NetworkUtils.isConnected(this)){
				Toast.makeText(this, "无网络连接", 2000).show();
			}else{
				showRetryView(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The retry reloads page 1 of the current mode for flags 0, 3 and 4,
						// chosen by listType, not by the flag. For other flags the retry view does
						// nothing.
						switch(flag){
						case 0:
						case 3:
						case 4:
							if(listType == 0){
								requestTopicList(1, 0);
							}else if(listType == 1){
								requestMyTopicList(1, 0);
							}else if(listType == 2){
								requestFavoriteList(1, 0);
							}
							break;
						}
					}
				});
			}
		} else if (loadType == 2) {
			// A failed load-more shows a failure hint in the footer instead of a retry screen.
			listView.setBottomHintText(HintTextProvider.getLoadFailHint(this));
		}
	}

	@Override
	protected void onLoadSuccess(BaseResult result, int flag, String url,
			String resultStr, boolean fromCache,
			HashMap<String, Object> savedParam, int hintType, int loadType) {
		super.onLoadSuccess(result, flag, url, resultStr, fromCache, savedParam,
				hintType, loadType);

		dismissProgressDialog();
		hideLoadingView();
		switch (flag) {
		case 0:
			try {
				JSONObject json = new JSONObject(resultStr);
				if (json.optBoolean("success")) {
					JSONObject jsonData = json.optJSONObject("data");
					pageMinTime = jsonData.optString("page_min_time");
					pageMaxTime = jsonData.optString("page_max_time");
					// hasMore keeps its previous value when the response has no is_more.
					if (jsonData.has("is_more")) {
						hasMore = jsonData.optBoolean("is_more");
					}
					// Rows are replaced only for page 1 or a refresh; other pages append. Trace:
					// page 1 sets currentPage to 1 and then 2, and the next load-more asks for
					// page 2 and leaves it at 3.
					this.listView.isLoadScrolling = true;
					if (NumberUtil.getIntParam(url, "page") == 1 || loadType == 3) {
						currentPage = 1;
						topicList.clear();
						stickTopicList.clear();
					}
					currentPage++;

					if (jsonData.has("bang")) {
						bangVO = JsonParser.parse(
								jsonData.optString("bang"), BangVO.class);
						// The header, join state and title follow the bang object whenever the
						// response includes it; an empty title leaves the current title in place.
						joined = bangVO.user_authority.is_joined == 1;
						if (!TextUtils.isEmpty(bangVO.title)) {
							bangTitle = bangVO.title;
							setNaviTitle(bangTitle);
						}
					}

					JSONArray topicslistJson = jsonData
							.getJSONArray("topics_list");
					// Pinned topics are kept apart from the scrolled list and shown only in the
					// header.
					topicList.addAll(parseTopicList(topicslistJson));

					if (jsonData.has("stick_topics_list")) {
						JSONArray sticktopicslistJson = jsonData.getJSONArray("stick_topics_list");
						stickTopicList.addAll(parseTopicList(sticktopicslistJson));
					}

					if (jsonData.has("bang")
							|| jsonData.has("stick_topics_list")) {
						fillHeaderViews();
					}
					stopListLoading();
					topicListAdapter.notifyDataSetChanged();
					// This reads bangVO even when the current response had no bang, so it relies
					// on an earlier response having set it. An exception here is caught below and
					// only stops the loading indicators.
					canPostTopic = bangVO.user_authority.new_post == 1;
					if (canPostTopic) {
					}
					// The top bar, disabled at start for the bang list, becomes usable once a
					// topic list has loaded.
					setTopBarEnabled(true);
				} else {
					showToast(json.optString("message"));
					stopListLoading();
				}
			} catch (Exception e) {
				e.printStackTrace();
				stopListLoading();
			}
			break;
		case 3:
			try {
				JSONObject json = new JSONObject(resultStr);
				// getBoolean, getJSONObject and getJSONArray throw on missing keys. Any such
				// response falls to the catch, which only stops loading.
				if (json.getBoolean("success")) {
					JSONObject jsonData = json.getJSONObject("data");
					JSONArray topicslistJson = jsonData
							.getJSONArray("items");
					hasMore = jsonData.optBoolean("is_more");
					if (NumberUtil.getIntParam(url, "page") == 1 || loadType == 3) {
						currentPage = 1;
						topicList.clear();
					}
					currentPage++;
					// parseMyTopicList appends to topicList itself and returns an empty list, so
					// this addAll adds nothing further.
					topicList.addAll(parseMyTopicList(topicslistJson));// 我的话题列表逻辑处理
					topicListAdapter.notifyDataSetChanged();
					stopListLoading();
				} else {
					showToast(json.getString("message"));
					stopListLoading();
				}
			} catch (Exception e) {
				e.printStackTrace();
				stopListLoading();
			}

			// The empty tip is checked after both success and failure, so an empty or failed first
			// page hides the list. The tip text depends on whether the shown user is the logged-in
			// one.
			if (topicListAdapter.getCount() <= 0) {
				this.listView.setVisibility(View.GONE);
				noneTipLayout.setVisibility(View.VISIBLE);
				long user_id = getIntent().getLongExtra("user_id", 0);
				UserInfoVO vo = getUserManager().getUserInfo();
				if ((vo != null) && (user_id == vo.user_id)) {
					showNoneTip(noneTipLayout, "你还没有发表过话题哦");
				} else {
					showNoneTip(noneTipLayout, "TA还没有发表过话题哦");
				}
			} else {
				this.listView.setVisibility(View.VISIBLE);
				noneTipLayout.setVisibility(View.GONE);
			}
			break;
		case 4:
			try {
				JSONObject json = new JSONObject(resultStr);
				if (json.getBoolean("success")) {
					JSONObject jsonData = json.optJSONObject("data");
					// is_more is read only when total_page is absent; with total_page present
					// hasMore comes from comparing the requested page with it.
					if(jsonData.has("total_page")){
						totalPage =jsonData.optInt("total_page");	
						hasMore = NumberUtil.getIntParam(url, "page") < totalPage;
					}else if(jsonData.has("is_more")){
						hasMore = jsonData.optBoolean("is_more");
					}
					JSONArray topicslistJson = jsonData.optJSONArray("items");
					if (NumberUtil.getIntParam(url, "page") == 1 || loadType == 3) {
						currentPage = 1;
						topicList.clear();
					}
					currentPage++;
					// Like parseMyTopicList, parseFavoriteList appends to topicList directly and
					// returns an empty list.
					topicList.addAll(parseFavoriteList(topicslistJson));
					stopListLoading();
					topicListAdapter.notifyDataSetChanged();
				} else {
					showToast(json.optString("message"));
					stopListLoading();
				}
			} catch (Exception e) {
				e.printStackTrace();
				stopListLoading();
			}
			// After any favorites response, an empty adapter swaps the list for the "no favorites"
			// tip.
			if (topicListAdapter.getCount() <= 0) {
				this.listView.setVisibility(View.GONE);
				noneTipLayout.setVisibility(View.VISIBLE);
				showNoneTip(noneTipLayout, "你还没有收藏哦");
			} else {
				this.listView.setVisibility(View.VISIBLE);
				noneTipLayout.setVisibility(View.GONE);
			}
			break;
		case 5:
			try {
				JSONObject json = new JSONObject(resultStr);
				if (json.optBoolean("success")) {
					// A successful removal refreshes the favorites from page 1 instead of deleting
					// the single row locally.
					onRefresh();
					showToast("取消收藏成功");
				} else {
					showToast(json.optString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void onRequestSuccess(BaseResult result, int flag, String url,
			String resultStr, boolean fromCache) {
		super.onRequestSuccess(result, flag, url, resultStr, fromCache);
		hideLoadingView();
		dismissProgressDialog();
		switch (flag) {
		// Flag 2 serves both join and quit requests. The two are told apart only by whether the
		// URL contains "join_bang".
		case 2:
			try {
				JSONObject json = new JSONObject(resultStr);
				if (json.getBoolean("success")) {
					if (url.contains("join_bang")) {
						showToast("已成功加入帮!");
						joined = true;
						if (getIntent().hasExtra("picked")) {
							StatisticsUtil.track(this,
									"TrackingMainJoinRecommendBang");
						}
						// 通过打卡入口加入帮后自动打卡
						if (url.contains("by_checkin=1")) {
							onBtnCheckIn(null);
						}
						canPostTopic = true;
						// Completes a "join and post" choice by reopening the post flow, which now
						// passes because joined and canPostTopic are true.
						if (pendingPostAfterJoin) {
							onNewTopicClick(null);
						}
					} else {
						showToast("已成功退出帮!");
						joined = false;
					}
					// Expects the header's join button to exist, i.e. fillHeaderViews has run. The
					// refresh broadcast then tells other screens about the membership change.
					joinBtn.setImageResource(joined ? R.drawable.icon_joined3
							: R.drawable.btn_joinbang);
					pendingPostAfterJoin = false;
					sendBroadcast(new Intent("REFERSH_BANG_RECVER"));
				} else {
					showToast(json.getString("message"));
					
					/**需要处理加入帮时候的状态显示*/
					JSONObject jsonData = json.optJSONObject("data");
					// On failure, the server message is shown. A data object with type 1
					// additionally offers a dialog leading to the baby editor with action 1.
					if(jsonData != null){
						int type = jsonData.optInt("type");
						// type 1 表示还没有宝宝
						if(type == 1){
							new AlertDialog.Builder(this)
									.setMessage("你还没有宝宝，不能加入该帮哦~")
									.setPositiveButton("添加宝宝",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													// 跳转到添加宝宝页面
													Intent i = new Intent();
													i.setClass(BangItemListActivity.this,
															BabyEditActivity.class);
													i.putExtra("action", 1);
													startActivity(i);
													dialog.dismiss();
												}
											})
									.setNegativeButton("暂不添加",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).create().show();
						}
						
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Flag 6 only reports submission success or the server message.
		case 6:
			try {
				JSONObject json = new JSONObject(resultStr);
				if (json.getBoolean("success")) {
					showToast("小楼申请已提交，请等待管理员审核");
				} else {
					showToast(json.getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The right button stays selected while the popup is open; onPopupDismiss clears it.
	 */
	private void setJoinSelected(boolean b) {
		rightNaviBtn.setSelected(b);
	}

	@Override
	protected void onPopupDismiss() {
		super.onPopupDismiss();
		setJoinSelected(false);
	}

	@Override
	public void onRightNaviBtnClick(View v) {
		// Builds a two-entry popup: entry 0 is join or quit according to joined, entry 1 opens
		// bang info. A tapped view's tag gives its index.
		String[] titles = new String[2];
		int[] drawables = new int[2];
		if (!joined) {
			titles[0] = "加入帮";
			drawables[0] = R.drawable.icon_jiarubang;
		} else {
			titles[0] = "退出帮";
			drawables[0] = R.drawable.icon_tuichubang;
		}

		titles[1] = "帮信息";
		drawables[1] = R.drawable.icon_bangxinxi;
		setJoinSelected(true);
		showPopupMenu(naviViews.titleText, rightNaviBtn.getWidth() + 10, titles, drawables, drawables,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissPopupMenu();
						int idx = (Integer) v.getTag();
						switch (idx) {
						case 0:
							if (checkLogin()) {
								showProgressDialog();
								HttpRequest request = new HttpRequest(
										BangItemListActivity.this);
								BaseResult result = new BaseResult();
								Bundle bundle = getBaseParams();
								bundle.putString("bang_id",
										String.valueOf(bangId));
								// Join or quit is chosen by comparing the entry's tag_first tag
								// with the join title, not by the joined field. The request uses
								// flag 2, so onRequestSuccess handles it.
								String tag = (String) v
										.getTag(R.id.tag_first);
								String url;
								if (tag.equals("加入帮")) {
									url = host + ApiUrls.JOIN_BANG;
								} else {
									url = host + ApiUrls.QUIT_BANG;
								}
								Handler handler = createHandler();
								request.setCacheable(false);
								request.get(url,
										2,
										bundle, result, handler);
								if (tag.equals("加入帮")) {
									StatisticsUtil.track(BangItemListActivity.this,
											"TrackingMyBangVisit");
								} else {
									StatisticsUtil.track(BangItemListActivity.this,
													"TrackingBangDetailExit");
								}
							}
							break;
						case 1:
							Intent i = new Intent();
							i.setClass(BangItemListActivity.this,
									BangInfoActivity.class);
							i.putExtra("bangId", bangId);
							i.putExtra("bangTitle", bangTitle);
							startActivity(i);
							StatisticsUtil.track(
									BangItemListActivity.this,
									"TrackingBangDetailInfo");
							break;
						}

					}
				});
	}

	/**
	 * Requires login. Non-members get a dialog offering to join; members send a check-in for this
	 * bang under flag 1 with by_checkin=1.
	 */
	public void onBtnCheckIn(View v) {
		if (checkLogin()) {
			if (!joined) {
				new AlertDialog.Builder(this)
						.setMessage("本帮成员才可以打卡哦~")
						.setPositiveButton("加入本帮",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										joinBang();
										dialog.dismiss();
									}
								})
						.setNegativeButton("暂不加入",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			} else {
				showProgressDialog();
				HttpRequest request = new HttpRequest(this);
				BaseResult result = new BaseResult();
				Bundle bundle = getBaseParams();
				bundle.putString("bang_id", bangId);
				bundle.putString("by_checkin", "1");
				String url = host + ApiUrls.BANG_CHECKIN;
				Handler handler = createHandler();
				request.setCacheable(false);
				request.get(url, 1, bundle, result,
						handler);
			}
		}
	}

	public void joinBang() {
		// Reads bangId again from the intent rather than using the field, so it joins the bang the
		// screen was opened with.
		String bangId = getIntent().getStringExtra("bangId");
		String url = host + ApiUrls.JOIN_BANG;
		postBangAction(url, bangId);
	}

	public void quitBang() {
		String url = host + ApiUrls.QUIT_BANG;
		postBangAction(url, String.valueOf(bangId));
	}

	/**
	 * Shared sender for join and quit. It sends under flag 2, so the result goes to
	 * onRequestSuccess. A null bangId is sent as the text "null".
	 */
	public void postBangAction(String url, String bangId) {
		showProgressDialog();
		HttpRequest request = new HttpRequest(this);
		BaseResult result = new BaseResult();
		Bundle bundle = getBaseParams();
		bundle.putString("bang_id", String.valueOf(bangId));
		Handler handler = createHandler();
		request.setCacheable(false);
		request.get(url,
				2, bundle, result, handler);
	}

	/**
	 * 关闭打卡面板
	 * 
	 * @param v
	 */
	public void onCloseCheckinClick(View v) {
		// Hides the check-in panel, tells the server the check-in was cancelled (flag 1,
		// cancel_check=1), then removes the list header. Without login it only records that the
		// panel was closed logged out.
		if (!isLogin()) {
			closedWithoutLogin = true;
		}
		findViewById(R.id.checkinPanel).setVisibility(View.GONE);
		HttpRequest request = new HttpRequest(this);
		BaseResult result = new BaseResult();
		Bundle bundle = getBaseParams();
		bundle.putString("bang_id", bangId);
		bundle.putString("cancel_check", "1");
		String url = host + ApiUrls.BANG_CHECKIN;
		Handler handler = createHandler();
		request.setCacheable(false);
		request.get(url, 1, bundle, result, handler);
		StatisticsUtil.track(this, "TrackingBangDetailCloseCheckIn");
		listView.removeHeaderView(headerView);
		topicListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollUp() {
		// Slides the new-topic view from its hidden position up to newTopicBottomY. Hidden top =
		// newTopicBottomY + px(53) − px(10); e.g. if those map to 106 and 20 pixels, it starts 86
		// pixels lower. Nothing happens while the view is GONE or already at rest.
		if (newTopicView.getVisibility() != View.GONE) {
			dispatchLayout.setPullDirection(2);
			int h = DensityUtil.dip2px(this, 53);
			int from_top = newTopicBottomY + h
					- DensityUtil.dip2px(this, 10);
			if (newTopicView.getTop() != newTopicBottomY) {
				TopicSlideAnimation translateAnimation = new TopicSlideAnimation(
						newTopicView);
				translateAnimation.translate(0, from_top, 0, newTopicBottomY, 300);
				newTopicView.startAnimation(translateAnimation);
			}

		}
	}

	@Override
	public void onScrollIdle() {
		// 屏幕静止时的操作
	}

	@Override
	public void onScrollDown() {
		if (newTopicView.getVisibility() != View.GONE) {
			// Mirror of onScrollUp: it slides the view down to the same hidden top and skips when
			// already there. The pull direction is set to 1 here and 2 on scroll up.
			dispatchLayout.setPullDirection(1);
			int h = DensityUtil.dip2px(this, 53);
			int to_top = newTopicBottomY + h
					- DensityUtil.dip2px(this, 10);
			if (newTopicView.getTop() != to_top) {
				TopicSlideAnimation translateAnimation = new TopicSlideAnimation(
						newTopicView);
				translateAnimation.translate(0, newTopicBottomY, 0, to_top, 300);
				newTopicView.startAnimation(translateAnimation);
			}
		}
	}

	/**
	 * Requires login. Members with post rights open the editor; anyone else gets a dialog whose
	 * only button sets pendingPostAfterJoin and joins, so the post flow resumes after the join
	 * succeeds.
	 */
	public void onNewTopicClick(View v) {
		if (checkLogin()) {
			if (canPostTopic && joined) {
				Intent i = new Intent();
				i.setClass(BangItemListActivity.this,
						CreateTopicInputActivity.class);
				i.putExtra("bangId", bangId);
				i.putExtra("bangTitle", bangTitle);
				startActivity(i);
			} else {
				Log.i("Quill", "onNewTopicClick...你必须先加入帮才能...");
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(true);
				builder.setTitle("提示").setMessage("本帮成员才可以发帖哦~")
						.setPositiveButton("加入并发帖",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										pendingPostAfterJoin = true;
										joinBang();
									}
								}).create().show();
			}
		}
	}

	@Override
	public boolean onItemLongClick(final AdapterView< ? > parent,
			View view, final int position, long id) {
		// Only the favorites mode offers the menu, but the long press is consumed in every mode
		// because this always returns true.
		if(listType == 2){
			new AlertDialog.Builder(getParent() != null ? getParent() : this)
			.setTitle("操作")
			.setItems(
					new String[] { "取消收藏"
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							switch (which) {
							case 0: // 取消收藏
								TopicItemVO item = (TopicItemVO) parent.getItemAtPosition(position);
								if(item != null){
									RequestInfo requestInfo;
									// Parenting favorites (fav_cat 4) use the item's schedule and
									// option ids with its current favorited state. Articles (5)
									// use cat and _id with the state inverted. All other favorites
									// go through removeTopicFromList.
									switch (item.fav_cat) {
									case 4:
										requestInfo = favoriteRequestFactory.createRequest(item.parentingItemVO.scheduleId, item.parentingItemVO.optionId, item.parentingItemVO.isFavorited);
										executeFavoriteRequest(requestInfo);
										break;
									case 5:
										requestInfo = favoriteRequestFactory.createRequest("" + item.cat, item._id + "", !item.is_favorited);
										executeFavoriteRequest(requestInfo);
										break;
									default:
										removeTopicFromList(item.bang_id, item._id, item.is_circle);//is_circle  1 圈子  0帮
										break;
									}
								}
								break;
							default:
								break;
							}
						}

					}).create().show();
		}
		
		return true;
	}

	/**
	 * 帮列表话题解析
	 */
	public ArrayList<TopicItemVO> parseTopicList(JSONArray topicslistJson) throws Exception{
		
		ArrayList<TopicItemVO> dataList = new ArrayList<TopicItemVO>();
		for (int i = 0, size = topicslistJson.length(); i < size; i++) {
			JSONObject topicJson = topicslistJson
					.getJSONObject(i);
			TopicItemVO ti = new TopicItemVO();
			// Entries with a target_url are kept as link rows holding only that URL; every other
			// field is filled only for ordinary topics.
			if (topicJson.has("target_url")) {
				ti.target_url = topicJson.optString("target_url");
			} else {// 是普通话题
				ti._id = topicJson.optInt("_id");
				ti.title = topicJson.optString("title");
				ti.cat = topicJson.optInt("cat");
				ti.max_post_id = topicJson.optInt("max_post_id");
				ti.manager_info = topicJson.optString("manager_info");
				ti.updated_time = topicJson
						.optString("updated_time");
				ti.time_str = topicJson.optString("time_str");
				ti.updated_time_str = topicJson
						.optString("updated_time_str");
				ti.user_id = topicJson.optInt("user_id");
				ti.user_name = topicJson.optString("user_name");
				// Optional keys are read only when present, so an absent key keeps the TopicItemVO
				// default rather than an opt fallback.
				if (topicJson.has("bang_id")) {
					ti.bang_id = topicJson.optInt("bang_id");
				}
				if (topicJson.has("avatars")) {
					ti.avatar = AvatarParser
							.parse(topicJson
									.optJSONObject("avatars"));
				}
				if (topicJson.has("pics")) {
					JSONArray pics = topicJson
							.optJSONArray("pics");
					// Preview and source URLs are added in the same order, so both lists stay
					// aligned by index.
					int len = pics.length();
					for (int k = 0; k < len; k++) {
						JSONObject pic = pics
								.optJSONObject(k);
						ti.snapImgList.add(pic.optString("url"));
						ti.srcImgList.add(pic.optString("src_url"));
					}
				}

				if (topicJson.has("baby_info")) {
					ti.baby_info = topicJson
							.optString("baby_info");
				}
				if (topicJson.has("flowers")) {
					// getInt throws when flowers is not a number, which aborts the whole page
					// parse.
					ti.flowers = topicJson.getInt("flowers");
				}
				if (topicJson.has("is_flowered")) {
					ti.is_flowered = topicJson
							.optBoolean("is_flowered");
				}
				if (topicJson.has("digest")){
					ti.digest = topicJson.optString("digest");
				}
				
				// The categories are cleared before filling, so the list holds exactly the
				// server's values in order.
				if (topicJson.has("cats")) {
					ti.cats.clear();
					JSONArray cats = topicJson.optJSONArray("cats");
					int len = cats.length();
					for (int k = 0; k < len; k++) {
						int cat = cats.optInt(k);
						ti.cats.add(cat);

					}
				}
			}
			dataList.add(ti);
		}
		return dataList;
	}
	
	/**
	 * 我的话题列表解析，条目直接加入话题列表
	 */
	public ArrayList<TopicItemVO> parseMyTopicList(JSONArray topicslistJson) throws Exception{
		// Parses a user's topics and appends each one straight to topicList. _id, max_post_id and
		// user_id are read with getInt, so a missing or non-numeric one throws and stops parsing,
		// leaving the rows added so far in the list.
		ArrayList<TopicItemVO> dataList = new ArrayList<TopicItemVO>();
		for (int i = 0, size = topicslistJson.length(); i < size; i++) {
			JSONObject topicJson = topicslistJson
					.getJSONObject(i);
			TopicItemVO ti = new TopicItemVO();
			ti._id = topicJson.getInt("_id");

			// fav_cat defaults to 0 when absent, which sends the item to the topic-detail route in
			// openTopicDetail.
			ti.fav_cat = topicJson.optInt("fav_cat");
			if(topicJson.has("cat")){
				ti.cat = topicJson.optInt("cat");
			}
			if (topicJson.has("bang_id")) {
				ti.bang_id = topicJson.getInt("bang_id");
			}
			
			if(topicJson.has("digest")){
				ti.digest= topicJson.optString("digest");
			}
			
			if (topicJson.has("is_flowered")) {
				ti.is_flowered = topicJson.optBoolean("is_flowered");
			}
			ti.user_name = topicJson.optString("user_name");
			if (topicJson.has("is_circle")) {
				ti.is_circle = topicJson.optInt("is_circle");
			}
			if (topicJson.has("circle_id")) {
				ti.circle_id = topicJson.optString("circle_id");
			}
			ti.max_post_id = topicJson.getInt("max_post_id");
			ti.updated_time_str = topicJson
					.optString("updated_time_str");// 最后回帖时间
			ti.user_id = topicJson.getInt("user_id");// 发帖人id
			ti.title = topicJson.optString("title");
			ti.time_str = topicJson.optString("time_str");// 发帖时间
			if (topicJson.has("flowers")) {
				ti.flowers = topicJson.optInt("flowers");
			}
			
			if (topicJson.has("pics")) {
				JSONArray pics = topicJson.optJSONArray("pics");
				int len = pics.length();
				for (int k = 0; k < len; k++) {
					JSONObject pic = pics.optJSONObject(k);
					ti.snapImgList.add(pic.optString("url"));
					ti.srcImgList.add(pic.optString("src_url"));
				}
			}
			
			/** handle the user head portrait*/
			if (topicJson.has("avatars")) {
				ti.avatar = AvatarParser.parse(topicJson.optJSONObject("avatars"));
			}

			if (topicJson.has("baby_info")) {
				ti.baby_info = topicJson.optString("baby_info");
			}
			
			if (topicJson.has("cats")) {
				ti.cats.clear();
				JSONArray cats = topicJson.optJSONArray("cats");
				int len = cats.length();
				for (int k = 0; k < len; k++) {
					int cat = cats.optInt(k);
					ti.cats.add(cat);

				}
			}
			// 添加管理员信息
			if (topicJson.has("manager_info")) {
				ti.manager_info = topicJson
						.optString("manager_info");
			}
			// Unlike parseTopicList, rows go into the shared topicList here rather than into
			// dataList.
			topicList.add(ti);
		}
		return dataList;
	}
	
	/**
	 * 收藏列表专用解析，条目直接加入话题列表
	 */
	public ArrayList<TopicItemVO> parseFavoriteList(JSONArray topicslistJson) throws Exception{
		// Parses favorites and appends each one straight to topicList. Fields common to all kinds
		// are read first; the fav_cat switch then fills the rest by kind. Kinds other than 1 to 5
		// keep only the common fields.
		ArrayList<TopicItemVO> dataList = new ArrayList<TopicItemVO>();
		for (int i = 0, size = topicslistJson.length(); i < size; i++) {
			JSONObject topicJson = topicslistJson.optJSONObject(i);
			TopicItemVO ti = new TopicItemVO();
			ti.fav_cat = topicJson.optInt("fav_cat");
			if(topicJson.has("cat")){
				ti.cat = topicJson.optInt("cat");
			}
			/** handle images */
			if (topicJson.has("pics")) {
				JSONArray pics = topicJson.optJSONArray("pics");
				int len = pics.length();
				for (int k = 0; k < len; k++) {
					JSONObject pic = pics.optJSONObject(k);
					ti.snapImgList.add(pic.optString("url"));
					ti.srcImgList.add(pic.optString("src_url"));
				}
			}
			if (topicJson.has("title")) {
				ti.title = topicJson.optString("title");
			}
			if (topicJson.has("_id")) {
				ti._id = topicJson.optInt("_id");
			}
			if (topicJson.has("time")) {
				ti.time = topicJson.optString("time");
			}

			if (topicJson.has("status")) {
				ti.status = topicJson.optInt("status");
			}
			switch (ti.fav_cat) {
			case 1:
			case 2:
			case 3:
				if (topicJson.has("is_del")) {
					// is_del is true only for the value 1; a missing key leaves the default.
					ti.is_del = (topicJson.optInt("is_del", 0)==1? true : false);
				}
				ti.max_post_id = topicJson.optInt("max_post_id");
				if (topicJson.has("time_str")) {
					ti.time_str = topicJson.optString("time_str");// 发帖时间
				}
				ti.user_id = topicJson.optInt("user_id");// 发帖人id
				ti.user_name = topicJson.optString("user_name");
				ti.bang_id = topicJson.optInt("bang_id");

				if (topicJson.has("is_circle")) {
					ti.is_circle = topicJson.optInt("is_circle");
				}
				if (topicJson.has("circle_id")) {
					ti.circle_id = topicJson.optString("circle_id");
				}
				/** handle the user head portrait*/
				if (topicJson.has("avatars")) {
					ti.avatar = AvatarParser.parse(topicJson.optJSONObject("avatars"));
				}
				// 添加管理员信息
				if (topicJson.has("manager_info")) {
					ti.manager_info = topicJson
							.optString("manager_info");
				}

				if (topicJson.has("baby_info")) {
					ti.baby_info = topicJson.optString("baby_info");
				}
				if (topicJson.has("flowers")) {
					ti.flowers = topicJson.getInt("flowers");
				}
				if (topicJson.has("is_flowered")) {
					ti.is_flowered = topicJson.optBoolean("is_flowered");
				}
				if (topicJson.has("digest")){
					ti.digest = topicJson.optString("digest");
				}
				if (topicJson.has("cats")) {
					ti.cats.clear();
					JSONArray cats = topicJson.optJSONArray("cats");
					int len = cats.length();
					for (int k = 0; k < len; k++) {
						int cat = cats.optInt(k);
						ti.cats.add(cat);

					}
				}
				break;
			case 4:
				/*解析多媒体*/
				ti.parentingItemVO = ParentingItemVO.buildFromJson(topicJson);
				ti.title = ti.parentingItemVO.title;
				ti.updated_time_str = ti.parentingItemVO.update_time_str;
				ti.cat_title = ti.parentingItemVO.catTitle;
				ti.description = ti.parentingItemVO.brief;
				ti.icon = ti.parentingItemVO.icon;//详情缩略图
				ti.likes = ti.parentingItemVO.likes;//like数量
				ti.is_liked = ti.parentingItemVO.isLiked;//是否喜欢
				
				break;
			case 5:
				ti.icon = topicJson.optString("icon");//详情缩略图
				ti.cat_title = topicJson.optString("cat_title");
				ti.is_liked = topicJson.optBoolean("is_liked");//是否喜欢
				ti.is_favorited = topicJson.optBoolean("is_favorited");//是否收藏
				ti.article_id = topicJson.optInt("article_id");
				ti.description = topicJson.optString("description");
				ti.likes = topicJson.optInt("likes");//like数量
				// Article favorites keep target_url, which openTopicDetail opens for fav_cat 5.
				// Whether the row counts as a jump link depends on UrlTypeChecker.
				ti.target_url = topicJson.optString("target_url");
				break;
			}
			
			// The row is added to topicList whatever its fav_cat, so kinds outside 1 to 5 still
			// appear with only their common fields.
			topicList.add(ti);
		}
		return dataList;
	}
}
