/*
 * Shows the activity_draft layout on top of the BaseActivity lifecycle and adds no other
 * behaviour.
 */
package com.prinodor.mmbang.draft;

import android.os.Bundle;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;

public class DraftActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draft);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
