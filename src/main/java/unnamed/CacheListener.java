package unnamed;

import java.io.File;

/**
 * Called with the file currently holding cached data for a url.
 */
public interface CacheListener {

    /**
     * @param cacheFile file with available cache.
     * @param url original url.
     * @param percentsAvailable percents available for {@code url}.
     */
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
