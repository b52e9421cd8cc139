/*
 * A RecyclerView adapter for images picked for upload, following the same placeholder rule: an
 * "add" cell sits at the end while fewer than maxSize entries exist. updateItems and refresh
 * rebuild that placeholder through ensureAddItem and notify the view. Binding shows a thumbnail at
 * a quarter of the screen width plus an upload-state overlay. Taps on the delete and retry views
 * go to the UploadActionListener, and taps anywhere else on a cell go to the OnItemClickListener,
 * each using the position stored in the view's tag. getImages and getImagePaths return only the
 * real images.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.UploadImageItem;

import java.util.ArrayList;

public class UploadImageRecyclerAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * getItems exposes this list directly; after changing it from outside, call refresh so the add
     * cell and the view stay in step.
     */
    private ArrayList<UploadImageItem> items = new ArrayList<UploadImageItem>();
    private Context context;
    private UploadActionListener listener;
    private OnItemClickListener itemClickListener;
    private int itemSize;
    private int maxSize;

  
    public UploadImageRecyclerAdapter(Context context, int maxSize) {
        this.context = context;
        this.maxSize = maxSize;
        // Thumbnails are decoded at a quarter of the screen width, for example 270 px on a 1080 px
        // screen.
        itemSize = context.getResources().getDisplayMetrics().widthPixels / 4;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_upload_image, null);
        // Inflating with a null parent gives no layout params, so full-width, wrap-height params
        // are set explicitly for the RecyclerView.
        convertView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The root view's clicks reach onClick with its own id, so they fall to the default branch
        // there.
        convertView.setOnClickListener(this);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
    	ViewHolder holder=(ViewHolder) viewHolder;
        UploadImageItem imageItem = getItemAt(pos);
        // All three views get the bound position, because onClick reads the position from
        // whichever view was tapped.
        holder.itemView.setTag(pos);
        holder.deleteView.setTag(pos);
        holder.retryView.setTag(pos);
        if (imageItem.isAdd) {
            // Clearing stops a pending load for a recycled holder from replacing the add drawable.
            Glide.clear( holder.image);
            if (pos == 0)
                holder.image.setImageResource(R.drawable.upload_add0);
            else
                holder.image.setImageResource(R.drawable.upload_add);
            holder.retryView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
        } else {
            holder.deleteView.setVisibility(View.VISIBLE);
            ImageLoader2.loadResized(context, imageItem.path, holder.image,
                    R.drawable.ic_default_small, itemSize, itemSize);
            // State 3 means failed with a retry prompt, states 0 and 1 mean uploading, and other
            // states hide the overlay.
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

    }

    @Override
    public int getItemCount() {
    	return items.size();
    }


    /**
     * With clearOld false, the old add cell ends up between the old and new items until
     * ensureAddItem moves it to the end.
     */
    public void updateItems(ArrayList<UploadImageItem> _items, boolean clearOld) {
        if (clearOld) {
            items.clear();
        }
        items.addAll(_items);
        ensureAddItem();
        notifyDataSetChanged();
    }

    /**
     * Removes the first add cell found and appends a fresh one only while the size is below
     * maxSize; at exactly maxSize images, no add cell is left.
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

    public ArrayList<UploadImageItem> getItems() {
        return items;
    }
    
    /**
     * Builds a new list each call, in display order, but the items inside are the adapter's own
     * objects.
     */
    public ArrayList<UploadImageItem> getImages(){
    	ArrayList<UploadImageItem> imgList=new ArrayList<UploadImageItem>();
    	for(UploadImageItem item:items){
    		if(!item.isAdd){
    			imgList.add(item);
    		}
    	}
    	return imgList;
    }
    
    /**
     * Returns paths in display order; an item with a null path contributes null.
     */
    public ArrayList<String> getImagePaths(){
    	ArrayList<String> imgList=new ArrayList<String>();
    	for(UploadImageItem item:items){
    		if(!item.isAdd){
    			imgList.add(item.path);
    		}
    	}
    	return imgList;
    }

    public UploadImageItem getItemAt(int position) {
        return items.get(position);
    }


    public void refresh() {
        ensureAddItem();
        notifyDataSetChanged();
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
            // Only the cell root reaches here, since delete and retry have their own cases; its
            // tag is set in onBindViewHolder.
            default:
            	if(itemClickListener!=null){
                    int pos = (Integer) view.getTag();
                    itemClickListener.onItemClick(view, pos);
            	}
            	break;
        }
    }

    public void setListener(UploadActionListener listener) {
        this.listener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener){
    	this.itemClickListener=listener;
    }
    
    public interface OnItemClickListener{
    	public void onItemClick(View item,int position);
    }
    
    
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        ImageView deleteView;
        View retryView;
        TextView textView;
        
        /**
         * Child views are looked up once per holder, and delete and retry are wired to the
         * enclosing adapter's onClick.
         */
        public ViewHolder(View itemView){
        	super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
            retryView = itemView.findViewById(R.id.ll_upload_retry);
            textView = (TextView) itemView.findViewById(R.id.text);

            deleteView.setOnClickListener(UploadImageRecyclerAdapter.this);
            retryView.setOnClickListener(UploadImageRecyclerAdapter.this);
        }
        
    }
}
