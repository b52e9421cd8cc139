/*
 * Shows a list of outing categories that the caller owns as grid cells built in code: a vertical
 * layout holding a square icon above a title. The list is held by reference, so the screen changes
 * it in place and must call notifyDataSetChanged for the grid to redraw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinodor.mmbang.o2o.vo.HaowanCategorysJson;

import java.util.List;

/**
 * The outing categories in a grid: icon and title; the screen's item click opens one. The screen
 * fills the list in place.
 */
public class CategoryGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<HaowanCategorysJson.HaowanCategory> categories;

    public CategoryGridAdapter(Context context, List<HaowanCategorysJson.HaowanCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so getItem is never reached for it.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public HaowanCategorysJson.HaowanCategory getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is always a cell this method built earlier, so the code below relies on its
        // child order: the icon at 0 and the title at 1.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = DensityUtil2.dip2px(context, 8);
            cell.setPadding(padding, padding, padding, padding);
            // The same density-converted 48dp value sets both the icon's width and its height.
            int size = DensityUtil2.dip2px(context, 48);
            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.DKGRAY);
            title.setTextSize(13);
            cell.addView(title);
        }
        HaowanCategorysJson.HaowanCategory category = getItem(position);
        // Glide ties the load to the ImageView, so a recycled cell's earlier request is replaced
        // rather than landing late over the new icon.
        Glide.with(context).load(category.icon).into((ImageView) cell.getChildAt(0));
        ((TextView) cell.getChildAt(1)).setText(category.title);
        return cell;
    }
}
