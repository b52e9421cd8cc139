/*
 * Holds one built DisplayImageOptions so that callers outside the library pass ImageOptions.
 * ImageLoaderHelper reads the package-private field directly.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** How an image is shown (caches, scale, placeholders), as built by ImageOptionsBuilder. */
public class ImageOptions {

    final DisplayImageOptions options;

    ImageOptions(DisplayImageOptions options) {
        this.options = options;
    }

    public DisplayImageOptions getDisplayImageOptions() {
        return options;
    }
}
