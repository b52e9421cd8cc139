/*
 * Groups the options that ImageLoader2's config-based loaders read: disk cache strategy,
 * cross-fade, an override size used only when both sides are non-zero, and a request type.
 */
package unnamed;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoadConfig {
    public DiskCacheStrategy diskCacheStrategy;
    public boolean crossFade;
    public int overrideWidth;
    public int overrideHeight;
    // 1-静态图，2-动图
    public int requestType = 1;

    public ImageLoadConfig() {
        diskCacheStrategy = DiskCacheStrategy.RESULT;
        crossFade = false;
        overrideWidth = 0;
        overrideHeight = 0;
    }

    /**
     * Leaves the override size at 0 and the request type at 1.
     */
    public ImageLoadConfig(DiskCacheStrategy diskCacheStrategy, boolean crossFade) {
        this.diskCacheStrategy = diskCacheStrategy;
        this.crossFade = crossFade;
    }

    public static ImageLoadConfig createThumbnailConfig() {
        ImageLoadConfig config = new ImageLoadConfig();
        config.requestType = 2;
        return config;
    }
}
