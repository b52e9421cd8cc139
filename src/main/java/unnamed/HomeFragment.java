/*
 * Drives the home tab: it inflates a list whose header holds a stack of section views (baby
 * status, banner, notices, tools, prenatal-check block and others), followed by a headline title
 * row that sits above a feed owned by HeadLineFragment. loadData first binds the cached home JSON,
 * then requests fresh data; renderHome pushes each payload section into its view and picks the
 * current baby. Click handlers read the homeInfo field when they run, so they follow whatever
 * payload was bound last. Broadcasts, EventCenter observers and an EventBus subscription trigger
 * reloads. Scroll callbacks slide the title bar and move the headline row into a floating
 * container. requestBuilder, headerAdapter and chanjianController are created in loadData, so
 * requestData does nothing before then.
 */
package unnamed;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.BangMessageActivity;
import com.prinodor.mmbang.activity.BlessActivity;
import com.prinodor.mmbang.activity.CreateTopicActivity;
import com.prinodor.mmbang.activity.HospitalListTabActivity;
import com.prinodor.mmbang.activity.MainActivity;
import com.prinodor.mmbang.antenatal.ActivityReportMain;
import com.prinodor.mmbang.bang.activity.BangMapActivity;
import com.prinodor.mmbang.base.BaseConst.DIALOG_STYLE;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.bang.model.GetMyBangRequest;
import com.prinodor.mmbang.business.bang.model.GetMyBangResponse;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.entity.AdVO;
import com.prinodor.mmbang.entity.PhotoModel;
import com.prinodor.mmbang.entity.RedPointTree;
import com.prinodor.mmbang.home.RecordView;
import com.prinodor.mmbang.home.attention.AttentionView;
import com.prinodor.mmbang.home.babystatus.TopBabyStatusView;
import com.prinodor.mmbang.home.chanjian.ChanjianHospitalView;
import com.prinodor.mmbang.home.knowledge.KnowledgeView;
import com.prinodor.mmbang.home.message.NoticeView;
import com.prinodor.mmbang.home.o2o.O2OView;
import com.prinodor.mmbang.home.signin.CheckinView;
import com.prinodor.mmbang.home.titlebar.HomeTitleBarView;
import com.prinodor.mmbang.home.toolbox.ToolboxView;
import com.prinodor.mmbang.home.wenda.WendaView;
import com.prinodor.mmbang.parenting.vo.WeightNoticeStatusChangedEvent;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.utils.PhotoPicker;
import com.prinodor.mmbang.vo.ADItem;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.CompleteChanjianVO;
import com.prinodor.mmbang.vo.HomeInfoNew;
import com.prinodor.mmbang.vo.ItemVO;
import com.prinodor.mmbang.o2o.vo.MoreParams;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.CustomDialog1;
import com.prinodor.mmbang.widget.CustomDialogTools;
import com.prinodor.mmbang.widget.ViewPagerWithIndicator;
import com.prinodor.mmbang.widget.ViewPagerWithIndicator.OnPageSelectListener;
import com.prinodor.mmbang.widget.pulltorefreshview.SecondFloorPullListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as click listener for the new-topics counter and as scroll listener for the headline list;
 * the fragment's lifecycle callbacks decide when data is reloaded, timed and reported.
 */
public class HomeFragment extends BaseLoadingFragment implements OnClickListener, OnScrollListener {

	/**
	 * Read by renderHome after a network bind (not a cache bind); when true, that bind also
	 * reloads the headline feed through refreshBabyData. It is static, so the value is shared by
	 * every instance.
	 */
	public static boolean shouldRefreshOnLoad = true;
	/**
	 * The selected baby, shared statically across instances. buildBabyItems sets it from the
	 * selected item, babySelectCallback sets it on a manual switch, and a login_status_change
	 * broadcast clears it so the next bind picks from the server's selection.
	 */
	public static BabyItemVO currentBaby = null;

	/**
	 * Last parsed home payload, taken from the cache or the network; listeners dereference it at
	 * click time rather than capturing a copy.
	 */
	protected HomeInfoNew homeInfo;

	/**
	 * TitleBar
	 */
	private RelativeLayout titleBarLayout;
	/**
	 * Window Y coordinate of the title bar's bottom edge, measured once after the first layout
	 * with a non-zero height; it stays 0 until then, which makes updateTitleOffset treat the title
	 * as not yet measured.
	 */
	private int titleBarBottom;
	private HomeTitleBarView titleBar;
	/**
	 * HeadView
	 */
	private View headView;
	/**
	 * Created in loadData and released in onDestroy; it caches launch ad images and receives the
	 * baby list on each bind.
	 */
	private HomeAdManager headerAdapter;
	private ViewPagerWithIndicator bannerPager;

	private NoticeView noticeView;
	private WendaView wendaView;
	private ToolboxView toolboxView;
	private View wendaSeparator;
	private O2OView o2oView;
	private AttentionView attentionView;
	private KnowledgeView knowledgeView;

	private TopBabyStatusView babyStatusView;
	private CheckinView checkinView;
	
	private ChanjianHospitalView chanjianHospitalView;
	/**
	 * Assigned in loadData after statusReceiver is registered there, which is why the receiver's
	 * prenatal-check branches null-check it.
	 */
	private ChanjianHospitalLogic chanjianController;

	/**
	 * HeadLineList
	 */
	private HeadLineFragment headlineController;
	/**
	 * Pull-to-refresh list owned by headlineController; its headers are headerContainer followed
	 * by headlineTitleView, added in that order in initViews.
	 */
	private SecondFloorPullListView listView;
	/**
	 * Overlay container that receives headlineView once the list has scrolled far enough, so the
	 * headline row stays pinned at the top.
	 */
	private ViewGroup floatHeader;
	/**
	 * True while headlineView lives in floatHeader; updateHeaderFloat uses it so the view is moved
	 * only when the threshold is crossed, not on every scroll event.
	 */
	private boolean isFloatHeaderShown;
	private RelativeLayout headlineTitleView;
	private ImageView headlineLoadIcon;
	/**
	 * In-list parent of headlineView; the view is put back at child index 1 to restore its
	 * original place among the siblings.
	 */
	private ViewGroup headlineParent;
	private View headlineView;
	private View emptyCommentView;
	/**
	 * The view that started the current feed refresh; it is disabled in refreshFeed and enabled
	 * again when onHeadlineAction reports action 2.
	 */
	private View refreshingView;
	private RelativeLayout headerContainer;
	
