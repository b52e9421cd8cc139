/*
 * Loads bitmaps by cache key, the URL plus the requested size, on the main thread only. get
 * answers from the ImageCache at once when it can. Otherwise it tells the listener to show a
 * placeholder and attaches a new container to one shared in-flight request per key. Network
 * callbacks move a finished request from inFlightRequests to batchedResponses. A single posted
 * runnable then delivers every batched result and clears the map. Progress updates are coalesced
 * the same way into one posted runnable. All maps and runnable fields are touched only on the main
 * thread, which checkMainThread enforces for get.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * A class that will easily cache images based on a provided {@link ImageCache}
 * implementation.
 * 
 * <p>
 * It handles maintaining response listeners for image requests in the case
 * where duplicate requests are made to the same image's URL.
 * 
 * <p>
 * Note: Requests must be made from the main thread.
 */
public class ImageLoader4 {
	/** RequestQueue for dispatching ImageRequests onto. */
	private RequestQueue requestQueue;
	/** Amount of time to wait after first response arrives before delivering all responses. */
	private int batchDelayMillis;
	/** The cache implementation to be used as an L1 cache before calling into request queue */
	private ImageCache imageCache;
	/** HashMap of Cache keys -> BatchedRequest used to track in-flight requests */
	private HashMap<String, BatchedRequest> inFlightRequests = new HashMap<String, BatchedRequest>();
	/** HashMap of the currently pending responses (waiting to be delivered). */
	private HashMap<String, BatchedRequest> batchedResponses = new HashMap<String, BatchedRequest>();
	/** Handler to the main thread. */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Runnable for in-flight response delivery. */
	private Runnable batchRunnable;
	/** Runnable for delivering loading progress. */
	private Runnable updateRunnable;

	/**
	 * Constructs a new ImageLoader.
	 * 
	 * @param queue The RequestQueue to use for making image requests.
	 * @param imageCache The cache to use as an L1 cache.
	 */
	public ImageLoader4(RequestQueue queue, ImageCache imageCache) {
		this.requestQueue = queue;
		this.imageCache = imageCache;
	}
	 
	
	/**
	 * Interface to be implemented by a cache for images. Implementations need
	 * to provide a getter and a setter for image based on a cache key.
	 */
	public interface ImageCache {
		public Bitmap getBitmap(String url);
		public void putBitmap(String url, Bitmap bitmap);
	}

	/**
	 * Listener for image responses. Errors are delivered through the
	 * inherited error callback.
	 */
	public interface ImageListener extends ApiResponse.ErrorListener {
		/**
		 * Listens on a bitmap response.
		 * 
		 * @param response holder for the bitmap. Must not be null.
		 * @param isImmediate True if this was called during get() 
		 */
		public void onResponse(ImageContainer response, boolean isImmediate);
	}

	/**
	 * All containers waiting on one network request for a cache key, plus that request's outcome:
	 * a bitmap or an error, filled in before delivery.
	 */
	class BatchedRequest {
		public BatchedRequest(Request<?> request, ImageContainer container) {
			this.request = request;
			containers.add(container);
		}
		private VolleyError error;
		private final LinkedList<ImageContainer> containers = new LinkedList<ImageLoader4.ImageContainer>();
		private final Request<?> request;
		private Bitmap responseBitmap;
		public void setError(VolleyError error) {
			this.error = error;
		}
		public VolleyError getError() {
			return error;
		}
		public void addContainer(ImageContainer container) {
			this.containers.add(container);
		}
		/**
		 * When the last waiting container leaves, h() is called on the request and true is
		 * returned, so the caller can drop the entry.
		 */
		public boolean removeContainer(ImageContainer container) {
			containers.remove(container);
			if (containers.size() == 0) {
				this.request.h();
				return true;
			}
			return false;
		}
	}
	
	public class ImageContainer {
		private Bitmap bitmap;
		private final ImageListener listener;
		public ApiResponse.LoadingListener loadingListener;
		private final String cacheKey;
		private final String requestUrl;

