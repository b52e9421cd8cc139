/*
 * Sniffs local image files by their leading bytes and answers size questions about pictures.
 * header reads at most the first eight bytes, and isGifFile and getMimeType test them. isGif first
 * tries the name's extension and falls back to sniffing only for names that do not start with
 * http. Every size check reduces to comparing either side against MAX_TEXTURE_SIZE, and only when
 * the view is hardware accelerated.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.prinodor.mmbang.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Image file types and sizes: GIF detection, MIME types, and the size above which a picture is
 * too big for a hardware texture.
 */
public class FileTypeUtils {

    /**
     * The largest side a hardware-accelerated view can draw.
     */
    public static final int MAX_TEXTURE_SIZE = 4096;

    private static byte[] header(String path) {
        byte[] bytes = new byte[8];
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // This is a single read. Fewer than four bytes, as from an empty or tiny file, gives
            // null, so callers can index bytes[0..3] without bounds checks. A missing or
            // unreadable file also gives null.
            int read = in.read(bytes);
            return read < 4 ? null : bytes;
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * True for a local file that starts with a GIF header.
     */
    public static boolean isGifFile(String path) {
        byte[] bytes = path == null ? null : header(path);
        return bytes != null && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F' && bytes[3] == '8';
    }

    /**
     * True for a URL or path that names a GIF, or a local file that is one.
     */
    public static boolean isGif(String url) {
        if (url == null) {
            return false;
        }
        String name = url;
        // The query is dropped, so "a/b.GIF?w=100" is judged by "a/b.GIF", which ends with .gif
        // after lower-casing and returns true.
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        if (name.toLowerCase(Locale.US).endsWith(".gif")) {
            return true;
        }
        // A name starting with http is never opened as a file; any other name is tried as a local
        // path.
        return !name.startsWith("http") && isGifFile(name);
    }

    /**
     * The MIME type of a local image file, by its first bytes; "image/jpeg" when unknown.
     */
    public static String getMimeType(String path) {
        byte[] bytes = path == null ? null : header(path);
        if (bytes != null) {
            if (bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
                return "image/gif";
            }
            if ((bytes[0] & 0xFF) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
                return "image/png";
            }
            if (bytes[0] == 'R' && bytes[1] == 'I' && bytes[2] == 'F' && bytes[3] == 'F') {
                return "image/webp";
            }
        }
        return "image/jpeg";
    }

    /**
     * {width, height} of a local image file, {0, 0} when it cannot be read.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // On a failed decode the bounds come back negative, so they are clamped to give {0, 0}.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    public static boolean exceedsSize(int width, int height, int max) {
        // The comparison is strictly greater: a side of exactly max still fits, so 4096 passes and
        // 4097 does not.
        return width > max || height > max;
    }

    /**
     * True when a hardware-accelerated view could not draw a picture this big.
     */
    public static boolean shouldDisableHardwareAccel(boolean hardwareAccelerated, int width, int height) {
        return hardwareAccelerated && exceedsSize(width, height, MAX_TEXTURE_SIZE);
    }

    public static boolean needsSoftwareLayer(boolean hardwareAccelerated, int width, int height) {
        return shouldDisableHardwareAccel(hardwareAccelerated, width, height);
    }

    /**
     * Takes height before width but passes them on in the other order, so isLongPicOverMax(true,
     * 5000, 1080) checks width 1080 and height 5000 and returns true.
     */
    public static boolean isLongPicOverMax(boolean hardwareAccelerated, int height, int width) {
        return shouldDisableHardwareAccel(hardwareAccelerated, width, height);
    }

    public static int getMaxLongPicHeight() {
        return MAX_TEXTURE_SIZE;
    }

    /**
     * Shows the picture at url in view, with the small placeholder until it is loaded.
     */
    public static void loadImage(Context context, long userId, String url, ImageView view) {
        ImageLoader2.loadImage(context, url, view, R.drawable.ic_default_small);
    }
}
