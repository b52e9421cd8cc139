package com.prinodor.mmbang.plsz;

import android.os.Bundle;
import android.widget.ListView;

import com.prinodor.mmbang.base.BaseActivity;

import unnamed.PlszAdapter;
import unnamed.PlszDao;

/**
 * Ovulation test papers: the stored readings, newest first (PlszAdapter over PlszDao). The calendar
 * that starts it reloads its month marks when it comes back.
 */
public class PLSZActivity extends BaseActivity {
	private PlszAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		adapter = new PlszAdapter(this);
		listView.setAdapter(adapter);
		setContentView(listView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.setItems(PlszDao.queryAll(this));
	}
}
