/*
 * Builds the level screen: two parallel string arrays, level names and their coin values, are read
 * from resources and paired by index into maps with the keys "name" and "cion". Those maps feed an
 * inner adapter, which inflates one row per level and colours the third character of each name
 * red.
 */
package com.prinodor.mmbang.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BangLevelActivity extends BaseActivity{
	
	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bang_level);
		setLeftButtonResource(R.drawable.btn_navi_back);
		
		showTitle("妈妈帮等级");
		// The loop runs over names.length, so the cions array must have at least as many entries
		// as names; any extra coin entries are ignored.
		listView = (ListView) findViewById(R.id.bang_level_listview);
		String[] names=getResources().getStringArray(R.array.bang_level_names);
		String[] cions=getResources().getStringArray(R.array.bang_level_cions);
		List<HashMap<String,String>> list=new ArrayList<HashMap<String,String>>();
		for (int i = 0,length=names.length; i < length; i++) {
			HashMap<String,String> map=new HashMap<String,String>();
			map.put("name", names[i]);
			map.put("cion", cions[i]);
			list.add(map);
		}
		listView.setAdapter(new LevelAdapter(getBaseContext(), list));
	}
	
	
	
	/**
	 * Serves the list of name/coin maps to the ListView; a null or empty list is reported as zero
	 * rows, so getView is never asked for a position in that case.
	 */
	public class LevelAdapter extends BaseAdapter{
		Context context;
		LayoutInflater inflater;
		List<HashMap<String, String>> items;
		
		public LevelAdapter(Context context,List<HashMap<String, String>> list){
			this.items=list;
			this.context=context;
			inflater=LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows no rows instead of failing.
			return items == null || items.size() <= 0 ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemMap(position);
		}

		public HashMap<String, String> getItemMap(int position) {
            // For a non-empty list the position is used directly, so it must be within 0..size-1
            // as getCount promises.
            return items == null || items.size() <= 0 ? null : items.get(position);
        }
		
		@Override
		public long getItemId(int position) {
			 // The row id is the position itself, e.g. the third level has id 2.
			 return items == null || items.size() <= 0 ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not used, so each row shows
			// only the map for this position.
			View v=inflater.inflate(R.layout.item_bang_level, null);
			HashMap<String, String> item = getItemMap(position);
			TextView c=(TextView) v.findViewById(R.id.item_bang_level_cion);
			TextView name=(TextView) v.findViewById(R.id.item_bang_level_name);
			String nameString=item.get("name");
			// The span covers index 2 up to 3, so every level name must be at least three
			// characters long or setSpan throws.
			SpannableString ss= new SpannableString(nameString);
			// highlight the third character in red
			ss.setSpan(new ForegroundColorSpan(0xffff0000), 2, 3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			c.setText(item.get("cion").toString());
			name.setText(ss);
			return v;
		}
		
	}
	
}
