/*
 * Backs an expandable city list whose groups are the keys of a LinkedHashMap, in insertion order,
 * with the CityItemVO lists stored under them as children. Group and child lookups go through
 * getGroupTitle and getChildList, which walk the entries from the start, so each costs time in
 * proportion to the index. Child rows reuse views through CityViewHolder and show the city name;
 * headers show the key.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.CityItemVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 选择城市的适配器
 */

public class CityPickerAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Held by reference, so the caller's later changes show on the next refresh; iteration order
	 * fixes group positions.
	 */
	private LinkedHashMap<String, ArrayList<CityItemVO>> groupedData;

	public CityPickerAdapter(Context context,LinkedHashMap<String, ArrayList<CityItemVO>> groupedData, ExpandableListView listview) {
		this.context = context;
		this.groupedData =groupedData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Both indexes must be in range; the group list comes from a linear scan.
		return getChildList(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public static class CityViewHolder {
		TextView titleView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final CityViewHolder holder;
		final CityItemVO ci = (CityItemVO) getChild(groupPosition, childPosition);
		if (convertView == null) {
			holder= new CityViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_city,null);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}else{
			holder = (CityViewHolder) convertView.getTag();
		}
		holder.titleView.setText(ci.name);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getChildList(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the child list, not the title; header text comes from getGroupTitle.
		return getChildList(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupedData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int position, boolean isExpand, View convertView, ViewGroup parent) {
		if(convertView==null){
			// Headers keep no holder, so findViewById runs on every bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_pickedhead,null);
		}
		TextView titleView= (TextView) convertView.findViewById(R.id.title);
		titleView.setText(getGroupTitle(position));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

	/**
	 * 根据索引获取标题
	 */
	public String getGroupTitle(int position) {
		// Counts entries until the counter equals position; with keys A, B, C, position 1 returns
		// "B" and position 3 or more returns null.
		int i = 0;
		Set<?> set = groupedData.entrySet();
		Iterator<?> iter = set.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			if (i == position)
				return key.toString(); 
			i = i + 1;
		}
		return null;
	}

	/**
	 * 根据索引获取大分类的列表
	 */
	public ArrayList<CityItemVO> getChildList(int position) {
		// Same walk as getGroupTitle but returns the value, keeping titles and children paired by
		// index.
		int i = 0;
		Set<?> set = groupedData.entrySet();
		Iterator<?> iter = set.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val =  entry.getValue();
			if (i == position)
				return (ArrayList<CityItemVO>) val; 
			i = i + 1;
		}
		return null;
	}

}
