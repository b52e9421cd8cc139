/*
 * The adapter reads from a list the caller owns; setItems swaps in a new one without copying it.
 * Row type comes from is_timeline: a marker row is a plain TextView, and other rows are built in
 * code with a Holder. Binding a normal row records its log position and first-shown time on the
 * item; onDataLoaded clears those times so exposure restarts. refreshPosition feeds
 * getLogPosition, and onTimelineClick passes a marker tap to the fragment's refreshOnShow.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.ItemBasicVO;
import com.prinodor.mmbang.vo.ItemVO;
import com.prinodor.mmbang.widget.pulltorefreshview.ConvertViewTag;

import java.util.ArrayList;
import java.util.List;

/**
 * The home feed's rows, in their plainest form: title, digest and first picture of each item, and
 * a "seen up to here" marker row (is_timeline) that refreshes the feed when tapped. Each row is
 * tagged with a ConvertViewTag holding its item and, under R.id.view_position, its position; a
 * bound item gets its log position and the time it was first shown, for the exposure log.
 */
public class FeedAdapter extends BaseAdapter {

    /** The type the feed's host keeps for a listener of the adapter (none is set yet). */
    public interface FeedAdapterCallback {
    }

    private final BaseActivity activity;
    private final HeadLineFragment fragment;
    /**
     * Never null: the constructor and setItems replace a null list with an empty one.
     */
    private List<ItemVO> items;
    /**
     * The index of the marker row in items, or -1; set by the host, as the adapter never sets it
     * itself.
     */
    private int refreshPosition = -1;

    public FeedAdapter(BaseActivity activity, List<ItemVO> items, HeadLineFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        this.items = items != null ? items : new ArrayList<ItemVO>();
    }

    /** A row's template type is its template id; -1 for items without one. */
    public static int getTemplateType(int templateId) {
        return templateId;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show up at the next
     * notifyDataSetChanged.
     */
    public void setItems(List<ItemVO> items) {
        this.items = items != null ? items : new ArrayList<ItemVO>();
        notifyDataSetChanged();
    }

    /** Where the "seen up to here" marker stands, -1 when there is none. */
    public void setRefreshPosition(int refreshPosition) {
        this.refreshPosition = refreshPosition;
    }

    /** The position counted over the feed's items only, leaving out the marker row. */
    public int getLogPosition(int position) {
        // With the marker at 3, position 5 logs as 4, while positions up to 3 stay as they are;
        // with refreshPosition -1 nothing shifts.
        return refreshPosition >= 0 && position > refreshPosition ? position - 1 : position;
    }

    /** New data came in: the rows are drawn again and their exposure starts anew. */
    public void onDataLoaded() {
        for (ItemVO item : items) {
            // A startShowTime of 0 makes the next getView stamp the current time again.
            item.startShowTime = 0;
        }
        notifyDataSetChanged();
    }

    /** The marker row was tapped: the feed is refreshed. */
    public void onTimelineClick(View view) {
        // Without a fragment the tap does nothing.
        if (fragment != null) {
            fragment.refreshOnShow();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ItemVO getItem(int position) {
        // Out-of-range positions give null here, while getView and getItemViewType index the list
        // directly.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 1 is the marker and 0 any other row; keeping marker views apart in recycling is
        // what makes the TextView and Holder casts in getView hold.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).is_timeline ? 1 : 0;
    }

    /**
     * Extends ConvertViewTag so the item lands in the inherited data field; the holder itself is
     * the row's tag.
     */
    private static class Holder extends ConvertViewTag {
        TextView title;
        TextView digest;
        ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemVO item = items.get(position);
        int padding = DensityUtil2.dip2px(activity, 12);
        if (item.is_timeline) {
            // A recycled view here is always a marker TextView, because only views of type 1 come
            // back for marker rows.
            TextView marker = (TextView) convertView;
            if (marker == null) {
                marker = new TextView(activity);
                marker.setGravity(Gravity.CENTER);
                marker.setPadding(padding, padding / 2, padding, padding / 2);
                marker.setTextColor(0xfffe87a5);
                marker.setText("上次看到这里，点击刷新");
                // A ConvertViewTag tag lets new and recycled markers get their item set the same
                // way. Marker rows get no log position, show time or position tag.
                marker.setTag(new ConvertViewTag());
            }
            ((ConvertViewTag) marker.getTag()).data = item;
            return marker;
        }

        Holder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(padding, padding, padding, padding);
            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            holder = new Holder();
            holder.title = new TextView(activity);
            holder.title.setTextColor(Color.BLACK);
            holder.title.setTextSize(16);
            holder.digest = new TextView(activity);
            holder.digest.setTextColor(Color.GRAY);
            holder.digest.setMaxLines(2);
            texts.addView(holder.title);
            texts.addView(holder.digest);
            // Width 0 with weight 1 lets the text column take the space left by the 80dp square
            // image.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            holder.image = new ImageView(activity);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = DensityUtil2.dip2px(activity, 80);
            row.addView(holder.image, new LinearLayout.LayoutParams(size, size));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.data = item;
        // Stored under its own key so the position sits beside the holder tag rather than
        // replacing it.
        convertView.setTag(R.id.view_position, position);
        item.logPosition = getLogPosition(position);
        // Set only on the first bind after a reset, so scrolling a row out and back does not
        // restart its time.
        if (item.startShowTime == 0) {
            item.startShowTime = System.currentTimeMillis();
        }

        ItemVO.Content content = item.getContent();
        holder.title.setText(content.title);
        holder.digest.setText(content.digest);
        // An empty digest is hidden so a title-only row does not keep a blank line.
        holder.digest.setVisibility(TextUtils.isEmpty(content.digest) ? View.GONE : View.VISIBLE);
        String picture = firstPicture(item);
        if (TextUtils.isEmpty(picture)) {
            // Clearing cancels any Glide load started for an earlier item on this recycled
            // ImageView, so its picture cannot arrive late.
            Glide.clear(holder.image);
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader2.loadThumbnail(activity, picture, holder.image, R.drawable.ic_default_small);
        }
        return convertView;
    }

    /** The first picture of the item's shown parts (a video's thumbnail, else an image). */
    private static String firstPicture(ItemVO item) {
        if (item.show != null) {
            for (ItemBasicVO basic : item.show) {
                if (!TextUtils.isEmpty(basic.thumb)) {
                    return basic.thumb;
                }
                if (!TextUtils.isEmpty(basic.img)) {
                    return basic.img;
                }
            }
        }
        return null;
    }
}
