/*
 * The activity passes in the routes at construction and calls setData for new ones. getView binds
 * each route to a row from createRow and reaches its parts by child position, so the two must keep
 * the same layout. Taps go back to the activity's openRoute and deleteRemote, which act on the
 * route.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.o2o.ActivityO2OMyTravelRoute;
import com.prinodor.mmbang.o2o.vo.O2OTravelRouteVO.ItemO2OTravelRouteVO;
import com.prinodor.mmbang.widget.swipelist.SlideView;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved travel routes: a swipe row each (scene and route name), a tap opens the route, the
 * button behind it deletes it on the server.
 */
public class TravelRouteAdapter extends BaseAdapter {

    private final ActivityO2OMyTravelRoute activity;
    /**
     * The given list is kept, not copied, and null becomes an empty list.
     */
    private List<ItemO2OTravelRouteVO> items;

    public TravelRouteAdapter(ActivityO2OMyTravelRoute activity, List<ItemO2OTravelRouteVO> items) {
        this.activity = activity;
        this.items = items != null ? items : new ArrayList<ItemO2OTravelRouteVO>();
    }

    public void setData(List<ItemO2OTravelRouteVO> items) {
        this.items = items != null ? items : new ArrayList<ItemO2OTravelRouteVO>();
        // Refreshes the list at once, unlike the constructor.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ItemO2OTravelRouteVO getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SlideView row = (SlideView) convertView;
        if (row == null) {
            row = createRow(activity);
        }
        // A recycled row may have been left swiped open, so it is closed before it shows another
        // route.
        row.resetScroll();
        // Kept final so the delete listener can pass this row to the activity.
        final SlideView slideView = row;
        final ItemO2OTravelRouteVO item = getItem(position);
        // Child 0 is the text column and child 1 is the delete button, both set by createRow.
        LinearLayout content = (LinearLayout) row.getChildAt(0);
        ((TextView) content.getChildAt(0)).setText(item.scene_title);
        ((TextView) content.getChildAt(1)).setText(item.route_data != null ? item.route_data.name : "");
        // Listeners are set again on every bind, so a reused row always acts on the route it now
        // shows.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openRoute(item);
            }
        });
        row.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row goes with the route, so the activity can act on the row that was swiped.
                activity.deleteRemote(slideView, item);
            }
        });
        return row;
    }

    /**
     * A swipe row: a title and a subtitle, and a delete button beyond its right edge.
     */
    static SlideView createRow(Context context) {
        // 12dp here, so the delete button's sides get 24dp.
        int padding = DensityUtil2.dip2px(context, 12);
        SlideView row = new SlideView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setTextSize(16);
        title.setTextColor(Color.DKGRAY);
        TextView subtitle = new TextView(context);
        subtitle.setTextSize(13);
        subtitle.setTextColor(Color.GRAY);
        content.addView(title);
        content.addView(subtitle);
        row.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Added after the full-width content, so it sits past the right edge until the row is
        // swiped.
        TextView delete = new TextView(context);
        delete.setText("删除");
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(Color.RED);
        delete.setGravity(Gravity.CENTER);
        delete.setPadding(padding * 2, 0, padding * 2, 0);
        row.addView(delete, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return row;
    }
}
