/*
 * Renders each route plan as a two-line row built in code: a title made of the plan number and its
 * lines, and a detail line that joins time, distance and walk distance with " | ". getView builds
 * the row once and reuses it through convertView. It relies on child 0 being the title and child 1
 * the detail. appendPart skips empty pieces, so separators only go between parts that are present.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.o2o.vo.OutdoorplanItemVO;

import java.util.List;

/**
 * The routes found for an outing (bus, drive or walk): the plan's number and lines, its time and
 * distance; the screen's item click opens the route. The screen fills the list in place.
 */
public class PlanItemAdapter extends BaseAdapter {

    private final Context context;
    private final List<OutdoorplanItemVO> items;

    public PlanItemAdapter(Context context, List<OutdoorplanItemVO> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can show before data arrives; getItem has no
        // such guard, and ListView only asks for positions below this count.
        return items == null ? 0 : items.size();
    }

    @Override
    public OutdoorplanItemVO getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is one this method built earlier, so the cast and the child indexes used
        // below hold.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // 12 dp converted to pixels for the screen's density, applied only when a row is first
            // made; recycled rows keep it.
            int padding = DensityUtil2.dip2px(context, 12);
            row.setPadding(padding, padding, padding, padding);
            TextView title = new TextView(context);
            title.setTextSize(15);
            title.setTextColor(Color.DKGRAY);
            TextView detail = new TextView(context);
            detail.setTextSize(13);
            detail.setTextColor(Color.GRAY);
            row.addView(title);
            row.addView(detail);
        }
        OutdoorplanItemVO item = getItem(position);
        // Plan number, two spaces, then the lines; trim drops the trailing spaces when there are
        // no lines, so "2  " becomes "2".
        StringBuilder title = new StringBuilder();
        if (!TextUtils.isEmpty(item.getPlanNum())) {
            title.append(item.getPlanNum()).append("  ");
        }
        if (!TextUtils.isEmpty(item.getAllLines())) {
            title.append(item.getAllLines());
        }
        ((TextView) row.getChildAt(0)).setText(title.toString().trim());
        StringBuilder detail = new StringBuilder();
        appendPart(detail, item.getTotalTime());
        appendPart(detail, item.getTotalDistance());
        // The walk prefix is added only with a value, so an empty walk distance adds neither the
        // prefix nor a separator.
        if (!TextUtils.isEmpty(item.getTotalWalkDistance())) {
            appendPart(detail, "步行" + item.getTotalWalkDistance());
        }
        ((TextView) row.getChildAt(1)).setText(detail);
        return row;
    }

    /**
     * Puts " | " before part unless the builder is still empty; null or empty parts add nothing,
     * so "40 min", "" and "12 km" give "40 min | 12 km".
     */
    private static void appendPart(StringBuilder builder, String part) {
        if (!TextUtils.isEmpty(part)) {
            if (builder.length() > 0) {
                builder.append(" | ");
            }
            builder.append(part);
        }
    }
}
