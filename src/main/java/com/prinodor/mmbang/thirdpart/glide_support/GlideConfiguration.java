package com.prinodor.mmbang.thirdpart.glide_support;

import android.content.Context;

import com.bumptech.glide.load.DecodeFormat;

import unnamed.ImageLoader3;
import unnamed.ImageLoaderBuilder;
import unnamed.ImageConfigModule;

public class GlideConfiguration implements ImageConfigModule {

    @Override
    public void applyOptions(Context context, ImageLoaderBuilder builder) {
        // Asks decoding to favour full 32-bit ARGB over a smaller format, trading memory for image
        // quality.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, ImageLoader3 glide) {
    }
}
