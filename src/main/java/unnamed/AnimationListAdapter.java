/*
 * Feeds the comic drawer's episode list, one row per Episode, styled by noticeType. Type 0 is a
 * released episode with a cover, issue and title, type 1 a grey title-only separator, and type 2 a
 * greyed episode. Rows are built in code and reused by child position.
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
import com.prinodor.mmbang.parenting.vo.AnimationVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes of a comic in the drawer: the released ones (cover, issue and title), then the
 * "下期预告" separator and the coming ones, greyed.
 */
public class AnimationListAdapter extends BaseAdapter {

    private final Context context;
    private List<AnimationVo.Episode> items;

    public AnimationListAdapter(Context context, List<AnimationVo.Episode> items) {
        this.context = context;
        // Null becomes an empty list, so getCount and getItem never see null.
        this.items = items != null ? items : new ArrayList<AnimationVo.Episode>();
    }

    public void updateItems(List<AnimationVo.Episode> items) {
        this.items = items != null ? items : new ArrayList<AnimationVo.Episode>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AnimationVo.Episode getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only type 0 rows can be tapped; the separator (1) and greyed episodes (2) cannot.
        return getItem(position).noticeType == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        // A recycled row is always one built here, so child 0 is the cover and child 1 the title.
        if (row == null) {
            row = new LinearLayout(context);
            int padding = DensityUtil2.dip2px(context, 8);
            row.setPadding(padding, padding, padding, padding);
            int size = DensityUtil2.dip2px(context, 50);
            ImageView thumb = new ImageView(context);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(thumb, new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(context);
            title.setPadding(padding, 0, 0, 0);
            title.setTextSize(15);
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        AnimationVo.Episode item = getItem(position);
        ImageView thumb = (ImageView) row.getChildAt(0);
        TextView title = (TextView) row.getChildAt(1);
        if (item.noticeType == 1) {
            // Each branch sets the cover's visibility, because a recycled separator row can come
            // back as an episode row.
            thumb.setVisibility(View.GONE);
            title.setText(item.title);
            title.setTextColor(Color.GRAY);
        } else {
            thumb.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.thumb).centerCrop().into(thumb);
            // For example, issue "12" and title "Start" show "12  Start"; a null issue shows only
            // the title.
            title.setText((item.issue != null ? item.issue + "  " : "") + item.title);
            // Type 2 is greyed like the separator but keeps its cover.
            title.setTextColor(item.noticeType == 2 ? Color.GRAY : Color.DKGRAY);
        }
        return row;
    }
}
