package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Displays remote images in image views.
 * @deprecated
 */
@Deprecated
public class ImageLoader {
	
	public static class DisplayConfig{
		public int defaultImageResId;
		/**
		 * Image to show when the remote image request fails.
		 */
		public int errorImageResId;
		public int requestWidth;
		public int requestHeight;
	}
	
    private Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}
	@Deprecated
	public void display(ImageView imageView, String url) {
		displayInternal(imageView, url, null);
	}
	@Deprecated
	public void display(View view, String url, DisplayConfig displayConfig) {
		displayInternal(view, url, displayConfig);
	}
	@Deprecated
	public void display(View view, String url, int defaultImageResId) {
		DisplayConfig displayConfig = new DisplayConfig();
		displayConfig.defaultImageResId = defaultImageResId;
		displayInternal(view, url, displayConfig);
	}
	@Deprecated
	public void display(View view, String url, int defaultImageResId, int errorImageResId) {
		DisplayConfig displayConfig = new DisplayConfig();
		displayConfig.defaultImageResId = defaultImageResId;
		displayConfig.errorImageResId = errorImageResId;
		displayInternal(view, url, displayConfig);
	}
	@Deprecated
	public void display(View view, String url, int requestWidth, int requestHeight, int defaultImageResId,
			int errorImageResId) {
		DisplayConfig displayConfig = new DisplayConfig();
		displayConfig.defaultImageResId = defaultImageResId;
		displayConfig.errorImageResId = errorImageResId;
		displayConfig.requestWidth = requestWidth;
		displayConfig.requestHeight = requestHeight;
		displayInternal(view, url, displayConfig);
	}
	@Deprecated
	public void displayInternal(View view, String url, DisplayConfig displayConfig) {
		if (displayConfig == null) {
			displayConfig = new DisplayConfig();
		}
		if (view != null && view instanceof ImageView) {
			ImageLoader2.loadWithErrorAndSize(this.context, url, (ImageView) view, displayConfig.defaultImageResId,
				displayConfig.errorImageResId, displayConfig.requestWidth, displayConfig.requestHeight);
		}
		
	}
}
