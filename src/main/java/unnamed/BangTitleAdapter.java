/*
 * Supplies titles from the bang_title_array string resource to a list and highlights one row.
 * setSelectedPosition stores the index and redraws, so only that row gets a white background and
 * light_orange text. selectedPosition starts at 0, so the first title is highlighted before any
 * call.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinodor.mmbang.R;

public class BangTitleAdapter extends BaseAdapter {

    private String[] titles;
    private Context context;
    private int selectedPosition;

    public BangTitleAdapter(Context context) {
        this.context = context;
        titles = context.getResources().getStringArray(R.array.bang_title_array);
    }

    public void setSelectedPosition(int currentPos) {
        selectedPosition = currentPos;
        // Makes getView run again for visible rows so the highlight moves.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleViewHolder holder;
        if (convertView == null) {
            holder = new TitleViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bang_title, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (TitleViewHolder) convertView.getTag();
        }

        holder.titleView.setText(titles[position]);

        // Both branches set the background and the text color, since a recycled view may still
        // carry the highlight from another position.
        if (selectedPosition == position) {
            holder.titleView.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.light_orange));
        } else {
            holder.titleView.setBackgroundResource(R.drawable.bg_bang_title_selector1);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_bang_title_selector));

        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    public class TitleViewHolder {
        TextView titleView;
    }
}
