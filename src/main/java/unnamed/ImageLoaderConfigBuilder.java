package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/** Builds ImageLoaderConfig over Universal Image Loader's ImageLoaderConfiguration.Builder. */
public class ImageLoaderConfigBuilder {

    private final ImageLoaderConfiguration.Builder builder;

    public ImageLoaderConfigBuilder(Context context) {
        builder = new ImageLoaderConfiguration.Builder(context);
    }

    public ImageLoaderConfigBuilder threadPoolSize(int size) {
        builder.threadPoolSize(size);
        return this;
    }

    public ImageLoaderConfigBuilder threadPriority(int priority) {
        builder.threadPriority(priority);
        return this;
    }

    public ImageLoaderConfigBuilder denyCacheImageMultipleSizesInMemory() {
        builder.denyCacheImageMultipleSizesInMemory();
        return this;
    }

    public ImageLoaderConfigBuilder memoryCache(MemoryCache cache) {
        builder.memoryCache(cache);
        return this;
    }

    public ImageLoaderConfigBuilder diskCacheFileNameGenerator(
            com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator generator) {
        builder.diskCacheFileNameGenerator(generator);
        return this;
    }

    public ImageLoaderConfigBuilder diskCacheFileCount(int count) {
        builder.diskCacheFileCount(count);
        return this;
    }

    public ImageLoaderConfigBuilder diskCache(DiskCache cache) {
        builder.diskCache(cache);
        return this;
    }

    public ImageLoaderConfigBuilder diskCacheSize(int size) {
        builder.diskCacheSize(size);
        return this;
    }

    public ImageLoaderConfigBuilder tasksProcessingOrder(QueueProcessingType type) {
        builder.tasksProcessingOrder(type);
        return this;
    }

    public ImageLoaderConfig build() {
        return new ImageLoaderConfig(builder.build());
    }
}
