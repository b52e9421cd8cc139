/*
 * Date picker dialogs that keep the picked date between a minimum and a maximum. showCalendar
 * picks the approach by platform level. Above Honeycomb it sets the limits on the platform
 * DatePicker. Otherwise it uses this class, whose onDateChanged snaps a date outside the limits
 * back to the nearest one. After showing either dialog, it hides the soft keyboard if the dialog
 * has taken focus.
 */
package com.prinodor.mmbang.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

import unnamed.LogUtil;

public class CustomMaxMinDatePickerDialog extends DatePickerDialog {
	private Date minDate;
	private Date maxDate;

	public static void showCalendar(final Activity mContext, String title,Calendar calMax,Calendar calMin, Calendar currentCal, OnDateSetListener dateSetListener){
		AlertDialog dialog;
		// Below this level the platform picker has no min/max setters, so the clamping in
		// onDateChanged is used instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			dialog = new HoneyCombDatePickerDialog(mContext, dateSetListener, //
					currentCal.get(Calendar.YEAR), currentCal
							.get(Calendar.MONTH), currentCal
							.get(Calendar.DAY_OF_MONTH));

			android.widget.DatePicker datePicker = ((DatePickerDialog) dialog).getDatePicker();
			datePicker.setMinDate(calMin.getTime().getTime());//设置最小日期
			datePicker.setMaxDate(calMax.getTime().getTime());//设置最大日期
		} else {
			dialog = new CustomMaxMinDatePickerDialog(mContext, dateSetListener, //
					currentCal.get(Calendar.YEAR), currentCal
					.get(Calendar.MONTH), currentCal
					.get(Calendar.DAY_OF_MONTH));
			((CustomMaxMinDatePickerDialog) dialog).setMaxDate(calMax.getTime());//设置最大日期
			((CustomMaxMinDatePickerDialog) dialog).setMinDate(calMin.getTime());//设置最小日期

		}
		dialog.setTitle(title);
		dialog.show();
		// Copied to a final local so the Runnable below can read it.
		final AlertDialog dialogRef = dialog;

		//关闭输入法，有些开启
		Handler handler = new Handler();
		// Posting delays the check until after show() has been processed, when the dialog has its
		// focus. new Handler() binds to the calling thread's Looper, so this must run on a thread
		// that has one, such as the UI thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				View view =  dialogRef.getCurrentFocus();
				LogUtil.logDebug("ning", "getCurrentFocus="+view);
				if(view != null){
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		});

	}

	public CustomMaxMinDatePickerDialog(Context context,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		init(year, monthOfYear, dayOfMonth);
	}

	public CustomMaxMinDatePickerDialog(Context context, int theme,
			OnDateSetListener listener, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, theme, listener, year, monthOfYear, dayOfMonth);
		init(year, monthOfYear, dayOfMonth);
	}

	private void init(int year, int monthOfYear, int dayOfMonth){
		Calendar cal = Calendar.getInstance();
		// Wide default limits stay in force until setMinDate or setMaxDate replaces them.
		cal.set(1970, 0, 1);
		minDate = cal.getTime();
		cal.set(3000, 0, 1);
		maxDate = cal.getTime();
		cal.set(year, monthOfYear, dayOfMonth);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day);
		Date currentDate = cal.getTime();
		// Calendar.getInstance keeps the current time of day, and before() is strict. A picked
		// date that is not after minDate is reset to minDate, and one after maxDate is reset to
		// maxDate.
		if (minDate.before(currentDate)) { // 如果所设置的日期大于最小日期，判断是否大于最大日期，大于最大日期，设置为最大日期
			if (maxDate.before(currentDate)) {
				cal.setTime(maxDate);
				view.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH));
			}
		} else { // 小于最小日期，直接设置为最小日期
			cal.setTime(minDate);
			view.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));
		}
	}

	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}

	/**
	 * Does not call super.onStop(), so DatePickerDialog's own stop handling never runs for this
	 * class.
	 */
	@Override
	protected void onStop() {
		// 禁用super.OnStop()方法
		LogUtil.logDebug("ning", "CustomMaxMinDatePickerDialog do nothing");
	}

}
