/*
 * Search screen that passes the intent's "hint_text" as the starting keyword to one search
 * fragment. That fragment is added only once and is looked up by a fixed tag.
 */
package com.prinodor.mmbang.thirdpart.alibc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;

import unnamed.AlibcProductListFragment;
import unnamed.ProductSearchFragment;

public class AlibcSearchProductListActivity extends BaseActivity {

    private String keyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = "alibc_search";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alibc_search_layout);
        if (getIntent() != null) {
            // The keyword stays null when there is no intent or the extra is missing, and that
            // null is passed to the fragment as is.
            keyword = getIntent().getStringExtra("hint_text");
        }
        showSearchFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showSearchFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("SEARCH_FRAGMENT");
        // When the activity is recreated, the fragment restored under this tag is reused and the
        // keyword is not passed again.
        if (fragment == null) {
            AlibcProductListFragment alibcProductListFragment = ProductSearchFragment.newInstance(keyword);
            fragmentTransaction.add(R.id.content, alibcProductListFragment, "SEARCH_FRAGMENT");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        // The trade SDK is shut down before the base class's onDestroy, as on the other screens.
        AlibcTradeSDK.destory();
        super.onDestroy();
    }
}
