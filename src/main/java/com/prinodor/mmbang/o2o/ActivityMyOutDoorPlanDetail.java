/*
 * Shows one route's name, its detail, and its list of steps, taken from a Route_data passed under
 * "linedetail", with the title taken from "scene_title". Each step becomes a map holding an icon
 * and a description, which SimpleAdapter binds to the list rows.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.o2o.vo.Route_data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityMyOutDoorPlanDetail extends BaseO2OActivity {


    @Override
    protected void initViews() {
        // The layout must be set first, because both helpers look up views in it.
        setContentView(R.layout.activity_myoutdoorplandetail);
        setSceneTitle();
        bindViews();
    }

    private void bindViews() {
        routeNameView = (TextView) findViewById(R.id.tv1);
        routeDetailView = (TextView) findViewById(R.id.tv2);
        stepsListView = (ListView) findViewById(R.id.lv);
    }

    private TextView routeNameView;
    private TextView routeDetailView;
    private ListView stepsListView;

    private void setSceneTitle() {
        navViews.titleText.setText(getIntent().getStringExtra("scene_title"));
    }

    @Override
    protected void initData() {

        Route_data route_data = (Route_data) getIntent().getSerializableExtra("linedetail");
        // Without a route the views stay empty.
        if (route_data != null) {

            routeNameView.setText(route_data.name);
            routeDetailView.setText(route_data.detail);

            List<Route_data.Step> steps = route_data.steps;

            List<Map<String, Object>> allStepsList = new ArrayList<Map<String, Object>>();
            for (Route_data.Step step : steps) {
                Map<String, Object> map = new HashMap<String, Object>();
                // The icon starts as the raw type string and is replaced by a drawable id for
                // walk, metro and bus. For any other type the string stays, and SimpleAdapter
                // tries to read it as an image resource number or a URI.
                map.put("icon", step.type);
                if ("walk".equals(step.type)) {
                    map.put("icon", R.drawable.o2o_outdoorplandetail_walk);
                } else if ("metro".equals(step.type)) {
                    map.put("icon", R.drawable.o2o_outdoorplandetail_subway);
                } else if ("bus".equals(step.type)) {
                    map.put("icon", R.drawable.o2o_outdoorplandetail_bus);
                }
                map.put("description", step.description);
                allStepsList.add(map);
            }
            // The keys "icon" and "description" map, in order, to the views R.id.icon and
            // R.id.desc in each row.
            SimpleAdapter saImageItems = new SimpleAdapter(this,
                    allStepsList, // 数据来源
                    R.layout.o2o_outdoorplandetail_stepitem,

                    // 动态数组与ImageItem对应的子项
                    new String[]{"icon", "description"},

                    // 列表项布局中图标与描述的视图ID
                    new int[]{R.id.icon, R.id.desc});

            // 添加并且显示
            stepsListView.setAdapter(saImageItems);
        }
    }
}
