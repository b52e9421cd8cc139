/*
 * Shows server-provided categories in a three-column grid, and opens either a search screen or a
 * category's list. initViews sets the layout, creates the loader and requester, and binds the
 * adapter to the categories list; initData then fetches the categories, whose callback needs that
 * adapter. The reply is appended to the list, and a WeekendVO holding one CatItem per category is
 * built from it. A grid click sends that whole WeekendVO along with the clicked item's type,
 * position, id and title.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.o2o.vo.HaowanCategorysJson;
import com.prinodor.mmbang.o2o.vo.WeekendVO;
import com.prinodor.mmbang.o2o.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.BitmapCache;
import unnamed.CategoryGridAdapter;
import unnamed.DensityUtil;
import unnamed.HttpCallback;
import unnamed.JsonParser;
import unnamed.OutdoorPlanRequester;
import unnamed.RequestInfo;

/**
 * 游玩选择界面
 */
public class ActivityFilter extends BaseO2OActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private MyGridView gridView;
    private ScrollView scrollView;

    private TextView searchView;
    private CategoryGridAdapter adapter;
    /**
     * The adapter holds this same list instance, so the grid updates when items are added to it
     * and the adapter is notified. The field is never reassigned.
     */
    private List<HaowanCategorysJson.HaowanCategory> categories = new ArrayList<HaowanCategorysJson.HaowanCategory>();
    private WeekendVO weekend;
    private BitmapCache loader;
    private OutdoorPlanRequester planRequester;
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_filter);
        loader = new BitmapCache(this);
        planRequester = new OutdoorPlanRequester(this);
        initTitle();
        findViews();
    }

    private void findViews() {
        gridView = (MyGridView) findViewById(R.id.myGridView);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        searchView = (TextView) findViewById(R.id.tv_serach);

        gridView.setOnItemClickListener(this);
        searchView.setOnClickListener(this);

        // Each column gets one third of the screen width; for example, a 1080px screen gives 360px
        // columns.
        gridView.setColumnWidth(DensityUtil.getScreenWidth(this) / 3);
        adapter = new CategoryGridAdapter(this, categories);
        gridView.setAdapter(adapter);
    }

    private void initTitle() {
        navViews.titleText.setText("好玩er");
    }

    @Override
    protected void onResume() {
        // Every resume scrolls back to the top of the page.
        scrollView.smoothScrollTo(0, 0);
        super.onResume();
    }

    @Override
    protected void initData() {
        RequestInfo info = planRequester.getCategoryRequest(this);
        loader.load(info.url,info.params, new HttpCallback(this) {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            protected void onJsonData(JSONObject jsonObject) {
                hideLoadingView();
                HaowanCategorysJson object = JsonParser.fromJson(jsonObject.toString(), HaowanCategorysJson.class);
                List<HaowanCategorysJson.HaowanCategory> event_cats = object.event_cats;
                // The new categories are appended to the existing list, not swapped in for it.
                categories.addAll(event_cats);
                // The WeekendVO is created lazily and then reused, so each click sends this same
                // object.
                if (weekend==null){
                    weekend = new WeekendVO();
                }
                List<WeekendVO.CatItem> mSceneCats = new ArrayList<WeekendVO.CatItem>();
                // mSceneCats is assigned only when at least one category arrived; an empty reply
                // leaves it as it was. Its order matches the grid order.
                if (event_cats.size() > 0) {
                    for (int i = 0; i < event_cats.size(); i++) {
                        WeekendVO.CatItem catItem = new WeekendVO.CatItem();
                        catItem.id = event_cats.get(i)._id;
                        catItem.icon = event_cats.get(i).icon;
                        catItem.title = event_cats.get(i).title;
                        catItem.type = event_cats.get(i).type;
                        mSceneCats.add(catItem);
                    }
                    weekend.mSceneCats = mSceneCats;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                hideLoadingView();
            }

            @Override
            public void onFinish() {
                // onJsonData or onError may already have hidden the loading view, so this call
                // runs a second time.
                hideLoadingView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v==searchView){
            // With FLAG_ACTIVITY_CLEAR_TOP, if a search screen is already in the task, the
            // activities above it are cleared instead of a new copy being stacked.
            startActivity(new Intent(this, ActivityO2OSearch.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the adapter by position, so catPos also indexes the same category
        // in the mSceneCats list sent as "cat".
        HaowanCategorysJson.HaowanCategory item = (HaowanCategorysJson.HaowanCategory) parent.getItemAtPosition(position);
        Intent intent = new Intent(this,ActivityO2OScenicList.class);
        intent.putExtra("cat", weekend);
        intent.putExtra("type", "TYPE_CATE");
        intent.putExtra("catType", item.type);
        intent.putExtra("catPos", position);
        intent.putExtra("cat_id", item._id);
        intent.putExtra("cat_title", item.title);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
