package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.URLUtil;

import com.android.volley.ParseError;
import com.android.volley.Request;

import java.io.InputStream;

/**
 * A canned request for getting an image at a given URL and calling
 * back with a decoded Bitmap.
 */
public class BitmapRequest extends Request {

	/** Socket timeout in milliseconds for image requests */
	private static final int IMAGE_TIMEOUT_MS = 3000;

	/** Default number of retries for image requests */
	private static final int IMAGE_MAX_RETRIES = 2;

	/** Default backoff multiplier for image requests */
	private static final float IMAGE_BACKOFF_MULT = 2f;

	private final ApiResponse.ResponseListener<Bitmap> listener;

	private final Bitmap.Config decodeConfig;

	private final int maxWidth;

	private final int maxHeight;

	private Context context;

	@Override
	protected void deliverResponse(Object response) {
		this.notifyListener((Bitmap) response);
	}

	/** Decoding lock so that we don't decode more than one image at a time (to avoid OOM's) */
	private static final Object LOCK = new Object();

	/**
	 * Creates a new image request, decoding to a maximum specified width and
	 * height.
	 * 
	 * @param url URL of the image
	 * @param listener Listener to receive the decoded bitmap
	 * @param maxWidth Maximum width to decode this bitmap to
	 * @param maxHeight Maximum height to decode this bitmap to
	 * @param decodeConfig Format to decode the bitmap to
	 * @param errorListener Error listener
	 */
	public BitmapRequest(Context context, String url, ApiResponse.ResponseListener<Bitmap> listener, int maxWidth,
			int maxHeight, Bitmap.Config decodeConfig, ApiResponse.ErrorListener errorListener) {
		// Image GET with short timeouts and a few retries, decoded off the main thread and
		// delivered at high priority.
		super(Method.GET, url, errorListener);
		setRetryPolicy(new BackoffRetryPolicy(IMAGE_TIMEOUT_MS, IMAGE_MAX_RETRIES, IMAGE_BACKOFF_MULT));
		this.listener = listener;
		this.decodeConfig = decodeConfig;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.context = context;
		// Anything starting with "https" also starts with "http", so the second test never changes
		// the result.
		if (url.startsWith("http") || url.startsWith("https")) {
			a(true);
		}
		else {
			a(false);
		}
		b(false);
	}

	@Override
	public Priority getPriority() {
		return Priority.HIGH;
	}

	@Override
	protected ApiResponse<Bitmap> parseNetworkResponse(RawNetworkResponse response) {
		// Serialize all decode on a global lock to reduce concurrent heap
		// usage.
		synchronized (LOCK) {
			// Catches only OutOfMemoryError and turns it into a ParseError so that one huge image
			// cannot crash the request queue.
			try {
				return parseBitmap(response);
			} catch (OutOfMemoryError e) {
				Logger.error("Caught OOM for %d byte image, url=%s", response.data.length, d());
				return ApiResponse.error(new ParseError(e));
			}
		}
	}

	/**
	 * The real guts of parseNetworkResponse. Broken out for readability.
	 */
	private ApiResponse<Bitmap> parseBitmap(RawNetworkResponse response) {
		Bitmap bitmap;
		// Network URLs decode the downloaded bytes; any other URL is opened again locally through
		// context and the response body is ignored.
		if (URLUtil.isNetworkUrl(d())) {
			byte[] data = response.data;
			bitmap = BitmapUtils.decodeByteArray(data, decodeConfig, maxWidth, maxHeight);
		}
		else {
			InputStream is = BitmapUtils.openStream(context, d());
			bitmap = BitmapUtils.decodeStream(context, d(), is, decodeConfig, maxWidth, maxHeight);
		}

		// A failed decode is reported as a ParseError, never as a null success.
		if (bitmap == null) {
			return ApiResponse.error(new ParseError(response));
		}
		else {
			return ApiResponse.success(bitmap, HeaderParser.parseCacheHeaders(response));
		}
	}

	protected void notifyListener(Bitmap response) {
		listener.onResponse(response);
	}
}
