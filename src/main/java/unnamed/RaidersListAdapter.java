/*
 * Shows each guide as a single padded TextView holding its title. The row view is the text itself,
 * so recycling only resets the text. setData swaps in a new list, replacing null with an empty
 * one, and redraws.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinodor.mmbang.o2o.vo.O2ORaidersItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The guides (raiders) of a scene, a title each; the screen's item click opens them.
 */
public class RaidersListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Never null: both the constructor and setData substitute an empty list, which getCount relies
     * on.
     */
    private List<O2ORaidersItem> items;

    public RaidersListAdapter(Context context, List<O2ORaidersItem> items) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<O2ORaidersItem>();
    }

    public void setData(List<O2ORaidersItem> items) {
        this.items = items != null ? items : new ArrayList<O2ORaidersItem>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public O2ORaidersItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            // 15 dp in pixels, applied only when a row is first made; recycled rows keep their
            // padding, size and colour and only get new text.
            int padding = DensityUtil2.dip2px(context, 15);
            row.setPadding(padding, padding, padding, padding);
            row.setTextSize(16);
            row.setTextColor(Color.DKGRAY);
        }
        row.setText(getItem(position).title);
        return row;
    }
}
