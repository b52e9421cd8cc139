/*
 * Hosts two SaleIndexFragment pages in a ViewPager switched by two radio buttons, and keeps
 * buttons and pager in step in both directions. onCreateView inflates and wires the layout once
 * and returns the cached view later. initPager creates a page for each index, passing its index as
 * the "position" argument, and holds the pages only through soft references that createFragment
 * rebuilds when cleared. Checking a button moves the pager, and selecting a page clicks the
 * matching radio group child. On resume, an int "tab" extra on the activity's intent selects that
 * tab when it is in range and not already current.
 */
package unnamed;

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
import com.prinodor.mmbang.base.BaseActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class NineClockFragment extends BaseFragment2 implements CompoundButton.OnCheckedChangeListener {
	
	private View rootView;
	private BaseActivity activity;
	private RadioGroup radioGroup;
	private RadioButton panicRadio; //抢购
	private RadioButton tomorrowRadio;//明日预告
	private ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	/**
	 * Soft references let the pages be reclaimed under memory pressure; the list is indexed by
	 * page position.
	 */
	private List<SoftReference<SaleIndexFragment>> pageFragments; //显示页卡的数据
	/**
	 * Page count, shared by the creation loop, getCount and the offscreen limit.
	 */
	private final int pageLimit = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			if (activity == null) {
				activity = (BaseActivity) getActivity();
			}
			rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_nineclock_home, null);
			initViews();
			this.initPager();
		}
		return rootView;
	}
	
	 private void initViews() { 
		 radioGroup =(RadioGroup) rootView.findViewById(R.id.radio_group);
		 panicRadio =(RadioButton) rootView.findViewById(R.id.panic_buying);
		 tomorrowRadio =(RadioButton) rootView.findViewById(R.id.tomorrow_notice);
		 panicRadio.setOnCheckedChangeListener(this);
		 tomorrowRadio.setOnCheckedChangeListener(this);
		 viewPager =(ViewPager) rootView.findViewById(R.id.view_pager_panic);
	 }
	 
	private void initPager() {
		// A reused list is cleared so it again holds exactly pageLimit entries, one for each
		// position.
		if (this.pageFragments == null) {
			this.pageFragments = new ArrayList<SoftReference<SaleIndexFragment>>();
		} else {
			this.pageFragments.clear();
		}
		for (int i = 0; i < this.pageLimit; i++) {
			SaleIndexFragment guideFragment = new SaleIndexFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("position", i);
			guideFragment.setArguments(bundle);
			SoftReference<SaleIndexFragment> softReference = new SoftReference<SaleIndexFragment>(guideFragment);
			this.pageFragments.add(softReference);
		}
		// The adapter uses the activity's fragment manager, so the pages are registered at
		// activity level rather than as children of this fragment.
		this.pagerAdapter = new TabPagerAdapter(this.activity.getSupportFragmentManager());
		this.viewPager.setAdapter(this.pagerAdapter);
		this.viewPager.setOnPageChangeListener(this.pageChangeListener);
		// With pageLimit 2 this is 1, keeping one page on each side alive, so both pages stay
		// loaded.
		this.viewPager.setOffscreenPageLimit(pageLimit  - 1);
		this.viewPager.setCurrentItem(0);
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {
			// The radio group child at index position is taken as that page's button; clicking it
			// checks it, and onCheckedChanged then sets the pager to the page it is already on.
			NineClockFragment.this.radioGroup.getChildAt(position).performClick();
		}
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	
	class TabPagerAdapter extends FragmentStatePagerAdapter {
		
		public TabPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}
		
		public int getCount() {
			return pageLimit;
		}

		@Override
		public Fragment getItem(int position) {
			return createFragment(position);
		}

		/**
		 * Returns the page still held by its soft reference; if it was cleared, builds a new page
		 * with the same "position" argument and stores its reference back at that index, which
		 * initPager has filled for 0 to pageLimit-1.
		 */
		protected Fragment createFragment(int position) {
			Fragment fragment;
			SoftReference<SaleIndexFragment> softRef = pageFragments.get(position);
			if (softRef == null || softRef.get() == null) {
				SaleIndexFragment guideFragment = new SaleIndexFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				guideFragment.setArguments(bundle);
				fragment = guideFragment;
				softRef = new SoftReference<SaleIndexFragment>(guideFragment);
				pageFragments.set(position, softRef);
			} else {
				fragment = softRef.get();
			}
			return fragment;
		}

	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		if (activity == null) {
			activity = (BaseActivity) getActivity();
		}
		// -1 marks an absent extra; 0 is the panic-buying tab and 1 the tomorrow tab, and values
		// past the group's child count are ignored.
		int tab = activity.getIntent().getIntExtra("tab", -1);
		if (tab >= 0) {
			if (currentTabIndex() != tab) {
				if (tab < radioGroup.getChildCount()) {
					radioGroup.getChildAt(tab).performClick();
				}
			}
		}
	}
	
	public int currentTabIndex() {
		// Maps the checked button to a page index: 0, 1, or -1 when neither is checked.
		return radioGroup.getCheckedRadioButtonId() == panicRadio.getId() ? 0 : (radioGroup.getCheckedRadioButtonId() == tomorrowRadio.getId()) ? 1 : -1;
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking a button also calls this with isChecked false; only the newly checked button
		// moves the pager.
		if (panicRadio == buttonView && isChecked) {
			viewPager.setCurrentItem(0);
		} else if (tomorrowRadio == buttonView && isChecked) {
			viewPager.setCurrentItem(1);
		}

	}
	
}
