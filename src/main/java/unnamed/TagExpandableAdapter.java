/*
 * Lays tags out in an expandable list: each map key is a group, and each group's tags are
 * regrouped into rows of three buttons. regroupTags rebuilds groupedTags from tagMap in the
 * constructor and on every notifyDataSetChanged, so changes to tagMap appear only after that call.
 * Groups are found by position by walking the map in insertion order. A button tap opens the work
 * guide at the tag's flat position when a work guide is set, and otherwise opens the topic list
 * for that tag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.EssentialTagCustomActivity;
import com.prinodor.mmbang.activity.EssentialTagCustomActivity.TagVO;
import com.prinodor.mmbang.activity.EssentialTopicListActivity;
import com.prinodor.mmbang.activity.WorkGuideActivity;
import com.prinodor.mmbang.vo.WorkGuideVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class TagExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Derived from tagMap, with the same keys in the same order. Each value is a list of
	 * three-slot rows whose unused slots are null.
	 */
	private LinkedHashMap<String, ArrayList<TagVO[]>> groupedTags;
	private LinkedHashMap<String, ArrayList<TagVO>> tagMap;
	private WorkGuideVO workGuide;

	public void setWorkGuide(WorkGuideVO mWorkGuideVO) {
		workGuide = mWorkGuideVO;
	}

	public TagExpandableAdapter(Context context,
			LinkedHashMap<String, ArrayList<TagVO>> tagMap,
			ExpandableListView listView) {
		this.context = context;
		this.tagMap = tagMap;
		regroupTags();
	}

	/**
	 * Regrouping must run before the super call, so that when the list asks for counts and views
	 * it sees rows built from the current tagMap.
	 */
	public void notifyDataSetChanged() {
		regroupTags();
		super.notifyDataSetChanged();
	}

	// Splits each group's tags into rows of three.
	private void regroupTags() {
		if (groupedTags == null) {
			groupedTags = new LinkedHashMap<String, ArrayList<TagVO[]>>();
		} else {
			groupedTags.clear();
		}
		for (String key : tagMap.keySet()) {
			ArrayList<TagVO> tags = tagMap.get(key);
			ArrayList<TagVO[]> tagArrays = new ArrayList<TagVO[]>();
			int size = tags.size();
			// Example: 7 tags give rows [0,1,2], [3,4,5] and [6, null, null]. An empty tag list
			// gives a group with no rows.
			for (int i = 0; i < size; i += 3) {
				TagVO[] tagArray = new TagVO[3];
				tagArray[0] = tags.get(i);
				if (i + 1 < size)
					tagArray[1] = tags.get(i + 1);
				if (i + 2 < size)
					tagArray[2] = tags.get(i + 2);
				tagArrays.add(tagArray);
			}
			groupedTags.put(key, tagArrays);
		}
	}

	public TagVO[] getChildTags(int groupPosition, int childPosition) {
		return getChildList(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	class TagChildHolder {
		Button[] tagButtons;
		View divider;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TagChildHolder holder;
		// The context must be an Activity, since it is cast here for its inflater and later in the
		// click handler for startActivity.
		if (convertView == null) {
			holder = new TagChildHolder();
			Activity act = (Activity) this.context;
			// 得到页面中的自定义布局
			convertView = act.getLayoutInflater().inflate(
					R.layout.item_tag_container, null);
			holder.tagButtons = new Button[3];
			holder.tagButtons[0] = (Button) convertView.findViewById(R.id.tag1);
			holder.tagButtons[1] = (Button) convertView.findViewById(R.id.tag2);
			holder.tagButtons[2] = (Button) convertView.findViewById(R.id.tag3);
			holder.divider = convertView.findViewById(R.id.tag_divider);
			convertView.setTag(holder);
		} else {
			holder = (TagChildHolder) convertView.getTag();
		}
		final TagVO[] tags = getChildTags(groupPosition, childPosition);
		// The divider shows only under the last row of a group.
		holder.divider
				.setVisibility(childPosition == getChildrenCount(groupPosition) - 1 ? View.VISIBLE
						: View.GONE);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (workGuide != null) {
					// Each button's tag holds its column, 0 to 2, so with a work guide set the
					// flat tag position is row * 3 + column. For example, row 2, column 1 gives 7.
					int i = (Integer) v.getTag();
					Intent intent = new Intent();
					intent.setClass(context, WorkGuideActivity.class);
					intent.putExtra("position", childPosition * 3 + i);
					intent.putExtra("mWorkGuideVO", workGuide);
					Activity act = (Activity) context;
					act.startActivity(intent);
				} else {
					int i = (Integer) v.getTag();
					Intent intent = new Intent();
					intent.setClass(context, EssentialTopicListActivity.class);
					TagVO tag = tags[i];
					intent.putExtra("tag_name", tag.name);
					intent.putExtra("tag_id", tag.id);
					Activity act = (Activity) context;
					act.startActivity(intent);
				}

			}
		};
		for (int i = 0; i < tags.length; i++) {
			if (tags[i] != null) {
				holder.tagButtons[i].setText(tags[i].name);
				holder.tagButtons[i].setVisibility(View.VISIBLE);
			} else {
				// Empty slots are set invisible rather than gone, so they keep their space in the
				// row layout.
				holder.tagButtons[i].setVisibility(View.INVISIBLE);
			}
			holder.tagButtons[i].setTag(i);
			holder.tagButtons[i].setOnClickListener(clickListener);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<TagVO[]> children = getChildList(groupPosition);
		// A position past the last group gives a null list, which counts as zero rows.
		return children == null ? 0 : children.size();
	}

	public ArrayList<TagVO[]> getChildList(int groupPosition) {
		return getGroupChildList(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildTags(groupPosition, childPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getChildList(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupedTags.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v = null;
		// Here the context must be an EssentialTagCustomActivity specifically. The arrow shows
		// tag_down when the group is expanded and tag_up when it is collapsed.
		EssentialTagCustomActivity act = (EssentialTagCustomActivity) this.context;
		if (convertView == null) {
			v = act.getLayoutInflater().inflate(
					R.layout.item_expand_tag_group_bg, null);
		} else {
			v = convertView;
		}

		TextView tv = (TextView) v.findViewById(R.id.typeText);

		tv.setText(getGroupTitle(groupPosition));
		if (isExpanded) {
			((ImageView) v.findViewById(R.id.imgTag))
					.setImageResource(R.drawable.tag_down);
		} else {
			((ImageView) v.findViewById(R.id.imgTag))
					.setImageResource(R.drawable.tag_up);
		}
		return v;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are only positions, which can change when tags are regrouped, so they are reported
		// as unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Walks the entries in insertion order until it reaches the position, so each call takes time
	 * linear in the number of groups. Returns null for a position beyond the last group.
	 */
	public String getGroupTitle(int position) {
		Set<?> set = groupedTags.entrySet();
		Iterator<?> iter = set.iterator();
		int i = 0;
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			if (i == position) {
				return key.toString();
			}
			i++;
		}
		return null;
	}

	/**
	 * Uses the same walk as getGroupTitle but returns the group's rows. getChildList, getGroup,
	 * getChildrenCount and getChildTags all go through it.
	 */
	public ArrayList<TagVO[]> getGroupChildList(int position) {
		Set<?> set = groupedTags.entrySet();
		Iterator<?> iter = set.iterator();
		int i = 0;
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object val = entry.getValue();
			if (i == position) {
				return (ArrayList<TagVO[]>) val;
			}
			i++;
		}
		return null;
	}

}
