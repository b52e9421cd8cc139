/*
 * Wraps Glide for the older screens. Plain images go through ImageLoader's display. Rounded ones
 * go through ImageLoader2.loadTransformed. loadImage delivers bitmaps to a Volley-style
 * ImageListener and keeps the last eight bitmaps by URL for getCachedBitmap. The int constructor
 * leaves context null, so that instance only carries a corner radius. The context-based methods
 * need the Context constructor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Shows remote images in image views through ImageLoader2 (Glide), with the older call forms of
 * the screens; with a corner radius it is also the rounded-corner displayer of ImageOptionsBuilder.
 */
public class ImageDisplayer extends ImageLoader {

    /** What displayWithConfig shows: placeholder, error image and whether corners are rounded. */
    public static class Config {
        /**
         * Only whether roundCorner is null is checked, so any non-null value gives a rounded
         * image.
         */
        public static final Object ROUND_CORNER = new Object();
        public int defaultImageResId;
        public int errorImageResId;
        /** ROUND_CORNER for a rounded image, null for a plain one. */
        public Object roundCorner;
    }

    /**
     * Null when built with a corner radius, because that constructor never sets it.
     */
    private Context context;
    private int cornerRadius;
    /** The last bitmaps that loadImage brought, by URL, for getCachedBitmap. */
    private final android.util.LruCache<String, Bitmap> loadedBitmaps = new android.util.LruCache<String, Bitmap>(8);

    public ImageDisplayer(Context context) {
        super(context);
        this.context = context;
    }

    /** A displayer that rounds the corners by cornerRadius pixels. */
    public ImageDisplayer(int cornerRadius) {
        super(null);
        this.cornerRadius = cornerRadius;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void displayWithConfig(ImageView imageView, String url, Config config) {
        if (config.roundCorner != null) {
            // The rounded path passes only the default image, so errorImageResId has no effect
            // there.
            ImageLoader2.loadTransformed(context, url, imageView, config.defaultImageResId);
        } else {
            display(imageView, url, config.defaultImageResId, config.errorImageResId);
        }
    }

    /** Lists load the same way as other screens; kept for the callers that tell which they are. */
    public void onListLoading() {
    }

    public void onNormalLoading() {
    }

    /** The bitmap that loadImage last brought for url, or null. */
    public Bitmap getCachedBitmap(String url) {
        return url == null ? null : loadedBitmaps.get(url);
    }

    /** Stops imageView's load and lets its bitmap go. */
    public void cancelImage(ImageView imageView) {
        // Clearing the drawable too means the view drops its reference to the old bitmap right
        // away.
        Glide.clear(imageView);
        imageView.setImageDrawable(null);
    }

    public Bitmap decodeResource(int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Loads url as a bitmap into listener; the image view only says whose load it is. The returned
     * container has no bitmap yet: it comes to listener later.
     */
    public ImageContainer loadImage(ImageView imageView, final String url, final ImageListener listener,
                                    Object loadingListener) {
        // Returned at once with a null bitmap; the bitmap arrives later through listener.
        final ImageContainer pending = new ImageContainer(null, url);
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // The bitmap is cached before the listener runs, so getCachedBitmap already finds
                // it inside onResponse.
                loadedBitmaps.put(url, resource);
                // false tells the listener the result came later, not immediately.
                listener.onResponse(new ImageContainer(resource, url), false);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // Glide's failure is wrapped in a VolleyError to fit the ImageListener interface.
                listener.onErrorResponse(new VolleyError(e));
            }
        });
        return pending;
    }

    /** Empties the image caches (memory now, disk on a worker), then runs done on the main thread. */
    public void clearCache(final Runnable done) {
        // Glide clears the memory cache on the main thread. clearDiskCache does blocking file
        // work, so it runs in the AsyncTask's background step.
        Glide.get(context).clearMemory();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Glide.get(context).clearDiskCache();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // done may be null when the caller needs no notice.
                if (done != null) {
                    done.run();
                }
            }
        }.execute();
    }
}
