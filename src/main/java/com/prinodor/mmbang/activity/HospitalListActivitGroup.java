/*
 * Shows hospitals in three sorted tabs, by grade, distance and popularity. Each tab embeds a
 * HospitalSubListActivity, started through the LocalActivityManager with a matching data_type,
 * into one FrameLayout. A receiver for "LBS" broadcasts shows the location state on the right nav
 * button. Tapping that button opens a city chooser, and the city it returns is shown and sent out
 * as a "CITY_CHANGE" broadcast.
 */
package com.prinodor.mmbang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivityGroup;

import unnamed.LogUtil;

public class HospitalListActivitGroup extends BaseActivityGroup {

    /**
     * Holds "grade" by default; the inline note lists "distance" and "popularity" as the other
     * sort keys used by the tabs.
     */
    public String dataType = "grade"; // distance, popularity
	/**
	 * Index i of tabIds, tabViews and the frame tag all refer to the same tab.
	 */
	private static final int[] tabIds = {R.id.tabitem1, R.id.tabitem2, R.id.tabitem3};

	private FrameLayout frameLayout;
	private View[] tabViews = new View[tabIds.length];

    /**
     * Empty until a location fix or the city chooser supplies a city; they are passed to the
     * chooser as the current choice.
     */
    private String cityName = "";
    private String cityCode = "";

    /**
     * lbs_state 0 means locating, 1 means success with city extras, 2 means failure. Any other
     * value keeps the "定位中" title.
     */
    private BroadcastReceiver lbsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction().equals("LBS")) {
                int lbs_state = intent.getIntExtra("lbs_state", 0);
                String title = "定位中";
                switch (lbs_state) {
                    case 0:
                        title = "定位中";
                        break;
                    case 1:
                        // Only a successful fix overwrites the stored city, so a later failure
                        // keeps the last known city for the chooser.
                        cityName = intent.getStringExtra("city_name");
                        cityCode = intent.getStringExtra("city_code");
                        title = cityName;
                        break;
                    case 2:
                        title = "定位失败";
                        break;
                }
                setRightButtonImages(R.drawable.red_right_button, R.drawable.red_right_button_pressed, title);
            }
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_list);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("LBS");
        // Registered before initViews, so a broadcast that arrives while the first tab loads still
        // updates the button.
        registerReceiver(lbsReceiver, myIntentFilter);
		initViews();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lbsReceiver != null) {
            // Exceptions are swallowed so a receiver that is no longer registered does not break
            // teardown.
            try {
                unregisterReceiver(lbsReceiver);
            } catch (Exception e) {
            }
        }
    }

    public void initViews(){
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i] = findViewById(tabIds[i]);
        }
        // frameLayout must be set before the first onSortBtnClicked below, which adds the tab
        // content to it.
        frameLayout=(FrameLayout)findViewById(R.id.layout);
        setLeftButtonIcon(R.drawable.btn_navi_back);
        setNaviTitle("医院");
        setRightButtonImages(R.drawable.red_right_button, R.drawable.red_right_button_pressed, "定位中...");
        // Opens the grade tab at start-up.
        onSortBtnClicked(findViewById(tabIds[0]));
    }

	/**
	 * Each case marks its tab, clears the frame and adds the decor view of the sub-list started
	 * under a fixed id ("activity01" to "activity03"). The tag stores the active tab index 0 to 2.
	 * Views with other ids do nothing.
	 */
	public void onSortBtnClicked(View view){
		switch (view.getId()) {
		case R.id.tabitem1:
			selectTab(0);
			frameLayout.removeAllViews();
			frameLayout.addView(getLocalActivityManager().startActivity("activity01", new Intent(this,HospitalSubListActivity.class).putExtra("data_type", "grade")).getDecorView());
			frameLayout.setTag(Integer.valueOf(0));
			break;
		case R.id.tabitem2:
			selectTab(1);
			frameLayout.removeAllViews();
			frameLayout.addView(getLocalActivityManager().startActivity("activity02", new Intent(this,HospitalSubListActivity.class).putExtra("data_type", "distance")).getDecorView());
			frameLayout.setTag(Integer.valueOf(1));
			break;
		case R.id.tabitem3:
			selectTab(2);
			frameLayout.removeAllViews();
			frameLayout.addView(getLocalActivityManager().startActivity("activity03", new Intent(this,HospitalSubListActivity.class).putExtra("data_type", "popularity")).getDecorView());
			frameLayout.setTag(Integer.valueOf(2));
			break;
		}
	}

	private void selectTab(int idx) {
		LogUtil.logDebug("checkSelect","checkSelect");
		int len = tabIds.length;
		// Exactly one tab ends up selected; the others are cleared.
		for (int i = 0; i < len; ++i) {
			if (idx == i) {
				tabViews[i].setSelected(true);
			} else {
				tabViews[i].setSelected(false);
			}
		}
	}

    @Override
    public void onRightNaviBtnClick(View v) {
        super.onRightNaviBtnClick(v);
        startActivityForResult(new Intent(this, CityChooseListActivity.class).putExtra("city_name", cityName).putExtra("city_code", cityCode), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 0 with a data intent is accepted, so the chooser has to return its city
        // with code 0.
        if (resultCode == 0 && data != null) {
            cityCode = data.getStringExtra("city_code");
            cityName = data.getStringExtra("city_name");
            setRightButtonImages(R.drawable.red_right_button, R.drawable.red_right_button_pressed, cityName);
            // Other screens listening for "CITY_CHANGE" get the new name and code.
            sendBroadcast(new Intent("CITY_CHANGE").putExtra("city_name", cityName).putExtra("city_code", cityCode));
        }
    }
}
