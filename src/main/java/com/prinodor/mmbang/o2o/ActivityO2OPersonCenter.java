/*
 * Shows PersonCenterFragment inside the generic default_frame layout under the title "我的". start
 * launches it with FLAG_ACTIVITY_CLEAR_TOP, so if an instance already exists on the back stack,
 * the activities above it are closed.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.prinodor.mmbang.R;

import unnamed.PersonCenterFragment;

public class ActivityO2OPersonCenter extends BaseO2OActivity {
	
	private View contentView;
	public static final void start(Activity context){
		Intent it_pc = new Intent(context,ActivityO2OPersonCenter.class);
		it_pc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(it_pc);
	}
	@Override
	protected void initViews() {
		contentView = LayoutInflater.from(this).inflate(R.layout.default_frame, null);
		setContentView(contentView);
		
		// replace swaps out whatever fragment is currently in R.id.framelayout.
		getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, new PersonCenterFragment()).commit();
	}

	@Override
	protected void initData() {
		
	}
	@Override
	public void styleTitleBar() {
		super.styleTitleBar();
		setTitle("我的");
	}
}
