/*
 * Hosts one MmbangFragment in R.id.content under the tag "mmbang", so a recreated activity shows
 * the fragment restored by the manager instead of adding a second one.
 */
package com.prinodor.mmbang.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;

import unnamed.MmbangFragment;

/**
 * 我的帮
 */
public class MyMMBangActivity extends BaseActivity {

	public Fragment fragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_mmbang);

		attachFragment();
	}

	private void attachFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		fragment = getSupportFragmentManager().findFragmentByTag("mmbang");
		if (fragment == null) {	
			fragment = new MmbangFragment();
			
			Bundle b = new Bundle();
			b.putBoolean("is_back", true);
			fragment.setArguments(b);
			
			ft.add(R.id.content, fragment, "mmbang");
			// commitAllowingStateLoss lets the commit run even after state has been saved.
			ft.commitAllowingStateLoss();
		} else {
			ft.show(fragment);
			ft.commitAllowingStateLoss();
		}
	}
	
}
