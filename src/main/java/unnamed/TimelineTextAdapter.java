/*
 * The caller calls setData and then setTodayPosition. setData does not refresh the list itself,
 * while setSelectedPosition does. getView reads all three fields each time it labels a position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.prinodor.mmbang.vo.Shaft;

import java.util.ArrayList;
import java.util.List;

/**
 * The home timeline's labels, one a day of the pregnancy or the baby's age: today reads "今天",
 * the selected day is shown in the highlight colour, and the end items (type 2) stay blank.
 */
public class TimelineTextAdapter extends BaseAdapter {

    private final Context context;
    private List<Shaft> shafts = new ArrayList<Shaft>();
    /**
     * -1 matches no position, so no day reads "今天" or is highlighted until a position is set.
     */
    private int todayPosition = -1;
    private int selectedPosition = -1;

    public TimelineTextAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Shaft> shafts) {
        // The given list is kept, not copied, and null becomes an empty list.
        this.shafts = shafts != null ? shafts : new ArrayList<Shaft>();
    }

    public void setTodayPosition(int todayPosition) {
        this.todayPosition = todayPosition;
    }

    public int getTodayPosition() {
        return todayPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public Shaft getShaft(int position) {
        // Out-of-range positions give null here, whereas getView reads the list directly.
        return position >= 0 && position < shafts.size() ? shafts.get(position) : null;
    }

    @Override
    public int getCount() {
        return shafts.size();
    }

    @Override
    public Object getItem(int position) {
        return getShaft(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            int padding = DensityUtil2.dip2px(context, 8);
            textView.setPadding(padding, 0, padding, 0);
            textView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Shaft shaft = shafts.get(position);
        String label;
        // The order of checks matters: a type 2 item stays blank even at today's position, and
        // today's label beats a date string.
        if (shaft.type == 2) {
            label = "";
        } else if (position == todayPosition) {
            label = "今天";
        } else if (!TextUtils.isEmpty(shaft.dateString)) {
            label = shaft.dateString;
        } else {
            // For example, week 12 day 3 reads "12周3天", and week 12 day 0 reads "12周".
            label = shaft.week + "周" + (shaft.day > 0 ? shaft.day + "天" : "");
        }
        textView.setText(label);
        // Only the selected position gets the highlight colour; every other label is grey.
        textView.setTextColor(position == selectedPosition ? 0xfffe87a5 : Color.GRAY);
        return textView;
    }
}
