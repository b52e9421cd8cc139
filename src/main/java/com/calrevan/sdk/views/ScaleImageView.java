/*
 * An ImageView that displays a URL through the shared image loader helper with one fixed set of
 * options: memory and disk caching, exact stretching, RGB_565 bitmaps and EXIF orientation
 * applied.
 */
package com.calrevan.sdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import unnamed.ImageOptions;
import unnamed.ImageOptionsBuilder;
import unnamed.ImageLoaderHelper;

public class ScaleImageView extends ImageView {

    private ImageLoaderHelper imageLoader = ImageLoaderHelper.getInstance();

    /**
     * RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and has no transparency.
     */
    private ImageOptions displayOptions = new ImageOptionsBuilder().cacheInMemory(true)
            .cacheOnDisk(true).cacheOnDisk(true).scaleType(ImageScaleType.EXACTLY_STRETCHED)
           .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSrc(String url) {
        imageLoader.display(url, this, displayOptions);
    }
}
