/*
 * Wraps Universal Image Loader in one shared instance that the SDK screens use to show images with
 * ImageOptions and to drop cached images. Callers reach it only through getInstance. The library's
 * own init with a configuration has to run on that instance before the first display call.
 */
package unnamed;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** The doctor SDK's image loader: Universal Image Loader, set up with ImageLoaderConfiguration and shown with ImageOptions. */
public class ImageLoaderHelper extends ImageLoader {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile ImageLoaderHelper instance;

    protected ImageLoaderHelper() {
    }

    public static ImageLoaderHelper getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderHelper.class) {
                if (instance == null) {
                    instance = new ImageLoaderHelper();
                }
            }
        }
        return instance;
    }

    public void displayImage(String uri, ImageView imageView, ImageOptions options) {
        // A null ImageOptions passes null DisplayImageOptions, which leaves the library to use the
        // default options from its configuration.
        displayImage(uri, imageView, options != null ? options.options : null);
    }

    public void display(String uri, ImageView imageView, ImageOptions options) {
        displayImage(uri, imageView, options);
    }

    /** Empties the memory and disk caches. */
    public void clearCache() {
        clearMemoryCache();
        clearDiskCache();
    }

    /** Stops the loading and frees the memory cache when a screen of the SDK closes. */
    public void release() {
        stop();
        clearMemoryCache();
    }
}
