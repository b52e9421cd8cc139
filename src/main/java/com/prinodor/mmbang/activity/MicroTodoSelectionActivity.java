/*
 * Builds a list of option names from the data extra, presets the check marks from each item's
 * state, and returns on a tap in single mode or on the done button in multiple mode. names is kept
 * index for index with data, so list positions, check marks and returned names line up.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prinodor.mmbang.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Option picker of a micro-todo form item. Takes "title", "data" (a list of maps with "name" and
 * "state") and "single"; returns the chosen name as the String "data" (single choice) or the
 * chosen names as the String list "data" (multiple choice, confirmed with the button).
 */
public class MicroTodoSelectionActivity extends BaseActivity {

	private ListView listView;
	private ArrayList<String> names = new ArrayList<String>();
	private boolean single;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras act as an empty Bundle: single choice, no title and no options.
		Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		single = extras.getBoolean("single", true);
		setTitle(extras.getString("title"));
		ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) extras.getSerializable("data");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(this);
		listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
		if (data != null) {
			for (HashMap<String, Object> item : data) {
				// An item without a name shows the text null.
				names.add(String.valueOf(item.get("name")));
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(this, single ? android.R.layout.simple_list_item_single_choice
				: android.R.layout.simple_list_item_multiple_choice, names));
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				// Only a Boolean true checks a row; a String "true" does not.
				listView.setItemChecked(i, Boolean.TRUE.equals(data.get(i).get("state")));
			}
		}
		// A height of 0 with a weight of 1 lets the list take the space the button leaves.
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		if (single) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A back press instead leaves RESULT_CANCELED with no data.
					setResult(RESULT_OK, new Intent().putExtra("data", names.get(position)));
					finish();
				}
			});
		} else {
			Button done = new Button(this);
			done.setText("完成");
			done.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> chosen = new ArrayList<String>();
					// Chosen names keep list order.
					for (int i = 0; i < names.size(); i++) {
						if (listView.isItemChecked(i)) {
							chosen.add(names.get(i));
						}
					}
					setResult(RESULT_OK, new Intent().putStringArrayListExtra("data", chosen));
					finish();
				}
			});
			layout.addView(done);
		}
		setContentView(layout);
	}
}
