/*
 * Hosts a three-tab screen whose content area shows the decor view of a child activity run through
 * the LocalActivityManager. onCreate runs three steps in order: cleanup binds views and reads the
 * home flag, loadData sends a GET request for recommended-app data, and readIntentAndSelectTab
 * works out babyType and opens the first tab shown. cleanup has to run first, because loadData
 * reads fromHome and selectTab writes to tabViews. The request's response comes back through
 * handleResult with flag 0, which can update recommendText and add a badge to the third tab view.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivityGroup;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.widget.BadgeView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionViewManager;
import unnamed.ApiUrls;
import unnamed.BaseRequestProxy;
import unnamed.LogUtil;

@SuppressWarnings("deprecation")
public class ToolBoxActivityGroup extends BaseActivityGroup {
    private FrameLayout contentLayout;

    /**
     * Computed in readIntentAndSelectTab and passed only to the third tab's child activity.
     */
    private int babyType;

    private boolean fromHome;

    private TextView recommendText;

    private static final int[] tabIds = { R.id.tabitem1, R.id.tabitem2, R.id.tabitem3 };

    public String grade = "grade";

    private View[] tabViews = new View[3];

    /**
     * Sub-tab index forwarded to the nested group on the first tab; -1 means none was given.
     */
    private int subIndex;

    private ViewGroup rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbox_list);
        cleanup();
        loadData();
        readIntentAndSelectTab();
    }

    public void cleanup() {

        for (int i = 0; i < 3; i++) {
            tabViews[i] = findViewById(tabIds[i]);
        }

        rootView = (ViewGroup) findViewById(R.id.rootView);
        contentLayout = (FrameLayout) findViewById(R.id.layout);
        // loadData reads this flag right after, so the order in onCreate matters.
        fromHome = getIntent().getBooleanExtra("isFromHome", false);

        setLeftButtonIcon(R.drawable.btn_navi_back);
        setNaviTitle("百宝箱");
    }

    /** 请求精选应用数据 */
    private void loadData() {
        BaseRequestProxy request = new BaseRequestProxy(this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        if (fromHome) {
            bundle.putString("_from_", "home");
        }
        // The response reaches handleResult through this handler, tagged with the request code 0
        // used below.
        Handler handler = getHandler();
        request.setAttachAuthId(false);
        // The URL joins the configValue prefix inherited from the base class with a fixed path.
        String url = configValue + ApiUrls.showRecommendAppUrl;
        request.requestGet(url, 0, bundle, result, handler);
    }

    private void readIntentAndSelectTab() {
        int type = getIntent().getIntExtra("type", 0);
        if (type == 3) {
            int year = getIntent().getIntExtra("year", 0);
            int mouth = getIntent().getIntExtra("mouth", 0);
            int day = getIntent().getIntExtra("day", 0);
            // This estimate counts every month as 4 weeks and every year as 48 weeks: year 2,
            // mouth 6, day 14 gives 96 + 24 + 2 = 122, so babyType stays 3; year 3, mouth 1, day 0
            // gives 148, so it becomes 4. Exactly 144 stays 3.
            int week = year * 12 * 4 + mouth * 4 + day / 7;
            babyType = 3;
            if (week > 144) {
                babyType = 4;
            }
        } else {
            babyType = type;
        }
        subIndex = getIntent().getIntExtra("sub_index", -1);
        // With no extra, the index can come from a data Uri with exactly two path segments, the
        // second parsed as an int, so "/x/2" gives 2. A parse failure leaves -1.
        if (subIndex == -1) {
            Uri data = getIntent().getData();
            if (data != null) {
                List<String> paths = data.getPathSegments();
                if (paths != null && paths.size() == 2) {
                    try {
                        subIndex = Integer.parseInt(paths.get(1));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
        int tabIndex = getIntent().getIntExtra("tab_index", 0);
        // Indexes at or past the tab count fall back to the first tab.
        if (tabIndex < tabIds.length) {
            this.onSortBtnClicked(findViewById(tabIds[tabIndex]));
        } else {
            this.onSortBtnClicked(findViewById(tabIds[0]));
        }
        recommendText = (TextView) findViewById(R.id.tv_recommend_app);
    }

    /**
     * Each case marks its tab, clears the content area, starts or returns the child activity under
     * its own string id, adds that activity's window view, and stores the tab index as the
     * layout's tag.
     */
    public void onSortBtnClicked(View v) {
        switch (v.getId()) {
            case R.id.tabitem1:
                this.selectTab(0);
                contentLayout.removeAllViews();
                Intent childIntent0 = new Intent(this, ToolBoxSubActivityGroup.class);
                // The raw type, year, mouth and day extras are passed on, so the nested group
                // works out its own sub-tab. It does not use babyType.
                childIntent0.putExtra("type", getIntent().getIntExtra("type", 0));
                childIntent0.putExtra("year", getIntent().getIntExtra("year", 0));
                childIntent0.putExtra("mouth", getIntent().getIntExtra("mouth", 0));
                childIntent0.putExtra("day", getIntent().getIntExtra("day", 0));
                childIntent0.putExtra("sub_index", subIndex);

                contentLayout.addView(getLocalActivityManager().startActivity("activity01", childIntent0).getDecorView());
                contentLayout.setTag(Integer.valueOf(0));
                break;

            case R.id.tabitem2:
                this.selectTab(1);
                contentLayout.removeAllViews();
                Intent childIntent1 = new Intent(this, ToolSubActivity.class);
                childIntent1.putExtra("data_type", 6);
                contentLayout.addView(getLocalActivityManager().startActivity("activity02", childIntent1).getDecorView());
                contentLayout.setTag(Integer.valueOf(1));
                break;

            case R.id.tabitem3:
                this.selectTab(2);
                contentLayout.removeAllViews();
                Intent childIntent2 = new Intent(this, ToolSubActivity.class);
                childIntent2.putExtra("data_type", 5);
                childIntent2.putExtra("babyType", babyType);
                contentLayout.addView(getLocalActivityManager().startActivity("activity03", childIntent2).getDecorView());
                contentLayout.setTag(Integer.valueOf(2));
                break;
        }
    }

    /**
     * 设置Tab的选中状态
     */
    private void selectTab(int index) {
        // Exactly one tab ends up selected. An index outside 0–2 leaves all tabs unselected.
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

    @Override
    public void onResume() {
        super.onResume();
        // The action view is shown on each resume. onDestroy dismisses it with the same id and
        // root view.
        registerListener();
    }

    private void registerListener() {
        ActionViewManager.getInstance().showActionView(this, "5", rootView);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        ActionViewManager.getInstance().dismissActionView(this, "5", rootView);
    }

    @Override
    public void handleResult(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
        // Flag 0 matches the request code passed to requestGet in loadData.
        if (flag == 0) {
            try {
                JSONObject objResponse = new JSONObject(jsonResult);
                // A missing "data" key or a non-object value throws JSONException, which is caught
                // below.
                JSONObject data = objResponse.getJSONObject("data");
                // optString gives an empty string when the key is missing, so the check below
                // keeps the current text.
                String recommendTextContent = data.optString("tab_name");
                if (recommendTextContent != null && !"".equals(recommendTextContent)) {
                    recommendText.setText(recommendTextContent);
                }
                // optInt gives 0 when the key is missing, so the badge shows only when "new" is
                // exactly 1.
                int isNew = data.optInt("new");
                if (isNew == 1) {
                    // The badge is attached to the third tab view, at position 2 with a 35dp
                    // horizontal margin.
                    BadgeView badge = new BadgeView(this, tabViews[2]);
                    badge.setBackgroundDrawable(getResources().getDrawable(R.drawable.dot_new_app));
                    badge.setBadgePosition(2);
                    badge.setBadgeMargin(badge.dipToPixels(35), 0);
                    badge.setPadding(0, badge.dipToPixels(-5), 0, badge.dipToPixels(-5));
                    badge.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
