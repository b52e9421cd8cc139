/*
 * Shows a pull-to-refresh, paged list of topics in one of three modes picked from the "fromType"
 * extra: a bang's topics with a header of bang details and pinned topics (0), one user's topics
 * (1), or the logged-in user's favorites (2). Each load method builds a request bundle and sends
 * it with a numeric flag. The response comes back to onResultWithParams or onResult2, which switch
 * on that flag, parse the JSON into topicList and refresh the adapter that holds that same list.
 * currentPage, hasMore, the page time cursors and moreParams carry paging state from one response
 * to the next request. Removing a favorite and the refresh broadcast lead to a reload of page 1,
 * while joining or leaving the bang only updates the join state and button. The static openTopic
 * sends a tapped item to the matching detail screen and takes any Activity, so other screens can
 * reuse it.
 */
package com.prinodor.mmbang.bang.activity;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.CreateTopicActivity;
import com.prinodor.mmbang.activity.TopicDetailListActivity;
import com.prinodor.mmbang.activity.WebViewLinkActivity;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.common.NavagationActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.parenting.ActivityParentingCase;
import com.prinodor.mmbang.parenting.ActivityParentingPhotosComments;
import com.prinodor.mmbang.parenting.vo.ParentingItemVO;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.topicdetail.TopicDetailActivity;
import com.prinodor.mmbang.utils.Constants;
import com.prinodor.mmbang.vo.BangVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.HomeInfoNew;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.o2o.vo.MoreParams;
import com.prinodor.mmbang.vo.TopicItemVO;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.TopicListAdapter;
import unnamed.FavoriteListAdapter;
import unnamed.ViewStateUtil;
import unnamed.PostTagFormatter;
import unnamed.ApiUrls;
import unnamed.JsonResultHandler;
import unnamed.RequestUrl;
import unnamed.ImageLoader;
import unnamed.HttpClient2;
import unnamed.BaseRequestProxy;
import unnamed.ParentingRequestFactory;
import unnamed.StringResponseRequest;
import unnamed.AdLoader;
import unnamed.CacheUtils;
import unnamed.BanDialog;
import unnamed.JsonUtils;
import unnamed.UserInfoParser;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.StringUtil;
import unnamed.EmoticonTextUtil;
import unnamed.SafeToast;

/**
 * Runs one list screen whose behaviour branches on listType almost everywhere: loading, response
 * parsing, the header, the title bar, item clicks and long-press actions. It listens to the
 * PullListView for pull refresh and load more, and takes long-presses so favorites can be removed.
 */
