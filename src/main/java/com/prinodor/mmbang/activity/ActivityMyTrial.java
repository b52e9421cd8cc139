/*
 * Shows the user's own trial list: builds a `TrialCenterListFragment` with argument "position" 2
 * and places it in the layout container under a "我的试用" title.
 */
package com.prinodor.mmbang.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;

import unnamed.TrialCenterListFragment;

/**
 * 我的试用
 */
public class ActivityMyTrial extends NavagationActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trial);
        applyDefaultStyle();
        showTitle("我的试用");
        TrialCenterListFragment guideFragment = new TrialCenterListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", 2);
        guideFragment.setArguments(bundle);
        guideFragment.setLoaded(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace puts this fragment in place of whatever the container held.
        transaction.replace(R.id.ll_my_trial, guideFragment);
        transaction.commit();
    }
}
