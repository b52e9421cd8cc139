/*
 * Keeps the two image views of one photo-grid cell in public fields, so an adapter can reach them
 * again without looking them up.
 */
package com.calrevan.sdk.holder;

import android.widget.ImageView;

import com.calrevan.sdk.adapter.BaseViewHolder;

/**
 * A cell of the photo grid: the photo and its delete button.
 */
public class PhotoGridViewHolder extends BaseViewHolder {
    public ImageView photoView;
    public ImageView deleteView;
}
