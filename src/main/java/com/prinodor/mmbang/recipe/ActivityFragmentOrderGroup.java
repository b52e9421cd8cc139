/*
 * Shows orders under three tabs, each backed by an OrderListFragment whose arguments carry an
 * order type of 0, 1 or -1. onCreate gets or creates the fragments, then initTabs selects the
 * first tab. onSortBtnClicked highlights the chosen tab. In one transaction it then hides the
 * other fragments and shows or adds the chosen one, tagged "order_list_" plus its type so
 * createFragment can find it again after the activity is recreated.
 */
package com.prinodor.mmbang.recipe;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;

import unnamed.LogUtil;
import unnamed.OrderListFragment;

/**
 * 订单列表，按订单类型分三个标签页
 */
public class ActivityFragmentOrderGroup extends BaseActivity {
	/**
	 * Index i here matches tabViews[i] and the index given to selectTab.
	 */
	private static final int[] tabIds = new int[] { R.id.tabitem1, R.id.tabitem2, R.id.tabitem3 };
	private View[] tabViews = new View[tabIds.length];
	private OrderListFragment fragmentTab0, fragmentTab1, fragmentTab2;
	private FrameLayout container;
	private OrderListFragment currentFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list_group_activity);
		createFragments();
		setupTitleBar();
		initTabs();
	}

	private void createFragments() {
		fragmentTab0 = createFragment(0);
		fragmentTab1 = createFragment(1);
		fragmentTab2 = createFragment(-1);
	}

	private void initTabs() {
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i] = findViewById(tabIds[i]);
		}
		container = (FrameLayout) findViewById(R.id.layout);
		onSortBtnClicked(tabViews[0]);
	}

	private void setupTitleBar() {
		showTitle("订单列表");
		setLeftButtonResource(R.drawable.navi_back);
	}

	public void onSortBtnClicked(View v) {
		if (!Integer.valueOf(v.getId()).equals(container.getTag())) {
			int status = 0;
			OrderListFragment orderListFragment = null;
			switch (v.getId()) {
			case R.id.tabitem1:
				selectTab(0);
				status = 0;
				orderListFragment = fragmentTab0;
				break;
			case R.id.tabitem2:
				status = 1;
				selectTab(1);
				orderListFragment = fragmentTab1;
				break;
			case R.id.tabitem3:
				status = -1;
				selectTab(2);
				orderListFragment = fragmentTab2;
				break;
			default:
				break;
			}
			FragmentManager supportFragmentManager = getSupportFragmentManager();
			FragmentTransaction transition = supportFragmentManager.beginTransaction();
			transition.setTransition(FragmentTransaction.TRANSIT_ENTER_MASK);
			if (currentFragment != null) {
				transition.hide(currentFragment);
			}
			// This also hides fragments the fragment manager restored after recreation, while
			// currentFragment is still null, so two lists never overlap.
			for (OrderListFragment f : new OrderListFragment[] { fragmentTab0, fragmentTab1, fragmentTab2 }) {
				if (f != orderListFragment && f.isAdded()) {
					transition.hide(f);
				}
			}
			// A fragment is only added the first time; after that it is shown again and keeps its
			// state.
			if (orderListFragment.isAdded()) {
				transition.show(orderListFragment);
			} else {
				transition.add(R.id.layout, orderListFragment, "order_list_" + status);
			}
			currentFragment = orderListFragment;
			transition.commit();
		}
	}

	private OrderListFragment createFragment(int type) {
		// Reuses a fragment the fragment manager has already restored instead of making a
		// duplicate; for example, type -1 is looked up as "order_list_-1".
		OrderListFragment restored = (OrderListFragment) getSupportFragmentManager().findFragmentByTag("order_list_" + type);
		if (restored != null) {
			return restored;
		}
		OrderListFragment orderListFragment = new OrderListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_ORDER_TYPE", type);
		orderListFragment.setArguments(bundle);
		return orderListFragment;
	}

	/**
	 * Marks only the tab at idx as selected and clears the selection on every other tab.
	 */
	private void selectTab(int idx) {
		LogUtil.logInfo("checkSelect", "checkSelect");
		final int len = tabIds.length;
		int i = 0;
		while (i < len) {
			if (idx == i) {
				tabViews[i].setSelected(true);
			} else {
				tabViews[i].setSelected(false);
			}
			++i;
		}
	}

}
