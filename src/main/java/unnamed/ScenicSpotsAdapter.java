package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinodor.mmbang.o2o.vo.ItemScenicSpotsVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The spots recommended for a scene: picture and title; the screen's item click opens the spot.
 */
public class ScenicSpotsAdapter extends BaseAdapter {

    private final Context context;
    private List<ItemScenicSpotsVo> items;

    public ScenicSpotsAdapter(Context context, List<ItemScenicSpotsVo> items) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<ItemScenicSpotsVo>();
    }

    public void setData(List<ItemScenicSpotsVo> items) {
        this.items = items != null ? items : new ArrayList<ItemScenicSpotsVo>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ItemScenicSpotsVo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = ScenicListAdapter.createRow(context);
        }
        ItemScenicSpotsVo item = getItem(position);
        ImageView picture = (ImageView) row.getChildAt(0);
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(item.getTitle());
        texts.getChildAt(1).setVisibility(View.GONE);
        Glide.with(context).load(item.getPic()).centerCrop().into(picture);
        return row;
    }
}
