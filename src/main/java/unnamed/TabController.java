/*
 * Keeps the caller's fragment map and a sorted index-to-button map in step. The constructor first
 * takes back fragments the fragment manager kept after a restart, builds the bar, then shows the
 * tab it was given, or the lowest index when that one is absent. For example, with fragments {0,
 * 2} and tabIndex 1, tab 0 is shown. Taps come back through onClick to selectTab, which switches
 * both the fragments and the button colours.
 */
package unnamed;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.o2o.ActivityO2OHome;

import java.util.Map;
import java.util.TreeMap;

/**
 * The outing home's tabs: the fragments of the map (by tab index), each added to the container
 * under the tag "TAB" + index (those the fragment manager kept after a restart are taken back into
 * the map), one tab button each in the tab bar; a tab shows its fragment and hides the others, and
 * the home keeps the index of the tab shown.
 */
public class TabController implements View.OnClickListener {

    private final ActivityO2OHome activity;
    private final Map<Integer, Fragment> fragments;
    private final int containerId;
    private final LinearLayout tabsLayout;
    private final TreeMap<Integer, TextView> tabViews = new TreeMap<Integer, TextView>();

    public TabController(ActivityO2OHome activity, Map<Integer, Fragment> fragments, int containerId,
                         LinearLayout tabsLayout, int tabIndex) {
        this.activity = activity;
        this.fragments = fragments;
        this.containerId = containerId;
        this.tabsLayout = tabsLayout;
        FragmentManager fm = activity.getSupportFragmentManager();
        // Only the tags TAB0 to TAB9 are looked up here.
        for (int i = 0; i < 10; i++) {
            Fragment kept = fm.findFragmentByTag("TAB" + i);
            if (kept != null) {
                // This writes into the caller's own map and replaces any fresh fragment at that
                // index, so the kept instance, already in the container, is the one shown, and
                // selectTab does not add a second copy.
                fragments.put(i, kept);
            }
        }
        buildTabs();
        if (!fragments.isEmpty()) {
            selectTab(fragments.containsKey(tabIndex) ? tabIndex : new TreeMap<Integer, Fragment>(fragments).firstKey());
        }
    }

    private void buildTabs() {
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        int padding = DensityUtil2.dip2px(activity, 10);
        // A sorted copy puts the buttons left to right by ascending index, whatever order the
        // caller's map has.
        for (Integer index : new TreeMap<Integer, Fragment>(fragments).keySet()) {
            TextView tab = new TextView(activity);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            CharSequence title = fragments.get(index).getArguments() != null
                    ? fragments.get(index).getArguments().getCharSequence("title") : null;
            // Without a "title" argument the button shows index + 1, so index 0 reads "1".
            tab.setText(title != null ? title : String.valueOf(index + 1));
            tab.setTag(index);
            tab.setOnClickListener(this);
            // A width of 0 with weight 1 gives every button an equal share of the bar.
            bar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tabViews.put(index, tab);
        }
        if (!tabViews.isEmpty()) {
            tabsLayout.addView(bar);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer index set in buildTabs.
        selectTab((Integer) v.getTag());
    }

    /**
     * Shows the fragment of tab index (adding it on its first showing) and hides the others.
     */
    public void selectTab(int index) {
        Fragment shown = fragments.get(index);
        // An index with no fragment leaves the screen and the buttons unchanged.
        if (shown == null) {
            return;
        }
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        for (Map.Entry<Integer, Fragment> entry : fragments.entrySet()) {
            // Only fragments already added are hidden; the others have never been shown.
            if (entry.getKey() != index && entry.getValue().isAdded()) {
                ft.hide(entry.getValue());
            }
        }
        if (shown.isAdded()) {
            ft.show(shown);
        } else {
            // The tag is what the constructor searches for after a restart.
            ft.add(containerId, shown, "TAB" + index);
        }
        // This commit is allowed even after the activity has saved its state, at the cost of the
        // change being lost if the state is restored.
        ft.commitAllowingStateLoss();
        for (Map.Entry<Integer, TextView> tab : tabViews.entrySet()) {
            boolean selected = tab.getKey() == index;
            tab.getValue().setSelected(selected);
            tab.getValue().setTextColor(selected ? Color.rgb(0xff, 0x66, 0x88) : Color.DKGRAY);
        }
        activity.setTabIndex(index);
    }
}
