/*
 * Shows one parenting schedule item as a screen: a web page header, a pull-to-refresh comment
 * list, like and favourite toggles, sharing, a check-up reminder alarm and, for weight items, a
 * weekly weight chart with entry dialogs. The item comes either from a serialized intent extra or,
 * when a "seq" extra is present, from a server request that then runs the same setup path. The web
 * view's first finished page load starts the comment download and reveals the bottom bar. Comments
 * are paged through isLoadMore and commentVO.moreUrl, and alarms are keyed by a tag built from the
 * user id and the item's schedule, category and topic ids.
 */
package com.prinodor.mmbang.parenting;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.maa.android.agent.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.CreateTopicInputActivity;
import com.prinodor.mmbang.activity.PersonalActivityNew;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.nineoclock.AlarmBroadCast;
import com.prinodor.mmbang.parenting.vo.CommentVO;
import com.prinodor.mmbang.parenting.vo.ParentingItemVO;
import com.prinodor.mmbang.parenting.vo.WeightVO;
import com.prinodor.mmbang.parenting.widget.WeightChartView;
import com.prinodor.mmbang.utils.JSToolBoxHelps;
import com.prinodor.mmbang.widget.CustomMaxMinDatePickerDialog;
import com.prinodor.mmbang.widget.DispatchLayout;
import com.prinodor.mmbang.widget.JellyBeanSpanFixTextView;
import com.prinodor.mmbang.widget.pulltorefreshview.CustomPullListView;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import unnamed.DensityUtil2;
import unnamed.JsonResultHandler;
import unnamed.LogUtil;
import unnamed.NumberUtil;
import unnamed.ParentingRequestFactory;
import unnamed.RequestUrl;
import unnamed.ResponseChecker;
import unnamed.ShareHelper;
import unnamed.AppPreferences;
import unnamed.StringUtil;
import unnamed.ActivityLauncher;
import unnamed.EmoticonTextUtil;
import unnamed.SafeToast;
import unnamed.AppUtils;

/**
 * Acts as its own click handler, the weight chart's point listener and the pull list's refresh,
 * load-more and scroll listener, so all these callbacks share the fields below.
 */
