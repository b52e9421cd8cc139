/*
 * Hosts three trial-center list pages in a ViewPager that stays in step with a three-button
 * RadioGroup: checking a radio moves the pager, and selecting a page clicks the matching radio.
 * The page fragments are made up front and held through SoftReferences, so the adapter rebuilds
 * any one the garbage collector has cleared, with the same position and isFromHome arguments.
 * currentIndex tracks the selected page and decides which fragment gets setLoaded(true). On
 * resume, an optional "tab" intent extra picks the starting page, and for pages 1 and 2 it also
 * sets the host activity's radio-tab label.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.ActivityCostEffective;
import com.prinodor.mmbang.base.BaseActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class TrialCenterFragment extends BaseFragment2 implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Set in each onCreateView call, so getInstance returns the last fragment that built a view,
	 * or null before any has.
	 */
	public static TrialCenterFragment instance;

	private BaseActivity activity;

	private View rootView;

	private RadioGroup tabGroup;

	private ViewPager viewPager;

	private TabPagerAdapter pagerAdapter;

	/**
	 * Soft references, indexed by page position, let the memory for fragments be reclaimed;
	 * getFragment recreates any that were cleared.
	 */
	private List<SoftReference<TrialCenterListFragment>> fragmentRefs;

	/**
	 * Page index, from 0 to 2, of the selected tab; compared against positions to set each
	 * fragment's loaded flag.
	 */
	private int currentIndex;


	private final int pageCount = 3;

	/**
	 * 试用产品
	 */
	private RadioButton trialProductRadio;
	/**
	 * 试用报告
	 */
	private RadioButton trialReportRadio;
	/**
	 * 我的试用
	 */
	private RadioButton selfTrialRadio;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance=this;
		// The cached view is reused, but first detached from its old parent, because a view with a
		// parent cannot be added to a new container.
		if (rootView != null) {
			ViewGroup vg = (ViewGroup) rootView.getParent();
			if (vg != null) {
				vg.removeView(rootView);
			}
		} else {
			if (activity == null) {
				activity = (BaseActivity) getActivity();
			}
			// Inflation, binding and pager setup run only on the first call; later calls return
			// the same view.
			rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_trialcenter_home, null);
			bindViews();
			setupViewPager();
		}
		return rootView;
	}

	private void bindViews(){
		tabGroup = (RadioGroup)rootView.findViewById(R.id.radio_group);

		trialProductRadio = (RadioButton)rootView.findViewById(R.id.trial_product);
		trialReportRadio = (RadioButton)rootView.findViewById(R.id.trial_report);
		selfTrialRadio = (RadioButton)rootView.findViewById(R.id.my_trial);
		viewPager = (ViewPager)rootView.findViewById(R.id.viewpager);

		trialProductRadio.setOnCheckedChangeListener(this);
		trialReportRadio.setOnCheckedChangeListener(this);
		selfTrialRadio.setOnCheckedChangeListener(this);

	}


	public static TrialCenterFragment getInstance(){
		return instance;

	}

	private void setupViewPager() {

		// Reuses the list when it exists and empties it, so it always ends up with exactly
		// pageCount entries.
		if (fragmentRefs == null) {
			fragmentRefs = new ArrayList<SoftReference<TrialCenterListFragment>>();
		} else {
			fragmentRefs.clear();
		}

		for (int i = 0; i < pageCount; i++) {
			TrialCenterListFragment fragment = new TrialCenterListFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("position", i);
			// isFromHome is added only when the host is an ActivityCostEffective; getFragment
			// repeats this rule when it rebuilds a page.
			if(activity instanceof ActivityCostEffective){
				bundle.putBoolean("isFromHome", ((ActivityCostEffective) activity).fromHome);
			}
			fragment.setArguments(bundle);
			SoftReference<TrialCenterListFragment> fragmentRef = new SoftReference<>(fragment);
			fragmentRefs.add(fragmentRef);

		}

		pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pagerOnPageChangeListener);
		// With 3 pages, a limit of 2 keeps every page alive whichever one is shown.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setCurrentItem(0);
		currentIndex = 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activity == null) {
			activity = (BaseActivity) getActivity();
		}
		Intent intent = activity.getIntent();
		// An extra of -1 (absent) leaves the tab unchanged; 1 and 2 also set the host's tab label
		// before the radio click.
		int tab = intent.getIntExtra("tab", -1);
		switch (tab) {
			case 1:  ((ActivityCostEffective)activity).setupRadioTabs("试用报告");break;
			case 2:  ((ActivityCostEffective)activity).setupRadioTabs("我的试用");break;
		}

		if (tab >= 0) {
			if (getCurrentTabIndex() != tab) {
				// An index at or past the radio count is ignored instead of clicking a child that
				// does not exist.
				if(tab < tabGroup.getChildCount()) {
					tabGroup.getChildAt(tab).performClick();
				}
			}
		}
	}

	public int getCurrentTabIndex() {
		// Maps the checked radio to 0, 1 or 2, and gives -1 when none is checked, so a resume with
		// tab 0 still clicks the first radio.
		return tabGroup.getCheckedRadioButtonId() == trialProductRadio.getId() ? 0 :
				(tabGroup.getCheckedRadioButtonId() == trialReportRadio.getId() ? 1 :
						tabGroup.getCheckedRadioButtonId() == selfTrialRadio.getId() ? 2 : -1);
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the radio becoming checked moves the pager; the matching unchecked event from the
		// previous radio is ignored.
		if (trialProductRadio == buttonView && isChecked) {
			viewPager.setCurrentItem(0);
			currentIndex=0;
		} else if (trialReportRadio == buttonView && isChecked) {
			viewPager.setCurrentItem(1);
			currentIndex=1;
		} else if (selfTrialRadio == buttonView && isChecked) {
			viewPager.setCurrentItem(2);
			currentIndex=2;
		}
	}


	/**
	 * 选择tab
	 *
	 * @param index
	 *            页面序号
	 */
	public void selectTab(int index) {
		// Index 0 clears the host label and turns tabMode off, and 1 sets the report label and
		// turns it on; any other index only moves the pager.
		if(index == 0) {
			((ActivityCostEffective)activity).setupRadioTabs(null);
			((ActivityCostEffective)activity).tabMode = false;
		} else if(index == 1) {
			((ActivityCostEffective)activity).setupRadioTabs("试用报告");
			((ActivityCostEffective)activity).tabMode = true;
		}

		viewPager.setCurrentItem(index);
		currentIndex = index;

	}



	/**
	 * FragmentStatePagerAdapter asks getItem only when a page has to be created, so the fragment
	 * comes from fragmentRefs instead of being made anew each time.
	 */
	class TabPagerAdapter extends FragmentStatePagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = getFragment(position);

			return fragment;

		}



		protected Fragment getFragment(int pos) {
			SoftReference<TrialCenterListFragment> ref = fragmentRefs.get(pos);
			// A null entry or a cleared reference means the fragment is rebuilt with the same
			// arguments and stored back at the same index.
			if (ref == null || ref.get() == null) {
				TrialCenterListFragment fragment =new TrialCenterListFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("position", pos);
				if(activity instanceof ActivityCostEffective){
					bundle.putBoolean("isFromHome", ((ActivityCostEffective) activity).fromHome);
				}
				fragment.setArguments(bundle);
				fragmentRefs.set(pos, new SoftReference<>(fragment));
				// Only the fragment at currentIndex is marked loaded; for example, with
				// currentIndex 0, page 2 gets setLoaded(false).
				fragment.setLoaded(pos==currentIndex);
				return fragment;
			} else {
				TrialCenterListFragment fragment =ref.get();
				fragment.setLoaded(pos==currentIndex);
				return fragment;
			}

		}

	}

	private ViewPager.OnPageChangeListener pagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageSelected(int position) {
			// Clicking the radio fires onCheckedChanged, which updates currentIndex before the
			// loaded check below.
			View tabBtn = tabGroup.getChildAt(position);
			tabBtn.performClick();
		SoftReference<TrialCenterListFragment> ref = fragmentRefs.get(position);
		TrialCenterListFragment fragmentListFragment = ref.get();
		if (fragmentListFragment != null) {
			// The fragment may have been reclaimed, so the flag is set only when the reference
			// still holds one.
			fragmentListFragment.setLoaded(position==currentIndex);
		}

		}
	};



}
