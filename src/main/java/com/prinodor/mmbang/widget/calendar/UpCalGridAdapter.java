/*
 * Builds the cells of one calendar month grid from a list of DateTime values. Each cell shows its
 * day number only if it is in the selected date's month, along with markers for today and for the
 * selected date. Data looked up in caldroidData by date adds small icons, a text colour for the
 * period type, a menses band and an ovulation-day icon. Callers swap the list and the selected
 * date through the setters.
 */
package com.prinodor.mmbang.widget.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.CalendarItem;
import com.prinodor.mmbang.vo.CalendarNSEnum;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import unnamed.DensityUtil2;

public class UpCalGridAdapter extends BaseAdapter {

	private Context mContext;
	private Resources mResources;
	private ArrayList<DateTime> mSelectDateInMonthsList;
	private DateTime mSelectDateTime;
	/**
	 * Keyed by DateTime, so lookups only hit when the key equals the cell's DateTime.
	 */
	protected HashMap<DateTime, CalendarItem> caldroidData;
	private DateTime mTodayDateTime;

	public HashMap<DateTime, CalendarItem> getCaldroidData() {
		return caldroidData;
	}

	public void setCaldroidData(HashMap<DateTime, CalendarItem> caldroidData) {
		this.caldroidData = caldroidData;
	}

	public UpCalGridAdapter(Context context, ArrayList<DateTime> selectDateInMonthsList, DateTime selectDateTime,
			HashMap<DateTime, CalendarItem> caldroidData, Date mTodayDate) {
		mContext = context;
		mResources = mContext.getResources();
		mSelectDateInMonthsList = selectDateInMonthsList;
		mSelectDateTime = selectDateTime;
		this.caldroidData = caldroidData;
		mTodayDateTime = CalendarHelper.convertDateToDateTime(mTodayDate);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is not reused, so no state left
		// over from an earlier date can leak into this cell.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 取得布局填充器  
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.normal_calendar_date_cell, null);
		TextView calendar_tv = (TextView) layout.findViewById(R.id.calendar_tv);
		RelativeLayout calendar_tv_bg = (RelativeLayout) layout.findViewById(R.id.calendar_tv_bg);
		TextView tv_today = (TextView) layout.findViewById(R.id.tv_today);
		ImageView img_right = (ImageView) layout.findViewById(R.id.img_right);
		RelativeLayout cellview = (RelativeLayout) layout.findViewById(R.id.cellview);
		
		DateTime dateTime = mSelectDateInMonthsList.get(position);
		// Only the month number is compared, not the year. Cells that are not today also get a
		// white background here, which the selected-date check below can override.
		if (dateTime.getMonth() == mSelectDateTime.getMonth() && dateTime.equals(mTodayDateTime)) {
			tv_today.setText("今");
		} else {
			tv_today.setText("");
			cellview.setBackgroundColor(Color.WHITE);
			calendar_tv.setBackgroundResource(R.color.white);
		}
		// Runs after the background reset above, so the selected date's orange background takes
		// effect even when it is not today.
		if (dateTime.equals(mSelectDateTime)) {
			cellview.setBackgroundResource(R.drawable.corner_calendar_orange);
		}
		
		// 只显示本月数字.
		if (dateTime.getMonth() == mSelectDateTime.getMonth()) {
			calendar_tv.setText(String.valueOf(dateTime.getDay()));
			LinearLayout physiology_container  = (LinearLayout) layout.findViewById(R.id.physiology_container);
			physiology_container.removeAllViews();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 0, 0);
			if (caldroidData != null) {
				CalendarItem item = caldroidData.get(dateTime);
				if (item != null) {
					// One icon is added for each marker present: a nonzero getBbt, a nonzero
					// getPlsz, and getTongfang equal to 1. Icons appear in that order.
					if (item.getBbt() != 0) {
						physiology_container.addView(bottomImg(R.drawable.calendar_thermometer_small));
					}
					if (item.getPlsz() != 0) {
						physiology_container.addView(bottomImg(R.drawable.calendar_testpaper_small));
					}
					if (item.getTongfang() == 1) {
						physiology_container.addView(bottomImg(R.drawable.calendar_makelove_small));
					}
					CalendarNSEnum.PERIOD_TYPE_CHOICES periodTypeChoices = CalendarNSEnum.PERIOD_TYPE_CHOICES.valueOf(item
							.getPeriod_type());
					// The period type picks the day number's colour. Only the menses type also
					// clears the text background and adds a band whose shape comes from the menses
					// state.
					switch (periodTypeChoices) {
					case PERIOD_TYPE_MENSES:
						calendar_tv.setTextColor(mContext.getResources().getColor(R.color.o2o_cal_pink));
						calendar_tv.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

						CalendarNSEnum.PERIOD_TYPE_MENSES_STATE_CHOICES periodTypeMensesStateChoices = CalendarNSEnum.PERIOD_TYPE_MENSES_STATE_CHOICES
								.valueOf(item.getMenses_state());
						// The begin, middle and end pieces join into one continuous band across
						// consecutive days; any other state draws no band.
						switch (periodTypeMensesStateChoices) {
						case PERIOD_TYPE_MENSES_STATE_BEGIN:
							calendar_tv_bg.setBackgroundResource(R.drawable.bg_calendar_menses_left);
							break;
						case PERIOD_TYPE_MENSES_STATE_MIDDLE:
							calendar_tv_bg.setBackgroundResource(R.drawable.bg_calendar_menses_middle);
							break;
						case PERIOD_TYPE_MENSES_STATE_END:
							calendar_tv_bg.setBackgroundResource(R.drawable.bg_calendar_menses_right);
							break;
						default:
							break;
						}
						break;
					case PERIOD_TYPE_OVULATION:
						calendar_tv.setTextColor(mContext.getResources().getColor(R.color.o2o_cal_red1));
						break;
					case PERIOD_TYPE_SAFE:
						calendar_tv.setTextColor(mContext.getResources().getColor(R.color.o2o_cal_green));
						break;
					case PERIOD_TYPE_FORECAST:
						calendar_tv.setTextColor(mContext.getResources().getColor(R.color.o2o_cal_light_red1));
						break;
					}

					// The ovulation-day icon is independent of the period type and is only set
					// when the flag equals 1.
					if (item.getIs_ovulation_day() == 1) {
						img_right.setImageResource(R.drawable.ic_calendar_ovulatory_day);
					}

				}
			}

		} else {
			calendar_tv.setText("");
		}
		return layout;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of an exception.
		return mSelectDateInMonthsList != null ? mSelectDateInMonthsList.size() : 0;
	}

	/**
	 * Replaces both the dates and the selected date at once, because getView compares every cell
	 * against the selected date's month.
	 */
	public void setSelectDateInMonthsList(ArrayList<DateTime> selectDateInMonthsList, DateTime selectDateTime) {
		mSelectDateInMonthsList = selectDateInMonthsList;
		mSelectDateTime = selectDateTime;
	}

	public DateTime getSelectDateTime() {
		return mSelectDateTime;
	}

	public void setSelectDateTime(DateTime selectDateTime) {
		mSelectDateTime = selectDateTime;
	}

	@Override
	public DateTime getItem(int position) {
		return mSelectDateInMonthsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a 10 dp square icon for the marker row, with bounds adjusted to the image's aspect
	 * ratio.
	 */
	private ImageView bottomImg(int resId) {
		ImageView img = new ImageView(mContext);
		img.setAdjustViewBounds(true);
		img.setImageResource(resId);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil2.dip2px(10), DensityUtil2.dip2px(10));
		img.setLayoutParams(layoutParams);
		return img;
	}

}
