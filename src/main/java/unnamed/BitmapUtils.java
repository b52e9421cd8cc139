/*
 * Two static decoders that return null instead of throwing. The first strips a data-URI head and
 * decodes Base64 bytes. The second reads a file's bounds first to choose a power-of-two sample
 * size, then decodes for real.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/** Decodes bitmaps: from Base64 text, and from a file scaled down to about a wanted size. */
public class BitmapUtils {

    /** The bitmap in base64 (optionally with a "data:image/...;base64," head), or null. */
    public static Bitmap decodeBitmap(String base64) {
        if (base64 == null) {
            return null;
        }
        // Only a text starting with "data:" has its head cut at the first comma. Any other text
        // goes to the decoder whole, and bad Base64 ends as null.
        int comma = base64.indexOf(',');
        if (base64.startsWith("data:") && comma > 0) {
            base64 = base64.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The image file at path, sampled down by a power of two so that it is not much larger than
     * reqWidth x reqHeight; options (may be null) give the rest of the decoding settings.
     */
    public static Bitmap decodeScaledBitmap(BitmapFactory.Options options, String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // The bounds-only pass allocates no pixels. A width or height of zero or less means the
        // file is missing or is not a decodable image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Example: for a 4000x3000 file and a wanted size of 1000x700, 2000≥1000 and 1500≥700 give
        // 2, then 1000≥1000 and 750≥700 give 4, then 500<1000 stops the loop, so the bitmap is
        // 1000x750. A wanted size of zero or less keeps the sample size at 1.
        while (reqWidth > 0 && reqHeight > 0
                && bounds.outWidth / (sampleSize * 2) >= reqWidth
                && bounds.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        // A caller's options object is changed in place: inJustDecodeBounds and inSampleSize are
        // overwritten.
        BitmapFactory.Options decode = options != null ? options : new BitmapFactory.Options();
        decode.inJustDecodeBounds = false;
        decode.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(path, decode);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
