/*
 * Supplies rows for a category menu list, drawing one row per AlibcCategoryItemVO and marking one
 * position as selected. The caller moves the selection with setSelectedPosition, which redraws the
 * visible rows. getView reuses rows through a CategoryViewHolder kept in the view tag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.business.alibc.model.model.AlibcCategoryItemVO;

import java.util.List;

/**
 * 商品分类菜单的adapter
 *
 */

public class CategoryMenuAdapter extends BaseAdapter {
    private Context context;
    private List<AlibcCategoryItemVO> categories;
    /**
     * Starts at 0, so the first category is highlighted before any selection is made. The value is
     * not checked against the list size.
     */
    private int selectedPosition = 0;
    public CategoryMenuAdapter(Context context , List<AlibcCategoryItemVO> list) {
        this.context = context;
        this.categories = list;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView still index into the list
        // directly.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CategoryViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.alibc_product_cat_menu_item_layout, null);
            convertView.setTag(viewHolder);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.goods_type_name);
            viewHolder.indicator = convertView.findViewById(R.id.indicator);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }

        AlibcCategoryItemVO category = categories.get(position);
        viewHolder.nameView.setText(category.name);
        // Both branches set the text color and the indicator visibility, because a recycled row
        // may still show the previous row's state.
        if(selectedPosition == position) {
            // 选中状态
            viewHolder.nameView.setTextColor(Color.parseColor("#E73047"));
            viewHolder.indicator.setVisibility(View.VISIBLE);
        } else {
            // 非选中状态
            viewHolder.nameView.setTextColor(Color.parseColor("#222222"));
            viewHolder.indicator.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class CategoryViewHolder {
        TextView nameView;
        View indicator;
    }

}
