/*
 * Lists photo folders, and each row shows the folder name, its photo count and the first photo as
 * a Glide thumbnail. Rows are reused via a FolderHolder stored in the view tag. The context passed
 * in must be an Activity, since it is cast for inflation and Glide.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.PhotoFolderVO;
import com.prinodor.mmbang.vo.PhotoVO;

import java.util.ArrayList;

public class PhotoFolderAdapter extends BaseAdapter {
	private ArrayList<PhotoFolderVO> items;
	private Activity activity;
	private ImageLoader imageLoader;
	private int thumbSize;
	
	public PhotoFolderAdapter(Context ctx, ArrayList<PhotoFolderVO> list) {
		activity = (Activity) ctx;
		items = list;
		imageLoader = new ImageLoader(activity);
		// A quarter of the screen width in pixels; on a 1080-pixel-wide display this is 270.
		thumbSize = ctx.getResources().getDisplayMetrics().widthPixels/4;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return getFolder(i);
	}
	
	public PhotoFolderVO getFolder(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FolderHolder holder;
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(R.layout.item_photo_folder_list, null);
			holder = new FolderHolder();
			holder.folderName = (TextView)convertView.findViewById(R.id.folderName);
			holder.folderCount = (TextView)convertView.findViewById(R.id.folderNum);
			holder.thumb = (ImageView)convertView.findViewById(R.id.thumb);
			convertView.setTag(holder);
		} else {
			holder = (FolderHolder)convertView.getTag();
		}
		PhotoFolderVO pfvo = getFolder(position);
		holder.folderName.setText(pfvo.folder_name);
		// The count is the size of pathVoList, turned into text by concatenating it with an empty
		// string.
		holder.folderCount.setText(""+pfvo.pathVoList.size());
		
		// Loading is skipped when the folder has no photos or its first entry is null.
		if(pfvo.pathVoList.size() > 0){
			PhotoVO firstPvo = pfvo.pathVoList.get(0);
			if(firstPvo != null){
				// Clearing first cancels any request still pending on a recycled view. The new
				// load caches all versions on disk, shows a placeholder and is center-cropped into
				// the thumb.
				Glide.clear(holder.thumb);
				Glide.with(activity).load(firstPvo.original_url).diskCacheStrategy(DiskCacheStrategy.ALL)
						.placeholder(R.drawable.ic_default_small).centerCrop().into(holder.thumb);
			}
		}
		return convertView;
	}
	
	public class FolderHolder {
		public TextView folderName,folderCount;
		public ImageView thumb;
	}
}
