/*
 * Grid adapter for a photo picker whose item list always begins with a synthetic camera entry,
 * followed by the caller's photos. fill rebuilds that list both from the constructor and from
 * setPhotos. getView builds each cell in code as an image with a check box in the corner and
 * recycles cells through a Holder. A tap on any cell, the camera included, reports its adapter
 * position to the click listener. A check change on a photo cell reports that photo's model to the
 * check listener.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.entity.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo selector's grid: a camera cell first (a PhotoModel of type 0), then the photos, each
 * with a check box. Taps and checks go to the two listeners.
 */
public class PhotoAdapter extends BaseAdapter {

    public interface OnPhotoClickListener {
        void onPhotoClick(int position);
    }

    public interface OnPhotoCheckListener {
        void onPhotoCheck(PhotoModel photoModel, CompoundButton buttonView, boolean isChecked);
    }

    private final Context context;
    /**
     * Position 0 always holds the camera model, so the photo at index i of the caller's list sits
     * at position i + 1.
     */
    private final List<PhotoModel> items = new ArrayList<PhotoModel>();
    private final OnPhotoClickListener clickListener;
    private final OnPhotoCheckListener checkListener;

    public PhotoAdapter(Context context, List<PhotoModel> photos, OnPhotoClickListener clickListener,
                        OnPhotoCheckListener checkListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.checkListener = checkListener;
        fill(photos);
    }

    private void fill(List<PhotoModel> photos) {
        // Clearing first makes setPhotos replace the list rather than append to it; a null list
        // leaves only the camera cell, so getCount returns 1.
        items.clear();
        PhotoModel camera = new PhotoModel();
        camera.setType(0);
        items.add(camera);
        if (photos != null) {
            items.addAll(photos);
        }
    }

    public void setPhotos(List<PhotoModel> photos) {
        fill(photos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PhotoModel getItem(int position) {
        // An out-of-range position gives null instead of throwing, unlike getView, which indexes
        // items directly.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class Holder {
        ImageView image;
        CheckBox check;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Cell height is a third of the parent's width, so a 1080 px wide grid gives 360 px
            // cells. Before the parent is laid out its width is 0, and 110 dp is used instead.
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : DensityUtil2.dip2px(context, 110);
            FrameLayout cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            holder = new Holder();
            holder.image = new ImageView(context);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(holder.image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            holder.check = new CheckBox(context);
            cell.addView(holder.check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (Holder) convertView.getTag();
        }
        final PhotoModel photo = items.get(position);
        // The old listener is removed before setChecked, so restoring a recycled cell's check
        // state does not fire the callback for the photo the cell showed before.
        holder.check.setOnCheckedChangeListener(null);
        if (photo.getType() == 0) {
            // Cancels any Glide load still pending on a recycled view, so a late photo cannot
            // replace the camera icon.
            Glide.clear(holder.image);
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.image.setImageResource(android.R.drawable.ic_menu_camera);
            holder.check.setVisibility(View.GONE);
        } else {
            // The scale type is set again because a recycled camera cell was left at CENTER.
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader2.loadThumbnail(context, photo.getOriginalPath(), holder.image, R.drawable.ic_default_small);
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setChecked(photo.isChecked());
            holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (checkListener != null) {
                        checkListener.onPhotoCheck(photo, buttonView, isChecked);
                    }
                }
            });
        }
        // Set on every bind so a recycled view reports its current position, not the position it
        // was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPhotoClick(position);
                }
            }
        });
        return convertView;
    }
}
