/*
 * Shows the user's favorites in five swipeable tabs, each a fragment that receives the same
 * user_id from the launching intent. initData uses the SlidingTabView found in initViews, so it
 * must run after it. Only the movement fragment also gets a type argument.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.o2o.sliding.SlidingTabView;

import java.util.ArrayList;
import java.util.List;

import unnamed.MyMovementFragment;
import unnamed.FavoritePictureFragment;
import unnamed.FavoriteGuideFragment;
import unnamed.FavoriteScenicFragment;
import unnamed.FavoriteItemFragment;
import unnamed.AppUtil;

/**
 * 我的收藏
 */
public class ActivityO2OMyFavoriteList extends BaseO2OActivity {

	private View rootView;

	private SlidingTabView slidingTabView;
	/**
	 * Holds 0 when the intent has no user_id, and that 0 is then passed to every tab.
	 */
	private long userId;

	@Override
	protected void initViews() {

		rootView = LayoutInflater.from(this).inflate(
				R.layout.o2o_favorite_sliding_tab, null);
		setContentView(rootView);

		slidingTabView = (SlidingTabView) findViewById(R.id.o2o_SlidingTabView);

	}

	@Override
	protected void initData() {
		userId = getIntent().getLongExtra("user_id", 0L);

		FavoriteScenicFragment page1 = new FavoriteScenicFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putLong("user_id", userId);
		page1.setArguments(bundle1);

		FavoriteItemFragment page2 = new FavoriteItemFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putLong("user_id", userId);
		page2.setArguments(bundle2);

		MyMovementFragment page3 = new MyMovementFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putLong("user_id", userId);
		// Only this tab gets a type value; the fragment decides what it means.
		bundle3.putInt("type", 1);
		page3.setArguments(bundle3);

		FavoriteGuideFragment page4 = new FavoriteGuideFragment();
		Bundle bundle4 = new Bundle();
		bundle4.putLong("user_id", userId);
		page4.setArguments(bundle4);

		FavoritePictureFragment page5 = new FavoritePictureFragment();
		Bundle bundle5 = new Bundle();
		bundle5.putLong("user_id", userId);
		page5.setArguments(bundle5);

		// Asks the pager to keep one page on each side of the current tab.
		slidingTabView.getViewPager().setOffscreenPageLimit(1);
		
		List<Fragment> mFragments = new ArrayList<Fragment>();
		mFragments.add(page1);
		mFragments.add(page2);
		mFragments.add(page3);
		mFragments.add(page4);
		mFragments.add(page5);
		
		// Titles match fragments by position, so both lists must keep the same order and length.
		List<String> tabTexts = new ArrayList<String>();
		tabTexts.add("景区");
		tabTexts.add("游玩项目");
		tabTexts.add("活动");
		tabTexts.add("攻略");
		tabTexts.add("图片");
		slidingTabView.setTabTextColor(getResources().getColor(R.color.o2o_gray2));
		slidingTabView.setTabSelectColor(getResources().getColor(R.color.o2o_red));
		slidingTabView.setTabBackgroundResource(R.drawable.o2o_sliding_fav_tab_bg);
		slidingTabView.setTabLayoutBackgroundResource(R.drawable.o2o_fav_sliding_tab_default);
		slidingTabView.addItemViews(tabTexts, mFragments);
		// Padding is 25dp left and right and 10dp top and bottom for each tab.
		slidingTabView.setTabPadding(AppUtil.dip2px(this, 25), AppUtil.dip2px(this, 10), AppUtil.dip2px(this, 25), AppUtil.dip2px(this, 10));
		slidingTabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void styleTitleBar() {
		super.styleTitleBar();
		setTitle("我的收藏");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
}
