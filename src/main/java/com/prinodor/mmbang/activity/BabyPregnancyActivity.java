/*
 * Offers two status changes, each opening BabyEditActivity with its own action extra, and passes a
 * successful edit back to the caller before closing.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;

public class BabyPregnancyActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout pregnantLayout;
	private LinearLayout birthLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initData();
	}

	private void initViews() {
		setContentView(R.layout.activity_baby_pregnancy);
		pregnantLayout = (LinearLayout) findViewById(R.id.baby_pregnant_ll);
		pregnantLayout.setOnClickListener(this);
		birthLayout = (LinearLayout) findViewById(R.id.baby_birth_ll);
		birthLayout.setOnClickListener(this);
		setLeftButtonResource(R.drawable.ic_back_red);
		showTitle("修改状态");
		hideRightButton();

	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		if (v == pregnantLayout) {
			// The request code equals the action extra, 5 here and 4 below, so onActivityResult
			// can recognise both.
			startActivityForResult(new Intent(this, BabyEditActivity.class).putExtra("action",
							5), 5);
		} else if (v == birthLayout) {
			startActivityForResult(new Intent(this, BabyEditActivity.class).putExtra("action",
							4), 4);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or a cancelled edit leaves this screen open.
		if ((requestCode == 4 || requestCode == 5)
				&& resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
