package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinodor.mmbang.widget.pulltorefreshview.SecondFloorListView;

/**
 * Rows of the "second floor" pull-down screen (SecondFloorActivity): the screen has no data of its
 * own, so one page of numbered rows fills the list that is pulled down.
 */
public class SecondFloorAdapter extends BaseAdapter {
    private final Context context;

    public SecondFloorAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return SecondFloorListView.count_per_page;
    }

    @Override
    public Object getItem(int position) {
        return position + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(String.valueOf(getItem(position)));
        return convertView;
    }
}
