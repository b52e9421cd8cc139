/*
 * Hosts the menses calendar fragment under a custom header with back, previous-month, next-month,
 * today and settings buttons. Header clicks are forwarded to the fragment by casting the public
 * fragment field to MensesCalendarFragment. The settings button needs a login and returns an
 * edited calendar object that onActivityResult writes back into the fragment. setTitle and
 * setTodayVisible update the month label and today button.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.CalendarVO;

import unnamed.MensesCalendarFragment;

public class CalendarActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private RelativeLayout calendarTitleView;
	private TextView monthYearText;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private TextView rightButton;
	private TextView todayButton;
	/**
	 * Always a MensesCalendarFragment once showCalendarFragment has run; every click handler casts
	 * it.
	 */
	public Fragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);

		initViews();

		showCalendarFragment();
	}

	private void showCalendarFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		// Reuses a fragment already registered under the "calendar" tag, so re-creation does not
		// stack a second copy.
		fragment = getSupportFragmentManager().findFragmentByTag("calendar");
		if (fragment == null) {
			fragment = new MensesCalendarFragment();
			ft.add(R.id.content, fragment, "calendar");
			ft.commitAllowingStateLoss();
		} else {
			ft.show(fragment);
			ft.commitAllowingStateLoss();
			// A reused fragment only gets show(), so onResume is invoked by hand to refresh its
			// data.
			fragment.onResume();// 手动更新..
		}
	}

	@Override
	protected void refreshByManualLogin() {
		super.refreshByManualLogin();
		((MensesCalendarFragment)fragment).refreshData();
	}
	
	public void initViews() {
		calendarTitleView = (RelativeLayout) findViewById(R.id.calendar_title_view);
		calendarTitleView.setVisibility(View.VISIBLE);

		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		leftArrow = (ImageView) findViewById(R.id.calendar_left_arrow);
		leftArrow.setOnClickListener(this);

		rightArrow = (ImageView) findViewById(R.id.calendar_right_arrow);
		rightArrow.setOnClickListener(this);

		monthYearText = (TextView) findViewById(R.id.calendar_month_year_textview);

		rightButton = (TextView) findViewById(R.id.right_button);
		rightButton.setOnClickListener(this);

		todayButton = (TextView) findViewById(R.id.today);
		todayButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.today:
			((MensesCalendarFragment)fragment).caldroidFragment.goBackToday();
			break;
		case R.id.calendar_left_arrow:
			((MensesCalendarFragment)fragment).prevMonth();
			break;
		case R.id.calendar_right_arrow:
			((MensesCalendarFragment)fragment).nextMonth();
			break;
		case R.id.right_button:
			// Signed-out users are sent to login and the settings screen is not opened.
			if(!isLogin())
			{
				goLogin();
				return;
			}
			Intent i = new Intent(this,MensesSettingActivity.class);
			i.putExtra("cvo", ((MensesCalendarFragment)fragment).calendarVO);
			// Results come back to onActivityResult, which ignores the request code.
			startActivityForResult(i, 1449);
			break;
		default:
			break;
		}
	}

	public void setTitle(String title) {
		monthYearText.setText(title);
	}

	public void setTodayVisible(boolean visible) {
		todayButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the presence of a "cvo" extra is checked, not the request or result code; any
		// result carrying one replaces the fragment's calendarVO.
		if(data != null && data.hasExtra("cvo"))
		{
			CalendarVO cvo = (CalendarVO) data.getSerializableExtra("cvo");
			((MensesCalendarFragment)fragment).calendarVO = cvo;
		}
	}
}
