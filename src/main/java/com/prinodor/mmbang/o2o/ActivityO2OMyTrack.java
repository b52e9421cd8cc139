/*
 * Hosts the footprint screen: initViews places a new MyTrackFragment into the container with id
 * 1004 through a committed fragment transaction, and initData only sets the title.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.support.v4.app.FragmentTransaction;

import unnamed.MyTrackFragment;

/**
 * 
 * 足迹
 *
 */
public class ActivityO2OMyTrack extends BaseO2OActivity {

    @Override
    protected void initViews() {
    	// 获取FragmentManager
    	FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
    	MyTrackFragment myTrackFragment = new MyTrackFragment();
    	ft.replace(1004, myTrackFragment);
    	ft.commit();
    }

    @Override
    protected void initData() {
    	setTitle("足迹");
    }
}
