/*
 * Binds guide items to recycled swipe rows. The first child of each row holds a title and a
 * subtitle, and the second child is a delete button. The host context decides the behaviour: only
 * when it is ActivityO2OMyGuide are the open and delete actions wired up. A draft is told apart
 * from a published guide by an _id of zero.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.o2o.ActivityO2OMyGuide;
import com.prinodor.mmbang.o2o.vo.O2OGuideVo.ItemO2OGuideVo;
import com.prinodor.mmbang.widget.swipelist.SlideView;

import java.util.ArrayList;
import java.util.List;

/**
 * The guides (travel notes) of a user: title, scene and time. In the user's own list
 * (ActivityO2OMyGuide) a row opens the guide or draft and slides open a delete button: a draft
 * (no server _id) is deleted locally, a published guide on the server. Elsewhere the list's own
 * item click handles the row.
 */
public class GuideListAdapter extends BaseAdapter {

    private final Context context;
    private List<ItemO2OGuideVo> items;

    public GuideListAdapter(Context context, List<ItemO2OGuideVo> items) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount and getItem need no null check.
        this.items = items != null ? items : new ArrayList<ItemO2OGuideVo>();
    }

    public void setData(List<ItemO2OGuideVo> items) {
        this.items = items != null ? items : new ArrayList<ItemO2OGuideVo>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ItemO2OGuideVo getItem(int position) {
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
            row = TravelRouteAdapter.createRow(context);
        }
        // A recycled row may have been left slid open to show its delete button, so its scroll is
        // reset before reuse.
        row.resetScroll();
        final SlideView slideView = row;
        final ItemO2OGuideVo item = getItem(position);
        LinearLayout content = (LinearLayout) row.getChildAt(0);
        ((TextView) content.getChildAt(0)).setText(item.title);
        // Example: scene "Lake", time "10:00" and _id 0 give "Lake  10:00  草稿". A missing scene
        // makes the text start with the separator.
        String subtitle = item.scene_title != null ? item.scene_title : "";
        if (item.time != null) {
            subtitle += "  " + item.time;
        }
        if (item._id == 0) {
            subtitle += "  草稿";
        }
        ((TextView) content.getChildAt(1)).setText(subtitle);
        View delete = row.getChildAt(1);
        if (context instanceof ActivityO2OMyGuide) {
            final ActivityO2OMyGuide activity = (ActivityO2OMyGuide) context;
            delete.setVisibility(View.VISIBLE);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openItem(item);
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item and row captured here belong to this binding; rebinding the row
                    // replaces this listener.
                    if (item._id == 0) {
                        activity.deleteLocal(slideView, item);
                    } else {
                        activity.deleteRemote(slideView, item);
                    }
                }
            });
        } else {
            // no delete here: the row's taps go to the list's item click listener
            delete.setVisibility(View.GONE);
            // Turning clickability off lets a touch on the row reach the list's item click
            // listener instead of being consumed by the content view.
            content.setClickable(false);
        }
        return row;
    }
}
