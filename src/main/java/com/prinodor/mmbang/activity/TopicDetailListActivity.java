/*
 * Shows one topic, or one doctor's comment list, as a pull-to-refresh list: a header card for the
 * topic or doctor, a comment header, and comment rows held in commentList, which the adapter reads
 * directly. pageType picks the variant: 2 pages through a doctor's comments, while 3 and 4 page
 * through a hospital circle topic's posts. Each action (page load, flower, favorite, follow,
 * delete, share image) sends a request tagged with a numeric code, and onResult2 or onErrorCode
 * routes each reply by that code to its parser. Paging state (page, targetPostId, hasMore and each
 * comment's in_page_count) lets loading run forward, backward, or jump to one post. EventBus and
 * the connectivity receiver are registered at creation and released in onDestroy.
 */
package com.prinodor.mmbang.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.login.ActivitySetName;
import com.prinodor.mmbang.sdk.share.ShareSDKParam;
import com.prinodor.mmbang.topicdetail.BaseTopicDetailActivity;
import com.prinodor.mmbang.topicdetail.model.CommonComment;
import com.prinodor.mmbang.topicdetail.model.CommonCommentContent;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.DoctorVO;
import com.prinodor.mmbang.vo.FollowEvent;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.vo.TopicContentItemVO;
import com.prinodor.mmbang.vo.TopicItemVO;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.BanDialog;
import unnamed.BaseRequestProxy;
import unnamed.CacheUtils;
import unnamed.CommentActionAdapter;
import unnamed.CommentAdapter2;
import unnamed.CommentHeaderView;
import unnamed.DensityUtil;
import unnamed.DensityUtil2;
import unnamed.DialogUtils;
import unnamed.ExtraOpItem;
import unnamed.ExtraOpItems;
import unnamed.HttpClient2;
import unnamed.LogUtil;
import unnamed.ShareClickListener;
import unnamed.ShareHelper;
import unnamed.ShareMetrics;
import unnamed.StringResponseRequest;
import unnamed.TopicItemBinder;
import unnamed.TopicJsonParser;
import unnamed.AdLoader;
import unnamed.AppPreferences;
import unnamed.UserInfoParser;
import unnamed.ViewPropertyUtils;

