/*
 * Lets SDK code describe caching, decoding, placeholders and display style without touching the
 * library's builder. Every setter writes into one shared DisplayImageOptions.Builder and returns
 * this, so calls chain and end in build. Most settings have two or three names, such as
 * cacheInMemory and setCacheInMemory, and each pair is the same call.
 */
package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/** Builds ImageOptions over Universal Image Loader's DisplayImageOptions.Builder. */
public class ImageOptionsBuilder {

    /**
     * One builder for the life of this object, so settings pile up and a later call of the same
     * setting replaces the earlier one.
     */
    private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

    public ImageOptionsBuilder cacheInMemory(boolean cache) {
        builder.cacheInMemory(cache);
        return this;
    }

    public ImageOptionsBuilder setCacheInMemory(boolean cache) {
        // Alias: identical to cacheInMemory.
        return cacheInMemory(cache);
    }

    public ImageOptionsBuilder cacheOnDisk(boolean cache) {
        builder.cacheOnDisk(cache);
        return this;
    }

    public ImageOptionsBuilder setCacheOnDisk(boolean cache) {
        return cacheOnDisk(cache);
    }

    public ImageOptionsBuilder imageScaleType(ImageScaleType scaleType) {
        builder.imageScaleType(scaleType);
        return this;
    }

    public ImageOptionsBuilder setImageScaleType(ImageScaleType scaleType) {
        return imageScaleType(scaleType);
    }

    public ImageOptionsBuilder scaleType(ImageScaleType scaleType) {
        return imageScaleType(scaleType);
    }

    public ImageOptionsBuilder bitmapConfig(Bitmap.Config config) {
        builder.bitmapConfig(config);
        return this;
    }

    public ImageOptionsBuilder setBitmapConfig(Bitmap.Config config) {
        return bitmapConfig(config);
    }

    public ImageOptionsBuilder resetViewBeforeLoading(boolean reset) {
        builder.resetViewBeforeLoading(reset);
        return this;
    }

    public ImageOptionsBuilder considerExifParams(boolean consider) {
        builder.considerExifParams(consider);
        return this;
    }

    public ImageOptionsBuilder loadingImage(int resId) {
        // resId is a drawable resource id, shown while the real image loads.
        builder.showImageOnLoading(resId);
        return this;
    }

    public ImageOptionsBuilder emptyUriImage(int resId) {
        builder.showImageForEmptyUri(resId);
        return this;
    }

    public ImageOptionsBuilder failImage(int resId) {
        builder.showImageOnFail(resId);
        return this;
    }

    /**
     * Both displayer methods set the same slot of the builder, so whichever of setDisplayer and
     * displayer is called last decides how the bitmap is drawn.
     */
    public ImageOptionsBuilder setDisplayer(BitmapDisplayer displayer) {
        builder.displayer(displayer);
        return this;
    }

    /** Shows the image with the displayer's rounded corners. */
    public ImageOptionsBuilder displayer(ImageDisplayer displayer) {
        // The radius is handed to RoundedBitmapDisplayer in pixels; a radius of 0 gives square
        // corners.
        builder.displayer(new RoundedBitmapDisplayer(displayer.getCornerRadius()));
        return this;
    }

    public ImageOptions build() {
        // The builder is reused, so setters called after build and a second build give a new
        // ImageOptions that still carries every earlier setting.
        return new ImageOptions(builder.build());
    }
}
