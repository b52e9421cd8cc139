/*
 * Shows three tabs of items the user liked: pictures, scenic-area reviews and project reviews.
 * initData builds one fragment per tab, each receiving the user id from the intent, and hands the
 * fragments and tab labels, in matching order, to the sliding tab view. The title comes from the
 * intent's "title" extra.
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

import unnamed.ReviewFavorFragment;
import unnamed.PhotoFavorFragment;
import unnamed.AppUtil;

/**
 * 我赞过的
 */
public class ActivityO2OMyZanList extends BaseO2OActivity {
    private View rootView;
    private SlidingTabView tabView;
    private long userId;

    @Override
    protected void initViews() {
        rootView = LayoutInflater.from(this).inflate(R.layout.o2o_favorite_sliding_tab, null);
        setContentView(rootView);
        
        tabView = (SlidingTabView) findViewById(R.id.o2o_SlidingTabView);
    }
    
    @Override
    protected void initData() {
        // The extra defaults to 0 and is passed to every page unchanged.
        userId = getIntent().getLongExtra("user_id", 0L);
        
        PhotoFavorFragment page1 = new PhotoFavorFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putLong("user_id", userId);
        page1.setArguments(bundle1);
        
        
        // Both review tabs use the same fragment class and differ only by the "type" argument, 1
        // for scenic-area reviews and 2 for project reviews.
        ReviewFavorFragment page3 = new ReviewFavorFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putLong("user_id", userId);
        bundle3.putInt("type", 1);
        page3.setArguments(bundle3);
        
        
        ReviewFavorFragment page4 = new ReviewFavorFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putLong("user_id", userId);
        bundle4.putInt("type", 2);
        page4.setArguments(bundle4);
        
        // With three pages and a limit of 3, each page stays within range of the current one, so
        // switching tabs keeps the others alive.
        tabView.getViewPager().setOffscreenPageLimit(3);
        List<Fragment> mFragments = new ArrayList<Fragment>();
        mFragments.add(page1);
        mFragments.add(page3);
        mFragments.add(page4);
        
        List<String> tabTexts = new ArrayList<String>();
        tabTexts.add("图片");
        tabTexts.add("景区评价");
        tabTexts.add("项目评价");
        
        tabView.setTabTextColor(getResources().getColor(R.color.o2o_gray2));
        tabView.setTabSelectColor(getResources().getColor(R.color.o2o_red));
        tabView.setTabBackgroundResource(R.drawable.o2o_sliding_fav_tab_bg);
        tabView.setTabLayoutBackgroundResource(R.drawable.o2o_fav_sliding_tab_default);
        // Fragments and labels are matched by position, so both lists must keep the same order.
        tabView.addItemViews(tabTexts, mFragments);
        tabView.setTabPadding(AppUtil.dipToPx(this, 15), AppUtil.dipToPx(this, 10), AppUtil.dipToPx(this, 15), AppUtil.dipToPx(this, 10));
       
        // The listener's callbacks are all empty and do nothing on page changes.
        tabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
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
        setTitle(getIntent().getStringExtra("title"));
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
