/*
 * Chooses between a cached local file and the network for each video URL. The file name in the
 * cache folder is the MD5 of the URL, and nothing here writes to that folder.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Stand-in for the video caching proxy: gives the address a player should open for a video URL.
 * A video already cached whole in the app's video cache folder is played from that file; any other
 * is streamed from its own URL (no local proxy server runs here).
 */
public class VideoProxyServer {

    private final File cacheDirectory;

    public VideoProxyServer(Context context) {
        cacheDirectory = new File(context.getCacheDir(), "video-cache");
    }

    public String getProxyUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        File cached = new File(cacheDirectory, Md5Util.md5(url));
        // An empty file counts as not cached, so the player streams from url.
        if (cached.isFile() && cached.length() > 0) {
            return "file://" + cached.getAbsolutePath();
        }
        return url;
    }
}
