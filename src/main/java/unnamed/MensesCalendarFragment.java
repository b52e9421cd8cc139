/*
 * Shows a monthly cycle calendar, lets the user mark the start or end of menses on the selected
 * day, and records daily values such as leucorrhea and temperature. loadData fixes today at
 * midnight, builds the CaldroidFragment and asks the server for the current month. Each response
 * replaces calendarVO, gets local plsz values merged in, and is pushed to the calendar and to the
 * bottom status panel for the selected date. Caldroid callbacks drive the expanded-row grid, the
 * title and month changes, and each month change fetches data again. Submissions post with an
 * integer flag, and updateUi either patches the cached day item or reloads the whole month.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.CalendarActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.entity.PlszItemVO;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.CalendarItem;
import com.prinodor.mmbang.vo.CalendarNSEnum;
import com.prinodor.mmbang.vo.CalendarVO;
import com.prinodor.mmbang.vo.MensesStatusVO;
import com.prinodor.mmbang.widget.CustomDialog;
import com.prinodor.mmbang.widget.CustomGridView;
import com.prinodor.mmbang.widget.NewRatioImageView;
import com.prinodor.mmbang.widget.calendar.CaldroidFragment;
import com.prinodor.mmbang.widget.calendar.CaldroidListener;
import com.prinodor.mmbang.widget.calendar.CalendarHelper;
import com.prinodor.mmbang.widget.calendar.CalendarScrollView;
import com.prinodor.mmbang.widget.calendar.UpCalGridAdapter;
import com.prinodor.mmbang.widget.calendar.WeekdayArrayAdapter;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * calendarVO stays null until a month response deserializes, and it is never filled when the user
 * is not logged in. That is why most paths null-check it before reading items.
 */
public class MensesCalendarFragment extends BaseLoadingFragment {

	private int headerHeight;
	private CalendarScrollView scrollView;
	private LinearLayout calView;
	/**
	 * Created in initCaldroid during loadData. updateCalendarData, prevMonth, nextMonth and
	 * updateUi dereference it, so they must only run after loadData.
	 */
	public CaldroidFragment caldroidFragment;
	private GridView calItemGridView;
	public RelativeLayout mensesLayout;
	public RelativeLayout backTodayLayout;
	public TextView mensesText;
	private ImageView mensesIcon;
	private TextView hintText;
	public CustomGridView statusGridView;
	private LinearLayout hintLayout;
	public TextView backTodayButton;

	/**
	 * Holds the last month fetched from the server and is replaced wholesale by each response.
	 * getItems() maps a day's DateTime to its CalendarItem, and the lookups in this class build
	 * the key from a midnight Date.
	 */
	public CalendarVO calendarVO;
	public CalendarStatusAdapter statusAdapter;

	/**
	 * The day that the status panel, the menses button and all submissions refer to. It starts as
	 * today and changes through updateSelectedDate.
	 */
	private Date selectedDate;

	/**
	 * Today at 00:00. It is the boundary between editable days and future days, and the anchor for
	 * hiding the back-to-today button.
	 */
	private Date todayDate;

	private String todayDateStr;
	public String currentDate;
	private NewRatioImageView bannerImage;

	/**
	 * Created lazily by the first onSelectRow and reused afterwards. updateUi calls
	 * notifyDataSetChanged on it without a null check.
	 */
	protected UpCalGridAdapter calGridAdapter;

