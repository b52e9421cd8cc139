/*
 * Requests the city list when created, groups the answer in onResult2 and returns the tapped city.
 * Parsing fills a sorted TreeMap first and only then replaces the contents of groupedData, the map
 * the adapter was given. The adapter sees the new groups after notifyDataSetChanged, and every
 * group is then expanded.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.CityItemVO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.CityPickerAdapter;
import unnamed.HttpRequest;

/**
 * City picker: loads the server's city list, shows it grouped by the first letter of the pinyin
 * name, and hands the chosen city back as "city_name" and "city_code". Its callers read the choice
 * under result code 0 (they test resultCode == 0 with data), so that is the code it returns.
 */
public class CityChooseListActivity extends BaseActivity {

	/**
	 * Request code matched in onResult2; answers under any other code are ignored.
	 */
	private static final int REQUEST_CITY_LIST = 1;

	private ExpandableListView listView;
	private final LinkedHashMap<String, ArrayList<CityItemVO>> groupedData = new LinkedHashMap<String, ArrayList<CityItemVO>>();
	private CityPickerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择城市");
		listView = new ExpandableListView(this);
		listView.setGroupIndicator(null);
		adapter = new CityPickerAdapter(this, groupedData, listView);
		listView.setAdapter(adapter);
		// Consuming group clicks keeps the expanded groups from being collapsed by a tap.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				CityItemVO city = (CityItemVO) adapter.getChild(groupPosition, childPosition);
				Intent data = new Intent();
				data.putExtra("city_name", city.name);
				data.putExtra("city_code", String.valueOf(city.id));
				// 0 is also RESULT_CANCELED, which a back press returns with null data, so only
				// the data tells a choice apart.
				setResult(0, data);
				finish();
				return true;
			}
		});
		setContentView(listView);
		new HttpRequest(this).get(channel + ApiUrls.cityListUrl, REQUEST_CITY_LIST, getBaseParams(), new BaseResult(), getDefaultHandler());
	}

	@Override
	protected void onResult2(BaseResult result, int url, String urlString, String jsonResult, boolean hasMore) {
		if (url != REQUEST_CITY_LIST || TextUtils.isEmpty(jsonResult)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(jsonResult);
			JSONArray list = json.optJSONArray("list");
			if (list == null) {
				// Both list keys are accepted, and each field has two accepted names: city_name or
				// name, py_name or piny_name, city_id or id.
				list = json.optJSONArray("data");
			}
			TreeMap<String, ArrayList<CityItemVO>> groups = new TreeMap<String, ArrayList<CityItemVO>>();
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				CityItemVO city = new CityItemVO(item.optString("city_name", item.optString("name")),
						item.optString("py_name", item.optString("piny_name")), item.optInt("city_id", item.optInt("id")));
				// The key is the upper-cased first pinyin letter, so beijing gives B. Cities
				// without pinyin go under #, which the TreeMap sorts before A.
				String key = TextUtils.isEmpty(city.piny_name) ? "#" : city.piny_name.substring(0, 1).toUpperCase(Locale.US);
				if (!groups.containsKey(key)) {
					groups.put(key, new ArrayList<CityItemVO>());
				}
				groups.get(key).add(city);
			}
			// Reached only after the whole list has parsed, so a parse error leaves the previous
			// groups on screen.
			groupedData.clear();
			groupedData.putAll(groups);
			adapter.notifyDataSetChanged();
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				listView.expandGroup(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
