/*
 * Crops a bitmap for Glide to a height/width ratio by keeping the full source width and the top
 * rows of pixels, cutting away the bottom.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class AspectRatioCropTransformation extends BitmapTransformation {

    // 期望的高宽比例（高度 / 宽度）
    private float ratio = 1;

    public AspectRatioCropTransformation(Context context, float expectRatio) {
        super(context);
        // A zero or negative ratio is ignored, leaving the square default of 1.
        if (expectRatio > 0)
            ratio = expectRatio;
    }

    @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropToRatio(pool, toTransform);
    }

    private Bitmap cropToRatio(BitmapPool pool, Bitmap source) {
        Bitmap bitmap = null;
        if (source != null) {
            // Example: a source 400 pixels wide with ratio 0.75 keeps rows 0 to 299.
            int height = (int)(source.getWidth() * ratio);
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), height, null, false);
        }
        return bitmap;
    }

    /**
     * The ratio is part of the id, so Glide caches results for different ratios under separate
     * keys.
     */
    @Override
    public String getId() {
        return getClass().getName() + ratio;
    }
}
