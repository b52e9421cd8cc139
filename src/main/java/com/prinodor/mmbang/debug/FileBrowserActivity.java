/*
 * Builds its ListView in code, without a layout. The entries list and the adapter's strings are
 * filled together, so a tapped position maps straight back to its File. show is the only method
 * that changes them or the current folder. The back key walks up one folder at a time until it
 * reaches root, and only then leaves the screen.
 */
package com.prinodor.mmbang.debug;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Debug screen: browses the app's own data folder. A folder opens on tap ("..", first, goes up);
 * a file shows its path and size.
 */
public class FileBrowserActivity extends Activity {
	private File root;
	private File current;
	private ArrayAdapter<String> adapter;
	private final List<File> entries = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The parent of the files folder is the app's data folder, which becomes both the starting
		// folder and the upper limit for going up.
		root = getFilesDir().getParentFile();
		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes entries directly, which works only because show adds each File
				// and its label in the same order.
				File file = entries.get(position);
				if (file.isDirectory()) {
					show(file);
				} else {
					Toast.makeText(FileBrowserActivity.this, file.getAbsolutePath() + " (" + file.length() + " B)",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		setContentView(listView);
		show(root);
	}

	private void show(File dir) {
		current = dir;
		setTitle(dir.getAbsolutePath());
		entries.clear();
		adapter.clear();
		// The ".." row is added only below root, so the list never climbs above the app's data
		// folder.
		if (!dir.equals(root) && dir.getParentFile() != null) {
			entries.add(dir.getParentFile());
			adapter.add("..");
		}
		// listFiles returns null when a folder cannot be read; then the list shows just "..".
		File[] files = dir.listFiles();
		if (files != null) {
			// File sorts by path name, so entries come out in name order, with case mattering by
			// the platform's rules.
			Arrays.sort(files);
			for (File file : files) {
				entries.add(file);
				adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// At root, or with no parent folder, back falls through to the normal behavior and closes
		// the screen.
		if (current != null && !current.equals(root) && current.getParentFile() != null) {
			show(current.getParentFile());
		} else {
			super.onBackPressed();
		}
	}
}
