/*
 * Shows a country or region picker: it reads a bundled JSON asset, lists its "hot" and "base"
 * entries through CityListAdapter, and returns the tapped country code to the caller. onCreate
 * finds the views, and initViews parses the asset and attaches the adapter. Letter changes on the
 * QuickIndexBar scroll the list to positions that the adapter supplies. A tap ends in
 * returnPickedCity, which sets RESULT_OK with the code and finishes with a slide-down exit that
 * mirrors the slide-up entry set in start.
 */
package com.prinodor.mmbang.login.selectcity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.NavagationActivity;
import com.prinodor.mmbang.login.selectcity.bean.CityModel;
import com.prinodor.mmbang.login.selectcity.view.QuickIndexBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;

import unnamed.CityListAdapter;

/**
 * 选择国家/地区页
 */
public class ChooseCityActivity extends NavagationActivity implements CityListAdapter.OnCityClickListener, QuickIndexBar.LetterSelectListener {
    private QuickIndexBar quickIndexBar;
    private ListView cityListView;

    private CityListAdapter cityAdapter;
    private List<CityModel> baseCities;
    private List<CityModel> hotCities;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChooseCityActivity.class);
        // The caller gets the pick in onActivityResult under request code 2017, with the extras
        // that returnPickedCity sets.
        activity.startActivityForResult(intent, 2017);
        activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        applyDefaultStyle();
        navViews.leftIcon.setImageResource(R.drawable.c_close);
        showTitle("选择国家或地区");
        quickIndexBar = (QuickIndexBar) findViewById(R.id.quick_bar);
        cityListView = (ListView) findViewById(R.id.lv_city);
        quickIndexBar.setOnTouchLetterListener(this);
        // initViews needs cityListView already found because it attaches the adapter, and the
        // click listener below can only be set after initViews has created cityAdapter.
        initViews();
        cityAdapter.setOnCityClickListener(this);
    }

    private void initViews() {
        String cityJson = readCountryJson(this);
        // readCountryJson returns an empty string when the asset can't be read, so in that case
        // the list gets no adapter.
        if (TextUtils.isEmpty(cityJson)) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(cityJson);
        JSONArray hotArray = jsonObject.getJSONArray("hot");
        JSONArray baseArray = jsonObject.getJSONArray("base");

        if (hotArray != null) {
            hotCities = JSON.parseArray(hotArray.toJSONString(), CityModel.class);
            if (hotCities != null && hotCities.size() > 0) {
                for (CityModel city : hotCities) {
                    // Every hot entry gets the same pinyin key "0" before it reaches the adapter;
                    // hot entries are not sorted.
                    city.country_pinyin = "0";
                }
            }
        }

        if (baseArray != null) {
            baseCities = JSON.parseArray(baseArray.toJSONString(), CityModel.class);
            if (baseCities != null) {
                // Base entries are ordered by country_pinyin through CityModel.compareTo.
                Collections.sort(baseCities);
            }
        }

        cityAdapter = new CityListAdapter(this, baseCities, hotCities);
        cityListView.setAdapter(cityAdapter);
    }

    private String readCountryJson(Context context) {
        BufferedReader in = null;
        InputStream biIS = null;
        try {
            biIS = getAssets().open("country_info_list.json");
            in = new BufferedReader(new InputStreamReader(biIS));
            StringBuffer buffer = new StringBuffer();
            String line;
            // readLine strips line breaks, so the lines are joined without separators.
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }
            return buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (biIS != null) {
                try {
                    biIS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after an IOException.
        return "";
    }

    @Override
    public void onLetterChanged(String letter) { //滑动侧导航条，改变城市列表位置
        int position = cityAdapter.positionOfLetter(letter);
        cityListView.setSelection(position);
    }

    private void returnPickedCity(int pickdCoutry) {
        Intent data = new Intent();
        // Two extras are set: the code as a display string with a leading plus (for example, 7
        // becomes "+7"), and the raw int under pick_city_code.
        data.putExtra("pick_city", "+" + pickdCoutry);
        data.putExtra("pick_city_code", pickdCoutry);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCityClick(int countryCode) { //选择城市后返回结果
        returnPickedCity(countryCode);
    }

    @Override
    public void finish() {
        super.finish();
        // This runs on every finish, including after a pick, so the list slides out downward; the
        // 0 leaves the next screen's enter animation off.
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }
}
