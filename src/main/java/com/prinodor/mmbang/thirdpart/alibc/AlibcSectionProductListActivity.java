/*
 * Shows the products of one content section, identified by the intent's "content_id". The title
 * starts empty and is filled in once the fragment reports data carrying a section name.
 */
package com.prinodor.mmbang.thirdpart.alibc;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.business.alibc.model.model.AlibcProductListData;

import unnamed.AlibcEventTracker;
import unnamed.AlibcProductListFragment;
import unnamed.SectionProductFragment;

public class AlibcSectionProductListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alibc_activity_product_list_layout);
        // With no intent, or with the -1 default meaning "content_id" was missing, the screen
        // closes before any tracking or fragment work.
        if (getIntent() == null) {
            finish();
            return;
        }
        int contentId = getIntent().getIntExtra("content_id", -1);
        if (contentId == -1) {
            finish();
            return;
        }
        // 内容列表页展现统计
        AlibcEventTracker.trackContentList(contentId);
        setupContent(contentId);
    }

    private void setupContent(int contentId) {
        // The title starts empty and is replaced only when loaded data includes a name.
        setLeftButtonResource(R.drawable.ic_cost_back);
        showTitle("");
        setNaviTitleColor(Color.BLACK);
        loadProductFragment(contentId);
    }

    private void loadProductFragment(int contentId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("AlibcSectionProductListFragment");
        AlibcProductListFragment alibcProductListFragment;
        // A new fragment is added only if none exists under the fixed tag. Otherwise the restored
        // one is cast and reused, and its content id is not passed again.
        if (fragment == null) {
            alibcProductListFragment = SectionProductFragment.newInstance(contentId);
            fragmentTransaction.add(R.id.content, alibcProductListFragment, "AlibcSectionProductListFragment");
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            alibcProductListFragment = (AlibcProductListFragment) fragment;
        }
        // The callback is attached to both a new fragment and a reused one, so the title still
        // updates after the activity is recreated.
        alibcProductListFragment.setDataReceivedCallback(new AlibcProductListFragment.DataReceivedCallback() {
            @Override
            public void onDataReceived(AlibcProductListData data) {
                // 获取到数据后，设置内容标题
                if (data.extras != null && !TextUtils.isEmpty(data.extras.name)) {
                    showTitle(data.extras.name);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // The trade SDK is shut down before the base class's onDestroy runs.
        AlibcTradeSDK.destory();
        super.onDestroy();
    }
}
