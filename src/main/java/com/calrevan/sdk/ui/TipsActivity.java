/*
 * Shows the tips layout, reads the "diagnosis" intent extra (0 when absent) and the
 * PayStatusManager singleton into fields, and closes when the back area is tapped.
 */
package com.calrevan.sdk.ui;

import android.os.Bundle;
import android.view.View;

import com.calrevan.sdk.R;
import com.calrevan.sdk.ui.manager.PayStatusManager;

public class TipsActivity extends BaseFragmentActivity {
	private PayStatusManager tipsManager;
	private int diagnosisType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips_layout);
		tipsManager = PayStatusManager.getInstance();
		diagnosisType = getIntent().getIntExtra("diagnosis", 0);
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