@SuppressLint("NewApi")
@Instrumented
public class ActivityParentingPhotosComments extends BaseParentingActivity implements
		OnClickListener, WeightChartView.PointListener, PullListView.IPullListViewListener,
		PullListView.IPullListViewScrollingListener {

	/**
	 * Item sequence number from the "seq" extra; -1 means the item was passed whole in
	 * "parenting_item_vo" instead of being fetched.
	 */
	private int seqId;
	private TextView likeButton;
	private TextView likesText;
	private WebView webView;
	/**
	 * The displayed item; every request, alarm tag, share and reply reads from it, so it must be
	 * set before setupWebView or loadInitialData run.
	 */
	private ParentingItemVO.PhotoItemVO photoItem;
	private DispatchLayout dispatchLayout;
	/**
	 * Holds the comment pages fetched so far plus is_more and moreUrl for the next page; stays
	 * null until the first comment response arrives.
	 */
	private CommentVO commentVO;
	private CommentAdapter commentAdapter;
	private CustomPullListView pullListView;
	/**
	 * Chooses in loadComments between the next-page URL and a fresh first-page request; each
	 * refresh path resets it to false.
	 */
	private boolean isLoadMore;
	private LinearLayout checkLayout;
	private TextView clockText;
	/**
	 * These three hold the date shown in the reminder dialog and used as the picker's start date.
	 */
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;
	private TextView dateText;
	/**
	 * Start of the day before the picked reminder date, in epoch millis; -1 until the user picks a
	 * date, which makes scheduleAlarm do nothing and the submit button skip cancelAlarm.
	 */
	private long pickedTimeMillis = -1;
	/**
	 * Reused as scratch: loadInitialData derives the latest allowed date from it, and each picker
	 * callback overwrites its date to compute pickedTimeMillis.
	 */
	private Calendar birthCalendar;
	private Calendar minCalendar;
	private Calendar maxCalendar;
	private LayoutInflater inflater;
	/**
	 * Week number to weight, rebuilt on every weight response and handed to the chart as its data.
	 */
	private HashMap<Integer, Double> weightMap = new HashMap<Integer, Double>();
	protected WeightVO weightVO;
	private WeightChartView weightChartView;
	private JSToolBoxHelps jsToolBox;
	private View headerView;
	private HorizontalScrollView weightScrollView;
	private TextView weightTextView;
	private RelativeLayout chanLayout;
	private Dialog weightDialog;

	/**
	 * Set only for weight items in loadInitialData; the chart width, scroll target and indicator
	 * margin are all computed from it.
	 */
	private int screenWidth ;// 屏幕宽度;
	/**
	 * Lets onPageFinished run its setup once, since later page loads (after login or a weight
	 * submit) would otherwise add the header view and adapter again.
	 */
	private boolean firstLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds the list with the web page layout as its header; if a "seq" extra exists the item is
	 * fetched first, otherwise the intent's item is used right away and the screen finishes when
	 * it is absent.
	 */
	@Override
	protected void initViews2() {
		seqId = this.getIntent().getIntExtra("seq", -1);
		photoItem = (ParentingItemVO.PhotoItemVO) this.getIntent().getSerializableExtra("parenting_item_vo");

		inflater = LayoutInflater.from(this);
		setContentView(R.layout.activity_parenting_photos_texts_comments);
		dispatchLayout = (DispatchLayout) findViewById(R.id.layout_dispatch);
		pullListView = (CustomPullListView) findViewById(R.id.parenting_comments_listview);

		headerView = inflater.inflate(R.layout.parenting_webview, null);
		checkLayout = (LinearLayout) headerView.findViewById(R.id.check_ll);
		clockText = (TextView) headerView.findViewById(R.id.set_clock);
		clockText.setOnClickListener(this);
		headerView.findViewById(R.id.check_plan_ll).setOnClickListener(this);

		likeButton = (TextView) headerView.findViewById(R.id.zan_tv);
		likeButton.setOnClickListener(this);
		chanLayout = (RelativeLayout)headerView.findViewById(R.id.Chan_rl);
		likesText = (TextView) headerView.findViewById(R.id.zan_num);

		pullListView.setPullLoadEnable(true);
		pullListView.supportAutoLoad(true);
		pullListView.setPullListViewListener(this);
		// On API 11 and up the list draws in a software layer.
		if (AppUtils.hasSdkAtLeast11()) {
			pullListView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		findViewById(R.id.btnReply).setOnClickListener(this);

		if (seqId != -1) {
			loadSeqItem();
		} else {
			if (photoItem == null) {
				finish();
				return;
			}
			setupWebView();
		}
	}

	/**
	 * Attaches the web view client and, for weight items, prepares the chart and adds the header
	 * and adapter at once; other item types get them only after the first page load.
	 */
	private void setupWebView() {
		webView = (WebView) headerView.findViewById(R.id.parenting_webview);
		jsToolBox = new JSToolBoxHelps(this, webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogUtil.logInfo("onPageStarted", url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Everything below runs on the first finished load only; initViews disabled the
				// top-right icon until this point.
				if (firstLoad) {
					firstLoad = false;
					navViews.rightIcon.setEnabled(true);
					navViews.rightIcon.setEnabled(true);
					// loadSeqItem replaces photoItem, so it is read again from the intent only
					// when still null.
					if (photoItem == null) {
						photoItem = (ParentingItemVO.PhotoItemVO) ActivityParentingPhotosComments.this
								.getIntent().getSerializableExtra(
										"parenting_item_vo");
					}
					loadComments();
					chanLayout.setVisibility(View.VISIBLE);
					findViewById(R.id.layoutBottom).setVisibility(View.VISIBLE);
					// The check-up planning row appears only for check-plan items.
					if (photoItem.dataType == ParentingItemVO.DATA_TYPE_CHECK_PLAN) {
						checkLayout.setVisibility(View.VISIBLE);
					} else {
						checkLayout.setVisibility(View.GONE);
					}

					if (photoItem.dataType != ParentingItemVO.DATA_TYPE_WEIGHT) {
						pullListView.addHeaderView(headerView);
						commentAdapter = new CommentAdapter(ActivityParentingPhotosComments.this);
						pullListView.setAdapter(commentAdapter);
						chanLayout.setVisibility(View.VISIBLE);
					} else {
					    ((View)chanLayout).setVisibility(View.GONE);
					}

				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

		});
		// Weight items show the horizontally scrolling chart, with 20dp top and 80dp bottom
		// margins, a transparent background and line style, and this activity as the point
		// listener.
		if (photoItem.dataType == ParentingItemVO.DATA_TYPE_WEIGHT) { // 体重格式
			weightScrollView = (HorizontalScrollView) headerView
					.findViewById(R.id.weightHorizontalScroll);
			weightScrollView.setVisibility(View.VISIBLE);
			if (AppUtils.hasSdkAtLeast11()) {
				weightScrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			weightTextView = (TextView) headerView
					.findViewById(R.id.weightTextView);
			weightChartView = (WeightChartView) headerView
					.findViewById(R.id.weightChartView);
			weightChartView.setbg(Color.parseColor("#00000000"));
			weightChartView.setMargint(DensityUtil2.dipToPx(this, 20));
			weightChartView.setMarginb(DensityUtil2.dipToPx(this, 80));
			weightChartView.setMstyle(WeightChartView.Mstyle.LINE);
			weightChartView.addPointListener(this);
			pullListView.addHeaderView(headerView);
		    commentAdapter = new CommentAdapter(this);
			pullListView.setAdapter(commentAdapter);
			((View)chanLayout).setVisibility(View.GONE);
			// With no detail URL there is nothing to comment on, so the bottom bar, the like row
			// and the web view are all hidden.
			if (TextUtils.isEmpty(photoItem.detailUrl)) { // 无重量数据
				findViewById(R.id.layoutBottom).setVisibility(View.GONE);
				findViewById(R.id.Chan_rl).setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
			}
			
		}
	}

	/**
	 * Re-reads the "seq" extra if still unset and runs the local load path only for items passed
	 * whole; fetched items call loadInitialData from loadSeqItem instead.
	 */
	@Override
	protected void initData() {
		if (seqId == -1) {
			seqId = this.getIntent().getIntExtra("seq", -1);
		}

		if (seqId == -1 && photoItem != null) {
			loadInitialData();
		}
	}

	/**
	 * Sets the reminder date range, loads the page, fills the like row, restores the alarm icon
	 * and, for weight items, starts the weight download.
	 */
	private void loadInitialData() {
		birthCalendar = Calendar.getInstance();
		// Goes back one month and then forward 279 days, so the latest allowed reminder date ends
		// up roughly 248 to 251 days after today, depending on the month's length.
		birthCalendar.set(birthCalendar.get(Calendar.YEAR),
				birthCalendar.get(Calendar.MONTH) - 1,
				birthCalendar.get(Calendar.DAY_OF_MONTH));
		birthCalendar.add(Calendar.DAY_OF_MONTH, 279);
		// The earliest allowed reminder date is tomorrow.
		minCalendar = Calendar.getInstance();
		minCalendar.add(Calendar.DAY_OF_MONTH, 1);
		maxCalendar = Calendar.getInstance();
		maxCalendar.set(birthCalendar.get(Calendar.YEAR),
				birthCalendar.get(Calendar.MONTH),
				birthCalendar.get(Calendar.DAY_OF_MONTH));

		requestBuilder = new ParentingRequestFactory(this);
		if (photoItem == null) {
			photoItem = (ParentingItemVO.PhotoItemVO) this.getIntent().getSerializableExtra("parenting_item_vo");
		}
		if (!TextUtils.isEmpty(photoItem.viewUrl)) {
			WebviewInstrumentation.loadUrl(webView, photoItem.viewUrl);
		}
		
		if (photoItem != null) {
			likeButton.setSelected(photoItem.isLiked);
			if (photoItem.isLiked) {
				likeButton.setText("已赞");
			} else {
				likeButton.setText("赞");
			}
			// The count comes from the item as passed in; toggleLike later replaces it with the
			// server's count.
			likesText.setText(photoItem.likes + "位妈妈赞过");
		}
		isLoadMore = false;

		updateClockState();

		if (photoItem.dataType == ParentingItemVO.DATA_TYPE_WEIGHT) { // 体重
			screenWidth = DensityUtil2.getScreenWidth(this);
			loadWeightData(photoItem.detailUrl);
		}
	}

	/**
	 * Stores the given numbers as passed and writes them as "year.month.day" into the dialog's
	 * date view when that dialog has been opened.
	 */
	private void showDate(int year, int month, int day) {
		selectedYear = year;
		selectedMonth = month;
		selectedDay = day;
		if (dateText != null) {
			dateText.setText(new StringBuilder().append(selectedYear).append(".").append(selectedMonth).append(".").append(selectedDay));
		}
	}

	/**
	 * Rebuilds the alarm tag, reads the stored alarm time and status, sets the clock icon and
	 * loads the matching date into the selected fields.
	 */
	private void updateClockState() {
		Calendar calendar = Calendar.getInstance();
		long user_id = 0;
		// Without user info the tag starts with 0, so logged-out reminders share one key per item.
		if (getApp().getUserInfo() != null) user_id = getApp().getUserInfo().user_id;
		
		String tag = user_id + "#" + photoItem.scheduleId + "#" + photoItem.catId + "#" + photoItem.topicId;
		long mills = AppPreferences.getAlarmTime(getApp(),tag);
		boolean isAlarm = AppPreferences.getAlarmStatus(this,tag);
		
		// A stored time of -1 means no reminder has been saved for this tag, and the date falls
		// back to today.
		if (mills == -1) {
			// 标识未设置过闹钟提醒
			Drawable drawable = getResources().getDrawable(R.drawable.ic_parenting_clock_unopen);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			clockText.setCompoundDrawables(drawable, null, null, null);
		}else{
			Drawable drawable = getResources().getDrawable(R.drawable.ic_parenting_clock_open);
			// When a time is stored, the status flag chooses between two icons; scheduleAlarm
			// always saves the flag as false.
			if (isAlarm) {
				drawable = getResources().getDrawable(R.drawable.ic_parenting_clock_close);				
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			clockText.setCompoundDrawables(drawable, null, null, null);
			// The stored time is midnight of the day before the picked date, so adding one day
			// gives back the picked date. For example, a reminder picked for the 15th is stored as
			// the 14th at 00:00 and shown as the 15th.
			calendar.setTimeInMillis(mills);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		selectedYear = calendar.get(Calendar.YEAR);
		selectedMonth = calendar.get(Calendar.MONTH);
		selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		showDate(selectedYear, selectedMonth + 1, selectedDay);
	}
	
	/**
	 * Refreshes the stored state first so the picker opens on the saved date, then requires login
	 * before showing the picker.
	 */
	private void showDatePicker() {
		// 获取最新闹钟提醒的状态
		updateClockState();

		if (!isLogin()) {
			goLogin();
			return;
		}

		AlertDialog dialog;
		// Newer platforms bound the native picker through getDatePicker; older ones use the custom
		// dialog that takes the min and max dates itself.
		if (Build.VERSION.SDK_INT > 11) { // android new dialog
			DatePickerDialog datePickerDialog = new DatePickerDialog(ActivityParentingPhotosComments.this,
				new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view,int year,int monthOfYear,int dayOfMonth) {
							// Only the date fields change, so the time of day already in
							// birthCalendar is kept and must be subtracted next.
							birthCalendar.set(Calendar.YEAR, year);
							birthCalendar.set(Calendar.MONTH, monthOfYear);
							birthCalendar
									.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							int hour = birthCalendar.get(Calendar.HOUR_OF_DAY);
							int minute = birthCalendar.get(Calendar.MINUTE);
							int second = birthCalendar.get(Calendar.SECOND);
							// Subtracts the time of day plus 24 hours, giving midnight of the day
							// before the picked date. For 14:30:00 the subtraction is
							// ((14+24)*60+30)*60 = 138600 seconds, or 38.5 hours; the largest
							// value, 172799000 ms, fits in an int.
							pickedTimeMillis = birthCalendar.getTimeInMillis()
									- (((hour + 24) * 60 + minute) * 60 + second)
									* 1000;
							showDate(year, monthOfYear + 1, dayOfMonth);
						}
					},
					selectedYear, selectedMonth, selectedDay);
			DatePicker dpdatePicker = datePickerDialog.getDatePicker();
			dpdatePicker.setMinDate(minCalendar.getTime().getTime());
			dpdatePicker.setMaxDate(maxCalendar.getTime().getTime());
			dialog = datePickerDialog;
		} else { // android 11 old dialog
			CustomMaxMinDatePickerDialog customMaxMinDatePickerDialog = new CustomMaxMinDatePickerDialog(
					ActivityParentingPhotosComments.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							birthCalendar.set(Calendar.YEAR, year);
							birthCalendar.set(Calendar.MONTH, monthOfYear);
							birthCalendar
									.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							int hour = birthCalendar.get(Calendar.HOUR_OF_DAY);
							int minute = birthCalendar.get(Calendar.MINUTE);
							int second = birthCalendar.get(Calendar.SECOND);
							// Same computation as in the newer picker: midnight of the day before
							// the picked date.
							pickedTimeMillis = birthCalendar.getTimeInMillis()
									- (((hour + 24) * 60 + minute) * 60 + second)
									* 1000;
							showDate(year, monthOfYear + 1, dayOfMonth);
						}
					},
					selectedYear, selectedMonth, selectedDay);
			customMaxMinDatePickerDialog.setMaxDate(maxCalendar.getTime());
			customMaxMinDatePickerDialog.setMinDate(minCalendar.getTime());
			dialog = customMaxMinDatePickerDialog;
		}
		dialog.setTitle("请选择产检提醒时间");

		// 显示对话框
		dialog.show();

		// 显示后隐藏软键盘
		final AlertDialog tempDialog = dialog;
		// Posted to run after show(), so the dialog has a focused view whose window token can
		// close the soft keyboard.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				View v = tempDialog.getCurrentFocus();
				if (v != null) {
					InputMethodManager imm = (InputMethodManager) getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(),0);
				}
			}
		});
	}

	/**
	 * Opens the reminder dialog; its date view is stored in dateText so showDate can update it,
	 * and its clicks go to onClick, which opens the picker.
	 */
	private void showCheckPlanDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dlg_check_plan, null);
		final Dialog dialog = DensityUtil2.showDialog(this, view);

		dateText = (TextView) view.findViewById(R.id.check_date_gender);
		view.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dateText.setOnClickListener(this);
		updateClockState();

		// 提交
		view.findViewById(R.id.dlg_submit_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The earlier alarm is cancelled only when a new date was picked, then the new one
				// is set and the icon refreshed.
				dialog.dismiss();

				// 先取消之前设置的闹钟
				if (pickedTimeMillis >= 0) {
					cancelAlarm();
				}

				// 重设产检提醒通知
				scheduleAlarm();

				// 刷新最新闹钟状态
				updateClockState();
			}
		});
	}

	/**
	 * Saves the reminder time and a false status under the item's tag, then sets a wake-up
	 * broadcast carrying the tag and item.
	 */
	private void scheduleAlarm() {
		if (pickedTimeMillis >= 0) {
			long user_id = 0;
			if (getApp().getUserInfo() != null) user_id = getApp().getUserInfo().user_id;
			String tag = user_id + "#" + photoItem.scheduleId + "#" + photoItem.catId + "#" + photoItem.topicId;
			AppPreferences.saveAlarmTime(getApp(),tag,pickedTimeMillis);
			AppPreferences.saveAlarmStatus(this,tag,false);
			
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			Intent intent = new Intent(this, AlarmBroadCast.class);
			intent.putExtra("cat","check_plan");
			// 增加id
			intent.putExtra("tag",tag);
			intent.putExtra("parenting_item_vo",photoItem);
			// Request code 0 with FLAG_CANCEL_CURRENT replaces any pending broadcast for the same
			// receiver, because extras are not part of PendingIntent matching; at most one such
			// alarm is pending at a time.
			PendingIntent alarmClock = PendingIntent.getBroadcast(this, 0,intent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			// Fires ten hours after the stored midnight, at 10:00 on the day before the picked
			// date.
			long time = pickedTimeMillis + 10 * 3600 * 1000;
			am.set(AlarmManager.RTC_WAKEUP, time, alarmClock);
		}
	}

	/**
	 * Builds a PendingIntent that matches the one in scheduleAlarm (same receiver, request code 0;
	 * extras ignored) and cancels it.
	 */
	private void cancelAlarm() {
		// cancel alarm
		android.app.AlarmManager mgr = (android.app.AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, AlarmBroadCast.class);
		android.app.PendingIntent sender = android.app.PendingIntent
				.getBroadcast(this, 0, intent,
						android.app.PendingIntent.FLAG_CANCEL_CURRENT);
		mgr.cancel(sender);
	}

	/**
	 * Sends the current liked state so the server can flip it; the local state, label and count
	 * change only after a successful response.
	 */
	public void toggleLike(final ParentingItemVO item) {
		if (!isLogin()) {
			goLogin();
			return;
		}

		RequestUrl requestInfo = requestBuilder.createScheduleLikeRequest(item.scheduleId, item.catId, item.topicId, item.isLiked);
		httpHelper.post(requestInfo.url, requestInfo.params,
				new JsonResultHandler(this) {
					@Override
					public void onStart() {
						showDefaultLoading();
					}

					@Override
					public void onJsonData(JSONObject objData) {
						item.isLiked = !item.isLiked;
						likeButton.setSelected(item.isLiked);
						if (item.isLiked) {
							likeButton.setText("已赞");
						} else {
							likeButton.setText("赞");
						}

						// optInt gives 0 when "likes" is missing from the response.
						int likes = objData.optInt("likes");
						item.likes = likes;

						likesText.setText(" " + likes + "位妈妈赞过");

						// Returns RESULT_OK with the original intent so the calling screen can
						// refresh the item.
						ActivityParentingPhotosComments.this.setResult(RESULT_OK,ActivityParentingPhotosComments.this.getIntent());
					}

					@Override
					public void onError(Exception e) {
						LogUtil.logError("ruvi", e.toString());
					}

					@Override
					public void onFailed(JSONObject jsonData) {

					}

					@Override
					public void onFinish() {
						dismissProgressDialog();
					}
				});
	}

	/**
	 * Sets the title and top-bar buttons from the item; loadSeqItem calls this again after
	 * fetching, because the item may be missing the first time.
	 */
	@Override
	protected void initViews() {
		super.initViews();

		if (photoItem == null) {
			photoItem = (ParentingItemVO.PhotoItemVO) this.getIntent().getSerializableExtra(
					"parenting_item_vo");
		}
		if (photoItem != null) {
			// Weight items get a fixed title, and other items use their category title.
			if (photoItem.dataType == ParentingItemVO.DATA_TYPE_WEIGHT) {
				setTitleText("好孕体重计");
			} else {
				setTitleText(photoItem.catTitle);
			}
			titleContainer.setPadding(0, 0, 0, 0);

			// The favourite icon shows the item's favourited state and resizes to wrap its
			// content.
			if (photoItem.hasFavor) {
				setRightIcon(R.drawable.ic_parenting_favorite);
				if (photoItem.isFavorited) {
					navViews.rightIcon.setSelected(true);
				} else {
					navViews.rightIcon.setSelected(false);
				}
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) navViews.rightIcon.getLayoutParams();
				params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				navViews.rightIcon.setLayoutParams(params);

				setRightIconClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleFavorite(photoItem);
					}
				});
			}

			if (photoItem.hasShare) {
				setRightBackground(R.drawable.ic_parenting_share);
				setRightClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						shareItem();
					}
				});
			}

			// The top-right icon stays disabled until the web page's first finished load enables
			// it.
			navViews.rightIcon.setEnabled(false);
			navViews.rightIcon.setEnabled(false);
		}
	}

	/**
	 * Like toggleLike: posts the current favourite state and flips it locally only on success,
	 * then sets RESULT_OK for the caller.
	 */
	private void toggleFavorite(final ParentingItemVO item) {
		if (!isLogin()) {
			goLogin();
			return;
		}

		RequestUrl requestInfo = requestBuilder.createOptionFavoriteRequest(item.scheduleId, item.optionId, item.isFavorited);
		httpHelper.post(requestInfo.url, requestInfo.params,
				new JsonResultHandler(this) {
					@Override
					public void onStart() {
						showDefaultLoading();
					}

					@Override
					public void onJsonData(JSONObject objData) {
						item.isFavorited = !item.isFavorited;
						navViews.rightIcon.setSelected(item.isFavorited);
						ActivityParentingPhotosComments.this.setResult(RESULT_OK,ActivityParentingPhotosComments.this.getIntent());
					}

					@Override
					public void onError(Exception e) {
						super.onError(e);
					}

					@Override
					public void onFailed(JSONObject jsonData) {

					}

					@Override
					public void onFinish() {
						dismissProgressDialog();
					}
				});
	}

	/**
	 * Shares the item's title (passed twice), description, share URL and thumbnail image.
	 */
	private void shareItem() {
		String urlImage = photoItem.thumb;

		ShareHelper.shareWithCopyLink(ActivityParentingPhotosComments.this,photoItem.title,photoItem.title,photoItem.desc,photoItem.shareUrl,urlImage, null);
	}

	/**
	 * Fetches either the next comment page from commentVO.moreUrl or the first page for the item's
	 * schedule, category and topic.
	 */
	private void loadComments() {
		RequestUrl requestInfo;
		if (this.isLoadMore) {
			requestInfo = new RequestUrl();
			requestInfo.url = this.commentVO.moreUrl;
		} else {
			requestInfo = requestBuilder.createScheduleTopicRequest(photoItem.scheduleId, photoItem.catId, photoItem.topicId);
		}

		httpHelper.get(requestInfo.url, requestInfo.params,
				new JsonResultHandler(this) {
					@Override
					public void onStart() {

					}

					@Override
					public void onJsonData(JSONObject objData) {
						// The first response creates commentVO, and later ones go through
						// initComment with the same isLoadMore flag, so page handling stays inside
						// CommentVO.
						if (commentVO == null) {
							commentVO = new CommentVO(objData, isLoadMore);
						} else {
							commentVO.initComment(objData, isLoadMore);
						}
						refreshCommentList();
					}

					@Override
					public void onFinish() {
						// Runs after success or failure, so the refresh and load-more spinners
						// always stop.
						hideAllStatusViews();
						stopLoading();
					}
				});
	}

	/**
	 * Copies the full comment list from commentVO into the adapter and redraws it.
	 */
	private void refreshCommentList() {
		commentAdapter.setComments(commentVO.mComments);
	}

	/**
	 * Ends both spinners and tells the list whether another page exists; with no comment data yet,
	 * load-more is turned off.
	 */
	private void stopLoading() {
		pullListView.stopRefresh();
		pullListView.stopLoadMore();
		pullListView.setRefreshTime("刚刚");
		boolean more = commentVO == null ? false : commentVO.is_more;
		pullListView.notifyLoadMore(more);
	}

	/**
	 * Scrolling and idle pass two different pull directions to the enclosing layout.
	 */
	@Override
	public void onScrolling() {
		dispatchLayout.setPullDirection(1);
	}

	@Override
	public void onIdle() {
		dispatchLayout.setPullDirection(2);
	}

	/**
	 * A pull-down starts over from the first page; weight items also reload the chart and fetch
	 * comments only when they have a detail URL.
	 */
	@Override
	public void onListViewRefresh() {
		isLoadMore = false;
		if (photoItem.dataType == ParentingItemVO.DATA_TYPE_WEIGHT) {
			loadWeightData(photoItem.detailUrl);
			if (!TextUtils.isEmpty(photoItem.detailUrl)) { // 有评论数据
				loadComments();
			}
		} else {
			loadComments();
		}
	}

	/**
	 * Loads the next page only when the last response reported more; otherwise the spinner is
	 * stopped at once.
	 */
	@Override
	public void onListViewLoadMore(int type) {
		if (commentVO != null && commentVO.is_more) {
			isLoadMore = true;
			loadComments();
		} else {
			stopLoading();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 10 follows login and reloads the page when a view URL exists and the user
		// is now logged in; code 0 is used by both reply launches, and a successful reply reloads
		// the first comment page.
		if (requestCode == 10) {
			// 登录
			if (!TextUtils.isEmpty(photoItem.viewUrl) && isLogin()) {
				WebviewInstrumentation.loadUrl(webView, photoItem.viewUrl);
			}
		} else if (requestCode == 0 && resultCode == RESULT_OK) {
			isLoadMore = false;
			loadComments();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnReply:
			// Opens the composer with request code 0 so that onActivityResult reloads the comments
			// after a post.
			if (checkLogin()) {
				Intent intent = new Intent();
				intent.setClass(this, CreateTopicInputActivity.class);
				intent.putExtra("fromType", 8);
				intent.putExtra("cat", "parenting");
				intent.putExtra("parenting_item_vo", photoItem);
				intent.putExtra("post_comment_url",requestBuilder.getApiBaseUrl());
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.zan_tv:
			toggleLike(photoItem);
			break;
		// This view lives in the reminder dialog, which sets its click listener to this activity.
		case R.id.check_date_gender:
			showDatePicker();
			break;
		case R.id.set_clock:
			showCheckPlanDialog();
			break;
		case R.id.check_plan_ll:
			Intent intent = UrlCtrlUtil.gotoChanjian(this,null);
			if (intent != null) {
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps its own list of comments and builds one row per comment, including quote block, flower
	 * button and text parts.
	 */
	class CommentAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		private List<CommentVO.CommentItem> comments;

		public CommentAdapter(Context context) {
			mContext = context;
			inflater = LayoutInflater.from(mContext);
			comments = new ArrayList<CommentVO.CommentItem>();
		}

		/**
		 * Copies the given list into the adapter's own list, so later changes to the source show
		 * only after the next call; the argument must not be null.
		 */
		public void setComments(List<CommentVO.CommentItem> result) {
			comments.clear();
			for (CommentVO.CommentItem item : result) {
				comments.add(item);
			}
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated and their views looked up once, then kept in a holder on the row's
			// tag; bindView refills recycled rows on every call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.parenting_detail_comment_item, null);
				final CommentViewHolder holder = new CommentViewHolder();
				holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
				holder.usernameText = (TextView) convertView.findViewById(R.id.tv_username);
				holder.floorText = (TextView) convertView.findViewById(R.id.tv_floor);
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.layout_content);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
				holder.replyButton = convertView.findViewById(R.id.ibtn_reply);
				holder.flowerButton = convertView.findViewById(R.id.btnFlow);
				holder.flowerStatusText = (TextView) convertView.findViewById(R.id.flr_remind); 
				holder.quoteLayout = (RelativeLayout) convertView.findViewById(R.id.layout_quote);
				holder.quoteUsernameText = (TextView) convertView.findViewById(R.id.tv_quote_username);
				holder.quoteContentText = (TextView) convertView.findViewById(R.id.tv_quote_content);

				convertView.setTag(holder);
			}
			bindView(position, convertView);
			return convertView;
		}

		private void bindView(int position, View convertView) {
			final CommentVO.CommentItem item = comments.get(position);
			final CommentViewHolder holder = (CommentViewHolder) convertView.getTag();

			// The flower button and label follow the item's flag, so a recycled row never keeps
			// another comment's state.
			if(item.is_flowered){
				holder.flowerButton.setEnabled(false);
				holder.flowerStatusText.setText("已献花");
			}else{
				holder.flowerButton.setEnabled(true);
				holder.flowerStatusText.setText("献花");
			}
			
			holder.flowerButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					flowerComment(item,holder);
				}
			});
			
			// The position is stored on the avatar and read back when clicked, so the click opens
			// the profile of the comment this row currently shows.
			holder.avatarView.setTag(Integer.valueOf(position));
			holder.avatarView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					CommentVO.CommentItem item = (CommentVO.CommentItem) getItem(position);
					if (item != null) {
						Bundle bundle = new Bundle();
						bundle.putLong("userid", item.user_id);
						bundle.putString("username", item.user_name);
						bundle.putString("avatar_url", item.cover);
						ActivityLauncher.launchActivity(ActivityParentingPhotosComments.this,
										PersonalActivityNew.class.getName(),
										bundle, true);
					}
				}
			});
			holder.replyButton.setTag(Integer.valueOf(position));
			holder.replyButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkLogin() && item != null) {
						if (item != null) {
							Intent intent = new Intent();
							intent.setClass(ActivityParentingPhotosComments.this,CreateTopicInputActivity.class);
							intent.putExtra("fromType", 8);
							intent.putExtra("cat", "parenting");
							// The quoted comment id is sent as a string, with the reply flag and
							// the quoted user's name.
							intent.putExtra("quote_id", "" + item._id);
							intent.putExtra("isReply", true);
							intent.putExtra("username", item.user_name);
							intent.putExtra("parenting_item_vo",photoItem);
							intent.putExtra("post_comment_url",requestBuilder.getApiBaseUrl());
							startActivityForResult(intent, 0);
						}
					}
				}
			});

			// The quote block shows only when both the quoted text and the quoted user name are
			// present.
			if (!StringUtil.isEmpty(item.quote_text) && !StringUtil.isEmpty(item.quote_user_name)) {
				holder.quoteLayout.setVisibility(View.VISIBLE);
				holder.quoteUsernameText.setText(item.quote_user_name);
				holder.quoteContentText.setText(item.quote_text);
			} else {
				holder.quoteLayout.setVisibility(View.GONE);
			}

			trackHelper.displayImage(holder.avatarView, item.cover);
			holder.usernameText.setText(item.user_name);
			holder.floorText.setText(item.floor_id + "楼");
			holder.timeText.setText(item.time);
			// Text parts are rebuilt from scratch each bind; parts whose type is not "text" add
			// nothing to the row.
			holder.contentLayout.removeAllViews();
			if (item.mDataContents.size() > 0) {
				for (CommentVO.DataContentVO vo : item.mDataContents) {
					if ("text".equals(vo.type)) {
						JellyBeanSpanFixTextView tvTitle = new JellyBeanSpanFixTextView(
								mContext);
						LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						tvTitle.setLayoutParams(layoutPara);
						tvTitle.setGravity(Gravity.BOTTOM);
						tvTitle.setTextSize(16);
						// Emoticon codes become images sized for the 16sp text.
						tvTitle.setText(EmoticonTextUtil
								.replaceWithEmoticons(vo.data, mContext, 16));
						tvTitle.setTextColor(0xFF787878);
						tvTitle.setLineSpacing(5, 1.2f);
						holder.contentLayout.addView(tvTitle);
					}
				}
			}
		}
		
		/**
		 * Sends a flower for one comment; on success the row's button is disabled and the item is
		 * marked so later binds keep the new state.
		 */
		private void flowerComment(final CommentVO.CommentItem item,final CommentViewHolder holder){
			if (!isLogin()) {
				goLogin();
				return;
			}

			RequestUrl requestInfo = requestBuilder.createFlowerRequest(item._id);
			httpHelper.post(requestInfo.url, requestInfo.params,
					new JsonResultHandler(mContext) {
						@Override
						public void onStart() {
							showDefaultLoading();
						}

						@Override
						public void onJsonData(JSONObject objData) {
							holder.flowerButton.setEnabled(false);
							holder.flowerStatusText.setText("已献花");
							item.is_flowered = true;
							Toast.makeText(ActivityParentingPhotosComments.this,"送人玫瑰，手有余香~",Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onError(Exception e) {
							super.onError(e);
						}

						@Override
						public void onFinish() {
							dismissProgressDialog();
						}
					});
		}
		
		class CommentViewHolder {
			ImageView avatarView;
			TextView usernameText;
			TextView floorText;
			LinearLayout contentLayout;
			TextView timeText;
			View replyButton;
			View flowerButton;
			RelativeLayout quoteLayout;
			TextView quoteUsernameText;
			TextView quoteContentText;
			TextView flowerStatusText;
		}
	}

	/**
	 * Fetches the item for seqId, then runs the same setup as the passed-item path: initViews,
	 * setupWebView, page load and loadInitialData.
	 */
	private void loadSeqItem() {
		showLoading();
		RequestUrl requestInfo = requestBuilder.createSecondaryRequest();
		requestInfo.params.put("seq", String.valueOf(seqId));
		httpHelper.get(requestInfo.url, requestInfo.params,
				new JsonResultHandler(this) {
					@Override
					public void onStart() {

					}

					@Override
					public void onJsonData(JSONObject objData) {
						hideAllStatusViews();
						photoItem = (ParentingItemVO.PhotoItemVO) ParentingItemVO
								.buildFromJson(objData);
						initViews();
						setupWebView();
						if (!TextUtils.isEmpty(photoItem.viewUrl)) {
							WebviewInstrumentation.loadUrl(webView, photoItem.viewUrl);
						}
						
						loadInitialData();
					}

					@Override
					public void onFailed(JSONObject jsonData,
							String messageFromServer) {
						super.onFailed(jsonData, messageFromServer);
						stopLoading();
					}

					@Override
					public void onError(Exception e) {
						super.onError(e);
						stopLoading();
						// On a network error a retry view calls this method again.
						showErrorView(new OnClickListener() {

							@Override
							public void onClick(View v) {
								loadSeqItem();
							}
						});
					}

					@Override
					public void onFinish() {
						stopLoading();
					}
				});
	}

	/**
	 * Uses the default request when the item has no detail URL; otherwise the request is built
	 * from that URL.
	 */
	private void loadWeightData(String weightUrl) {
		RequestUrl requestInfo;
		if (TextUtils.isEmpty(weightUrl)) {
			requestInfo = requestBuilder.createDefaultRequest();
		} else {
			requestInfo = requestBuilder.createUrlRequest(weightUrl);
		}
		httpHelper.get(requestInfo.url, requestInfo.params,
				new JsonResultHandler(this) {
					@Override
					public void onStart() {

					}

					@Override
					public void onJsonData(JSONObject objData) {
						weightMap.clear();
						weightVO = new WeightVO(objData);
						if (weightVO != null) {
                            // A zero pre-pregnancy weight means no baseline exists yet, so the
                            // setup dialog opens instead of the chart.
                            if (weightVO.normal_weight == 0){// 正常体重为0
                                showInitWeightDialog();
                            }else{
                            List<WeightVO.WeightItem> list = weightVO.weightList;
                            if (list != null && list.size() > 0) {
                                // Ends up true when the last week's weight is zero; the chart uses
                                // this to mark a missing current weight.
                                boolean result = false; // 当前周体重是否为0
                                List<Double> temp = new ArrayList<Double>();
                                for (int i = 0; i < list.size(); i++) {
                                    // A zero first week is charted at the pre-pregnancy weight.
                                    // Since week one always adds a non-zero value to temp, temp is
                                    // never empty when the list is not.
                                    if (i == 0 && list.get(i).weight == 0) { // 第一周体重为0,则默认孕前体重
                                        weightMap.put(list.get(i).week, weightVO.normal_weight);
                                        temp.add(weightVO.normal_weight);
                                        /**最后一周体重为0*/
                                        if (i == list.size()-1) {
                                            if (temp.get(0) == 0) {
                                                result = true;
                                            }else{
                                                result = false;
                                            }
                                        }
                                    }else{
                                        // Later zero weeks stay in the map but are left out of
                                        // temp, so they do not pull the Y range down.
                                        weightMap.put(list.get(i).week,list.get(i).weight);
                                        if (list.get(i).weight != 0) {
                                            temp.add(list.get(i).weight);
                                        }
                                        /**最后一周体重为0*/
                                        if (i == list.size()-1) {
                                            if (list.get(i).weight == 0) {
                                                result = true;
                                            }else{
                                                result = false;
                                            }
                                        }
                                    }
                                }
                                weightChartView.setNoneCurrentWeight(result);
                                Double[] vaules = new Double[temp.size()];
                                vaules = temp.toArray(vaules);
                                double maxValues = NumberUtil.max(vaules);
                                double minValues = NumberUtil.min(vaules);
                                int maxY;

                                // Adds 20 above the highest weight and rounds to the nearest ten.
                                // For a maximum of 65.3, (65.3+20)/10 = 8.53 rounds to 9, so maxY
                                // is 90.
                                maxY = Integer.valueOf(new BigDecimal((maxValues + 20) / 10).setScale(0, BigDecimal.ROUND_HALF_UP)+"")*10;

                                int minY;
                                 // Subtracts 20 from the lowest weight and rounds to the nearest
                                 // ten. For a minimum of 52, (52-20)/10 = 3.2 rounds to 3, so minY
                                 // is 30, and the step below is (90-30)/6 = 10.
                                 minY = Integer.valueOf(new BigDecimal((minValues - 20) / 10).setScale(0, BigDecimal.ROUND_HALF_UP)+"")*10;

                                weightChartView.setMaxYValue(maxY);
                                weightChartView.setMinYValue(minY);
                                weightChartView.setPjvalue((maxY - minY) / 6);
                                weightChartView.setDataMap(weightMap);

                                // Six weeks fill one screen width, and longer lists widen the
                                // chart in proportion; for example, 12 weeks on a 1080 px screen
                                // make the chart 2160 px wide.
                                int weekCount = list.size() > 6 ? list.size() : 6;
                                final int weightChartViewWidth = screenWidth
                                        * weekCount / 6;
                                weightChartView.getLayoutParams().width = weightChartViewWidth;
                                // Delayed slightly so the new width is applied before scrolling;
                                // the scroll shows the right end, minus half of blwidh, so the
                                // latest weeks are in view.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        weightScrollView
                                                .scrollTo(
                                                        weightChartViewWidth
                                                                - screenWidth
                                                                - weightChartView.blwidh
                                                                / 2, 0);
                                    }
                                }, 5);
                                weightChartView.requestLayout();
                                weightChartView.invalidate();
                            }
                        }
					}}

					@Override
					public void onError(Exception e) {
						super.onError(e);
						stopLoading();
					}

					@Override
					public void onFinish() {
						hideAllStatusViews();
						stopLoading();
					}

				});
	}

	/**
	 * Opens the baseline dialog with pre-pregnancy weight, current weight and height fields;
	 * submitting sends all three for the current week.
	 */
	protected void showInitWeightDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dlg_init_weight,null);
		weightDialog = DensityUtil2.showDialog(this, view, false);
		final Button btnsend =  (Button) view.findViewById(R.id.btnsend);
		final EditText txtBeforeWeight = (EditText) view.findViewById(R.id.txtBeforeWeight);
		final EditText txtCurrentWeight = (EditText) view.findViewById(R.id.txtCurrentWeight);
		final EditText txtCurrentHeight = (EditText) view.findViewById(R.id.txtCurrentHeight);

		btnsend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkInitWeightInput(txtBeforeWeight.getText().toString(),
							txtCurrentWeight.getText().toString(), txtCurrentHeight.getText().toString())) {
						submitWeight(weightDialog,weightVO.week, txtBeforeWeight.getText().toString(),
								txtCurrentWeight.getText().toString(),
								txtCurrentHeight.getText().toString());
					}
				}
			});
	}
	
	/**
	 * Returns true only when all three fields are filled, both weights are within 30 to 150 kg and
	 * the height is within 0 to 300 cm. Each failure shows one toast, and text that does not parse
	 * as a number is caught below.
	 */
	protected boolean checkInitWeightInput(String beforeWeight,String currentWeight, String currentHeight) {
		boolean isok = false;
		String txt = "";
		if (TextUtils.isEmpty(beforeWeight)) {
			txt = "请输入孕前体重!";
			SafeToast.showToast(this,txt);
		} else if (TextUtils.isEmpty(currentWeight)) {
			txt = "请输入当前体重!";
			SafeToast.showToast(this,txt);
		} else if (TextUtils.isEmpty(currentHeight)) {
			txt = "请输入身高!";
			SafeToast.showToast(this,txt);
		} else {
			try {
				if (Double.valueOf(beforeWeight) < 30 || Double.valueOf(beforeWeight) > 150
						|| Double.valueOf(currentWeight) < 30 || Double.valueOf(currentWeight) > 150) {
					txt = "体重范围为30kg~150kg!";
					SafeToast.showToast(this, txt);
				} else if (Double.valueOf(currentHeight) < 0 
							|| Double.valueOf(currentHeight) > 300) {
					txt = "身高范围为0cm~300cm!";
					SafeToast.showToast(this, txt);
				}else{
					isok = true;
				}
			} catch (Exception e) {
				txt = "请输入正确的数值！";
				SafeToast.showToast(this,txt);
			}
		}
		return isok;
	}

	/**
	 * Posts a weight record for the given week. The item must be a weight item for the cast to
	 * work, and the baseline and height are null when only a weekly weight is sent.
	 */
	private void submitWeight(final Dialog dialog,final int week,String initWeight,String txtWeight,String txtHeight) {
		RequestUrl requestInfo = requestBuilder.createWeightRecordRequest(((ParentingItemVO.WeightItemVO) photoItem).yuerId,week, txtWeight,initWeight, txtHeight);
		httpHelper.post(requestInfo.url, requestInfo.params,
				new JsonResultHandler(this) {
					@Override
					public void onStart() {
						showDefaultLoading();
					}

					// The raw response is parsed here; on success the dialog closes, the chart is
					// reloaded and the page is reloaded when it has a URL.
					@Override
					public void onResult(String responseResult) {
						super.onResult(responseResult);
						try {
							JSONObject jsonObject = new JSONObject(responseResult);
							LogUtil.logInfo("kemo","onJsonData jsonObject is "+jsonObject);
							if (ResponseChecker.isSuccess(ActivityParentingPhotosComments.this, jsonObject, true)) {
								dialog.cancel();
								loadWeightData(photoItem.detailUrl);
								if (!TextUtils.isEmpty(photoItem.viewUrl)) {
									WebviewInstrumentation.loadUrl(webView, photoItem.viewUrl);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Exception e) {
						super.onError(e);
					}

					@Override
					public void onFinish() {
						dismissProgressDialog();
					}
				});
	}

	/**
	 * A tapped value is edited as the current week's weight.
	 */
	@Override
	public void onValueSelected(Double canClickText) {
		showWeekWeightDialog(weightVO.week,canClickText);
	}
	
	/**
	 * Opens the weekly weight dialog and prefills it with the given weight when positive, with the
	 * cursor at its end; the dialog is stored in weightDialog for submitWeight.
	 */
	private void showWeekWeightDialog(final int week,Double canClickText){
		View view = LayoutInflater.from(this).inflate(R.layout.dlg_init_week_weight,null);
	    weightDialog = DensityUtil2.showDialog(this, view,true);
	    final Button btnsend =  (Button) view.findViewById(R.id.btnsend);
	    final EditText txtWeekWeight = (EditText) view.findViewById(R.id.txtWeekWeight);
	    if (canClickText != null && canClickText > 0) {
	    	txtWeekWeight.setText(canClickText+"");
	    	txtWeekWeight.setSelection((canClickText+"").length());
		}
	    btnsend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkWeekWeightInput(txtWeekWeight.getText().toString())) {
						submitWeight(weightDialog,week, null,txtWeekWeight.getText().toString(),null);
					}
				}
			});
	}

	/**
	 * Returns true only for a number from 30 to 150 kg; empty or non-numeric input shows a toast
	 * instead.
	 */
	protected boolean checkWeekWeightInput(String weekWeight) {
		boolean isok = false;
		String txt;
		if (TextUtils.isEmpty(weekWeight)) {
			txt = "请输入孕前体重!";
			SafeToast.showToast(this,txt);
		} else {
			try {
				if (Double.valueOf(weekWeight) < 30
						|| Double.valueOf(weekWeight) > 150) {
					txt = "体重范围为30kg~150kg!";
					SafeToast.showToast(this, txt);
				}else{
					isok = true;
				}
			} catch (NumberFormatException e) {
				txt = "请输入正确的数值！";
				SafeToast.showToast(this,txt);
			}
		}
		return isok;
	}

	@Override
	public void onBottom() {
	}

	/**
	 * Opens the weight dialog for the tapped point's week; an index outside weightList is caught
	 * and only logged.
	 */
	@Override
	public void onPointSelectedAt(int selectedPointIndex) {
		try {
			WeightVO.WeightItem vo = weightVO.weightList.get(selectedPointIndex);
			showWeekWeightDialog(vo.week,Double.valueOf(vo.weight));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places the indicator text only once, before it is first shown; posting waits until its width
	 * is measured, so its right edge can line up with the screen's.
	 */
	@Override
	public void onIndicatorPositioned(final int topMargin, final int paddingTop) {
		if (weightTextView.getVisibility() != View.VISIBLE) {
			weightTextView.post(new Runnable() {
				@Override
				public void run() {
					final int width = weightTextView.getWidth();
					((RelativeLayout.LayoutParams)weightTextView.getLayoutParams()).setMargins(screenWidth - width, topMargin, 0, 0);
					weightTextView.setPadding(0, paddingTop, 0, 0);
					weightTextView.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * After a manual login the web page's script bridge is told through JSToolBoxHelps, when one
	 * exists.
	 */
	@Override
	protected void refreshByManualLogin() {
		if (jsToolBox != null) {
			jsToolBox.notifyLoginCallback();
		}
	}
}
