package unnamed;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** The image loader's set-up (threads, caches), as built by ImageLoaderConfigBuilder. */
public class ImageLoaderConfig {

    final ImageLoaderConfiguration configuration;

    ImageLoaderConfig(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }
}
