/*
 * Builds its layout in code: a search row, a fixed "my location" entry and a result list. A search
 * looks the typed name up with the platform Geocoder on a background task, then refills the list
 * on the main thread. Tapping an entry sends its coordinates and shown name back and closes the
 * screen.
 */
package com.prinodor.mmbang.o2o;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the start of an outing route: "my location", or a place found by its name. The choice goes
 * back with result code 10003: "type" ("mylocation" or "searchkey") and, for a found place, "lat",
 * "lng" and "startName".
 */
public class ActivityOutDoorPlanSearch extends BaseO2OActivity {

	private static final int RESULT_SEARCH = 10003;

	private EditText keywordEdit;
	/**
	 * Kept in step with adapter: entry i of the list shows places.get(i), and the click handler
	 * relies on that.
	 */
	private final List<Address> places = new ArrayList<Address>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void initViews() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout searchRow = new LinearLayout(this);
		keywordEdit = new EditText(this);
		keywordEdit.setSingleLine(true);
		keywordEdit.setHint("输入出发地");
		searchRow.addView(keywordEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button searchButton = new Button(this);
		searchButton.setText("搜索");
		searchRow.addView(searchButton);
		root.addView(searchRow);
		TextView myLocation = new TextView(this);
		myLocation.setText("我的位置");
		myLocation.setPadding(30, 30, 30, 30);
		root.addView(myLocation);
		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		setTitle("选择出发地");

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed first, so a keyword of only spaces counts as empty and
				// starts no search.
				search(keywordEdit.getText().toString().trim());
			}
		});
		myLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the type goes back here, with no coordinates.
				setResult(RESULT_SEARCH, new Intent().putExtra("type", "mylocation"));
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Address place = places.get(position);
				Intent data = new Intent();
				data.putExtra("type", "searchkey");
				// Coordinates travel as strings made by String.valueOf, so 31.23 becomes "31.23".
				data.putExtra("lat", String.valueOf(place.getLatitude()));
				data.putExtra("lng", String.valueOf(place.getLongitude()));
				data.putExtra("startName", adapter.getItem(position));
				setResult(RESULT_SEARCH, data);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// Prefills the keyword from the caller's "startName" but does not search; it uses
		// keywordEdit, so initViews must have run before this.
		CharSequence startName = getIntent().getCharSequenceExtra("startName");
		if (startName != null) {
			keywordEdit.setText(startName);
		}
	}

	private void search(final String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		new AsyncTask<Void, Void, List<Address>>() {
			@Override
			protected List<Address> doInBackground(Void... params) {
				try {
					// Asks for at most 10 matches. The lookup blocks, which is why it runs off the
					// main thread.
					return new Geocoder(ActivityOutDoorPlanSearch.this).getFromLocationName(keyword, 10);
				} catch (IOException e) {
					// A failed lookup gives an empty list, so the old results are cleared and
					// nothing is shown.
					return new ArrayList<Address>();
				}
			}

			@Override
			protected void onPostExecute(List<Address> result) {
				// Both lists are cleared before the null check, so a null result also empties the
				// list.
				places.clear();
				adapter.clear();
				if (result == null) {
					return;
				}
				for (Address place : result) {
					// Places without both coordinates are dropped from both lists, which keeps
					// their indexes aligned.
					if (place.hasLatitude() && place.hasLongitude()) {
						places.add(place);
						String name = place.getFeatureName();
						// Falls back to the typed keyword when the place has no feature name.
						adapter.add(TextUtils.isEmpty(name) ? keyword : name);
					}
				}
			}
		}.execute();
	}
}
