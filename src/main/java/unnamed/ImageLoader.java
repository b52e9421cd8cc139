/*
 * Shows remote images in views by passing every display, displayImage and load overload to
 * displayInternal. That method fills in a blank DisplayConfig when none is given and hands the
 * URL, size and placeholder resource ids to ImageLoader2.loadWithErrorAndSize. Views that are not
 * ImageViews, and null views, are ignored with no callback. The context given to the constructor
 * is the one used for every load. The ImageListener and ImageContainer types only describe load
 * results and take no part in these calls.
 */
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
	
	/** Hears whether a bitmap load through ImageDisplayer.loadImage succeeded. */
	public interface ImageListener {
		void onErrorResponse(com.android.volley.VolleyError error);

		/** isImmediate is true when the bitmap was at hand when the load was asked for. */
		void onResponse(ImageContainer response, boolean isImmediate);
	}

	/** One bitmap load: the bitmap once it is there, and the URL it came from. */
	public static class ImageContainer {
		/**
		 * Not final, so the container can be created before its bitmap exists.
		 */
		private android.graphics.Bitmap bitmap;
		private final String requestUrl;

		public ImageContainer(android.graphics.Bitmap bitmap, String requestUrl) {
			this.bitmap = bitmap;
			this.requestUrl = requestUrl;
		}

		public android.graphics.Bitmap getBitmap() {
			return bitmap;
		}

		public String getRequestUrl() {
			return requestUrl;
		}
	}

	/**
	 * Fields left unset stay 0 and are passed on as 0. That is the case for every field when the
	 * caller supplies no config.
	 */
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
		// Only the placeholder is set here; the error image and the requested size stay 0.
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
	public void displayImage(View view, String url) {
		displayInternal(view, url, null);
	}

	public void displayImage(View view, String url, DisplayConfig displayConfig) {
		displayInternal(view, url, displayConfig);
	}

	/**
	 * Delegates to the deprecated display overload with the same arguments, so both paths end in
	 * displayInternal.
	 */
	public void displayImage(View view, String url, int defaultImageResId) {
		display(view, url, defaultImageResId);
	}

	public void displayImage(View view, String url, int defaultImageResId, int errorImageResId) {
		display(view, url, defaultImageResId, errorImageResId);
	}

	public void displayImage(View view, String url, int requestWidth, int requestHeight, int defaultImageResId,
			int errorImageResId) {
		display(view, url, requestWidth, requestHeight, defaultImageResId, errorImageResId);
	}

	public void displayImageWithDefault(View view, String url, int defaultImageResId, int errorImageResId) {
		display(view, url, defaultImageResId, errorImageResId);
	}

	/** The thumbnail of url in imageView, as ImageLoader2.loadThumbnail shows it. */
	public static void loadThumbnail(Context context, String url, android.widget.ImageView imageView, int defaultImageResId) {
		ImageLoader2.loadThumbnail(context, url, imageView, defaultImageResId);
	}

	/**
	 * Same behavior as displayImage with a placeholder; both reach display.
	 */
	public void load(View view, String url, int defaultImageResId) {
		display(view, url, defaultImageResId);
	}

	public void load(View view, String url, int defaultImageResId, int errorImageResId) {
		display(view, url, defaultImageResId, errorImageResId);
	}

	@Deprecated
	public void displayInternal(View view, String url, DisplayConfig displayConfig) {
		// A null config becomes an all-zero DisplayConfig, so the fields below can always be read.
		if (displayConfig == null) {
			displayConfig = new DisplayConfig();
		}
		// The instanceof test also excludes null; other view types get nothing loaded.
		if (view != null && view instanceof ImageView) {
			ImageLoader2.loadWithErrorAndSize(this.context, url, (ImageView) view, displayConfig.defaultImageResId,
				displayConfig.errorImageResId, displayConfig.requestWidth, displayConfig.requestHeight);
		}
		
	}
}
