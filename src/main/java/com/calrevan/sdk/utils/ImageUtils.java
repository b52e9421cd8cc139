/*
 * Shrinks, rotates and re-encodes an image file as JPEG in place on the shared thread pool, then
 * posts dispose() to the main looper. compress() does the work, and the public overloads only fill
 * in defaults and schedule it. dispose() is posted whether compress wrote the file, gave up or
 * failed, so callers learn only that the work ended.
 */
package com.calrevan.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;

/**
 * Compresses an image file in place off the UI thread, then calls dispose() on the UI thread.
 */
public abstract class ImageUtils {
    private static final int DEFAULT_MAX_SIDE = 1280;

    /** Runs on the UI thread once the file is compressed (or left as it was on a failure). */
    public abstract void dispose();

    public void compressImg(String path, Context context, int degree, int quality) {
        compressImg(path, degree, quality, DEFAULT_MAX_SIDE, DEFAULT_MAX_SIDE);
    }

    /**
     * Scales the image at path down to fit width x height (a 0 side means the default), turns it
     * by degree and writes it back as a JPEG of the given quality.
     */
    public void compressImg(final String path, final int degree, final int quality, final int width, final int height) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // A zero or negative side falls back to 1280.
                compress(path, degree, quality, width > 0 ? width : DEFAULT_MAX_SIDE, height > 0 ? height : DEFAULT_MAX_SIDE);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dispose();
                    }
                });
            }
        });
    }

    static void compress(String path, int degree, int quality, int maxWidth, int maxHeight) {
        FileOutputStream out = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample while half the sampled size still reaches a limit. A 4000x3000
            // file with 1280 limits stops at 2, since 4000/4=1000 and 3000/4=750 are both under
            // 1280.
            while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // A file that can't be decoded is left untouched.
            if (bitmap == null) {
                return;
            }
            // Fine scale to fit both limits, never above 1. The 2000x1500 bitmap sampled above
            // gets min(1280/2000, 1280/1500) = 0.64 and ends at 1280x960.
            float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
            // A new bitmap is made only when the image must turn or shrink; otherwise the decoded
            // one is written as is.
            if (degree != 0 || scale < 1f) {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postRotate(degree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            // Opened only after decoding, because opening the stream empties the file the bitmap
            // was read from.
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            EkuClientLog.e("ImageUtils", "compress failed: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
