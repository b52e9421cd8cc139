/*
 * Hosts three tab pages (trial center, event list, flash sale) in one container and switches
 * between them from an arc menu of text items and, on the trial tab, from two radio buttons in the
 * nav bar. Fragments are cached in `fragments` by tab index and looked up again by the "TAB"+index
 * tag, so instances the FragmentManager restored are reused and not added twice. `currentTab`
 * holds the visible tab: `beginTabTransaction` compares against it to pick the slide direction,
 * and `showTab` updates it, so a switch must open its transaction before calling `showTab`.
 * `initData` reads `tabMenu`'s child count, so it needs `initContentView` to have built the menu
 * first.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.nineoclock.BaseNineOclockActivity;
import com.prinodor.mmbang.widget.arcMenu.ArcMenu;

import java.util.HashMap;
import java.util.Set;

import unnamed.BaseFragment2;
import unnamed.EventListFragment;
import unnamed.LogUtil;
import unnamed.NineClockFragment;
import unnamed.TrialCenterFragment;
import unnamed.AppPreferences;

public class ActivityCostEffective extends BaseNineOclockActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * The array position of each title is the tab index; it becomes the menu item's tag and the
     * key into `fragments`.
     */
    private final String[] tabTitles = {"试用", "活动", "抢购"};

    /**
     * Tab fragments keyed by index 0..2, filled lazily as tabs are first opened and cleared in
     * onDestroy.
     */
    public HashMap<Integer, Fragment> fragments;
    /**
     * Still holds the old tab while a switch is in progress, which is what `getCurrentFragment`
     * and the slide direction rely on.
     */
    private int currentTab;
    private ArcMenu tabMenu;
    public boolean fromHome;
    /**
     * When true, the left nav button returns the trial center to its first inner tab instead of
     * closing the screen.
     */
    public boolean tabMode = false;

    public RadioButton freeTrialButton;
    public RadioButton activityButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragments != null) {
            fragments.clear();
        }
        // Saves the visible tab under "last_tab"; initData here takes the start tab from the
        // "tab_index" extra instead.
        AppPreferences.saveUsualInt(ActivityCostEffective.this, "last_tab", currentTab);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_cost_effective);
        tabMenu = (ArcMenu) findViewById(R.id.tabs_ll);
        //动态设置布局参数，tabsposition
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tabMenu.getLayoutParams();
        // The negative margins push the arc menu partly off the bottom-right corner, e.g. a 100px
        // menu radius gives margins of -88px.
        params.rightMargin = -(int) (getResources().getDimensionPixelOffset(R.dimen.menu_radius) * 0.88);
        params.bottomMargin = params.rightMargin;
        addTabItems(tabMenu);

        tabMenu.showArcMenu();
        fromHome = getIntent().getBooleanExtra("isFromHome", false);
        navViews.leftContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tabMode) {
                    if (getCurrentFragment() instanceof TrialCenterFragment) {
                        ((TrialCenterFragment) getCurrentFragment()).selectTab(0);
                    }
                } else {
                    finish();
                }
            }
        });
    }

    private void addTabItems(ArcMenu menu) {
        for (int i = 0; i < tabTitles.length; i++) {
            TextView item = new TextView(this);
            item.setText(tabTitles[i]);
            item.setTextColor(Color.WHITE);
            item.setTextSize(12);
            item.setGravity(Gravity.CENTER);
            item.setBackgroundResource(R.drawable.arc_menu_oval_bg);
            item.setTag(i);
            //item的点击事件
            menu.addItem(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag was set to the loop index when the item was built, so it is 0, 1 or
                    // 2.
                    int index = (Integer) v.getTag();

                    //get fragment
                    if (fragments.get(index) == null) {
                        FragmentManager fm = getSupportFragmentManager();
                        Fragment fragment = fm.findFragmentByTag("TAB" + index);
                        if (fragment != null) {
                            fragments.put(index, fragment);
                        } else {
                            switch (index) {
                                case 0:
                                    fragments.put(index, new TrialCenterFragment());
                                    break;
                                case 1:
                                    fragments.put(index, new EventListFragment());
                                    break;
                                case 2:
                                    fragments.put(index, new NineClockFragment());
                                    break;
                            }
                        }
                    }
                    Fragment fragment = fragments.get(index);

                    FragmentTransaction ft = beginTabTransaction(index);
                    // Runs before `showTab`, so `getCurrentFragment` still returns the old tab;
                    // show and hide do not pause or resume fragments, so these calls are made
                    // directly.
                    getCurrentFragment().onPause();
                    if (fragment.isAdded()) {
                        fragment.onResume();
                    } else {
                        ft.add(R.id.tab_content, fragment, "TAB" + index);
                    }
                    ft.commit();
                    // Commits the show/hide transactions for every cached fragment and then moves
                    // `currentTab` to the new index.
                    showTab(index);
                    updateTabSelection(index);
                    // Tab 0 shows the radio-button header, while tabs 1 and 2 show a plain title;
                    // only tab 2 shows the right nav container.
                    switch (index) {
                        case 0:
                            setupRadioTabs(null);
                            titleContainer.setBackgroundColor(Color.WHITE);
                            navViews.rightContainer.setVisibility(View.GONE);
                            break;
                        case 1:
                            setupRadioTabs("活动");
                            titleContainer.setBackgroundResource(R.drawable.bg_item_nine_product);
                            navViews.rightContainer.setVisibility(View.GONE);
                            break;
                        case 2:
                            titleContainer.setBackgroundColor(Color.WHITE);
                            setupRadioTabs("抢购");
                            navViews.rightContainer.setVisibility(View.VISIBLE);
                            break;
                    }

                }
            });
        }

    }

    @Override
    protected void initData() {

        // Reuse the map if it already exists, so fragments cached earlier are kept.
        if (fragments == null) {
            fragments = new HashMap<Integer, Fragment>();
        }
        FragmentManager fm = getSupportFragmentManager();
        // Recovers fragments the system restored, one lookup per menu item, so they are shown
        // rather than added again.
        for (int i = 0; i < tabMenu.getChildCount(); i++) {
            Fragment ft = fm.findFragmentByTag("TAB" + i);
            LogUtil.logDebug("costtab", "tab fragment=" + ft);
            if (ft != null) {
                fragments.put(i, ft);
            }
        }
        // With no extra the value is -1, which falls back to the first tab.
        currentTab = getIntent().getIntExtra("tab_index", -1);
        if (currentTab == -1) {
            currentTab = 0;
        }
        Fragment fragment = fragments.get(currentTab);
        // Nothing is cached for the start tab, so create it, add it under its tag and set the
        // matching header.
        if (fragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            BaseFragment2 fh = null;
            switch (currentTab) {
                case 0:
                    fh = new TrialCenterFragment();
                    setupRadioTabs(null);
                    break;
                case 1:
                    fh = new EventListFragment();
                    setTitleText("活动");
                    break;
                case 2:
                    fh = new NineClockFragment();
                    setTitleText("抢购");
                    break;
            }
            ft.add(R.id.tab_content, fh, "TAB" + currentTab);
            ft.commit();
            fragments.put(currentTab, fh);
        } else {
            // A restored fragment exists, so hide the others and show it without adding a new
            // instance.
            showTab(currentTab);
        }
        switch (currentTab) {
            case 0:
                titleContainer.setBackgroundColor(Color.WHITE);
                break;
            case 1:
                titleContainer.setBackgroundResource(R.drawable.bg_item_nine_product);
                break;
            case 2:
                titleContainer.setBackgroundColor(Color.WHITE);
                break;
        }
        updateTabSelection(currentTab);
    }

    /**
     * Shows the "说明" nav button, which opens the given URL in a web view without a title bar. The
     * right padding on the right container leaves room for that button.
     */
    public void showInstructions(String url) {
        setRightButtonText("说明");
        navViews.rightContainer.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.XL), 0);
        setNavClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //进入说明页面
                Intent intent = new Intent();
                intent.setClass(ActivityCostEffective.this, WebViewLinkActivity.class);
                intent.putExtra("has_titlebar", false);
                intent.putExtra("url", url);
                startActivity(intent);

            }
        });
    }

    /**
     * 显示指定的tab
     *
     * @param idx
     */
    private void showTab(int idx) {
        // Each fragment gets its own transaction; all of them use the same slide direction,
        // because `currentTab` is updated only after the loop.
        Set<Integer> keys = fragments.keySet();

        for (Integer i : keys) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = beginTabTransaction(idx);
            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        currentTab = idx;
    }

    private FragmentTransaction beginTabTransaction(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Moving to a higher index slides left, e.g. tab 0 to tab 2; a lower or equal index slides
        // right.
        if (index > currentTab) {
            ft.setCustomAnimations(R.anim.o2o_slide_left_in, R.anim.o2o_slide_left_out);
        } else {
            ft.setCustomAnimations(R.anim.o2o_slide_right_in, R.anim.o2o_slide_right_out);
        }

        return ft;
    }

    /**
     * Returns null if the visible tab has no cached fragment yet.
     */
    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    private void updateTabSelection(int index) {
        LogUtil.logDebug("costtab", "changeSelectedTab index=" + index);
        // Menu children were added in `tabTitles` order, so child i is tab i.
        for (int i = 0; i < tabMenu.getChildCount(); i++) {
            View v = tabMenu.getChildAt(i);
            if (index == i) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
        }
    }


    /**
     * A non-empty title simply sets the title text; null or empty rebuilds the two-button radio
     * group and hides the title.
     */
    public void setupRadioTabs(String title) {
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        } else {
            navViews.titleText.setVisibility(View.GONE);
            navViews.radioGroup.setVisibility(View.VISIBLE);
            navViews.radioGroup.removeAllViews();

            ColorStateList color = getResources().getColorStateList(R.color.cost_tab_text);
            //create
            freeTrialButton = new RadioButton(this);
            freeTrialButton.setText(R.string.free_trial);
            freeTrialButton.setGravity(Gravity.CENTER);
            freeTrialButton.setTextColor(color);
            freeTrialButton.setTextSize(16);
            // The transparent button drawable removes the radio circle, so only the text and
            // background show.
            freeTrialButton.setButtonDrawable(R.color.transparent);
            freeTrialButton.setBackgroundResource(R.drawable.bg_topic_detail_tab_left);
            freeTrialButton.setPadding(10, 5, 10, 5);
            navViews.radioGroup.addView(freeTrialButton);

            activityButton = new RadioButton(this);
            activityButton.setText("活动");
            activityButton.setGravity(Gravity.CENTER);
            activityButton.setTextSize(16);
            activityButton.setButtonDrawable(R.color.transparent);
            activityButton.setTextColor(color);
            activityButton.setBackgroundResource(R.drawable.bg_topic_detail_tab_right);
            activityButton.setPadding(10, 5, 10, 5);
            navViews.radioGroup.addView(activityButton);
            // Checked before the listeners are attached, so the initial selection does not trigger
            // a tab switch.
            freeTrialButton.setChecked(true);
            freeTrialButton.setOnCheckedChangeListener(this);
            activityButton.setOnCheckedChangeListener(this);
        }


    }

    protected boolean isCustomTitleBar() {
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int index = 0;
        // Only the button being checked acts; the uncheck event from the other button returns
        // early, so each toggle switches tabs once.
        if (freeTrialButton == buttonView && isChecked) {
            index = 0;
        } else if (activityButton == buttonView && isChecked) {
            index = 1;
        } else {
            return;
        }
        //get fragment
        if (fragments.get(index) == null) {
            FragmentManager fm = getSupportFragmentManager();

            Fragment fragment = fm.findFragmentByTag("TAB" + index);
            if (fragment != null) {
                fragments.put(index, fragment);
            } else {
                if (index == 0) {
                    fragments.put(index, new TrialCenterFragment());
                } else if (index == 1) {
                    fragments.put(index, new EventListFragment());
                }
            }
        }
        Fragment fragment = fragments.get(index);

        FragmentTransaction ft = beginTabTransaction(index);
        getCurrentFragment().onPause();
        if (fragment.isAdded()) {
            fragment.onResume();
        } else {
            ft.add(R.id.tab_content, fragment, "TAB" + index);
        }
        ft.commit();
        showTab(index);
        updateTabSelection(index);
    }
}
