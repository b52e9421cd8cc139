/*
 * Lays out each guide record as a vertical row: a text view kept as the row's first child,
 * followed by one ImageView per picture, which Glide loads. Because rows are recycled, getView
 * strips the previous record's pictures before adding the current ones. setData swaps the list and
 * redraws.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinodor.mmbang.o2o.vo.GuideRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of a guide, in order: each record's text and its pictures at the screen's width.
 */
public class RaidersDetailAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Never null, because the constructor and setData both replace null with an empty list;
     * getCount relies on that.
     */
    private List<GuideRecord> records;

    public RaidersDetailAdapter(Context context, List<GuideRecord> records) {
        this.context = context;
        this.records = records != null ? records : new ArrayList<GuideRecord>();
    }

    public void setData(List<GuideRecord> records) {
        this.records = records != null ? records : new ArrayList<GuideRecord>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public GuideRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        // 12 dp in pixels. It pads the row's top and sides, and half of it (integer division) is
        // the gap above each picture.
        int padding = DensityUtil2.dip2px(context, 12);
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(padding, padding, padding, 0);
            TextView text = new TextView(context);
            text.setTextColor(Color.DKGRAY);
            text.setTextSize(15);
            row.addView(text);
        }
        // the pictures of the row's last record go; the text view stays
        while (row.getChildCount() > 1) {
            row.removeViewAt(1);
        }
        GuideRecord record = getItem(position);
        TextView text = (TextView) row.getChildAt(0);
        text.setText(record.desc);
        // Null or empty text collapses the view with GONE, so a picture-only record starts with
        // its first picture.
        text.setVisibility(record.desc != null && record.desc.length() > 0 ? View.VISIBLE : View.GONE);
        if (record.images != null) {
            for (String image : record.images) {
                // Views are made anew each time because the picture count varies per record.
                // adjustViewBounds, with match-parent width and wrap-content height, lets each
                // picture's aspect ratio set its height.
                ImageView picture = new ImageView(context);
                picture.setAdjustViewBounds(true);
                picture.setBackgroundColor(Color.LTGRAY);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = padding / 2;
                row.addView(picture, lp);
                // Glide loads the picture asynchronously into the view just added.
                Glide.with(context).load(image).into(picture);
            }
        }
        return row;
    }
}
