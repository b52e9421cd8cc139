/*
 * Shows a static channel introduction screen. It sets up the nav bar title, colors and a back icon
 * that finishes the activity. Its button opens ApplySaleActivity for a logged-in user and
 * otherwise calls goLogin.
 */
package com.prinodor.mmbang.nineoclock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;

import unnamed.ViewStateUtils;

public class IntroductionActivity extends NavagationActivity {
	private Button applySaleButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_nine_oclock_intro);

		initViews();
		initApplyButton();
	}

	private void initViews() {
		navViews.titleText.setText("频道说明");
		navViews.titleText.setTextSize(22);
		navViews.titleText.setTextColor(0xffffffff);

		// The back icon uses a state drawable with separate normal and pressed images.
		navViews.leftIcon.setImageDrawable(ViewStateUtils.createStateDrawable(this,
				R.drawable.night_back_icon, R.drawable.night_back_pressed));
		titleContainer.setBackgroundColor(0xffff840f);

		navViews.leftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initApplyButton() {
		applySaleButton = (Button) findViewById(R.id.btnApplySale);

		applySaleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked when the button is tapped, so logging in after the screen opens
				// takes effect.
				if (isLogin()) {
					Intent intent = new Intent(IntroductionActivity.this, ApplySaleActivity.class);
					startActivity(intent);
				}
				else {
					goLogin();
				}
			}
		});
	}
}
