/*
 * Trial center screen with three tabs, where a RadioGroup and a ViewPager drive each other.
 * Logged-out users are sent to login and the activity finishes before any view is set up. Checking
 * a radio button moves the pager to the matching page, and selecting a page clicks the matching
 * radio child. Each page is a TrialCenterListFragment carrying its index as the "position"
 * argument, held through soft references and rebuilt by the adapter if collected. onResume can
 * jump to a tab named by the "tab" intent extra.
 */
package com.prinodor.mmbang.trialcenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.nineoclock.BaseNineOclockActivity;
import com.prinodor.mmbang.vo.BaseResult;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.TrialCenterListFragment;

@SuppressLint("NewApi")
public class ActivityTrialcenterList extends BaseNineOclockActivity implements
		OnCheckedChangeListener {

	/**
	 * Set on each successful onCreate; nothing in this class clears it.
	 */
	public static ActivityTrialcenterList instance;
	private View rootView;
	private RadioGroup tabGroup;
	private RadioButton productTab, reportTab, myTrialTab;
	private ViewPager viewPager;
	private TrialPagerAdapter pagerAdapter;
	/**
	 * One entry per tab, indexed by page position; soft references let fragments be collected
	 * under memory pressure, which fragmentAt handles.
	 */
	private List<SoftReference<TrialCenterListFragment>> fragmentRefs;
	/**
	 * Drives both the size of fragmentRefs and the adapter's page count, so the two always agree.
	 */
	private final int tabCount = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On this path no layout is inflated and the tab fields stay null.
		if (!isLogin()) {
			goLogin();
			finish();
		} else {
			rootView = LayoutInflater.from(this).inflate(
					R.layout.activity_trialcenter_tab_list, null);
			setContentView(rootView);

			tabGroup = (RadioGroup) rootView
					.findViewById(R.id.radio_group);
			productTab = (RadioButton) rootView
					.findViewById(R.id.trial_product);
			reportTab = (RadioButton) rootView.findViewById(R.id.trial_report);
			myTrialTab = (RadioButton) rootView.findViewById(R.id.my_trial);

			productTab.setOnCheckedChangeListener(this);
			reportTab.setOnCheckedChangeListener(this);
			myTrialTab.setOnCheckedChangeListener(this);

			instance = this;

			// fragmentRefs must be filled before the adapter is asked for its first page.
			initPages();
			initViews();
		}
	}

	private void initPages() {
		initViewPager();
		createFragmentRefs();
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTitleText("试用中心");
	}

	private void initViewPager() {

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setVisibility(View.VISIBLE);
		pagerAdapter = new TrialPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// With three pages, a limit of 2 keeps every page alive from any position.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setCurrentItem(0);

	}

	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// isTrial stays false when there is no user info; otherwise the user's id is looked up
			// in preferences.
			boolean isTrial = false;
			if (getApp().getUserInfo() != null) {
				isTrial = AppPreferences.isTrialUser(getApp(),
						getApp().getUserInfo().user_id + "");
			}
			// Records the user as a trial user the first time a page is selected for an id not yet
			// stored.
			if (!isTrial) {
				AppPreferences.addTrialUser(getApp(), getApp().getUserInfo().user_id + "");
			}
			// The click checks the radio child, which fires onCheckedChanged and asks the pager
			// for the page it already shows.
			tabGroup.getChildAt(position).performClick();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Clears old entries, so a repeat call rebuilds three fresh fragments with positions 0, 1 and
	 * 2.
	 */
	private void createFragmentRefs() {
		if (fragmentRefs == null) {
			fragmentRefs = new ArrayList<SoftReference<TrialCenterListFragment>>();
		} else {
			fragmentRefs.clear();
		}
		for (int i = 0; i < tabCount; i++) {
			TrialCenterListFragment fragment = new TrialCenterListFragment();
			Bundle arg = new Bundle();
			arg.putInt("position", i);
			fragment.setArguments(arg);
			SoftReference<TrialCenterListFragment> ref = new SoftReference<TrialCenterListFragment>(
					fragment);
			fragmentRefs.add(ref);
		}
	}

	public class TrialPagerAdapter extends FragmentStatePagerAdapter {

		public TrialPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return tabCount;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentAt(position);
		}

		/**
		 * Reuses the live fragment if its reference still holds one; otherwise builds a new
		 * fragment with the same "position" argument and stores its reference back at that index.
		 */
		protected Fragment fragmentAt(int position) {
			SoftReference<TrialCenterListFragment> ref = fragmentRefs
					.get(position);
			TrialCenterListFragment fragment = null;
			if (ref != null && ref.get() != null) {
				fragment = ref.get();
			} else {
				fragment = new TrialCenterListFragment();
				Bundle arg = new Bundle();
				arg.putInt("position", position);
				fragment.setArguments(arg);
				ref = new SoftReference<TrialCenterListFragment>(fragment);
				fragmentRefs.set(position, ref);
			}
			return fragment;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// -1 means no tab was requested; an index at or beyond the child count is ignored, and a
		// tab already checked is not clicked again.
		int index = getIntent().getIntExtra("tab", -1);
		if (index >= 0 && getCheckedTabIndex() != index) {
			if (index < tabGroup.getChildCount()) {
				tabGroup.getChildAt(index).performClick();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initContentView() {
	}

	@Override
	protected void onResult2(BaseResult tag, int reqType, String itemId,
			String jsonResult, boolean isCache) {
		super.onResult2(tag, reqType, itemId, jsonResult, isCache);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checked events move the pager; the unchecked event from the previously selected
		// button falls through all branches.
		if (productTab == buttonView && isChecked) {
			viewPager.setCurrentItem(0);
		} else if (reportTab == buttonView && isChecked) {
			viewPager.setCurrentItem(1);
		} else if (myTrialTab == buttonView && isChecked) {
			viewPager.setCurrentItem(2);
		}
	}

	@Override
	protected void onListIdle() {
		super.onListIdle();
	}

	/**
	 * Returns -1 when no button is checked; indexes 0 to 2 match the pager positions.
	 */
	public int getCheckedTabIndex() {
		int postion = -1;
		if (tabGroup.getCheckedRadioButtonId() == productTab.getId()) {
			postion = 0;
		} else if (tabGroup.getCheckedRadioButtonId() == reportTab.getId()) {
			postion = 1;
		} else if (tabGroup.getCheckedRadioButtonId() == myTrialTab.getId()) {
			postion = 2;
		}
		return postion;
	}
}
