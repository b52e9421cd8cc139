/*
 * Shows topics as simple rows with two texts, the title and the post_id, and reuses views through
 * a TopicSimpleHolder. A null or empty list counts as zero items, so the adapter can be created
 * before any data arrives.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.TopicItemVO;

import java.util.ArrayList;

public class TopicListAdapter3 extends BaseAdapter {
    private Context context;
    private ArrayList<TopicItemVO> items;
    
    public TopicListAdapter3(Context ctx, ArrayList<TopicItemVO> list) {
        context = ctx;
        items = list;
    }

    @Override
    public int getCount() {
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return getTopic(i);
    }
    
    public TopicItemVO getTopic(int position) {
        // Returns null when the list is null or empty. Otherwise it returns the item, and a
        // position out of range throws from ArrayList.get.
        if (items != null && items.size() > 0) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, and 0 is returned when there are no items.
        if (items != null && items.size() > 0) {
            return position;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicItemVO cvo = getTopic(position);
        TopicSimpleHolder holder;
        if (convertView == null) {
            holder = new TopicSimpleHolder();
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_lift_list,
                    null);
            TextView titleView = (TextView) convertView.findViewById(R.id.addTitle);
            TextView postIdView = (TextView) convertView.findViewById(R.id.florcount);
            holder.postId = postIdView;
            holder.title = titleView;
            convertView.setTag(holder);
        } else {
            holder = (TopicSimpleHolder) convertView.getTag();
        }
        // String.valueOf turns post_id into text first, so setText shows the value itself.
        holder.postId.setText(String.valueOf(cvo.post_id));
        holder.title.setText(cvo.title);
        return convertView;
    }
    
    /**
     * Keeps the row's two text views so a recycled row skips findViewById.
     */
    public class TopicSimpleHolder {
        TextView title;
        TextView postId;
    }
}
