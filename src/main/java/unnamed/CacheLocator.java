/*
 * getExternalCacheDir gives null when shared storage is unavailable, and the internal cache folder
 * is returned instead.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its disk cache: the external cache folder, or the internal one without it.
 */
public class CacheLocator {

    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
