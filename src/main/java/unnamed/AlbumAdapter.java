/*
 * Shows one row per album in the photo selector: the newest photo as cover, the name with its
 * photo count, and a check mark on the chosen album. Rows are built in code, and a Holder kept as
 * the row's tag lets recycled rows be refilled without being rebuilt.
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

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.entity.AlbumModel;

import java.util.List;

/** The photo selector's album list: newest photo, name with count, and a mark on the chosen album. */
public class AlbumAdapter extends BaseAdapter {

    private final Context context;
    private List<AlbumModel> albums;

    public AlbumAdapter(Context context, List<AlbumModel> albums) {
        this.context = context;
        this.albums = albums;
    }

    /**
     * Replaces the list and redraws. A null list shows no rows.
     */
    public void setAlbums(List<AlbumModel> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows in that case.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public AlbumModel getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A row's views, stored as the row's tag so a recycled row skips the building step.
     */
    private static class Holder {
        ImageView cover;
        TextView name;
        TextView check;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is a 60dp cover, a name that takes the remaining width through weight 1, and a
        // check mark, with 8dp padding.
        if (convertView == null) {
            int size = DensityUtil2.dip2px(context, 60);
            int padding = DensityUtil2.dip2px(context, 8);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            holder = new Holder();
            holder.cover = new ImageView(context);
            holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(holder.cover, new LinearLayout.LayoutParams(size, size));
            holder.name = new TextView(context);
            holder.name.setTextColor(Color.DKGRAY);
            holder.name.setPadding(padding, 0, padding, 0);
            row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            holder.check = new TextView(context);
            holder.check.setText("✓");
            holder.check.setTextColor(0xfffe87a5);
            row.addView(holder.check);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }
        AlbumModel album = getItem(position);
        // For example, an album named Camera with 12 photos reads "Camera (12)".
        holder.name.setText(album.getName() + " (" + album.getCount() + ")");
        // INVISIBLE rather than GONE keeps the mark's space, so the names on all rows have the
        // same width.
        holder.check.setVisibility(album.isCheck() ? View.VISIBLE : View.INVISIBLE);
        // Passes the newest photo's path, with ic_default_small as the fallback picture for
        // ImageLoader2.
        ImageLoader2.loadThumbnail(context, album.getRecent(), holder.cover, R.drawable.ic_default_small);
        return convertView;
    }
}
