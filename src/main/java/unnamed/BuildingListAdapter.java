/*
 * A list adapter that shows each TopicItemVO as one row of the item_building_list layout, with its
 * title and bang_title in two text views. getView builds rows on demand and recycles them through
 * a ViewHolder kept in each row's tag. setTopics replaces the backing list and asks the attached
 * list to redraw.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.TopicItemVO;

import java.util.List;

public class BuildingListAdapter extends BaseAdapter {
	private Context context;
	private List<TopicItemVO> topics;
	private LayoutInflater inflater;
	public boolean selectable = false;
	@Override
	public Object getItem(int i) {
		return getTopic(i);
	}
	int listType;
	public BuildingListAdapter(Context context, List<TopicItemVO> topics,int listType) {
		super();
		this.context = context;
		this.topics = topics;
		this.listType = listType;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// A null or empty list reports zero rows, so the list never calls getView, which reads
		// topics without a null check.
		return topics != null && topics.size() > 0 ? topics.size() : 0;
	}

	public TopicItemVO getTopic(int position) {
		return topics != null && topics.size() > 0 ? topics.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return topics != null && topics.size() > 0? position : 0;
	}

	public void setTopics(List<TopicItemVO> list){
		// A null argument keeps the current list, but the refresh below still runs, so changes
		// made in place to that list are redrawn.
		if(list != null)
			this.topics = list;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		TopicItemVO item = topics.get(position);
		// A fresh row is inflated once and its two TextViews are cached in a holder stored as the
		// tag, so recycled rows skip findViewById on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_building_list, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.item_building_list_title);
			holder.bangView = (TextView) convertView.findViewById(R.id.item_building_list_bang);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleView.setText(item.title);
		holder.bangView.setText(item.bang_title);
		
		return convertView;
	}

	public class ViewHolder {
		TextView titleView;
		TextView bangView;
	}

}
