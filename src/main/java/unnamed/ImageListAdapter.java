/*
 * Shows each string in the list as a 32dp square, center-cropped image. The string is used as a
 * key into the application's smile map, and EmoticonTextUtil resolves the result to a drawable
 * resource. The context must be a BaseActivity, because getView casts it to reach the app.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prinodor.mmbang.base.BaseActivity;

import java.util.ArrayList;

public class ImageListAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<String> urls;

	public ImageListAdapter(Context context, ArrayList<String> urls){
		this.context = context;
		this.urls = urls;
	}

	public int getCount() {
		return urls.size();
	}

	public String getUrl(int position){
		return urls.get(position);
	}

	public Object getItem(int position) {
		return getUrl(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class ImageItemHolder{
		ImageView imageView;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ImageItemHolder holder;
		if (view == null){
			holder = new ImageItemHolder();
			ImageView v = new ImageView(context);
			view = v;
			AbsListView.LayoutParams lp = new 
        			AbsListView.LayoutParams(DensityUtil2.dipToPx(context, 32), DensityUtil2.dipToPx(context, 32));
        	view.setLayoutParams(lp);
        	v.setScaleType(ImageView.ScaleType.CENTER_CROP);
        	holder.imageView = v;
			view.setTag(holder);
		}else{
			holder = (ImageItemHolder) view.getTag();
		}

		BaseActivity act = (BaseActivity) context; 
		try{
			// If loading the drawable throws OutOfMemoryError, the error is swallowed and the row
			// is returned without a new image, so a recycled row keeps whatever it showed before.
			holder.imageView.setImageResource(EmoticonTextUtil.getDrawableIdByName(act.getApp().smileMap.get(urls.get(position))));
		}catch(OutOfMemoryError error){

		}
		return view;
	}

}
