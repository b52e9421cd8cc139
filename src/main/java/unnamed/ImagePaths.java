/*
 * Resolves the topic reply image and compressed image directories through StoragePaths and creates
 * each on request, and turns a URL into a short key.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class ImagePaths {

    public static String getTopicReplyImageDir(Context context) {
        File dir = StoragePaths.getExternalDir(context, "/kidnest/topic_reply_img");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir == null ? null : dir.getAbsolutePath();
    }

    public static String getCompressedImageDir(Context context) {
        File dir = StoragePaths.getAppDir(context, "/topic_compressed_img");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir == null ? null : dir.getAbsolutePath();
    }

    /**
     * Uses String.hashCode, so the key is a signed decimal such as "97" for "a", may begin with
     * '-', and different URLs can share one key.
     */
    public static String hashUrl(String url) {
        return String.valueOf(url.hashCode());
    }
}
