/*
 * Lets the user pick prince, princess or twins for the baby passed in the intent. The choice goes
 * to BabyEditActivity with action 6, the baby's id and a gender code of 1, 2 or 3, and this screen
 * then finishes.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;
import com.prinodor.mmbang.vo.BabyItemVO;

public class BlessActivity extends NavagationActivity implements View.OnClickListener{
	private BabyItemVO babyItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bless_main);
		
		applyDefaultStyle();
		showTitle("报喜啦");
		
		
		// Read once here; onClick dereferences it for every tap, so the launching intent must
		// carry a "baby" extra.
		babyItem = (BabyItemVO) getIntent().getSerializableExtra("baby");
		
		princeView = findViewById(R.id.ll_prince);
		princeView.setOnClickListener(this);
		
		princessView = findViewById(R.id.ll_princess);
		princessView.setOnClickListener(this);

		twinsView = findViewById(R.id.ll_twins);
		twinsView.setOnClickListener(this);
		
		
		
		
	}

	View twinsView;
	View princeView;
	View princessView;
	@Override
	public void onClick(View v) {
		
		// The shared extras are set before the switch; each case adds only its gender code. A
		// click on any other view builds the intent but starts nothing.
		Intent intent = new Intent(this, BabyEditActivity.class);
		intent.putExtra("action", 6);
		intent.putExtra("baby_id", babyItem.baby_id);
		switch (v.getId()) {
		case R.id.ll_prince:
			intent.putExtra("gender", 1);
			startActivity(intent);
			finish();
			break;
		case R.id.ll_princess:
			intent.putExtra("gender", 2);
			startActivity(intent);
			finish();
			break;
		case R.id.ll_twins:
			intent.putExtra("gender", 3);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
}
