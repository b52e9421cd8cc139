/*
 * Backs a list of OptionMenu entries. Each entry is shown as a menu_item row with text in its own
 * colour, an optional remote icon, and a divider that is hidden on the final row. Rows are reused
 * through a MenuHolder kept as the view tag.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.entity.OptionMenu;

import java.util.ArrayList;

public class OptionMenuAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<OptionMenu> menus;
    /**
     * Passed to DensityUtil2.parseColor as the fallback colour for an entry's fontcolor.
     */
    private int defaultTextColor = 0xff666666;
    
    public OptionMenuAdapter(Context ctx, ArrayList<OptionMenu> list) {
        context = ctx;
        menus = list;
    }
    
    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position at or past the end instead of throwing.
        return position < menus.size() ? menus.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuHolder holder;
        if(convertView == null){
            holder = new MenuHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_item, null);
            holder.text = (TextView)convertView.findViewById(R.id.text);
            holder.icon = (ImageView)convertView.findViewById(R.id.icon);
            holder.divider = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (MenuHolder)convertView.getTag();
        }
        // Only the last row hides its divider: with 3 entries, rows 0 and 1 show it and row 2 does
        // not. Both states are set because a recycled row keeps its old visibility.
        boolean isLast = position==(getCount()-1);
        holder.divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
        OptionMenu menuItem = (OptionMenu)getItem(position);
        holder.text.setTextColor(DensityUtil2.parseColor(menuItem.fontcolor, defaultTextColor));
        holder.text.setText(menuItem.text);
        // A null or empty icon string hides the icon. The visible state is set again in the other
        // branch for the same recycling reason.
        if(!TextUtils.isEmpty(menuItem.icon)){
            holder.icon.setVisibility(View.VISIBLE);
            ImageLoader2.loadThumbnail(context, menuItem.icon, holder.icon, R.drawable.ic_default_small);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    public class MenuHolder {
        TextView text;
        ImageView icon;
        View divider;
    }
}
