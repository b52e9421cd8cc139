/*
 * Hosts three tabs inside one screen, each running EssentialTagCustomActivity as an embedded child
 * activity whose window is placed into a frame. onCreate reads the isFromHome flag, then cleanup
 * collects the tab views, sets the navigation bar and opens the starting tab named by the
 * launching intent. onSortBtnClicked swaps the frame content and marks the matching tab view
 * selected, so it relies on cleanup having filled tabViews first.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivityGroup;

import unnamed.LogUtil;

public class EssentialTagCustomActivityGroup extends BaseActivityGroup {

	public String channelCode = "yyzs";
	private FrameLayout contentLayout;
	
	 /**
	  * Filled by cleanup in the same order as tabIds, so index i here and in selectTab always
	  * refers to the same tab.
	  */
	 private View[] tabViews = new View[3];
	 private static final int[] tabIds = new int[] { R.id.tabitem1,R.id.tabitem2,R.id.tabitem3};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_essential_tag_group);
		// Must be read before cleanup, because cleanup opens a tab and that tab passes isFromHome
		// on to its child activity.
		isFromHome = getIntent().getBooleanExtra("isFromHome", false);
		cleanup();
	}
	
	 public void cleanup() {
		for (int i = 0; i < 3; i++) {
			tabViews[i] = findViewById(tabIds[i]);
		}
		contentLayout = (FrameLayout) findViewById(R.id.layout);
		setLeftButtonIcon(R.drawable.btn_navi_back);
		// 设置标题字符串
			setNaviTitle("藏经阁");
			// An index past the last tab falls back to the first: tab_index 5 opens tab 0, while
			// tab_index 2 opens the third tab.
			int index = getIntent().getIntExtra("tab_index", 0);
			if(index < tabIds.length){
				onSortBtnClicked(findViewById(tabIds[index]));
			}else {
				onSortBtnClicked(findViewById(tabIds[0]));
			}
	 }

	 private boolean isFromHome;
	public void onSortBtnClicked(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.tabitem1:
				selectTab(0);
				contentLayout.removeAllViews();
				intent = new Intent(this, EssentialTagCustomActivity.class);
				intent.putExtra("data_type", "1");
				intent.putExtra("isFromHome", isFromHome);
				// Each tab starts its child under its own id and passes the data_type value
				// matching the tab, 1, 2 or 3.
				Window w1 = getLocalActivityManager()
					.startActivity("activity01", intent);
				contentLayout.addView(w1.getDecorView());
				// The frame's tag records the index of the tab now shown.
				contentLayout.setTag(0);
			    break;
			case R.id.tabitem2:
				selectTab(1);
				contentLayout.removeAllViews();
				intent = new Intent(this, EssentialTagCustomActivity.class);
				intent.putExtra("data_type", "2");
				intent.putExtra("isFromHome", isFromHome);
				Window w2 = getLocalActivityManager()
					.startActivity("activity02", intent);
				contentLayout.addView(w2.getDecorView());
				contentLayout.setTag(1);
			    break;
			case R.id.tabitem3:
				selectTab(2);
				contentLayout.removeAllViews();
				intent = new Intent(this, EssentialTagCustomActivity.class);
				intent.putExtra("data_type", "3");
				intent.putExtra("isFromHome", isFromHome);
				Window w3 = getLocalActivityManager()
					.startActivity("activity03", intent);
				contentLayout.addView(w3.getDecorView());
				contentLayout.setTag(2);
			    break;
		}
	 }
	 
	 private void selectTab(int idx) {
		 LogUtil.logInfo("checkSelect", "checkSelect");
			for (int i = 0, len = tabIds.length; i < len; i++) {
				if (idx == i) {
					tabViews[i].setSelected(true);
				} else {
					tabViews[i].setSelected(false);
				}
			}
   }

}