	/**
	 * Starts true, and only the server's "ad.is_show" flag can change it. setHintVisible shows the
	 * hint only while this is true.
	 */
	private boolean adVisible = true;

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_calendar, null);
	}

	@Override
	protected void initViews() {
		// Converts 48dp to pixels and adds the weekday-row height. For example, at density 2.0
		// this gives 96px plus that dimension.
		headerHeight = DensityUtil2.dip2px(getActivity(), 48) + (int) getResources().getDimension(R.dimen.cal_week_height);
		hintLayout = (LinearLayout) findView(R.id.ll_ailewei_hint);
		bannerImage = (NewRatioImageView) findView(R.id.banner_image);
		bannerImage.setRatio(0.4f);
		scrollView = (CalendarScrollView) findView(R.id.custom_scroll);
		// The scroll view and the CaldroidFragment (set in initCaldroid) both receive this same
		// listener instance.
		scrollView.setCaldroidListener(caldroidListener);
		calView = (LinearLayout) findView(R.id.calView);
		calItemGridView = (GridView) findView(R.id.calItemView);
		// Each cell of the expanded-row grid holds a DateTime. A tap updates the back-to-today
		// state and then forwards the click to caldroidFragment so the calendar selection follows.
		calItemGridView.setOnItemClickListener(itemClickListener);
		mensesLayout = (RelativeLayout) findView(R.id.menses_layout);
		backTodayLayout = (RelativeLayout) findView(R.id.back_today_layout);
		backTodayButton = (TextView) findView(R.id.btn_back_today);
		backTodayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				caldroidFragment.goBackToday();
			}
		});
		mensesText = (TextView) findView(R.id.menses_tv);
		mensesIcon = (ImageView) findView(R.id.menses_select);
		mensesIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogMetricsUtils.reportMetric("beiyun_yima_click");
				onMensesButtonClick();
			}
		});

		statusGridView = (CustomGridView) findView(R.id.gridView);
		statusGridView.setDrawLine(true);
		statusAdapter = new CalendarStatusAdapter(activity, this);
		statusGridView.setAdapter(statusAdapter);

		hintText = (TextView) findView(R.id.hint_content);
		setHintText(hintText);
	}

	/**
	 * Appends a link suffix to the fixed hint. The colour and click spans cover only the suffix
	 * indices, from text.length() to text.length() plus clickStr.length(); the 7-character suffix
	 * ends at text.length() + 7.
	 */
	private void setHintText(TextView textView){
		String text = "备孕记得每天补充维生素哦！妈妈提早补充多元营养，呵护未来宝宝的健康！了解更多备孕知识，快加入优生备孕帮~~";
		String clickStr = "立即查看 >>";
		SpannableString spnableInfo = new SpannableString(text + clickStr);
		// A ClickableSpan gets touch events only when the TextView uses LinkMovementMethod.
		// Without this line the suffix would be coloured but would not respond.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		int start = text.length();
		int end = text.length() + clickStr.length();
		spnableInfo.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				UrlCtrlUtil.startActivity(getActivity(), "exampleapp://app/group/436");
			}
		}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spnableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8071")), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spnableInfo);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DateTime nowDateTime = (DateTime) parent.getItemAtPosition(position);
			updateMensesState(nowDateTime);
			caldroidFragment.onDateItemClick(nowDateTime, view);
		}
	};

	CaldroidListener caldroidListener = new CaldroidListener() {

		@Override
		public void onSelectRow(DateTime selectDateTime, int row, ArrayList<DateTime> mSelectDateInMonthsList) {
			if (activity.isLogin()) {
				if (calendarVO != null) {
					super.onSelectRow(selectDateTime, row, mSelectDateInMonthsList);
					scrollView.setSelectRow(row);
					if (calGridAdapter == null) {
						calGridAdapter = new UpCalGridAdapter(getActivity(), mSelectDateInMonthsList, selectDateTime,
								calendarVO.getItems(), todayDate);
						calItemGridView.setAdapter(calGridAdapter);
					} else {
						calGridAdapter.setCaldroidData(calendarVO.getItems());
						calGridAdapter.setSelectDateInMonthsList(mSelectDateInMonthsList, selectDateTime);
						calGridAdapter.notifyDataSetChanged();
					}
				}
			} else {
				super.onSelectRow(selectDateTime, row, mSelectDateInMonthsList);
				scrollView.setSelectRow(row);
				HashMap<DateTime, CalendarItem> caldroidData = new HashMap<DateTime, CalendarItem>();
				if (calendarVO != null) {
					caldroidData = calendarVO.getItems();
				}
				if (calGridAdapter == null) {
					calGridAdapter = new UpCalGridAdapter(getActivity(), mSelectDateInMonthsList, selectDateTime,
							caldroidData, todayDate);
					calItemGridView.setAdapter(calGridAdapter);
				} else {
					calGridAdapter.setSelectDateInMonthsList(mSelectDateInMonthsList, selectDateTime);
					calGridAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onGetRowHeight(int rowHeight) {
			// Writes the height only when it differs, so repeated callbacks with the same row
			// height leave the params untouched.
			if (calItemGridView.getLayoutParams().height != rowHeight)
				calItemGridView.getLayoutParams().height = rowHeight;
		}

		@Override
		public void onCaldroidViewFinished() {

		}

		@Override
		public void onDateChange(String newDate) {
			// Null or empty strings are ignored. The title is pushed only when the host is a
			// CalendarActivity; currentDate is kept either way.
			if (!TextUtils.isEmpty(newDate)) {
				currentDate = newDate;
				Activity activity = getActivity();
				if (activity instanceof CalendarActivity) {
					CalendarActivity calendarActivity = (CalendarActivity) activity;
					calendarActivity.setTitle(newDate);
				}
			}
		}

		@Override
		public void onDateItemShow(boolean isShow) {
			// Before any month data has loaded, the grid visibility is left as it is.
			if (calendarVO != null)
				calItemGridView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onSelectDate(Date date, View view) {
			DateTime dateTime = CalendarHelper.convertDateToDateTime(date);
			updateMensesState(dateTime);
			updateSelectedDate(date);
		}

		@Override
		public void onChangeRowCount(int rowCount) {
			scrollView.setRowCount(rowCount);
		}

		@Override
		public void onChangeMonth(int month, int year) {
			CalendarActivity calendarActivity = (CalendarActivity) getActivity();
			StringBuffer sb = new StringBuffer();
			sb.append(year);
			sb.append(month);
			// This local shadows the field, which is why the field is reached through
			// MensesCalendarFragment.this.
			DateTime todayDate = CalendarHelper.convertDateToDateTime(MensesCalendarFragment.this.todayDate);
			if (year == todayDate.getYear() && month == todayDate.getMonth()) {
				calendarActivity.setTodayVisible(false);
			} else {
				calendarActivity.setTodayVisible(true);
			}
			requestCalendarData(1428, sb.toString());
		}
	};

	/**
	 * Must run after todayDate is set, because setTodayDate reads it. java.util.Calendar months
	 * are 0-based, hence the +1; a month index of 0 is sent as 1. The swipe and week-count options
	 * go in as fragment arguments.
	 */
	private void initCaldroid() {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		caldroidFragment = new CaldroidFragment();
		caldroidFragment.setTodayDate(todayDate);
		Bundle args = new Bundle();
		args.putInt("month", cal.get(java.util.Calendar.MONTH) + 1);
		args.putInt("year", cal.get(java.util.Calendar.YEAR));
		args.putBoolean("enableSwipe", true);
		args.putBoolean("sixWeeksInCalendar", false);
		caldroidFragment.setArguments(args);
		caldroidFragment.setCaldroidListener(caldroidListener);
		FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
		// Places the calendar inside calView. commit() is asynchronous, so the fragment's views do
		// not exist yet when this method returns.
		t.replace(calView.getId(), caldroidFragment);
		t.commit();

		scrollView.setCaldroidFragment(caldroidFragment);
	}

	private void updateCalendarData(int type) {
		// The panel is first set from today's item. requestCalendarData then calls
		// updateSelectedDate, which overwrites it with the item for the current selection.
		DateTime todayDateTime = CalendarHelper.convertDateToDateTime(todayDate);
		if (calendarVO != null) {
			updateMensesUi(calendarVO.getItems().get(todayDateTime));
			caldroidFragment.setNSDataForDateTimeMap(calendarVO.getItems());
		}

		// Runs even when calendarVO is null, so the grid redraws and the row selection is
		// reapplied in both cases.
		caldroidFragment.refreshCurrentView();
		caldroidFragment.setSelectRow();
	}

	@Override
	protected void loadData() {
		GridView weekdayGridView = (GridView) findView(R.id.weekday_gridview);

		// WEEKDAY
		WeekdayArrayAdapter weekdaysAdapter = new WeekdayArrayAdapter(getActivity(), R.layout.weekday_textview,
				getWeekdayNames());
		weekdayGridView.setAdapter(weekdaysAdapter);

		java.util.Calendar cal = java.util.Calendar.getInstance();
		// Hours, minutes, seconds and nanos are zeroed, so todayDate and selectedDate compare by
		// day only.
		DateTime dateTime = new DateTime(cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH) + 1,
				cal.get(java.util.Calendar.DATE), 0, 0, 0, 0);
		this.selectedDate = this.todayDate = CalendarHelper.convertDateTimeToDate(dateTime);

		initCaldroid();

		// The month key for the first request uses the same yearMonthFormat that
		// requestCalendarData parses back.
		todayDateStr = DateUtils.formatWith(DateUtils.yearMonthFormat, this.todayDate);
		if (activity.isLogin()) {
			requestCalendarData(1428, todayDateStr);
			requestBanner();
		} else {
			resetMensesStatus();
		}
	}

	/**
	 * Seven names starting with Sunday. Index day-1 matches Calendar.DAY_OF_WEEK, where Sunday is
	 * 1 and Saturday is 7.
	 */
	protected ArrayList<String> getWeekdayNames() {
		ArrayList<String> list = new ArrayList<String>();

		list.add("日");
		list.add("一");
		list.add("二");
		list.add("三");
		list.add("四");
		list.add("五");
		list.add("六");
		return list;
	}

	/**
	 * Requires a CalendarActivity host. The back-to-today control is hidden only when the chosen
	 * DateTime equals today at midnight.
	 */
	public void updateMensesState(DateTime selectedDateTime) {
		CalendarActivity calendarActivity = (CalendarActivity) getActivity();
		DateTime mTodayDateTime = CalendarHelper.convertDateToDateTime(todayDate);
		if (selectedDateTime.equals(mTodayDateTime)) {
			calendarActivity.setTodayVisible(false);
		} else {
			calendarActivity.setTodayVisible(true);
		}
	}

	/**
	 * Future days hide the status grid, hint and menses row and show back-to-today. Today and past
	 * days show the panel with that day's item, or the defaults when no month is loaded. The else
	 * branch does not re-show the hint layout; setHintVisible controls that.
	 */
	private void updateSelectedDate(Date date) {
		selectedDate = date;
		DateTime dateTime = CalendarHelper.convertDateToDateTime(date);
		if (date.after(todayDate)) {
			statusGridView.setVisibility(View.GONE);
			hintLayout.setVisibility(View.GONE);
			mensesLayout.setVisibility(View.GONE);
			backTodayLayout.setVisibility(View.VISIBLE);
		} else {
			statusGridView.setVisibility(View.VISIBLE);
			mensesLayout.setVisibility(View.VISIBLE);
			backTodayLayout.setVisibility(View.GONE);
			if (calendarVO != null)
				updateMensesUi(calendarVO.getItems().get(dateTime));
			else
				resetMensesStatus();
		}
		// The highlight in the expanded row follows the selection for both future and past dates.
		if (calGridAdapter != null) {
			calGridAdapter.setSelectDateTime(dateTime);
			calGridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Parses "ad.is_show" into adVisible and uses only the first entry of "banner.items". The
	 * banner is hidden only when "items" is present but empty or not an array; when the "banner"
	 * key or its "items" key is missing, the banner is left unchanged.
	 */
	private void requestBanner() {
		RequestUrl requestInfo = apiRequestFactory.buildSimpleRequest();
		httpClient.request(requestInfo, new JsonResultHandler(getActivity()) {
			@Override
			public void onJsonData(JSONObject jsonObject) {
				if (jsonObject != null) {
					if (jsonObject.has("ad")) {
						JSONObject ad = jsonObject.optJSONObject("ad");
						if (ad != null && ad.has("is_show")) {
							adVisible = ad.optBoolean("is_show");
							// statusAdapter is refreshed here, possibly to re-read isAdVisible,
							// since it was constructed with this fragment.
							statusAdapter.notifyDataSetChanged();
						}
					}
					if (jsonObject.has("banner")) {
						JSONObject banner = jsonObject.optJSONObject("banner");
						if (banner != null && banner.has("items")) {
							JSONArray jsonArray = banner.optJSONArray("items");
							if (jsonArray != null && jsonArray.length() > 0) {
								JSONObject object = jsonArray.optJSONObject(0);
								if (object != null && object.has("pic")) {
									String pic = object.optString("pic");
									final String target_url = object.optString("target_url");
									ImageDisplayer loader = new ImageDisplayer(getActivity());
									loader.displayImage(bannerImage, pic);
									bannerImage.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											UrlCtrlUtil.startActivity(getActivity(), target_url);
										}
									});
								}
							} else {
								bannerImage.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Each success replaces calendarVO and merges local plsz values for the requested month.
	 * updateCalendarData then pushes the data to the calendar, and the panel is re-synced to the
	 * calendar's selection. A null deserialize result returns before that re-sync, and a
	 * JSONException is swallowed but the re-sync still runs.
	 */
	private void requestCalendarData(final int type, final String reqDate) {
		RequestUrl requestInfo = apiRequestFactory.buildDateRequest(reqDate);
		httpClient.request(requestInfo, new JsonResultHandler(getActivity()) {

			@Override
			public void onStart() {
			}

			@Override
			public void onJsonData(JSONObject jsonObject) {

				if (jsonObject != null) {

					try {
						calendarVO = CalendarVO.deserialize(jsonObject);
						if (calendarVO == null)
							return;

						// Turns the month key back into a Date so that loadPlszData can work out
						// the month window.
						Date date = DateUtils.parseWith(DateUtils.yearMonthFormat, reqDate);
						// 如果有排卵试纸
						loadPlszData(calendarVO.getItems(), date);
						updateCalendarData(type);
					} catch (JSONException e) {
					}

					// The selection is read back from caldroidFragment rather than the field, so
					// the panel matches what the calendar shows after the month changes.
					Date selectedDate = CalendarHelper.convertDateTimeToDate(caldroidFragment.getSelectedDate());
					updateSelectedDate(selectedDate);
				}
			}

			@Override
			public void onError(Exception e) {
				super.onError(e);
			}

			@Override
			public void onFailed(JSONObject jsonObject) {
				super.onFailed(jsonObject);
			}

			@Override
			public void onFinish() {
			}

		});
	}

	/**
	 * The default state: the "gone" label, the normal icon and no item bound to the status grid.
	 */
	private void resetMensesStatus() {
		mensesText.setText(R.string.menstruation_gone);
		mensesIcon.setImageResource(R.drawable.calendar_menstruation_normal);
		statusAdapter.setCalendarItem(null);
		statusAdapter.notifyDataSetChanged();

	}

	/**
	 * Does nothing when the selected day has no item. On a menses begin day it deletes the start.
	 * On an end day it only shows an alert. On days where a start can be marked, it creates a new
	 * start or offers to move the next start. Otherwise it updates the end of the current or
	 * previous period.
	 */
	private void onMensesButtonClick() {

		if (!activity.isLogin()) {
			activity.goLogin();
			return;
		}

		DateTime selectedDateTime = CalendarHelper.convertDateToDateTime(selectedDate);
		CalendarItem item = null;

		if (calendarVO != null) {
			item = calendarVO.getItems().get(selectedDateTime);
		}

		if (item != null) {

			CalendarNSEnum.PERIOD_TYPE_CHOICES period_type_choices = CalendarNSEnum.PERIOD_TYPE_CHOICES.valueOf(item.getPeriod_type());
			if (period_type_choices == CalendarNSEnum.PERIOD_TYPE_CHOICES.PERIOD_TYPE_MENSES) {
				CalendarNSEnum.PERIOD_TYPE_MENSES_STATE_CHOICES periodTypeMensesStateChoices = CalendarNSEnum.PERIOD_TYPE_MENSES_STATE_CHOICES
						.valueOf(item.getMenses_state());
				if (periodTypeMensesStateChoices == CalendarNSEnum.PERIOD_TYPE_MENSES_STATE_CHOICES.PERIOD_TYPE_MENSES_STATE_BEGIN) {
					// Each server URL is the channel prefix followed by the endpoint path.
					String url = activity.channel + ApiUrls.mensesStartDeleteUrl;
					submitMensesDate(null, url);
					return;
				} else if (periodTypeMensesStateChoices == CalendarNSEnum.PERIOD_TYPE_MENSES_STATE_CHOICES.PERIOD_TYPE_MENSES_STATE_END) {
					String msg = getResources().getString(R.string.menses_alert2);
					String title = getResources().getString(R.string.dialog_title);
					DialogUtils2.showConfirmDialog(activity, msg, title, "确认", null);
					return;
				}
			}

			if (item.getCan_mark_menses_start()) { // 不是经期，只可标记经期开始
				// A null result means no later start is known. In that case a new start is created
				// with no "old" date.
				Date nextMensesStartDate = getMensesDate(true, true);

				if (nextMensesStartDate == null) {
					String url = activity.channel + ApiUrls.mensesStartCreateUrl;
					submitMensesDate(null, url);
					return;
				} else {

					int gapDay = DateUtils.daysBetween(selectedDate, nextMensesStartDate);

					// The threshold is the period duration plus the cycle gap. For example, with a
					// duration of 5 and a gap of 28, a next start more than 33 days away means the
					// selection begins a new period. One 20 days away leads instead to moving that
					// start earlier.
					if (gapDay > calendarVO.getMenses().getDuration() + calendarVO.getMenses().getGap()) {
						String url = activity.channel + ApiUrls.mensesStartCreateUrl;
						submitMensesDate(null, url);
						return;
					} else {

						Date nextMensesEndDate = getMensesDate(true, false);

						// The +1 counts the selected day and the end day together, so an end 3
						// days after the selection gives 4 days. Index 1 of duration_range is used
						// as the upper limit, so the list needs at least two entries.
						int durationDay = DateUtils.daysBetween(selectedDate, nextMensesEndDate) + 1;

						List<Integer> duration_range = calendarVO.getMenses().getDuration_range();
						if (durationDay > duration_range.get(1)) {
							String msg = getResources().getString(R.string.menses_alert3);
							String title = getResources().getString(R.string.dialog_title);
							DialogUtils2.showConfirmDialog(activity, msg, title, "确认", null);
							return;
						} else {
							// Offers to move the next start to the selected day, and the old start
							// is sent as "old".
							showConfirmDialog(nextMensesStartDate);
						}
					}
				}

			} else { // 经期
				// Days inside a current period move that period's end to the selection. For other
				// days, the span from the previous start must fit within the maximum duration
				// first.
				if (isInCurrentMenses()) { // 在当前经期内
					String url = activity.channel + ApiUrls.mensesEndUpdateUrl;
					Date preMensesEndDate = getMensesDate(false, false);
					submitMensesDate(preMensesEndDate, url);
				} else {
					Date preMensesStartDate = getMensesDate(false, true);
					int durationDay = DateUtils.daysBetween(preMensesStartDate, selectedDate) + 1;
					List<Integer> duration_range = calendarVO.getMenses().getDuration_range();
					if (durationDay > duration_range.get(1)) {
						String msg = getResources().getString(R.string.menses_alert3);
						String title = getResources().getString(R.string.dialog_title);
						DialogUtils2.showConfirmDialog(activity, msg, title, "确认", null);
					} else {
						String url = activity.channel + ApiUrls.mensesEndUpdateUrl;
						Date preMensesEndDate = getMensesDate(false, false);
						submitMensesDate(preMensesEndDate, url);
					}
				}
			}
		}
	}

	/**
	 * The comparisons are strict, so a selection that falls exactly on a start or end day counts
	 * as outside. It is only reached after an item was found, which means calendarVO is non-null.
	 */
	private boolean isInCurrentMenses() {
		for (MensesStatusVO mensesStatusVO : calendarVO.getCurrent_menses()) {
			Date startDate = DateUtils.parseWith(DateUtils.compactDateFormat, mensesStatusVO.getStart());
			Date endDate = DateUtils.parseWith(DateUtils.compactDateFormat, mensesStatusVO.getEnd());
			if (selectedDate.after(startDate) && selectedDate.before(endDate))
				return true;
		}
		return false;
	}

	/**
	 * Resolves period boundaries around selectedDate. For the next period it scans current_menses
	 * forwards, and for the previous period it scans backwards. Either way it falls back to
	 * next_menses or prev_menses and returns null when neither exists.
	 */
	private Date getMensesDate(boolean isNext, boolean isStart) {
		if (isNext) { // 下一个经期

			if (isStart) { // 获取开始时间

				for (MensesStatusVO mensesStatusVO : calendarVO.getCurrent_menses()) {
					Date startDate = DateUtils.parseWith(DateUtils.compactDateFormat, mensesStatusVO.getStart());
					if (selectedDate.before(startDate)) {
						return startDate;
					}
				}
				if (calendarVO.getNext_menses() != null) {
					return DateUtils.parseWith(DateUtils.compactDateFormat, calendarVO.getNext_menses().getStart());
				}
				return null;

			} else { // 获取结束时间
				for (MensesStatusVO mensesStatusVO : calendarVO.getCurrent_menses()) {
					Date endDate = DateUtils.parseWith(DateUtils.compactDateFormat, mensesStatusVO.getEnd());
					// Takes the first current entry that ends after the selection. An end later
					// than today is clamped, so an end three days after today returns todayDate.
					if (selectedDate.before(endDate)) {
						// the end date is capped at today
						if (todayDate.before(endDate)) {
							return todayDate;
						} else {
							return endDate;
						}
					}
				}

				if (calendarVO.getNext_menses() != null) {
					return DateUtils.parseWith(DateUtils.compactDateFormat, calendarVO.getNext_menses().getEnd());
				}
				return null;
			}

		} else { // 上一个经期

			if (isStart) { // 获取开始时间
				ArrayList<MensesStatusVO> menses = calendarVO.getCurrent_menses();
				for (int i = menses.size() - 1; i >= 0; i--) {
					MensesStatusVO mensesStatusVO = menses.get(i);
					Date startDate = DateUtils.parseWith(DateUtils.compactDateFormat, mensesStatusVO.getStart());
					// Scanning from the last entry, it returns the latest start strictly before
					// the selection.
					if (selectedDate.after(startDate)) {
						return startDate;
					}
				}

				if (calendarVO.getPrev_menses() != null)
					return DateUtils.parseWith(DateUtils.compactDateFormat, calendarVO.getPrev_menses().getStart());
				return null;

			} else { // 获取结束时间
				ArrayList<MensesStatusVO> menses = calendarVO.getCurrent_menses();
				for (int i = menses.size() - 1; i >= 0; i--) {
					MensesStatusVO mensesStatusVO = menses.get(i);
					Date startDate = DateUtils.parseWith(DateUtils.compactDateFormat, mensesStatusVO.getStart());
					Date endDate = DateUtils.parseWith(DateUtils.compactDateFormat, mensesStatusVO.getEnd());
					// Returns the end of the latest entry that started or ended before the
					// selection. Days strictly after its start count even when that end is later
					// than the selection.
					if (selectedDate.after(endDate) || selectedDate.after(startDate)) {
						return endDate;
					}
				}

				if (calendarVO.getPrev_menses() != null) {
					return DateUtils.parseWith(DateUtils.compactDateFormat, calendarVO.getPrev_menses().getEnd());
				}
				return null;
			}
		}
	}

	/**
	 * A null item resets the panel. Otherwise the icon shows the pressed state only on menses
	 * begin or end days, the label depends on whether a start can be marked, and the item is bound
	 * to the status grid.
	 */
	private void updateMensesUi(CalendarItem item) {
		if (item == null) {
			resetMensesStatus();
			return;
		} else {
			CalendarNSEnum.PERIOD_TYPE_CHOICES period_type_choices = CalendarNSEnum.PERIOD_TYPE_CHOICES.valueOf(item.getPeriod_type());
			if (period_type_choices == CalendarNSEnum.PERIOD_TYPE_CHOICES.PERIOD_TYPE_MENSES) {
				CalendarNSEnum.PERIOD_TYPE_MENSES_STATE_CHOICES periodTypeMensesStateChoices = CalendarNSEnum.PERIOD_TYPE_MENSES_STATE_CHOICES
						.valueOf(item.getMenses_state());
				switch (periodTypeMensesStateChoices) {
				case PERIOD_TYPE_MENSES_STATE_BEGIN:
				case PERIOD_TYPE_MENSES_STATE_END:
					mensesIcon.setImageResource(R.drawable.calendar_menstruation_pressed);
					break;
				default:
					mensesIcon.setImageResource(R.drawable.calendar_menstruation_normal);
					break;
				}
			} else {
				mensesIcon.setImageResource(R.drawable.calendar_menstruation_normal);
			}

			if (item.getCan_mark_menses_start()) { // 不是经期，显示我来了
				mensesText.setText(R.string.menstruation_comes);
			} else { // 经期，显示我没来
				mensesText.setText(R.string.menstruation_gone);
			}

			statusAdapter.setCalendarItem(item);
			statusAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * Month paging is ignored unless the scroll view reports it is at the top, that is, with the
	 * month grid not collapsed into a row.
	 */
	public void prevMonth() {
		if (scrollView.isTop())
			caldroidFragment.prevMonth();
	}

	public void nextMonth() {
		if (scrollView.isTop())
			caldroidFragment.nextMonth();
	}

	/**
	 * Only tag 4 (leucorrhea) and tag 2 (temperature) open a dialog, and any other tag does
	 * nothing. There must be a loaded item for the selected day. Leucorrhea is submitted with flag
	 * 3 and temperature with flag 4.
	 */
	public void showEditDialog(final int tag) {
		DateTime selectedDateTime = CalendarHelper.convertDateToDateTime(selectedDate);
		if (calendarVO == null || calendarVO.getItems() == null)
			return;
		CalendarItem item = calendarVO.getItems().get(selectedDateTime);
		if (item == null)
			return;
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		switch (tag) {
		case 4: // leucorrhea
			String[] leucorrhea_record = getResources().getStringArray(R.array.leucorrhea_array);
			// Below Honeycomb a single-choice list is used, and newer versions use a NumberPicker.
			// Both turn the stored 1-based value into a 0-based index: a stored 2 preselects index
			// 1, and picking index 0 submits "1".
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				AlertDialog.Builder _builder = new AlertDialog.Builder(activity);
				_builder.setSingleChoiceItems(leucorrhea_record, item.getLeucorrhea() - 1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								submitValue(String.valueOf(which + 1), 3);
							}
						});
				_builder.setTitle("白带");
				_builder.create().show();
			} else {
				final NumberPicker np = new NumberPicker(activity);
				np.setMinValue(0);
				np.setMaxValue(leucorrhea_record.length - 1);
				// Blocking descendant focus keeps the picker's internal text field from taking
				// focus, so values are chosen only by scrolling.
				np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				np.setDisplayedValues(leucorrhea_record);
				np.setValue(item.getLeucorrhea() - 1);
				// Without wrapping, scrolling stops at the first and last entries instead of
				// cycling.
				np.setWrapSelectorWheel(false);
				builder.setContentView(np);
				builder.setPositiveButton(getResources().getString(R.string.save),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								String value = String.valueOf(np.getValue() + 1);
								submitValue(value, 3);
							}
						});
				builder.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.setTitle("白带");
				builder.create().show();
			}
			break;
		case 2: // temperature
			java.util.Calendar time = java.util.Calendar.getInstance();
			time.setTime(selectedDate);
			int day = time.get(java.util.Calendar.DAY_OF_WEEK);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so day-1 indexes getWeekdayNames(). The title
			// reads year, month, day, then the weekday name.
			builder.setTitle(time.get(java.util.Calendar.YEAR) + "年" + (time.get(java.util.Calendar.MONTH) + 1) + "月"
					+ time.get(java.util.Calendar.DATE) + "日 周" + getWeekdayNames().get(day - 1));
			LayoutInflater inflater = LayoutInflater.from(activity);
			final View view = inflater.inflate(R.layout.layout_temperature_dialog, null);
			EditText edit_temperature = (EditText) view.findViewById(R.id.edit_temperature);
			// A stored value of 0 is treated as "not recorded", and 36.5 is prefilled instead.
			if (item.getBbt() != 0) {
				edit_temperature.setText(String.valueOf(item.getBbt()));
			} else {
				edit_temperature.setText("36.5");
			}
			edit_temperature.setSelection(edit_temperature.getText().length());
			// The EditText is stored as the view's tag so that the button listener can fetch it
			// from the final view.
			view.setTag(edit_temperature);
			builder.setContentView(view);
			builder.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					EditText et = (EditText) view.getTag();
					try {
						String value = et.getText().toString().trim();
						// Values from 35 to 42 inclusive are accepted. Anything outside that
						// range, or text that does not parse as a float, shows a hint toast and
						// submits nothing.
						if (Float.parseFloat(value) < 35 || Float.parseFloat(value) > 42) {
							SafeToast.showToastById(activity, R.string.tem_input_err_hint);
							return;
						}
					} catch (Exception e) {
						SafeToast.showToastById(activity, R.string.tem_input_err_hint);
						return;
					}
					submitValue(et.getText().toString(), 4);
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
			builder.create().show();
			break;
		}

	}

	/**
	 * Fills the menses_alert format with the old start and the selected day. On "yes" it posts
	 * both to the start-update endpoint, and "no" only closes the dialog.
	 */
	public void showConfirmDialog(final Date oldDate) {
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle(getResources().getString(R.string.dialog_title));
		String msg = getResources().getString(R.string.menses_alert);
		String oldDateStr = DateUtils.formatWith(DateUtils.dateFormat, oldDate);
		String selectedDateStr = DateUtils.formatWith(DateUtils.dateFormat, selectedDate);
		String alert = String.format(msg, oldDateStr, selectedDateStr);
		builder.setMessage(alert);
		final String url = activity.channel + ApiUrls.mensesStartUpdateUrl;
		builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				submitMensesDate(oldDate, url);
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Posts the selected day in compact format along with the value. Flags 1 to 4 choose the
	 * endpoint, and any other flag leaves url null. The flag is passed to requestPost and comes
	 * back to updateUi for dispatch. The loading dialog opened here is closed in updateUi or
	 * onDataError.
	 */
	public void submitValue(String value, int flag) {
		activity.showDefaultLoading();
		BaseRequestProxy request = new BaseRequestProxy(activity);
		BaseResult result = new BaseResult();
		Bundle bundle = new Bundle();
		bundle.putString("date", DateUtils.formatWith(DateUtils.compactDateFormat, selectedDate));
		bundle.putString("value", value);
		String url = null;
		switch (flag) {
		case 1:
			url = activity.channel + ApiUrls.folacinCreateUrl;
			break;
		case 2:
			url = activity.channel + ApiUrls.tongfangCreateUrl;
			break;
		case 3:
			url = activity.channel + ApiUrls.leucorrheaCreateUrl;
			break;
		case 4:
			url = activity.channel + ApiUrls.bbtUpdateUrl;
			break;
		}

		Handler handler = getDefaultNetworkHandler();
		request.setAttachAuthId(false);
		request.requestPost(url, flag, bundle, result, handler);
	}

	/**
	 * Every menses change is sent with flag 0, so updateUi always reloads the month afterwards.
	 * "old" is included only when a previous date is given.
	 */
	public void submitMensesDate(Date oldDate, String url) {
		activity.showDefaultLoading();
		BaseRequestProxy request = new BaseRequestProxy(activity);
		BaseResult result = new BaseResult();
		Bundle bundle = new Bundle();
		bundle.putString("date", DateUtils.formatWith(DateUtils.compactDateFormat, selectedDate));
		if (oldDate != null) {
			bundle.putString("old", DateUtils.formatWith(DateUtils.compactDateFormat, oldDate));
		}

		Handler handler = getDefaultNetworkHandler();
		request.setAttachAuthId(false);
		request.requestPost(url, 0, bundle, result, handler);
	}

	@Override
	protected void updateUi(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
		super.updateUi(baseResult, flag, url, jsonResult, fromCache);
		activity.dismissProgressDialog();

		try {
			JSONObject json = new JSONObject(jsonResult);
			if (!json.getBoolean("success") && !TextUtils.isEmpty(json.getString("message")))
				SafeToast.showToast(activity, json.getString("message"));

			if (json.getBoolean("success")) {
				// Reads the value back from the "value" query parameter of the request URL, the
				// same key submitValue put in the bundle. For example, "value=2" with flag 3
				// stores leucorrhea 2.
				String value = StringUtil.getQueryParam(url, "value");
				DateTime date = CalendarHelper.convertDateToDateTime(selectedDate);
				switch (flag) {
				case 1:
					if (calendarVO != null && calendarVO.getItems().get(date) != null)
						calendarVO.getItems().get(date).setFolacin(Integer.parseInt(value));
					break;
				case 2:
					if (calendarVO != null && calendarVO.getItems().get(date) != null)
						calendarVO.getItems().get(date).setTongfang(Integer.parseInt(value));
					break;
				case 3:
					if (calendarVO != null && calendarVO.getItems().get(date) != null)
						calendarVO.getItems().get(date).setLeucorrhea(Integer.parseInt(value));
					break;
				case 4:
					if (calendarVO != null && calendarVO.getItems().get(date) != null)
						calendarVO.getItems().get(date).setBbt(Double.parseDouble(value));
					break;
				case 0: // menses date submitted
					reloadCalendar();
					Intent mIntent = new Intent();
					mIntent.setAction("baby_status_change");
					activity.sendBroadcast(mIntent);
					// Returns early because reloadCalendar replaces calendarVO. The redraw below
					// would otherwise run against the old data.
					return;
				}
				// The calendar, the row grid and the status grid are all redrawn from the patched
				// item for selectedDate.
				caldroidFragment.refreshView();
				calGridAdapter.notifyDataSetChanged();
				statusAdapter.setCalendarItem(calendarVO.getItems().get(date));
				statusAdapter.notifyDataSetChanged();

			} else if (flag == 0) {
				reloadCalendar();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDataError(int flag, int errorCode) {
		super.onDataError(flag, errorCode);
		activity.dismissProgressDialog();
		Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDataError(int flag, int statusNetworkTokenTimeOut, HashMap<String, Object> savedParam,
			int hintType, int loadType) {
		super.onDataError(flag, statusNetworkTokenTimeOut, savedParam, hintType, loadType);
		activity.dismissProgressDialog();
		Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reloads the month that contains the selected day, which can differ from the month containing
	 * today.
	 */
	private void reloadCalendar() {
		String reqDate = DateUtils.formatWith(DateUtils.yearMonthFormat, selectedDate);
		requestCalendarData(1428, reqDate);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 934 with loaded data is handled. Local plsz values are recomputed for
		// the selected month, and the calendar and panel are redrawn without a server call.
		if (requestCode == 934 && calendarVO != null) {
			loadPlszData(calendarVO.getItems(), selectedDate);
			caldroidFragment.refreshCurrentView();

			DateTime dateTime = CalendarHelper.convertDateToDateTime(selectedDate);
			updateMensesUi(calendarVO.getItems().get(dateTime));
		}
	}

	/**
	 * Logged out, this does nothing. Logged in, it re-requests the month containing today,
	 * whichever month is shown.
	 */
	public void refreshData() {
		if (activity.isLogin()) {
			this.todayDateStr = DateUtils.formatWith(DateUtils.yearMonthFormat, this.todayDate);
			requestCalendarData(1428, todayDateStr);
		}
	}

	/**
	 * 读取中当月的排卵试纸数据
	 * */
	private void loadPlszData(HashMap<DateTime, CalendarItem> items, Date date) {
		// Builds a window from the first of the month to the first of the next month; Calendar.add
		// moves a December date into January of the next year. Every item is reset to 0 first, so
		// days whose local record was removed clear too. Records with an empty result are left at
		// 0.
		if (date == null)
			return;

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DAY_OF_MONTH, 1);

		Date start_date = cal.getTime();
		cal.add(Calendar.MONTH, 1);
		Date end_date = cal.getTime();

		for (Iterator<Map.Entry<DateTime, CalendarItem>> iter = items.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<DateTime, CalendarItem> entry = iter.next();
			entry.getValue().setPlsz(0);
		}

		ArrayList<PlszItemVO> plsz_items = PlszDao.queryByDateRange(activity, start_date, end_date);
		for (PlszItemVO plszItem : plsz_items) {
			DateTime dateTime = CalendarHelper.convertDateToDateTime(plszItem.date);
			String result = PlszItemVO.getPlszState(activity, plszItem, null).result;
			if (!TextUtils.isEmpty(result))
				items.get(dateTime).setPlsz(Integer.parseInt(result));
		}
	}

	public void setHintVisible(boolean show) {
		// The hint shows only when the caller asks for it and the server has not turned the ad
		// off.
		if (adVisible && show) {
			hintLayout.setVisibility(View.VISIBLE);
		} else
			hintLayout.setVisibility(View.GONE);
	}

	/**
	 * Exposes the server-controlled flag to other classes.
	 */
	public boolean isAdVisible() {
		return adVisible;
	}

}
