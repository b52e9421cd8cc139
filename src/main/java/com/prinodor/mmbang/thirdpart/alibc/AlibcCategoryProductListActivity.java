/*
 * Shows a list of product categories next to one product-list fragment per category. The
 * categories load asynchronously, and the first selection is the intent's "cat_id" if present in
 * the loaded list, or the first category otherwise. Each category's fragment is tagged with its id
 * as a string. Going back to a category reuses its fragment, and every other fragment is hidden.
 */
package com.prinodor.mmbang.thirdpart.alibc;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.business.alibc.model.AlibcCatListRequest;
import com.prinodor.mmbang.business.alibc.model.AlibcCatListResponse;
import com.prinodor.mmbang.business.alibc.model.model.AlibcCategoryItemVO;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlibcApi;
import unnamed.AlibcEventTracker;
import unnamed.CategoryMenuAdapter;
import unnamed.CategoryProductListFragment;
import unnamed.EmptyResultCallback;
import unnamed.SafeToast;

public class AlibcCategoryProductListActivity extends BaseActivity {

    private CategoryMenuAdapter adapter;
    private List<AlibcCategoryItemVO> categories;
    private LinearLayout container;
    /**
     * A value of -1 means no category chosen. It is first taken from the intent and then replaced
     * by selectCategory.
     */
    private int selectedCatId = -1;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alibc_activity_product_cat_list_layout);
        initViews();
    }

    private void initViews() {
        setLeftButtonResource(R.drawable.ic_cost_back);
        showTitle("");
        setNaviTitleColor(Color.BLACK);

        container = (LinearLayout) findViewById(R.id.container);

        listView = (ListView) findViewById(R.id.alibc_cat_list_view);

        categories = new ArrayList<AlibcCategoryItemVO>();
        adapter = new CategoryMenuAdapter(this, categories);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlibcCategoryItemVO category = categories.get(position);
                // Tapping the category that is already selected does nothing: it is not tracked
                // and the fragments are not changed.
                if (category._id != selectedCatId) {
                    // 分类点击统计
                    AlibcEventTracker.trackCategoryClick(category._id);

                    selectCategory(position);
                }
            }
        });
        // The id is read before loadCategories starts, so it is already set by the time the
        // asynchronous response tries to match it.
        if (getIntent() != null) {
            selectedCatId = getIntent().getIntExtra("cat_id", -1);
        }
        loadCategories();
    }

    private void loadCategories() {
        AlibcCatListRequest request = new AlibcCatListRequest();
        AlibcApi.loadCatList(request, new EmptyResultCallback<AlibcCatListResponse>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(AlibcCatListResponse response) {
                hideLoadingView();
                // A null response, a failed response, or missing data or items shows the no-data
                // tip. The server message is shown as a toast only when a response exists.
                if (response == null || !response.success || response.data == null || response.data.items == null) {
                    showNoDataTipIn(container);
                    if (response != null) {
                        SafeToast.showToast(AlibcCategoryProductListActivity.this, response.message);
                    }
                    return;
                }

                // The adapter's backing list is cleared and refilled in place, because the adapter
                // was built around this same list object.
                categories.clear();
                categories.addAll(response.data.items);
                adapter.notifyDataSetChanged();
                if (categories.size() > 0) {
                    // If the id is missing, the position falls back to 0. For example, a "cat_id"
                    // of 57 that is not in the list, or the default -1, selects and tracks the
                    // first category.
                    int currentPos = findCategoryPosition(selectedCatId);
                    selectCategory(currentPos);
                    // 分类展现统计
                    AlibcEventTracker.trackCategoryView(categories.get(currentPos)._id);
                } else {
                    showTitle("");
                    showNoDataTipIn(container);
                }
            }

            @Override
            public void onFailed(AlibcCatListResponse response, Exception ex) {
                hideLoadingView();
                // Retrying runs the whole category request again, including its loading view.
                showErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadCategories();
                    }
                });
            }
        });
    }

    private int findCategoryPosition(int catId) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i)._id == catId) return i;
        }
        // Returns the first matching index. With no match it returns 0, which callers only use
        // when the list is not empty.
        return 0;
    }

    /**
     * Title, selected id and adapter highlight are all updated before the fragment is shown, so
     * the menu state matches the visible content.
     */
    private void selectCategory(int position) {
        AlibcCategoryItemVO category = categories.get(position);
        showTitle(category.name);
        selectedCatId = category._id;
        adapter.setSelectedPosition(position);
        showProductFragment(selectedCatId);
    }

    private void showProductFragment(int catId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("" + catId);
        // A fragment is created only the first time a category is opened. Later selections find it
        // by tag.
        if (fragment == null) {
            CategoryProductListFragment alibcProductListFragment = CategoryProductListFragment.newInstance(catId);
            fragmentTransaction.add(R.id.content, alibcProductListFragment, "" + catId);
            // The add is committed on its own, and showOnlyFragment then builds a separate
            // transaction to show and hide fragments.
            fragmentTransaction.commitAllowingStateLoss();
            showOnlyFragment(catId);
        } else {
            showOnlyFragment(catId);
        }
    }

    private void showOnlyFragment(int catId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();

        if (fragments != null) {
            // Each fragment in the manager is shown if its tag equals the id string and hidden
            // otherwise, so exactly one category's content stays visible. If the manager returns
            // null, nothing is committed.
            for (Fragment fragment : fragments) {
                if (("" + catId).equals(fragment.getTag())) {
                    fragmentTransaction.show(fragment);
                } else {
                    fragmentTransaction.hide(fragment);
                }
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        // The trade SDK is torn down before the base class's onDestroy runs.
        AlibcTradeSDK.destory();
        super.onDestroy();
    }
}