public class TopicDetailListActivity extends BaseTopicDetailActivity implements
		View.OnClickListener, PullListView.IPullListViewListener {

	private FrameLayout contentFrame;
	private PullListView listView;
	private View headView;
	protected String topicTitle;
	/**
	 * postId of the last loaded comment; set only when the footer is clicked, and sent as
	 * last_post_id when a load asks for it.
	 */
	private int lastPostId;
	private DoctorVO doctor;
	private HospitalVO hospital;
	/**
	 * Taken from the response's is_more flag; it gates forward paging and decides whether the
	 * footer says no newer data remains.
	 */
	private boolean hasMore;
	private String topicId;
	private String actionId;
	private String source = "";

	private boolean fromBang;

	/**
	 * The same instance is handed to commentAdapter, so any change here must be followed by
	 * notifyDataSetChanged to reach the screen.
	 */
	private LinkedList<CommonComment> commentList;

	private CommentAdapter2 commentAdapter;

	private TextView nickText;
	private int titleBarBottom;
	private View titleBar;
	private Button replyButton;

	/**
	 * Number of list positions before the comment header; once the first visible position reaches
	 * it, the header is pinned. With fromBang false it ends at 3, with fromBang true at 2.
	 */
	private int floatThreshold = 0;

	private View bottomLayout;
	private ViewGroup floatHeaderContainer;
	private CommentHeaderView headerHelper;
	private View commentHeaderLayout;
	private View commentEmptyView;

	/**
	 * Page currently requested or loaded. Forward and backward paging overwrite it from the
	 * in_page_count of the last or first comment, and a successful posts response sets it from the
	 * response.
	 */
	private int page = 1;
	private TopicItemVO topicItem = null;
	/**
	 * True while commentHeaderLayout sits in the floating container rather than in the list
	 * header; it lets the view move only when the state changes.
	 */
	private boolean headerFloating;

	/**
	 * Cleared after every posts response, so only the first load after it is set tries to scroll
	 * to that post.
	 */
	private int targetPostId = 0;// 点入后要定位的
	private int insertedCount = 0;
	/**
	 * List position to scroll to after a posts response; -1 means stay put.
	 */
	private int scrollToIndex = -1;

	private TopicItemBinder topicPresenter;

	private boolean fromPush;
	private boolean fromHome;

	private String shareImageUrl;
	private Dialog dialog;

	public static String moveReplyKey = "is_move_reply";

	// top-tool-bar
	private ImageView backButton;
	private TextView titleText;
	private ImageView moreButton;
	private ImageView flowerButton;
	private TextView flowerCountText;
	private ImageView collectButton;
	private TextView collectCountText;
	private ImageView shareButton;
	/**
	 * Index into commentList of the row being flowered, or -1 for the topic itself; kept so a
	 * flower can be retried after the user sets a nickname.
	 */
	private int pendingPosition;

	private boolean titleHidden = false;
	private String fromParam;

	/**
	 * Number of header rows: 1 or 2 depending on fromBang. While the first visible position is
	 * within it, the title slides in with the nickname's scroll position.
	 */
	private int headerCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The push and home flags are read before initViews, because the first load reads fromHome
		// and fromParam to build its request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail_list);
		fromPush = getIntent().getBooleanExtra("isPush", false);
		fromHome = getIntent().getBooleanExtra("isFromHome",
				false);
		if (getIntent().hasExtra("_from_")) {
			fromParam = getIntent().getStringExtra("_from_");
		}
		initViews();
		// loadTopic must follow initViews, since it shows loading inside contentFrame and the
		// list, and hides parts of headView.
		loadTopic(true);
		LogMetricsUtils.trackTopicPath(topicId, source, "onExposure");
		EventBus.getDefault().register(this);
	}

	@Override
	protected void refreshByManualLogin() {
		super.refreshByManualLogin();
		// After a manual login the list reloads in place rather than with a full-screen loading
		// view.
		loadTopic(false);
	}

	/**
	 * When the intent carries a non-zero post_id, the first load targets that post so the list can
	 * scroll to it. Otherwise the first page loads with no target.
	 */
	public void loadTopic(boolean fullLoad) {
		showLoading(true);
		int flor = getIntent().getIntExtra(
				"post_id", 0);
		if (flor != 0) {
			loadPostAt(flor, fullLoad);
		} else {
			loadData(false, false, false, fullLoad);
		}
	}
	
	
	
	/**
	 * Rebuilt each time the share sheet opens, so options from an earlier opening never carry
	 * over.
	 */
	private List<ExtraOpItem> shareItems = new ArrayList<ExtraOpItem>();

	public void initViews() {
		// Intent extras are read first: pageType drives the page name, the adapter's flags, the
		// header layout and the reply behavior set up below.
		topicTitle = getIntent().getStringExtra("topicTitle");
		topicId = getIntent().getStringExtra("topicId");
		actionId = getIntent().getStringExtra("action_id");
		fromBang = getIntent().getBooleanExtra("isFromBang", false);
		pageType = getIntent().getIntExtra("fromType", 0);
		setLogPageName(pageType);
		source = getIntent().getStringExtra("source");
		LogUtil.logError("TopicDetailListActivity", "source : " + source);
		contentFrame = (FrameLayout) findViewById(R.id.frameLayout);
		titleBar = findViewById(R.id.rl_tab_nav);
		bottomLayout = findViewById(R.id.layoutBottom);
		// The bottom bar starts disabled.
		bottomLayout.setEnabled(false);
		backButton = (ImageView) findViewById(R.id.iv_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		moreButton = (ImageView) findViewById(R.id.iv_more);
		flowerButton = (ImageView) findViewById(R.id.iv_flower);
		flowerCountText = (TextView) findViewById(R.id.tv_flower_cnt);
		collectButton = (ImageView) findViewById(R.id.iv_collect);
		collectCountText = (TextView) findViewById(R.id.tv_collect_cnt);
		shareButton = (ImageView) findViewById(R.id.iv_share);
		replyButton = (Button) findViewById(R.id.btnReply);

		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);

		// On pages other than the doctor page, the toolbar shows flower, share and collect; the
		// flower count stays hidden until updateFlowerView shows it. The doctor page shows none of
		// these and widens the reply button's right margin instead.
		if (pageType != 2) {
			flowerButton.setVisibility(View.VISIBLE);
			flowerButton.setOnClickListener(this);
			flowerCountText.setVisibility(View.GONE);
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(this);
			collectButton.setVisibility(View.VISIBLE);
			collectCountText.setVisibility(View.VISIBLE);
			collectButton.setOnClickListener(this);
		} else {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) replyButton
					.getLayoutParams();
			layoutParams.rightMargin = DensityUtil.dip2px(this, 15.0F);
		}
		replyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reply(v);
			}
		});

		setTitleByType(pageType);

		commentList = new LinkedList<CommonComment>();

		commentAdapter = new CommentAdapter2(this, commentList, source);
		// The doctor page turns off flowers and floor numbers in rows; hospital topic and guide
		// pages turn off only floor numbers. Only these pages read the doctor or hospital object
		// from the intent.
		if (pageType == 2) {
			doctor = (DoctorVO) getIntent().getSerializableExtra("dvo");
			commentAdapter.setSupportFlower(false);
			commentAdapter.setSupportFloor(false);
		} else if (pageType == 3) {
			hospital = (HospitalVO) getIntent().getSerializableExtra("hvo");
			commentAdapter.setSupportFloor(false);
		} else if (pageType == 4) {
			hospital = (HospitalVO) getIntent().getSerializableExtra("hvo");
			commentAdapter.setSupportFloor(false);
		}

		topicPresenter = new TopicItemBinder(this, pageType, topicId, source);
		topicPresenter
				.setOnItemClickListener(new TopicItemBinder.OnItemClickListener() {

					@Override
					public void onHeaderClick(TopicItemVO topicItem) {
						openAuthorProfile(topicItem);
					}

					@Override
					public void onCommentClick(View view) {
						reply(view);
					}

					@Override
					public void onFlowerClick() {
						flowerPost(false);
					}

					@Override
					public void onFollowClick(long user_id) {
						requestFollow(user_id);
					}
				});
		// pos is the row's index in commentList; loadPost reads commentList.get(pos) to find the
		// post to flower.
		commentAdapter.setListener(new CommentActionAdapter() {
			@Override
			public void onFlowerClicked(View view, int pos, CommonComment item) {
				loadPost(pos, true);
			}

			@Override
			public void onReplyClicked(View view, int pos, CommonComment item) {
				replyToComment(pos, item);
			}
		});
		listView = (PullListView) findViewById(R.id.list);
		floatThreshold = 0;
		headerCount = 0;
		// Extra header count added when fromBang is false.
		if (!fromBang) {
			floatThreshold++;
			headerCount++;
		}
		// Pages other than the doctor page use the topic header, whose nickname drives the title
		// animation. The doctor page uses a doctor card, bound at once from the intent's doctor
		// object.
		if (pageType != 2) {
			headView = getLayoutInflater().inflate(R.layout.item_topic_head,
					null);
			nickText = (TextView) headView.findViewById(R.id.tv_nick);
		} else {
			headView = getLayoutInflater().inflate(
					R.layout.item_doctor_list_head_hospital, null);
			topicPresenter.bindDoctor(doctor, headView);
		}
		floatHeaderContainer = (ViewGroup) findViewById(R.id.ll_header_float);
		floatThreshold++;
		headerCount++;
		listView.addHeaderView(headView);

		// Comment header row; its commentHeaderLayout is the view updateFloatHeader moves into the
		// floating container when scrolled past.
		headerHelper = new CommentHeaderView(this, false, false);
		View view = headerHelper.getHeaderView();
		commentHeaderLayout = view.findViewById(R.id.ll_header_comment);
		commentEmptyView = view.findViewById(R.id.view_header_comment_empty);
		floatThreshold++;
		listView.addHeaderView(view);
		listView.setAdapter(commentAdapter);
		setListView(listView);

		listView.clearFocus();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos,
					long id) {
				// Position 0 is the first header and is ignored.
				if (listView.getHeaderViewsCount() > 0) {
					if (pos == 0) {
						// 点击了头部，什么都不做
						return;
					}
				}
				CommonComment item = (CommonComment) adapterView.getAdapter()
						.getItem(pos);
				if (item != null) {
					// Only a row with no target_url of its own, but whose ad carries a target URL,
					// responds to a click: the ad link opens, and each click-tracking URL is fired
					// as a request with no response listener.
					if (AdLoader.isEmpty(item.target_url) && item.adVO != null
							&& !TextUtils.isEmpty(item.adVO.target_url)) {
						UrlCtrlUtil.startActivity(TopicDetailListActivity.this,
								item.adVO.target_url);
						if (!item.adVO.click.isEmpty()) {
							for (String url : item.adVO.click) {
								StringResponseRequest request = new StringResponseRequest(
										url, null, null);
								HttpClient2.getInstance().addRequest(request);
							}
						}
					}
				} else if (listView.getFooterViewsCount() > 0
						&& pos > commentAdapter.getCount()
								+ listView.getHeaderViewsCount() - 1) {
					// 有底部的视图，点击了底部
					if (listView.mFooterView.getState() != 2) {
						// 底部视图不在加载中时才处理点击
						int size = commentList.size();
						// The footer was clicked (state 2 means it is already loading). The next
						// page is worked out from the last comment: if it is post 880 on page 3,
						// lastPostId becomes 880 and page becomes 3.
						if (size <= 0) {
							lastPostId = 0;
						} else {
							lastPostId = commentList.get(size - 1).postId;
							page = commentList.get(size - 1).in_page_count;
						}
						// Loads only when a last post exists and the server reported more. The
						// page is bumped past the last comment's page, and last_post_id is sent
						// with it.
						if (lastPostId > 0 && hasMore) {
							page++;// 点击底部，再向后加载一页
							showDefaultLoading();
							loadData(false, false, true, false);
						}
					}
				} else {
					// 点击了空的Item
					int position = pos - 1;
				}
			}
		});

		// PullListView calls back into onListViewRefresh and onListViewLoadMore for pulls at the
		// top and loads at the bottom.
		listView.setPullListViewListener(this);
		listView.supportAutoLoad(true);
		listView.setIsLoadScrolling(false);
		listView.supportAutoLoadPrePage(true);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				System.out.println("onScroll, firstVisibleItem="
						+ firstVisibleItem);
				// The title slide-in runs only for the basic page type; the pinned comment header
				// is updated on every scroll.
				if (isBasicType()) {
					updateTitleAlpha(firstVisibleItem);
				}
				updateFloatHeader(firstVisibleItem);
			}
		});
		listView.supportFootHitRefersh(true);
		// Network changes are forwarded to the topic binder; the receiver is unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(refreshReceiver, filter);
		// Posted so it runs after layout, when the content container has a measured height. The
		// empty-comments placeholder is sized to fill that space.
		listView.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams lp = commentEmptyView.getLayoutParams();
				lp.height = headerHelper.getContentContainer().getHeight();
				commentEmptyView.setLayoutParams(lp);
			}
		});
	}

	/**
	 * Slides the toolbar title in as the header nickname scrolls under the toolbar, and holds it
	 * fully shown once the list moves past the headers.
	 */
	private void updateTitleAlpha(int firstVisibleItem) {
		// 标题随着滑动位置逐渐移入
		if (nickText != null) {
			// The toolbar's bottom edge is measured once, on the first scroll; 0 means it has not
			// been measured yet.
			if (titleBarBottom == 0) {
				int[] titleBarLocation = new int[2];
				titleBar.getLocationInWindow(titleBarLocation);
				titleBarBottom = titleBarLocation[1] + titleBar.getHeight();
			}
			if (firstVisibleItem <= headerCount) {
				int[] nickLocation = new int[2];
				int nickHeight = nickText.getHeight();
				nickText.getLocationInWindow(nickLocation);
				System.out.println("nickLocation, " + nickLocation[0] + ", "
						+ nickLocation[1]);
				System.out.println("nickLocation, min" + titleBarBottom);
				int nickLocationHeight = nickLocation[1];
				// Once the nickname's top reaches the toolbar bottom, the covered fraction gives
				// showPercent. With the toolbar bottom at 200, the nickname top at 180 and a
				// height of 40: 1 - 20/40 = 0.5, so the title is shifted down by half its height.
				// The result is clamped to 0..1.
				if (nickLocationHeight <= titleBarBottom) {
					if (titleText.getVisibility() == View.INVISIBLE) {
						titleText.setVisibility(View.VISIBLE);
					}
					// 0-1
					double showPercent = 1.0
							- (titleBarBottom - nickLocationHeight) * 1.0
							/ nickHeight;
					if (showPercent >= 1.0) {
						titleHidden = false;
						showPercent = 1;
					} else {
						if (showPercent <= 0) {
							showPercent = 0;
							titleHidden = true;
						}
						titleHidden = false;
					}
					System.out.println("nickLocation, showPercent="
							+ showPercent);
					ViewPropertyUtils.setTranslationY(titleText,
							(float) (titleText.getHeight() * showPercent));
					// 正在上移
				} else {
					if (titleText.getVisibility() == View.VISIBLE) {
						titleText.setVisibility(View.INVISIBLE);
					}
					titleHidden = false;
				}
			} else {
				if (titleText.getVisibility() == View.INVISIBLE) {
					titleText.setVisibility(View.VISIBLE);
				}
				// titleHidden keeps the reset to offset 0 from repeating on every scroll callback
				// past the headers.
				if (!titleHidden) {
					titleHidden = true;
					ViewPropertyUtils.setTranslationY(titleText, 0.0F);
				}
			}
		}
	}

	/**
	 * Pins the comment header under the toolbar by moving one view between two parents. The view
	 * is always removed from its current parent before it is added to the other, since a View may
	 * have only one parent.
	 */
	private void updateFloatHeader(int firstVisibleItem) {
		if (headerHelper != null) {
			if (firstVisibleItem >= floatThreshold) {
				if (!headerFloating) {
					headerFloating = true;
					floatHeaderContainer.setVisibility(View.VISIBLE);
					headerHelper.removeContentView(commentHeaderLayout);
					floatHeaderContainer.addView(commentHeaderLayout);
				}
			} else {
				if (headerFloating) {
					headerFloating = false;
					floatHeaderContainer.setVisibility(View.GONE);
					floatHeaderContainer.removeView(commentHeaderLayout);
					headerHelper.addContentView(commentHeaderLayout);
				}
			}
		}
	}

	/**
	 * Type 0 leaves the title empty and invisible until scrolling reveals it; types 2, 3 and 4
	 * show a fixed label, and any other type uses the default topic label.
	 */
	private void setTitleByType(int type) {
		String title = "话题正文";
		if (type == 2) {
			title = "医生主页";
		} else if (type == 3) {
			title = "医院圈话题";
		} else if (type == 4) {
			title = "攻略详情";
		}
		if (type == 0) {
			titleText.setText("");
			titleText.setVisibility(View.INVISIBLE);
		} else {
			titleText.setText(title);
		}
	}

	/**
	 * Types other than 2, 3 and 4 keep whatever pageName the base class set; a page view is logged
	 * only when a name is present.
	 */
	private void setLogPageName(int fromType) {
		if (fromType == 3) {
			pageName = "hospitaltopicdetail";
		} else if (fromType == 4) {
			pageName = "hospitalgonglvedetail";
		} else if (fromType == 2) {
			pageName = "doctordetail";
		}
		if (!TextUtils.isEmpty(pageName)) {
			LogMetricsUtils.trackPageView(pageName);
		}
	}

	// PullListView.IPullListViewListener
	@Override
	public void onListViewRefresh() {
		LogUtil.logError("", "onListViewRefresh");
		// A pull at the top reloads page 1 and clears the list. It runs only on the doctor page,
		// or when the topic body is visible, meaning the list already starts at page 1.
		if (pageType == 2
				|| headView.findViewById(R.id.mainlayout).getVisibility() != View.GONE) {
			page = 1;
			loadData(false, true, false, false);
		}
	}

	// PullListView.IPullListViewListener
	@Override
	public void onListViewLoadMore(int firstItem) {
		LogUtil.logError("", "onListViewLoadMore" + hasMore);
		int size = commentList.size();
		// firstItem 0 loads the next page. If the last comment is on page 3 and more exist, page 4
		// is requested and appended. Otherwise the footer says the data is up to date.
		if (firstItem == 0) {
			// 加载下一页
			if (size > 0) {
				page = commentList.get(size - 1).in_page_count;
			}
			if (hasMore) {
				page++;
				loadDataWithDirection(false, false, false, false, true, "1");
				listView.setFooterHintText(getString(R.string.xlistview_footer_hint_hit_refersh));
			} else {
				listView.setFooterHintText("已是最新数据");
				finishLoading();
			}
		} else {
			// Loads the previous page only when the topic body is hidden, that is, when the list
			// does not start at page 1. With nothing earlier and no target post, loading simply
			// stops.
			if (pageType == 2
					|| headView.findViewById(R.id.mainlayout)
							.getVisibility() != View.VISIBLE) {
				if (page == 1 && targetPostId <= 0) {
					finishLoading();
				} else {
					// 上滑动 加载上一页
					if (size > 0) {
						// With the first comment on page 3, page 2 is requested with insertBefore
						// and prepended. If the first comment is already on page 1, page 1 is
						// reloaded, clearing the list.
						page = commentList.get(0).in_page_count;
					}
					if (page > 1) {
						showLoading(false);
						page--;
						loadDataWithDirection(true, false, false, false, true, "-1");
					} else {
						page = 1;
						loadData(false, true, false, false);
					}
				}
			}
		}

	}

	/**
	 * Shared end of every load: restores the header, stops both pull indicators, tells the list
	 * whether more pages exist, and refreshes the no-reply footer.
	 */
	public void finishLoading() {
		headView.setVisibility(View.VISIBLE);
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		listView.notifyLoadMore(hasMore);
		updateNoReplyView();
	}

	/**
	 * Every loading state hides the topic body; showHeaderMain brings it back only when page-1
	 * data arrives.
	 */
	public void showLoading(boolean isFullScreenLoading) {
		if (isFullScreenLoading) {
			showLoadingIn(contentFrame);
		} else {
			listView.initLoading();
		}
		hideHeaderMain();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (topicPresenter != null) {
			// Video playback in the header is paused in onPause and restored here.
			topicPresenter.restoreVideo();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		topicPresenter.pauseVideo();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 隐藏头部主体布局
	 */
	public void hideHeaderMain() {
		// The doctor header uses another layout, so the mainlayout toggle applies only to the
		// topic header.
		if (pageType != 2) {
			headView.findViewById(R.id.mainlayout).setVisibility(View.GONE);
		}
	}

	/**
	 * 显示头部主体布局
	 */
	public void showHeaderMain() {
		if (pageType != 2) {
			headView.findViewById(R.id.mainlayout).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Routes each reply by the code its request was sent with: 1 flower, 2 favorite, 3 remove
	 * favorite, 9 share image, 10 follow, 11 delete, 22 doctor comments, 23 topic posts. Loading
	 * views are dismissed first for every code.
	 */
	@Override
	protected void onResult2(BaseResult obj, int actType, String url,
			String data, boolean fromCache) {
		super.onResult2(obj, actType, url, data, fromCache);
		dismissProgressDialog();
		hideLoadingView();
		switch (actType) {
		case 1:
			parseTopicResult(data, url);
			break;
		case 2:
			parseFavResult(data);
			break;
		case 3:
			parseCancelFavResult(data);
			break;
		case 9:
			parseShareImage(data);
			break;
		case 10:
			parseFollowResult(data);
			break;
		case 11:
			parseDeleteResult(data);
			break;
		case 22:
			parseDoctorResult(url, data);
			break;
		case 23:
			parseTopicPosts(data, url);
			break;
		default:
			break;
		}
		// Every page load, for either page kind, is followed by a share-image request, whose reply
		// arrives as code 9.
		if (actType == 23
				|| actType == 22) {
			requestShare();
		}
	}

	@Override
	protected void onErrorCode(int type, int code) {
		super.onErrorCode(type, code);
		// A failed flower reverts its display. A failed page load stops the indicators, and only
		// when no topic has ever loaded does the full-screen error with its retry replace the
		// content.
		switch (type) {
		case 1:
			updateFlowerState(false);
			break;
		case 22:
		case 23:
			listView.showHeadRefersh();
			listView.hideHeadRefersh();
			finishLoading();
			if (topicItem == null) {
				showErrorViewIn(contentFrame, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showLoadingIn(contentFrame);
						loadTopic(true);
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * On success, the counts are redrawn and the current user's avatar is added to the topic's
	 * flower users, but only when a user id above 0 is present.
	 */
	private void updateFlowerState(boolean success) {
		if (success) {
			updateFlowerView();
			UserInfoVO userInfoVO = new UserInfoVO();
			UserInfoVO user_info_vo = MyApplication.getInstance().getUserInfo();
			if (user_info_vo.user_id > 0) {
				userInfoVO.user_id = user_info_vo.user_id;
				userInfoVO.avatar100 = user_info_vo.avatar100;
				topicPresenter.addFlowerUser(userInfoVO);
			}
		} else {
			topicPresenter.addFlowerUser((UserInfoVO) null);
		}
	}

	/**
	 * Sets the post to scroll to and reloads with clearData, so the server can return the page
	 * holding that post.
	 */
	public void loadPostAt(int flor, boolean fullLoad) {
		targetPostId = flor;
		showLoading(true);
		loadData(false, true, false, fullLoad);
	}

	/**
	 * Checks run in order: login, nickname, then the post ban. The ban dialog appears only once a
	 * topic has loaded.
	 */
	public void reply(View v) {
		if (!checkLogin()) {
			return;
		}
		if (!checkNicknameWithDialog()) {
			return;
		}
		if (isNotAllowedToPost() && topicItem != null) {
			BanDialog.showBanDialog(this, topicItem.ban_tips,
					topicItem.appeal_url);
			return;
		}
		onNewReplyClick(v);
	}

	/**
	 * Opens the reply composer for doctor pages (code 5 with the doctor) or hospital pages (code 6
	 * with the hospital). Request code 5 brings the result back to onActivityResult to reload.
	 */
	public void onNewReplyClick(View v) {
		Intent i = null;
		if (pageType == 2) {
			if (!checkLogin()) {
				return;
			}
			if (doctor == null) {
				return;
			}
			i = new Intent();
			i.setClass(this, CreateTopicInputActivity.class);
			i.putExtra("dvo", doctor);
			i.putExtra("fromType", 5);
			i.putExtra("postId", 0);
			i.putExtra("city_code", topicId);
			i.putExtra("userName", "");
		} else if (pageType == 3
				|| pageType == 4) {
			if (!checkLogin()) {
				return;
			}
			if (hospital == null) {
				return;
			}
			i = new Intent();
			i.setClass(this, CreateTopicInputActivity.class);
			i.putExtra("hvo", hospital);
			i.putExtra("fromType", 6);
			i.putExtra("postId", 0);
			i.putExtra("topicId", topicId);
			i.putExtra("userName", "");
		}
		startActivityForResult(i, 5);
		overridePendingTransition(R.anim.in_from_dowm, R.anim.out_to_up);
	}

	/**
	 * Replies to a row. Hospital pages key the reply by the row's postId, doctor pages by its
	 * commentId; other page types do nothing.
	 */
	private void replyToComment(int pos, CommonComment item) {
		if (!checkLogin()) {
			return;
		}
		if (isNotAllowedToPost() && topicItem != null) {
			BanDialog.showBanDialog(this, topicItem.ban_tips,
					topicItem.appeal_url);
			return;
		}
		Intent i = new Intent();
		if (pageType == 3
				|| pageType == 4) {
			i.setClass(this, CreateTopicInputActivity.class);
			i.putExtra("hvo", hospital);
			i.putExtra("fromType", 6);
			i.putExtra("topicId", topicId);
			i.putExtra("userName", item.userName);
			i.putExtra("postId", item.postId);
			startActivityForResult(i, 5);
		} else if (pageType == 2) {
			i.setClass(this, CreateTopicInputActivity.class);
			i.putExtra("dvo", doctor);
			i.putExtra("fromType", 5);
			i.putExtra("postId", item.commentId);
			i.putExtra("city_code", topicId);
			i.putExtra("userName", item == null ? doctor.user_name
					: item.userName);
			startActivityForResult(i, 5);
		}
	}

	/**
	 * True both when no topic has loaded yet and when the topic says posting is not allowed.
	 */
	private boolean isNotAllowedToPost() {
		return topicItem == null || (topicItem != null && !topicItem.can_post);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1002) {
			if (resultCode == RESULT_OK) {
				// 设置昵称后重新点赞
				loadPost(pendingPosition, true);
			} else {
				// Code 1002 returns from the nickname screen that parseTopicResult opens. On OK
				// the same flower is retried; otherwise a topic flower (pendingPosition -1) is
				// reverted.
				if (pendingPosition == -1) {// 之前是点击的“话题”，更新显示图标即可
					topicItem.is_flowered = false;
					updateFlowerState(false);
				}
			}
		} else if (requestCode == 6 && data != null) {
			showDefaultLoading();
			targetPostId = data.getIntExtra("post_id", 0);
			// Converts the returned post id into a page number. Post 45 gives 45/20 = 2; 2 % 20 is
			// not 0, so page becomes 3.
			page = targetPostId / 20;
			if (page % 20 != 0) {
				page++;
			}
			loadData(false, true, false, false);
		} else if (requestCode == 4 && data != null) {
			showDefaultLoading();
			page = 1;
			loadData(false, true, false, false);
		} else if (requestCode == 5 && data != null) {
			// After a reply, the doctor page reloads page 1. Topic pages reload and jump to the
			// new post only while the list holds page 1 with fewer than 20 comments.
			if (pageType == 2) {
				showDefaultLoading();
				page = 1;
				loadData(false, true, false, false);
			} else if (page == 1 && commentList.size() < 20) {
				showDefaultLoading();
				targetPostId = data.getIntExtra("post_id", 0);
				// 该跳转该定位了
				page = 1;
				loadData(false, true, false, false);
			}
		} else if (requestCode == 1551) {
			if (topicPresenter != null) {
				topicPresenter.restoreVideo();
			}
		} else if (requestCode == 1799) {
			if (resultCode == RESULT_OK) {
				// Code 1799 follows the topic author once the prerequisite screen returns OK.
				requestFollow(topicItem.user_id);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);

		// 记录当前浏览到的帖子位置
		int firstVisibleItem = this.listView.getFirstVisiblePosition() - 2;
		// Saves the postId at the first visible row under the topic id, skipping two header
		// positions: first visible position 5 maps to commentList index 3. Header or footer
		// positions save "0".
		if (firstVisibleItem >= 0 && firstVisibleItem < commentList.size()) {
			CacheUtils.putString(
					"" + getIntent().getStringExtra("topicId"),
					commentList.get(firstVisibleItem).postId + "");
		} else {
			CacheUtils.putString("" + getIntent().getStringExtra("topicId"), "0");
		}
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_more:
			showMoreMenu(1, true);
			LogMetricsUtils.trackTopicDetailMore(this, pageName);
			break;
		case R.id.iv_flower:
			// 点赞
			if (rejectSelfFlower()) {
				// rejectSelfFlower is the base class's check; when it returns true, no flower
				// request is sent.
				break;
			}
			flowerPost(true);
			break;
		case R.id.iv_collect:
			// 收藏
			if (topicItem == null) {
				break;
			}
			// Collect toggles: an already favorited topic (is_fav 1) is unfavorited, anything else
			// is favorited.
			if (topicItem.is_fav == 1) {
				removeFavorite();
			} else {
				// 收藏
				doFavClick(null);
			}
			break;
		case R.id.iv_share:
			showMoreMenu(3, false);
			LogMetricsUtils.trackTopicDetailBottomShare(this, pageName);
			break;
		default:
			break;
		}
	}

	/**
	 * The doctor page's more button opens the doctor's info page. Hospital pages open the share
	 * sheet, adding delete (op 202) when needExtra is set and the topic allows deletion. Other
	 * page types do nothing.
	 */
	private void showMoreMenu(int actionType, boolean needExtra) {
		if (pageType == 2) {
			Intent intent = new Intent(this, DoctorInfoActivity.class);
			intent.putExtra("dvo", doctor);
			startActivity(intent);
		} else if (pageType == 3
				|| pageType == 4) {
			if (topicItem == null) {
				return;
			}
			if (needExtra) {
				List<Integer> extraOps = new ArrayList<Integer>();
				if (topicItem.can_delete) {
					extraOps.add(Integer.valueOf(202));
				}
				showShareMenu(extraOps, actionType);
			} else {
				showShareMenu(null, actionType);
			}
		}
	}

	/**
	 * Position -1 makes loadPost flower the topic itself.
	 */
	public void flowerPost(boolean showWaitingDialog) {
		loadPost(-1, showWaitingDialog);
	}

	private void showShareMenu(List<Integer> extraOps, int actionType) {
		if (topicItem != null) {
			if (shareItems == null) {
				shareItems = new ArrayList<ExtraOpItem>();
			} else {
				shareItems.clear();
			}
			// Copy-link is inserted first, and only when the topic has a share URL; extra
			// operations follow in the order given.
			if (!TextUtils.isEmpty(topicItem.share_url)) {
				shareItems.add(0, ExtraOpItems.createCopyLinkItem());
			}
			if (extraOps != null) {
				if (extraOps != null && extraOps.size() > 0) {
					for (Integer op : extraOps) {
						shareItems.add(ExtraOpItems.createOperationItem(op));
					}
				}
			}
			if (topicItem != null) {
				String share_title = "";
				String tag = "【%s 分享自 @示例社区微博 】";
                String share_url =" http://www.forum.example/"+hospital.circle_id+"/"+topicId;
				// The share title is the first text block, cut to leave room for the link and tag:
				// with a 40-character link and a 20-character tag it keeps at most 140 - 40 - 20 -
				// 10 = 70 characters.
				if (topicItem.contentItemList.size() > 0) {
					int len = topicItem.contentItemList.size();
					for (int i = 0; i < len; i++) {
						TopicContentItemVO tcio = topicItem.contentItemList
								.get(i);
						if (tcio.type.equals("text")) {
							share_title = tcio.data.substring(
									0,
									Math.min(140 - share_url.length() - tag.length()
											- 10, tcio.data.length()));
							break;
						}
					}
				}
                String share_subtitle = share_title;
				// Falls back to the default share image when the share-image request has not
				// filled shareImageUrl.
				if (TextUtils.isEmpty(shareImageUrl)) {
					shareImageUrl = ShareSDKParam.DEFAULT_SHARE_IMAGE_URL;
				}
				ShareHelper.shareRaw(this, String.format("【%s 分享自 @示例社区微博 】", topicItem.title) + topicItem.share_url, share_title, share_subtitle, topicItem.share_url, shareImageUrl, ShareMetrics.createShareListener(pageName, "" +topicItem._id,actionType )
								, shareItems,
						new ShareClickListener() {
							@Override
							public void onClick(View view, Object onClickTag) {
								// The clicked item's tag holds its type; 4100 opens the delete
								// flow.
								int dialogItemType = (Integer) onClickTag;
								switch (dialogItemType) {
								case 4100:
									showDeleteDialog();
									LogMetricsUtils.trackTopicDetailMoreDelete(TopicDetailListActivity.this,
											topicItem.topic_id);
									break;
								default:
									break;
								}
							}
						});
			}
		}
	}

	private void showDeleteDialog() {
		// The author deletes after a confirmation, with an empty reason. Anyone else picks a
		// reason from a dialog, and the reason is read from the clicked view's tag.
		if (getApp().getUserInfo().user_id == topicItem.user_id) {
			DialogUtils.showConfirmDialog(
					TopicDetailListActivity.this,
					"删除话题之后无法找回了哦~确定要删除吗？",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showDefaultLoading();
							deleteTopic("");
						}
					});
		} else {
			// Stored in a field so the inner listener can dismiss the dialog it belongs to.
			dialog = DialogUtils.showDeleteReasonDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					showDefaultLoading();
					deleteTopic((String) view.getTag());
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		topicPresenter.stopVideo();
		// Opened from a push, the main screen is started with clear-top first, so leaving this
		// page lands there.
		if (fromPush) {
			Intent i = new Intent(getApplicationContext(),
					MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		// Always returns the loaded topic (possibly null) with RESULT_OK, so the caller can
		// refresh its copy.
		Intent i = new Intent();
		i.putExtra("data", topicItem);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 请求分享图片
	 */
	public void requestShare() {
		// Asks for the topic's share image; post_id "0" refers to the topic itself. Skipped until
		// a topic has loaded.
		if (topicItem != null) {
			BaseRequestProxy request = new BaseRequestProxy(this);
			BaseResult object = new BaseResult();
			Bundle bundle = new Bundle();
			bundle.putString("post_id", "0");
			bundle.putString("topic_id", topicId);
			String url = channel + ApiUrls.circleTopicShareUrl;
			Handler handler = getDefaultHandler();
			request.setAttachAuthId(false);
			request.requestGet(url, 9,
					bundle, object, handler);
		}
	}

	/**
	 * 取消收藏
	 */
	public void removeFavorite() {
		// Both favoriting and unfavoriting raise the same stored click counter before sending; the
		// reply is code 3.
		if (checkLogin()) {
			AppPreferences
					.saveTopicDetailsFavTimes(
							this,
							AppPreferences.getTopicDetailsFavTimes(this) + 1);
			BaseRequestProxy request = new BaseRequestProxy(this);
			BaseResult object = new BaseResult();
			Bundle bundle = new Bundle();
			bundle.putString("is_circle", "1");
			bundle.putString("topic_id", topicId);
			String url = channel + ApiUrls.removeFavUrl;
			showDefaultLoading();
			Handler handler = getDefaultHandler();
			request.setAttachAuthId(false);
			request.requestPost(url, 3, bundle,
					object, handler);
		}
	}

	/**
	 * 收藏
	 *
	 * @param v
	 */
	public void doFavClick(View v) {
		// Sends the favorite with the hospital's circle id; the reply is code 2 and updates the
		// counts locally.
		if (checkLogin()) {
			AppPreferences
					.saveTopicDetailsFavTimes(
							this,
							AppPreferences.getTopicDetailsFavTimes(this) + 1);
			showDefaultLoading();
			BaseRequestProxy request = new BaseRequestProxy(this);
			BaseResult object = new BaseResult();
			Bundle bundle = new Bundle();
			bundle.putString("circle_id", hospital.circle_id);
			bundle.putString("topic_id", topicId);
			String url = channel + ApiUrls.circleTopicFavUrl;
			Handler handler = getDefaultHandler();
			request.setAttachAuthId(false);
			request.requestPost(url, 2, bundle,
					object, handler);
		}
	}

	/**
	 * 点赞某贴,-1表示对话题点赞
	 *
	 * @param pos
	 */
	public void loadPost(int pos, boolean showWaitingDialog) {
		// pendingPosition is stored before the login check so a retry after setting a nickname can
		// reuse it. The request is sent only when a hospital object exists, so doctor pages send
		// no flower request.
		this.pendingPosition = pos;
		if (checkLogin()) {
			if (showWaitingDialog) {
				showDefaultLoading();
			}
			BaseRequestProxy request = new BaseRequestProxy(this);
			BaseResult object = new BaseResult();
			Bundle bundle = new Bundle();
			if (hospital != null) {
				bundle.putString("topic_id", topicId);
				if (pos == -1) {
					bundle.putString("post_id", "0");
				} else {
					// pos indexes commentList directly; position is sent too.
					bundle.putString("post_id", "" + commentList.get(pos).postId);
				}
				bundle.putString("circle_id", hospital.circle_id);
				bundle.putString("position", "" + pos);
				String url = channel + ApiUrls.circleFlowersUrl;
				Handler handler = getDefaultHandler();
				request.setAttachAuthId(false);
				request.requestPost(url, 1,
						bundle, object, handler);
			}
		}
	}

	/**
	 * Plain load without a paging direction.
	 */
	private void loadData(boolean insertBefore, boolean clearDataList,
                          boolean searchLastPostId, boolean pre) {
		loadDataWithDirection(insertBefore, clearDataList, searchLastPostId,
				pre, false, null);
	}

	private void loadDataWithDirection(boolean insertBefore,
                                       boolean clearDataList, boolean searchLastPostId, boolean pre,
                                       boolean direction, String value) {
		// Hospital pages request code 23 posts, the doctor page code 22 comments, and other page
		// types send nothing. The insertBefore, clearData and last_post_id markers ride in the
		// query so parseTopicPosts can read them back from the URL it receives.
		if (pageType == 3
				|| pageType == 4) {
			if (hospital != null) {
				BaseRequestProxy request = new BaseRequestProxy(this);
				BaseResult object = new BaseResult();
				Bundle bundle = new Bundle();
				bundle.putString("page", String.valueOf(page));
				if (!TextUtils.isEmpty(hospital.circle_id)) {
					bundle.putString("circle_id", hospital.circle_id);
				}
				String id = getIntent().getStringExtra("topicId");
				if (!TextUtils.isEmpty(actionId)) {
					bundle.putString("action_id", actionId);
				}
				bundle.putString("topic_id", id);
				if (targetPostId > 0) {
					bundle.putString("post_id", "" + targetPostId);
				}
				if (insertBefore) {
					bundle.putString("insertBefore", "1");
				}
				// clearData is sent only when rows are already shown; the top refresh indicator
				// shows while the list is replaced.
				if (clearDataList && commentList.size() > 0) {
					bundle.putString("clearData", "1");
					listView.showHeadRefersh();
				}
				if (!TextUtils.isEmpty(fromParam)) {
					bundle.putString("_from_", fromParam);
				}

				// A home entry overrides any _from_ value from the intent.
				if (fromHome) {
					bundle.putString("_from_", "home");
				}
				if (searchLastPostId) {
					bundle.putString("last_post_id", "" + lastPostId);
				}
				String url = channel + ApiUrls.circleTopicInfoUrl;
				Handler handler = getDefaultHandler();
				request.setAttachAuthId(false);
				request.requestGet(url,
						23, bundle,
						object, handler);
			}
		} else if (pageType == 2) {
			if (doctor != null) {
				BaseRequestProxy request = new BaseRequestProxy(this);
				BaseResult object = new BaseResult();
				Bundle bundle = new Bundle();
				bundle.putString("page", String.valueOf(page));
				if (!TextUtils.isEmpty(actionId)) {
					bundle.putString("action_id", actionId);
				}
				if (!TextUtils.isEmpty(fromParam)) {
					bundle.putString("_from_", fromParam);
				}
				if (fromHome) {
					bundle.putString("_from_", "home");
				}
				bundle.putString("id", "" + doctor.user_id);
				String url = channel + ApiUrls.doctorCommentsUrl;
				Handler handler = getDefaultHandler();
				request.setAttachAuthId(false);
				request.requestGet(
						url,
						22,
						bundle,object, handler);
			}
		}
	}

	/**
	 * 删除贴子
	 *
	 * @param reason
	 */
	public void deleteTopic(String reason) {
		// Deletes the topic itself (post_id "0") in its circle; the reply is code 11.
		if (checkLogin()) {
			BaseRequestProxy request = new BaseRequestProxy(this);
			BaseResult object = new BaseResult();
			Bundle bundle = new Bundle();
			Handler handler = getDefaultHandler();
			request.setAttachAuthId(false);
			bundle.putString("circle_id", hospital.circle_id);
			bundle.putString("topic_id", topicId);
			bundle.putString("post_id", "0");
			String url = channel + ApiUrls.circleTopicDelUrl;
			request.requestPost(url, 11,
					bundle, object, handler);
		}
	}

	public void requestFollow(long userId) {
		// Logs the follow against the topic's author when a topic has loaded, then follows the
		// given user; the reply is code 10.
		if (topicItem != null) {
			LogMetricsUtils.trackTopicDetailFollowAuthor(TopicDetailListActivity.this,
					topicItem.topic_id + "", topicItem.user_id);
		}
		showDefaultLoading();
		BaseRequestProxy request = new BaseRequestProxy(this);
		BaseResult object = new BaseResult();
		Bundle bundle = new Bundle();
		bundle.putString("who", String.valueOf(userId));
		String url = channel + ApiUrls.followSetUrl;
		Handler handler = getDefaultHandler();
		request.setAttachAuthId(false);
		request.requestPost(url, 10, bundle,
				object, handler);
	}

	/**
	 * The count is hidden at 0 or below and shown as "9999+" from 10000 up; a flowered topic has
	 * its button disabled so it cannot be flowered twice.
	 */
	private void updateFlowerView() {
		if (topicItem.flowers <= 0) {
			flowerCountText.setVisibility(View.GONE);
		} else {
			flowerCountText.setVisibility(View.VISIBLE);
		}
		if (topicItem.flowers >= 10000) {
			flowerCountText.setText("9999+");
		} else {
			flowerCountText.setText(topicItem.flowers + "");
		}
		if (topicItem.is_flowered) {
			flowerButton.setSelected(true);
			flowerButton.setEnabled(false);
			flowerCountText.setTextColor(Color.parseColor("#FF7E6D"));
		} else {
			flowerButton.setSelected(false);
			flowerButton.setEnabled(true);
			flowerCountText.setTextColor(Color.parseColor("#444444"));
		}
	}

	/**
	 * Same display rules as the flower count, except the count is hidden only at exactly 0; the
	 * button stays enabled so favoriting can be undone.
	 */
	private void updateFavView() {
		if (topicItem.favs == 0) {
			collectCountText.setVisibility(View.GONE);
		} else {
			collectCountText.setVisibility(View.VISIBLE);
		}
		if (topicItem.favs >= 10000) {
			collectCountText.setText("9999+");
		} else {
			collectCountText.setText(topicItem.favs + "");
		}
		if (topicItem.is_fav == 1) {
			collectButton.setSelected(true);
			collectCountText.setTextColor(Color.parseColor("#FF7E6D"));
		} else {
			collectButton.setSelected(false);
			collectCountText.setTextColor(Color.parseColor("#444444"));
		}
	}

	/**
	 * Flower reply. An empty username sends the user to set one (code 1002). Otherwise the post_id
	 * in the request URL picks the target: 0 marks the topic, and any other id marks the matching
	 * comment, adding one to its count.
	 */
	private void parseTopicResult(String data, String url) {
		// 赞
		try {
			JSONObject json = new JSONObject(data);
			if (json.getBoolean("success")) {
				boolean empty_username = json.optBoolean("empty_username", false);
				if (empty_username) {
					ActivitySetName.startForResult(this,
							1002);
				} else {
					showToast(json.getString("message"));
					int post_id = getIntQueryParam(url, "post_id");
					if (post_id == 0 && json.optBoolean("success")) {
						topicItem.is_flowered = true;
						topicItem.flowers++;
						updateFlowerState(true);
					} else {
						int size = commentList.size();
						for (int i = 0; i < size; i++) {
							CommonComment item = commentList.get(i);
							if (item.postId == post_id
									&& json.optBoolean("success")) {
								item.is_flowered = true;
								item.flowers++;
								commentAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}
			} else {
				updateFlowerState(false);
				showToast(json.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseTopicPosts(String jsonStr, String url) {
		try {
			// This local page is the page requested, read from the URL; the field this.page is set
			// later from the page the server returned.
			int page = getIntQueryParam(url, "page");
			scrollToIndex = -1;
			JSONObject json = new JSONObject(jsonStr);
			if (json.getBoolean("success")) {
				JSONObject jsonData = json.getJSONObject("data");
				String circle_id = jsonData.optString("circle_id");
				// The circle id from the response replaces the hospital's, and later flower,
				// favorite and delete requests send it.
				hospital.circle_id = circle_id;
				boolean needClearDataList = url.contains("clearData");
				if (needClearDataList) {
					commentList.clear();
					// 释放顶部视图
					// 请求加载的不是第一页才释放顶部视图
					if (page != 1) {
						// When the list is replaced with a page other than 1, the topic body is
						// hidden, because the list no longer starts at the topic.
						if (jsonData.getInt("page") != 1) {
							hideHeaderMain();
						}
					}
				}
				if (commentList.size() > 0) {
					CommonComment comment = commentList.get(0);
					if (comment != null && comment.in_page_count != 1) {
						hideHeaderMain();
					}
				}
				// A requested page of 1 or below, other than -1, shows the topic body.
				if ((page <= 1 && page != -1)) {
					showHeaderMain();
				}
				listView.hideHeadRefersh();
				if (jsonData.has("is_more")) {
					hasMore = jsonData.getBoolean("is_more");
				}
				// A fresh topic object is built from every posts response, replacing the previous
				// one.
				topicItem = new TopicItemVO();
				topicItem.is_del = jsonData.optBoolean("is_del");
				// A deleted topic shows the not-found layout and closes after 3 seconds, returning
				// before the list is touched.
				if (topicItem.is_del) {
					findViewById(R.id.topic_not_exist_layout).setVisibility(
							View.VISIBLE);
					moreButton.setVisibility(View.GONE);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							finish();
						}
					}, 3000);
					return;
				} else {
					findViewById(R.id.topic_not_exist_layout).setVisibility(
							View.GONE);
				}
				this.page = jsonData.getInt("page");
				TopicJsonParser.fillMainTopic(jsonData, topicItem);
				if (topicItem.is_fav == 1) {
					collectButton.setSelected(true);
				} else {
					collectButton.setSelected(false);
				}
				if (topicItem.is_flowered) {
					flowerButton.setSelected(true);
					flowerButton.setEnabled(false);
				} else {
					flowerButton.setSelected(false);
					flowerButton.setEnabled(true);
				}
				topicPresenter.bindTopicItem(topicItem, headView);
				// 加帖子评论头
				if (topicItem != null) {
					headerHelper.refreshHeader(topicItem.max_post_id);
				} else {
					headerHelper.refreshHeader(0);
				}
				// 处理加载完成返回的数据
				boolean insertBefore = url.contains("insertBefore");
				JSONArray jsonPost = jsonData.getJSONArray("posts");
				int len = jsonPost.length();
				LinkedList<CommonComment> tempList = null;
				// Posts for a backward load are gathered apart and prepended as one block, so they
				// stay in server order ahead of the current rows.
				if (insertBefore) {
					tempList = new LinkedList<CommonComment>();
				}
				for (int i = 0; i < len; i++) {
					JSONObject postItem = jsonPost.getJSONObject(i);
					CommonComment tiv = new CommonComment();
					// Paging reads each comment's page: the first comment's page drives loading
					// backward, the last comment's page loading forward.
					tiv.in_page_count = jsonData.getInt("page");// 每个帖子标记它所在的页数
					tiv.is_flowered = postItem.optBoolean("is_flowered");
					tiv.flowers = postItem.getInt("flowers");
					tiv.postId = postItem.getInt("post_id");
					tiv.manager_info = postItem.optString("manager_info");
					// One is added to the post's index in this response. If the target is the
					// third post (i = 2), scrollToIndex is 3.
					if (targetPostId > 0 && targetPostId == tiv.postId) {
						scrollToIndex = i + 1;
					}
					tiv.quote.status = postItem.optInt("quote_status");
					tiv.quote.postId = postItem.optInt("quote_post_id");
					tiv.quote.text = postItem.optString("quote_text");
					tiv.quote.userName = postItem.optString("quote_user_name");
					tiv.time = postItem.getString("time_str");
					tiv.userId = postItem.getInt("user_id");
					tiv.userName = postItem.getString("user_name");
					tiv.avatar = UserInfoParser.pickAvatar100(postItem.optJSONObject("avatar"));
					JSONArray jsonContent = postItem.getJSONArray("content");
					int lens = jsonContent.length();
					for (int j = 0; j < lens; j++) {
						JSONObject jsonItem = jsonContent.getJSONObject(j);
						CommonCommentContent content = new CommonCommentContent();
						content.type = jsonItem.getString("type");
						content.data = jsonItem.getString("data");
						if (content.type.equals("image")) {
							content.bigImgUrl = jsonItem.getString("src");
							content.thumbUrl = jsonItem.getString("thumb");
							content.thumbWidth = jsonItem.getInt("thumb_width");
							content.thumbHeight = jsonItem.getInt("thumb_height");
						}
						if (content.type.equals("link")) {
							content.linkTitle = jsonItem.optString("text");
						}
						tiv.contents.add(content);
					}
					// A post is skipped when a row already shown, or already gathered for
					// prepending, has the same non-null target_url.
					if (!insertBefore) {
						boolean canAdd = true;
						for (CommonComment item : commentList) {
							if (item.target_url != null && item.target_url.equals(tiv.target_url)) {
								canAdd = false;
								break;
							}
						}
						if (canAdd) {
							commentList.add(tiv);
						}
					} else {
						boolean canAdd = true;
						for (CommonComment item : tempList) {
							if (item.target_url != null && item.target_url.equals(tiv.target_url)) {
								canAdd = false;
								break;
							}
						}
						if (canAdd) {
							tempList.add(tiv);
						}
					}
				}
				// When jumping to a post, the topic body is hidden unless the first row is on page
				// 1.
				if (targetPostId > 0 && commentList.size() > 0) {
					CommonComment comment = commentList.get(0);
					if (comment != null && comment.in_page_count != 1) {
						hideHeaderMain();
					}
				}
				int index = 0;
				int top = 0;
				if (listView.getChildAt(1) != null) {
					top = listView.getChildAt(1).getTop();
				}
				if (insertBefore) {
					commentList.addAll(0, tempList);
					insertedCount = tempList.size();
					// Keeps the rows in view steady after prepending: with first visible position
					// 4 and 20 posts inserted, the list moves to 26, offset by the old first
					// child's top plus 60dp.
					index = listView.getFirstVisiblePosition()
							+ insertedCount + 2;
					View v = listView.getChildAt(0);
					if (v == null) {
						top = 0;
					} else {
						top = v.getTop() + DensityUtil2
								.dip2px(this, 60);
					}
				}
				commentAdapter.notifyDataSetChanged();
				if (!hasMore) {
					listView.setFooterHintText("已是最新数据");
				}
				finishLoading();
				if (insertBefore) {
					listView.setSelectionFromTop(index, top);
				}
				// A requested page of -1 scrolls to the end of the list.
				if (page == -1) {
					scrollToIndex = commentList.size();
				}
				// A short first page loaded with no target and no last_post_id scrolls back to the
				// top.
				if (page == 1 && commentList.size() <= 20
						&& targetPostId <= 0 && !url.contains("last_post_id")) {
					scrollToIndex = 0;
				}
			} else {
				showToast(json.getString("message"));
			}

			// 滑动至scrollToIndex
			if (scrollToIndex >= 0) {
				// After the scroll, the target is cleared so later pages do not jump again.
				listView.setSelectionFromTop(scrollToIndex, 0);
				targetPostId = 0;
			}
			if (targetPostId > 0) {
				targetPostId = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Doctor comments reply (code 22). Returns from a successful reply update the shared doctor
	 * object in place and rebind the header.
	 */
	private void parseDoctorResult(String url, String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json.optBoolean("success")) {
				showHeaderMain();
				if (json.has("is_more")) {
					hasMore = json.optBoolean("is_more");
				}
				JSONObject doctorJson = json.optJSONObject("doctor");
				if (doctorJson != null) {
					doctor.user_id = doctorJson.optInt("_id");
					doctor.user_name = doctorJson.optString("name");
					doctor.skill = doctorJson.optString("specialize");
					doctor.title = doctorJson.optString("title");
					doctor.faculty = doctorJson.optString("faculty");
					if (doctorJson.has("avatar")) {
						doctor.avatar100 = UserInfoParser.pickAvatar100(doctorJson.optJSONObject("avatar"));
					}
					if (headView != null) {
						topicPresenter.bindDoctor(doctor, headView);
					}
				}
				// The first page, read from the URL, replaces the doctor comments; any other
				// page appends to them.
				if (getIntQueryParam(url, "page") == 1) {
					commentList.clear();
				}
				// Comments are parsed with the current page field and appended after any clearing.
				commentList.addAll(TopicJsonParser.parseCommentPage(json, page));
				commentAdapter.notifyDataSetChanged();
				finishLoading();
			} else {
				showToast(json.optString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseShareImage(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json.getBoolean("success")) {
				// Stored for showShareMenu, which uses it as the share image.
				shareImageUrl = json.getString("data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseDeleteResult(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json.getBoolean("success")) {
				Log.e("TopicDetailListActivity", "删除主题成功");
				showToast("删除成功");
				// The list-refresh broadcast goes out before the page closes.
				sendBroadcast(new Intent("REFRSH_TOPIC_LIST"));
				finish();
			} else {
				showToast(json.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseFavResult(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json.getBoolean("success")) {
				showToast("收藏成功");
				topicItem.is_fav = 1;
				// Counts change locally, without refetching the topic.
				topicItem.favs++;
				updateFavView();
			} else {
				showToast(json.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseCancelFavResult(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json.getBoolean("success")) {
				showToast("已取消收藏");
				// Unfavoriting also sends the list-refresh broadcast, unlike favoriting.
				sendBroadcast(new Intent("REFRSH_TOPIC_LIST"));
				topicItem.is_fav = 0;
				topicItem.favs--;
				updateFavView();
			} else {
				showToast(json.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseFollowResult(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			boolean success;
			// A reply without a success key counts as failure; a failure toast shows only when the
			// server sent a message.
			if (!jsonObject.has("success")) {
				success = false;
			} else {
				success = jsonObject.optBoolean("success", false);
			}
			if (success) {
				showToast("关注成功");
				topicItem.is_followed = true;
				if (topicItem != null) {
					// The event reaches this activity's onEvent as well, so the header's follow
					// state updates through the same path as on other screens.
					FollowEvent followEvent = new FollowEvent();
					followEvent.user_id = topicItem.user_id;
					followEvent.is_followed = topicItem.is_followed;
					EventBus.getDefault().post(followEvent);
				}
			} else {
				String message = jsonObject.optString("message");
				if (!TextUtils.isEmpty(message)) {
					showToast(message);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing until a topic has loaded. A topic with posts (max_post_id above 0) removes the
	 * no-reply placeholder footer and shows the load footer. Otherwise the placeholder is added
	 * once, found again by its "no_reply" tag so it is never duplicated, and the load footer is
	 * hidden.
	 */
	public void updateNoReplyView() {
		if (topicItem != null) {
			if (topicItem.max_post_id > 0) {
				View view = listView.findViewWithTag("no_reply");
				if (view != null) {
					view.findViewById(R.id.ll_no_reply).setVisibility(View.GONE);
					listView.removeFooterView(view);
				}
				listView.mFooterView.show();
			} else {
				// 不展示底部的视图，展示"无数据的视图"--没有评论数
				View view = listView.findViewWithTag("no_reply");
				if (view == null) {
					View view_no_reply = LayoutInflater.from(this).inflate(
							R.layout.topic_detail_no_reply, null);
					view_no_reply.setTag("no_reply");
					listView.addFooterView(view_no_reply);
				}
				listView.mFooterView.hide();
			}
		}
	}

	/**
	 * Delivered on the main thread, so the binder can update views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(FollowEvent followEvent) {
		topicPresenter.updateFollowState(followEvent.user_id,
				followEvent.is_followed);
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every connectivity change goes to the topic binder.
			if (topicPresenter != null) {
				topicPresenter.onNetworkChanged();
			}
		}
	};

	@Override
	protected TopicItemVO getTopicItem() {
		return topicItem;
	}

	Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
}
