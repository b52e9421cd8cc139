/*
 * Shows the user's own bangs by hosting one BangTabFragment in R.id.content, created with the
 * argument is_back set to true and tagged "mmbang". When the FragmentManager already holds a
 * fragment under that tag, as after recreation, that fragment is reused and shown instead of a
 * second one being added.
 */
package com.prinodor.mmbang.bang.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;

import unnamed.BangTabFragment;

public class MyMMBangActivity extends BaseActivity {
	
	public Fragment fragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mmbang);
        attachFragment();
	}
	
	/** 添加或显示"我的帮"Fragment. */
    private void attachFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		 
		fragment = fm.findFragmentByTag("mmbang");
		if (fragment == null) {
			fragment = new BangTabFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_back", true);
			fragment.setArguments(bundle);
			ft.add(R.id.content, fragment, "mmbang");
			ft.commitAllowingStateLoss();
		} else {
			ft.show(fragment);
			ft.commitAllowingStateLoss();
		}
    }
}
