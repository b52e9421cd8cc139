/*
 * A list adapter that shows one image per URL, passing each row's ImageView and URL to the
 * supplied ImageLoader with a large default drawable. setImageUrls swaps the backing list, and
 * getView reads it by position. setImageRatio has to be called before rows are first inflated,
 * because the image height is set only when a row view is created and recycled rows keep it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;

import java.util.ArrayList;
import java.util.List;

public class AntenatalImageAdapter extends BaseAdapter {

	List<String> imageUrls;

	Context context;

	private ImageLoader imageLoader;
	/**
	 * Height is computed as width times this value, so it is height over width; zero, the default,
	 * leaves the layout's own size.
	 */
	private float imageRatio;//图片长宽比例,影响ImageView高度


	public AntenatalImageAdapter(Context context, ImageLoader imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;
		imageUrls = new ArrayList<String>();
	}



	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}
	
	/**
	 * 设置图片长宽比例,影响ImageView高度
	 * @param imageRatio
	 */
	public void setImageRatio(float imageRatio) {
		this.imageRatio = imageRatio;
	}
	
	@Override
	public int getCount() {
		// A null list passed to setImageUrls yields zero rows instead of throwing here.
		return (imageUrls != null && imageUrls.size() > 0) ? imageUrls.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_antenatal_image, null);
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.imgView);
			// Width is the screen width minus twice the XL dimension; for example a 1080 px screen
			// with XL at 30 px gives 1020, and a ratio of 0.75 gives a height of 765. The cast
			// requires imgView's parent in item_antenatal_image to be a LinearLayout.
			if(imageRatio>0){
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
				lp.width = DensityUtil2.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.XL) *2;
				lp.height =  (int) (lp.width * imageRatio);
			}
			convertView.setTag(holder);
		}

		// Recycled rows reuse the holder and size set at creation; only the image is rebound per
		// position.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		ImageView imageView = holder.image;
		
		imageLoader.displayImage(imageView, imageUrls.get(position),
				R.drawable.ic_default_large);
		
		return convertView;
	}

	class ViewHolder {
		ImageView image;
	};

}