	/**
	 * Up to three selectable baby entries, rebuilt in place on each bind; the same list instance
	 * goes to the baby selector dialog and to headerAdapter.
	 */
	List<BabySelectItem> babyItems = null;
	/**
	 * Handles the four actions of the prenatal-check and hospital block: open the plan URL, open
	 * the hospital URL, open the hospital list, or open the report.
	 */
	ChanjianActionListener chanjianListener = new ChanjianActionListener() {

		@Override
		public void onPrimaryAction() {
			// Each URL action is skipped silently when any link in the homeInfo chain is missing
			// or the URL is empty.
			if(homeInfo != null && homeInfo.chanjian != null && homeInfo.chanjian.plan != null && !TextUtils.isEmpty(homeInfo.chanjian.plan.target_url)){
				LogUtil.logError("HomeFragmentNew", "plan target_url : " + homeInfo.chanjian.plan.target_url);
				UrlCtrlUtil.startActivity(activity, homeInfo.chanjian.plan.target_url);
			}
			LogMetricsUtils.reportMetric("home_my_cjreport_click");
		}

		@Override
		public void onSecondaryAction() {
			if(homeInfo != null && homeInfo.chanjian != null && homeInfo.chanjian.hospital != null && !TextUtils.isEmpty(homeInfo.chanjian.hospital.target_url)){
				LogUtil.logError("HomeFragmentNew", "hospital target_url : " + homeInfo.chanjian.hospital.target_url);
				UrlCtrlUtil.startActivity(activity, homeInfo.chanjian.hospital.target_url);
			}
		}

		@Override
		public void onTertiaryAction() {
			Map<String, Object> tags = new HashMap<String, Object>();
			tags.put("page_name", "home");
			tags.put("timespan", System.currentTimeMillis());
			MetricsManager.getInstance().recordClick("set_hospital", tags);
			// Opens the hospital list in mode 1; FLAG_ACTIVITY_CLEAR_TOP reuses an existing
			// instance of that activity in the task instead of stacking a second one.
			startActivity(new Intent(activity, HospitalListTabActivity.class).putExtra("current_mode", 1).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}

		// Prefers the server-provided report URL. Without one, a role 2 user whose show_chanjian
		// is false goes to the intent built by gotoChanjian (nothing happens if it is null), and
		// every other user opens the report screen. userInfo is the value renderHome last read.
		@Override
		public void onQuaternaryAction() {
			LogMetricsUtils.trackChanjianRead("home");
			if (homeInfo.chanjian != null && homeInfo.chanjian.btn_report != null
					&& !TextUtils.isEmpty(homeInfo.chanjian.btn_report.target_url)) {
				UrlCtrlUtil.startActivity(activity, homeInfo.chanjian.btn_report.target_url);
			} else {
				if (userInfo.role == 2 && !userInfo.show_chanjian) {
					Intent i = UrlCtrlUtil.gotoChanjian(activity, null);
					if (i != null) {
						startActivity(i);
					}
				} else {
					ActivityReportMain.start(activity, false);
				}
			}
		}
	};

	private PhotoPicker photoPicker;
	
	/**
	 * Mirrors the last onHiddenChanged value; showBlessDialog defers itself while this is true.
	 */
	private boolean isHidden;
	/**
	 * Set when the bless dialog must appear but could not yet (fragment hidden, or a
	 * bless_status_change arrived); onHiddenChanged retries it, and a successful show clears it.
	 */
	private boolean pendingBlessDialog;
	/**
	 * Picks the bless dialog variant; null means no dialog is due. Every dialog button resets it
	 * to null, so each variant shows once per trigger.
	 */
	private DIALOG_STYLE dialogStyle;

	/**
	 * Copied from currentBaby.type in setupBabyType; it keeps its previous value when no baby is
	 * selected. Values 1, 2 and 3 select the preference marks and the weight-notice schedule, and
	 * the value is also passed to the toolbox and banner tracking.
	 */
	private int babyType;
	private GlobalConfigManager configManager;

	/**
	 * Created on the thread that constructs the fragment; it posts refreshRunnable and
	 * delayedFeedRunnable, and both are removed again on hide, pause or destroy.
	 */
	private Handler handler = new Handler();
	/**
	 * Set by checkRefreshTimeout when the cached data is stale; while set, the request's onStart
	 * shows no loading UI. It is cleared right after the requestHome call in that method.
	 */
	private boolean skipProgress;
	private boolean delayedFeedEnabled;

	/**
	 * Registered for EventCenter event 1521 in onCreate; each notification reloads the home
	 * payload without a progress indicator.
	 */
	private Observer babyChangeObserver = new Observer() {
		@Override
		public void update(Observable observable, Object o) {
			requestHome();
		}
	};

	/**
	 * Registered for EventCenter event 1441 in initViews; each notification refreshes the title
	 * bar badge.
	 */
	private Observer headlineObserver = new Observer() {
		@Override
		public void update(Observable observable, Object o) {
			refreshBadge();
		}
	};

	/**
	 * Posted with a 500 ms delay after a cache bind that asks for the feed cache; it reloads the
	 * feed only when delayedFeedEnabled is true.
	 */
	private Runnable delayedFeedRunnable = new Runnable() {
		@Override
		public void run() {
			if (delayedFeedEnabled) {
				refreshBabyData();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both registrations here are undone in onDestroy; the EventBus registration is what
		// delivers WeightNoticeStatusChangedEvent to onEvent.
		EventCenter.getInstance().registerObserver(1521, babyChangeObserver);
		EventBus.getDefault().register(this);
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		// Inflated with a null parent, so the layout_* attributes of the layout's root element are
		// not applied at inflation time.
		return inflater.inflate(R.layout.fragment_home_new, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only delegates; none of this fragment's fields are saved, so after recreation the data
		// comes back from the cache and the network.
		super.onSaveInstanceState(outState);
	}

	private View topicEditLayout;
	private ImageView editButton;
	private LinearLayout amountLayout;
	private ViewGroup rootLayout;
	@Override
	protected void initViews() {
		rootLayout = (ViewGroup) findView(R.id.layout);
		titleBarLayout = (RelativeLayout) findView(R.id.fragment_home_new_rl_title);
		headerContainer = new RelativeLayout(activity);
		headerContainer.setBackgroundColor(Color.WHITE);

		topicsAmountText = (TextView) findView(R.id.tv_home_newtopics_amount);
		amountLayout = (LinearLayout) findView(R.id.ll_home_newtopics_amount);
		titleBar = (HomeTitleBarView) findView(R.id.fragment_home_new_rl_title);
		// Waits for the first layout pass with a real height, then stores the bottom edge in
		// window coordinates and removes itself, so it runs once. Example: a title bar at window y
		// 50 with height 96 gives titleBarBottom 146.
		titleBar.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int h = titleBar.getHeight();
				if (h != 0) {
					int temp[] = new int[2];
					titleBar.getLocationInWindow(temp);
					System.out.println("temp[1]=" + temp[1] + ", h=" + h);
					titleBarBottom = temp[1] + h;
					LayoutListenerHelper.removeOnGlobalLayoutListener(titleBar.getViewTreeObserver(), this);
				}
			}
		});
		topicEditLayout = findView(R.id.rl_post_topic_edit);
		editButton = (ImageView) findView(R.id.post_topic_edit);
		// Posting needs a login and at least one joined bang. A logged-out user is sent to login
		// and needLoginRefresh is set, so doRefershByMaualLogin fetches the bang list afterwards.
		// With no cached bang list, a dialog offers the bang map. Otherwise topic creation opens
		// with bangId "-1", fromType 0 and topicType 1.
		editButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				BangTracker.trackHomePostExposure();
				if (!MyApplication.getInstance().isLoggedIn()) {
					needLoginRefresh = true;
					activity.goLogin();
				} else {
					List<BangItemVO> myBangList = AppPreferences.loadBangList(activity);
					// A null list and an empty list are treated alike here, while onResume fetches
					// from the network only when the list is null.
					if (myBangList == null || myBangList.size() == 0) {
						new AlertDialog.Builder(activity).setMessage("发帖至少需要加入一个帮，前去加入").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(activity, BangMapActivity.class);
								activity.startActivity(intent);
								dialog.dismiss();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setCancelable(true).create().show();
					} else {
						Intent i = new Intent();
						i.setClass(activity, CreateTopicActivity.class);
						i.putExtra("bangId", "-1");
						i.putExtra("fromType", 0);
						i.putExtra("topicType", 1);
						startActivity(i);
					}
				}
			}
		});

		// Fills headerContainer with the head sections before that container becomes a list header
		// below.
		initHeadView();
		amountLayout.setOnClickListener(this);

		floatHeader = (ViewGroup) findView(R.id.ll_header_float);
		headlineController = new HeadLineFragment(activity, this, findView(R.id.rl_headlne));
		// initListView must run before getListView, because the list comes from the controller.
		headlineController.initListView();
		listView = headlineController.getListView();
		listView.addHeaderView(headerContainer);
		// A ListView header needs AbsListView.LayoutParams; they are applied after the view is
		// added, with full width and wrapped height.
		headerContainer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		headlineController.setScrollListener(this);

		// With a null root the attach flag has no effect, and the inflated row is returned
		// unattached so it can be added as a list header.
		headlineTitleView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.headline_title, null, true);
		TextView tip = (TextView) headlineTitleView.findViewById(R.id.tip);
		headlineController.setTipView(tip);

		headlineLoadIcon = (ImageView) headlineTitleView.findViewById(R.id.iv_headline_title_load);
		emptyCommentView = headlineTitleView.findViewById(R.id.view_header_comment_empty); 
		headlineParent = (ViewGroup) headlineTitleView.findViewById(R.id.parent_header_headline);
		headlineView = headlineTitleView.findViewById(R.id.ll_header_headline);

		View ll_header_headline_without_tip = headlineTitleView.findViewById(R.id.ll_header_headline_without_tip);
		// Makes the empty-comment placeholder as tall as the headline row without its tip, copying
		// the first non-zero measured height once.
		ll_header_headline_without_tip.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int h = ll_header_headline_without_tip.getHeight();
				if (h != 0) {
					ViewGroup.LayoutParams lp = emptyCommentView.getLayoutParams();
					lp.height = h;
					emptyCommentView.setLayoutParams(lp);
					LayoutListenerHelper.removeOnGlobalLayoutListener(ll_header_headline_without_tip.getViewTreeObserver(),
							this);
				}
			}
		});

		// Scrolls the list so the headline row meets the title bar, then reloads the feed. Passing
		// the tapped view disables it until the reload finishes.
		headlineView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				headlineController.scrollToOffset(getHeadlineLocation());
				refreshFeed(view, true);
			}
		});

		// Added after headerContainer, so the headline title sits directly below the head
		// sections.
		listView.addHeaderView(headlineTitleView);
		EventCenter.getInstance().registerObserver(1441, headlineObserver);
	}

	/**
	 * Skips the badge refresh when the application or its red-point tree is not available.
	 */
	private void refreshBadge() {
		MyApplication application = getMyApplication();
		if (application != null) {
			RedPointTree tree = application.redPointTree;
			if (tree != null) {
				titleBar.refreshBadgeView();
			}
		}
	}
	
	/**
	 * Full turn around the view's centre every 800 ms, linear and repeated indefinitely; callers
	 * stop it with clearAnimation.
	 */
	private void startRotateAnimation(ImageView view) {
		if (view != null) {
			RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setFillAfter(true);
			rotateAnimation.setDuration(800);
			view.startAnimation(rotateAnimation);
		}
	}
	/**
	 * At first visible position 2 or more, headlineView moves from its list parent into the
	 * floating container; below that it moves back to index 1. After each move,
	 * updateHeadlineState reapplies the loading-icon state stored in its tag.
	 */
	private void updateHeaderFloat(int firstVisibleItem) {
		if (firstVisibleItem >= 2) {
			if (!isFloatHeaderShown) {
				isFloatHeaderShown = true;
				floatHeader.setVisibility(View.VISIBLE);
				headlineParent.removeView(headlineView);
				floatHeader.addView(headlineView);
				updateHeadlineState();
			}
		} else {
			if (isFloatHeaderShown) {
				isFloatHeaderShown = false;
				floatHeader.setVisibility(View.GONE);
				floatHeader.removeView(headlineView);
				headlineParent.addView(headlineView, 1);
				updateHeadlineState();
			}
		}
	}
	private RecordView recordView;
	/**
	 * Inflates the head layout, finds each section view and wires its listeners, which read
	 * homeInfo only when clicked; headView is added to headerContainer last.
	 */
	private void initHeadView() {
		headView = LayoutInflater.from(activity).inflate(R.layout.include_home_head, null);

		checkinView = (CheckinView) headView.findViewById(R.id.checkin);
		recordView = (RecordView) headView.findViewById(R.id.record_view);
		babyStatusView = (TopBabyStatusView) headView.findViewById(R.id.baby_status);
		babyStatusView.setOnFreeWelfareClickEventListener(new TopBabyStatusView.FreeWelfareClickListener() {
			@Override
			public void onWelfareClick(final int week) {
				// The week is passed through so a confirmed welfare click can record it as the
				// last week shown.
				showWelfareDialog(week);
				LogMetricsUtils.reportMetric("home_free_welfare_icon");
			}
		});
		
		bannerPager = (ViewPagerWithIndicator) headView.findViewById(R.id.include_home_head_vp_adv);
		noticeView = (NoticeView) headView.findViewById(R.id.layout_home_head2_ll_notice);
		noticeView.setOnClosedClickEventHandler(new NoticeClosedListener() {
			@Override
			public void onClosed() {
				// Request type 3 sends the closed-notice action; requestData returns early when
				// the notice view holds no messages.
				requestData(3, null, false);
			}
		});
		wendaView = (WendaView) headView.findViewById(R.id.include_home_head_wenda);
		toolboxView = (ToolboxView) headView.findViewById(R.id.include_home_head2_ll_toolbox);
		toolboxView.setOnToolboxClickListener(new ToolboxClickListener() {
			@Override
			public void onMoreClick() {
				// 更多功能
				if (homeInfo != null && homeInfo.icon != null && homeInfo.icon.more != null && !TextUtils.isEmpty(homeInfo.icon.more.target_url)) {
					UrlCtrlUtil.startActivity(activity, homeInfo.icon.more.target_url);
				}
				LogMetricsUtils.reportMetric("home_more_tools");
			}
		});
		wendaSeparator = headView.findViewById(R.id.wenda_toolbox_seprator);
		
		o2oView = (O2OView) headView.findViewById(R.id.home_block_o2o);
		o2oView.setOnO2OTitleClickListener(new IndexClickListener() {
			@Override
			public void onClick(int position) {
				// Opens the section entrance and records both the tracking click and a metric
				// carrying the tapped position and the entrance's log extra.
				if(homeInfo != null && homeInfo.topic != null && !TextUtils.isEmpty(homeInfo.topic.content.entrance.target_url)){
					UrlCtrlUtil.startActivity(activity, homeInfo.topic.content.entrance.target_url);
					TrackingUtil.trackClick(homeInfo.topic.content.entrance.tracking);
					LogMetricsUtils.trackHomeBanglifeClick(homeInfo.topic.content.entrance.target_url, position, homeInfo.topic.content.entrance.__log_extra__);
				}
			}
		});
		
		attentionView = (AttentionView) headView.findViewById(R.id.include_home_head_ll_attention);
		attentionView.setOnAttentionClickListener(new AttentionClickListener() {
			@Override
			public void onAttentionTitleClick() {
				// The title opens the item's "more" URL and the content opens the item's own URL;
				// each one does nothing when its URL is absent.
				if (homeInfo != null && homeInfo.single_item_section != null && homeInfo.single_item_section.item != null
						&& homeInfo.single_item_section.item.more != null && !TextUtils.isEmpty(homeInfo.single_item_section.item.more.target_url)) {
					UrlCtrlUtil.startActivity(activity, homeInfo.single_item_section.item.more.target_url);
				}
			}

			@Override
			public void onAttentionContentClick() {
				if (homeInfo !=null && homeInfo.single_item_section != null && !TextUtils.isEmpty(homeInfo.single_item_section.item.target_url)) {
					UrlCtrlUtil.startActivity(activity, homeInfo.single_item_section.item.target_url);
				}
			}
		});
		knowledgeView = (KnowledgeView) headView.findViewById(R.id.include_home_head_ll_knowledge);
		knowledgeView.setOnKnowledgeClickListener(new SimpleClickListener() {
			@Override
			public void onClick() {
				if (homeInfo != null && homeInfo.knowledge != null && homeInfo.knowledge.more != null 
						&& !TextUtils.isEmpty(homeInfo.knowledge.more.target_url)) {
					UrlCtrlUtil.startActivity(activity, homeInfo.knowledge.more.target_url);
				}
				LogMetricsUtils.reportMetric("home_more_knowledge");
			}
		});
		chanjianHospitalView = (ChanjianHospitalView) headView.findViewById(R.id.chanjian_hosptial_view);
		// 产检和医院
		chanjianHospitalView.setOnChanjianClickEventListener(chanjianListener);
		headerContainer.addView(headView);
	}

	private ApiRequestFactory requestBuilder;
	@Override
	protected void loadData() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("baby_status_change");
		myIntentFilter.addAction("login_status_change");
		myIntentFilter.addAction("bless_status_change");
		myIntentFilter.addAction("user_avatar");
		myIntentFilter.addAction("chanjian_notification_change");
		myIntentFilter.addAction("chanjian_date_change");
		myIntentFilter.addAction("chanjian_complete");
		activity.registerReceiver(statusReceiver, myIntentFilter);

		headerAdapter = new HomeAdManager(activity, this);
		chanjianController = new ChanjianHospitalLogic(this, chanjianHospitalView);
		requestBuilder = new ApiRequestFactory(activity);
		
		// 顶部可滚动广告
		bannerPager.getLayoutParams().height = (DensityUtil2.getScreenWidth((Context) activity) - DensityUtil2.dip2px(activity, 30)) * 2 / 5;
		
		configManager = GlobalConfigManager.getInstance();
		
		// The cache is bound first so content appears while the request runs; showLoadingDialog
		// also checks this cache to choose between a dialog and a full-page progress view.
		loadCachedHome();
		requestData(0, null, true);
	}

	private int resumeCount = 0;
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.logError("HomeFragmentNew", "onHiddenChanged");
		isHidden = hidden;
		if (!isHidden) {
			checkRefreshTimeout();
			if (pendingBlessDialog) {
				showBlessDialog();
			}
			markItemShowTime();
		} else {
			handler.removeCallbacks(refreshRunnable);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.logError("HomeFragmentNew", "onResume");
		if(noticeView != null) {
			noticeView.onResume();
		}
		markItemShowTime();
		resumeCount++;
		checkRefreshTimeout();
		showHotSpotDialog();
		// 提前检查网络请求帮列表
		if (MyApplication.getInstance().isLoggedIn()) {
			List<BangItemVO> myBangList = AppPreferences.loadBangList(activity);
			// Fetches the bang list only when none has been stored at all; a stored empty list is
			// not refetched here.
			if (myBangList == null) {
				fetchMyBang();
			}
		}
		// 显示发表编辑按钮
		if(resumeCount == 1) {
			showEditButton();
		}
		
	}

	/**
	 * 上报用户所看的条目停留时间
	 */
	public void reportVisibleItems() {
		try {
			// Reports, for each visible row holding an ItemVO, the time since its startShowTime;
			// header rows hold other objects and are skipped. Example: startShowTime 10 000 and
			// now 14 500 reports 4 500 ms. Any exception, such as before the list exists, is
			// swallowed.
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int lastVisiblePosition = listView.getLastVisiblePosition();
			for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
				Object object = listView.getItemAtPosition(i);
				if (object != null && object instanceof ItemVO) {
					ItemVO itemVO = (ItemVO) object;
					HeadlineStatistics.reportHeadlineStay(itemVO._id, itemVO.template_id, itemVO.logPosition, (System.currentTimeMillis() - itemVO.startShowTime), itemVO.target_url, itemVO.extent);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 标记用户能看到的条目的startTime
	 */
	private void markItemShowTime(){
		try {
			// Paired with reportVisibleItems: this stamps the start on resume or when shown again,
			// and onPause reports the elapsed time.
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int lastVisiblePosition = listView.getLastVisiblePosition();
			for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
				Object object = listView.getItemAtPosition(i);
				if (object != null && object instanceof ItemVO) {
					ItemVO itemVO = (ItemVO) object;
					itemVO.startShowTime = System.currentTimeMillis();
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reused by updateTitleOffset so that no array is allocated on each scroll event.
	 */
	int[] tempLocation = new int[2];
	/**
	 * Set when the edit button sends a logged-out user to login; consumed once by
	 * doRefershByMaualLogin.
	 */
	private boolean needLoginRefresh;
	
	/**
	 * The first call only clears isFirstRefresh, because loadData has already requested. Later
	 * calls compare the saved home_data_time with now and mark a reload when it is more than 30
	 * minutes (1 800 000 ms) old; a missing or unparsable time throws, which is printed and
	 * ignored. Example: saved 1 000 000 and now 2 900 000 differ by 1 900 000, so a reload is
	 * marked.
	 */
	private void checkRefreshTimeout() {
		if (!isFirstRefresh) {
			try {
				String refreshTimeStr = AppPreferences.getUsualParam(activity, "home_data_time");
				long refreshTime = Long.parseLong(refreshTimeStr);
				if ((new Date().getTime() - refreshTime) > (30 * 60 * 1000)) {
					MyApplication.getInstance().isLoggedOut = true;
					skipProgress = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			isFirstRefresh = false;
		}

		// isLoggedOut works here as a reload flag: this method and loadCacheOnError set it, and
		// refreshHome clears it before requesting.
		if (MyApplication.getInstance().isLoggedOut) {
			requestHome();
			skipProgress = false;
		}
		
		headlineController.onResume();
		if (chanjianHospitalView != null) {
			chanjianHospitalView.refreshHospitalNameOnResume();
		}
		// The action view is shown from the first resume on, and the home-enter metric is
		// attempted at the second resume; requestData's success path makes the same resumeCount ==
		// 2 check.
		if (resumeCount > 0) {
			refreshRain();
		}
		if (resumeCount == 2) {
			logHomeEnter();
		}
		if (bannerPager != null) {
			// Restarts banner auto-scroll, which onPause stops.
			bannerPager.startAutoScroll(3000, 3000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.logError("HomeFragmentNew", "onPause");
		if(noticeView != null) {
			noticeView.onStop();
		}
		// The new-topics counter is faded out only when this fragment is the host's current one.
		if (activity instanceof MainActivity) {
			MainActivity activity = (MainActivity)this.activity;
			if (activity.isCurrentFragment(this)) {
				fadeOutAmount();
			}
		}
		if (bannerPager != null) {
			bannerPager.stopAutoScroll();
		}

		if (handler != null && refreshRunnable != null) {
			handler.removeCallbacks(refreshRunnable);
		}
		if(headlineController != null) {
			headlineController.onPause();
		}
		// Reports how long the visible items were on screen, closing the interval that
		// markItemShowTime opened.
		reportVisibleItems();
	}

	@Override
	public void onDestroy() {
		// Everything registered in onCreate, loadData and initViews is released here, including
		// the headline observer (event id 1441).
		super.onDestroy();
		if (statusReceiver != null) {
			activity.unregisterReceiver(statusReceiver);
		}
		if (noticeView != null) {
			noticeView.destoryTimer();
		}
		if (headerAdapter != null) {
			headerAdapter.release();
		}
		// Cancels outstanding HTTP requests started through this fragment's client before the
		// views are released.
		httpClient.cancelAll();
		dismissHotDialogs();
		hideProgressView();
		handler.removeCallbacks(delayedFeedRunnable);
		headlineController.onDestroy();
		EventBus.getDefault().unregister(this);
		// Removes the action view with key "1" that refreshRain shows on rootLayout.
		ActionViewManager.getInstance().dismissActionView(activity, "1", rootLayout);
		EventCenter.getInstance().unregisterObserver(1521, babyChangeObserver);
		EventCenter.getInstance().unregisterObserver(1441, headlineObserver);
	}

	/**
	 * Each dialog is dismissed and dropped only if it is currently showing.
	 */
	private void dismissHotDialogs() {
		LogUtil.logError("", "HomeBangHotDialog, dismiss");
		if (hotSpotDialog != null && hotSpotDialog.isShowing()) {
			hotSpotDialog.dismiss();
			hotSpotDialog = null;
		}
		if (welfareDialog != null && welfareDialog.isShowing()) {
			welfareDialog.dismiss();
			welfareDialog = null;
		}
	}

	/**
	 * Drops the legacy home_data key, then parses home_data_v2. A parse failure leaves homeInfo as
	 * it was, and bindHome ignores a null payload. The bind is marked as cached, without feed
	 * cache or animation.
	 */
	private void loadCachedHome() {
		String HomeInfoCache = null; 
		AppPreferences.removeUsualKey(activity, "home_data");
		HomeInfoCache = AppPreferences.getUsualValueOrEmpty(activity, "home_data_v2");
		if (!TextUtils.isEmpty(HomeInfoCache)) {
			try {
				homeInfo = JsonUtils.fromJson(HomeInfoCache, HomeInfoNew.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			bindHome(homeInfo, true, false, false);
		}
	}
	
	/**
	 * On a failed home request it falls back to the cache, or to whatever payload is already held.
	 * With nothing to show, a retry view re-requests on tap; otherwise the payload is bound with
	 * feed cache and the reload flag is set, so the next checkRefreshTimeout requests again.
	 */
	private void loadCacheOnError() {
		String HomeInfoCache = null;

		HomeInfoCache = AppPreferences.getUsualValueOrEmpty(activity, "home_data_v2");
		if (!TextUtils.isEmpty(HomeInfoCache)) {
			try {
				homeInfo = JsonUtils.fromJson(HomeInfoCache, HomeInfoNew.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (homeInfo == null) {
			showRetryView(new OnClickListener() {
				@Override
				public void onClick(View v) {
					requestHome();
				}
			});
		} else {
			bindHome(homeInfo, true, true, true);
			activity.getApp().isLoggedOut = true;
		}
	}
	
	/**
	 * Reloads the home payload without a progress indicator.
	 */
	public void requestHome() {
		refreshHome(false);
	}
	
	public void refreshHome(boolean showProgress) {
		// Clearing the reload flag first keeps checkRefreshTimeout from requesting the same data
		// again.
		MyApplication.getInstance().isLoggedOut = false;
		requestData(0, null, showProgress);
	}

	/**
	 * 按类型请求首页相关数据
	 */
	private void requestData(final int type, final String current_baby_id, final boolean showProgress) {
		if (requestBuilder == null) {
			return;
		}
		RequestUrl requestInfo = null;
		switch (type) {
		case 0: // 获取首页信息
		case 4: // 切换宝宝获取首页
			MoreParams index_params = new MoreParams(AppPreferences.getUsualParam(activity, "home_index_params"));
			// Logged-in users get no extra parameters; logged-out users send the parameters saved
			// under home_index_params.
			if (activity.isLogin()) {
				requestInfo = requestBuilder.buildBaseInfo(DensityUtil2.getScreenInfo(activity), null);
			} else{
				requestInfo = requestBuilder.buildBaseInfo(DensityUtil2.getScreenInfo(activity), index_params.getMapParams());
			}
			break;
		case 3: {
			if(noticeView.getMessageCount() != 0) {
				UserInfoVO user = getMyApplication().getUserInfo();
				requestInfo = requestBuilder.buildMessageRequest(user==null?0:user.user_id, noticeView.getMessageId(),noticeView.getMessageAction());
			} else {
				return;
			}
		}break;
		case 5: {
			if (homeInfo.chanjian != null && homeInfo.chanjian.plan != null) {
				requestInfo = requestBuilder.buildCjDateRequest(getMyApplication().getUserInfo().user_id, homeInfo.chanjian.plan.cj_next_date);
			}
		}
		break;
		}
		if (requestInfo != null) {
			if (current_baby_id != null) {
				requestInfo.params.put("current_baby_id", current_baby_id);
				requestInfo.params.put("switch_baby", "1");
			}
		} else {
			return;
		}
		httpClient.request(requestInfo, new JsonResultHandler(activity, 1) {

			long startTime = 0;
			
			@Override
			public void onStart() {
				// For type 0, loading UI appears only when the host's current fragment is
				// HomeFragment, skipProgress is false and showProgress is true; startTime is
				// recorded for any MainActivity host so the latency can be measured. Type 5 shows
				// a dialog unless skipProgress is set.
				switch (type) {
				case 0:
					if (activity instanceof MainActivity) {
						MainActivity activity = (MainActivity)HomeFragment.this.activity;
						if (activity.getCurrentFragment() instanceof HomeFragment) {
							if (!skipProgress) {
								if(showProgress) {
									showLoading(R.string.home_loading_msg);
								}
							}
						}
						startTime = SystemClock.elapsedRealtime();
					}
					break;
				case 5:
					if (!skipProgress) {
						showLoadingDialog("请稍后…");
					}
					break;
				}
			}
			@Override
			public void onJsonData(JSONObject jsonObject) {
				super.onJsonData(jsonObject);
				hideProgressView();
				
				String jsonString = jsonObject.toString();
				switch (type) {
				case 0:
				case 4:
					if(!AppConfig2.getInstance(MyApplication.getInstance()).isDebug()) {
						MobclickAgent.onEventValue(MyApplication.getInstance(), "home_net_statistics", null, (int)(SystemClock.elapsedRealtime() - startTime));
					}
					homeInfo = JsonUtils.fromJson(jsonString, HomeInfoNew.class);
					AppPreferences.saveUsualValue(activity, "home_tab_data", jsonObject.optString("labels"));
					// Assumes the host is MainActivity, which reloads its tabs from the
					// home_tab_data just saved.
					MainActivity mainActivity = (MainActivity)getActivity();
					mainActivity.reloadHomeTabs();
					if (homeInfo != null && homeInfo.launch != null && homeInfo.launch.ad != null 
								&& homeInfo.launch.ad.items != null && homeInfo.launch.ad.items.size() > 0) {
						final ArrayList<AdVO> newAdVOList = new ArrayList<AdVO>();
						List<String> items = homeInfo.launch.ad.items;
						for(int i = 0; i < items.size(); i++) {
							// Each launch ad is loaded on its own; a success caches its image and
							// registers it with the application, and a failure is ignored.
							AdLoader.load(activity, httpClient, homeInfo.launch.ad.items.get(i), new AdLoader.AdLoadCallback() {
								@Override
								public void onAdLoaded(AdVO adVO) {
									headerAdapter.cacheAdImage(adVO);
									MyApplication.getInstance().addAd(adVO);
								}

								@Override
								public void onAdFailed(JSONObject jsonObject, String messageFromServer) {}
							});
						}
					}

					if (homeInfo != null && homeInfo.baby != null) {
						AppPreferences.saveUsualParam(activity, "home_data_time", (new Date()).getTime() + "");
						// The view is bound before the raw JSON is written to the cache.
						bindHome(homeInfo, false, false, true);
						AppPreferences.saveUsualValue(activity, "home_data_v2", jsonString);
					}

					if (homeInfo != null && homeInfo.server != null && !TextUtils.isEmpty(homeInfo.server.time)) {
						AppPreferences.saveShareServerTime(activity, homeInfo.server.time);
					}
					
					if(homeInfo != null) {
						applyConfig(homeInfo.config);
					}
					
					if (resumeCount == 2) {
						logHomeEnter();
					}
					break;
				case 5:
					showChanjianComplete(jsonString);
					break;
				}
			}

			@Override
			public void onFailed(JSONObject jsonObject) {
				super.onFailed(jsonObject);
			}

			@Override
			public void onError(Exception e) {
				// Ignores errors once the fragment is detached. Home requests fall back to cached
				// data with an error toast; other types use the default error handling with flag
				// 1.
				if (!isAdded()) {
					return;
				}
				switch (type) {
				case 0:
				case 4:
					try {
						loadCacheOnError();
						SafeToast.showToast(activity, ViewStateUtil.getErrorText(activity, null));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				default:
					super.onError(e, 1);
					break;
				}
			}

			@Override
			public void onFinish() {
				// Hides progress, and for home requests ends the list's pull-to-refresh state.
				hideProgressView();
				switch (type) {
				case 0:
				case 4:
					listView.stopRefresh();
					break;
				}
			}
		});
	}
	
	/**
	 * A null config changes nothing. Stat settings switch metrics collection, upload and server
	 * URL; talent_h5_url is saved only when present, while the related-topic flag is always saved.
	 * A rain config saves its place and shows the action view; without one, the saved place is
	 * overwritten with an empty value.
	 */
	private void applyConfig(HomeInfoNew.Config config){
		if(config != null) {
			if(config.stat != null) {
				// 应用监控配置
				MetricsManager.getInstance().setEnabled(activity, config.stat.enable_collect);
				MetricsManager.getInstance().setReportEnabled(activity, config.stat.enable_upload);
				MetricsManager.getInstance().setServerUrl(activity, config.stat.url);
			}
			String talent_h5_url = config.talent_h5_url;
			if(talent_h5_url != null) {
				AppPreferences.saveUsualParam(activity, "talent_h5_url", talent_h5_url);
			}
			AppPreferences.saveRelatedTopicRecommended(activity, config.enable_related_topic_recommended);
			if(config.rain != null) {
				RainPlaceHelper.savePlace(activity, config.rain.place);
				refreshRain();
			} else {
				RainPlaceHelper.savePlace(activity, "");
			}
		}
	}
	
	/**
	 * Shows the completion dialog with the raw result and the hospital logic, then parses the same
	 * JSON to update homeInfo.chanjian and the block; parse failures are only logged.
	 */
	private void showChanjianComplete(String result){
		ChanjianCompleteDialog chanjianCompleteDialogFragment = ChanjianCompleteDialog.newInstance(result);
		chanjianCompleteDialogFragment.setHospitalLogic(chanjianController);
		chanjianCompleteDialogFragment.show(getChildFragmentManager(), "ChanjianCompleteDialogFragment");
		try {
			CompleteChanjianVO chanjianCompleteInfo = JSON.parseObject(result, CompleteChanjianVO.class);
			homeInfo.chanjian = chanjianCompleteInfo.chanjian;
			if(chanjianCompleteInfo != null && chanjianCompleteInfo.chanjian != null) {
				LogUtil.logError("HomeFragmentNew", JSON.toJSONString(chanjianCompleteInfo.chanjian));
				chanjianHospitalView.initChanjian(chanjianCompleteInfo.chanjian);
			}
		} catch (Exception e) {
			LogUtil.logException("HomeFragmentNew", e);
		}
	}

	/**
	 * A null payload is ignored. After rendering, a one-second-delayed auto refresh is posted only
	 * while the fragment is resumed and the second-floor hint has not been recorded;
	 * refreshRunnable records it, so the hint plays once.
	 */
	protected void bindHome(HomeInfoNew homeInfo, boolean isFromCache, boolean isNeedShowFeedCache, boolean needShowAnimation) {
		if (homeInfo == null) {
			return;
		}
		renderHome(homeInfo, isFromCache, isNeedShowFeedCache, needShowAnimation);

		if (!AppPreferences.isSecondFloorHinted(activity) && isResumed()) {
			handler.postDelayed(refreshRunnable, 1000);
		}
	}
	
	private UserInfoVO userInfo = null;
	/**
	 * Order matters. userInfo is read first because buildBabyItems matches its current_baby_id,
	 * and a previously chosen baby is written into it before that. buildBabyItems then sets
	 * currentBaby, which the title, setupBabyType and bindBabyShaft read, and setupBabyType runs
	 * before the toolbox so babyType is current.
	 */
	private void renderHome(HomeInfoNew homeInfo, boolean isFromCache, boolean isNeedShowFeedCache, boolean needShowAnimation) {
		userInfo = activity.getApp().getUserInfo();
		if(currentBaby != null) {
			userInfo.current_baby_id = currentBaby.baby_id;
			activity.getApp().setUserInfo(userInfo);
		}

		initSecondFloor(homeInfo, isFromCache);
		// 初始化宝宝偏好选择数据
		buildBabyItems(homeInfo, isFromCache);
		titleBar.initTitle(currentBaby, homeInfo);
		// The listener reads HomeFragment.this.homeInfo, the field, rather than the parameter, so
		// clicks use the latest payload.
		titleBar.setOnTitleBarClickListener(new PageLifecycleListener() {
			@Override
			public void onSwitchClick() {
				showBangSelector(HomeFragment.this.homeInfo);
				LogMetricsUtils.reportMetric("home_change_status");
			}

			@Override
			public void onMessageClick() {
				LogMetricsUtils.reportMetric("home_message_center");
				// A logged-out user is sent to login with request code 2008; otherwise the badge
				// is refreshed and the message screen opens.
				if (!activity.isLogin()) {
					activity.goLoginForResult(2008);
				} else {
					// 取消消息提示
					titleBar.refreshBadgeView();
					Intent i = new Intent();
					i.setClass(activity, BangMessageActivity.class);
					startActivity(i);
				}
			}

			@Override
			public void onSearchClick() {
				if (HomeFragment.this.homeInfo != null && HomeFragment.this.homeInfo.search != null && !TextUtils.isEmpty(HomeFragment.this.homeInfo.search.target_url)) {
					UrlCtrlUtil.startActivity(activity, HomeFragment.this.homeInfo.search.target_url);
				}
				LogMetricsUtils.trackHomeSearch(HomeFragment.this.homeInfo.search == null ? null : HomeFragment.this.homeInfo.search.__log_extra__);
			}
			
			@Override
			public void onCheckinClick() {
				if (activity.isLogin()) {
					if ( HomeFragment.this.homeInfo != null && HomeFragment.this.homeInfo.checkin != null && !TextUtils.isEmpty(HomeFragment.this.homeInfo.checkin.target_url)) {
						UrlCtrlUtil.startActivity(activity, HomeFragment.this.homeInfo.checkin.target_url);
					}
				} else {
					LoginLauncher.launchLoginWithPhone(activity, null);
				}
				LogMetricsUtils.reportMetric("home_sign_button_click");
			}
		});
		checkinView.initCheckin(this.homeInfo);
		recordView.initRecordView(this.homeInfo);

		setupBabyType(homeInfo, needShowAnimation);
		// Banner
		bindBanner(homeInfo);
		noticeView.initHomeMessage(homeInfo.message);
		wendaView.initWenda(homeInfo.wenda);
		toolboxView.initFunction(homeInfo.icon, babyType);
		// The separator is hidden when the Q&A block has content and shown when it has none.
		if (homeInfo.wenda != null && homeInfo.wenda.content != null) {
			wendaSeparator.setVisibility(View.GONE);
		} else {
			wendaSeparator.setVisibility(View.VISIBLE);
		}
		
		o2oView.initO2O(activity, imageLoader, o2oView, homeInfo.topic);
		knowledgeView.initKnowledge(attentionView.getAttentionIcon(), homeInfo.knowledge);
		// The prenatal-check block is shown only when the payload has a title for it.
		if (homeInfo.chanjian != null && homeInfo.chanjian.title != null) {
			chanjianHospitalView.setVisibility(View.VISIBLE);
			chanjianHospitalView.initChanjian(homeInfo.chanjian);
		} else {
			chanjianHospitalView.setVisibility(View.GONE);
		}
		attentionView.initSingle(homeInfo.single_item_section);
		
		//热帖
		bindHotContent(homeInfo.content);
		// 宝宝成长轴
		bindBabyShaft(homeInfo.server==null?null:homeInfo.server.time);
		headerAdapter.handleSelectionChange(babyItems);
		
		if(TextUtils.isEmpty(AppPreferences.getSearchUrl(activity)) && this.homeInfo.search != null && !TextUtils.isEmpty(this.homeInfo.search.target_url)) {
			AppPreferences.saveSearchUrl(activity, this.homeInfo.search.target_url);
		}
		
		// A network bind may show the hotspot dialog and reload the feed; a cache bind that asks
		// for the feed cache schedules delayedFeedRunnable after 500 ms instead.
		if (!isFromCache) {
			showHotSpotDialog();
			if (shouldRefreshOnLoad) {
				refreshBabyData();
			}
		} else if (isNeedShowFeedCache) {
			handler.postDelayed(delayedFeedRunnable, 500);
		}
	}
	
	private ObjectAnimator editAnimator; 
	/**
	 * Cancels a pending or running fade-in first, which otherwise could make the button visible
	 * again from its start listener; INVISIBLE keeps its layout space.
	 */
	private void hideEditButton() {
		if (editAnimator != null) {
			editAnimator.cancel();
		}
		topicEditLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Shown only when the global config enables topic editing, otherwise hidden. The animator is
	 * created once: it waits 1 000 ms, then fades alpha 0 to 1 over 300 ms and becomes VISIBLE as
	 * it starts. A restart cancels it first, so each idle scroll restarts the delay.
	 */
	private void showEditButton() {
		if (topicEditLayout != null) {
			if (MyApplication.getInstance().globalConfig.getHome().enable_topic_edit) {
				if (editAnimator == null) {
					editAnimator = ObjectAnimator.ofFloat(topicEditLayout, "alpha", 0.f, 1.f);
					editAnimator.setDuration(300);
					editAnimator.setStartDelay(1000);
					editAnimator.addListener(new AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
							topicEditLayout.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
						}
						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
				} else {
					editAnimator.cancel();
				}
				editAnimator.start();
			} else {
				hideEditButton();
			}
		}
	}
	public void logHomeEnter() {
		// Logs the home-enter metric only for a user flagged is_new_user "true" with a selected
		// baby, and only once, guarded by a stored preference.
		if(currentBaby != null && "true".equals(AppPreferences.getUsualParam(MyApplication.getInstance(), "is_new_user"))) {
			// 新用户的第一次
			if(!AppPreferences.hasLoggedHomeEnter(activity)) {
				LogMetricsUtils.trackHomeEnter(currentBaby.type);
				AppPreferences.saveHasLoggedHomeEnter(activity, true);
				LogUtil.logError("HomeFragmentNew", "logHomeEnter");
			}
		}
	}

	/**
	 * Shows action view "1" on rootLayout only when this fragment is the host's current one; a
	 * host that is not MainActivity gets nothing.
	 */
	private void refreshRain() {
		if (activity instanceof MainActivity) {
			if (((MainActivity)activity).isCurrentFragment(this)) {
				ActionViewManager.getInstance().showActionView(activity, "1", rootLayout);
			}
		}
	}

	/**
	 * Picks the feed to load: currentBaby first, then userInfo's current baby if it is among
	 * userInfo.babies, else a plain refresh. Example: current_baby_id "b2" with babies b1 and b2
	 * switches to "b2"; with an empty id it refreshes.
	 */
	private void refreshBabyData() {
		if(headlineController != null) {
			if(currentBaby != null) {
				headlineController.switchBaby(currentBaby.baby_id);
			} else if(userInfo != null) {
				boolean refresh = false;
				for (BabyItemVO item : userInfo.babies) {
					if(!TextUtils.isEmpty(userInfo.current_baby_id) 
							&& item.baby_id.equals(userInfo.current_baby_id)) {
						refresh = true;
						headlineController.switchBaby(userInfo.current_baby_id);
						break;
					}
				}
				if(!refresh) {
					headlineController.refreshOnShow();
				}
			} else {
				headlineController.refreshOnShow();
			}
		}
	}
	
	private int headerCount = 0;
	/**
	 * Starts the list's auto refresh once and records the hint preference, which stops bindHome
	 * from posting it again.
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			if (listView != null && activity != null) {
				listView.autoRefresh();
				AppPreferences.saveSecondFloorHinted(activity, true);
			}
		}
	};

	/**
	 * Lets the first checkRefreshTimeout skip the staleness check, since loadData already requests
	 * fresh data.
	 */
	private boolean isFirstRefresh = true;

	/**
	 * baby_status_change reloads and may queue the pregnancy dialog. login_status_change clears
	 * currentBaby, sets or clears the dialog state, and reloads. bless_status_change queues the
	 * born dialog and reloads. The queued dialog is shown by buildBabyItems on the next network
	 * bind. The three prenatal-check actions reload reminders, block data, or both.
	 */
	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		public void onReceive(final Context context, Intent intent) {
			final String action = intent.getAction();
			if ("baby_status_change".equals(action)) {
				requestHome();
				boolean baby_pregnant = intent.getBooleanExtra("baby_pregnant",
						false);
				if (baby_pregnant) {
					dialogStyle = DIALOG_STYLE.PREGNANCY;
				}
			} else if ("login_status_change".equals(action)) {
				currentBaby = null;
				boolean baby_pregnant = intent.getBooleanExtra("baby_pregnant", false);
				if (baby_pregnant) {
					dialogStyle = DIALOG_STYLE.PREGNANCY;
				} else {
					dialogStyle = null;
					pendingBlessDialog = false;
				}
				requestHome();
			} else if ("user_avatar".equals(action)) {
				refreshAvatar();
			} else if("bless_status_change".equals(action)) {
				dialogStyle = DIALOG_STYLE.BORN;
				pendingBlessDialog = true;
				requestHome();
			} else if ("chanjian_notification_change".equals(action)) {
				LogUtil.logError("HomeFragmentNew", "H5变更产检提醒时间，开始请求首页产检数据~");
				if(chanjianController != null) {
					chanjianController.fetchReminders();
				}
			} else if ("chanjian_complete".equals(action)) {
				LogUtil.logError("HomeFragmentNew", "H5完成产检，开始请求首页产检数据~");
				if(chanjianController != null) {
					chanjianController.fetchChanjianInfo(chanjianCallback);
				}
			} else if ("chanjian_date_change".equals(action)) {
				LogUtil.logError("HomeFragmentNew", "H5更改产检时间，开始请求首页产检数据~");
				if(chanjianController != null) {
					chanjianController.fetchChanjianInfo(chanjianCallback);
				}
				LogUtil.logError("HomeFragmentNew", "H5更改产检时间，请求首页产检数据成功，开始请求产检闹钟提醒数据~");
				if(chanjianController != null) {
					chanjianController.fetchReminders();
				}
			}
		}
	};
	
	/**
	 * Updates the block only when refreshed data arrives; a null result leaves it unchanged.
	 */
	private ChanjianRefreshListener chanjianCallback = new ChanjianRefreshListener() {
		@Override
		public void onChanjianRefreshed(HomeInfoNew.Chanjian chanjian) {
			if(chanjian != null) {
				chanjianHospitalView.initChanjian(chanjian);
			}
		}
	};
	
	/**
	 * Passes the baby type, selected baby, free-welfare data and server time to the status view.
	 * interceptBless returns true, after launching login, to stop the bless action for a
	 * logged-out user.
	 */
	private void bindBabyShaft(String time){
		babyStatusView.initShaft(babyType, currentBaby, homeInfo.free_welfare, time, 
				new TopBabyStatusView.BabyStatusListener() {
			
			@Override
			public void onPhotoClick() {
				choosePhoto();
			}
			
			@Override
			public boolean interceptBless() {
				boolean isBlessing = false;
				if (!activity.isLogin()) {
					isBlessing = true;
					LoginLauncher.launchLogin(activity);
				}
				return isBlessing;
			}
		});
	}

	/**
	 * Without a pending style nothing happens. For non-born styles with a baby id, a per-baby flag
	 * must be true, and it is set false after showing, so each baby sees that dialog once. While
	 * hidden, the dialog is deferred through pendingBlessDialog. The pregnancy and born variants
	 * hide the bless button and share one image.
	 */
	private void showBlessDialog() {
		if (dialogStyle == null) {
			return;
		}
		if (dialogStyle != DIALOG_STYLE.BORN && currentBaby != null && !TextUtils.isEmpty(currentBaby.baby_id)) {
			boolean isShow = AppPreferences.getUsualFlag(activity,currentBaby.baby_id);
			if (!isShow) {
				return;
			}
		}
		if (isHidden) {
			pendingBlessDialog = true;
			return;
		}
		CustomDialog1.Builder builder = new CustomDialog1.Builder(activity);
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_bless, null);
		builder.setContentView(layout);

		final CustomDialog1 dialog = builder.create();
		ImageView img = (ImageView) dialog.findViewById(R.id.img);
		TextView content = (TextView) dialog.findViewById(R.id.content);
		View line = dialog.findViewById(R.id.line);
		TextView learn_about = (TextView) dialog.findViewById(R.id.learn_about);
		TextView bless = (TextView) dialog.findViewById(R.id.bless);
		ImageView close = (ImageView) dialog.findViewById(R.id.close);

		if (dialogStyle == DIALOG_STYLE.PREGNANCY) {
			line.setVisibility(View.GONE);
			bless.setVisibility(View.GONE);
			content.setText(R.string.pregnancy_content);
			img.setImageResource(R.drawable.ic_bless_hot_mom);
			learn_about.setBackgroundResource(R.drawable.btn_corner_white_footer);
		} else if (dialogStyle == DIALOG_STYLE.BLESS) {
			img.setImageResource(R.drawable.ic_bless_baby_born);
			content.setText(R.string.bless_content);
		} else if (dialogStyle == DIALOG_STYLE.BORN) {
			line.setVisibility(View.GONE);
			bless.setVisibility(View.GONE);
			content.setText(R.string.born_content);
			img.setImageResource(R.drawable.ic_bless_hot_mom);
			learn_about.setBackgroundResource(R.drawable.btn_corner_white_footer);
		}

		learn_about.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pregnancy and born both open the born intro; the bless variant opens the baby's
				// own intro URL.
				if (dialogStyle == DIALOG_STYLE.PREGNANCY) {
					openBornIntro();
				} else if (dialogStyle == DIALOG_STYLE.BORN) {
					openBornIntro();
				} else if (dialogStyle == DIALOG_STYLE.BLESS) {
					UrlCtrlUtil.startActivity(activity, currentBaby.intro.target_url);
				}
				dialog.dismiss();
				dialogStyle = null;
			}
		});

		bless.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.isLogin()) {
					Intent intent = new Intent(activity, BlessActivity.class);
					// Copies only the identity and birth-date fields of the selected baby into a
					// new object for the intent extra.
					BabyItemVO baby = new BabyItemVO();
					baby.baby_id = currentBaby.baby_id;
					baby.index = currentBaby.index;
					baby.baby_birth_day = currentBaby.baby_birth_day;
					baby.baby_birth_month = currentBaby.baby_birth_month;
					baby.baby_birth_week = currentBaby.baby_birth_week;
					baby.baby_birth_year = currentBaby.baby_birth_year;

					intent.putExtra("baby", baby);
					activity.startActivity(intent);
				} else {
					LoginLauncher.launchLogin(activity);
				}
				dialog.dismiss();
				dialogStyle = null;
			}
		});

		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialogStyle = null;
			}
		});

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		if (dialogStyle != DIALOG_STYLE.BORN && currentBaby != null && !TextUtils.isEmpty(currentBaby.baby_id)) {
			AppPreferences.saveUsualFlag(activity, currentBaby.baby_id, false);
		}
		pendingBlessDialog = false;
	}

	/**
	 * Prefers the baby's intro URL and falls back to the config's born URL; with neither, or no
	 * payload, nothing opens.
	 */
	private void openBornIntro() {
		if (homeInfo != null) {
			if (currentBaby.intro != null && !TextUtils.isEmpty(currentBaby.intro.target_url)) {
				UrlCtrlUtil.startActivity(activity, currentBaby.intro.target_url);
			} else if (homeInfo.config != null && !TextUtils.isEmpty(homeInfo.config.born_target_url)) {
				UrlCtrlUtil.startActivity(activity, homeInfo.config.born_target_url);
			}
		}
	}
	
	/**
	 * 判断baby的类型(针对新版首页)
	 * @param info
	 * @param needShowAnimation
	 */
	private void setupBabyType(HomeInfoNew info, boolean needShowAnimation) {
		if (info != null && currentBaby != null) {
			babyType = currentBaby.type;
			switch (babyType) {
			case 1:
				if (!AppPreferences.isFirstPregnantSet(activity)) {
					AppPreferences.setFirstPregnantSet(activity);
				}
				break;
			case 2:
				if (!AppPreferences.isFirstPregnancySet(activity)) {
					AppPreferences.setFirstPregnancySet(activity);
				}
				break;
			case 3:
				if (!AppPreferences.isFirstBabySet(activity)) {
					AppPreferences.setFirstBabySet(activity);
				}
				break;
			}
			applyBabyTypeTask();
		}
	}
	
	/**
	 * 关联baby状态与体重提醒
	 */
	private void applyBabyTypeTask(){
		switch (babyType) {
		case 1:
			WeightNoticeScheduler.scheduleDefault();
			AppPreferences.saveWeightNoticeEnabled(activity, false);
			break;
		case 2:
			WeightNoticeScheduler.scheduleFromBaby(currentBaby);
			break;
		case 3:
			WeightNoticeScheduler.scheduleDefault();
			AppPreferences.saveWeightNoticeEnabled(activity, false);
			break;
		}
	}

	private void refreshAvatar() {
		UserInfoVO userInfoVO = MyApplication.getInstance().getUserInfo();
		if (userInfoVO != null) {
			if (babyType == 3) {
				if (!TextUtils.isEmpty(userInfoVO.avatar160)) {
				}
			}
		}
	}

	// Banner滚动栏
	private void bindBanner(HomeInfoNew homeInfo) {
		if (homeInfo != null) {
			if (homeInfo.banner != null && homeInfo.banner.items != null && homeInfo.banner.items.size() > 0) {
				final HomeInfoNew.Banner banner = homeInfo.banner;
				LogMetricsUtils.trackHomeBannerExposure(banner.items.get(0)._id + "", banner.items.get(0).target_url, 0, babyType);
				bannerPager.initViewPager(imageLoader, banner.items, new ViewPagerWithIndicator.OnClickListener() {
					@Override
					public void onClick(View v, int position) {
						Object tag = v.getTag(R.id.view_data);
						if (tag != null && tag instanceof ADItem) {
							ADItem adItem = (ADItem) tag;
							LogMetricsUtils.trackHomeBannerClick(adItem._id + "", adItem.target_url, position, babyType);
							UrlCtrlUtil.startActivity(activity, adItem.target_url);
							TrackingUtil.trackClick(adItem.tracking);
						}
					}
				});
				bannerPager.stopAutoScroll();
				bannerPager.startAutoScroll(3000, 3000);
				bannerPager.setVisibility(View.VISIBLE);
				bannerPager.setOnPageSelectListener(new OnPageSelectListener() {
					@Override
					public void onPageSelected(int pos) {
						try {
							// Page positions are reduced modulo the item count, e.g. position 7
							// with 3 items logs item 1; errors are swallowed.
							int i = pos % banner.items.size();
							ADItem adItem = banner.items.get(i);
							LogMetricsUtils.trackHomeBannerExposure(
									adItem._id + "", adItem.target_url, i, babyType);
							LogUtil.logError("HomeFragmentNew", "onPageSelected : pos -> " + i);
						} catch (Exception e) {
						}
					}
				});
			} else {
				bannerPager.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 热帖
	 * @param content
	 */
	private void bindHotContent(final HomeInfoNew.HotContent content){

	}

	private ProgressDialog progressDialog = null;
	/**
	 * Stores the chosen baby and reloads the home payload for it with progress; a null baby_id is
	 * sent as an empty id.
	 */
	private Callback<BabyItemVO> babySelectCallback = new Callback<BabyItemVO>() {

		@Override
		public void accept(BabyItemVO baby) {
			currentBaby = baby;
			// 切换宝宝，获取宝宝相关首页信息
			if (currentBaby.baby_id == null) {
				HomeFragment.this.requestData(0, "", true);
			} else {
				HomeFragment.this.requestData(0, currentBaby.baby_id, true);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_home_newtopics_amount:
			headlineController.scrollToOffset(getHeadlineLocation());
			fadeOutAmount();
			break;
		}
	}

	// 选择照片
	private void choosePhoto() {
		if (activity.isLogin()) {
			initPhotoPicker();
			photoPicker.pickPhoto();
		} else {
			activity.goLogin();
		}
	}

	/**
	 * Created once, with cropping to 600 x 600.
	 */
	private void initPhotoPicker() {
		if (photoPicker == null) {
			photoPicker = new PhotoPicker(this);
			photoPicker.setCrop(true);
			// 选图片之后，截图的宽高
			photoPicker.setCropSize(600, 600);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PhotoPicker.REQUEST_PICK_PHOTO) {
			// photoPicker may still be null when a result arrives, so it is created here before
			// handling.
			initPhotoPicker();
			photoPicker.handleResult(requestCode, resultCode, data, new PhotoPickCallbacks.PhotoPickCallback() {
				@Override
				public void onPhotosPicked(List<PhotoModel> photos) {
					if (!photos.isEmpty()) {
						RequestUrl requestInfo = new RequestUrl();
						requestInfo.url = activity.channel + ApiUrls.babyAvatarUpdateUrl;
		                HashMap<String,Object> maps =new HashMap<String, Object>();
		                final String path = photos.get(0).getOriginalPath();
		                File file=new File( photos.get(0).getOriginalPath());
		                if (file.exists()) {
		                	maps.put("pic",file);
		        			maps.put("baby_id", currentBaby.baby_id);
		        			httpClient.upload(requestInfo.url,maps,null,null, new JsonResultHandler(getActivity()) {
		        				@Override
		        				public void onJsonData(JSONObject jsonObject) {
		        					super.onJsonData(jsonObject);
		        					String avatar = jsonObject.optString("avatar");
		        					if (babyStatusView != null) {
		        						babyStatusView.updateAvatar(path, avatar);
		        					}
		        				}
		        			});
		                }
					}
				}
			});
		} else if (requestCode == 4113 && resultCode == Activity.RESULT_OK) {
			requestData(5, null, true);
		} else if(requestCode == 3004 && resultCode == Activity.RESULT_OK) {
			PhotoPickerLauncher.handleSelectedPhotos(activity, data);
		}
	}

	@Override
	protected void updateUi(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
		super.updateUi(baseResult, flag, url, jsonResult, fromCache);
		activity.dismissProgressDialog();
		switch (flag) {
		case 1000:
			String avatar100 = UserInfoParser.parseAvatar100Url(jsonResult);
			String avatar160 = UserInfoParser.parseAvatar160Url(jsonResult);
			getMyApplication().getUserInfo().avatar100 = avatar100;
			getMyApplication().getUserInfo().avatar160 = avatar160;
			refreshAvatar();
			break;
		}
	}

	/**
	 * Logged-out users go to login. Otherwise the baby selector is shown, then its window is
	 * pinned top-left at full screen width with the dialog animation, and show is called again
	 * after the attributes are set.
	 */
	private void showBangSelector(HomeInfoNew info) {
		if (!activity.isLogin()) {
			activity.goLogin();
		} else {
			if (info != null) {
				BabySelectDialog addDialog = new BabySelectDialog(activity, babyItems, babySelectCallback);
				addDialog.setCancelable(true);
				addDialog.setCanceledOnTouchOutside(true);
				addDialog.show();
				Window dialogWindow = addDialog.getWindow();
				dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
				lp.x = 0;
				lp.y = 0;
				lp.width = DensityUtil2.getScreenWidth((Context) activity);
				dialogWindow.setAttributes(lp);
				addDialog.show();
			}
		}
	}
	
	/**
	 * The pull list sets up its second-floor content from the payload and the cache flag.
	 */
	private void initSecondFloor(HomeInfoNew homeInfoNew, boolean isFromCache){
		listView.initSecondFloor(homeInfoNew, isFromCache);
	}

	/**
	 * 构建 具体title和选择标志的数据
	 * 
	 * @param homeInfo
	 */
	private List<BabySelectItem> buildBabyItems(HomeInfoNew homeInfo, boolean isFromCache) {
		List<BabySelectItem> result = null;
		if (homeInfo == null || homeInfo.baby == null || homeInfo.baby.items == null || homeInfo.baby.items.size() == 0) {
			return result;
		}
		if (babyItems == null) {
			babyItems = new ArrayList<BabySelectItem>();
		} else {
			babyItems.clear();
		}
		List<BabyItemVO> origItems = homeInfo.baby.items;
		int size = 3;
		if (origItems.size() <= 3) {
			size = origItems.size();
		}
		for (int i = 0; i < size; i++) {
			BabySelectItem babyItem = new BabySelectItem();
			babyItem.setTitle(origItems.get(i).baby_name);
			babyItem.setData(origItems.get(i));
			if (!TextUtils.isEmpty(origItems.get(i).baby_id) && origItems.get(i).baby_id.equals(userInfo.current_baby_id)) {
				babyItem.setSelected(true);
			} else {
				babyItem.setSelected(false);
			}
			babyItems.add(babyItem);
		}
		if (babyItems.size() == 1) {
			babyItems.get(0).setSelected(true);
		}
		if (babyItems.size() > 1) {
			boolean hasSelected = false;
			for (int i = 0; i < babyItems.size(); i++) {
				if (babyItems.get(i).isSelected()) {
					hasSelected = true;
					break;
				}
			}
			if (!hasSelected) {
				babyItems.get(0).setSelected(true);
			}
		}
		for (int i = 0; i < babyItems.size(); i++) {
			if (babyItems.get(i).isSelected()) {
				currentBaby = (BabyItemVO) babyItems.get(i).getData();
				break;
			}
		}

		// On a network bind, a baby whose intro is marked shown and whose per-baby flag is still
		// true queues the bless variant. showBlessDialog also runs any style queued earlier by a
		// broadcast.
		if (!isFromCache) {
			if (currentBaby != null && currentBaby.intro != null && currentBaby.intro.is_show
					&& !TextUtils.isEmpty(currentBaby.baby_id) && AppPreferences.getUsualFlag(activity,currentBaby.baby_id)) {
				dialogStyle = DIALOG_STYLE.BLESS;
			}
			showBlessDialog();
		}
		result = babyItems;
		return result;
	}
	
	/**
	 * Resolves the string resource and shows the loading indicator.
	 */
	public final void showLoading(int resId) {
		showLoadingDialog(activity.getString(resId));
	}
	/**
	 * With no cached payload a full-page content progress is shown; with one, a non-cancelable
	 * spinner dialog is shown over the content, created only while the field is null. A failure
	 * while creating it hides all progress.
	 */
	private final void showLoadingDialog(String message) {
		String homeInfoCache = AppPreferences.getUsualValueOrEmpty(activity, "home_data_v2");
		if (TextUtils.isEmpty(homeInfoCache)) {
			super.showContentProgress();
		} else {
			if (progressDialog == null && activity!= null) {
				try {
					progressDialog = new ProgressDialog(activity);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setCancelable(false);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setMessage(message);
					progressDialog.show();
				} catch (Exception e) {
					hideProgressView();
				}
			}
		}
	}

	@Override
	public final void hideProgressView() {
		super.hideProgressView();
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
			}
		}
	}

	private Dialog hotSpotDialog;
	private Dialog welfareDialog;
	
	/**
	 * Only for the host's current fragment, with no hotspot dialog showing and a hotspot in the
	 * payload. The id is compared with the last one stored and saved before the dialog is built,
	 * so each hotspot id appears once even if it is closed at once.
	 */
	private void showHotSpotDialog(){
		if (activity instanceof MainActivity) {
			MainActivity activity = (MainActivity)this.activity;
			if (!activity.isCurrentFragment(this)) {
				return;
			}
		}
		if (hotSpotDialog != null && hotSpotDialog.isShowing()) {
			return;
		}
		if (homeInfo == null) {
			return;
		}
		final HomeInfoNew.Hotspot newHotSpot = homeInfo.hotspot;
		if (newHotSpot == null) {
			return;
		}
		final String last_hot_id = AppPreferences.getUsualParam(activity, "home_bang_hot");
		final String new_hot_id = String.valueOf(newHotSpot._id);
		// 用户看到了这条消息,直接返回
		if (new_hot_id.equals(last_hot_id)) {
			return;
		}

		TrackingUtil.trackExposure(newHotSpot.tracking);
		LogUtil.logError("", "HomeBangHotDialog, show");
		AppPreferences.saveUsualParam(activity, "home_bang_hot", new_hot_id);
		hotSpotDialog = CustomDialogTools.createAppCommonDialog(activity, newHotSpot.pic_v2, new CustomDialogTools.OnAppCommonDialogEventListener() {
			@Override
			public void onExposure() {
				LogMetricsUtils.trackHomeBangHotExposure(newHotSpot._id + "", newHotSpot.target_url);
			}
			
			@Override
			public void onClick() {
				LogUtil.logError("HomeBangHotDialog", "go and see");
				LogMetricsUtils.trackHomeBangHotClick("go_and_see", newHotSpot._id + "", newHotSpot.target_url);
				TrackingUtil.trackClick(newHotSpot.tracking);
				UrlCtrlUtil.startActivity(activity, newHotSpot.target_url);
				hotSpotDialog .dismiss();
			}
			
			@Override
			public void onCancelClick() {
				LogMetricsUtils.trackHomeBangHotClick("close", newHotSpot._id + "", newHotSpot.target_url);
			}
		});
	}
	/**
	 * Same gating as the hotspot dialog but without a once-only check. Confirming records the
	 * week, dismisses the dialog, hides the welfare icon and opens the target.
	 */
	private void showWelfareDialog(final int week){
		if (activity instanceof MainActivity) {
			MainActivity activity = (MainActivity)this.activity;
			if (!activity.isCurrentFragment(this)) {
				return;
			}
		}
		if (welfareDialog != null && welfareDialog.isShowing()) {
			return;
		}
		if (homeInfo == null) {
			return;
		}
		final HomeInfoNew.FreeWelfare freeWelfare = homeInfo.free_welfare;
		if (freeWelfare == null) {
			return;
		}

		welfareDialog = CustomDialogTools.createAppCommonDialog(activity, freeWelfare.pic,
				new CustomDialogTools.OnAppCommonDialogEventListener() {
					@Override
					public void onExposure() {
						LogMetricsUtils.trackHomeFreeWelfareExposure(freeWelfare.target_url);
					}
					
					@Override
					public void onClick() {
						LogMetricsUtils.trackHomeFreeWelfareClick("go_and_see", freeWelfare.target_url);
						AppPreferences.saveLastShowWelfareWeek(week);
						welfareDialog.dismiss();
						babyStatusView.hideFreeWelfare();
						UrlCtrlUtil.startActivity(activity, freeWelfare.target_url);
					}
					
					@Override
					public void onCancelClick() {
						LogMetricsUtils.trackHomeFreeWelfareClick("close", freeWelfare.target_url);
					}
				});
	}
	
	/**
	 * Fades out only when the counter is visible and not already animating in or out; it becomes
	 * GONE when the fade ends.
	 */
	private void fadeOutAmount() {
		if (amountLayout != null && amountLayout.getVisibility() == View.VISIBLE
				&& !isAmountShowing && !isAmountFadingOut) {
			// 进行淡出动画
			Animation fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.home_jingcai_fade_out);
			amountLayout.startAnimation(fadeOutAnimation);
			fadeOutAnimation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isAmountFadingOut = true;
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					amountLayout.setVisibility(View.GONE);
					isAmountFadingOut = false;
				}
			});
		}
	}
	
	private boolean isAmountShowing;
	private boolean isAmountFadingOut;
	private boolean isAmountShown;
	/**
	 * Shows only for the host's current fragment, with a non-empty text, and once per fragment
	 * instance through isAmountShown. The counter slides up 42 dp while fading in over 1 200 ms,
	 * decelerating; isAmountShowing blocks a fade-out during that time.
	 */
	private void showAmount(String amountStr) {
		if (activity instanceof MainActivity) {
			MainActivity activity = (MainActivity)this.activity;
			if (!activity.isCurrentFragment(this)) {
				return;
			}
		}
		if (TextUtils.isEmpty(amountStr) || isAmountShown) {
			return;
		}

		isAmountShown = true;
		topicsAmountText.setText(amountStr);

		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, 
				Animation.ABSOLUTE, DensityUtil2.dpToPx(42), Animation.ABSOLUTE, 0);
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(translateAnimation);
		animationSet.setDuration(1200);
		animationSet.setInterpolator(new DecelerateInterpolator());
		amountLayout.startAnimation(animationSet);
		animationSet.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAmountShowing = true;
				amountLayout.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				isAmountShowing = false;
			}
		});
	}
	
	private TextView topicsAmountText;
	
	/**
	 * The given view stays disabled until onHeadlineAction reports action 2; needLog records the
	 * refresh at position 0.
	 */
	public void refreshFeed(View view,boolean needLog) {
		if (view != null) {
			refreshingView = view;
			refreshingView.setEnabled(false);
		}
		refreshBabyData();
		if (needLog) {
			LogUtil.logError("HomeFragmentNew", "TAB刷新啦啦啦啦啦啦啦~~~~");
			logFeedRefresh(0);
		}
	}
	
	/**
	 * 刷新打点
	 * @param position
	 */
	public static void logFeedRefresh(int position) {
		LogMetricsUtils.trackHomeTab("feed", "refresh", position);
	}
	
	/**
	 * Reapplies the loading state stored as a Boolean tag by onHeadlineAction; with no tag set,
	 * the icon is left as it is.
	 */
	private void updateHeadlineState() {
		if (headlineLoadIcon != null) {
			Object tag = headlineLoadIcon.getTag();
			if (tag != null) {
				setHeadlineLoading((Boolean)tag);
			}
		}
		headlineController.hideTipsIfNeeded();
	}
	
	private void setHeadlineLoading(boolean doAnimation) {
		if (doAnimation) {
			headlineLoadIcon.clearAnimation();
			headlineLoadIcon.setImageResource(R.drawable.headline_title_loading);
			startRotateAnimation(headlineLoadIcon);
		} else {
			headlineLoadIcon.clearAnimation();
			headlineLoadIcon.setImageResource(R.drawable.headline_title_load);
		}
	}
	
	
	/**
	 * Action 0 shows the new-topics count, 1 starts the loading spin and tags true, 2 stops it,
	 * tags false and re-enables the refreshing view, 5 reloads the feed, and 6 reloads the home
	 * payload. Other values are ignored.
	 */
	public void onHeadlineAction(int action, Object data) {
	    if (action == 0) {
			showAmount((String)data);
		} else if (action == 1) {
			if (headlineLoadIcon != null) {
				headlineLoadIcon.setTag(true);
				headlineLoadIcon.setImageResource(R.drawable.headline_title_loading);
				startRotateAnimation(headlineLoadIcon);
			}
		} else if (action == 2) {
			if (headlineLoadIcon != null) {
				headlineLoadIcon.setTag(false);
				headlineLoadIcon.clearAnimation();
				headlineLoadIcon.setImageResource(R.drawable.headline_title_load);
			}
			if (refreshingView != null) {
				refreshingView.setEnabled(true);
			}
		}  else if (action == 5) {
			logFeedRefresh(2);
			refreshFeed(null, false);
		} else if (action == 6) {
			refreshHome(false);
		}
	}
	
	/**
	 * 获取刷新feed的延迟时间
	 * @return
	 */
	public String getFlushDelay() {
		String flush_feeds_delay;
		if(homeInfo != null && homeInfo.config != null) {
			LogUtil.logDebug("FlushFeedsNotify", "flush_feeds_delay=" + homeInfo.config.flush_feeds_delay);
			flush_feeds_delay = homeInfo.config.flush_feeds_delay;
		} else {
			flush_feeds_delay = "1";
		}
		return flush_feeds_delay;
	}
	
	/**
	 * Delivered on the main thread. The new switch state is saved; turning it on reschedules by
	 * baby type, and turning it off restores the default schedule.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(WeightNoticeStatusChangedEvent event){
		LogUtil.logError("HomeFragmentNew", "体重计提醒开关状态发生了变化，isOpen : "+event.isOpen);
		AppPreferences.saveWeightNoticeEnabled(MyApplication.getInstance(), event.isOpen);
		if(event.isOpen){
			applyBabyTypeTask();
		}else{
			WeightNoticeScheduler.scheduleDefault();
		}
	}
	
	@Override
    public void doRefershByMaualLogin() {
        super.doRefershByMaualLogin();
        if(needLoginRefresh) {
            needLoginRefresh = false;
            fetchMyBang();
        }
    }
	
	/** 获取我加入帮的列表 */
    private void fetchMyBang() {
        if (MyApplication.getInstance().isLoggedIn()) {
            GetMyBangRequest request = new GetMyBangRequest();
            BangApi.getMyBang(request, new EmptyResultCallback<GetMyBangResponse>() {
                @Override
                public void onSuccess(GetMyBangResponse response) {
                    if (response.data != null && response.data.items != null) {
                        AppPreferences.saveBangList(HomeFragment.this.activity, response.data.items);
                    }
                }
                
                @Override
                public void onFailed(GetMyBangResponse response, Exception e) {
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_FLING: {
            fadeOutAmount();
            hideEditButton();
        } break;
        case OnScrollListener.SCROLL_STATE_IDLE: {
            showEditButton();
        } break;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            hideEditButton();
            break;
        default: {
            
        }break;
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateTitleOffset();
        updateHeaderFloat(firstVisibleItem);
    }
    /**
     * When the headline floats, the title moves up by its full bottom offset. When the headline is
     * below the title's bottom, or reports y 0, it stays in place. Otherwise it moves up by the
     * overlap. Example: titleBarBottom 146 and headline at 100 gives translationY -46.
     */
    private void updateTitleOffset() {
        int titleBarMaxLocation = titleBarBottom;
        headlineTitleView.getLocationInWindow(tempLocation);
        int headlineLocation =  tempLocation[1];
        if(isFloatHeaderShown) {
            ViewPropertyUtils.setTranslationY(titleBarLayout,-titleBarMaxLocation);
        } else if(headlineLocation > titleBarMaxLocation || headlineLocation == 0) {
            ViewPropertyUtils.setTranslationY(titleBarLayout,0);
        } else if(headlineLocation <= titleBarMaxLocation) {
            ViewPropertyUtils.setTranslationY(titleBarLayout, -(titleBarMaxLocation - headlineLocation));
        }
    }
    
    
    /**
     * Distance from the title bar's top to the headline row's top plus 1, used as the scroll
     * offset; it is 0 when the headline floats or reports y 0. Example: title at 50 and headline
     * at 800 gives 751.
     */
    public int getHeadlineLocation() {
        int scrollY = 0;
        if(!isFloatHeaderShown) {
            int[] temp = new int[2];
            titleBar.getLocationInWindow(temp);
            int[] temp2 = new int[2];
            headlineTitleView.getLocationInWindow(temp2);
            if(temp2[1] != 0) {
                scrollY = temp2[1] - temp[1] + 1;
            }
        }
        return scrollY;
    }
    
    /**
     * Needs a second-floor entry in the payload; it opens its URL with a top-in transition and
     * reports the opening.
     */
    public void openSecondFloor() {
		if (homeInfo == null || homeInfo.second_floor == null) {
			return;
		}
		UrlCtrlUtil.startActivity(activity,homeInfo.second_floor.target_url);
        activity.overridePendingTransition(R.anim.activity_in_top_botton, 0);
		HeadlineStatistics.reportSecondFloor(homeInfo.second_floor.target_url);
	}

    
}
