/*
 * Feeds a grid of photo cells from a shared list, where each PhotoVO's type picks one of two
 * layouts: type 1 draws a thumbnail with a selection mark, and any other value draws a camera cell
 * with no bound data. getView inflates or recycles a cell, then loads the image through Glide and
 * sets the check icon from bSelected. The click listener is read only when a thumbnail cell is
 * first inflated, so setClickListener must run before the grid builds its cells.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.PhotoVO;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter{
    
    private BaseActivity activity;
    private ArrayList<PhotoVO> photos;
    private int thumbSize;
    private View.OnClickListener clickListener;
    
    public PhotoGridAdapter(Context context, ArrayList<PhotoVO> photos) {
        // The cast throws ClassCastException unless the context is a BaseActivity.
        activity = (BaseActivity) context;
        this.photos = photos;
        // Each thumbnail is a square a quarter of the screen width on a side, e.g. a 1080 pixel
        // wide screen gives 270 by 270.
        thumbSize = context.getResources().getDisplayMetrics().widthPixels / 4;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
        // ListView recycles views per type, so each type must be 0 or 1 to fit the count of two
        // above; this keeps a reused view's layout matching its row.
        return getPhoto(position).type;
    }
    
    public PhotoVO getPhoto(int position){
        return photos.get(position);
    }
    
    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtil.logDebug("", "photogetView="+position);
        PhotoViewHolder holder;
        final int type = getItemViewType(position);
        if (convertView == null) {
            if(type==1){
                 convertView = activity.getLayoutInflater().inflate(R.layout.item_photo_thumb_view, null);
                 holder = new PhotoViewHolder();
                 holder.checkView = (ImageView) convertView.findViewById(R.id.img_check);
                 holder.photoView = (ImageView) convertView.findViewById(R.id.photoview);
                 holder.checkView.setOnClickListener(clickListener);
                 convertView.setTag(holder);
            }else{
                 convertView = activity.getLayoutInflater().inflate(R.layout.item_photo_camera, null);
                 holder = new PhotoViewHolder();
                 // The camera cell's holder keeps both views null; they are read only for type 1.
                 convertView.setTag(holder);
            }
       } else {
           holder = (PhotoViewHolder) convertView.getTag();
       }
        if(type==1){
            // Set again on every bind because recycled cells move between positions; this tag
            // hands the shared listener the row's current position.
            holder.checkView.setTag(position);
            PhotoVO pvo = photos.get(position);
            // Cancels any load still pending on a recycled view so an earlier row's image does not
            // land in this one.
            Glide.clear(holder.photoView);
            // GIFs are loaded with no disk cache, while other files are center-cropped to
            // thumbSize and their resized result is cached.
            if(!TextUtils.isEmpty(pvo.original_url)&&FileTypeUtils.isGif(pvo.original_url)){
                Glide.with(activity).load(pvo.original_url).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.ic_default_small)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().into(holder.photoView);
            }else{
                Glide.with(activity).load(pvo.original_url).diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop()
                .placeholder(R.drawable.ic_default_small).override(thumbSize, thumbSize).dontAnimate().into(holder.photoView);
            }
            if(pvo.bSelected){
                holder.checkView.setImageResource(R.drawable.ic_selected);
            }else{
                holder.checkView.setImageResource(R.drawable.ic_pic_unselect);
            }
        }
       return convertView;
    }
    
  
    public class PhotoViewHolder{
        public ImageView checkView;
        public ImageView photoView;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
    
}
