/*
 * Hosts two fragments in one container and swaps between them with the same slide animation: the
 * expected-date confirm view and the calculate view. currentFragment records which one is showing,
 * and the header back button uses it to return from the calculate view instead of closing the
 * screen.
 */
package com.prinodor.mmbang.antenatal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.prinodor.mmbang.R;

import java.util.Calendar;

import unnamed.ExpectedDateCalculateFragment;
import unnamed.ExpectedDateConfirmFragment;

public class ActivityExpectedDateConfirm extends AntenatalBaseActivity {

	private ExpectedDateCalculateFragment reportFragment;

	private ExpectedDateConfirmFragment dateFragment;

	/**
	 * The fragment last put into R.id.blank. The back handler checks its type.
	 */
	private Fragment currentFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank);

		Calendar calendar = (Calendar) getIntent().getSerializableExtra("EXPECTED_DATE"); // 预产期
		
		dateFragment = ExpectedDateConfirmFragment.newInstance(calendar);
		reportFragment = ExpectedDateCalculateFragment.newInstance(calendar);

		// Both fragments above got the raw extra, which may be null. Only the confirm view shown
		// next falls back to the current time.
		if (calendar == null) calendar = Calendar.getInstance();
		showReportInterpretation(calendar, 280);
	}

	public void showDateConfirm(Calendar calendar) {
		currentFragment = reportFragment;
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_from_right_new, R.anim.out_to_left_new).replace(R.id.blank, currentFragment).commit();
		setTitle("计算预产期");
	}

	/**
	 * A null calendar keeps the existing dateFragment and the time period it already has. A
	 * non-null calendar builds a fresh instance and applies timePeriod to it.
	 */
	public void showReportInterpretation(Calendar calendar, int timePeriod) {
		if (calendar != null) {
			dateFragment = ExpectedDateConfirmFragment.newInstance(calendar);
			dateFragment.setTimePeriod(timePeriod);
		}
		currentFragment = dateFragment;
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_from_right_new, R.anim.out_to_left_new).replace(R.id.blank, currentFragment).commit();
		setTitle("产检报告解读");
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initHeader() {
		super.initHeader();
		setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// From the calculate view, back returns to the confirm view without rebuilding it.
				// From any other view the activity closes.
				if (currentFragment instanceof ExpectedDateCalculateFragment) {
					showReportInterpretation(null, 280);
				} else {
					finish();
				}
			}
		});
		setTitle("我的产检报告");
	}
}
