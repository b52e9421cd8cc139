/*
 * Wraps Glide to load URLs, assets and resized or cropped images into ImageViews. init registers
 * an OkHttp-backed loader for GlideUrl, so network fetches go through the configured client. Every
 * public loader first checks isContextAlive and returns silently if it fails. It then clears any
 * request already bound to the view before starting a new one, so a recycled view never receives
 * an older image. Most loaders cache the transformed result on disk and disable animation; the
 * config-driven ones take those settings from an ImageLoadConfig.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.BitmapRequestBuilder;
import android.graphics.Bitmap;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.ImageViewTarget;
import okhttp3.OkHttpClient;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class ImageLoader2 {

    /**
     * Takes effect for loads started after it runs.
     */
    public static void init(Context appContext) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // The socket factory from SslCompat is installed only when TlsCompat.isSupported() returns
        // true; otherwise OkHttp keeps its default.
        if (TlsCompat.isSupported()) {
            builder.sslSocketFactory(SslCompat.createSocketFactory());
        }
        builder.addInterceptor(RequestInterceptor.create(new RequestInterceptor.Options()));
        // Connecting and reading each time out after 7 seconds.
        OkHttpClient okHttpClient = builder
                .connectTimeout(7L, TimeUnit.SECONDS)
                .readTimeout(7L, TimeUnit.SECONDS)
                .build();

        // Replaces the URL-to-stream loader in the Glide instance for this context, so every
        // GlideUrl request is fetched by this OkHttp client.
        Glide.get(appContext).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
    }

    /**
     * Reports success and failure to the caller; callback may be null, in which case the image is
     * still shown.
     */
    public static void loadWithCallback(Context context, String url, final ImageView imageView, int defaultImageResId, final ImageLoadCallback callback) {
        if (!isContextAlive(context))
            return;

        Glide.clear(imageView);

        DrawableRequestBuilder<String> requestBuilder = Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .placeholder(defaultImageResId);

        // A plain ImageViewTarget is used so the resource can be passed on to the callback; the
        // cast in setResource relies on this request producing GlideDrawable results.
        ImageViewTarget target = new ImageViewTarget(imageView) {
            @Override
            protected void setResource(Object resource) {
                showResource((GlideDrawable) resource);
            }

            protected void showResource(GlideDrawable resource) {
                imageView.setImageDrawable(resource);
                // Animated GIFs are started here because this target does not start them, and they
                // would otherwise stay on their first frame.
                if (resource instanceof GifDrawable) {
                    GifDrawable animatedDrawable = (GifDrawable) resource;
                    animatedDrawable.start();
                }
                if (callback != null) {
                    callback.onResourceReady(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // The parent call shows the error drawable in the view before the callback is
                // told.
                super.onLoadFailed(e, errorDrawable);
                if (callback != null) {
                    callback.onLoadFailed(e, errorDrawable);
                }
            }
        };

        requestBuilder.into(target);

    }

    /**
     * Loads the image as a drawable, so animated GIFs keep playing, and shows the placeholder
     * resource while loading.
     */
    public static void loadWithPlaceholder(Context context, String url, ImageView imageView, int defaultImageResId) {
        if (!isContextAlive(context))
            return;

        Glide.clear(imageView);
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .placeholder(defaultImageResId)
                .into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int defaultImageResId) {
        loadWithPlaceholder(context, url, imageView, defaultImageResId);
    }

    /**
     * Decodes a still bitmap with no placeholder, so a GIF URL shows only its first frame.
     */
    public static void load(Context context, String url, ImageView imageView) {
        if (!isContextAlive(context))
            return;

        Glide.clear(imageView);
        Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Chooses the loader by suffix: "a.gif" goes to loadWithPlaceholder and keeps its animation,
     * while "a.jpg" or "a.GIF" (the check is case-sensitive) goes to loadThumbnail and is decoded
     * as a still bitmap.
     */
    public static void loadAdaptive(Context context, String url, ImageView imageView, int defaultImageResId) {
        if (!isContextAlive(context))
            return;

        if (url.endsWith(".gif"))
            loadWithPlaceholder(context, url, imageView, defaultImageResId);
        else
            loadThumbnail(context, url, imageView, defaultImageResId);
    }

    /**
     * Same suffix rule as loadAdaptive, but non-GIF URLs are decoded at the requested width and
     * height.
     */
    public static void loadAdaptiveSized(Context context, String url, ImageView imageView, int defaultImageResId, int requestWidth, int requestHeight) {
        if (!isContextAlive(context))
            return;

        if (url.endsWith(".gif"))
            loadWithPlaceholder(context, url, imageView, defaultImageResId);
        else
            loadResized(context, url, imageView, defaultImageResId, requestWidth, requestHeight);
    }

    /**
     * Identical to load except that the placeholder resource is shown while the bitmap loads.
     */
    public static void loadThumbnail(Context context, String url, ImageView imageView, int defaultImageResId) {
        if (!isContextAlive(context))
            return;

        Glide.clear(imageView);
        Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(defaultImageResId)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Crops each image to the given height/width ratio with AspectRatioCropTransformation; ratios
     * of zero or below fall back to 1. For example, ratio 1.5 on an image 200 pixels wide keeps
     * its top 300 rows.
     */
    public static void loadWithRatio(Context context, String url, ImageView imageView, int defaultImageResId, float ratio) {
        if (!isContextAlive(context))
            return;

        Glide.clear(imageView);
        Glide.with(context)
                .load(url)
                .transform(new BitmapTransformation[]{new AspectRatioCropTransformation(context, ratio)})
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(defaultImageResId)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Decodes a still bitmap at requestWidth by requestHeight instead of the view's measured size.
     */
    public static void loadResized(Context context, String url, ImageView imageView, int defaultImageResId, int requestWidth, int requestHeight) {
        if (!isContextAlive(context))
            return;

        Glide.clear(imageView);
        Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .override(requestWidth, requestHeight)
                .placeholder(defaultImageResId)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Applies ContextTransformation to the image before it is shown and cached.
     */
    public static void loadTransformed(Context context, String url, ImageView imageView, int defaultImageResId) {
        if (!isContextAlive(context))
            return;

        Glide.clear(imageView);
        Glide.with(context)
                .load(url)
                .transform(new BitmapTransformation[]{new ContextTransformation(context)})
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(defaultImageResId)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Integer.MIN_VALUE for both sides is the value of Glide's original-size constant, so the
     * bitmap is decoded at its full dimensions instead of being fitted to the view.
     */
    public static void loadOriginalSize(Context context, String url, ImageView imageView, int defaultImageResId) {
        if (!isContextAlive(context))
            return;

        Glide.clear(imageView);
        Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .placeholder(defaultImageResId)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Returns false for a null context, and for an Activity that is finishing or, on API 17 and
     * later where isDestroyed exists, already destroyed. Any other context counts as alive. Loads
     * into a dead Activity are skipped because Glide.with rejects destroyed activities.
     */
    private static boolean isContextAlive(Context context) {
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return false;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Reads namePath from the app's assets through Glide's android_asset file URI; with
     * DiskCacheStrategy.NONE nothing is written to the disk cache.
     */
    public static void loadAsset(Context context, String namePath, ImageView imageView) {
        if (!isContextAlive(context))
            return;

        Glide.clear(imageView);
        Glide.with(context)
                .load("file:///android_asset/" + namePath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Each extra option is applied only when non-zero: placeholder, error resource, and an
     * override size that needs both sides, so width 300 with height 0 loads at the view's own
     * size.
     */
    @Deprecated
    public static void loadWithErrorAndSize(Context context, String url, ImageView imageView, int defaultImageResId, int errorImageResId, int width, int height) {
        if (!isContextAlive(context))
            return;

        // Glide keeps its Request in the view tag and rejects a view whose tag holds anything
        // else, so a foreign tag is dropped before clearing.
        Object oldTag = imageView.getTag();
        if (oldTag != null && !(oldTag instanceof Request)) {
            imageView.setTag(null);
        }
        Glide.clear(imageView);

        BitmapRequestBuilder<String, Bitmap> glideBuilder = Glide.with(context)
                .load(url).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT);

        if (defaultImageResId != 0)
            glideBuilder.placeholder(defaultImageResId);
        if (errorImageResId != 0)
            glideBuilder.error(errorImageResId);
        if (width != 0 && height != 0)
            glideBuilder.override(width, height);

        glideBuilder
                .dontAnimate()
                .into(imageView);
    }

    /**
     * The disk cache strategy is always taken from config, and cross-fade is used when requested,
     * otherwise animation is turned off.
     */
    public static void loadWithConfig(Context context, String url, ImageView imageView, ImageLoadConfig config) {
        if (!isContextAlive(context))
            return;

        Glide.clear(imageView);

        DrawableTypeRequest<String> requestBuilder = Glide.with(context).load(url);
        if (config.requestType == 1)
            requestBuilder.asBitmap();
        else if (config.requestType == 2)
            requestBuilder.asGif();
        requestBuilder.diskCacheStrategy(config.diskCacheStrategy);
        // A width or height of 0 disables the override; for example, 300 by 0 loads at the view's
        // measured size.
        if (config.overrideWidth != 0 && config.overrideHeight != 0)
            requestBuilder.override(config.overrideWidth, config.overrideHeight);
        if (config.crossFade)
            requestBuilder.crossFade();
        else
            requestBuilder.dontAnimate();

        requestBuilder.into(imageView);
    }

    /**
     * Same as loadWithConfig, with the placeholder resource added to the request.
     */
    public static void loadWithConfigAndPlaceholder(Context context, String url, ImageView imageView, int defaultImageResId, ImageLoadConfig config) {
        if (!isContextAlive(context))
            return;

        Glide.clear(imageView);

        DrawableTypeRequest<String> requestBuilder = Glide.with(context).load(url);
        if (config.requestType == 1)
            requestBuilder.asBitmap();
        else if (config.requestType == 2)
            requestBuilder.asGif();
        requestBuilder.diskCacheStrategy(config.diskCacheStrategy)
                .placeholder(defaultImageResId);
        if (config.overrideWidth != 0 && config.overrideHeight != 0)
            requestBuilder.override(config.overrideWidth, config.overrideHeight);
        if (config.crossFade)
            requestBuilder.crossFade();
        else
            requestBuilder.dontAnimate();

        requestBuilder.into(imageView);
    }
}