		public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey, ImageListener listener) {
			this.bitmap = bitmap;
			this.requestUrl = requestUrl;
			this.cacheKey = cacheKey;
			this.listener = listener;
		}
		/**
		 * Containers from a cache hit have no listener and no cache key, and are never in either
		 * map, so there is nothing to remove.
		 */
		public void cancelRequest() {
			if (listener == null) {
				return;
			}
			// A request is in inFlightRequests until its network callback, and in batchedResponses
			// until delivery runs. Checking both means the container is removed wherever it
			// currently waits, so its listener is not called.
			BatchedRequest request = inFlightRequests.get(cacheKey);
			if (request != null) {
				boolean canceled = request.removeContainer(this);
				if (canceled) {
					inFlightRequests.remove(cacheKey);
				}
			} else {
				request = batchedResponses.get(cacheKey);
				if (request != null) {
					request.removeContainer(this);
					if (request.containers.size() == 0) {
						batchedResponses.remove(cacheKey);
					}
				}
			}
		}
		public Bitmap getBitmap() {
			return bitmap;
		}
		public String getRequestUrl() {
			return requestUrl;
		}
		@Override
		public String toString() {
			return "ImageContainer [mBitmap=" + bitmap + ", mLoadingListener=" + loadingListener
					+ ", mListener=" + listener + ", mCacheKey=" + cacheKey + ", mRequestUrl="
					+ requestUrl + "]";
		}
		
	}
	
	/**
	 * Requests an image without a loading listener.
	 * 
	 * @param requestUrl  The url of the image that is being downloaded.
	 * @param maxWidth    The requested width, part of the cache key.
	 * @param maxHeight   The requested height, part of the cache key.
	 * @param imageListener The listener to call when the image is available or the request fails
	 * @return container which can be used to cancel the request.
	 */
	public ImageContainer get(Context context, String requestUrl, ImageListener imageListener, int maxWidth, int maxHeight) {
		return get(context, requestUrl, imageListener, null, maxWidth, maxHeight);
	}

	/**
	 * Requests an image. A cached bitmap is delivered immediately; otherwise the
	 * listener is first called without a bitmap and the image is fetched, sharing
	 * an in-flight request for the same cache key.
	 * 
	 * @param requestUrl     The url of the image that is being downloaded.
	 * @param maxWidth       The requested width, part of the cache key.
	 * @param maxHeight      The requested height, part of the cache key.
	 * @param imageListener The listener to call when the remote image is loaded or error
	 * @param loadingListener The progress listener to call when the remote image is loading
	 * @return container which can be used to cancel the request.
	 */
	public ImageContainer get(Context context, String requestUrl, ImageListener imageListener, ApiResponse.LoadingListener loadingListener, int maxWidth, int maxHeight) {
		// only fulfill requests that were initiated from the main thread.
		checkMainThread();
		
		// Try to
		// look up the request in the cache of remote images.
		final String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight);
		// The bitmap is cached under the size-qualified key, so the same URL at different sizes is
		// fetched and cached separately.
		Bitmap cachedBitmap = imageCache.getBitmap(cacheKey);
		if (cachedBitmap != null) {
			// Return the cached bitmap.
			ImageContainer container = new ImageContainer(cachedBitmap, requestUrl, null, null);
			// imageListener must not be null; it is called synchronously, before get returns.
			imageListener.onResponse(container, true);
			return container;
		}

		// The bitmap did not exist in the cache, fetch it!
		ImageContainer container = new ImageContainer(null, requestUrl, cacheKey, imageListener);
		// The first container for a key is stored in BatchedRequest's constructor; later ones join
		// through addContainer below.
		container.loadingListener = loadingListener;
		
		// Update the caller to let them know that they should use the default bitmap.
		imageListener.onResponse(container, true);

		// Check to see if a request is already in-flight.
		BatchedRequest request = inFlightRequests.get(cacheKey);

		// already in flight request, we can add ourselves to the wait list, 
        // return.
		if (request != null) {
			request.addContainer(container);
			return container;
		}

		// The request is not already in flight. Send the new request to the
		// network and track it.
		Request<?> newRequest = new BitmapRequest(context, requestUrl,
				new ApiResponse.ResponseListener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						ImageLoader4.this.onResponse(cacheKey, response);
					}
				}, maxWidth, maxHeight, Bitmap.Config.RGB_565,
				new ApiResponse.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onError(cacheKey, error);
					}
				});
		// Progress is routed through the cache key, so it reaches every container that later joins
		// this request, not just the first.
		newRequest.a(context);
		if (loadingListener != null) {
			newRequest.a(new ApiResponse.LoadingListener() {
				@Override
				public void onLoading(long total, long current) {
					onProgress(cacheKey, total, current);
				}
			});
		}
		requestQueue.add(newRequest);
		// Registered after requestQueue.add, within the same main-thread call, so duplicates
		// arriving later find the entry.
		inFlightRequests.put(cacheKey, new BatchedRequest(newRequest, container));
		return container;
	}

	/**
	 * Runs for a successful fetch. The bitmap goes into the cache even when every container has
	 * cancelled, so a later get for this key is answered immediately.
	 */
	private void onResponse(String cacheKey, Bitmap response) {
		// Update the cache.
		imageCache.putBitmap(cacheKey, response);
		// get all the wrappers associated with this URL.
		BatchedRequest request = inFlightRequests.remove(cacheKey);
		if (request != null) {
			request.responseBitmap = response;
			// Queue delivery to the listeners.
			putBatchedRequest(cacheKey, request);
		}
	}

	/**
	 * Errors are not cached, so a later get for the key starts a fresh request.
	 */
	private void onError(String cacheKey, VolleyError error) {
		BatchedRequest request = inFlightRequests.remove(cacheKey);
		if (request != null) {
			request.setError(error);
			// Queue delivery to the listeners.
			putBatchedRequest(cacheKey, request);
		}
	}
	/**
	 * At most one progress runnable is pending. Updates arriving while it waits are dropped, and
	 * it reports the values it captured. If 10/100 and then 20/100 arrive before it runs,
	 * listeners see only 10/100.
	 */
	private void onProgress(final String cacheKey, final long total, final long current) {
		if (updateRunnable == null) {
			updateRunnable = new Runnable() {
				@Override
				public void run() {
					// The lookup happens at run time. If the response has already moved the
					// request out of inFlightRequests, no progress is reported.
					BatchedRequest request = inFlightRequests.get(cacheKey);
					if (request != null) {
						// Report the progress to every container's loading listener.
						for (ImageContainer container : request.containers) {
							if (container.loadingListener != null) {
								container.loadingListener.onLoading(total, current);
							}
						}
					}
					updateRunnable = null;
				} 
			};
			mainHandler.post(updateRunnable);
		}
	}
	
	/**
	 * Adding to batchedResponses after the runnable is posted but before it runs puts the result
	 * in the same delivery.
	 */
	private void putBatchedRequest(final String cacheKey, BatchedRequest request) {
		batchedResponses.put(cacheKey, request);
		// If we don't already have a batch delivery runnable in flight, make
		// a new one. 
		// Note that this will be used to deliver responses to all callers in
		// {@link #batchedResponses}.
		if (batchRunnable == null) {
			batchRunnable = new Runnable() {
				@Override
				public void run() {
					for (BatchedRequest bir : batchedResponses.values()) {
						for (ImageContainer container : bir.containers) {
							// Containers without a listener (cached results) are skipped.
							if (container.listener == null) {
								continue;
							}
							// One request's outcome applies to all its containers: each gets the
							// shared bitmap with isImmediate false, or the same error.
							if (bir.getError() == null) {
								container.bitmap = bir.responseBitmap;
								container.listener.onResponse(container, false);
							} else {
								container.listener.onErrorResponse(bir.getError());
							}
						}
					}
					// Clearing here and resetting the field lets the next result post a new
					// delivery runnable.
					batchedResponses.clear();
					batchRunnable = null;
				}
			};

			// Post the runnable.
			mainHandler.postDelayed(batchRunnable, batchDelayMillis);
		}
	}

	private void checkMainThread() {
		// Looper.myLooper() is null on threads without a looper, which also fails this check.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
		}
	}

	/**
	 * The url must not be null. Example: url img.png at 100×200 gives #W100#H200img.png. The
	 * capacity is only a sizing hint for the builder.
	 */
	public static String getCacheKey(String url, int maxWidth, int maxHeight) {
		return new StringBuilder(url.length() + 12).append("#W").append(maxWidth)
				.append("#H").append(maxHeight).append(url).toString();
	}

}
