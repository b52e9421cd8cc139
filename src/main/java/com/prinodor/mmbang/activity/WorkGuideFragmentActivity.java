/*
 * Shows a city's guide categories as a row of tabs above a ViewPager of GuideContentFragments.
 * initViews takes the city from the launch URI, from extras, or from the cached "code,name" pair,
 * then requests the list with flag 1. onResult2 parses the result, caches the city and builds one
 * tab and one fragment per category. Tab clicks and page swipes keep each other in step through
 * the suppressPageSelect and pageChangeFromTab flags. A flag-255 result or a city picked in
 * CityChooseListActivity starts a new fetch.
 */
package com.prinodor.mmbang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseBDLocationActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.WorkGuideVO;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddressLocation;
import unnamed.CacheUtils;
import unnamed.GuideApi;
import unnamed.GuideContentFragment;

/**
 * 生活指南
 */
public class WorkGuideFragmentActivity extends BaseBDLocationActivity {
    
	/**
	 * Index i holds the page for category i; soft references let fragments be reclaimed, and
	 * getFragment rebuilds any that were cleared.
	 */
	private List<SoftReference<GuideContentFragment>> guideFragmentRefs;
	private int tabWidth;
	private int tabHeight;
	private int dividerWidth;
	private GuideApi cityLoader;
	private WorkGuideVO workGuideData;
	private DisplayMetrics displayMetrics;
	private HorizontalScrollView tabScrollView;
	private LinearLayout tabContainer;
	private ImageView indicatorImage;
	private ViewPager viewPager;
	private WorkGuidePagerAdapter pagerAdapter;
	/**
	 * Tab TextView ids are 1000 plus the tab index, so 1000 is the first tab.
	 */
	private int selectedTabId = 1000;
	/**
	 * Set from the category count of each successful load; resetViews puts it back to 1.
	 */
	private int tabCount = 1;
	/**
	 * Set by a user tab click so the onPageSelected that setCurrentItem triggers does not click
	 * the tab a second time.
	 */
	private boolean suppressPageSelect = false;
	/**
	 * Set before a programmatic tab click so that click clears it instead of setting
	 * suppressPageSelect.
	 */
	private boolean pageChangeFromTab = false;
	private String cityName = "";
	/**
	 * An empty cityCode means no city is known yet; onAddressLocated and the flag-255 result act
	 * only in that case.
	 */
	private String cityCode = "";
	/**
	 * Category to preselect once the list arrives; stays null when the screen is opened without
	 * one.
	 */
	private String catTitle = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workguide_framgent);
		initViews();
	}

	public void initViews(){
		cityLoader = new GuideApi(channel);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		setLeftButtonResource(R.drawable.btn_navi_back);
		showTitle("生活指南");
		// Placeholder shown on the right navi button, with rightBtnImg hidden until a city is
		// known.
		showTitle("定位中...", false);
		Uri data = getIntent().getData();
		if (getIntent().hasExtra("cat_title")  || data != null) {
			if(data != null) {
				// A path /a/c1/Food gives cityCode "c1" and catTitle "Food"; fewer than three
				// segments makes get throw.
				List<String> paths = data.getPathSegments();
				cityCode = paths.get(1);
				catTitle = paths.get(2);
			}else {
				cityCode = getIntent().getStringExtra("city_code");
				catTitle = getIntent().getStringExtra("cat_title");
			}
			// The city name is unknown until the list arrives, so the code stands in as the title
			// until onResult2 replaces it with city_name.
			cityName = cityCode;
			showTitle(cityName, true);
			showDefaultLoading();
			cityLoader.fetchGuideList(this, cityCode, getDefaultHandler(), 1);
		} else {
			String cached = CacheUtils.getString(app, "last_workguide_city_code");	
			// The cache holds "code,name" as written by onResult2. Without it nothing is fetched
			// here; the title then comes from onAddressLocated, and a flag-255 result can supply
			// the code.
			if(cached != null && cached.contains(",") && cached.length() > 1) {
				String[] tags = cached.split(",");
			 	cityCode = tags[0];
				cityName = tags[1];
				showTitle(cityName, true);
				showDefaultLoading();
				cityLoader.fetchGuideList(this, cityCode, getDefaultHandler(), 1);
			}
		}
	}

	public void showTitle(String title, boolean loaded) {
		View navibar = findViewById(R.id.naviBar);
		if(navibar != null) {
			TextView tv =  (TextView)navibar.findViewById(R.id.rightBtnText);
			tv.setText(title);
			// loaded decides whether rightBtnImg is shown beside the title.
			navibar.findViewById(R.id.rightBtnImg).setVisibility(loaded ? View.VISIBLE : View.GONE);
			navibar.findViewById(R.id.rightBtn).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRightNaviBtnClick(View v) {
		super.onRightNaviBtnClick(v);
		// Passes the current city to the chooser; its reply arrives in onActivityResult with
		// request code 0.
		startActivityForResult(new Intent(this, CityChooseListActivity.class)
		.putExtra("city_name", cityName)
		.putExtra("city_code", cityCode)
		.putExtra("from", "work_guide"), 0);
	}

	private void computeTabSizes() {
		int paddingLeft = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, displayMetrics);
		dividerWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
		// at most five tabs share the screen width
		int _tabCount = tabCount > 5 ? 5 : tabCount;
		// At 1080 px wide and density 3, padding is 36 and a divider is 3; with 7 tabs the count
		// is capped at 5, giving (1080 - 72 - 12) / 5 = 199 px per tab.
		tabWidth =( displayMetrics.widthPixels - paddingLeft * 2 - dividerWidth * (_tabCount - 1) ) / _tabCount;
		tabHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, displayMetrics);
	}

	@SuppressLint("InlinedApi")
	private void buildTabs(ArrayList<String> tabs) {
		int i;
		
		tabScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		tabScrollView.setVisibility(View.VISIBLE);
		tabContainer = (LinearLayout) findViewById(R.id.ll_tabs);
		indicatorImage = (ImageView) findViewById(R.id.img_indicator);
		indicatorImage.clearAnimation();
		int img_indicator_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tabWidth, img_indicator_height);
		// A 4dp indicator placed at a 38dp top margin sits on the bottom edge of the 42dp-high
		// tabs.
		int top = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, displayMetrics);
		lp.setMargins(0, top, 0, 0);
		indicatorImage.setLayoutParams(lp);
		tabContainer.removeAllViews();
		for (i = 0; i < tabCount; i++) {
			TextView textView = new TextView(this);
			textView.setId(i + 1000);
			textView.setLayoutParams(new ViewGroup.LayoutParams(tabWidth, tabHeight));
			textView.setGravity(17);
			textView.setTextColor(-7303024);
			if(i == 0) {
				textView.setTextColor(-41328);
			}
			textView.setSingleLine();
			textView.setText(tabs.get(i));
			textView.setClickable(true);
			
			textView.setOnClickListener(tabClickListener);
			// A divider goes before every tab except the first, so tab i is child 2i of
			// tabContainer; lookups therefore use view ids, not child indices.
			if(i != 0) {
				View divider = new View(this);
				LinearLayout.LayoutParams lp_divider = new LinearLayout.LayoutParams(dividerWidth,ViewGroup.LayoutParams.MATCH_PARENT);
				lp_divider.setMargins(0, img_indicator_height, 0, img_indicator_height);
				divider.setLayoutParams(lp_divider);
				divider.setBackgroundResource(R.color.gray1);
				tabContainer.addView(divider);
			}
			tabContainer.addView(textView);
		}
		
	}

	private void createFragments() {
		int i;
		// Rebuilt on each load, with one entry per category. The adapter reads this list, so it
		// must be filled before setupViewPager.
		guideFragmentRefs = new ArrayList<SoftReference<GuideContentFragment>>();
		for (i = 0; i < tabCount; i++) {
			final GuideContentFragment guideFragment=new GuideContentFragment();
            Bundle bundle=new Bundle();
            bundle.putInt("position", i);
            bundle.putString("city_code", cityCode);
            bundle.putSerializable("data", workGuideData.data.get(i));
            guideFragment.setArguments(bundle);
			SoftReference<GuideContentFragment> ref = new SoftReference<GuideContentFragment>(guideFragment);
			guideFragmentRefs.add(ref);
		}
	}
	
	private void setupViewPager() {
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		viewPager.setVisibility(View.VISIBLE);
		pagerAdapter = new WorkGuidePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setCurrentItem(0);
	}
	
	public class WorkGuidePagerAdapter extends FragmentStatePagerAdapter {
		
		
		public WorkGuidePagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return tabCount;
		}

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}
		
		protected Fragment getFragment(int position) {
			// position must be below the list size, which createFragments makes equal to tabCount.
			SoftReference<GuideContentFragment> ref = guideFragmentRefs.get(position);
			GuideContentFragment fragment = null;
			if(ref == null || ref.get() == null) {
				fragment = new GuideContentFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				bundle.putString("city_code", cityCode);
				bundle.putSerializable("data", workGuideData.data.get(position));
				fragment.setArguments(bundle);
				// The slot is refilled so later calls reuse the rebuilt fragment while it is still
				// reachable.
				guideFragmentRefs.set(position, new SoftReference<GuideContentFragment>(fragment));
			} else {
				fragment = ref.get();
			}
			return fragment;
		}

	}

	private void resetViews() {
		// Null checks are needed because these views are only looked up after the first successful
		// build.
		if(indicatorImage != null) {
			indicatorImage.clearAnimation();
		}
		if(tabContainer != null) {
			tabContainer.removeAllViews();
		}
		if(tabScrollView != null) {
			tabScrollView.setVisibility(View.GONE);
		}
		if(guideFragmentRefs != null) {
			guideFragmentRefs.clear();
		}
		if(viewPager != null) {
			viewPager.setVisibility(View.GONE);
		}
		if(pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
		tabCount = 1;
		selectedTabId = 1000;
		findViewById(R.id.noneTipText).setVisibility(View.VISIBLE);
	}
	
	private int getSelectedTabLeft() {
		View view = tabContainer.findViewById(selectedTabId);
		return view.getLeft();
	}
	
	protected void animateIndicator(float fromXDelta, float toXDelta) {
		TranslateAnimation translateAnimation_tab = new TranslateAnimation(fromXDelta, toXDelta, 0.0F, 0.0F);
		// setFillAfter keeps the indicator at the animation's end, since its layout position never
		// changes.
		translateAnimation_tab.setFillAfter(true);
		translateAnimation_tab.setDuration(100L);
		indicatorImage.setAnimation(translateAnimation_tab);
		indicatorImage.startAnimation(translateAnimation_tab);
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(!pageChangeFromTab) {
				suppressPageSelect = true;
			} else {
				pageChangeFromTab = false;
			}
			// Records the new selection first, so getSelectedTabLeft below returns the clicked
			// tab's left edge.
			int checkedId = selectedTabId = v.getId();
			int count = tabContainer.getChildCount();
			int index = checkedId - 1000;
			for(int i = 0; i < count; i++) {
				View tab = tabContainer.getChildAt(i);
				if(tab == v) {
					if(tab instanceof TextView) {
						((TextView)tab).setTextColor(-41328);
					}
				} else {
					if(tab instanceof TextView) {
						((TextView)tab).setTextColor(-7303024);
					}
				}
			}
			// The target offset counts the tabs and dividers before the clicked tab: index 2 with
			// 199 px tabs and 3 px dividers gives 404 px.
			int tabsWidth = tabWidth * index;
			int dividersWidth = dividerWidth * index;
			animateIndicator(getSelectedTabLeft(), tabsWidth + dividersWidth);
			viewPager.setCurrentItem(index);
			
			int[] location = new int[2];
			v.getLocationInWindow(location);
			int x = location[0];
			// Scrolls by how far right the tab sits in the window. With 199 px tabs, a tab at
			// x=500 falls in the second band, so the scroll leaves two tab widths before it.
			if(x < tabWidth * 2) {
				tabScrollView.smoothScrollTo(getSelectedTabLeft() - tabWidth, 0);
			} else if(x < tabWidth * 3) {
				tabScrollView.smoothScrollTo(getSelectedTabLeft() - tabWidth * 2, 0);
			} else {
				tabScrollView.smoothScrollTo(getSelectedTabLeft() - tabWidth * 3, 0);
			}
		}
		
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// A swipe reaches the else branch and clicks the matching tab, so tab colours,
			// indicator and scroll follow the page.
			if(suppressPageSelect) {
				suppressPageSelect = false;
			} else {
				pageChangeFromTab = true;
				TextView textView = (TextView)tabContainer.findViewById(1000 + position);
				textView.performClick();
			}
		}
		
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(guideFragmentRefs != null) {
			guideFragmentRefs.clear();
		}
	}
	
	
		@Override
	public void onAddressLocated(AddressLocation addressLocation) {
		super.onAddressLocated(addressLocation);
		// The located city only retitles the screen while no city code is set; rightBtnImg shows
		// only if the city is non-empty.
		if(TextUtils.isEmpty(cityCode)) {
			showTitle(addressLocation.getCity(), !TextUtils.isEmpty(addressLocation.getCity()));
    	}
	}

	@Override
	protected void onLocationRequested() {
		super.onLocationRequested();
	}
	
	@Override
	protected void onLocationTimeout() {
		super.onLocationTimeout();
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reload happens only for result code 0 with data; the chooser's city_code and city_name
		// replace the current city.
		if (resultCode == 0) {
			if (data != null) {
				cityCode = data.getStringExtra("city_code");
				cityName = data.getStringExtra("city_name");
				showTitle(cityName, true);
				showDefaultLoading();
				cityLoader.fetchGuideList(this, cityCode,
						getDefaultHandler(), 1);
			}
		}
	}
	
    @Override
    protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
    	super.onResult2(baseResult, flag, url, jsonResult, fromCache);
    	dismissProgressDialog();
    	switch (flag) {
		case 1: {
			try {
				// A parse exception is only printed, and workGuideData keeps whatever value it
				// held before.
				workGuideData = WorkGuideVO.buildFromJson(jsonResult);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			if(workGuideData != null) {
				if(workGuideData.success) {
					cityName = workGuideData.city_name;
					showTitle(cityName, true);
					// Only a non-empty code and name are cached, as "code,name" that initViews
					// splits on the comma.
					if(!TextUtils.isEmpty(cityCode) && cityCode.length() > 0 && cityName.length() > 0)
						CacheUtils.putString("last_workguide_city_code", cityCode + "," + cityName);
					ArrayList<String> cats = new ArrayList<String>();
					int i, select_idx = 0;
					tabCount = workGuideData.data.size();
					for(i = 0; i < tabCount; i++) {
						cats.add(workGuideData.data.get(i).cat);
						// select_idx ends as the last category equal to catTitle, or 0 if none
						// match. For cats A, B, C with catTitle "C" it is 2.
						if(catTitle != null && catTitle.equals(workGuideData.data.get(i).cat)) {
							select_idx = i;
						}
					}
					// Order matters: buildTabs uses the sizes from computeTabSizes, and
					// setupViewPager's adapter reads the list that createFragments fills.
					if(tabCount > 0) {
						computeTabSizes();
						buildTabs(cats);
						createFragments();
						setupViewPager();
						// Index 0 is skipped because buildTabs already colours the first tab and
						// setupViewPager selects page 0.
						if(select_idx > 0) {
							// Setting the flag first keeps the click from setting
							// suppressPageSelect, so the onPageSelected it causes clicks the same
							// tab once more.
							pageChangeFromTab = true;
							TextView textView = (TextView)tabContainer.findViewById(select_idx + 1000);
							textView.performClick();
						}
					}
					if(tabCount <= 0) {
						resetViews();
					} else {
						findViewById(R.id.noneTipText).setVisibility(View.GONE);
					}
				} else {
					showToast(workGuideData.message);
					resetViews();
				}
			} else {
				resetViews();
			}
		}
			break;
		// City lookup result, used only while cityCode is empty. It adopts the returned code,
		// shows the returned name and requests the list with flag 1, whose result then sets
		// cityName.
		case 255:
			try {
				JSONObject json = new JSONObject(jsonResult);
				if (json.getBoolean("success")) {
					final JSONObject data = json.getJSONObject("data");
					if(cityCode.equals("")) {
						cityCode = data.optString("city_code");
						showTitle(data.optString("name"), true);
						showDefaultLoading();
						cityLoader.fetchGuideList(this,cityCode, getDefaultHandler(),
								1);
					}
				} else {
					showToast(json.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
    }

}
