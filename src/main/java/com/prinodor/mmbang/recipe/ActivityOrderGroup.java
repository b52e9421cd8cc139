/*
 * Shows three order lists in tabs inside one FrameLayout. A tab click starts ActivityOrderList
 * through the local activity manager with a KEY_ORDER_TYPE extra of 0, 1 or -1, then places that
 * window's decor view in the container. The container's tag holds the id of the tab on show, so a
 * second click on the same tab does nothing. Before each start the group stores itself in
 * ActivityOrderList.parentGroup, so a child list can call cleanup to move to another tab.
 */
package com.prinodor.mmbang.recipe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivityGroup;

import unnamed.Logger;

public class ActivityOrderGroup extends BaseActivityGroup{

	private static final int tabIds[] = new int[]{R.id.tabitem1, R.id.tabitem2, R.id.tabitem3};
	private View tabViews[] = new View[tabIds.length];
	private FrameLayout contentContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list_group_activity);
		initViews();
		setupTitleBar();
		initTabs();
	}

	private void initViews() {}

	private void initTabs() {
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i] = findViewById(tabIds[i]);
		}
		contentContainer = (FrameLayout) findViewById(R.id.layout);
		// contentContainer must be assigned before this call, because onSortBtnClicked reads its
		// tag first; the tag is still null here, so the first tab always loads.
		onSortBtnClicked(tabViews[0]);
	}

	private void setupTitleBar() {
		setNaviTitle("订单列表");
		setLeftButtonIcon(R.drawable.navi_back);
		findViewById(R.id.title_divider).setVisibility(View.GONE);
	}
	
	public void onSortBtnClicked(View v) {
		if (Integer.valueOf(v.getId()).equals(contentContainer.getTag()))
			return;
		Intent intent = new Intent(this, ActivityOrderList.class);
		int orderType =0;
		ActivityOrderList.parentGroup = ActivityOrderGroup.this;
		switch(v.getId()){
		case R.id.tabitem1:
			updateTabSelection(0);
			orderType=0;
			break;
		case R.id.tabitem2:
			orderType=1;
			updateTabSelection(1);
			break;
		case R.id.tabitem3:
			orderType=-1;
			updateTabSelection(2);
			break;
		}
		intent.putExtra("KEY_ORDER_TYPE", orderType);
		contentContainer.removeAllViews();
		// The activity id is the order type as text, such as "1" or "-1".
		Window window = getLocalActivityManager().startActivity(orderType+"", intent);
		View decorView = window.getDecorView();
		contentContainer.addView(decorView);
		contentContainer.setTag(v.getId());
	}
	
	private void updateTabSelection(int idx) {
		Logger.logInfo("checkSelect","checkSelect");
		for (int i = 0, len = tabIds.length; i < len; i++) {
			if (idx == i)
				tabViews[i].setSelected(true);
			else
				tabViews[i].setSelected(false);
		}
	}

	/**
	 * 切换到第二个标签页
	 */
	public void cleanup() {
		// ActivityOrderList calls this after a receipt is confirmed; if the second tab already
		// shows, the tag check makes it a no-op.
		onSortBtnClicked(tabViews[1]);
	}
}