public class BangItemListActivity extends NavagationActivity implements AdapterView.OnItemLongClickListener,
        PullListView.IPullListViewListener
{
    private PullListView pullListView;
    /**
     * Handed to the adapter in initViews, so the adapter and this activity share one list.
     * Responses change it in place with clear and addAll; giving the field a new list would leave
     * the adapter showing the old one.
     */
    private ArrayList<TopicItemVO> topicList;
    /**
     * Pinned topics for mode 0, filled from "stick_topics_list" and drawn into the header by
     * bindBangHeader. It is cleared together with topicList whenever page 1 or a refresh arrives,
     * so pinned rows never pile up across reloads.
     */
    private ArrayList<TopicItemVO> stickTopicList;
    private BaseAdapter listAdapter;
    private String bangTitle;
    /**
     * Opaque paging parameters taken from the "more_params" field of a mode-0 response. They are
     * added to the request only for load more (type 2) and are dropped on pull refresh, so a
     * refresh always starts from plain page parameters.
     */
    private MoreParams moreParams;
    /**
     * Whether the server reports another page. It gates onListViewLoadMore and sets the footer
     * state in stopListLoading. It is read from "is_more", or in favorites mode worked out from
     * "total_page".
     */
    private boolean hasMore;
    private View headerView;
    /**
     * Post permission from bangInfo.user_authority.new_post, also set to true after a successful
     * join. onNewTopicClick needs both this and joined before it opens the topic editor.
     */
    private boolean canPostTopic;
    /**
     * Set when the user picks join-and-post in the membership dialog. After the join succeeds,
     * onResult2 calls onNewTopicClick again and then clears the flag.
     */
    private boolean pendingJoinPost;
    /**
     * Taken from the "bangId" extra. It is null in the user-topic and favorites modes unless the
     * caller passed it.
     */
    private String bangId;
    private boolean fromHome;
    private ImageView joinButton;
    private TextView bangTipView;
    private TextView userCountView;
    public String banTips;
    private TextView topicCountView;
    private RatioImageView bangIconView;
    private ImageLoader imageLoader;
    private BangVO bangInfo;
    private RelativeLayout postTopicButton;
    private LinearLayout stickTopicsLayout;
    private LinearLayout emptyTipLayout;
    /**
     * Time cursors from the last mode-0 response. They are sent back only for pages after the
     * first, so the server can continue the same window of topics.
     */
    private String pageMinTime;
    private String pageMaxTime;
    public String appealUrl;
    /**
     * Page count from the favorites response. When present it decides hasMore by comparing it with
     * the requested page number.
     */
    protected int totalPage;
    protected boolean autoLoadEnabled = true;
    boolean loading = false;
    protected ParentingRequestFactory favoriteApi;
    
    /**
     * True when the response carries can_post=false. A missing can_post counts as allowed, because
     * the read defaults to true.
     */
    private boolean postBanned = false;
    /**
     * The next page to request. A page-1 or refresh response resets it to 1, and every successful
     * response then adds one. For example, after the first page arrives it is 2, and the next load
     * more asks for page 2.
     */
    private int currentPage = 1;
    /**
     * 0 = bang topics with header, 1 = one user's topics, 2 = favorites. It is set once in
     * initViews from the "fromType" extra and is 0 when the extra is absent.
     */
    private int listType = 0;
	/**
	 * Membership in the bang, taken from bangInfo.user_authority.is_joined and flipped by join and
	 * quit results in onResult2. It picks the join button image and the first popup menu entry.
	 */
	private boolean joined = false;
	/**
	 * Set by the broadcast receiver and consumed in onResume, so a reload happens only once the
	 * screen is visible again.
	 */
	private boolean needRefresh = false;

	/**
	 * Only records that a refresh is wanted. Several broadcasts while the screen is in the
	 * background still lead to one reload in onResume.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	needRefresh = true;
        }
    };
    
    /**
     * Opens this screen in favorites mode (fromType 2) with no bangId. The title becomes the
     * favorites heading and the bang header is never added.
     */
    public static void startFavoriteList(Context context) {
        context.startActivity(new Intent(context, BangItemListActivity.class).putExtra("fromType", 2));
    }

    /**
     * Order matters: initViews reads the intent and sets listType, which initTitleBar then checks
     * to decide whether the title bar buttons start disabled. The receiver is registered here and
     * unregistered in onDestroy. The first load uses type 0, which shows the full-screen loading
     * view and, on failure, the retry error view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bang_item_list);
        imageLoader = new ImageLoader(this);
        favoriteApi = new ParentingRequestFactory(this);

        initViews();
        initTitleBar();
        
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("REFRSH_TOPIC_LIST");
		//注册广播
		registerReceiver(refreshReceiver, myIntentFilter);
        
        if (listType == 0) {
            loadTopics(1, 0);
        } else if (listType == 1) {
        	loadUserTopics(1, 0);
        } else if (listType == 2) {
        	loadFavorites(1, 0);
        }
        
        // When the caller asks for the editor, it opens right away with the "title" and "content"
        // extras, while the first list load is still running.
        if (getIntent().hasExtra("gotoTopicEditor")
        		&& getIntent().getBooleanExtra("gotoTopicEditor", false)) {
        	String title = getIntent().getStringExtra("title");
        	String content = getIntent().getStringExtra("content");
        	openCreateTopic(bangId, title, content);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only TopicListAdapter has events to unregister; in favorites mode the adapter is a
        // FavoriteListAdapter and is skipped.
        if (listAdapter != null && listAdapter instanceof TopicListAdapter) {
            ((TopicListAdapter)listAdapter).unregisterEvents();
        }
        if (refreshReceiver != null)
        	unregisterReceiver(refreshReceiver);
    }
    
	/**
	 * Starts over from page 1 with load type 0, so the loading view is shown again. The call in
	 * onResume after a refresh broadcast arrives here.
	 */
	@Override
    protected void reload() {
        super.reload();
        currentPage = 1;
        if (listType == 0) {
            loadTopics(1, 0);
        } else if (listType == 1) {
            loadUserTopics(1, 0);
        } else if (listType == 2) {
            loadFavorites(1, 0);
        }
	}
	
    /**
     * Opens the topic editor for the given bang with pre-filled title and content. onCreate uses
     * it when the "gotoTopicEditor" extra is true.
     */
    private void openCreateTopic(String bangId, String title, String content) {
    	Intent i = new Intent();
    	i.setClass(BangItemListActivity.this, CreateTopicActivity.class);
    	i.putExtra("bangId", bangId);
    	i.putExtra("title", title);
    	i.putExtra("content", content);
    	startActivity(i);
    }

    /**
     * Fills the mode-0 header from bangInfo and rebuilds the pinned-topic rows. onResultWithParams
     * calls it only when the response contains "bang" or "stick_topics_list", and bangInfo must
     * already be set by then. An empty description leaves the text already shown.
     */
    private void bindBangHeader() {
        // include bang info
        if (!TextUtils.isEmpty(bangInfo.desc))
        {
            bangTipView.setText(bangInfo.desc);
        }
        userCountView.setText(bangInfo.members + "");
        topicCountView.setText(bangInfo.topics + "");
        imageLoader.displayImage(bangIconView, bangInfo.icons.getW64(), R.drawable.ic_default_normal);

        // joinButton is looked up on each bind. onResult2 updates its image after a join or quit,
        // so that code relies on the header having been bound once.
        joinButton = (ImageView) headerView.findViewById(R.id.joinBtn);
        joinButton.setImageResource(joined ? R.drawable.icon_joined3 : R.drawable.btn_joinbang);
        // Both branches require login first; joined picks quitting over joining.
        joinButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (joined)
                        {
                            if (checkLogin())
                            {
                                quitBang();
                            }
                        }
                        else
                        {
                            if (checkLogin())
                            {
                                joinBang();
                            }
                        }
                    }
                }
        );
        //解析置顶话题列表
        stickTopicsLayout.removeAllViews();
        // The layout was emptied just above, so each bind redraws all pinned rows instead of
        // adding to the old ones. With no pinned topics the whole block is hidden.
        if(stickTopicList.size() > 0) {
        	stickTopicsLayout.setVisibility(View.VISIBLE);
        }else {
        	stickTopicsLayout.setVisibility(View.GONE);
        }
        
        // Inflates one row per pinned topic. Every row but the last shows a divider, so with 3
        // pinned topics rows 0 and 1 have a line and row 2 has none.
        for(int i = 0; i < stickTopicList.size(); i++) {
        	final TopicItemVO tvo = stickTopicList.get(i);
        	View view = LayoutInflater.from(this).inflate(R.layout.item_stick_list, null);
        	TextView content = (TextView) view.findViewById(R.id.content);
        	View line = view.findViewById(R.id.line);
        	if(i == stickTopicList.size() - 1) {
        		line.setVisibility(View.GONE);
        	}else {
        		line.setVisibility(View.VISIBLE);
        	}
        	// The row text is the tag prefix that PostTagFormatter builds from tvo.cats, followed
        	// by the title, with emoticon codes replaced at size 12.
        	content.setText(EmoticonTextUtil.replaceWithEmoticons(PostTagFormatter.buildTagText(this, tvo.cats)+ tvo.title, BangItemListActivity.this, 12));;//这里是范围标签和帖子标题
        	stickTopicsLayout.addView(view);
        	final TopicItemVO ti = tvo;
	        view.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v)
	            {
	            	// Taps on deleted pinned topics do nothing.
	            	if (!ti.is_del) {
		                Intent i = new Intent();
		                i.setClass(BangItemListActivity.this, TopicDetailActivity.class);
		                // Uses this screen's bangId when it has one, otherwise the topic's own
		                // bang_id.
		                i.putExtra("bangId", bangId==null?String.valueOf(ti.bang_id):bangId);
		                i.putExtra("bangTitle", bangTitle);
		                i.putExtra("topicId", String.valueOf(ti._id));
		                i.putExtra("topicTitle", String.valueOf(ti.title));
		                i.putExtra("userId", String.valueOf(ti.user_id));
		                i.putExtra("isFromBang", true);
		                // A reading position may be cached under the topic id. It is forwarded as
		                // the int extra "post_id" only when it is numeric: a cached "57" becomes
		                // 57, while null or non-digit text adds no extra.
		                String postId = CacheUtils.getString(BangItemListActivity.this, String.valueOf(ti._id));
		                if (postId != null && StringUtil.isNumeric(postId)) {
		                	i.putExtra("post_id", Integer.parseInt(postId));
		                }
		                // Topics with cat 3 are opened with fromType 1.
		                if (ti.cat == 3) {
		                	i.putExtra("fromType", 1);
		                }
		                startActivity(i);
	            	}
	            }
	        });
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs the reload requested by the refresh broadcast, then clears the flag so the next
		// resume does not reload again.
		if (needRefresh) {
			reload();
			needRefresh = false;
		}
	}
	
	/**
	 * Turns the title bar's info icon, title text and more button on or off together. In mode 0
	 * they start disabled in initTitleBar and are enabled after the first successful topic
	 * response, once bangInfo and joined are known.
	 */
	private void setActionButtonsEnabled(boolean isActivit) {
		navViews.rightIcon.setEnabled(isActivit);
		navViews.titleIcon.setEnabled(isActivit);
		navViews.titleIcon.setEnabled(isActivit);
		navViews.rightIcon.setEnabled(isActivit);
		navViews.rightContainer.setEnabled(isActivit);
		navViews.titleText.setEnabled(isActivit);
	}
	
    /**
     * Styles the title bar and wires it up: back finishes the screen, the right slot opens the
     * popup menu through onRightNaviBtnClick, and the title icon opens BangInfoActivity with
     * bangId and bangTitle. It must run after initViews because it reads listType.
     */
    private void initTitleBar() {
        titleContainer.setBackgroundColor(0xFFFFFFFF);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.gray));
        navViews.titleText.setTextSize(20);
        navViews.titleText.setTextColor(getResources().getColor(R.color.font_text_button_title));
        navViews.leftIcon.setImageResource(R.drawable.an_back);
        navViews.leftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        navViews.titleIcon.setImageResource(R.drawable.ic_bang_info);
        // the more menu sits in the bar's right slot (setRightButtonImages looks for a layout button this bar lacks)
        navViews.rightIcon.setImageResource(R.drawable.navi_more);
        navViews.rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightNaviBtnClick(v);
            }
        });
        navViews.titleIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(BangItemListActivity.this, BangInfoActivity.class);
                i.putExtra("bangId", bangId);
                i.putExtra("bangTitle", bangTitle);
                startActivity(i);
			}
		});
        // The user-topic and favorites modes grey out the title text. Mode 0 disables the bar's
        // controls until data arrives.
        if (listType == 1 || listType == 2) {
        	navViews.titleText.setTextColor(0xff909090);
        }else {
        	setActionButtonsEnabled(false);
        }
    }
    
    /**
     * Request code 1519 matches the one openTopic uses. The detail screen may return the topic as
     * "data". Its max_post_id, flower state and flower count are copied onto the first list item
     * with the same _id, so the row reflects changes made in the detail screen without a reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1519:
            if (resultCode == RESULT_OK && data != null) {
                TopicItemVO ti = (TopicItemVO)data.getSerializableExtra("data");
                if (ti != null) {
                    for (TopicItemVO item : topicList) {
                        if (ti._id == item._id) {
                            item.max_post_id = ti.max_post_id;
                            item.is_flowered = ti.is_flowered;
                            item.flowers = ti.flowers;
                            break;
                        }
                    }
                    // Runs whenever a topic came back, even if no row matched its id.
                    listAdapter.notifyDataSetChanged();
                }
            }
            break;
        default:
            break;
        }

    }
    
    @Override
    public void showTitle(String title) {
    	// Overrides the base title so the text goes into the nav bar title view. initViews and the
    	// mode-0 response both use it.
    	navViews.titleText.setText(title);
    }

    /**
     * Hides the title icon and, through setInfoButtonVisible(false), the right container too.
     */
    public void hideInfoEntry() {
        navViews.titleIcon.setVisibility(View.GONE);
        setInfoButtonVisible(false);
    }
    
    /**
     * true shows only the title icon; false hides both the right container and the title icon.
     * Modes 1 and 2 call hideInfoEntry and then this with true, which leaves the title icon
     * visible and the right container gone.
     */
    private void setInfoButtonVisible(boolean isClickeAble) {
    	if (isClickeAble) {
    		navViews.titleIcon.setVisibility(View.VISIBLE);
    	}
    	else {
    		navViews.rightContainer.setVisibility(View.GONE);
    		navViews.titleIcon.setVisibility(View.GONE);
    	}
    }

    /**
     * Reads the intent, sets the mode, builds the list, header and adapter, and wires click,
     * long-press and pull listeners. onCreate calls it before initTitleBar and before the first
     * load.
     */
    public void initViews() {
        Intent thisIntent = getIntent();
        bangId = thisIntent.getStringExtra("bangId");
        fromHome = thisIntent.getBooleanExtra("isFromHome", false);

        bangTitle = getIntent().getStringExtra("bangTitle");
        emptyTipLayout = (LinearLayout)findViewById(R.id.ll_noneTip);
        if (thisIntent.hasExtra("fromType"))
        	listType = thisIntent.getIntExtra("fromType", 0);
        // The title is "我的话题" when the "user_id" extra matches the logged-in user; otherwise it is
        // the "user_name" extra followed by "的话题". A missing user_id extra counts as 0.
        if (listType == 1) {
            long user_id = thisIntent.getLongExtra("user_id", 0);
            String user_name = thisIntent.getStringExtra("user_name");
            UserInfoVO vo = getApp().getUserInfo();
            String s = "";
            if (vo != null && user_id == vo.user_id)
                s = "我的";
            else
                s = user_name + "的";
            s += "话题";
            showTitle(s);
            hideInfoEntry();
            setInfoButtonVisible(true);
        }
        else if (listType == 2) {
            showTitle("我的收藏");
            hideInfoEntry();
            setInfoButtonVisible(true);
        }
        // Both lists must exist before the adapter is built below, because the adapter keeps this
        // topicList.
        topicList = new ArrayList<TopicItemVO>();
        stickTopicList = new ArrayList<TopicItemVO>();

        pullListView = (PullListView)findViewById(R.id.listView);
        pullListView.setPullLoadEnable(true);
        pullListView.supportFootHitRefersh(true);
        
        // include bang info
        headerView = LayoutInflater.from(this).inflate(R.layout.item_bang_list_header, null);
        bangTipView = (TextView) headerView.findViewById(R.id.bangTip);
        userCountView = (TextView) headerView.findViewById(R.id.bangUserCount);
        topicCountView = (TextView) headerView.findViewById(R.id.bangTopicCount);
        bangIconView = (RatioImageView) headerView.findViewById(R.id.bangIconImg);
        
        stickTopicsLayout = (LinearLayout) headerView.findViewById(R.id.stick_topics);
        
        pullListView.setOnItemLongClickListener(this);

        postTopicButton = (RelativeLayout) findViewById(R.id.rl_post_topic_edit);
        // Only the bang mode gets the header and the post-topic button; the other modes turn off
        // delayed header adding instead.
        if (listType == 0) {
            pullListView.addHeaderView(headerView, null, true);
            postTopicButton.setVisibility(View.VISIBLE);
        }
        else {
            pullListView.supportDelayAddHeader(false);
        }
        postTopicButton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
                onNewTopicClick(v);
    		}
    	});

        setListView(pullListView);

        setLeftButtonResource(R.drawable.btn_navi_back);
        if (listType == 0) {
		    // Mode 0 shows the title from the "bangTitle" extra at first. The first response
		    // replaces it when the bang object carries a non-empty title.
		    setRightButtonImages(R.drawable.navi_more, R.drawable.navi_more_pressed);
        	showTitle(bangTitle);
        }

        // Favorites use their own adapter; the bang and user-topic modes share TopicListAdapter
        // and pass listType so it can render each mode.
        if (listType == 2) {
            listAdapter = new FavoriteListAdapter(this, topicList);
        } else {
        	listAdapter = new TopicListAdapter(this, topicList, listType, pullListView);
        }
        pullListView.setAdapter(listAdapter);
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the header whenever one is attached, so it is skipped. A tap at
				// the position one past the adapter count is treated as the footer and starts load
				// more. For example, with 20 items, position 21 loads more.
				if (pullListView.getHeaderViewsCount() > 0 && position == 0) 
                    return;
                else if (pullListView.getFooterViewsCount() > 0
                        && position == listAdapter.getCount() + 1) {
                    pullListView.startLoadMore(0);
                    return;
                }
                // Reads the item through the parent's adapter rather than listAdapter, because the
                // list wraps the adapter with header views and positions include that offset.
                TopicItemVO ti = (TopicItemVO)parent.getAdapter().getItem(position);

                // Favorites with fav_cat 7 open their knowledge_url directly instead of a topic
                // screen.
                if (listType == 2) {
                    if (ti.fav_cat == 7) {
                        UrlCtrlUtil.startActivity(BangItemListActivity.this, ti.knowledge_url);
                        return;
                    }
                }
                openTopicDetail(BangItemListActivity.this, ti, false, listType);

			}
		});
        pullListView.setPullListViewListener(this);
        
        pullListView.supportAutoLoad(true);
    }
    
    /**
     * Convenience wrapper around openTopic that always marks the launch as coming from a bang.
     */
    public static void openTopicDetail(Activity activity, TopicItemVO ti, boolean isJumpToReply,int type) {
    	openTopic(activity, ti, isJumpToReply, type, true);
    }
    
    /**
     * Sends a tapped item to the right screen. Items whose target_url AdLoader recognises open
     * adVO.target_url and then fire each click URL as a plain request whose response is not
     * handled. Other items, if not deleted, go to a parenting screen (fav_cat 4), a URL (fav_cat
     * 5), or a topic detail screen.
     */
    public static void openTopic(Activity activity, TopicItemVO ti, boolean isJumpToReply,int type, boolean isFromBang) {
    	if (ti != null && AdLoader.isAdUrl(ti.target_url)) {
    		if (ti.adVO != null && !TextUtils.isEmpty(ti.adVO.target_url)) {
	            // 如果是广告条目, 直接打开静态URL, 并且发送统计信息
    			UrlCtrlUtil.startActivity(activity, ti.adVO.target_url);
	            if (!ti.adVO.click.isEmpty()) {
	                for (String url : ti.adVO.click) {
		                StringResponseRequest request = new StringResponseRequest(url, null, null);
						HttpClient2.getInstance().add(request);
	                }
	            }
    		}
    	} else if (ti != null && !ti.is_del){
	            if (ti.fav_cat > 0) {
	                switch(ti.fav_cat) {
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
		        i.putExtra("isFromBang", isFromBang);
		        // type maps to Constants.FROM_TYPE values. Launches from favorites or the topic
		        // list override isFromBang to false, whatever the caller passed.
		        if(type == Constants.FROM_TYPE.DYNAMIC.toInt()) {
		        	i.putExtra("_from_", "moments");
		        }else if (type == Constants.FROM_TYPE.FAV.toInt() || type == Constants.FROM_TYPE.TOPIC.toInt()){
		        	i.putExtra("isFromBang", false);
		        }
		        if (isJumpToReply) {
		        	i.putExtra(TopicDetailListActivity.moveReplyKey, true);
		        }
		        // Adds a "source" label for each known launch type; other types add none.
		        if(type == Constants.FROM_TYPE.BANG.toInt()) {
		        	i.putExtra("source", "bang_list");
		        }else if (type == Constants.FROM_TYPE.TOPIC.toInt()){
		        	i.putExtra("source", "personal_center_topic_list");
		        }else if (type == Constants.FROM_TYPE.DYNAMIC.toInt()) {
		        	i.putExtra("source", "dynamic_list");
		        }else if (type == Constants.FROM_TYPE.FAV.toInt()) {
		        	i.putExtra("source", "favorite");
		        }else if (type == Constants.FROM_TYPE.SEARCH.toInt()) {
		        	i.putExtra("source", "search");
		        }
		        // Circle topics (is_circle 1) open TopicDetailListActivity with a HospitalVO that
		        // carries only circle_id, and force isFromBang true and fromType 3. All others
		        // open TopicDetailActivity with fromType 0.
		        if(ti.is_circle == 1) {
		        	HospitalVO hvo = new HospitalVO();
		        	hvo.circle_id = ti.circle_id;
		        	i.putExtra("hvo", hvo);
		        	i.putExtra("isFromBang", true);
		        	i.putExtra("fromType", 3);
			        i.setClass(activity, TopicDetailListActivity.class);
		        }else {
		        	i.putExtra("fromType", 0);
			        i.setClass(activity, TopicDetailActivity.class);
		        }
		        // Same cached reading-position lookup as the pinned rows: only a numeric cached
		        // value becomes the int extra "post_id".
		        String postId = CacheUtils.getString(activity, String.valueOf(ti._id));
		        if (postId != null && StringUtil.isNumeric(postId)) {
		        	i.putExtra("post_id", Integer.parseInt(postId));
		        }
		        // Set after the circle branch, so cat 3 wins: a circle topic with cat 3 ends up
		        // with fromType 1, not 3.
		        if (ti.cat == 3) {
		        	i.putExtra("fromType", 1);
		        }
		        // Started for result with code 1519 so the launching activity can sync the row in
		        // its onActivityResult.
		        activity.startActivityForResult(i, 1519);
    	}
	}


    /**
     * Opens a parenting item by dataType; deleted items are ignored. Types 13 and 12 cast the item
     * to PhotoItemVO and GiftItemVO, so those types must be built as those subclasses. Type 12
     * also casts the context to BaseActivity and sends a logged-out user to login instead.
     * Unlisted types do nothing.
     */
    private static void openParentingItem(Context context, ParentingItemVO itemVO) {
        if (!itemVO.isDelItem()) {
            switch (itemVO.dataType) {
                case 1:
                case 4:
                case 6:
                case 7:
                case 8:
                case 10:
                case 11:
                	{
		                Intent intent = new Intent(context, ActivityParentingPhotosComments.class);
		                intent.putExtra("parenting_item_vo", itemVO);
		                context.startActivity(intent);
		                break;
                	}
                
                case 13:
                	{
	                    Intent intent = new Intent();
	                    intent.setClass(context, WebViewLinkActivity.class);
	                    intent.putExtra("url", ((ParentingItemVO.PhotoItemVO)itemVO).viewUrl);
	                    intent.putExtra("bangTitle", itemVO.catTitle);
	                    intent.putExtra("has_titlebar", itemVO.hasNav); 
	                    context.startActivity(intent);
	                    break;
                	}

                case 12:
                {
                    BaseActivity act = (BaseActivity) context;
                    if (!act.isLogin()) {
                        act.goLogin();
                    }
                    else {
		                Intent intent = new Intent(context, WebViewLinkActivity.class);
		                intent.putExtra("has_titlebar", false);
		                intent.putExtra("url", ((ParentingItemVO.GiftItemVO)itemVO).viewUrl);
		                context.startActivity(intent);
	                }
	                break;
                }
            	case 16:
                	{
                        Intent intent = new Intent();
                        intent.setClass(context, ActivityParentingCase.class);
                        
                        intent.putExtra("parenting_item_vo", itemVO);
                        context.startActivity(intent);
                        break;
                	}
                default:
                break;
            }
        }
    }
    
    @Override
    protected void onListIdle() {
        super.onListIdle();
        listAdapter.notifyDataSetChanged();
        LogUtil.logError("updateListViewWhenIdle", "notifyDataSetChanged");
    }

	@Override
	public void onListViewRefresh() {
		moreParams = null;
        if (listType == 0) {
            loadTopics(1, 3);
        } else if (listType == 1) {
            loadUserTopics(1, 3);
        } else if (listType == 2) {
            loadFavorites(1, 3);
        }

	}
	
	/**
	 * Ends both the refresh and load-more spinners, stamps the refresh time text and sets the
	 * footer from hasMore. Every response path calls it, including parse failures, so the spinners
	 * never stay on.
	 */
	public void stopListLoading() {
		pullListView.stopRefresh();
        pullListView.stopLoadMore();
        pullListView.setRefreshTime("刚刚");
        pullListView.notifyLoadMore(hasMore);
	}
	
    @Override
    public void onListViewLoadMore(int type) {
        if (!hasMore) {
            stopListLoading();
        } else {
	        if (listType == 0) {
	            loadTopics(currentPage, 2);
	        } else if (listType == 1) {
	            loadUserTopics(currentPage, 2);
	        } else if (listType == 2) {
	            loadFavorites(currentPage, 2);
	        }
        }
    }

    /**
     * 请求专区下帖子接口
     * @param page 当前页码
     * @param type 加载方式，包括 0 初始化 2 加载更多 3 刷新
     */
    public void loadTopics(int page, int type) {
        if (type == 0) showLoading();
        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        bundle.putString("bang_id", bangId);
        bundle.putString("page", String.valueOf(page));
        //加入请求参数
        if(page != 1) {
	        bundle.putString("page_min_time", pageMinTime);
	        bundle.putString("page_max_time", pageMaxTime);
        }
        if (type == 2 && this.moreParams != null) {
            moreParams.fillBundle(bundle);
        }
        if (fromHome) {
            bundle.putString("_from_", "home");
        }
        String url = channel + ApiUrls.bangUrl;
        Handler handler = this.createHandler(type, -1, new HashMap<String, Object>());
        request.setAttachAuthId(false);
        request.requestGet(url, 0, bundle, result, handler);
    }
    
    /**
     * 获取用户的话题
     * @param page 页码
     * @param type 加载方式，包括 0 初始化 2 加载更多 3 刷新
     */
    public void loadUserTopics(int page, int type) {
        if (type == 0) showLoading();
        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", String.valueOf(getIntent().getLongExtra("user_id", 0)));
        bundle.putString("page", String.valueOf(page));
        String url = channel + ApiUrls.userTopicsUrl;
        Handler handler = this.createHandler(type, -1, new HashMap<String, Object>());
        request.setAttachAuthId(false);
        request.requestGet(url, 3, bundle, result, handler);
    }
    
    /**
     * @param page 页码
     * @param type 加载方式，包括 0 初始化 2 加载更多 3 刷新
     */
    public void loadFavorites(int page, int type) {
        if (type == 0) showLoading();
        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        bundle.putString("page", String.valueOf(page));
        String url = channel + ApiUrls.userFavsUrl;
        Handler handler = this.createHandler(type, -1, new HashMap<String, Object>());
        request.setAttachAuthId(false);
        request.requestGet(url, 4, bundle, result, handler);
    }
    
	/**
	 * Removes a favorite with a POST tagged flag 5. Circle topics send is_circle instead of
	 * bang_id. The handler uses load type 0, so a failure lands in the loadType-0 branch of
	 * onResultWithParam, and a success refreshes the list in onResultWithParams.
	 */
	public void removeTopic(int bangId, int topicId,int is_circle) {
        showDefaultLoading();
        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        if(is_circle == 1) {
        	bundle.putString("is_circle", ""+is_circle);
        }else {
        	bundle.putString("bang_id", "" + bangId);
        }
        bundle.putString("topic_id", "" + topicId);
        String url = channel + ApiUrls.favRemoveUrl;
        Handler handler = this.createHandler(0, -1, new HashMap<String, Object>());
        request.setAttachAuthId(false);
        request.requestPost(url, 5, bundle, result, handler);
	}
    /**
     * Sends a favorite change for fav_cat 4 and 5 items after checking login. Success refreshes
     * the whole list. Failure does nothing here beyond what JsonResultHandler does. The progress
     * dialog covers the request from onStart to onFinish.
     */
    private void runFavoriteAction(final RequestUrl requestInfo) {
        if (!isLogin()) {
            goLogin();
        } else {
            httpHelper.sendRequest(requestInfo, new JsonResultHandler(BangItemListActivity.this) {
                @Override
                public void onJsonData(JSONObject jsonObject) {
                    onListViewRefresh();
                }

                @Override
                public void onFailed(JSONObject jsonObject) {

                }

                @Override
                public void onFinish() {
                    BangItemListActivity.this.dismissProgressDialog();
                }

                @Override
                public void onStart() {
                    BangItemListActivity.this.showDefaultLoading();
                }
            });
        }
    }

    /**
     * Same flow as runFavoriteAction; long-press uses it for article favorites (fav_cat 7).
     */
    private void runFavoriteToggle(final RequestUrl requestInfo) {
        if (!isLogin()) {
            goLogin();
        } else {
            httpHelper.sendRequest(requestInfo, new JsonResultHandler(BangItemListActivity.this) {
                @Override
                public void onJsonData(JSONObject jsonObject) {
                    onListViewRefresh();

                }

                @Override
                public void onFailed(JSONObject jsonObject) {

                }

                @Override
                public void onFinish() {
                    BangItemListActivity.this.dismissProgressDialog();
                }

                @Override
                public void onStart() {
                    BangItemListActivity.this.showDefaultLoading();
                }
            });
        }
    }

    /**
     * Failure path for flagged requests. After stopping the spinners, an initial load shows an
     * error view whose retry reloads page 1 for the list flags 0, 3 and 4. A removal (flag 5) made
     * while the network is down shows a toast instead. A failed load more sets the footer hint,
     * and a failed refresh only stops the spinners.
     */
    @Override
    protected void onResultWithParam(int flag, int errorCode, HashMap<String, Object> savedParam, int hintType, int loadType) {
    	super.onResultWithParam(flag, errorCode, savedParam, hintType, loadType);
    	stopListLoading();
    	if (loadType == 0) {
            if(flag == 5 && !NetworkUtils.isNetworkAvailable(this)) {
            	SafeToast.showToastById(this,R.string.error_no_network);
            }else {
            	showErrorView(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        switch (flag) {
                        case 0:
                        case 3:
                        case 4:
                            if (listType == 0) {
                                loadTopics(1, 0);
                            }else if (listType == 1) {
                                loadUserTopics(1, 0);
                            }else if (listType == 2) {
                                loadFavorites(1, 0);
                            }
                            break;
                        default:
                            break;
                        }
                    }
                });
            }
        }else if(loadType == 2) {
        	pullListView.setBottomHintText(ViewStateUtil.getListBottomTip(BangItemListActivity.this));
        }
    
    	
    }
    @Override
    protected void onResultWithParams(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache, HashMap<String, Object> savedParam, int hintType, int loadType) {
        super.onResultWithParams(baseResult, flag, url, jsonResult, fromCache, savedParam, hintType, loadType);
        dismissProgressDialog();
        hideAllStatusViews();
        switch (flag) {
        case 0:
            try {
                JSONObject json = new JSONObject(jsonResult);
                if (json.optBoolean("success")) {
                    JSONObject jsonData = json.optJSONObject("data");
                    // The page cursors are replaced on every successful response. hasMore changes
                    // only when "is_more" is present and otherwise keeps its last value.
                    pageMinTime = jsonData.optString("page_min_time");
                    pageMaxTime = jsonData.optString("page_max_time");
                    if (jsonData.has("is_more")) {
                        hasMore = jsonData.optBoolean("is_more");
                    }
                    String moreParams = jsonData.optString("more_params");
                    // An empty "more_params" keeps the previous moreParams instead of clearing it.
                    if (!TextUtils.isEmpty(moreParams))
                        this.moreParams = new MoreParams(moreParams);
                    pullListView.isLoadScrolling = true;
                    // Clears both lists when the URL asked for page 1 or this was a refresh, then
                    // increments currentPage. A page-1 response therefore leaves currentPage at 2,
                    // while a load-more response for page 3 keeps the list and moves it to 4.
                    if(StringUtil.getIntQueryParamDecoded(url, "page") == 1 || loadType == 3) {
                        currentPage = 1;
                        topicList.clear();
                        stickTopicList.clear();
                    }
                    currentPage++;
                    // The bang object updates bangInfo, joined and the shown title. Later pages
                    // without it keep the earlier values.
                    if (jsonData.has("bang")) {
                        bangInfo = JsonUtils.fromJson(jsonData.optString("bang"), BangVO.class);
                        joined = bangInfo.user_authority.is_joined == 1;
                        if (!TextUtils.isEmpty(bangInfo.title)) {
                            this.bangTitle = bangInfo.title;
                            showTitle(bangTitle);
                        }
                    }
                    Log.e("BangItemListActivityNew","canpost : " + jsonData.optBoolean("can_post"));
                    
                    postBanned = !jsonData.optBoolean("can_post", true);
                    banTips = jsonData.optString("ban_tips");
                    appealUrl = jsonData.optString("appeal_url");
                    // topics_list is required: if it is missing, getJSONArray throws into the
                    // catch below, which only stops the spinners, so any clearing already done
                    // above stays in effect.
                    JSONArray topicslistJson = jsonData.getJSONArray("topics_list");                        
                    //解析topics_list
                    topicList.addAll(parseTopicList(topicslistJson));
                    //解析置顶话题列表
                    if (jsonData.has("stick_topics_list"))
                    {
                        JSONArray sticktopicslistJson = jsonData.getJSONArray("stick_topics_list");
                        stickTopicList.addAll(parseTopicList(sticktopicslistJson));
                    }

                    // The header is rebuilt only when the response brought bang data or pinned
                    // topics.
                    if (jsonData.has("bang") || jsonData.has("stick_topics_list"))
                    {
                        bindBangHeader();
                    }
                     
                    stopListLoading();
                    
                    listAdapter.notifyDataSetChanged();
                    // Reads new_post from bangInfo, which may come from an earlier response when
                    // this one has no "bang" object.
                    canPostTopic = bangInfo.user_authority.new_post == 1;
                    if (canPostTopic) {
                    }
                    
                    setActionButtonsEnabled(true);
                } else {
                    showToast(json.optString("message"));
                    stopListLoading();
                }
            } catch (Exception e) {
                e.printStackTrace();
                stopListLoading();
            }
            break;
        // Uses strict getters, so a missing "success", "data" or "items" key jumps to the catch.
        case 3:
            try{                   
                JSONObject json = new JSONObject(jsonResult);
                if (json.getBoolean("success")) {
                    JSONObject jsonData = json.getJSONObject("data");
                    JSONArray topicslistJson = jsonData.getJSONArray("items");
                    hasMore = jsonData.optBoolean("is_more");
                    if(StringUtil.getIntQueryParamDecoded(url, "page") == 1 || loadType == 3) {
                        currentPage = 1;
                        topicList.clear();
                    }
                    currentPage++;
                    topicList.addAll(parseUserTopics(topicslistJson));
                    listAdapter.notifyDataSetChanged();
                    stopListLoading();
                } else {
                    showToast(json.getString("message"));
                    stopListLoading();
                }
            } catch (Exception e) {
            	 e.printStackTrace();
                 stopListLoading();
            }
            // Runs after the try block even when parsing failed. An empty adapter hides the list
            // and shows a message that depends on whether the "user_id" extra is the logged-in
            // user.
            if (listAdapter.getCount() <= 0) {
                pullListView.setVisibility(View.GONE);
                emptyTipLayout.setVisibility(View.VISIBLE);
                long user_id = getIntent().getLongExtra("user_id", 0);
                UserInfoVO vo = getApp().getUserInfo();
                if (vo != null && user_id == vo.user_id) {
                    showEmptyView(emptyTipLayout, "你还没有发表过话题哦");
                }
                else {
                    showEmptyView(emptyTipLayout, "TA还没有发表过话题哦");
                }
            } else {
                pullListView.setVisibility(View.VISIBLE);
                emptyTipLayout.setVisibility(View.GONE);
            }
            break;
        case 4:
        	try {
                JSONObject json = new JSONObject(jsonResult);
                if (json.getBoolean("success")) {
                    JSONObject jsonData = json.optJSONObject("data");
                    // total_page takes priority: hasMore is true while the requested page is below
                    // it. For example, page 2 of 3 gives true and page 3 of 3 gives false. Without
                    // it, "is_more" is used, and without either, hasMore keeps its old value.
                    if (jsonData.has("total_page")) {
                        totalPage = jsonData.optInt("total_page");
                        hasMore = StringUtil.getIntQueryParamDecoded(url, "page") < totalPage;
                    } else if (jsonData.has("is_more"))
                    	hasMore = jsonData.optBoolean("is_more");
                    JSONArray topicslistJson = jsonData.optJSONArray("items");
                    if(StringUtil.getIntQueryParamDecoded(url, "page") == 1 || loadType == 3) {
                        currentPage = 1;
                        topicList.clear();
                    }
                    currentPage++;
                    topicList.addAll(parseFavoriteTopics(topicslistJson));
                    stopListLoading();
                    listAdapter.notifyDataSetChanged();
                } else {
                    showToast(json.optString("message"));
                    stopListLoading();
                }
            } catch (Exception e) {
                e.printStackTrace();
                stopListLoading();
            }
            // As in user-topic mode, an empty adapter swaps the list for the empty layout.
            if (listAdapter.getCount() <= 0) {
            	pullListView.setVisibility(View.GONE);
            	emptyTipLayout.setVisibility(View.VISIBLE);
                if (flag != 4)
                    showEmptyView(emptyTipLayout, "你还没有收藏哦");
            } else {
            	pullListView.setVisibility(View.VISIBLE);
            	emptyTipLayout.setVisibility(View.GONE);
            }
            break;
        // A successful removal reloads page 1 through onListViewRefresh and then shows a
        // confirmation toast; otherwise the server message is shown.
        case 5:
        	try {
                JSONObject json = new JSONObject(jsonResult);
                if (json.optBoolean("success")) {
                    onListViewRefresh();
                    showToast("取消收藏成功");
                } else {
                    showToast(json.optString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
        super.onResult2(baseResult, flag, url, jsonResult, fromCache);
        hideAllStatusViews();
        dismissProgressDialog();
        switch (flag) {
        case 2:
            try{
                JSONObject json = new JSONObject(jsonResult);
                // The server message is shown before success is checked, so the user sees it on
                // both success and failure.
                showToast(json.getString("message"));
                if (json.getBoolean("success")) {
                    // The request URL tells join from quit. A join also grants posting and, if
                    // join-and-post was chosen, continues to onNewTopicClick. pendingJoinPost is
                    // cleared only on success, so after a failed join it stays set.
                    if(url.contains("join_bang")) {
                        joined = true;
                        canPostTopic = true;
                        if (pendingJoinPost) {
                            onNewTopicClick(null);
                        }
                    }else {
                    	joined = false;
                    }
                    joinButton.setImageResource(joined ? R.drawable.icon_joined3 : R.drawable.btn_joinbang);
                	pendingJoinPost = false;
                }
            }catch(Exception e) {
            	e.printStackTrace();
            }
        	break;
        case 6: 
            try{
                JSONObject json = new JSONObject(jsonResult);
                // Shows a fixed confirmation on success, otherwise the server message.
                if(json.getBoolean("success")) {
                    showToast("小楼申请已提交，请等待管理员审核");
                } else {
                    showToast(json.getString("message"));
                }
            }catch(Exception e) {
              e.printStackTrace();
            }
            break;
        default:
        	break;            
        }
    }

    /**
     * Highlights the more icon while the popup menu is open.
     */
    private void setMoreButtonSelected(boolean selected) {
        navViews.rightIcon.setSelected(selected);
    }

    @Override
	protected void onDialogDismissed() {
		super.onDialogDismissed();
		setMoreButtonSelected(false);
	}

	/**
	 * Builds a two-entry popup: join or quit, chosen by the current joined state, and bang info.
	 * It opens below the title text, offset by the more icon width plus 10.
	 */
	@Override
    public void onRightNaviBtnClick(View v)
    {
		String[] titles = new String[2];
		int[] drawables = new int[2];
		if (!joined) {
			titles[0] = "加入帮";
			drawables[0] = R.drawable.icon_jiarubang;
		}else {
			titles[0] = "退出帮";
			drawables[0] = R.drawable.icon_tuichubang;
		}
    	titles[1] = "帮信息";
    	drawables[1] = R.drawable.icon_bangxinxi;
    	
    	setMoreButtonSelected(true);
    	showPopupMenu(navViews.titleText, navViews.rightIcon.getWidth()+10, titles, drawables, drawables, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	dismissPopupMenu();
		    	
		    	// The first tag is the entry index. Entry 0 compares its stored title (tag_first)
		    	// with the join label to pick the join or exit URL, then sends the request with
		    	// flag 2 so onResult2 updates joined.
		    	int idx = (Integer) v.getTag();
		        Intent i = null;
		        switch (idx) {
		        case 0:
		            if (checkLogin()) {
		                showDefaultLoading();
		                BaseRequestProxy request = new BaseRequestProxy(BangItemListActivity.this);
		                BaseResult result = new BaseResult();
		                Bundle bundle = new Bundle();
		                bundle.putString("bang_id", String.valueOf(bangId));
		                String url;
		                if(((String) v.getTag(R.id.tag_first)).equals("加入帮")) {//判断是否加入该专区来决定调哪个接口
		                	url = channel + ApiUrls.joinBangUrl; 
		                }else {
		                	url = channel + ApiUrls.exitBangUrl;
		                }
		                Handler handler = getDefaultHandler();
		                request.setAttachAuthId(false);
		                request.requestGet(url, 2, bundle, result, handler);
		            }
		            break;
		        case 1:
		            i = new Intent();
		            i.setClass(BangItemListActivity.this, BangInfoActivity.class);
		            i.putExtra("bangId", bangId);
		            i.putExtra("bangTitle", bangTitle);
		            startActivity(i);
		            break;	
		        }
			}
		});
    }
    
	/**
	 * Joins using the bangId extra read again from the intent, not the field, and handles the
	 * result in onResult2.
	 */
	public void joinBang()
    {
        String bangId = getIntent().getStringExtra("bangId");
        String url = channel + ApiUrls.joinBangUrl;
        sendBangRequest(url, bangId);
    }
    
    /**
     * Leaves the bang using the bangId field; the result is handled in onResult2 with flag 2.
     */
    public void quitBang()
    {
        String url = channel + ApiUrls.exitBangUrl;
        sendBangRequest(url, String.valueOf(bangId));
    }
    
    /**
     * Shared join and quit request: shows loading, sends bang_id and tags the request with flag 2
     * on the default handler. bangId goes through String.valueOf, so a null id is sent as the text
     * "null".
     */
    public void sendBangRequest(String url, String bangId) {
    	showDefaultLoading();
    	
    	BaseRequestProxy request = new BaseRequestProxy(BangItemListActivity.this);
    	BaseResult result = new BaseResult();
    	Bundle bundle = new Bundle();
    	bundle.putString("bang_id", String.valueOf(bangId));
    	Handler handler = getDefaultHandler();
    	request.setAttachAuthId(false);
    	request.requestGet(url, 2, bundle, result, handler);
    }

    
    /**
     * The view argument is not used; onResult2 calls this with null. After login, a ban shows the
     * ban dialog with its tips and appeal URL. A member with post rights opens the editor. Anyone
     * else gets a dialog whose join-and-post button marks pendingJoinPost and starts a join.
     */
    public void onNewTopicClick(View v) {
        if (checkLogin()) {
        	if (postBanned) {
        		BanDialog.showBanDialog(this, banTips, appealUrl);
        	}
        	else if (canPostTopic && joined) {
	            Intent i = new Intent();
	            i.setClass(BangItemListActivity.this, CreateTopicActivity.class);
	            i.putExtra("bangId", bangId);
	            i.putExtra("bangTitle", bangTitle);
	            startActivity(i);
            }
            else {
                Log.i("Tobin", "onNewTopicClick...你必须先加入帮才能...");
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	builder.setCancelable(true);
            	builder.setTitle("提示").setMessage("本帮成员才可以发帖哦~")
            	.setPositiveButton("加入并发帖", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pendingJoinPost = true;
						joinBang();
					}
				}).create().show();
            }
        }
    }
    
	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
		// Only favorites mode offers an action. The dialog uses the parent activity when this
		// screen is hosted inside one.
		if (listType == 2) {
            new AlertDialog.Builder(getParent() != null ? getParent() : this)
                    .setTitle("操作")
                    .setItems(new String[]{"取消收藏"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    final TopicItemVO item = (TopicItemVO) parent.getItemAtPosition(position);
                                    if (item != null) {

                                        // The remove action depends on the favorite kind. fav_cat
                                        // 5 sends a favorite request with the negated
                                        // is_favorited. fav_cat 7 toggles the article. fav_cat 4
                                        // sends the parenting option's schedule and option ids
                                        // with its current favorite state. Any other kind is
                                        // removed with removeTopic.
                                        switch (item.fav_cat) {
                                            case 5:
                                                RequestUrl requestInfo1 = favoriteApi.createFavoriteRequest(item.cat + "", item._id + "", !item.is_favorited);
                                                runFavoriteAction(requestInfo1);
                                                break;

                                            case 7:
                                                RequestUrl requestInfo2 = favoriteApi.createArticleRequest(item.article_id);
                                                runFavoriteToggle(requestInfo2);
                                                break;

                                            case 4:
                                                RequestUrl requestInfo = favoriteApi.createOptionFavoriteRequest(item.parentingItemVO.scheduleId, item.parentingItemVO.optionId, item.parentingItemVO.isFavorited);
                                                runFavoriteAction(requestInfo);
                                                break;

                                            default:
                                                removeTopic(item.bang_id, item._id, item.is_circle);
                                                break;
                                        }
                                    }
                                    break;
                            }
                        }
                    })
                    .create()
                    .show();
        }

        // Returns true in every mode, so a long-press is always consumed, even when no dialog is
        // shown.
        return true;
	}

    //解析topics_list和stick_topics_list
    public ArrayList<TopicItemVO> parseTopicList(JSONArray topicslistJson) throws Exception{
        int len = topicslistJson.length();
        ArrayList<TopicItemVO> dataList = new ArrayList<TopicItemVO>();
        for (int i = 0; i < len; i++) {
            JSONObject topicJson = topicslistJson.getJSONObject(i);
            TopicItemVO ti = new TopicItemVO();
            if (topicJson.has("target_url")) {
                ti.target_url = topicJson.optString("target_url");
            }
            else {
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
	            if (topicJson.has("avatars")) {
	                ti.avatar = UserInfoParser.pickAvatar100(topicJson.optJSONObject("avatars"));
	            }
	            // Each picture adds one entry to both the snapshot and source lists at the same
	            // index, so the two lists stay the same length.
	            if (topicJson.has("pics")) {
	                JSONArray pics = topicJson.optJSONArray("pics");
	                final int len4 = pics.length();
	                for (int j=0; j<len4; j++) {
	                	final JSONObject pic = pics.optJSONObject(j);
	                    ti.snapImgList.add(pic.optString("url"));
	                    ti.srcImgList.add(pic.optString("src_url"));
	                }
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
	            if (topicJson.has("digest")) {
	            	ti.digest = topicJson.optString("digest");
	            }
	            // Cats are cleared before filling, so only the server's tag list is kept.
	            if (topicJson.has("cats")) {
	            	ti.cats.clear();
	            	JSONArray cats = topicJson.optJSONArray("cats");
	            	final int len3 = cats.length();
	            	for (int j = 0; j < len3; j++) {
	            		int cat = cats.optInt(j);
	            		ti.cats.add(cat);
	            	}
	            }

                // A videos list is created only when the array is non-empty; otherwise ti.videos
                // stays at the TopicItemVO default. Gifs below follow the same rule.
                JSONArray videos = topicJson.optJSONArray("videos");
                if (videos != null) {
                    int len2 = videos.length();
                    if (len2 > 0) {
                        ti.videos = new ArrayList<HomeInfoNew.HotContent.HotItem.VideoItem>();
                        for(int j = 0; j < len2; j++) {
                            JSONObject jo = videos.optJSONObject(j);
                            HomeInfoNew.HotContent.HotItem.VideoItem item = new HomeInfoNew.HotContent.HotItem.VideoItem();
                            item.url = jo.optString("url");
                            item.thumb = jo.optString("thumb");
                            ti.videos.add(item);
                        }
                    }
                }

                JSONArray gifs = topicJson.optJSONArray("gifs");
                if (gifs != null) {
                    int len2 = gifs.length();
                    if (len2 > 0) {
                        ti.gifs = new ArrayList<HomeInfoNew.HotContent.HotItem.GifItem>();
                        for(int j = 0; j < len2; j++) {
                            JSONObject jo = gifs.optJSONObject(j);
                            HomeInfoNew.HotContent.HotItem.GifItem item = new HomeInfoNew.HotContent.HotItem.GifItem();
                            item.url = jo.optString("url");
                            item.thumb = jo.optString("thumb");
                            ti.gifs.add(item);
                        }
                    }
                }
            }
            dataList.add(ti);
        }
        return dataList;
    }
    /**
     * 解析话题列表
     */
    public ArrayList<TopicItemVO> parseUserTopics(JSONArray topicslistJson) throws Exception {
        int len = topicslistJson.length();
        ArrayList<TopicItemVO> dataList = new ArrayList<TopicItemVO>();
        for (int i = 0; i < len; i++) {
            JSONObject topicJson = topicslistJson.getJSONObject(i);
            TopicItemVO ti = new TopicItemVO();
            ti._id = topicJson.getInt("_id");
            ti.fav_cat = topicJson.optInt("fav_cat");
            if (topicJson.has("cat")) {
            	ti.cat = topicJson.optInt("cat");
            }
            if (topicJson.has("bang_id")) {
            	ti.bang_id = topicJson.getInt("bang_id");
            }
            if (topicJson.has("digest")) {
            	ti.digest = topicJson.optString("digest");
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
            ti.updated_time_str = topicJson.optString("updated_time_str");
            ti.user_id = topicJson.getInt("user_id");;
            ti.title = topicJson.optString("title");
            ti.time_str = topicJson.optString("time_str");
            if (topicJson.has("flowers")) {
            	ti.flowers = topicJson.optInt("flowers");
            }
            if (topicJson.has("status_label")) {
            	ti.status_label = topicJson.getString("status_label");
            }
            
            if (topicJson.has("pics")) {
            	JSONArray pics = topicJson.optJSONArray("pics");
                final int len4 = pics.length();
                for (int j=0; j<len4; j++) {
                	final JSONObject pic = pics.optJSONObject(j);
                    ti.snapImgList.add(pic.optString("url"));
                    ti.srcImgList.add(pic.optString("src_url"));
                }
            }
            if (topicJson.has("avatars")) {
            	ti.avatar = UserInfoParser.pickAvatar100(topicJson.optJSONObject("avatars"));
            }
            if (topicJson.has("baby_info")) {
                ti.baby_info = topicJson.optString("baby_info");
            }
            if (topicJson.has("cats")) {
            	ti.cats.clear();
            	JSONArray cats = topicJson.optJSONArray("cats");
            	final int len3 = cats.length();
            	for (int j = 0; j < len3; j++) {
            		int cat = cats.optInt(j);
            		ti.cats.add(cat);
            	}
            }

            if (topicJson.has("manager_info")) {
                ti.manager_info = topicJson.optString("manager_info");
            }

            JSONArray videos = topicJson.optJSONArray("videos");
            if (videos != null) {
                int len2 = videos.length();
                if (len2 > 0) {
                    ti.videos = new ArrayList<HomeInfoNew.HotContent.HotItem.VideoItem>();
                    for(int j = 0; j < len2; j++) {
                        JSONObject jo = videos.optJSONObject(j);
                        HomeInfoNew.HotContent.HotItem.VideoItem item = new HomeInfoNew.HotContent.HotItem.VideoItem();
                        item.url = jo.optString("url");
                        item.thumb = jo.optString("thumb");
                        ti.videos.add(item);
                    }
                }
            }

            JSONArray gifs = topicJson.optJSONArray("gifs");
            if (gifs != null) {
                int len2 = gifs.length();
                if (len2 > 0) {
                    ti.gifs = new ArrayList<HomeInfoNew.HotContent.HotItem.GifItem>();
                    for(int j = 0; j < len2; j++) {
                        JSONObject jo = gifs.optJSONObject(j);
                        HomeInfoNew.HotContent.HotItem.GifItem item = new HomeInfoNew.HotContent.HotItem.GifItem();
                        item.url = jo.optString("url");
                        item.thumb = jo.optString("thumb");
                        ti.gifs.add(item);
                    }
                }
            }
            
            // The talent label is copied field by field from its nested object.
            if (topicJson.has("talent_label")) {
                JSONObject object = topicJson.optJSONObject("talent_label");
                TopicItemVO.TalentLabel label = new TopicItemVO.TalentLabel();
                label.id = object.optInt("id");
                label.title = object.optString("title");
                label.cover = object.optString("cover");
                ti.talent_label = label;
            }

            topicList.add(ti);
        }
        return dataList;
    }

    /**
     * Reads favorites: the fields common to all kinds first, then the kind-specific fields chosen
     * by fav_cat. Fields with no matching branch keep their TopicItemVO defaults.
     */
    public ArrayList<TopicItemVO> parseFavoriteTopics(JSONArray topicslistJson) throws Exception {
        int len = topicslistJson.length();
        ArrayList<TopicItemVO> dataList = new ArrayList<TopicItemVO>();
        for (int i = 0; i < len; i++) {
            JSONObject topicJson = topicslistJson.optJSONObject(i);
            TopicItemVO ti = new TopicItemVO();
            ti.fav_cat = topicJson.optInt("fav_cat");

            if (topicJson.has("cat")) {
            	ti.cat = topicJson.optInt("cat");
            }

            if (topicJson.has("pics")) {
                JSONArray pics = topicJson.optJSONArray("pics");
                final int len4 = pics.length();
                for (int j=0; j<len4; j++) {
                	final JSONObject pic = pics.optJSONObject(j);
                    ti.snapImgList.add(pic.optString("url"));
                    ti.srcImgList.add(pic.optString("src_url"));
                }
            }

            JSONArray videos = topicJson.optJSONArray("videos");
            if (videos != null) {
                int len2 = videos.length();
                if (len2 > 0) {
                    ti.videos = new ArrayList<HomeInfoNew.HotContent.HotItem.VideoItem>();
                    for(int j = 0; j < len2; j++) {
                        JSONObject jo = videos.optJSONObject(j);
                        HomeInfoNew.HotContent.HotItem.VideoItem item = new HomeInfoNew.HotContent.HotItem.VideoItem();
                        item.url = jo.optString("url");
                        item.thumb = jo.optString("thumb");
                        ti.videos.add(item);
                    }
                }
            }

            JSONArray gifs = topicJson.optJSONArray("gifs");
            if (gifs != null) {
                int len2 = gifs.length();
                if (len2 > 0) {
                    ti.gifs = new ArrayList<HomeInfoNew.HotContent.HotItem.GifItem>();
                    for(int j = 0; j < len2; j++) {
                        JSONObject jo = gifs.optJSONObject(j);
                        HomeInfoNew.HotContent.HotItem.GifItem item = new HomeInfoNew.HotContent.HotItem.GifItem();
                        item.url = jo.optString("url");
                        item.thumb = jo.optString("thumb");
                        ti.gifs.add(item);
                    }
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
            
            if (topicJson.has("talent_label")) {
                JSONObject object = topicJson.optJSONObject("talent_label");
                TopicItemVO.TalentLabel label = new TopicItemVO.TalentLabel();
                label.id = object.optInt("id");
                label.title = object.optString("title");
                label.cover = object.optString("cover");
                ti.talent_label = label;
            }

            // fav_cat 1 to 3 hold topics. is_del counts as deleted only when it equals 1, and
            // openTopic skips deleted items.
            switch (ti.fav_cat) {
                case 1:
                case 2:
                case 3:
                    if (topicJson.has("is_del")) {
                        ti.is_del = topicJson.optInt("is_del", 0) == 1;
                    }
                    ti.max_post_id = topicJson.optInt("max_post_id");
                    if (topicJson.has("time_str")) {
                    	ti.time_str = topicJson.optString("time_str");
                    }
                    ti.user_id = topicJson.optInt("user_id");
                    ti.user_name = topicJson.optString("user_name");
                    ti.bang_id = topicJson.optInt("bang_id");
                    if (topicJson.has("is_circle")) {
                    	ti.is_circle = topicJson.optInt("is_circle");
                    }
                    if (topicJson.has("circle_id")) {
                    	ti.circle_id = topicJson.optString("circle_id");
                    }
                    if (topicJson.has("avatars")) {
                        ti.avatar = UserInfoParser.pickAvatar100(topicJson.optJSONObject("avatars"));
                    }
                    if (topicJson.has("manager_info")) {
                    	ti.manager_info = topicJson.optString("manager_info");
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
                    if (topicJson.has("digest")) {
                    	ti.digest = topicJson.optString("digest");
                    }
                    if (topicJson.has("cats")) {
                        ti.cats.clear();
                        JSONArray cats = topicJson.optJSONArray("cats");
                        final int len3 = cats.length();
                        for (int j = 0; j < len3; j++) {
                            int cat = cats.optInt(j);
                            ti.cats.add(cat);
                        }
                    }
                    break;
                // Parenting favorites keep the full ParentingItemVO for openParentingItem and for
                // the long-press request, and copy its display fields onto the row.
                case 4:
                    ti.parentingItemVO = ParentingItemVO.buildFromJson(topicJson);
                    ti.title = ti.parentingItemVO.title;
                    ti.updated_time_str = ti.parentingItemVO.update_time_str;
                    ti.cat_title = ti.parentingItemVO.catTitle;
                    ti.description = ti.parentingItemVO.brief;
                    ti.icon = ti.parentingItemVO.icon;
                    ti.likes = ti.parentingItemVO.likes;
                    ti.is_liked = ti.parentingItemVO.isLiked;

                    break;

                // Link favorites: is_favorited drives the long-press request, and target_url is
                // what openTopic opens.
                case 5:
                    ti.icon = topicJson.optString("icon");
                    ti.cat_title = topicJson.optString("cat_title");
                    ti.is_liked = topicJson.optBoolean("is_liked");
                    ti.is_favorited = topicJson.optBoolean("is_favorited");
                    ti.article_id = topicJson.optInt("article_id");
                    ti.description = topicJson.optString("description");
                    ti.likes = topicJson.optInt("likes");
                    ti.target_url = topicJson.optString("target_url");
                    break;

                // Article favorites put "summary" into digest and "target_url" into knowledge_url,
                // which the item click opens.
                case 7:
                    ti.digest = topicJson.optString("summary");
                    ti.article_id = topicJson.optInt("article_id");
                    ti.knowledge_url = topicJson.optString("target_url");
                    break;
                default:
                    break;
            }

            dataList.add(ti);
        }
        return dataList;
    }
    
}
