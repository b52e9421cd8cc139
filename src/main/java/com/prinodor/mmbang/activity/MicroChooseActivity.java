/*
 * Shows a "选择医生" screen whose recommendation table is filled with ten identical rows titled
 * "title". The nav bar gets a back button and a "完成" right button, and the table gets a click
 * listener before being committed.
 */
package com.prinodor.mmbang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.ViewItem;
import com.prinodor.mmbang.widget.UITableView;

public class MicroChooseActivity extends BaseActivity {

    private UITableView tableView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_choose);
        // setupNavBar must run first because it looks up tableView, which loadRecommendItems
        // fills.
        setupNavBar();

        loadRecommendItems();
	}

    private void setupNavBar() {
        showTitle("选择医生");
        setLeftButtonImages(R.drawable.navi_back, R.drawable.navi_back_pressed);
        showRightButton();
        setRightButtonImages(R.drawable.btn_navi_right, R.drawable.btn_navi_right, "完成");

        tableView = (UITableView) findViewById(R.id.layout_recommend);
    }

    private void loadRecommendItems() {
        for (int i = 0; i < 10; i++) {
            View v = View.inflate(this, R.layout.layout_recommend_topic_item, null);
            ((TextView)v.findViewById(R.id.tv_title)).setText("title");
            // Each inflated row is wrapped as a clickable ViewItem, so taps are passed to the
            // listener set below with the row index.
            ViewItem vi = new ViewItem(v);
            vi.setClickable(true);
            tableView.addViewItem(vi);
        }
        tableView.setClickListener(new UITableView.ClickListener() {
            @Override
            public void onClick(int index) {

            }
        });
        // Called once after all ten rows and the listener are added.
        tableView.commit();
    }

    @Override
    public void onRightNaviBtnClick(View v) {

    }
}
