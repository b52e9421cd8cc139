/*
 * Shows the antenatal report introduction as a single welcome fragment and passes activity results
 * and the hardware back key on to it. The header back button posts CloseReportMainEvent before
 * finishing, so an open ActivityReportMain, whose subscriber finishes on that event, closes as
 * well.
 */
package com.prinodor.mmbang.antenatal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.CloseReportMainEvent;

import org.greenrobot.eventbus.EventBus;

import unnamed.AntenatalWelcomeFragment;

public class ActivityIntroduction extends AntenatalBaseActivity {

	/**
	 * Android requires a new task when an activity is started from a non-Activity context, so the
	 * flag is added only in that case.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, ActivityIntroduction.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private AntenatalWelcomeFragment introFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    pageName = "chanjian_guide";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank);
		
		introFragment = new AntenatalWelcomeFragment();
		
		getSupportFragmentManager().beginTransaction().add(R.id.blank, introFragment).commit();

		navViews.leftContainer.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityIntroduction.this.finish();
			}
		});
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
		showTitle("产检报告解读");
		setBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new CloseReportMainEvent());
				ActivityIntroduction.this.finish();
			}
		});
	}
	
	/**
	 * Toggles only the right container, not the right icon.
	 */
	public void setNextEnabled(boolean enable) {
		navViews.rightContainer.setEnabled(enable);
	}

	/**
	 * The fragment does not receive these results on its own, so they are forwarded when the
	 * fragment exists.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (introFragment != null) {
			introFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The fragment gets the first chance to consume back. Default behaviour runs only when
		// handleBackPressed returns false.
		if (!introFragment.handleBackPressed()) {
			super.onBackPressed();
		}
	}
}
