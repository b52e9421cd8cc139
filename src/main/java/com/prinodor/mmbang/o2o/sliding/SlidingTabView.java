/*
 * Stacks a horizontally scrolling row of tabs above a ViewPager that fills the remaining height. A
 * private page-change listener keeps the highlighted tab in step with the pager and forwards every
 * callback to one optional outside listener. addItemViews rebuilds the tabs and installs a
 * FragmentPagerAdapter bound to the hosting FragmentActivity's support fragment manager. The
 * styling setters store their values for tabs made later and apply them at once to existing tabs:
 * the colours through selectTab, the background and padding directly.
 */
package com.prinodor.mmbang.o2o.sliding;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs above a ViewPager of fragments: a tap on a tab shows its page, a swipe selects
 * its tab. Tabs take the text colour, the selected colour, the background and the padding set
 * before addItemViews.
 */
public class SlidingTabView extends LinearLayout {

    /**
     * The scroll view wraps the tab row so that tabs wider than the screen can be scrolled rather
     * than squeezed.
     */
    private final HorizontalScrollView mTabScroll;
    private final LinearLayout mTabLayout;
    private final ViewPager mViewPager;
    /**
     * Holds the tabs in the same order as mTabLayout's children, so an index here equals a page
     * position in the pager.
     */
    private final List<TextView> mTabs = new ArrayList<TextView>();
    /**
     * Only one outside listener is kept; a later set replaces it, and null stops the forwarding.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * Opaque ARGB defaults: grey for unselected tabs and red for the selected one.
     */
    private int mTextColor = 0xff666666;
    private int mSelectColor = 0xffff5a5f;
    /**
     * 0 means no background, and addItemViews then leaves each tab's background unset.
     */
    private int mTabBackgroundResource;
    private int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;

    public SlidingTabView(Context context) {
        this(context, null);
    }

    public SlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabScroll = new HorizontalScrollView(context);
        mTabScroll.setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        mTabScroll.addView(mTabLayout, new HorizontalScrollView.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mTabScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mViewPager = new ViewPager(context);
        // FragmentPagerAdapter adds its fragments into the pager by the pager's view id and tags
        // them with it, so the pager needs an id.
        mViewPager.setId(R.id.o2o_SlidingTabView_pager);
        // Height 0 with weight 1 gives the pager all the height left under the tab row.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The tab is highlighted before forwarding, so the outside listener already sees
                // the new tab selected.
                selectTab(position);
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setTabTextColor(int color) {
        mTextColor = color;
        // Rerunning selectTab on the current page repaints every tab with the new colour.
        selectTab(mViewPager.getCurrentItem());
    }

    public void setTabSelectColor(int color) {
        mSelectColor = color;
        selectTab(mViewPager.getCurrentItem());
    }

    public void setTabBackgroundResource(int resId) {
        mTabBackgroundResource = resId;
        // Applied at once to existing tabs; a 0 here is passed through as it is, unlike in
        // addItemViews.
        for (TextView tab : mTabs) {
            tab.setBackgroundResource(resId);
        }
    }

    public void setTabLayoutBackgroundResource(int resId) {
        mTabScroll.setBackgroundResource(resId);
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        // Stored so that tabs built by a later addItemViews get the same padding.
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
        for (TextView tab : mTabs) {
            tab.setPadding(left, top, right, bottom);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    /** One tab for each text, paired by index with the fragment that its page shows. */
    public void addItemViews(List<String> tabTexts, final List<Fragment> fragments) {
        // Clearing both the views and the list keeps mTabs in step with the row when tabs are
        // added again.
        mTabLayout.removeAllViews();
        mTabs.clear();
        for (int i = 0; i < tabTexts.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
            if (mTabBackgroundResource != 0) {
                tab.setBackgroundResource(mTabBackgroundResource);
            }
            // A final copy of i for the click listener, so each tab moves the pager to its own
            // page.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabLayout.addView(tab);
            mTabs.add(tab);
        }
        // The hosting context must be a FragmentActivity; any other context makes this cast throw
        // ClassCastException.
        FragmentActivity activity = (FragmentActivity) getContext();
        // The page count comes from fragments and the tab count from tabTexts, so the two lists
        // must be the same length for every tab to have a page.
        mViewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Paints the tabs for whatever page the pager reports as current under the new adapter.
        selectTab(mViewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.size(); i++) {
            // setSelected lets a state-list tab background show the chosen tab, alongside the
            // colour change.
            mTabs.get(i).setSelected(i == position);
            mTabs.get(i).setTextColor(i == position ? mSelectColor : mTextColor);
        }
        // When no tab matches the position, for example when there are no tabs yet, the colours
        // are still applied and only the scroll is skipped.
        if (position >= 0 && position < mTabs.size()) {
            View tab = mTabs.get(position);
            // Centres the tab: with tab left 400, tab width 100 and view width 360, the scroll
            // target is 400 - (360-100)/2 = 270, so the tab sits between 130 and 230 on screen.
            // The scroll view keeps targets within its scroll range.
            mTabScroll.smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
