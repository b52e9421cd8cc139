/*
 * Shows a second row of four tabs, and ToolBoxActivityGroup embeds it as its first tab's content.
 * onCreate sets a translucent theme, inflates the layout, and then cleanup picks the first tab to
 * open from the intent extras. Each tab logs a metrics event and embeds ToolSubActivity with its
 * own data_type from 1 to 4.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivityGroup;
import com.prinodor.mmbang.utils.LogMetricsUtils;

import java.util.Date;

import unnamed.DateUtils;
import unnamed.LogUtil;

@SuppressWarnings("deprecation")
public class ToolBoxSubActivityGroup extends BaseActivityGroup {
    private FrameLayout contentLayout;
    private static final int[] tabIds = { R.id.tabitem1, R.id.tabitem2, R.id.tabitem3, R.id.tabitem4 };
    public String grade = "grade";

    private View[] tabViews = new View[4];
    
    private ViewGroup rootView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that it applies to the
        // window.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbox_sub_list);
        
        cleanup();
        
    }

    public void cleanup() {
    	

        for (int i = 0; i < 4; i++) {
            tabViews[i] = findViewById(tabIds[i]);
        }

        rootView = (ViewGroup)findViewById(R.id.root);
        contentLayout = (FrameLayout) findViewById(R.id.layout);

        int type = getIntent().getIntExtra("type", 0);

        // Types other than 1, 2 and 3 are used directly as the tab index, so type 0 opens the
        // first tab.
        int index = type;

        if (type == 3) {

            int year = getIntent().getIntExtra("year", 0);
            int mouth = getIntent().getIntExtra("mouth", 0);
            int day = getIntent().getIntExtra("day", 0);
            int week = 0;// xx周
            // This builds an unpadded string such as "2020-3-5". If DateUtils cannot parse it,
            // week stays 0 and the third tab is chosen.
            String s_birthDate = year + "-" + mouth + "-" + day;
            Date birthData;
            birthData = DateUtils.parseDate(s_birthDate);
            if (birthData != null) {
                // The week count comes from the real number of days up to today: 1000 days gives
                // 142 weeks and index 2, while 1015 days gives 145 and index 3.
                week = DateUtils.daysBetween(birthData, new Date()) / 7;
            }
            index = 2;
            if (week > 144) {
                index = 3;
            }
        }

        if (type == 2) {
            index = 1;
        }

        if (type == 1) {
            index = 0;
        }
        int subIndex = getIntent().getIntExtra("sub_index", -1);
        // A sub_index passed from the outer group overrides every index worked out from the type.
        if (subIndex != -1) {
            index = subIndex;
        }
        this.onSortBtnClicked(findViewById(tabIds[index]));

    }

    /**
     * Same pattern as the outer group, plus a metrics label for each tab. The activity ids and
     * data_type values 1–4 follow the tab order.
     */
    public void onSortBtnClicked(View v) {
        switch (v.getId()) {
            case R.id.tabitem1:
            	LogMetricsUtils.trackToolsTabClick("beiyun");
                this.selectTab(0);
                contentLayout.removeAllViews();
                Intent childIntent = new Intent(this, ToolSubActivity.class);
                childIntent.putExtra("data_type", 1);
                contentLayout.addView(getLocalActivityManager().startActivity("activity01", childIntent).getDecorView());
                contentLayout.setTag(Integer.valueOf(0));
                break;
            case R.id.tabitem2:
            	LogMetricsUtils.trackToolsTabClick("huaiyun");
                this.selectTab(1);
                contentLayout.removeAllViews();
                Intent childIntent1 = new Intent(this, ToolSubActivity.class);
                childIntent1.putExtra("data_type", 2);
                contentLayout.addView(getLocalActivityManager().startActivity("activity02", childIntent1).getDecorView());
                contentLayout.setTag(Integer.valueOf(1));
                break;
            case R.id.tabitem3:
            	LogMetricsUtils.trackToolsTabClick("littlebaby");
                this.selectTab(2);
                contentLayout.removeAllViews();
                Intent childIntent2 = new Intent(this, ToolSubActivity.class);
                childIntent2.putExtra("data_type", 3);
                contentLayout.addView(getLocalActivityManager().startActivity("activity03", childIntent2).getDecorView());
                contentLayout.setTag(Integer.valueOf(2));
                break;
            case R.id.tabitem4:
            	LogMetricsUtils.trackToolsTabClick("child");
                this.selectTab(3);
                contentLayout.removeAllViews();
                Intent childIntent3 = new Intent(this, ToolSubActivity.class);
                childIntent3.putExtra("data_type", 4);
                contentLayout.addView(getLocalActivityManager().startActivity("activity04", childIntent3).getDecorView());
                contentLayout.setTag(Integer.valueOf(3));
                break;

        }
    }
    
    /**
     * 设置Tab的选中状态
     */
    private void selectTab(int index) {
    	// Exactly one of the four tabs ends up selected. tabViews must already be filled by
    	// cleanup.
    	LogUtil.logInfo("checkSelect", "checkSelect");
        int len = tabIds.length;
        for (int i = 0; i < len; i++) {
            if (index == i) {
                tabViews[i].setSelected(true);
            } else {
                tabViews[i].setSelected(false);
            }
        }
    }

    @Override
    public void onRightNaviBtnClick(View v) {
        super.onRightNaviBtnClick(v);
    }

}
