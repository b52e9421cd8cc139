/*
 * Shows a list of 120 by 120 images, each loaded through ImageLoader from a path string. onCreate
 * sets up the loader with its default image and then calls loadPhotos. loadPhotos builds the
 * ListView as the whole content view and fills photoPaths with a random mix of network, drawable,
 * asset and local-file paths, followed by the files found in the camera folder. PhotoAdapter reads
 * photoPaths directly and passes each row's path to the same loader that the scroll listener
 * wraps.
 */
package com.prinodor.mmbang.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.prinodor.mmbang.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.BitmapCache;
import unnamed.ImageLoader;
import unnamed.PauseOnScrollListener;

public class TestBitmapActivity extends Activity {
	private ImageLoader imageLoader;
	private BitmapCache bitmapCache;
	
	private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imageLoader = new ImageLoader(this);
		imageLoader.setDefaultImage(R.drawable.ic_default_large);
		bitmapCache = new BitmapCache(this);
		
		// loadPhotos creates the ListView and sets it as the content view, so no layout resource
		// is inflated for this screen.
		loadPhotos();
	}
	
	/**
	 * Filled once by loadPhotos; getCount and getView read it directly, so row count and order
	 * follow this list.
	 */
	private List<String> photoPaths = new ArrayList<String>();
	boolean enabled = false;
	
	private void loadPhotos() {
		listView = new ListView(this);
		setContentView(listView);
		
		Random rd = new Random();
		for (int i = 0; i < 30; i++) {
			// nextInt(5) gives 0 to 4, but only 0 to 3 add a path, so a draw of 4 adds nothing;
			// the 30 draws yield about 24 entries on average.
			int index = rd.nextInt(5);
			
			if (index == 0) {
				photoPaths.add("http://b.hiphotos.baidu.com/image/pic/item/960a304e251f95caf8c92ab7cb177f3e670952f6.jpg");
			} else if (index == 1) {
				photoPaths.add("drawable://2130838961");
			} else if (index == 2) {
				photoPaths.add("assets://badge_huolisishe.png");
			} else if (index == 3) {
				photoPaths.add("/storage/sdcard0/bluetooth/IMG_20140907_132353.jpg");
			}
		}
		
		// listFiles returns null when the folder is missing or cannot be listed, hence the check;
		// every entry found, subfolders included, is appended after the random paths.
		File[] photos = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera").listFiles();
		if (photos != null) {
			for (File file : photos) {
				photoPaths.add(file.getAbsolutePath());
			}
		}

		listView.setAdapter(new PhotoAdapter());
		// The same imageLoader used in getView is passed here, so scrolling and row binding act on
		// one loader.
		listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
	}
	
	class PhotoAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return getPhotoPath(position);
		}

		@Override
		public int getCount() {
			return photoPaths.size();
		}

		public String getPhotoPath(int position) {
			return photoPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; only a newly created ImageView gets the fixed 120
			// by 120 pixel layout params.
			if (convertView == null) {
				convertView = new ImageView(TestBitmapActivity.this);
				
				AbsListView.LayoutParams params=new AbsListView.LayoutParams(120, 120);
				convertView.setLayoutParams(params);
			}
			
			// The requested 120 by 120 size matches the row size set above.
			imageLoader.displayImage(120, 120,
					convertView, getPhotoPath(position));
			return convertView;
		}
	}
}
