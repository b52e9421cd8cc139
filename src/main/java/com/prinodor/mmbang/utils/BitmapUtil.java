/*
 * Decoding goes through getImageSize first, which reads only the header, to pick a power-of-two
 * sample size before the full decode. The other helpers return a bitmap built from the input or
 * write one to a file, without changing the input bitmap.
 */
package com.prinodor.mmbang.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: reading an image file at a bounded size, writing, rotating and rounding bitmaps.
 */
public class BitmapUtil {

    /**
     * Width and height of the image file at path, read without decoding it; null when the file is
     * no image.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded leaves the out sizes at 0 or -1, which this check turns
        // into null.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Decodes the image file at path, scaled down by powers of two until its short side is at most
     * maxShortSide and its long side at most maxLongSide pixels; null when it cannot be read.
     */
    public static Bitmap decodeBitmap(Context context, String path, int maxShortSide, int maxLongSide) {
        int[] size = getImageSize(path);
        if (size == null) {
            return null;
        }
        int shortSide = Math.min(size[0], size[1]);
        int longSide = Math.max(size[0], size[1]);
        int sampleSize = 1;
        // Example: a 4000x3000 image with bounds 1080 and 1920 tries 2 (1500 > 1080) and stops at
        // 4 (750 and 1000), decoding to about 1000x750.
        while (shortSide / sampleSize > maxShortSide || longSide / sampleSize > maxLongSide) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Writes the bitmap to path as JPEG at the given quality (0-100). */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        return saveBitmap(bitmap, path, quality, Bitmap.CompressFormat.JPEG);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, int quality, Bitmap.CompressFormat format) {
        File file = new File(path);
        File dir = file.getParentFile();
        // Missing parent directories are created first, so a path in a new folder can be written.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Returns compress's own answer, false when encoding fails; a failure to open the file
            // returns false too.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    /** The bitmap turned clockwise by degrees. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the pixels at angles that are not multiples of 90. The result's size
        // fits the turned image, so 90 degrees swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The largest centred circle of the bitmap, transparent around it; null for null. */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - size) / 2;
        // Example: a 300x200 bitmap gives size 200, left 50 and top 0, cutting the centre square.
        int top = (bitmap.getHeight() - size) / 2;
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF target = new RectF(0, 0, size, size);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawOval(target, paint);
        // The oval is drawn opaque first; SRC_IN then keeps the bitmap's pixels only where that
        // oval is, so the corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), target, paint);
        return output;
    }
}
