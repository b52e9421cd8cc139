package com.prinodor.mmbang.widget.roundedimageview;

import android.graphics.Bitmap;

/**
 * Transform an image before it is displayed.
 */
public interface Transformation {

    /**
     * Transform the source bitmap into a bitmap to display.
     */
    Bitmap transform(Bitmap source);

    /**
     * Returns a key identifying this transformation.
     */
    String key();
}
