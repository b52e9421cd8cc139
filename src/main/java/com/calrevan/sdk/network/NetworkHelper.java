package com.calrevan.sdk.network;

import com.calrevan.sdk.commons.Constants;

/**
 * Full addresses of server files: pages and videos on Constants.SERVER_HOST, images on
 * Constants.RES_SERVER_HOST; a sized image asks the file server for a thumbnail of that width.
 */
public class NetworkHelper {

    static boolean isFull(String path) {
        return path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file://");
    }

    static String join(String host, String path) {
        if (path == null || path.length() == 0) {
            return "";
        }
        if (isFull(path)) {
            return path;
        }
        // A slash is added only when the path lacks one, so host H with "img/a.jpg" or with
        // "/img/a.jpg" gives H/img/a.jpg in both cases.
        return host + (path.startsWith("/") ? "" : "/") + path;
    }

    /** A server path made absolute. */
    public static String buildUrl(String path) {
        return join(Constants.SERVER_HOST, path);
    }

    /**
     * Uses RES_SERVER_HOST, unlike buildUrl, so it gives the same result as getImageUrl.
     */
    public static String getFullUrl(String path) {
        return join(Constants.RES_SERVER_HOST, path);
    }

    public static String getImageUrl(String path) {
        return join(Constants.RES_SERVER_HOST, path);
    }

    public static String getImageUrl(String path, int size) {
        String url = getImageUrl(path);
        // Empty and local file addresses get no width, since there is nothing on the server to
        // resize.
        if (url.length() == 0 || url.startsWith("file://")) {
            return url;
        }
        // The width is appended with & when a query already exists: "H/a.jpg?x=1" with size 200
        // gives "H/a.jpg?x=1&w=200".
        return url + (url.contains("?") ? "&" : "?") + "w=" + size;
    }

    public static String buildImageUrl(String path, int size) {
        return getImageUrl(path, size);
    }

    public static String getThumbnailUrl(String path, int size) {
        return getImageUrl(path, size);
    }
}
