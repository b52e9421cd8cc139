/*
 * A grid adapter for images picked for upload, which keeps a placeholder "add" cell at the end
 * while fewer than maxSize entries exist. updateItems, refresh and resetItems rebuild that
 * placeholder and notify the view. Each cell shows a thumbnail decoded at a quarter of the screen
 * width, plus an overlay that depends on the upload state. Taps on the delete and retry views are
 * forwarded to the UploadActionListener, using the position stored in the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.UploadImageItem;

import java.util.ArrayList;

public class UploadImageAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * getItems returns this same list, so callers that change it should call refresh to restore
     * the add cell and redraw.
     */
    private ArrayList<UploadImageItem> items = new ArrayList<UploadImageItem>();
    private Context context;
    private UploadActionListener listener;
    private int itemSize;
    private int maxSize;

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }
    
    public UploadImageAdapter(Context context, int maxSize) {
        this.context = context;
        this.maxSize = maxSize;
        // The decode size is a quarter of the screen width; a 1080 px screen gives 270 by 270.
        itemSize = context.getResources().getDisplayMetrics().widthPixels / 4;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public UploadImageItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_upload_image, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.retryView = convertView.findViewById(R.id.ll_upload_retry);
            holder.textView = (TextView) convertView.findViewById(R.id.text);

            // Listeners are attached once per created view; the position they act on comes from
            // the tags set on every bind below.
            holder.deleteView.setOnClickListener(this);
            holder.retryView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UploadImageItem imageItem = getItemAt(position);

        // The tags are reset on each bind so a recycled view reports its current position, not the
        // one it was created for.
        holder.deleteView.setTag(position);
        holder.retryView.setTag(position);
        if (imageItem.isAdd) {
            // Cancels any image load still pending for this recycled view, so it cannot later
            // overwrite the add drawable.
            Glide.clear( holder.image);
            // The add cell at position 0 (no images yet) uses a different drawable from a trailing
            // add cell.
            if (position == 0)
                holder.image.setImageResource(R.drawable.upload_add0);
            else
                holder.image.setImageResource(R.drawable.upload_add);
            holder.retryView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
        } else {
            holder.deleteView.setVisibility(View.VISIBLE);
            ImageLoader2.loadResized(context, imageItem.path, holder.image,
                    R.drawable.ic_default_small, itemSize, itemSize);
            // State 3 shows the failure and retry text, states 0 and 1 show the uploading text,
            // and any other state hides the overlay.
            if (imageItem.upload_state == 3) {
                holder.retryView.setVisibility(View.VISIBLE);
                holder.textView.setText("上传失败\n点击重试");
            } else if (imageItem.upload_state == 0
                    || imageItem.upload_state == 1) {
                holder.retryView.setVisibility(View.VISIBLE);
                holder.textView.setText("上传中...");
            } else {
                holder.textView.setText("");
                holder.retryView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Example with maxSize 9: [a, b, add] plus [c] becomes [a, b, add, c], and ensureAddItem then
     * moves the add cell to the end, giving [a, b, c, add].
     */
    public void updateItems(ArrayList<UploadImageItem> _items, boolean clearOld) {
        if (clearOld) {
            items.clear();
        }
        items.addAll(_items);
        ensureAddItem();
        notifyDataSetChanged();
    }

    public void refresh() {
        ensureAddItem();
        notifyDataSetChanged();
    }

    public int findAddPosition() {
        int pos = -1;
        final int len = items.size();
        for (int i = 0; i < len; i++) {
            UploadImageItem it = items.get(i);
            if (it.isAdd) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Only the first add cell found is removed. A new one is appended only while the list is below
     * maxSize, so with 9 images and maxSize 9 no add cell remains.
     */
    public void ensureAddItem() {
        int addPos = findAddPosition();
        if (addPos != -1) {
            items.remove(addPos);
        }
        if (items.size() < maxSize) {
            UploadImageItem add = new UploadImageItem();
            add.isAdd = true;
            items.add(add);
        }
    }

    /**
     * Unlike ensureAddItem, this adds the add cell without comparing against maxSize.
     */
    public void resetItems() {
        items.clear();
        UploadImageItem add = new UploadImageItem();
        add.isAdd = true;
        items.add(add);
        notifyDataSetChanged();
    }

    public ArrayList<UploadImageItem> getItems() {
        return items;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_upload_retry:
                if (listener != null) {
                    int pos = (Integer) view.getTag();
                    UploadImageItem item = getItemAt(pos);
                    if (item.upload_state == 3) {
                        listener.onItemClick(item, pos);
                    } else {
                        listener.onItemPreview(item, pos);
                    }
                }
                break;
            case R.id.iv_delete:
                if (listener != null) {
                    int pos = (Integer) view.getTag();
                    UploadImageItem item = getItemAt(pos);
                    listener.onItemDelete(item, pos);
                }
                break;
        }
    }

    public void setListener(UploadActionListener listener) {
        this.listener = listener;
    }

    public class ViewHolder {
        ImageView image;
        ImageView deleteView;
        View retryView;
        TextView textView;
    }
}
