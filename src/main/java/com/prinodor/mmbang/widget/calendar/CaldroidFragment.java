/*
 * Holds the shown month, the selected day and the list of grid days as shared state, and every
 * change takes one path. showMonth or onDateItemClick updates the fields, refreshView rebuilds the
 * day list and pushes it to the adapter, and setSelectRow reports the selected day's row. The
 * selected day is found in the grid by equality, so all days are built at midnight through
 * firstDay or CalendarHelper. setTodayDate and the day data should be set before onCreate and
 * onCreateView, which read them for the defaults and the adapter. Nothing is drawn or reported
 * before onCreateView creates the grid.
 */
package com.prinodor.mmbang.widget.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import com.prinodor.mmbang.vo.CalendarItem;
import com.prinodor.mmbang.widget.CustomGridView;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Month calendar: the weeks (Sunday first) of one month in a 7-column grid, each day drawn with its
 * record marks (UpCalGridAdapter over the day data), one day selected. Arguments: "month" (1-12),
 * "year", "enableSwipe" (a fling left or right changes month), "sixWeeksInCalendar" (always six
 * rows rather than just the month's weeks). The CaldroidListener hears of the chosen day, the
 * month, the row of the chosen day with its dates, and the row count and height.
 */
public class CaldroidFragment extends Fragment {
	/**
	 * Runs from 1 to 12, as date4j numbers months.
	 */
	private int month;
	private int year;
	private boolean enableSwipe = true;
	private boolean sixWeeksInCalendar = true;
	/**
	 * Null means the device's current date; see today().
	 */
	private Date todayDate;
	private DateTime selectedDate;
	private HashMap<DateTime, CalendarItem> data = new HashMap<DateTime, CalendarItem>();
	/**
	 * Flat list of grid days, seven per row, so position / 7 gives the row; buildDates rebuilds it
	 * in place.
	 */
	private final ArrayList<DateTime> dates = new ArrayList<DateTime>();
	private CaldroidListener caldroidListener;
	private GridView gridView;
	private UpCalGridAdapter adapter;

	public void setTodayDate(Date todayDate) {
		this.todayDate = todayDate;
	}

	public void setCaldroidListener(CaldroidListener listener) {
		caldroidListener = listener;
	}

	public void setNSDataForDateTimeMap(HashMap<DateTime, CalendarItem> data) {
		this.data = data == null ? new HashMap<DateTime, CalendarItem>() : data;
	}

	public DateTime getSelectedDate() {
		return selectedDate;
	}

	private DateTime today() {
		return CalendarHelper.convertDateToDateTime(todayDate != null ? todayDate : new Date());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DateTime today = today();
		Bundle args = getArguments();
		month = args != null ? args.getInt("month", today.getMonth()) : today.getMonth();
		year = args != null ? args.getInt("year", today.getYear()) : today.getYear();
		if (args != null) {
			enableSwipe = args.getBoolean("enableSwipe", true);
			sixWeeksInCalendar = args.getBoolean("sixWeeksInCalendar", true);
		}
		// Example: opening on the current month selects today; opening any other month selects its
		// first day.
		selectedDate = (month == today.getMonth() && year == today.getYear()) ? today
				: firstDay(year, month);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		gridView = new CustomGridView(getActivity());
		gridView.setNumColumns(7);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onDateItemClick(dates.get(position), view);
			}
		});
		if (enableSwipe) {
			final GestureDetector detector = new GestureDetector(getActivity(),
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
							// Fling events can lack the starting event, and such flings are
							// ignored.
							if (e1 == null || e2 == null) {
								return false;
							}
							float dx = e2.getX() - e1.getX();
							// A fling counts only when it is mostly horizontal and longer than 100
							// px; a leftward one (dx < 0) shows the next month.
							if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY()) && Math.abs(dx) > 100) {
								if (dx < 0) {
									nextMonth();
								} else {
									prevMonth();
								}
								return true;
							}
							return false;
						}
					});
			gridView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only a recognised fling is consumed; the other events reach the grid, so day
					// taps still work.
					return detector.onTouchEvent(event);
				}
			});
		}
		// The day list must exist before the adapter is built over it.
		buildDates();
		adapter = new UpCalGridAdapter(getActivity(), dates, selectedDate, data, todayDate != null ? todayDate : new Date());
		gridView.setAdapter(adapter);
		return gridView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (caldroidListener != null) {
			caldroidListener.onCaldroidViewCreated();
		}
		// refreshView runs before setSelectRow because the row is looked up in the rebuilt day
		// list.
		refreshView();
		setSelectRow();
		if (caldroidListener != null) {
			caldroidListener.onCaldroidViewFinished();
		}
	}

	/**
	 * The month's first day as a whole day (midnight, no nanoseconds), as CalendarHelper makes days, so that
	 * the grid's days equal the selected day and the keys of the day data.
	 */
	private static DateTime firstDay(int year, int month) {
		return new DateTime(year, month, 1, 0, 0, 0, 0);
	}

	/** The weeks of the shown month, Sunday first: its own weeks, or six rows. */
	private void buildDates() {
		dates.clear();
		// date4j weekdays run 1 (Sunday) to 7 (Saturday)
		DateTime first = firstDay(year, month);
		// Steps back to the Sunday on or before the first: a first on a Wednesday (4) steps back 3
		// days.
		DateTime day = first.minusDays(first.getWeekDay() - 1);
		DateTime last = first.getEndOfMonth();
		// Own weeks: a 31-day month starting on a Saturday needs (6 + 31 + 6) / 7 = 6 rows, and a
		// 28-day month starting on a Sunday needs (0 + 28 + 6) / 7 = 4.
		int rows = sixWeeksInCalendar ? 6 : (first.getWeekDay() - 1 + last.getDay() + 6) / 7;
		for (int i = 0; i < rows * 7; i++) {
			dates.add(day);
			day = day.plusDays(1);
		}
	}

	/** Shows the current month again (after a change of month or selection). */
	public void refreshView() {
		if (gridView == null) {
			return;
		}
		buildDates();
		// The adapter gets the current data map too, since setNSDataForDateTimeMap may have
		// replaced it.
		adapter.setCaldroidData(data);
		adapter.setSelectDateInMonthsList(dates, selectedDate);
		adapter.notifyDataSetChanged();
		if (caldroidListener != null) {
			caldroidListener.onChangeRowCount(getRowCount());
			// The month title is the year, the 年 character, the month without padding, then 月.
			caldroidListener.onDateChange(year + "年" + month + "月");
		}
	}

	/** Redraws the shown days with the current day data. */
	public void refreshCurrentView() {
		if (adapter == null) {
			return;
		}
		// Unlike refreshView, this keeps the day list, so it only suits changes within the shown
		// month.
		adapter.setCaldroidData(data);
		adapter.setSelectDateInMonthsList(dates, selectedDate);
		adapter.notifyDataSetChanged();
	}

	/** Tells the listener which row holds the selected day, with that row's dates and height. */
	public void setSelectRow() {
		// Relies on DateTime equality; a selected day that is not in the grid reports nothing.
		int index = dates.indexOf(selectedDate);
		if (index < 0 || caldroidListener == null) {
			return;
		}
		int row = index / 7;
		// Example: index 17 lies in row 2, whose dates are positions 14 to 20.
		ArrayList<DateTime> rowDates = new ArrayList<DateTime>(dates.subList(row * 7, row * 7 + 7));
		if (getRowHeight() == 0) {
			// the grid has no laid-out row yet: tell the row again once it has one
			gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (getRowHeight() > 0) {
						gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						setSelectRow();
					}
				}
			});
		}
		// Reported now even when the height is still 0; the layout listener above repeats the
		// report once a row has a height, then removes itself.
		caldroidListener.onGetRowHeight(getRowHeight());
		caldroidListener.onSelectRow(selectedDate, row, rowDates);
	}

	public int getRowCount() {
		// Either 6 or the month's own week count, as buildDates chose.
		return dates.size() / 7;
	}

	public int getRowHeight() {
		if (gridView != null && gridView.getChildCount() > 0) {
			// A day cell's height stands for the row height; it is 0 until the grid has laid out
			// children.
			return gridView.getChildAt(0).getHeight();
		}
		return 0;
	}

	/** A tap on a day: a day of another month shows that month; the day becomes the selected one. */
	public void onDateItemClick(DateTime dateTime, View view) {
		selectedDate = dateTime;
		// Leading and trailing days from other months switch the shown month and stay selected
		// there.
		if (dateTime.getMonth() != month || dateTime.getYear() != year) {
			showMonth(dateTime.getYear(), dateTime.getMonth(), dateTime);
		} else {
			refreshCurrentView();
			setSelectRow();
		}
		if (caldroidListener != null) {
			// The listener is told after the grid has been updated, and gets the day as a
			// java.util.Date.
			caldroidListener.onSelectDate(CalendarHelper.convertDateTimeToDate(dateTime), view);
		}
	}

	public void prevMonth() {
		// Starting from day 1, the month step never overflows; January steps back to December of
		// the previous year.
		DateTime first = firstDay(year, month).minus(0, 1, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay);
		showMonth(first.getYear(), first.getMonth(), null);
	}

	public void nextMonth() {
		DateTime first = firstDay(year, month).plus(0, 1, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay);
		showMonth(first.getYear(), first.getMonth(), null);
	}

	/** Shows today's month with today selected. */
	public void goBackToday() {
		DateTime today = today();
		// Passing today keeps it selected, since it lies in the month being shown.
		showMonth(today.getYear(), today.getMonth(), today);
		if (caldroidListener != null) {
			// No view is passed, as this selection did not come from a tap.
			caldroidListener.onSelectDate(CalendarHelper.convertDateTimeToDate(today), null);
		}
	}

	/** Today when it lies in the month, else the month's first day. */
	private void showMonth(int newYear, int newMonth, DateTime select) {
		year = newYear;
		month = newMonth;
		DateTime today = today();
		// A given day is kept only if its month is the new month; otherwise today or the first day
		// is chosen as described above.
		selectedDate = select != null && select.getMonth() == newMonth ? select
				: (today.getMonth() == newMonth && today.getYear() == newYear ? today : firstDay(newYear, newMonth));
		refreshView();
		if (caldroidListener != null) {
			caldroidListener.onChangeMonth(month, year);
		}
		// Runs last, so the row is taken from the new month's days.
		setSelectRow();
	}
}
